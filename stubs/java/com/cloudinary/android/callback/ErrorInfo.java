/* Stand-in (stubs/) for Cloudinary's upload error: see MediaManager. */
package com.cloudinary.android.callback;

public class ErrorInfo {

    public static final int NETWORK_ERROR = 4;

    private final int code;
    private final String description;

    public ErrorInfo(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
