/*
 * Checks the fans and followings screen against the backend: tab titles built from the count
 * endpoint, each list's rows compared with the fans and following endpoints, and follow, unfollow,
 * refusal and refresh behaviour. Rows are found by name and polled until their icon and follower
 * text match, because the lists load and change asynchronously. fanNotFollowed picks the fan a
 * test acts on, and the follow tests undo their follows by a second click or in a finally block.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The fans and followings tabs: counts in the titles, the two lists, follow and unfollow. */
public class FanActivityTest extends BackendTestCase {

    private static JSONArray fans() throws Exception {
        return get("/api/v1/user/get-all-fans/1/0/500").getJSONArray("data");
    }

    private static JSONArray following() throws Exception {
        return get("/api/v1/user/get-all-following/1/0/500").getJSONArray("data");
    }

    private static JSONObject counts() throws Exception {
        return get("/api/v1/user/get-fan-following-count/1");
    }

    /**
     * A linear scan that compares ids as strings; it returns false on an empty array.
     */
    private static boolean contains(JSONArray users, String id) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("user_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the tab's title, or null before that tab exists, so waitUntil can poll for it.
     */
    private static String tab(FanActivity screen, int position) {
        TabLayout.Tab tab = ((TabLayout) screen.findViewById(R.id.tabs_fan)).getTabAt(position);
        return tab == null ? null : String.valueOf(tab.getText());
    }

    /** The loaded rows of the list now shown under this id, or null while it is loading. */
    private static List<View> rows(FanActivity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // A missing list and a missing adapter both mean not loaded yet; a loaded empty list gives
        // an empty list, not null.
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(row(list, i));
        }
        return rows;
    }

    private static View rowNamed(FanActivity screen, int listId, String name) {
        List<View> rows = rows(screen, listId);
        // A null result counts as no rows, so callers can poll without their own null check.
        for (View row : rows == null ? new ArrayList<View>() : rows) {
            if (text(row, R.id.name).equals(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The lambda can only report true or false, so once it succeeds the row is looked up again to
     * be returned.
     */
    private static View waitForRow(FanActivity screen, int listId, String name, int icon, String followers) {
        waitUntil(() -> {
            View row = rowNamed(screen, listId, name);
            return row != null && icon(row, R.id.img_follow) == icon && text(row, R.id.followers).equals(followers);
        });
        return rowNamed(screen, listId, name);
    }

    @Test
    public void theTabsCountAndListFansAndFollowings() throws Exception {
        JSONObject counts = counts();
        JSONArray fans = fans();
        JSONArray following = following();
        FanActivity screen = start(FanActivity.class, null);
        waitUntil(() -> tab(screen, 1) != null);
        // The count endpoint's value is used as text, for example total_fans 3 must read "3 Fans".
        assertEquals(counts.getString("total_fans") + " Fans", tab(screen, 0));
        assertEquals(counts.getString("total_following") + " Followings", tab(screen, 1));

        int[] lists = {R.id.recyclerview_fans, R.id.recyclerview_following};
        JSONArray[] users = {fans, following};
        for (int l = 0; l < 2; l++) {
            int listId = lists[l];
            // Each list gets its own wait, because the two adapters can arrive at different times.
            waitUntil(() -> rows(screen, listId) != null);
            List<View> rows = rows(screen, listId);
            assertEquals(users[l].length(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                JSONObject user = users[l].getJSONObject(i);
                assertEquals(user.getString("name"), text(rows.get(i), R.id.name));
                assertEquals(user.getString("followers"), text(rows.get(i), R.id.followers));
                assertEquals(user.getBoolean("is_following") ? R.drawable.ic_fans_yellow : R.drawable.ic_fans_w, icon(rows.get(i), R.id.img_follow));
                assertEquals(user.getBoolean("is_verified_tick") ? View.VISIBLE : View.GONE,
                        rows.get(i).findViewById(R.id.icon_verified).getVisibility());
            }
        }
    }

    /** A fan the demo user does not follow back. */
    private static JSONObject fanNotFollowed(int skip) throws Exception {
        JSONArray fans = fans();
        for (int i = 0; i < fans.length(); i++) {
            if (!fans.getJSONObject(i).getBoolean("is_following") && skip-- == 0) {
                return fans.getJSONObject(i);
            }
        }
        throw new AssertionError("every fan is followed back");
    }

    @Test
    public void aFanIsFollowedBackAndUnfollowedFromTheFansTab() throws Exception {
        JSONObject fan = fanNotFollowed(0);
        String name = fan.getString("name");
        int followers = fan.getInt("followers");
        // The following count is read before the click, so the tab can be expected to go from,
        // say, 4 Followings to 5 and back.
        int followings = counts().getInt("total_following");
        FanActivity screen = start(FanActivity.class, null);
        View row = waitForRow(screen, R.id.recyclerview_fans, name, R.drawable.ic_fans_w, "" + followers);

        row.findViewById(R.id.img_follow).performClick();
        row = waitForRow(screen, R.id.recyclerview_fans, name, R.drawable.ic_fans_yellow, "" + (followers + 1));
        waitUntil(() -> ((followings + 1) + " Followings").equals(tab(screen, 1)));
        // The backend must list the fan as followed, not only the screen.
        assertTrue(contains(following(), fan.getString("user_id")));

        // The second click unfollows and leaves the backend as it was.
        row.findViewById(R.id.img_follow).performClick();
        waitForRow(screen, R.id.recyclerview_fans, name, R.drawable.ic_fans_w, "" + followers);
        waitUntil(() -> (followings + " Followings").equals(tab(screen, 1)));
        assertFalse(contains(following(), fan.getString("user_id")));
    }

    @Test
    public void unfollowingFromTheFollowingTabAsksFirstAndDropsTheRow() throws Exception {
        JSONArray fans = fans();
        JSONArray following = following();
        // Looks for someone followed who is not a fan; the loop keeps the last such user, and the
        // assertion below requires that one exists.
        JSONObject idol = null;
        for (int i = 0; i < following.length(); i++) {
            if (!contains(fans, following.getJSONObject(i).getString("user_id"))) {
                idol = following.getJSONObject(i);
            }
        }
        assertNotNull(idol);
        String name = idol.getString("name");
        FanActivity screen = start(FanActivity.class, null);
        waitUntil(() -> tab(screen, 1) != null);
        ((TabLayout) screen.findViewById(R.id.tabs_fan)).getTabAt(1).select();
        View row = waitForRow(screen, R.id.recyclerview_following, name, R.drawable.ic_fans_yellow, idol.getString("followers"));

        // In this tab the click asks for confirmation first, while in the fans tab it acts
        // directly.
        row.findViewById(R.id.img_follow).performClick();
        AlertDialog ask = (AlertDialog) latestDialog();
        assertEquals("Are you sure that you want to unfollow " + name + " ?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels: the dialog closes and the backend still lists the user.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !ask.isShowing());
        assertTrue(contains(following(), idol.getString("user_id")));

        row.findViewById(R.id.img_follow).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming lowers the count in the title by one, drops the row and keeps the Followings
        // tab selected.
        waitUntil(() -> ((following.length() - 1) + " Followings").equals(tab(screen, 1)));
        waitUntil(() -> rows(screen, R.id.recyclerview_following) != null
                && rows(screen, R.id.recyclerview_following).size() == following.length() - 1);
        assertEquals(null, rowNamed(screen, R.id.recyclerview_following, name));
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabs_fan)).getSelectedTabPosition());
        assertFalse(contains(following(), idol.getString("user_id")));
    }

    @Test
    public void aRefusedFollowIsToldAndChangesNothing() throws Exception {
        // Takes the second fan not followed back, so a different row from the other follow tests.
        JSONObject fan = fanNotFollowed(1);
        String name = fan.getString("name");
        FanActivity screen = start(FanActivity.class, null);
        View row = waitForRow(screen, R.id.recyclerview_fans, name, R.drawable.ic_fans_w, fan.getString("followers"));

        // Logs in as the fan, building the identification from a fixed prefix and the user id
        // padded to two digits; for example, id 7 gives 9000000007.
        String fanToken = api("POST", "/api/v1/user/login", null, new JSONObject()
                .put("identification", "90000000" + String.format("%02d", fan.getInt("user_id")))
                .put("password", DEMO_PASSWORD).put("device_id", "robolectric").put("device_type", "Android"))
                .getString("token");
        JSONObject block = new JSONObject().put("user_id", "1").put("account_type", "1");
        // The fan blocks user 1, so the follow from the screen is expected to be refused.
        api("POST", "/api/v1/user/block-unblock-user", fanToken, block);
        try {
            row.findViewById(R.id.img_follow).performClick();
            waitForToast("You cannot follow this user.");
            // A refused follow leaves the icon and the follower count as they were.
            assertEquals(R.drawable.ic_fans_w, icon(row, R.id.img_follow));
            assertEquals(fan.getString("followers"), text(row, R.id.followers));
        } finally {
            // Sending the same block call again toggles the block back, and a follow-unfollow call
            // is then sent as the fan with the same body.
            api("POST", "/api/v1/user/block-unblock-user", fanToken, block);
            api("POST", "/api/v1/user/follow-unfollow-user", fanToken, block);
        }
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() throws Exception {
        FanActivity screen = start(FanActivity.class, null);
        // Both lists must be loaded, so each pull is a reload that fails.
        waitUntil(() -> rows(screen, R.id.recyclerview_fans) != null && rows(screen, R.id.recyclerview_following) != null);
        breakNetwork();
        for (int list : new int[]{R.id.recyclerview_fans, R.id.recyclerview_following}) {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(list).getParent();
            // The baseline is taken per list, so each pull must add its own toast.
            int toasts = ShadowToast.shownToastCount();
            pull(swipe);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void aFollowAnsweredAfterARefreshMarksTheFanItNamed() throws Exception {
        JSONObject fan = fanNotFollowed(0);
        String name = fan.getString("name");
        int followers = fan.getInt("followers");
        FanActivity screen = start(FanActivity.class, null);
        View row = waitForRow(screen, R.id.recyclerview_fans, name, R.drawable.ic_fans_w, "" + followers);
        try {
            // The refresh answers first and replaces the row's holder while the follow is pending.
            pull((SwipeRefreshLayout) screen.findViewById(R.id.recyclerview_fans).getParent());
            // The click comes right after the pull, so the follow is still pending when the
            // refreshed rows replace the old ones.
            row.findViewById(R.id.img_follow).performClick();
            // The follow must show on the row of the named fan, wherever the refresh put it.
            waitForRow(screen, R.id.recyclerview_fans, name, R.drawable.ic_fans_yellow, "" + (followers + 1));
        } finally {
            // follow-unfollow toggles, so it is only called when the follow reached the backend;
            // otherwise it would follow the fan instead of undoing anything.
            if (contains(following(), fan.getString("user_id"))) {
                api("POST", "/api/v1/user/follow-unfollow-user", token(), new JSONObject().put("user_id", fan.getString("user_id")));
            }
        }
    }
}
