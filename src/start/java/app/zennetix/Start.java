package app.zennetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.zennetix.backend.BackendServer;
import app.zennetix.backend.LoopbackSocketFactory;

import com.androidquery.callback.AjaxCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (build-tools/start.sh): the backend stand-in on this machine, the app
 * routed to it as in the tests, and the manifest's launcher activity run under Robolectric, the
 * app's host, which draws nothing; so the texts of the visible views are printed instead. With
 * "--login" the demo user logs in through the login screen first, which leads to the home tabs.
 * Robolectric runs its activities through JUnit, hence the runner.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static BackendServer server;

    public static void main(String[] args) {
        // The flag travels as a system property because JUnit creates the test instance itself.
        // Only an exact first argument "--login" sets it to true.
        System.setProperty("start.login", String.valueOf(args.length > 0 && args[0].equals("--login")));
        Result result = new JUnitCore().run(Start.class);
        // Each failure's stack trace goes to stderr. The exit code is 0 only when the run
        // succeeded, so the shell script can tell.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, read back through port().
        server = BackendServer.start(0);
        // Cloudinary uploads go to the same local backend.
        System.setProperty("cloudinary.upload_prefix", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Routes AQuery's connections to the local backend's port.
        AjaxCallback.setSSF(new LoopbackSocketFactory(server.port()));
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity declared in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        if (Boolean.getBoolean("start.login")) {
            ((EditText) screen.findViewById(R.id.et_phone)).setText("9876543210");
            ((EditText) screen.findViewById(R.id.et_password)).setText("demo1234");
            screen.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            // Polls for up to 15 seconds, running the looper 100 ms at a time, until the login
            // screen starts its next activity. If none starts, next stays null, open fails and the
            // run exits with 1.
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                settle(100);
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = open(next);
        }
        // Three seconds for the opened screen's requests to answer before its views are printed.
        settle(3000);
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Class name from the intent's component. It must be an Activity, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // requests start.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, where the app's network answers arrive, for this long. */
    private static void settle(long millis) throws InterruptedException {
        // The 20 ms sleep between idles gives the network threads time to post their answers.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the views on screen, in layout order. */
    private static void print(View view) {
        // Hidden views and views with no area on screen are skipped, along with all their
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field prints its hint in brackets, and a field with
            // neither prints nothing.
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
