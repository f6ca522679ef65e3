/*
 * Drives the start screens in Robolectric: registration with its field checks and OTP step,
 * log-in, the stored-session shortcut, the links between these screens, and the home tabs with
 * their toolbar menu. session reads the login data through PrefUtils, and logOut clears the
 * LOGIN_SESSION preferences; tests that need a fresh start call logOut before opening a screen.
 * Started screens are read from the shadow activity queue, and waitForStart drains that queue
 * until the wanted screen appears. toast reads the text of either kind of toast. OTP codes come
 * from captured console output, while breakNetwork and a second BackendServer drive the failure
 * paths.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.backend.BackendServer;
import app.zennetix.backend.LoopbackSocketFactory;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.fragments.MostTrendingFragment;

import com.androidquery.callback.AjaxCallback;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start of the app: log in, sign up with its OTP, the home tabs and their menu, and logging out. */
public class StartScreensTest extends BackendTestCase {

    private static HashMap<String, String> session() {
        // getLoginData returns a map, so a key that was never stored reads as null; the tests use
        // that to check that no session is saved.
        return new PrefUtils(RuntimeEnvironment.getApplication()).getLoginData();
    }

    private static void logOut() {
        // commit writes synchronously, so the next screen started already finds no session.
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits until the screen starts the given one, and returns its intent. */
    private static Intent waitForStart(Activity screen, Class<?> next) {
        // A one-slot array holds the result because the lambda can only capture effectively final
        // locals.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each poll consumes one started intent, and intents for other screens are dropped, so
            // they are gone for any later check.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(next.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The text of the latest toast, also when it is a FancyToast (a toast with its own view). */
    private static String toast() {
        // If the latest toast's view is a TextView, its text is read from that view; otherwise the
        // text the shadow recorded is used.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView) {
            return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitForAnyToast(String text) {
        // Polls because a server reply arrives some time after the click.
        waitUntil(() -> text.equals(toast()));
    }

    private static boolean newHomeTask(Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both flags must be set: with NEW_TASK alone, the masked value is just NEW_TASK, which
        // does not equal the pair, so the check fails.
        return (intent.getFlags() & flags) == flags;
    }

    /** Runs the action with the console captured, as the stand-in prints its OTPs there. */
    private static String console(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            // Restoring in finally sends later output back to the real console even if the action
            // throws.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void signUpChecksEachFieldInTurnAndRefusesATakenNumber() throws Exception {
        RegistrationActivity screen = start(RegistrationActivity.class, null);
        View signUp = screen.findViewById(R.id.btnSignup);
        // Each row types one field (none in the first) and expects the toast of the next failing
        // check, so the rows also fix the order: name, name format, phone, phone format, password,
        // confirm, match, terms.
        Object[][] steps = {
                {null, null, "Please enter name"},
                {R.id.editregisname, "Asha 2", "Please enter a valid name"},
                {R.id.editregisname, "Asha Verma", "Please enter phone number"},
                {R.id.editregisidentificationion, "12345", "Please enter a valid phone number."},
                {R.id.editregisidentificationion, "9123400001", "Please enter password"},
                {R.id.editregispassword, "secret99", "Please enter confirm password"},
                {R.id.editregiscnfmpassword, "secret98", "Password do not match"},
                {R.id.editregiscnfmpassword, "secret99", "Please check on terms and conditions"},
        };
        for (Object[] step : steps) {
            if (step[0] != null) {
                type(screen, (Integer) step[0], (String) step[1]);
            }
            signUp.performClick();
            assertEquals(step[2], toast());
        }

        // A phone number with letters in it is refused with the same message.
        type(screen, R.id.editregisidentificationion, "98765abcde");
        // Counting shown toasts proves that this click showed exactly one new toast, rather than
        // only leaving an older one as the latest.
        int shown = ShadowToast.shownToastCount();
        signUp.performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Please enter a valid phone number.", toast());

        type(screen, R.id.editregisidentificationion, DEMO_PHONE);
        ((CheckBox) screen.findViewById(R.id.termsCheckBox)).setChecked(true);
        signUp.performClick();
        waitForAnyToast("This number is already registered with us. Please login.");
        // All fields are now valid and the number is taken; with the network broken, the same
        // click shows the error toast and no screen is started.
        breakNetwork();
        signUp.performClick();
        waitForAnyToast("Error : network error");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signUpVerifiesTheOtpAndOpensTheHomeTabs() throws Exception {
        logOut();
        // A Turkish phone on an Indian network: the country code still goes out as "IN".
        Locale.setDefault(new Locale("tr", "TR"));
        // Under the Turkish default locale, upper-casing "in" gives a dotted capital I, so the
        // expected "IN" and the country India hold only with locale-independent casing.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("in");
        String phone = "9123400002";
        RegistrationActivity screen = start(RegistrationActivity.class, null);
        View signUp = screen.findViewById(R.id.btnSignup);
        type(screen, R.id.editregisname, "Asha Verma");
        // The button stays at half alpha until all four fields hold text, and it turns fully
        // opaque before the terms box is ticked.
        assertEquals(0.5f, signUp.getAlpha(), 0f);
        type(screen, R.id.editregisidentificationion, phone);
        type(screen, R.id.editregispassword, "secret99");
        type(screen, R.id.editregiscnfmpassword, "secret99");
        assertEquals(1f, signUp.getAlpha(), 0f);
        ((CheckBox) screen.findViewById(R.id.termsCheckBox)).setChecked(true);
        Intent[] next = new Intent[1];
        // The click and the wait run inside console, so the OTP line printed while the request is
        // handled is captured.
        String printed = console(() -> {
            signUp.performClick();
            next[0] = waitForStart(screen, OtpVerificationActivity.class);
        });
        assertEquals(phone, next[0].getStringExtra("identification"));
        assertEquals("secret99", next[0].getStringExtra("password"));
        // The code is the run of digits after the phone number on that line.
        Matcher otp = Pattern.compile("OTP for " + phone + ": (\\d+)").matcher(printed);
        assertTrue(printed, otp.find());

        OtpVerificationActivity verify = start(OtpVerificationActivity.class, next[0]);
        assertEquals("Enter the OTP sent to " + phone, text(verify, R.id.tv_sent_to));
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please enter OTP", toast());
        // Picks a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, else 000000.
        String wrong = otp.group(1).equals("000000") ? "111111" : "000000";
        type(verify, R.id.et_otp, wrong);
        verify.findViewById(R.id.btn_verify).performClick();
        waitForAnyToast("Invalid OTP.");
        // A wrong code must not store a session.
        assertNull(session().get("token"));

        type(verify, R.id.et_otp, otp.group(1));
        verify.findViewById(R.id.btn_verify).performClick();
        // The right code opens the home screen as a fresh task and finishes the OTP screen.
        assertTrue(newHomeTask(waitForStart(verify, MainActivity.class)));
        assertTrue(verify.isFinishing());
        assertEquals("Asha Verma", session().get("name"));
        assertEquals(phone, session().get("user_contact"));
        // The account is read back from the server by the new session's id, to check the stored
        // name and country.
        JSONObject me = get("/api/v1/user/get-user-basic-information/1/" + session().get("id"));
        assertEquals("Asha Verma", me.getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals("India", me.getJSONArray("data").getJSONObject(0).getString("country"));
    }

    @Test
    public void logInChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        logOut();
        LandingActivity screen = start(LandingActivity.class, null);
        View logIn = screen.findViewById(R.id.btn_login);
        // The phone is checked before the password, each with its own toast.
        logIn.performClick();
        assertEquals("Please enter phone number", toast());
        type(screen, R.id.et_phone, DEMO_PHONE);
        logIn.performClick();
        assertEquals("Please enter password", toast());
        type(screen, R.id.et_password, "wrong-password");
        logIn.performClick();
        // The server's refusal is shown as a toast with its message.
        waitForAnyToast("Invalid phone number or password.");

        breakNetwork();
        type(screen, R.id.et_password, DEMO_PASSWORD);
        logIn.performClick();
        waitForAnyToast("Error : network error");
        // After a network failure no token is saved and no screen is started.
        assertNull(session().get("token"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logInSavesTheSessionAndOpensTheHomeTabs() {
        logOut();
        LandingActivity screen = start(LandingActivity.class, null);
        type(screen, R.id.et_phone, "9000000003");
        type(screen, R.id.et_password, DEMO_PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        Intent home = waitForStart(screen, MainActivity.class);
        // The home screen opens as a fresh task, the log-in screen finishes, and the session holds
        // the account's name and a token.
        assertTrue(newHomeTask(home));
        assertTrue(screen.isFinishing());
        assertEquals("Priya Nair", session().get("name"));
        assertNotNull(session().get("token"));
    }

    @Test
    public void aStoredSessionGoesStraightToTheHomeTabs() {
        // There is no logOut here, so the screen opens with the stored session and must forward at
        // once; btn_login reading null shows that the login form was never shown.
        LandingActivity screen = start(LandingActivity.class, null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(newHomeTask(home));
        assertTrue(screen.isFinishing());
        assertNull(screen.findViewById(R.id.btn_login));
    }

    @Test
    public void signUpAndLogInLinkToEachOtherAndToTheTerms() {
        logOut();
        LandingActivity landing = start(LandingActivity.class, null);
        landing.findViewById(R.id.tv_register).performClick();
        Intent opened = shadowOf(landing).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), opened.getComponent().getClassName());

        RegistrationActivity register = start(RegistrationActivity.class, opened);
        // Each link sends only a page key as the url extra, and WebViewActivity loads that key
        // under its base address.
        Object[][] pages = {{R.id.tnc, "terms-general"}, {R.id.privacy, "privacy"}};
        for (Object[] page : pages) {
            register.findViewById((Integer) page[0]).performClick();
            opened = shadowOf(register).getNextStartedActivity();
            assertEquals(page[1], opened.getStringExtra("url"));
            WebViewActivity web = start(WebViewActivity.class, opened);
            assertEquals("https://www.host.example/" + page[1],
                    shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        // The already-a-user link leads back to the log-in screen, which shows its form because
        // the session was cleared.
        register.findViewById(R.id.textAlreadyUser).performClick();
        opened = shadowOf(register).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(start(LandingActivity.class, opened).findViewById(R.id.btn_login));
    }

    @Test
    public void theEyeIconsShowThePasswordsOnlyWhileHeld() {
        RegistrationActivity screen = start(RegistrationActivity.class, null);
        int[][] pairs = {{R.id.iv_show_pass, R.id.editregispassword}, {R.id.iv_show_pass_conf, R.id.editregiscnfmpassword}};
        for (int[] pair : pairs) {
            View eye = screen.findViewById(pair[0]);
            EditText field = screen.findViewById(pair[1]);
            // While the eye is held the field shows plain text, and releasing it puts the password
            // variation back.
            eye.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
            eye.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        }
    }

    @Test
    public void aTrendingPageRefusedForAnUnknownSessionLogsOutButANetworkFailureDoesNot() throws Exception {
        MainActivity home = start(MainActivity.class, null);
        // Selecting the Trending page creates its fragment later, so the supplier searches the
        // fragment manager afresh on each poll.
        home.viewPager.setCurrentItem(1);
        Supplier<RecyclerView> trending = () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MostTrendingFragment && f.getView() != null) {
                    return f.getView().findViewById(R.id.recycler_most_trending);
                }
            }
            return null;
        };
        waitUntil(() -> trending.get() != null && trending.get().getAdapter() != null);
        RecyclerView list = trending.get();
        // Measuring and laying out the list at 1080 by 1200 gives it real bounds, without which
        // scrollBy has nothing to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);

        breakNetwork();
        // A very large scroll reaches the end and asks for the next page; with the network down
        // the toast shows and the session is kept.
        list.scrollBy(0, 1000000);
        waitForAnyToast("Error : network error");
        assertNotNull(session().get("token"));

        // A stand-in that never gave out this session refuses the page that is asked for again.
        BackendServer other = BackendServer.start(0);
        try {
            AjaxCallback.setSSF(new LoopbackSocketFactory(other.port()));
            // Scrolling back up and down again asks for the same page once more, now from the
            // other server, which refuses it; the app then clears the token and id and opens
            // log-in in a new task.
            list.scrollBy(0, -1000);
            list.scrollBy(0, 1000000);
            Intent login = waitForStart(home, LandingActivity.class);
            assertTrue(newHomeTask(login));
            assertNull(session().get("token"));
            assertNull(session().get("id"));
            assertNotNull(start(LandingActivity.class, login).findViewById(R.id.btn_login));
        } finally {
            // The other server is stopped even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void theHomeTabsAndTheirMenu() {
        MainActivity home = start(MainActivity.class, null);
        assertEquals("Zennetix", text(home, R.id.title_text));
        // The public viewPager field must be the pager from the layout.
        assertEquals(home.findViewById(R.id.viewpager), home.viewPager);
        TabLayout tabs = home.findViewById(R.id.tabs);
        String[] names = {"Timeline", "Trending", "Categories", "Blogs", "Search"};
        int[] icons = {android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_recent_history,
                android.R.drawable.ic_menu_sort_by_size, android.R.drawable.ic_menu_info_details, android.R.drawable.ic_menu_search};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            // Each tab is checked by its content description and by the resource its icon was
            // created from.
            assertEquals(names[i], tabs.getTabAt(i).getContentDescription().toString());
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        tabs.getTabAt(4).select();
        assertEquals(4, home.viewPager.getCurrentItem());

        Menu menu = ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu();
        Object[][] items = {{"Notifications", NotificationActivity.class}, {"Entertainers", EntertainerListActivity.class},
                {"My events", MyEventsHistoryActivity.class}, {"Post a link", UpdateLinkActivity.class},
                {"My profile", UserProfileActivity.class}};
        assertEquals(items.length, menu.size());
        Intent opened = null;
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i][0], menu.getItem(i).getTitle().toString());
            // Each item is fired through performIdentifierAction and must start its own screen,
            // which is taken off the queue before the next item.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            opened = shadowOf(home).getNextStartedActivity();
            assertNotNull(items[i][0].toString(), opened);
            assertEquals(((Class<?>) items[i][1]).getName(), opened.getComponent().getClassName());
        }
        // After the loop, opened holds the intent of the last item, My profile, which carries the
        // session user's id.
        assertEquals(session().get("id"), opened.getStringExtra("userId"));
        assertFalse(home.isFinishing());
    }
}
