/*
 * Drives each action a user can take on a feed row through the running MainActivity, then checks
 * both the row on screen and what the backend stored for the post or user. Each test first reads
 * the feed with items(), whose order matches the adapter's, so a position found in the JSON can be
 * passed to rowAt() on the feed returned by feed(). A click can rebind a row, so later checks
 * fetch the row again with rowAt() instead of reusing the first View. Menu actions go through
 * menu(), which opens the row's options and picks one, and dialogText() reads the text of the
 * dialog that opens next.
 */
package app.zennetix.view.fragments;

import static app.zennetix.view.fragments.FeedTest.TIMELINE;
import static app.zennetix.view.fragments.FeedTest.TRENDING;
import static app.zennetix.view.fragments.FeedTest.feed;
import static app.zennetix.view.fragments.FeedTest.items;
import static app.zennetix.view.fragments.FeedTest.rowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.view.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What a user does from a feed row: like, see likers, follow, edit, delete, reshare and report. */
public class FeedActionsTest extends BackendTestCase {

    /**
     * Fetches the post by id from the backend and returns the first object of its data array, so
     * assertions check what was saved, not only what the row shows.
     */
    private static JSONObject stored(String postId) throws Exception {
        return get("/api/v1/post/get-post-by-id/" + postId).getJSONArray("data").getJSONObject(0);
    }

    /** Taps the row's more button and then this choice of the menu; returns the dialog that follows. */
    private static Dialog menu(View row, int choice) {
        row.findViewById(R.id.more).performClick();
        // The first latestDialog() is the options menu opened by the more button; the choice is
        // expected to open a new dialog, which the second call returns.
        latestDialog().findViewById(choice).performClick();
        return latestDialog();
    }

    /**
     * The cast is unchecked, so the id must name a TextView in this dialog; an id the dialog lacks
     * gives null and fails with a NullPointerException.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndUnlikeMoveTheIconAndCount() throws Exception {
        // The position comes from the backend's trending order, and the same number is used as the
        // adapter position below.
        JSONArray items = items(TRENDING);
        int position = indexOf(items, "post_title", "Monsoon shoot");
        String id = items.getJSONObject(position).getString("post_id");
        RecyclerView list = feed(start(MainActivity.class, null), TRENDING);
        View row = rowAt(list, position);
        // Starting state: the post has two likes, none by this user, so the white icon shows.
        assertEquals("2 Hits", text(row, R.id.count_likes_images));
        assertEquals(R.drawable.ic_icon_like_white, icon(row, R.id.image_likeunlike));

        // The like goes out asynchronously, so waitUntil polls a freshly fetched row until the
        // count moves from 2 to 3 rather than reading the old View.
        row.findViewById(R.id.image_likeunlike).performClick();
        waitUntil(() -> "3 Hits".equals(text(rowAt(list, position), R.id.count_likes_images)));
        assertEquals(R.drawable.ic_icon_like_gold, icon(rowAt(list, position), R.id.image_likeunlike));
        assertTrue(stored(id).getBoolean("is_liked"));

        // A second tap toggles back; checking the stored count as well as the row shows the unlike
        // reached the backend.
        rowAt(list, position).findViewById(R.id.image_likeunlike).performClick();
        waitUntil(() -> "2 Hits".equals(text(rowAt(list, position), R.id.count_likes_images)));
        assertEquals(R.drawable.ic_icon_like_white, icon(rowAt(list, position), R.id.image_likeunlike));
        assertEquals("2", stored(id).getString("post_like_count"));
    }

    @Test
    public void hitCountOpensTheLikersSheet() throws Exception {
        JSONArray items = items(TRENDING);
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TRENDING);
        // This row's count sits in count_likes_videos, while the image row below uses
        // count_likes_images, so the id to tap depends on the row's media type.
        rowAt(list, indexOf(items, "post_title", "Kathak fusion")).findViewById(R.id.count_likes_videos).performClick();
        // The sheet appears only after a reply, so the test waits until the latest dialog is one
        // that contains the likers count view.
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.show_likes_count) != null);
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("3 Hits", dialogText(sheet, R.id.show_likes_count));
        RecyclerView likers = sheet.findViewById(R.id.show_likes_count_recycler);
        // The list fills asynchronously; waiting for three rows matches the count shown in the
        // sheet's header.
        waitForRows(likers, 3);
        assertEquals("Ananya Rao", text(row(likers, 0), R.id.liked_media_username));
        // Closing must dismiss the sheet itself, not just hide its contents.
        sheet.findViewById(R.id.like_close_dialog).performClick();
        assertFalse(sheet.isShowing());

        // With no likes no sheet opens, and the only feedback is this toast.
        rowAt(list, indexOf(items, "post_title", "Studio")).findViewById(R.id.count_likes_images).performClick();
        waitForToast("No Hits Yet!!");
    }

    @Test
    public void followFromARowHidesTheButton() throws Exception {
        JSONArray items = items(TRENDING);
        int position = indexOf(items, "post_description", "Rain writes poems");
        RecyclerView list = feed(start(MainActivity.class, null), TRENDING);
        View follow = rowAt(list, position).findViewById(R.id.followbtn_image);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("Follow", ((TextView) follow).getText().toString());

        // The tap first changes the label to Following and then hides the button, so the test
        // waits for the text and only afterwards checks visibility.
        follow.performClick();
        waitUntil(() -> "Following".contentEquals(((TextView) rowAt(list, position).findViewById(R.id.followbtn_image)).getText()));
        assertEquals(View.GONE, rowAt(list, position).findViewById(R.id.followbtn_image).getVisibility());
        // Reads the profile at this path back from the backend to confirm the follow was saved,
        // not only shown.
        assertTrue(get("/api/v1/user/get-user-profile/1/8").getJSONObject("data").getBoolean("is_following"));
    }

    @Test
    public void followNeedsFiveFollowingsAndTurnsBackToTheTimeline() throws Exception {
        logInAs("9000000004"); // follows 3
        JSONArray items = items(TRENDING);
        int position = indexOf(items, "post_description", "Why do we say");
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TRENDING);
        View follow = rowAt(list, position).findViewById(R.id.followbtn_image);
        assertEquals(View.VISIBLE, follow.getVisibility());

        // For a user below five followings the tap shows this toast, turns the home pager to the
        // timeline tab and leaves the follow button visible.
        follow.performClick();
        waitForToast("Complete your profile first to follow entertainers");
        assertEquals(TIMELINE, home.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The backend still reports no follow, so the refused tap changed nothing there.
        assertFalse(get("/api/v1/user/get-user-profile/1/5").getJSONObject("data").getBoolean("is_following"));
    }

    @Test
    public void ownerEditsTheDescriptionFromTheRow() throws Exception {
        JSONArray items = items(TIMELINE);
        int position = indexOf(items, "post_title", "My first cover");
        String id = items.getJSONObject(position).getString("post_id");
        RecyclerView list = feed(start(MainActivity.class, null), TIMELINE);
        // The edit dialog opens prefilled with the description the backend returned for this row.
        Dialog edit = menu(rowAt(list, position), R.id.edit);
        AutoCompleteTextView description = edit.findViewById(R.id.et_desc);
        assertEquals(items.getJSONObject(position).getString("post_description"), description.getText().toString());

        // A picked mention replaces the one under the cursor; the words after it and ten earlier mentions stay.
        pickAMentionAmongOthers(description);
        assertEquals("@a @b @c @d @e @f @g @h @i @j hi @ananyamodel and more", description.getText().toString());

        // setText replaces the whole field, so none of the mention text above reaches the saved
        // description.
        description.setText("Second take of my acoustic cover");
        // After a successful update the dialog closes, and both the backend and the row's
        // media_name_text show the new text without a reload of the feed.
        edit.findViewById(R.id.update).performClick();
        waitForToast("Post updated successfully");
        assertFalse(edit.isShowing());
        assertEquals("Second take of my acoustic cover", stored(id).getString("post_description"));
        assertEquals("Second take of my acoustic cover", text(rowAt(list, position), R.id.media_name_text));
    }

    @Test
    public void ownerDeletesAPostFromTheRowAfterConfirming() throws Exception {
        // A new text post owned by the logged-in user is created for this test; its id is what
        // locates the row to delete.
        String id = api("POST", "/api/v1/post/create-post-v2", token(), new JSONObject().put("media_type", "TEXT")
                .put("title", "").put("description", "Soundcheck at six")).getJSONObject("data").getString("post_id");
        JSONArray items = items(TIMELINE);
        // items is read after the post is created, so its length and this position include the new
        // post.
        int position = indexOf(items, "post_id", id);
        RecyclerView list = feed(start(MainActivity.class, null), TIMELINE);
        Dialog confirm = menu(rowAt(list, position), R.id.delete);
        assertEquals("Delete this post?", dialogText(confirm, R.id.title));
        assertEquals("Are you sure you want to delete this post?", dialogText(confirm, R.id.txt));
        assertEquals("Delete", dialogText(confirm, R.id.yes));

        confirm.findViewById(R.id.yes).performClick();
        waitForToast("Post deleted successfully");
        // The adapter removes the row in place, leaving one item fewer than the list read before
        // the delete.
        assertEquals(items.length() - 1, list.getAdapter().getItemCount());
        // The row now at this position holds a different post.
        assertFalse("Soundcheck at six".equals(text(rowAt(list, position), R.id.media_desc_text)));
        assertEquals("Post not found.", get("/api/v1/post/get-post-by-id/" + id).getString("message"));
    }

    @Test
    public void resharingAnotherUsersPostAsksFirst() throws Exception {
        JSONArray items = items(TRENDING);
        int position = indexOf(items, "post_title", "Dhol beat 3");
        String id = items.getJSONObject(position).getString("post_id");
        RecyclerView list = feed(start(MainActivity.class, null), TRENDING);
        Dialog confirm = menu(rowAt(list, position), R.id.reshare);
        assertEquals("Share", dialogText(confirm, R.id.title));
        assertEquals("Do you want to share this post on your network?", dialogText(confirm, R.id.txt));

        confirm.findViewById(R.id.yes).performClick();
        waitForToast("Post shared on your network");
        assertFalse(confirm.isShowing());
        // The reshare shows up in the timeline as an item whose original_post_id is the shared
        // post's id and whose user_id is "1"; items(TIMELINE) is read twice, once to search and
        // once to fetch the match.
        assertEquals("1", items(TIMELINE).getJSONObject(indexOf(items(TIMELINE), "original_post_id", id)).getString("user_id"));
    }

    @Test
    public void sharingATextPostSendsItsLink() throws Exception {
        JSONArray items = items(TRENDING);
        JSONObject post = items.getJSONObject(indexOf(items, "post_description", "Rain writes poems"));
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TRENDING);
        menu(rowAt(list, indexOf(items, "post_id", post.getString("post_id"))), R.id.share_to);
        // The share choice starts a chooser; the plain-text send intent is wrapped in its
        // EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text ends in a share path built from the post id and the type TEXT.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/" + post.getString("post_id") + "_TEXT_8"));
    }

    @Test
    public void reportingAnotherUsersPostNeedsAnIssue() throws Exception {
        JSONArray items = items(TRENDING);
        RecyclerView list = feed(start(MainActivity.class, null), TRENDING);
        Dialog form = menu(rowAt(list, indexOf(items, "post_title", "Goa locations")), R.id.report);
        // An empty issue is refused at once with a toast, so the latest toast can be read without
        // waiting and the form stays open.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please type your issue.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.et_issue)).setText("Wrong location tagged");
        // With text in the issue field the report is sent, and the form closes once the thank-you
        // toast shows.
        form.findViewById(R.id.submit).performClick();
        waitForToast("Thank you for reporting. Our team will review this post.");
        assertFalse(form.isShowing());
    }
}
