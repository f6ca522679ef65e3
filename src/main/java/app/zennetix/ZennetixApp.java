package app.zennetix;

import android.app.Application;

import com.cloudinary.android.MediaManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up what the screens use and never set up themselves: Fresco's image pipeline, with its
 * native code off so that no native library has to load, and Cloudinary's uploads, which go to
 * the address in the system property "cloudinary.upload_prefix" (Cloudinary's own by default).
 */
public class ZennetixApp extends Application {

    @Override
    public void onCreate() {
        // The platform's own setup has to run before this method uses the context.
        super.onCreate();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Has to run before any Drawee view is inflated. Passing false stops Fresco from starting
        // its native loader, which matches the config above.
        Fresco.initialize(this, config, null, false);

        Map<String, Object> cloudinary = new HashMap<>();
        cloudinary.put("cloud_name", "zennetix");
        // The system property is used when it is set; otherwise this default endpoint is used.
        cloudinary.put("upload_prefix", System.getProperty("cloudinary.upload_prefix", "https://api.cloudinary.com"));
        MediaManager.init(this, cloudinary);
    }
}
