/*
 * Stand-in (stubs/) for Cloudinary's Android MediaManager. The served package hands every upload to a
 * job scheduler that nothing runs outside a device, so this one uploads at once, over HTTP, to the
 * "upload_prefix" its configuration names (the backend stand-in when run here).
 */
package com.cloudinary.android;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class MediaManager {

    private static MediaManager instance;

    final Context context;
    final Map<String, Object> config;

    private MediaManager(Context context, Map<String, Object> config) {
        this.context = context;
        this.config = config;
    }

    /** config: "cloud_name" and "upload_prefix" (the scheme, host and port uploads go to). */
    public static synchronized void init(Context context, Map<String, Object> config) {
        instance = new MediaManager(context.getApplicationContext(), config);
    }

    public static synchronized MediaManager get() {
        if (instance == null) {
            throw new IllegalStateException("Must call init() before accessing Cloudinary.");
        }
        return instance;
    }

    public UploadRequest upload(Uri uri) {
        return new UploadRequest(this, uri);
    }
}
