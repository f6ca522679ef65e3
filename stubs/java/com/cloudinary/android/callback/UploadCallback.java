/* Stand-in (stubs/) for Cloudinary's upload callback: see MediaManager. */
package com.cloudinary.android.callback;

import java.util.Map;

public interface UploadCallback {

    void onStart(String requestId);

    void onProgress(String requestId, long bytes, long totalBytes);

    void onSuccess(String requestId, Map resultData);

    void onError(String requestId, ErrorInfo error);

    void onReschedule(String requestId, ErrorInfo error);
}
