/*
 * Drives the entertainer list screen and its filter dialog against the test backend and compares
 * what they show with what the same backend returns. Each test first reads the expected data
 * through the inherited get helper (users, followings, categories, countries), then starts the
 * activity, waits for rows and compares text, icons and visibility row by row. The follow test
 * changes backend state and its second click undoes the first, so the two halves must run in that
 * order. The filter test captures the intent the dialog starts and then starts that intent itself,
 * so one test covers both the sending and the receiving screen.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The entertainers list: its rows, follow and unfollow from a row, and the filter dialog. */
public class EntertainerListActivityTest extends BackendTestCase {

    /**
     * The expected rows in backend order; listsEveryEntertainer compares them with the screen by
     * position, so that test relies on the screen keeping this order.
     */
    private static JSONArray entertainers() throws Exception {
        return get("/api/v1/user/get-all-users/1/0/100").getJSONArray("data");
    }

    /**
     * Asks the backend, not the screen, whether the id is followed: a linear scan of the data
     * array that returns false on an empty list or an absent id.
     */
    private static boolean followed(String userId) throws Exception {
        JSONArray following = get("/api/v1/user/get-all-following/1/0/500").getJSONArray("data");
        for (int i = 0; i < following.length(); i++) {
            if (following.getJSONObject(i).getString("user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first item whose field equals value, so a duplicate resolves to the
     * earliest one; a missing value fails the test here instead of handing back -1 for a caller to
     * use as a row position.
     */
    private static int positionOf(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return i;
            }
        }
        throw new AssertionError("no " + value);
    }

    /**
     * Starts the screen with no intent and blocks until the list holds the given number of rows,
     * so callers can read any row by position at once.
     */
    private static RecyclerView openList(int rows) {
        RecyclerView list = start(EntertainerListActivity.class, null).findViewById(R.id.entertainer_list_recyclerview);
        waitForRows(list, rows);
        return list;
    }

    /**
     * Renders the adapter's view for a position with no recycled view and reads its text child,
     * which gives an entry's label without selecting it.
     */
    private static String item(Spinner spinner, int position) {
        return text(spinner.getAdapter().getView(position, null, spinner), R.id.text);
    }

    /**
     * Scans labels in adapter order and returns the first match; an absent name fails the test.
     */
    private static int indexOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item(spinner, i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Picks a row as a user does: the spinner lays out and then tells its listener. */
    private static void select(Spinner spinner, String name) {
        // Idling the main looper runs the queued work now, so code after select already sees what
        // the listener did.
        spinner.setSelection(indexOf(spinner, name), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The category rows are the radio buttons themselves; the cast fails if a row layout ever
     * wraps them.
     */
    private static RadioButton radio(RecyclerView categories, int position) {
        return (RadioButton) row(categories, position);
    }

    @Test
    public void listsEveryEntertainer() throws Exception {
        JSONArray users = entertainers();
        RecyclerView list = openList(users.length());
        // The count is checked first, so a wrong length fails here and not inside the loop.
        assertEquals(users.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            View row = row(list, i);
            assertEquals(user.getString("name"), text(row, R.id.name));
            assertEquals(user.getString("categories"), text(row, R.id.categories));
            assertEquals(user.getString("about"), text(row, R.id.about));
            assertEquals(user.getString("followers"), text(row, R.id.followers));
            // is_following chooses the icon: yellow when followed, white otherwise.
            assertEquals(user.getBoolean("is_following") ? R.drawable.ic_fans_yellow : R.drawable.ic_fans_w, icon(row, R.id.img_follow));
            // A false verified flag must hide the tick with GONE, not INVISIBLE.
            assertEquals(user.getBoolean("is_verified_tick") ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.icon_verified).getVisibility());
        }
    }

    @Test
    public void followAndUnfollowFromARow() throws Exception {
        JSONArray users = entertainers();
        // Kabir Vasan must exist and must not be followed yet, as the assertFalse below checks,
        // because the arithmetic after it assumes that a follow adds one.
        int position = positionOf(users, "name", "Kabir Vasan");
        JSONObject kabir = users.getJSONObject(position);
        assertFalse(kabir.getBoolean("is_following"));
        int followers = kabir.getInt("followers");
        RecyclerView list = openList(users.length());

        // The follow answers asynchronously, so the test waits for the icon before reading the
        // count; for example, a row showing 12 must then show 13.
        row(list, position).findViewById(R.id.img_follow).performClick();
        waitUntil(() -> icon(row(list, position), R.id.img_follow) == R.drawable.ic_fans_yellow);
        assertEquals("" + (followers + 1), text(row(list, position), R.id.followers));
        // The backend is checked as well as the screen, so a change made only on screen would
        // fail.
        assertTrue(followed(kabir.getString("user_id")));

        // The second click undoes the first and leaves the backend as it was before the test.
        row(list, position).findViewById(R.id.img_follow).performClick();
        waitUntil(() -> icon(row(list, position), R.id.img_follow) == R.drawable.ic_fans_w);
        assertEquals("" + followers, text(row(list, position), R.id.followers));
        assertFalse(followed(kabir.getString("user_id")));
    }

    @Test
    public void theFilterOpensTheChosenCategoryCountryAndState() throws Exception {
        // Expected category labels and the country count are read before the screen opens.
        JSONArray names = get("/api/v1/user/get-selected-categories/1").getJSONArray("data");
        int countries = get("/api/v1/user/get-countries").getJSONArray("data").length();
        EntertainerListActivity screen = start(EntertainerListActivity.class, null);
        screen.findViewById(R.id.filter).performClick();
        Dialog filter = dialogWith(R.id.spinner_country);
        Spinner country = filter.findViewById(R.id.spinner_country);
        Spinner state = filter.findViewById(R.id.spinner_states);
        RecyclerView categories = filter.findViewById(R.id.recycler_view_checkbox);
        // The state list and the category list load asynchronously; Kerala being the selected
        // state marks the point where the saved choices have been applied.
        waitUntil(() -> state.getAdapter() != null && categories.getAdapter() != null
                && state.getSelectedItemPosition() >= 0 && "Kerala".equals(item(state, state.getSelectedItemPosition())));
        // The user's own country and state come preselected, and the first category.
        assertEquals(countries, country.getAdapter().getCount());
        assertEquals("India", item(country, country.getSelectedItemPosition()));
        assertEquals(names.length(), categories.getAdapter().getItemCount());
        for (int i = 0; i < names.length(); i++) {
            assertEquals(names.getJSONObject(i).getString("category_name"), radio(categories, i).getText().toString());
            // Exactly one radio button is checked, the one at position 0.
            assertEquals(i == 0, radio(categories, i).isChecked());
        }

        // Picking Singer clears the first row, so the list behaves as a single choice.
        radio(categories, positionOf(names, "category_name", "Singer")).performClick();
        assertFalse(radio(categories, 0).isChecked());
        // Changing the country reloads the states; California at position 0 shows that the new
        // list has arrived before New York is picked from it.
        select(country, "United States");
        waitUntil(() -> "California".equals(item(state, 0)));
        select(state, "New York");
        filter.findViewById(R.id.btnApply).performClick();
        // Apply starts another screen instead of filtering in place, and getNextStartedActivity
        // takes that intent off the queue.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilteredEntertainersActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Singer", opened.getStringExtra("category"));
        assertEquals("United States", opened.getStringExtra("country"));
        assertEquals("New York", opened.getStringExtra("state"));
        // Starting the captured intent checks the receiving side: the title adds an s to the
        // category and joins state and country with a comma and no space, and one entertainer is
        // expected to match.
        FilteredEntertainersActivity matches = start(FilteredEntertainersActivity.class, opened);
        assertEquals("Singers in New York,United States", text(matches, R.id.title_text));
        RecyclerView list = matches.findViewById(R.id.entertainer_list_recyclerview);
        waitForRows(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Emma Thornbury", text(row(list, 0), R.id.name));

        // A name with a slash stays one path segment: the search runs and finds no one.
        opened.putExtra("category", "Singer/Songwriter");
        // Reusing the intent keeps the country and state extras, so only the category differs.
        FilteredEntertainersActivity slashed = start(FilteredEntertainersActivity.class, opened);
        // The empty-result view appearing, rather than an error, shows that the search ran with
        // the slashed name.
        waitUntil(() -> slashed.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // The test expects Anchor in New York to match no one.
        radio(categories, positionOf(names, "category_name", "Anchor")).performClick();
        filter.findViewById(R.id.btnApply).performClick();
        FilteredEntertainersActivity none = start(FilteredEntertainersActivity.class, shadowOf(screen).getNextStartedActivity());
        View noData = none.findViewById(R.id.no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No entertainers found.", text(none, R.id.no_data));
        // With no results the list is hidden with GONE while the message shows.
        assertEquals(View.GONE, none.findViewById(R.id.entertainer_list_recyclerview).getVisibility());

        // Opened again, the filter checks the first category and sends that one.
        filter.findViewById(R.id.btnClose).performClick();
        screen.findViewById(R.id.filter).performClick();
        Dialog again = dialogWith(R.id.spinner_country);
        RecyclerView first = again.findViewById(R.id.recycler_view_checkbox);
        waitUntil(() -> first.getAdapter() != null);
        assertTrue(radio(first, 0).isChecked());
        again.findViewById(R.id.btnApply).performClick();
        // Actor is expected as the first category label, which also fixes the order the categories
        // endpoint must return.
        assertEquals("Actor", shadowOf(screen).getNextStartedActivity().getStringExtra("category"));
    }

    @Test
    public void withoutASavedStateACountryWithFewStatesOffersItsLast() throws Exception {
        // Blanking the saved state makes the dialog choose a state on its own.
        new PrefUtils(RuntimeEnvironment.getApplication()).updateState("");
        EntertainerListActivity screen = start(EntertainerListActivity.class, null);
        screen.findViewById(R.id.filter).performClick();
        Dialog filter = dialogWith(R.id.spinner_country);
        Spinner country = filter.findViewById(R.id.spinner_country);
        Spinner state = filter.findViewById(R.id.spinner_states);
        // With no saved state, India's preselected state is expected to be Himachal Pradesh.
        waitUntil(() -> state.getAdapter() != null && "Himachal Pradesh".equals(item(state, state.getSelectedItemPosition())));
        select(country, "Australia");
        // Six entries show that Australia's states have replaced India's before the selection is
        // read.
        waitUntil(() -> state.getAdapter().getCount() == 6);
        assertEquals("Western Australia", item(state, state.getSelectedItemPosition()));
        filter.findViewById(R.id.btnApply).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Both extras come from the spinners' current selections, including the state the user
        // never touched.
        assertEquals("Australia", opened.getStringExtra("country"));
        assertEquals("Western Australia", opened.getStringExtra("state"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        // The list loads while the network works; breakNetwork then makes the next request fail.
        RecyclerView list = openList(entertainers().length());
        breakNetwork();
        // Robolectric does not lay out views on its own, so the list is measured and laid out at
        // 1080 by 300 pixels to give scrollBy a laid-out list to act on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Toasts are counted from a baseline because earlier toasts are counted too.
        int shown = ShadowToast.shownToastCount();
        list.scrollBy(0, 10);
        waitUntil(() -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals("Error : network error", ShadowToast.getTextOfLatestToast());
        // A second scroll must raise a second error toast, which shows the failed page is
        // requested again instead of being treated as loaded.
        list.scrollBy(0, 10);
        waitUntil(() -> ShadowToast.shownToastCount() == shown + 2);
    }
}
