/*
 * Drives the post detail screens through the actions a user can take on a post: liking, editing
 * the description with @-mention suggestions, deleting, resharing, sharing and reporting. Posts
 * are found and opened with PostScreensTest's helpers, and stored reads a post back from the API,
 * so each change is checked both on screen and on the backend. Several tests loop over every post
 * screen type to hold them all to the same behaviour. logInAs switches accounts where a post
 * belongs to someone else.
 */
package app.zennetix.view.activities;

import static app.zennetix.view.activities.PostScreensTest.next;
import static app.zennetix.view.activities.PostScreensTest.open;
import static app.zennetix.view.activities.PostScreensTest.post;
import static app.zennetix.view.activities.PostScreensTest.tapLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** What a user does to a post: like, edit, delete, reshare, share and report. */
public class PostActionsTest extends BackendTestCase {

    private static JSONObject stored(String postId) throws Exception {
        // Returns the whole response, not just data, so callers can also read the error flag and
        // message for a deleted post.
        return get("/api/v1/post/get-post-by-id/" + postId);
    }

    @Test
    public void likeAndUnlikeMoveTheIconAndCount() throws Exception {
        JSONObject post = post("Kathak fusion");
        String id = post.getString("post_id");
        ShowNormalVideoActivity screen = open(ShowNormalVideoActivity.class, post);
        // This post starts liked with three hits, so the first click is an unlike.
        assertEquals("3 Hits", text(screen, R.id.count_likes));
        assertEquals(R.drawable.ic_icon_like_gold, icon(screen, R.id.likeunlike));

        screen.findViewById(R.id.likeunlike).performClick();
        // The count changes only after the call returns, so the test waits instead of reading at
        // once. The stored count then confirms the backend changed too.
        waitUntil(() -> "2 Hits".equals(text(screen, R.id.count_likes)));
        assertEquals(R.drawable.ic_icon_like_white, icon(screen, R.id.likeunlike));
        assertEquals("2", stored(id).getJSONArray("data").getJSONObject(0).getString("post_like_count"));

        screen.findViewById(R.id.likeunlike).performClick();
        waitUntil(() -> "3 Hits".equals(text(screen, R.id.count_likes)));
        assertEquals(R.drawable.ic_icon_like_gold, icon(screen, R.id.likeunlike));
        // Liking again must restore both the count and the backend's is_liked flag.
        assertTrue(stored(id).getJSONArray("data").getJSONObject(0).getBoolean("is_liked"));
    }

    @Test
    public void likingLeavesThePlayingTrackAlone() throws Exception {
        ShowAudioActivity mp3 = open(ShowAudioActivity.class, post("Blue in green"));
        // Advances the main looper three seconds so playback has moved before the like.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String played = text(mp3, R.id.time_elapsed), hits = text(mp3, R.id.count_likes);
        mp3.findViewById(R.id.likeunlike).performClick();
        waitUntil(() -> !hits.equals(text(mp3, R.id.count_likes)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The elapsed time must not step back after liking, which shows the like didn't restart
        // the player.
        assertTrue(text(mp3, R.id.time_elapsed).compareTo(played) >= 0);

        ShowSoundCloudAudioActivity soundCloud = open(ShowSoundCloudAudioActivity.class, post("Punjab nights"));
        // The widget's last load is captured before liking. assertSame afterwards shows the
        // WebView wasn't reloaded by the count update.
        ShadowWebView.LoadData widget = shadowOf((WebView) soundCloud.findViewById(R.id.audio_show_viewd)).getLastLoadData();
        String count = text(soundCloud, R.id.count_likes);
        soundCloud.findViewById(R.id.likeunlike).performClick();
        waitUntil(() -> !count.equals(text(soundCloud, R.id.count_likes)));
        assertSame(widget, shadowOf((WebView) soundCloud.findViewById(R.id.audio_show_viewd)).getLastLoadData());
    }

    private static Dialog editDialog(ShowFullImageActivity screen) {
        // The edit dialog is the newest dialog right after the click.
        screen.findViewById(R.id.edit).performClick();
        return latestDialog();
    }

    @Test
    public void ownerEditsTheDescriptionWithMentionSuggestions() throws Exception {
        JSONObject post = post("Rehearsal day");
        ShowFullImageActivity screen = open(ShowFullImageActivity.class, post);
        Dialog edit = editDialog(screen);
        AutoCompleteTextView description = edit.findViewById(R.id.et_desc);
        assertEquals(post.getString("post_description"), description.getText().toString());

        // The text is set, then one character is appended at the cursor, so the field sees it as
        // typing and looks up suggestions for the word after @.
        description.setText("Gig on Friday, thanks @pr");
        description.setSelection(description.length());
        description.getText().append("i");
        // Suggestions arrive asynchronously, so the test waits for both an adapter and a showing
        // popup.
        waitUntil(() -> description.getAdapter() != null && description.isPopupShowing());
        assertEquals("priyasings", description.getAdapter().getItem(0));
        description.setListSelection(0);
        // Completion replaces only the partial mention with the picked name.
        description.performCompletion();
        assertEquals("Gig on Friday, thanks @priyasings", description.getText().toString());

        edit.findViewById(R.id.update).performClick();
        waitForToast("Post updated successfully");
        assertEquals("Gig on Friday, thanks @priyasings", text(screen, R.id.image_desc));
        assertEquals("Gig on Friday, thanks @priyasings",
                stored(post.getString("post_id")).getJSONArray("data").getJSONObject(0).getString("post_description"));

        // The saved mention becomes a link that opens the mentioned user's profile by id.
        tapLink(screen.findViewById(R.id.image_desc), "@priyasings");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertOpens(UserProfileActivity.class, "userId", "3", next(screen));

        Dialog empty = editDialog(screen);
        assertEquals("Gig on Friday, thanks @priyasings", ((EditText) empty.findViewById(R.id.et_desc)).getText().toString());
        ((EditText) empty.findViewById(R.id.et_desc)).setText("");
        // Clearing toasts makes waitForToast see the new message rather than the earlier identical
        // one.
        ShadowToast.reset();
        empty.findViewById(R.id.update).performClick();
        waitForToast("Post updated successfully");
        // An empty description hides its view instead of showing a blank line.
        assertEquals(View.GONE, screen.findViewById(R.id.image_desc).getVisibility());
    }

    @Test
    public void aPickedMentionKeepsTheRestOfTheDescription() throws Exception {
        // screens and posts are parallel: each screen type is opened on the matching post title.
        Class<?>[] screens = {ShowTextPostActivity.class, ShowFullImageActivity.class, ShowSoundCloudAudioActivity.class,
            ShowAudioActivity.class, ShowNormalVideoActivity.class};
        String[] posts = {"Hello Zennetix", "Rehearsal day", "Neela Raave", "Acoustic evening", "Kathak fusion"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) screens[i];
            open(screen, post(posts[i])).findViewById(R.id.edit).performClick();
            AutoCompleteTextView description = dialogWith(R.id.et_desc).findViewById(R.id.et_desc);
            // The mention under the cursor is replaced; the words after it and ten earlier mentions stay.
            pickAMentionAmongOthers(description);
            // The simple name is the assertion message, so a failure names the screen.
            assertEquals(screens[i].getSimpleName(), "@a @b @c @d @e @f @g @h @i @j hi @ananyamodel and more",
                    description.getText().toString());
        }
    }

    @Test
    public void anEditedDescriptionKeepsItsLinksAndIsWhereTheNextEditStarts() throws Exception {
        // Each row holds the screen class, the post title, the id of the view showing the
        // description, and the phone number to log in with before opening.
        Object[][] screens = {{ShowTextPostActivity.class, "Hello Zennetix", R.id.text_post, DEMO_PHONE},
            {ShowNormalVideoActivity.class, "Scene 42", R.id.media_desc, "9000000002"},
            {ShowSoundCloudAudioActivity.class, "Neela Raave", R.id.media_desc, "9000000003"},
            {ShowAudioActivity.class, "Acoustic evening", R.id.media_desc, "9000000003"}};
        for (Object[] owner : screens) {
            logInAs((String) owner[3]);
            JSONObject post = post((String) owner[1]);
            @SuppressWarnings("unchecked") Activity screen = open((Class<Activity>) owner[0], post);
            // Appending a hashtag gives a fresh link to tap once saved.
            String edited = post.getString("post_description") + " #encore";
            screen.findViewById(R.id.edit).performClick();
            Dialog edit = latestDialog();
            ((EditText) edit.findViewById(R.id.et_desc)).setText(edited);
            // Clearing toasts first means the wait below matches this edit's toast, not the
            // previous loop's.
            ShadowToast.reset();
            edit.findViewById(R.id.update).performClick();
            waitForToast("Post updated successfully");

            // The tag in the saved text must link to the hashtag screen, passed without its #.
            tapLink(screen.findViewById((Integer) owner[2]), "#encore");
            assertOpens(HashtagsActivity.class, "hashtag", "encore", next(screen));
            screen.findViewById(R.id.edit).performClick();
            // Reopening edit must start from the saved text.
            assertEquals(edited, ((EditText) latestDialog().findViewById(R.id.et_desc)).getText().toString());
        }
    }

    @Test
    public void ownerDeletesATextPostAfterConfirming() throws Exception {
        // A fresh text post is created through the API, so deleting it leaves the shared posts
        // alone. Its id is kept to check the backend afterwards.
        String id = api("POST", "/api/v1/post/create-post-v2", token(), new JSONObject().put("media_type", "TEXT")
                .put("title", "").put("description", "Soundcheck at six")).getJSONObject("data").getString("post_id");
        ShowTextPostActivity screen = open(ShowTextPostActivity.class, post("Soundcheck at six"));
        screen.findViewById(R.id.delete_post).performClick();
        Dialog confirm = latestDialog();
        assertEquals("Delete this post?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        assertEquals("Are you sure you want to delete this post?", ((TextView) confirm.findViewById(R.id.txt)).getText().toString());
        TextView delete = confirm.findViewById(R.id.yes);
        assertEquals("Delete", delete.getText().toString());

        delete.performClick();
        waitForToast("Post deleted successfully");
        assertTrue(screen.isFinishing());
        JSONObject gone = stored(id);
        // Reading a deleted post gives an error payload with a message instead of data.
        assertTrue(gone.getBoolean("error"));
        assertEquals("Post not found.", gone.getString("message"));
    }

    private static Dialog menu(Activity screen, int choice) {
        // Opens the more menu, taps the chosen option, and returns the newest dialog, which is the
        // option's own dialog when it opens one.
        screen.findViewById(R.id.more).performClick();
        latestDialog().findViewById(choice).performClick();
        return latestDialog();
    }

    @Test
    public void resharingAsksFirstAndIsRefusedTheSecondTime() throws Exception {
        JSONObject post = post("Punjab nights");
        ShowSoundCloudAudioActivity screen = open(ShowSoundCloudAudioActivity.class, post);
        Dialog confirm = menu(screen, R.id.reshare);
        assertEquals("Share", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        assertEquals("Do you want to share this post on your network?",
                ((TextView) confirm.findViewById(R.id.txt)).getText().toString());
        confirm.findViewById(R.id.yes).performClick();
        waitForToast("Post shared on your network");
        assertTrue(!confirm.isShowing());

        JSONArray timeline = get("/api/v1/post/timeline/1/0/100").getJSONArray("data");
        boolean reshared = false;
        for (int i = 0; i < timeline.length(); i++) {
            JSONObject item = timeline.getJSONObject(i);
            // A reshare is a timeline item by user 1 whose original_post_id points at this post.
            reshared |= item.getString("original_post_id").equals(post.getString("post_id")) && item.getString("user_id").equals("1");
        }
        assertTrue(reshared);

        // A second reshare of the same post must be refused by toast.
        menu(screen, R.id.reshare).findViewById(R.id.yes).performClick();
        waitForToast("You have already shared this post.");
    }

    @Test
    public void sharingOpensTheChooserWithTheLink() throws Exception {
        JSONObject post = post("Blue in green");
        ShowAudioActivity screen = open(ShowAudioActivity.class, post);
        menu(screen, R.id.share_to);
        // Sharing starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the title, a fixed tagline, and a link built from the post id plus a
        // type suffix, compared as a fixed string.
        assertEquals("Blue in green\nShared via SocialHub- First Ever Social Entertainment Networking Platform\n"
                + "https://socialhub.example/share/" + post.getString("post_id") + "_MP3_11", send.getStringExtra(Intent.EXTRA_TEXT));

        JSONObject text = post("Rain writes poems");
        ShowTextPostActivity textScreen = open(ShowTextPostActivity.class, text);
        menu(textScreen, R.id.share_to);
        Intent sent = next(textScreen).getParcelableExtra(Intent.EXTRA_INTENT);
        // For a text post, the description takes the title's place.
        assertEquals(text.getString("post_description") + "\nShared via SocialHub- First Ever Social Entertainment Networking Platform\n"
                + "https://socialhub.example/share/" + text.getString("post_id") + "_TEXT_8", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theMoreMenuWorksOnAPostThatDidNotLoad() throws Exception {
        Class<?>[] screens = {ShowTextPostActivity.class, ShowFullImageActivity.class, ShowNormalVideoActivity.class,
            ShowSoundCloudAudioActivity.class, ShowAudioActivity.class};
        for (Class<?> type : screens) {
            ShadowToast.reset();
            // Post 999 doesn't exist, so each screen stays unloaded while its more menu is still
            // used.
            @SuppressWarnings("unchecked") Activity screen = start((Class<Activity>) type,
                    new Intent().putExtra("postId", "999").putExtra("userId", "7"));
            waitForToast("Post not found.");
            // Share with nothing loaded must leave no dialog showing and start no activity.
            assertTrue(!menu(screen, R.id.share_to).isShowing());
            assertNull(next(screen));
            // Reporting still offers the issue form, since it needs only the post id.
            assertTrue(menu(screen, R.id.report).findViewById(R.id.et_issue) != null);
        }
    }

    @Test
    public void reportingNeedsAnIssueThenClosesThePost() throws Exception {
        ShowTextPostActivity screen = open(ShowTextPostActivity.class, post("Rain writes poems"));
        Dialog report = menu(screen, R.id.report);
        // An empty issue is rejected at once by toast and the screen stays open.
        report.findViewById(R.id.submit).performClick();
        assertEquals("Please type your issue.", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        ((EditText) report.findViewById(R.id.et_issue)).setText("Copied from another writer");
        report.findViewById(R.id.submit).performClick();
        waitForToast("Thank you for reporting. Our team will review this post.");
        // A sent report closes the post screen.
        assertTrue(screen.isFinishing());
    }
}
