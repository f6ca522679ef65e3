/*
 * Drives the celebrity-wish screens against the backend that the base test case talks to, and
 * checks what they show against data read from that same backend. Helpers open the list screen
 * with its verification and enrolment flags, open a profile by tapping its grid picture, read text
 * and colours off views, settle spinners on the main looper and capture standard output. Tests
 * read the server before and after UI actions, so the screen and the stored data must agree. After
 * logInAs, the rest of a test runs as that account, including screens it opens later.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Celebrity wishes: the list, a profile and its quote request, editing and enrolling, contact forms. */
public class CelebWishScreensTest extends BackendTestCase {

    /**
     * Both flags travel as intent extras. With verified false, the enrol link leads to the
     * verification form. With enrolled true, the link reads Edit Profile and the requests-for-you
     * entry is offered.
     */
    private static CelebWishListActivity list(boolean verified, boolean enrolled) {
        return start(CelebWishListActivity.class, new Intent()
                .putExtra("isLoggedInVerified", verified).putExtra("alreadyEnrolled", enrolled));
    }

    /**
     * If the id is absent, findViewById yields null, the cast passes and getText throws a
     * NullPointerException, so a missing view fails the test loudly.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the picture of this celebrity in the grid and starts the profile it opens. */
    private static CelebWishProfileActivity openProfile(String name) {
        // Opens the list as a verified account that is not enrolled, so the grid is the one an
        // ordinary visitor sees.
        CelebWishListActivity screen = list(true, false);
        RecyclerView grid = screen.findViewById(R.id.wishes_rec_view);
        // Rows arrive after the screen starts, so this waits for at least one before scanning.
        waitForRows(grid, 1);
        // Scans the rows by displayed name, and the first match wins.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (text(row(grid, i), R.id.name).equals(name)) {
                CelebWishProfileActivity profile = start(CelebWishProfileActivity.class, tap(screen, row(grid, i).findViewById(R.id.image)));
                // The name field is filled only once the profile data arrives, so returning
                // earlier would hand back a blank screen.
                waitUntil(() -> name.equals(text(profile, R.id.tv_name)));
                return profile;
            }
        }
        // Reached only when no row in the grid carried the requested name.
        throw new AssertionError(name + " is not in the grid");
    }

    /** Picks a row as a user does: the spinner lays out and then tells its listener. */
    private static void select(Spinner spinner, int position) {
        // The false argument turns off animation. The selection callback still fires only after
        // queued layout runs, which the idle call below forces.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int color(View view) {
        // Works only for a plain colour background; any other drawable throws a
        // ClassCastException. It is used to compare button tints with colour resources.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Reads the image drawable instead of the background, which is where the availability dot
     * keeps its colour.
     */
    private static int colorOf(ImageView view) {
        return ((ColorDrawable) view.getDrawable()).getColor();
    }

    private static int res(int colorId) {
        // Resolves a colour resource to the same ARGB int that ColorDrawable.getColor returns, so
        // the two compare directly.
        return RuntimeEnvironment.getApplication().getColor(colorId);
    }

    /** What the stand-in prints while the action runs: it prints every contact message it stores. */
    private static String printedDuring(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Tees every byte to the real console and to the buffer, so output stays visible while it
        // is captured. Autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                printed.write(b);
            }
        }, true));
        try {
            action.run();
        } finally {
            // Restoring in finally keeps later tests printing to the console even when the action
            // throws. System.setOut is global, so output from any thread during the action is
            // captured too.
            System.setOut(original);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void theGridShowsTheEnrolledCelebritiesAndOpensTheirProfiles() throws Exception {
        // Fetches the same celebrity list that the grid is expected to show, in the same order.
        JSONArray celebs = get("/api/v1/wish/get-all-celebs/1/0/100").getJSONArray("data");
        CelebWishListActivity screen = list(true, false);
        RecyclerView grid = screen.findViewById(R.id.wishes_rec_view);
        waitForRows(grid, celebs.length());
        assertEquals(celebs.length(), grid.getAdapter().getItemCount());
        for (int i = 0; i < celebs.length(); i++) {
            assertEquals(celebs.getJSONObject(i).getString("name"), text(row(grid, i), R.id.name));
            // The category cell shows only the first comma-separated entry, so "Comedian,Singer"
            // shows as "Comedian".
            assertEquals(celebs.getJSONObject(i).getString("categories").split(",")[0], text(row(grid, i), R.id.category));
        }
        // Taps the second row, so the data needs at least two celebrities. The resulting intent
        // must name the profile screen and carry that row's user_id.
        Intent opened = tap(screen, row(grid, 1).findViewById(R.id.image));
        assertEquals(CelebWishProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(celebs.getJSONObject(1).getString("user_id"), opened.getStringExtra("user_id"));
    }

    @Test
    public void aProfileShowsTheCelebrityPriceAndAvailability() {
        CelebWishProfileActivity profile = openProfile("Meera Iyer");
        assertEquals("Meera Iyer", text(profile, R.id.title_text));
        assertEquals("Comedian", text(profile, R.id.tv_actor));
        // The button label depends on the profile; another celebrity shows Get Quote instead.
        assertEquals("Send Request", text(profile, R.id.btnBookNow));
        // Gold marks an available celebrity, while grey_expire marks one who can no longer be
        // booked.
        assertEquals(res(R.color.colorGold), colorOf(profile.findViewById(R.id.availability_status)));
        assertEquals("Little Lanterns Fund", text(profile, R.id.charity_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.charity_text).getVisibility());
    }

    @Test
    public void aQuoteRequestIsCheckedSentAndListedOnBothSides() throws Exception {
        CelebWishProfileActivity profile = openProfile("Meera Iyer");
        Button book = profile.findViewById(R.id.btnBookNow);
        book.performClick();
        Dialog form = latestDialog();
        assertEquals("Meera Iyer", text(form, R.id.et_celeb));
        // Each row holds a field id, the text to put in before clicking (null keeps the current
        // text), the toast expected, and then a valid value to leave behind. The five-digit
        // contact passes the empty check but is rejected as invalid; ten digits pass.
        Object[][] steps = {
                {R.id.et_name, "", "Please enter your name", "Demo User"},
                {R.id.et_contact, "", "Please enter your contact number", "98765"},
                {R.id.et_contact, null, "Please enter a valid contact number.", "9876543210"},
                {R.id.et_email, "", "Please enter your email", "demo@zennetix.example"},
                {R.id.et_message, null, "Please enter your message", "A birthday wish for my brother"}};
        // Each click reports only the first failing field, so the steps follow the form's checking
        // order and every earlier field already holds a valid value.
        for (Object[] step : steps) {
            EditText field = form.findViewById((Integer) step[0]);
            if (step[1] != null) {
                field.setText((String) step[1]);
            }
            form.findViewById(R.id.btn_get_quote).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            field.setText((String) step[3]);
        }
        form.findViewById(R.id.btn_get_quote).performClick();
        // Sending completes asynchronously, so this waits for the thank-you dialog instead of
        // checking at once.
        waitUntil(() -> latestDialog().findViewById(R.id.txt_done) != null);
        Dialog thanks = latestDialog();
        assertEquals("Thank You!!", text(thanks, R.id.txt_done));
        // After a request is sent, the button turns grey, and tapping it opens no new dialog.
        assertEquals(res(R.color.colorWhiteGrey), color(book));
        book.performClick();
        assertSame(thanks, latestDialog());

        // A fresh list screen as the same requester leads to that requester's sent requests.
        CelebWishListActivity celebs = list(true, false);
        RequestListActivity mine = start(RequestListUserActivity.class, tap(celebs, celebs.findViewById(R.id.requests_user)));
        RecyclerView sent = mine.findViewById(R.id.recycler_view);
        waitForRows(sent, 1);
        assertEquals("My requests", text(mine, R.id.title));
        assertEquals("Meera Iyer", text(row(sent, 0), R.id.name));
        assertEquals("A birthday wish for my brother", text(row(sent, 0), R.id.message));
        assertEquals("Status : pending (7 days left)", text(row(sent, 0), R.id.status));

        // Switches to the celebrity's own account. With enrolled set to true, the list offers the
        // requests-for-you entry.
        logInAs("9000000005");
        CelebWishListActivity own = list(true, true);
        RequestListActivity received = start(RequestListActivity.class, tap(own, own.findViewById(R.id.requests_celeb)));
        RecyclerView requests = received.findViewById(R.id.recycler_view);
        waitForRows(requests, 1);
        assertEquals("Requests for you", text(received, R.id.title));
        assertEquals("Demo User", text(row(requests, 0), R.id.name));
        assertEquals("Quote for Demo User", text(row(requests, 0), R.id.event));
        assertEquals("A birthday wish for my brother", text(row(requests, 0), R.id.message));
        // The new request is row 0, and row 1 matches the server's second entry. Its event line
        // joins type, recipient and date with " for " and " on ".
        JSONObject seeded = get("/api/v1/wish/get-celeb-requests/1/0/100").getJSONArray("data").getJSONObject(1);
        assertEquals(seeded.getString("event_type") + " for " + seeded.getString("wish_to") + " on "
                + seeded.getString("event_date"), text(row(requests, 1), R.id.event));
    }

    @Test
    public void theOwnListingIsEditedWithACharity() throws Exception {
        logInAs("9000000010");
        CelebWishListActivity screen = list(true, true);
        TextView edit = screen.findViewById(R.id.enroll);
        assertEquals("Edit Profile", edit.getText().toString());
        edit.performClick();
        Dialog dialog = dialogWith(R.id.spinner_charity);
        assertEquals("Edit Profile", text(dialog, R.id.title));
        EditText price = dialog.findViewById(R.id.et_price);
        Spinner charity = dialog.findViewById(R.id.spinner_charity);
        Spinner donation = dialog.findViewById(R.id.spinner_percentage);
        // Waits for the stored price to prefill and for the charity list to load its four entries.
        waitUntil(() -> "8000".equals(price.getText().toString()) && charity.getCount() == 4);
        // The donation spinner stays hidden until a charity is chosen; choosing one reveals six
        // options.
        assertEquals(View.GONE, donation.getVisibility());

        select(charity, 2);
        waitUntil(() -> donation.getVisibility() == View.VISIBLE && donation.getCount() == 6);
        // Position 2 is stored as "25%", and position 3, used in the enrol test, as "50%".
        select(donation, 2);
        price.setText("9000");
        dialog.findViewById(R.id.update).performClick();
        waitForToast("Celebrity profile updated successfully");
        JSONObject saved = get("/api/v1/wish/get-celeb-profile/1/10").getJSONObject("data");
        assertEquals("9000", saved.getJSONObject("profile_detail").getString("price"));
        assertEquals("Little Lanterns Fund", saved.getJSONObject("chairity_detail").getString("name"));
        assertEquals("25%", saved.getJSONObject("chairity_detail").getString("donation"));

        edit.performClick();
        Dialog again = dialogWith(R.id.spinner_charity);
        EditText emptied = again.findViewById(R.id.et_price);
        waitUntil(() -> "9000".equals(emptied.getText().toString()));
        // An empty price is refused with a toast. The dialog still closes, and the stored price
        // stays 9000.
        emptied.setText("");
        again.findViewById(R.id.update).performClick();
        assertEquals("Please enter price.", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isShowing());
        assertEquals("9000", get("/api/v1/wish/get-celeb-profile/1/10").getJSONObject("data")
                .getJSONObject("profile_detail").getString("price"));
    }

    @Test
    public void editingThePriceKeepsTheCharityAndDonation() throws Exception {
        // This account already has a charity and donation saved, so the donation spinner shows on
        // open.
        logInAs("9000000005");
        CelebWishListActivity screen = list(true, true);
        screen.findViewById(R.id.enroll).performClick();
        Dialog dialog = dialogWith(R.id.spinner_charity);
        EditText price = dialog.findViewById(R.id.et_price);
        Spinner donation = dialog.findViewById(R.id.spinner_percentage);
        waitUntil(() -> "3000".equals(price.getText().toString()) && donation.getCount() == 6);
        // Lets the selection callbacks from the prefilled spinners run before editing, so the
        // update sends the stored charity and donation.
        shadowOf(Looper.getMainLooper()).idle();
        price.setText("3500");
        dialog.findViewById(R.id.update).performClick();
        waitForToast("Celebrity profile updated successfully");
        JSONObject saved = get("/api/v1/wish/get-celeb-profile/1/5").getJSONObject("data");
        assertEquals("3500", saved.getJSONObject("profile_detail").getString("price"));
        assertEquals("Little Lanterns Fund", saved.getJSONObject("chairity_detail").getString("name"));
        assertEquals("25%", saved.getJSONObject("chairity_detail").getString("donation"));
    }

    /** Sends the form of a contact screen and returns what the stand-in printed for it. */
    private static String send(ContactUsActivity form, String message) {
        // The click and the wait both run inside the capture, so the line printed when the message
        // is stored lands in the buffer.
        return printedDuring(() -> {
            ((EditText) form.findViewById(R.id.et_message)).setText(message);
            form.findViewById(R.id.btnSend).performClick();
            // latestDialog can be null before any dialog has shown, hence the null check first.
            waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.txt_done) != null);
        });
    }

    @Test
    public void contactUsFromTheListIsSentAsACelebWish() {
        CelebWishListActivity screen = list(true, false);
        Intent opened = tap(screen, screen.findViewById(R.id.contact_us));
        // This extra value reappears in parentheses in the printed contact line as the message
        // kind.
        assertEquals("celeb_wish", opened.getStringExtra("celeb_wish"));
        ContactUsActivity form = start(ContactUsActivity.class, opened);
        assertEquals("Contact Us", text(form, R.id.title_text));
        // An empty message is refused before anything is sent.
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter your message.", ShadowToast.getTextOfLatestToast());

        String printed = send(form, "How do charity shares work?");
        assertTrue(printed, printed.contains("Contact (celeb_wish) from Demo User (9876543210): How do charity shares work?"));
        assertEquals("Thank You!!", text(latestDialog(), R.id.txt_done));
        // Closing the thank-you dialog finishes the contact screen.
        latestDialog().findViewById(R.id.btnClose).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void aVerifiedUserEnrolsWithAPrice() throws Exception {
        CelebWishListActivity screen = list(true, false);
        // A visitor who has not enrolled gets no requests-for-you entry.
        assertEquals(View.GONE, screen.findViewById(R.id.requests_celeb).getVisibility());
        TextView enroll = screen.findViewById(R.id.enroll);
        assertEquals("Enrol as a celebrity", enroll.getText().toString());
        CelebWishEnrollActivity form = start(CelebWishEnrollActivity.class, tap(screen, enroll));
        // The price check runs even before the charity list has loaded.
        form.findViewById(R.id.update).performClick();
        assertEquals("Please enter price.", ShadowToast.getTextOfLatestToast());

        Spinner charity = form.findViewById(R.id.spinner_charity);
        waitUntil(() -> charity.getCount() == 4);
        select(charity, 3);
        select(form.findViewById(R.id.spinner_percentage), 3);
        ((EditText) form.findViewById(R.id.et_price)).setText("1500");
        form.findViewById(R.id.update).performClick();
        waitForToast("You are now enrolled as a celebrity.");
        assertTrue(form.isFinishing());
        JSONObject me = get("/api/v1/wish/get-celeb-profile/1/1").getJSONObject("data");
        assertEquals("1500", me.getJSONObject("profile_detail").getString("price"));
        assertTrue(me.getJSONObject("profile_detail").getBoolean("is_enrolled"));
        // Compares against the label the spinner actually shows, not a fixed name.
        assertEquals(((TextView) charity.getSelectedView()).getText().toString(), me.getJSONObject("chairity_detail").getString("name"));
        assertEquals("50%", me.getJSONObject("chairity_detail").getString("donation"));
    }

    @Test
    public void anUnverifiedUserAsksForVerification() {
        // Unverified, the enrol link opens the verification form instead of enrolment.
        CelebWishListActivity screen = list(false, false);
        Intent opened = tap(screen, screen.findViewById(R.id.enroll));
        assertEquals(VerificationFormActivity.class.getName(), opened.getComponent().getClassName());
        VerificationFormActivity form = start(VerificationFormActivity.class, opened);
        assertEquals("Verification Request", text(form, R.id.title_text));
        // The verification form is passed where a ContactUsActivity is expected, so it shares that
        // send path; its line is tagged verification.
        String printed = send(form, "Please verify my account");
        assertTrue(printed, printed.contains("Contact (verification) from Demo User (9876543210): Please verify my account"));
    }

    @Test
    public void bookingFollowsPriceActivityAndOwnership() throws Exception {
        // This celebrity's profile shows a different label and no charity line.
        CelebWishProfileActivity priya = openProfile("Priya Nair");
        assertEquals("Get Quote", text(priya, R.id.btnBookNow));
        assertEquals(View.GONE, priya.findViewById(R.id.charity_text).getVisibility());

        CelebWishProfileActivity kabir = openProfile("Kabir Vasan");
        assertEquals(res(R.color.grey_expire), colorOf(kabir.findViewById(R.id.availability_status)));
        Dialog before = latestDialog();
        // Booking an expired celebrity opens no dialog, so the latest dialog is unchanged.
        kabir.findViewById(R.id.btnBookNow).performClick();
        assertSame(before, latestDialog());

        // As the celebrity, the own profile still shows as available, but the button is greyed and
        // a tap opens nothing.
        logInAs("9000000003");
        CelebWishProfileActivity own = openProfile("Priya Nair");
        assertEquals(res(R.color.colorGold), colorOf(own.findViewById(R.id.availability_status)));
        assertEquals(res(R.color.colorWhiteGrey), color(own.findViewById(R.id.btnBookNow)));
        before = latestDialog();
        own.findViewById(R.id.btnBookNow).performClick();
        assertSame(before, latestDialog());
    }

    @Test
    public void aSampleVideoLoadedBeforeResumingIsReleasedWhenTheScreenResumes() {
        // Built up to start but not resumed, so the profile loads its video while the screen is in
        // that state.
        ActivityController<CelebWishProfileActivity> controller = Robolectric.buildActivity(CelebWishProfileActivity.class,
                new Intent().putExtra("user_id", "5")).create().start();
        CelebWishProfileActivity profile = controller.get();
        waitUntil(() -> "Meera Iyer".equals(text(profile, R.id.tv_name)));
        PlayerView video = profile.findViewById(R.id.sample_video);
        SimpleExoPlayer loaded = (SimpleExoPlayer) video.getPlayer();
        assertTrue(loaded.isPrepared());
        // Resuming releases the player loaded earlier, and the view then holds a new player that
        // is prepared.
        controller.resume();
        assertFalse(loaded.isPrepared());
        assertTrue(((SimpleExoPlayer) video.getPlayer()).isPrepared());
    }

    @Test
    public void someoneWhoBlockedEveryCelebritySeesEmptyLists() throws Exception {
        logInAs("9000000013");
        JSONArray celebs = get("/api/v1/wish/get-all-celebs/1/0/100").getJSONArray("data");
        for (int i = 0; i < celebs.length(); i++) {
            // Blocks every listed celebrity from this fresh account before any screen opens.
            api("POST", "/api/v1/user/block-unblock-user", token(),
                    new JSONObject().put("user_id", celebs.getJSONObject(i).getString("user_id")).put("account_type", "1"));
        }
        CelebWishListActivity screen = list(true, false);
        // With nobody left to show, the empty-state text replaces the grid.
        waitUntil(() -> screen.findViewById(R.id.no_celeb_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.wishes_rec_view).getVisibility());
        // The sent-requests list is empty too and shows its no-data message.
        RequestListActivity mine = start(RequestListUserActivity.class, tap(screen, screen.findViewById(R.id.requests_user)));
        waitUntil(() -> mine.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("No requests yet.", text(mine, R.id.no_data));
    }
}
