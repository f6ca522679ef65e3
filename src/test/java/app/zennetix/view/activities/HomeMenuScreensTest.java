/*
 * Drives the home menu's activities under Robolectric against a running backend. Each test first
 * reads what a screen should show from the same API, then starts the activity, waits for its
 * RecyclerView, tabs or empty-state label to fill, and compares them entry by entry. Row, text and
 * tap helpers come from BackendTestCase. Logging in with a different phone number changes whose
 * wallet history and notifications the API returns. An in-test ContentProvider answers contacts
 * queries, so the invite screen can list two fixed contacts and build an SMS intent for one of
 * them.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The home menu's screens: opportunities, creative corner, premium wallet, notifications, invites, ads. */
public class HomeMenuScreensTest extends BackendTestCase {

    /**
     * The exact sms_body expected when a contact row is tapped on the invite screen.
     */
    private static final String INVITE = "Check out ZenneTix! I use it to make my own network in the entertainment"
            + " industry. Get it for free at http://link.host.example/app";

    /** The phone's contacts, as the contacts provider answers a phone-number query. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each entry is {display name, phone number}. query returns them in this order, so list
         * rows 0 and 1 map to entries 0 and 1.
         */
        private static final String[][] CONTACTS = {{"Anita Das", "+919000011111"}, {"Ben Roy", "+919000022222"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow whatever projection the caller asks for, so the cursor fits any
            // column set the contacts screen requests.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a query on the phone-number URI gets rows. Any other URI gets an empty cursor
            // with the requested columns.
            for (String[] contact : uri.equals(Phone.CONTENT_URI) ? CONTACTS : new String[0][]) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every column except NUMBER gets the name. For example, projection
                    // {DISPLAY_NAME, NUMBER} yields the row {name, number}.
                    row[i] = projection[i].equals(Phone.NUMBER) ? contact[1] : contact[0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // True reports the provider as created; it has no state to prepare.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Fetches the logged-in user's notifications as the list the notification screen is compared
     * against. The result depends on who is logged in at call time.
     */
    private static JSONArray notifications() throws Exception {
        return get("/api/v1/contact/get-in-app-notifications/0/300").getJSONArray("data");
    }

    /**
     * Linear search by exact message. Duplicates resolve to the first match, and no match fails
     * the test instead of returning null.
     */
    private static JSONObject notification(String message) throws Exception {
        JSONArray all = notifications();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("message").equals(message)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no notification says " + message);
    }

    /**
     * Finds a row by its request_name text, scanning adapter positions from 0. This is used where
     * a notification's position in the list isn't fixed.
     */
    private static View rowSaying(RecyclerView list, String message) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.request_name).equals(message)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row says " + message);
    }

    /**
     * A null typeface counts as not bold. Masking the BOLD bit means BOLD_ITALIC also counts as
     * bold.
     */
    private static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.request_name)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    /**
     * The unread marker: only VISIBLE counts, so both INVISIBLE and GONE mean no dot.
     */
    private static boolean dot(View row) {
        return row.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE;
    }

    /**
     * Passes the expected row count to waitForRows before handing the list back, so callers read
     * rows only after the load.
     */
    private static RecyclerView listOf(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitForRows(list, rows);
        return list;
    }

    private static void waitForNoData(Activity screen, String says) {
        // Waits for the empty-state label to become visible, then checks its wording. A label that
        // stays hidden keeps waitUntil waiting.
        waitUntil(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(says, text(screen, R.id.no_data));
    }

    /**
     * Every opportunity row must match the API's title, address and date. The second row must open
     * the details screen for that opportunity.
     */
    @Test
    public void anOpportunityOpensFromTheList() throws Exception {
        // getJSONObject(1) below needs at least two opportunities in this response.
        JSONArray opportunities = get("/api/v1/event/get-opportunities/1/0/100").getJSONArray("data");
        OppotunitiesActivity screen = start(OppotunitiesActivity.class, null);
        RecyclerView list = listOf(screen, opportunities.length());
        assertEquals(opportunities.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < opportunities.length(); i++) {
            JSONObject opportunity = opportunities.getJSONObject(i);
            assertEquals(opportunity.getString("title"), text(row(list, i), R.id.title));
            assertEquals(opportunity.getString("address"), text(row(list, i), R.id.location));
            assertEquals(opportunity.getString("post_date"), text(row(list, i), R.id.date));
        }

        JSONObject second = opportunities.getJSONObject(1);
        // The details screen is started from the very Intent the tap produced, so it receives
        // exactly the extras the list put in.
        Intent opened = tap(screen, row(list, 1));
        assertEquals(OpportunityDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(second.getString("opportunity_id"), opened.getStringExtra("opportunityId"));
        OpportunityDetailsActivity details = start(OpportunityDetailsActivity.class, opened);
        // optString keeps the lambda free of checked exceptions. The title appearing marks the
        // details load as done, so the description can then be read directly.
        waitUntil(() -> second.optString("title").equals(text(details, R.id.tv_title)));
        assertEquals(second.getString("description"), text(details, R.id.tv_description));
    }

    /** Waits until the grid shows this category's work, then checks each piece. */
    private static void waitForWork(CreativeCornerActivity screen, JSONObject category) throws Exception {
        // This category's media is the expected grid content. media.getJSONObject(0) below
        // requires at least one piece.
        JSONArray media = get("/api/v1/creative/get-media/" + category.getString("id")).getJSONObject("data").getJSONArray("images");
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        String first = media.getJSONObject(0).getString("description");
        // After a tab switch, the item count alone can't tell two categories apart if they hold
        // equally many pieces. So the first description must also match before the grid counts as
        // showing this category.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == media.length()
                && first.equals(text(row(grid, 0), R.id.description)));
        for (int i = 0; i < media.length(); i++) {
            assertEquals(media.getJSONObject(i).getString("userName"), text(row(grid, i), R.id.name));
            assertEquals(media.getJSONObject(i).getString("description"), text(row(grid, i), R.id.description));
        }
        // With work shown, the empty-state label must be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.no_data).getVisibility());
    }

    private static TabLayout tabsOf(CreativeCornerActivity screen, int count) {
        TabLayout tabs = screen.findViewById(R.id.categories_tabs);
        // Tabs are added once categories load, so the count is polled rather than read once.
        waitUntil(() -> tabs.getTabCount() == count);
        return tabs;
    }

    @Test
    public void creativeCornerShowsEachCategorysWork() throws Exception {
        JSONArray categories = get("/api/v1/creative/get-categories").getJSONArray("data");
        CreativeCornerActivity screen = start(CreativeCornerActivity.class, null);
        TabLayout tabs = tabsOf(screen, categories.length());
        for (int i = 0; i < categories.length(); i++) {
            assertEquals(categories.getJSONObject(i).getString("name"), tabs.getTabAt(i).getText().toString());
        }
        // The first tab starts selected, so the grid opens on category 0's work.
        assertEquals(0, tabs.getSelectedTabPosition());
        waitForWork(screen, categories.getJSONObject(0));

        // Selecting tab 1 must replace the grid with category 1's work, which needs at least two
        // categories.
        tabs.getTabAt(1).select();
        waitForWork(screen, categories.getJSONObject(1));
    }

    @Test
    public void premiumListsTheWalletHistory() throws Exception {
        JSONArray history = get("/api/v1/user/get-wallet-history/1").getJSONArray("data");
        RecyclerView list = listOf(start(EntPremiumActivity.class, null), history.length());
        assertEquals(history.length(), list.getAdapter().getItemCount());
        // The first row is expected to be a fixed credit entry, which pins the history's order as
        // well as its content.
        assertEquals("Welcome bonus", text(row(list, 0), R.id.name));
        assertEquals("credit 500", text(row(list, 0), R.id.detail));
        boolean debits = false;
        for (int i = 0; i < history.length(); i++) {
            JSONObject entry = history.getJSONObject(i);
            View row = row(list, i);
            assertEquals(entry.getString("perticulers"), text(row, R.id.name));
            // Detail is action and amount joined by one space: action credit with amount 500 gives
            // "credit 500".
            assertEquals(entry.getString("action") + " " + entry.getString("amount"), text(row, R.id.detail));
            // Debits never expire.
            String expiry = entry.getString("expiry_date");
            debits |= expiry.isEmpty();
            // The date column is created_at alone when expiry_date is empty, and otherwise
            // created_at followed by ", expires " and the expiry.
            assertEquals(entry.getString("created_at") + (expiry.isEmpty() ? "" : ", expires " + expiry), text(row, R.id.date));
        }
        // At least one entry must have an empty expiry, so the suffix-free branch is checked too.
        assertTrue(debits);
    }

    @Test
    public void notificationsShowUnreadOnesBoldWithARedDot() throws Exception {
        // Another account follows user 1, creating an unread notification for the demo user, and
        // the test then switches back to the demo user.
        logInAs("9000000011");
        api("POST", "/api/v1/user/follow-unfollow-user", token(), new JSONObject().put("user_id", "1").put("account_type", "1"));
        logInAs(DEMO_PHONE);
        // Marks one notification read through the API, so the list holds both read and unread
        // entries.
        api("POST", "/api/v1/contact/read-notification/" + notification("Aarav Mehta started following you")
                .getString("notification_id"), token(), new JSONObject());
        JSONArray all = notifications();
        RecyclerView list = listOf(start(NotificationActivity.class, null), all.length());
        assertEquals(all.length(), list.getAdapter().getItemCount());
        // Row 0 is expected to be a specific unread follow notice, shown bold.
        assertEquals("Emma Thornbury started following you", text(row(list, 0), R.id.request_name));
        assertTrue(bold(row(list, 0)));
        assertTrue(!bold(rowSaying(list, "Aarav Mehta started following you")));
        for (int i = 0; i < all.length(); i++) {
            JSONObject note = all.getJSONObject(i);
            View row = row(list, i);
            assertEquals(note.getString("message"), text(row, R.id.request_name));
            assertEquals(note.getString("entity_date"), text(row, R.id.date));
            // Bold text and the red dot both follow is_read inversely on every row.
            assertEquals(!note.getBoolean("is_read"), bold(row));
            assertEquals(!note.getBoolean("is_read"), dot(row));
            // A row without a thumbnail must fall back to the head drawable, checked through the
            // resource id the shadow recorded.
            if (note.getString("entity_thumbnail").isEmpty()) {
                ImageView picture = row.findViewById(R.id.profile_pic);
                assertEquals(R.drawable.head, shadowOf(picture.getDrawable()).getCreatedFromResId());
            }
        }

        // Scrolled in a short window, rows that showed unread notifications come back for the read one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // A 100px-tall list keeps only a few rows attached, so scrolling recycles view holders
        // between positions.
        list.layout(0, 0, 1080, 100);
        list.scrollToPosition(0);
        // Forty steps of 25px scroll 1000px in total, rebinding recycled holders as new positions
        // come into view.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 25);
        }
        // The last row must come back plain, so binding a read notification has to clear the bold
        // style a recycled holder may still carry.
        assertTrue(!bold(list.findViewHolderForAdapterPosition(all.length() - 1).itemView));
    }

    @Test
    public void openingANotificationOpensItsPostAndShowsItRead() throws Exception {
        String message = "Priya Nair liked your post";
        JSONObject note = notification(message);
        // The notification's post must be an image post, which makes ShowFullImageActivity the
        // expected target.
        JSONObject post = get("/api/v1/post/get-post-by-id/" + note.getString("entity_id")).getJSONArray("data").getJSONObject(0);
        assertEquals("IMAGE", post.getString("post_type"));
        // Built through a controller rather than start, so the test can later take the activity
        // through its lifecycle.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        RecyclerView list = listOf(controller.get(), 1);
        // Before opening, the notification is unread: bold with a dot.
        assertTrue(bold(rowSaying(list, message)) && dot(rowSaying(list, message)));

        Intent opened = tap(controller.get(), rowSaying(list, message));
        assertEquals(ShowFullImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(note.getString("entity_id"), opened.getStringExtra("postId"));
        assertEquals(note.getString("user_id"), opened.getStringExtra("userId"));
        ShowFullImageActivity image = start(ShowFullImageActivity.class, opened);
        waitUntil(() -> post.optString("post_description").equals(text(image, R.id.image_desc)));

        // Coming back to the notification screen must reload the list. The opened notification
        // then turns plain and loses its dot, and the wait covers that reload.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> !bold(rowSaying(list, message)) && !dot(rowSaying(list, message)));
    }

    @Test
    public void eachKindOfNotificationOpensItsScreen() throws Exception {
        // messages, screens and keys are parallel: notification i must open screens[i], carrying
        // entity_id under keys[i].
        String[] messages = {"Aarav Mehta started following you", "Aarav Mehta uploaded a new post",
            "Aarav Mehta commented on your post", "Kochi Music Festival starts soon", "Invite your friends to Zennetix"};
        Class<?>[] screens = {UserProfileActivity.class, ShowNormalVideoActivity.class, ShowTextPostActivity.class,
            EventDescriptionActivity.class, GetContactsActivity.class};
        // The invite notification opens the contacts screen with no id extra, so its key is null
        // and no extra is checked.
        String[] keys = {"userId", "postId", "postId", "eventId", null};
        NotificationActivity screen = start(NotificationActivity.class, null);
        RecyclerView list = listOf(screen, messages.length);
        for (int i = 0; i < messages.length; i++) {
            JSONObject note = notification(messages[i]);
            Intent opened = tap(screen, rowSaying(list, messages[i]));
            // The message doubles as the assertion text, so a failure names which notification
            // kind went wrong.
            assertEquals(messages[i], screens[i].getName(), opened.getComponent().getClassName());
            if (keys[i] != null) {
                assertEquals(note.getString("entity_id"), opened.getStringExtra(keys[i]));
            }
            // Post screens also get the poster's id, taken from the notification's user_id.
            if ("postId".equals(keys[i])) {
                assertEquals(note.getString("user_id"), opened.getStringExtra("userId"));
            }
        }
    }

    @Test
    public void aContactIsInvitedByText() {
        // Registers PhoneContacts under the contacts authority, so the screen's queries reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS before start lets the screen load contacts right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        GetContactsActivity screen = start(GetContactsActivity.class, null);
        RecyclerView list = listOf(screen, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Anita Das", text(row(list, 0), R.id.name));
        assertEquals("+919000011111", text(row(list, 0), R.id.detail));
        assertEquals("Ben Roy", text(row(list, 1), R.id.name));

        // Tapping row 1 must build a SENDTO intent to that contact's number, with the fixed invite
        // text as sms_body.
        Intent sms = tap(screen, row(list, 1));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:+919000022222"), sms.getData());
        assertEquals(INVITE, sms.getStringExtra("sms_body"));
    }

    @Test
    public void contactsWaitForTheUsersAnswer() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Without a granted permission, starting the screen must request READ_CONTACTS.
        GetContactsActivity denied = start(GetContactsActivity.class, null);
        PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        // No adapter before the answer shows the screen holds off loading contacts until the user
        // responds.
        assertNull(((RecyclerView) denied.findViewById(R.id.recycler_view)).getAdapter());
        // The result is delivered with the recorded request code. A denial must end in the
        // empty-state message.
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForNoData(denied, "No contacts with a phone number.");

        GetContactsActivity granted = start(GetContactsActivity.class, null);
        asked = shadowOf(granted).getLastRequestedPermission();
        // The grant is recorded on the application before the result is delivered, so a screen
        // that rechecks the permission also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        granted.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Anita Das", text(row(listOf(granted, 2), 0), R.id.name));
        assertEquals(View.GONE, granted.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void emptyListsSaySo() throws Exception {
        JSONArray categories = get("/api/v1/creative/get-categories").getJSONArray("data");
        // The last category is expected to hold no media, and the API assert makes that
        // precondition explicit.
        JSONObject last = categories.getJSONObject(categories.length() - 1);
        assertEquals(0, get("/api/v1/creative/get-media/" + last.getString("id")).getJSONObject("data").getJSONArray("images").length());
        CreativeCornerActivity creative = start(CreativeCornerActivity.class, null);
        TabLayout tabs = tabsOf(creative, categories.length());
        // Loading category 0 first ensures the empty state below comes from the tab switch, not
        // the initial load.
        waitForWork(creative, categories.getJSONObject(0));
        tabs.getTabAt(categories.length() - 1).select();
        waitForNoData(creative, "Nothing in this category yet.");

        // This account has neither wallet history nor notifications, so both screens must show
        // their empty-state labels.
        logInAs("9000000012");
        waitForNoData(start(EntPremiumActivity.class, null), "No wallet history yet.");
        NotificationActivity notes = start(NotificationActivity.class, null);
        waitForNoData(notes, "No notifications.");
        // When empty, the list itself is hidden, not just left with zero rows.
        assertEquals(View.GONE, notes.findViewById(R.id.recycler_view).getVisibility());
    }
}
