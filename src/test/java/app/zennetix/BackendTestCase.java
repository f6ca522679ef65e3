package app.zennetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.backend.BackendServer;
import app.zennetix.backend.LoopbackSocketFactory;
import app.zennetix.utils.PrefUtils;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the screens against the backend stand-in: one stand-in per test class, AQuery routed to it
 * (the hosts file in the surefire argLine maps the app's hosts to this machine), Cloudinary uploads
 * pointed at it, the demo user logged in through the login answer that PrefUtils saves, and its
 * audio known to Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected static final String DEMO_PHONE = "9876543210";
    protected static final String DEMO_PASSWORD = "demo1234";

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Port 0 picks a free port, so test classes never clash on one.
        server = BackendServer.start(0);
        System.setProperty("cloudinary.upload_prefix", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Set before every test, because breakNetwork replaces the factory. This undoes a broken
        // network from the test before.
        AjaxCallback.setSSF(new LoopbackSocketFactory(server.port()));
        // Every test starts logged in as the demo user.
        logInAs(DEMO_PHONE);
        // Robolectric's MediaPlayer plays only sources it has been told about: the MP3 posts.
        JSONArray posts = get("/api/v1/post/trending/1/0/100").getJSONArray("data");
        for (int i = 0; i < posts.length(); i++) {
            if ("MP3".equals(posts.getJSONObject(i).getString("post_type"))) {
                // 180000 ms is a three-minute track, with no preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(posts.getJSONObject(i).getString("post_url")),
                        new ShadowMediaPlayer.MediaInfo(180000, 0));
            }
        }
    }

    /**
     * Waits until AQuery's requests still out have answered. Each test ends so: an answer that
     * lands while the next test sets up runs before Robolectric has its application again.
     */
    @After
    public void settle() {
        // Both must hold: no AQuery request still open, and nothing queued on the main looper.
        waitUntil(() -> AjaxCallback.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs this seeded user in: the login answer saved by PrefUtils, as the login screen does. */
    protected static void logInAs(String phone) throws Exception {
        // No token, since this is the login itself. The password is always DEMO_PASSWORD, so only
        // seeded users sharing it can be used here.
        JSONObject answer = api("POST", "/api/v1/user/login", null, new JSONObject()
                .put("identification", phone).put("password", DEMO_PASSWORD)
                .put("device_id", "robolectric").put("device_type", "Android"));
        new PrefUtils(RuntimeEnvironment.getApplication()).createLoginSession(answer);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The app drawable that this ImageView shows. */
    protected static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static int icon(Activity screen, int id) {
        return icon(screen.getWindow().getDecorView(), id);
    }

    /** The latest shown dialog holding this view (a loading dialog may have opened after it). */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog back, so a loading dialog shown later does not hide the one
        // sought.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Taps the view and waits for the screen it opens. */
    protected static Intent tap(Activity screen, View view) {
        view.performClick();
        // peek leaves the intent in place and get below takes it, so the next tap waits for its
        // own screen.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The first item whose key holds this value (a post description starts with it), or -1. */
    protected static int indexOf(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            String found = items.getJSONObject(i).getString(key);
            // A post description matches by its start, and every other key must match exactly.
            if (key.equals("post_description") ? found.startsWith(value) : found.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    protected static void assertOpens(Class<?> screen, Intent opened) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
    }

    protected static void assertOpens(Class<?> screen, String key, String value, Intent opened) {
        assertOpens(screen, opened);
        // Compared as a string extra. An extra stored as another type reads as null here.
        assertEquals(value, opened.getStringExtra(key));
    }

    protected static String token() {
        return new PrefUtils(RuntimeEnvironment.getApplication()).getLoginData().get("token");
    }

    /** A call straight to the stand-in, as the logged-in user; null body means GET. */
    protected static JSONObject api(String method, String path, String token, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // The method is already set, so writing a body does not turn a GET into a POST.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            // An error status makes getInputStream throw IOException. A body that is not a JSON
            // object also ends as IOException.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    protected static JSONObject get(String path) throws IOException {
        return api("GET", path, token(), null);
    }

    /** Runs the main looper, where AQuery delivers its answers, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 15 seconds in all. A condition already true returns without running the looper.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Checked before each round, so a condition that never holds fails the test instead of
            // hanging.
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets AQuery's network threads post their answers to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts. A matching toast followed by another one is missed.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the list shows at least count rows. */
    protected static void waitForRows(RecyclerView list, int count) {
        waitUntil(() -> {
            // Rows exist only after a layout pass, so each poll measures and lays the list out
            // again.
            layOutTall(list);
            return list.getAdapter() != null && list.getChildCount() >= count;
        });
    }

    /** The row at this position, the list laid out tall enough to hold every row. */
    protected static View row(RecyclerView list, int position) {
        layOutTall(list);
        // Null when the position is not laid out. Rows below 20000 px are not laid out; for
        // example, rows 200 px high give at most 100 rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOutTall(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Pulls the list down to refresh it: the spinner shows and the refresh listener runs, as a swipe's end does. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so the private field is read. If the
        // field is renamed, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Makes AQuery's requests fail: its connections go to a port nobody listens on. */
    protected static void breakNetwork() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so nothing listens there and connections are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AjaxCallback.setSSF(new LoopbackSocketFactory(closed));
    }

    /**
     * Completes "@an" to the first suggestion in a text with ten earlier mentions and words after
     * it, as a user picks from the list.
     */
    protected static void pickAMentionAmongOthers(AutoCompleteTextView field) {
        // Ten mentions of three characters each fill 0–29 and "hi " fills 30–32. "@an" sits at
        // 33–35, so 36 is just after it.
        field.setText("@a @b @c @d @e @f @g @h @i @j hi @an and more");
        field.setSelection(36);
        // Inserting at the cursor goes through the text watchers, as typing does, and this opens
        // the suggestions.
        field.getText().insert(36, "a");
        // Waits until the popup shows the local backend's "ananyamodel" as its first suggestion.
        waitUntil(() -> field.isPopupShowing() && field.getAdapter().getCount() > 0 && "ananyamodel".equals(field.getAdapter().getItem(0)));
        field.setListSelection(0);
        field.performCompletion();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
