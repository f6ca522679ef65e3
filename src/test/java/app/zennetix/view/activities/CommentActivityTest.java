/*
 * Tests for the comments screen, run against a backend. Each test finds a post by the start of its
 * description, opens the screen with that post's id and owner id, and then finds rows by the
 * comment text they show. A row's popup menu is reached by clicking its menu view, idling the main
 * looper and searching every window root for a list that holds the wanted title. Assertions check
 * both the screen (title count, visibility of the reply button and the menu) and the comments the
 * server has stored, read back through direct API calls. Loading is asynchronous, so most checks
 * poll with waitUntil.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reading, writing, replying to, editing and deleting comments, and @mention suggestions. */
public class CommentActivityTest extends BackendTestCase {

    /** The id and owner of the post whose description starts with this text. */
    private static String[] post(String description) throws Exception {
        // Reads one trending page and scans it in order. The first post that matches the prefix
        // and is not a reshare wins, so a reshared copy with the same text is skipped.
        JSONArray posts = get("/api/v1/post/trending/1/0/100").getJSONArray("data");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i);
            if (p.optString("post_description").startsWith(description) && !p.optBoolean("is_reshared")) {
                return new String[]{p.getString("post_id"), p.getString("user_id")};
            }
        }
        // If no post matches, the test fails here with the prefix in the message, instead of
        // handing null to later steps.
        throw new AssertionError("no post " + description);
    }

    /** The comments screen as the post screens open it: the post id and its owner's id. */
    private static CommentActivity comments(String[] post) {
        // The extras postId and userId are the ones the post screen puts on its own intent; the
        // first test checks this by replaying that intent.
        return start(CommentActivity.class, new Intent().putExtra("postId", post[0]).putExtra("userId", post[1]));
    }

    private static TextView title(CommentActivity screen) {
        return screen.findViewById(R.id.title_text);
    }

    private static RecyclerView list(CommentActivity screen) {
        return screen.findViewById(R.id.commentview_recyclerview);
    }

    /** The row showing this comment, or null. */
    private static View rowOf(CommentActivity screen, String comment) {
        // Walks adapter positions from 0 to the item count and compares the written_comment text
        // exactly. Before the adapter is set the loop does not run, so the result is null. If two
        // comments have the same text, the earlier row is returned.
        RecyclerView list = list(screen);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (comment.contentEquals(((TextView) r.findViewById(R.id.written_comment)).getText())) {
                return r;
            }
        }
        return null;
    }

    private static View waitForRow(CommentActivity screen, String comment) {
        // The row is looked up again after the wait because the lambda only reports a boolean, and
        // rows can be rebound between polls.
        waitUntil(() -> rowOf(screen, comment) != null);
        return rowOf(screen, comment);
    }

    /** Opens the row's popup menu and picks the item with this title. */
    private static void pick(View row, String item) {
        // Checks that the menu button is visible first, so a hidden menu fails with a visibility
        // assertion rather than a click on a gone view.
        visible(true, row.findViewById(R.id.popUpMenu));
        row.findViewById(R.id.popUpMenu).performClick();
        // Idling lets the popup window attach before the window views are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first ListView under each window root is searched. An item matches when its
        // String.valueOf equals the title, and it is clicked with a null view and i as both
        // position and id.
        for (View root : WindowInspector.getGlobalWindowViews()) {
            ListView menu = findList(root);
            ListAdapter items = menu == null ? null : menu.getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                if (item.equals(String.valueOf(items.getItem(i)))) {
                    menu.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Depth-first search in child order; it returns the first ListView found, or null for a leaf
     * that is not one.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void visible(boolean shown, View view) {
        // Hidden means GONE here; an INVISIBLE view fails this check.
        assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
    }

    @Test
    public void thePostScreenOpensItsCommentsOrSaysThereAreNone() throws Exception {
        String[] post = post("Why do we say");
        ShowTextPostActivity postScreen = start(ShowTextPostActivity.class,
                new Intent().putExtra("postId", post[0]).putExtra("userId", post[1]));
        postScreen.findViewById(R.id.layoutComment).performClick();
        // Replays the intent the post screen actually started, so the comments screen gets exactly
        // its extras.
        CommentActivity screen = start(CommentActivity.class, shadowOf(postScreen).getNextStartedActivity());
        View row = waitForRow(screen, "Too real.");
        // The title is singular for one comment, and plural for zero ("0 Comments" below).
        assertEquals("1 Comment", title(screen).getText().toString());
        assertEquals("Aarav Mehta", ((TextView) row.findViewById(R.id.comment_user_name)).getText().toString());
        // Someone else's post and comment: no reply button, no menu.
        visible(false, row.findViewById(R.id.lbl_reply));
        visible(false, row.findViewById(R.id.popUpMenu));

        CommentActivity none = comments(post("Rain writes poems"));
        TextView noPost = none.findViewById(R.id.no_post);
        // The empty text is set after the load answers, so it is polled for rather than read at
        // once.
        waitUntil(() -> "No comments yet.".contentEquals(noPost.getText()));
        visible(true, noPost);
        assertEquals("0 Comments", title(none).getText().toString());
    }

    @Test
    public void aWrittenCommentAppearsAndCounts() throws Exception {
        String[] post = post("Who is coming to the Kochi");
        CommentActivity screen = comments(post);
        TextView noPost = screen.findViewById(R.id.no_post);
        // Waits for the empty state so the first load has finished before the box is used.
        waitUntil(() -> noPost.getVisibility() == View.VISIBLE);
        AutoCompleteTextView box = screen.findViewById(R.id.edit_write_comment_new);
        screen.findViewById(R.id.send_comment_img_new).performClick();
        // With an empty box the toast is checked immediately, which shows the check runs on the
        // phone without a server call.
        assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());

        box.setText("Count me in!");
        screen.findViewById(R.id.send_comment_img_new).performClick();
        View row = waitForRow(screen, "Count me in!");
        assertEquals("1 Comment", title(screen).getText().toString());
        assertEquals("Demo User", ((TextView) row.findViewById(R.id.comment_user_name)).getText().toString());
        // After a successful send the box is cleared.
        assertEquals("", box.getText().toString());
        // The post had no comments before, so the first stored comment must be the one just sent.
        assertEquals("Count me in!", get("/api/v1/post/get-post-comments/" + post[0] + "/0/100")
                .getJSONArray("data").getJSONObject(0).getString("description"));
    }

    @Test
    public void thePostOwnerRepliesOnceUnderAComment() throws Exception {
        CommentActivity screen = comments(post("Hello Zennetix!"));
        View replied = waitForRow(screen, "Welcome aboard!");
        // An existing reply is shown under its comment and the reply button is hidden, so a
        // comment takes one reply.
        visible(true, replied.findViewById(R.id.lay_reply));
        visible(false, replied.findViewById(R.id.lbl_reply));
        assertEquals("Thank you Aarav!", ((TextView) replied.findViewById(R.id.reply_txt)).getText().toString());

        View row = rowOf(screen, "Great to see you here.");
        visible(false, row.findViewById(R.id.lay_reply));
        visible(true, row.findViewById(R.id.lbl_reply));
        row.findViewById(R.id.lbl_reply).performClick();
        // The reply dialog uses the same layout as the edit dialog, told apart only by its header.
        Dialog dialog = latestDialog();
        assertEquals("Add Reply", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        ((TextView) dialog.findViewById(R.id.edit_update_comment)).setText("Thanks Rohan!");
        dialog.findViewById(R.id.btn_update_comment).performClick();
        waitUntil(() -> !dialog.isShowing());

        // The row is looked up again on each poll because the list rebinds once the reply is
        // saved.
        waitUntil(() -> rowOf(screen, "Great to see you here.").findViewById(R.id.lay_reply).getVisibility() == View.VISIBLE);
        row = rowOf(screen, "Great to see you here.");
        assertEquals("Thanks Rohan!", ((TextView) row.findViewById(R.id.reply_txt)).getText().toString());
        // Once replied, the button is gone, so the owner cannot reply twice.
        visible(false, row.findViewById(R.id.lbl_reply));
    }

    @Test
    public void myOwnCommentIsEditedThenDeleted() throws Exception {
        String[] post = post("A scene from my upcoming film");
        CommentActivity screen = comments(post);
        View others = waitForRow(screen, "Proud of this scene.");
        // Another user's comment in the same list has no menu.
        visible(false, others.findViewById(R.id.popUpMenu));

        pick(rowOf(screen, "Can't wait for this film!"), "Edit");
        Dialog edit = latestDialog();
        assertEquals("Edit Comment", ((TextView) edit.findViewById(R.id.header)).getText().toString());
        TextView text = edit.findViewById(R.id.edit_update_comment);
        assertEquals("Can't wait for this film!", text.getText().toString());
        text.setText("Booked tickets already!");
        edit.findViewById(R.id.btn_update_comment).performClick();
        View edited = waitForRow(screen, "Booked tickets already!");
        // The old text is gone, so the edit replaced the comment rather than adding one.
        assertNull(rowOf(screen, "Can't wait for this film!"));

        pick(edited, "Delete");
        // Deletion is awaited through the title falling from two comments to one.
        waitUntil(() -> "1 Comment".contentEquals(title(screen).getText()));
        assertNull(rowOf(screen, "Booked tickets already!"));
        JSONArray left = get("/api/v1/post/get-post-comments/" + post[0] + "/0/100").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("Proud of this scene.", left.getJSONObject(0).getString("description"));
    }

    @Test
    public void typingAMentionSuggestsMatchingUsernames() throws Exception {
        CommentActivity screen = comments(post("Rain writes poems"));
        waitUntil(() -> screen.findViewById(R.id.no_post).getVisibility() == View.VISIBLE);
        AutoCompleteTextView box = screen.findViewById(R.id.edit_write_comment_new);
        // Sets the text, moves the cursor to the end, then inserts one letter as a separate edit
        // so the change is seen as typing at the cursor; the token under the cursor becomes
        // "@pri".
        box.setText("Loved it @pr");
        box.setSelection(box.length());
        box.getText().insert(box.length(), "i");
        // Suggestions come from the server, so the adapter appears only later.
        waitUntil(() -> box.getAdapter() != null);
        assertEquals(1, box.getAdapter().getCount());
        assertEquals("priyasings", box.getAdapter().getItem(0));

        // A pick replaces the mention under the cursor and keeps the words after it and every
        // earlier mention, ten of them here.
        pickAMentionAmongOthers(box);
        assertEquals("@a @b @c @d @e @f @g @h @i @j hi @ananyamodel and more", box.getText().toString());
    }

    @Test
    public void aMentionedNameWithADotOrDashOpensThatProfile() throws Exception {
        // Logs in as a second account, then gives it a username containing a dot and a dash.
        JSONObject vikram = api("POST", "/api/v1/user/login", null, new JSONObject().put("identification", "9000000008")
                .put("password", DEMO_PASSWORD));
        api("POST", "/api/v1/user/update-profile", vikram.getString("token"), new JSONObject().put("user_name", "vikram.writes-poems"));
        String[] post = post("Hello Zennetix!");
        // The comment mentioning that name is posted through the API with the demo user's token.
        api("POST", "/api/v1/post/comment-on-post", token(), new JSONObject().put("post_id", post[0])
                .put("description", "Read @vikram.writes-poems."));
        CommentActivity screen = comments(post);
        // Taps the link text for the full name, so the dot and dash must be part of one link,
        // while the final period is not.
        PostScreensTest.tapLink(waitForRow(screen, "Read @vikram.writes-poems.").findViewById(R.id.written_comment), "@vikram.writes-poems");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The profile opened must carry the id from the second account's login response.
        assertOpens(UserProfileActivity.class, "userId", vikram.getJSONObject("data").getString("id"), shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void refusalsFromTheServerAreShown() throws Exception {
        // A post id that does not exist makes the server refuse the load with a toast.
        comments(new String[]{"999999", "1"});
        waitForToast("Post not found.");

        // A reply is not checked on the phone; the server wants one.
        CommentActivity mine = comments(post("Behind the scenes at our band"));
        waitForRow(mine, "Looks like fun. Which song? #music").findViewById(R.id.lbl_reply).performClick();
        Dialog reply = latestDialog();
        // The reply is sent empty; the refusal comes from the server as a toast, and the dialog
        // stays open.
        reply.findViewById(R.id.btn_update_comment).performClick();
        waitForToast("Please enter your reply.");
        assertTrue(reply.isShowing());

        // Nor is an edited comment.
        CommentActivity other = comments(post("My new single is live"));
        // The demo user's comment on another user's post is emptied in the edit dialog and sent.
        pick(waitForRow(other, "On repeat all day."), "Edit");
        Dialog edit = latestDialog();
        ((TextView) edit.findViewById(R.id.edit_update_comment)).setText("");
        edit.findViewById(R.id.btn_update_comment).performClick();
        waitForToast("Please enter comment");
        assertTrue(edit.isShowing());
    }
}
