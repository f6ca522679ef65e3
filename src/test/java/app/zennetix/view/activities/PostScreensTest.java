/*
 * Drives each post screen in Robolectric against the backend and reads posts back over its API to
 * learn their ids, texts and order. post finds a feed item by its title or the start of its
 * description. open starts the matching screen with the extras a feed row sends and waits until
 * the shown date matches the post's. next pulls the intent that a click started. The tests then
 * check the shown text and counts, the player or web widget each post type uses, the likers sheet,
 * taps on @mentions and #hashtags, holder reuse in lists and which owner controls appear.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The post screens: each post type shown, the likers sheet, @mentions, #hashtags and the rules they rest on. */
public class PostScreensTest extends BackendTestCase {

    /** The feed item whose title is, or whose description starts with, this text. */
    static JSONObject post(String text) throws Exception {
        // Scans the trending feed in the order the server returns it, so the first item whose
        // title equals the text, or whose description starts with it, wins; if two posts share a
        // prefix, the earlier one is picked.
        JSONArray feed = get("/api/v1/post/trending/1/0/100").getJSONArray("data");
        for (int i = 0; i < feed.length(); i++) {
            JSONObject item = feed.getJSONObject(i);
            if (item.getString("post_title").equals(text) || item.getString("post_description").startsWith(text)) {
                return item;
            }
        }
        // When nothing matches, the calling test fails here at once, naming the text it looked
        // for, rather than getting a null back.
        throw new AssertionError("no post " + text);
    }

    /** Starts a post screen as a feed row does and waits for the post to load. */
    static <T extends Activity> T open(Class<T> screen, JSONObject post) throws Exception {
        // postId, userId and mediaType are the extras a feed row sends; userId is taken from the
        // post, and the owner checks further down turn on that extra.
        T activity = start(screen, new Intent().putExtra("postId", post.getString("post_id"))
                .putExtra("userId", post.getString("user_id")).putExtra("mediaType", post.getString("post_type")));
        TextView date = activity.findViewById(R.id.date);
        String posted = post.getString("post_date");
        // A shown date that matches the post's is taken as the sign that the post has loaded;
        // contentEquals is used because getText returns a CharSequence, which String.equals would
        // not match.
        waitUntil(() -> posted.contentEquals(date.getText()));
        return activity;
    }

    static Intent next(Activity screen) {
        // Robolectric's getNextStartedActivity removes the intent it returns from the queue, so
        // each call sees the next start, and null once none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Clicks the link LinkBuilder made over this text in the view. */
    static void tapLink(TextView view, String link) {
        // The cast assumes the view holds styled text; a view with plain text fails here with a
        // ClassCastException.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Only a span that covers exactly this text matches, so "@demo" does not pick a span
            // over a longer name; onClick is called on the span directly, because performClick on
            // the view would not reach it.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
                return;
            }
        }
        // The message carries the whole text, so a link built over other bounds is easy to spot.
        throw new AssertionError("no link " + link + " in " + text);
    }

    @Test
    public void textPostShowsItsWordsUploaderAndCounts() throws Exception {
        JSONObject post = post("Why do we say");
        ShowTextPostActivity screen = open(ShowTextPostActivity.class, post);
        assertEquals(post.getString("post_description"), text(screen, R.id.text_post));
        assertEquals("Meera Iyer", text(screen, R.id.uploader_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.icon_verified).getVisibility());
        // Counts above one are plural with their number, as in "5 Hits"; a single comment reads "1
        // Comment".
        assertEquals("5 Hits", text(screen, R.id.count_likes));
        assertEquals("1 Comment", text(screen, R.id.comment_count));
        assertEquals(R.drawable.ic_icon_like_gold, icon(screen, R.id.likeunlike));

        // Tapping the uploader block opens that user's profile, with the post's user_id as the
        // userId extra.
        screen.findViewById(R.id.user_uploader_rl).performClick();
        Intent profile = next(screen);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(post.getString("user_id"), profile.getStringExtra("userId"));
    }

    @Test
    public void imagePostShowsItsCaptionAndCounts() throws Exception {
        JSONObject post = post("First look");
        ShowFullImageActivity screen = open(ShowFullImageActivity.class, post);
        assertEquals(post.getString("post_description"), text(screen, R.id.image_desc));
        assertEquals("Aarav Mehta", text(screen, R.id.uploader_name));
        assertEquals("4 Hits", text(screen, R.id.count_likes));
        // With no comments the count shows the bare word, not "0 Comments".
        assertEquals("Comment", text(screen, R.id.comment_count));
    }

    @Test
    public void videoPostPlaysAndSuggestsMore() throws Exception {
        // Creates a video post with an empty description, so that the suggested list further down
        // has a row that hides its description.
        api("POST", "/api/v1/post/create-post-v2", token(), new JSONObject().put("media_type", "VIDEO")
                .put("title", "Silent take").put("description", "").put("media_url", "https://video.example.com/silent.mp4"));
        JSONObject post = post("Scene 42");
        ShowNormalVideoActivity screen = open(ShowNormalVideoActivity.class, post);
        assertEquals(post.getString("post_description"), text(screen, R.id.media_desc));
        assertEquals("6 Hits", text(screen, R.id.count_likes));
        assertEquals("2 Comments", text(screen, R.id.comment_count));
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.simplevideo_show_viewd)).getPlayer();
        // The player must be fed the post's own URL through an ExtractorMediaSource and must be
        // prepared with play-when-ready set, so playback starts without a tap.
        assertEquals(Uri.parse(post.getString("post_url")), ((ExtractorMediaSource) player.getMediaSource()).getUri());
        assertTrue(player.isPrepared() && player.getPlayWhenReady());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.more_vdos_txt).getVisibility());
        RecyclerView suggested = screen.findViewById(R.id.recycler_view);
        waitForRows(suggested, 2);

        // A row that showed no description, reused for one that has it, shows it.
        JSONArray more = get("/api/v1/post/get-post-by-id/" + post.getString("post_id")).getJSONArray("suggested");
        // silent is where the empty-description post sits in the server's suggested list, and
        // other is the first index that is not silent: silent 0 gives other 1, and silent 3 gives
        // other 0.
        int silent = indexOf(more, "post_title", "Silent take"), other = silent == 0 ? 1 : 0;
        View row = row(suggested, silent);
        assertEquals(View.GONE, row.findViewById(R.id.desc).getVisibility());
        // Binding another item into the same holder acts like recycling; the description must be
        // made visible again rather than stay GONE from the earlier bind.
        suggested.getAdapter().bindViewHolder(suggested.getChildViewHolder(row), other);
        assertEquals(View.VISIBLE, row.findViewById(R.id.desc).getVisibility());
        assertEquals(more.getJSONObject(other).getString("post_description"), text(row, R.id.desc));
    }

    @Test
    public void soundCloudPostLoadsTheWidget() throws Exception {
        JSONObject post = post("Neela Raave");
        ShowSoundCloudAudioActivity screen = open(ShowSoundCloudAudioActivity.class, post);
        assertEquals(post.getString("post_description"), text(screen, R.id.media_desc));
        assertEquals("Priya Nair", text(screen, R.id.uploader_name));
        assertEquals("7 Hits", text(screen, R.id.count_likes));
        // The widget is loaded as HTML through loadData, so the last load data is read, not a
        // loaded URL.
        String widget = shadowOf((WebView) screen.findViewById(R.id.audio_show_viewd)).getLastLoadData().data;
        // The post URL appears percent-encoded by Uri.encode inside the player query; on failure
        // the message shows the whole HTML.
        assertTrue(widget, widget.contains("https://w.soundcloud.com/player/?url=" + Uri.encode(post.getString("post_url"))));
    }

    @Test
    public void mp3PostPlaysPausesAndSeeks() throws Exception {
        JSONObject post = post("Acoustic evening");
        ShowAudioActivity screen = open(ShowAudioActivity.class, post);
        assertEquals(post.getString("post_description"), text(screen, R.id.media_desc));
        assertEquals("2 Hits", text(screen, R.id.count_likes));
        // The pause icon shows that playback began as soon as the screen opened; each tap then
        // swaps between the two icons.
        assertEquals(R.drawable.ic_audio_pause_icon, icon(screen, R.id.mp3_play_btn));

        screen.findViewById(R.id.mp3_play_btn).performClick();
        assertEquals(R.drawable.ic_audio_play_icon, icon(screen, R.id.mp3_play_btn));

        SeekBar bar = screen.findViewById(R.id.seekBar);
        // The listener is driven by hand in the order a drag gives (start tracking, set progress,
        // stop tracking), so the seek happens on release.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        // 100 ms on the main looper lets the posted time update run; progress 50 has to land on
        // 00:01:30, so the bar's midpoint maps to 90 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:01:30", text(screen, R.id.time_elapsed));
        assertEquals(50, bar.getProgress());

        screen.findViewById(R.id.mp3_play_btn).performClick();
        assertEquals(R.drawable.ic_audio_pause_icon, icon(screen, R.id.mp3_play_btn));

        // Away (to the comments, say) and back: playback pauses, then goes on, and so does the time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        // Pausing the screen pauses playback and shows the play icon; resuming puts playback and
        // the pause icon back.
        assertEquals(R.drawable.ic_audio_play_icon, icon(screen, R.id.mp3_play_btn));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals(R.drawable.ic_audio_pause_icon, icon(screen, R.id.mp3_play_btn));
        // From about 90.1 s, another 2.5 s gives about 92.6 s, and the clock shows whole seconds,
        // so it reads 00:01:32.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:01:32", text(screen, R.id.time_elapsed));

        // Paused, away and back: it stays paused, and play moves the time on again.
        screen.findViewById(R.id.mp3_play_btn).performClick();
        // After the tap pauses at about 92.6 s, pausing and resuming the screen must not restart
        // playback, so the play icon stays.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals(R.drawable.ic_audio_play_icon, icon(screen, R.id.mp3_play_btn));
        screen.findViewById(R.id.mp3_play_btn).performClick();
        // Playing again for 2 s from about 92.6 s reaches about 94.6 s, which reads 00:01:34.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01:34", text(screen, R.id.time_elapsed));

        // Played to the end: play starts the track again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Two more minutes run past the end of the track, and completion sets the play icon back.
        assertEquals(R.drawable.ic_audio_play_icon, icon(screen, R.id.mp3_play_btn));
        screen.findViewById(R.id.mp3_play_btn).performClick();
        // Play after completion starts from zero again: 1.5 s in, the clock reads 00:00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.ic_audio_pause_icon, icon(screen, R.id.mp3_play_btn));
        assertEquals("00:00:01", text(screen, R.id.time_elapsed));
    }

    @Test
    public void mp3PostShowsWithoutWaitingForASlowStream() throws Exception {
        JSONObject post = post("Blue in green");
        // MediaInfo gives this URL a length of 180000 ms and a prepare delay of 5000 ms, so
        // preparing finishes only after 5 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.getString("post_url")), new ShadowMediaPlayer.MediaInfo(180000, 5000));
        long before = SystemClock.uptimeMillis();
        ShowAudioActivity screen = open(ShowAudioActivity.class, post);
        // The screen has to open in under 5000 ms of uptime, which it can only do if it does not
        // wait for the stream to prepare.
        assertTrue(SystemClock.uptimeMillis() - before < 5000);
        assertEquals(R.drawable.ic_audio_play_icon, icon(screen, R.id.mp3_play_btn));
        // Play waits for the stream, which the player cannot start while it prepares.
        assertFalse(screen.findViewById(R.id.mp3_play_btn).isEnabled());
        // Once the 5 s delay has run, preparing completes, playback starts and the play button is
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(R.drawable.ic_audio_pause_icon, icon(screen, R.id.mp3_play_btn));
        assertTrue(screen.findViewById(R.id.mp3_play_btn).isEnabled());
    }

    @Test
    public void youTubePostEmbedsTheVideo() throws Exception {
        JSONObject post = post("Paper Boats");
        ShowYouTubeVideoActivity screen = open(ShowYouTubeVideoActivity.class, post);
        assertEquals("Paper Boats", text(screen, R.id.media_name));
        assertEquals(post.getString("post_description"), text(screen, R.id.media_desc));
        assertEquals("Sara Thomas", text(screen, R.id.uploader_name));
        assertEquals("1 Comment", text(screen, R.id.comment_count));
        // The YouTube link is loaded as an embed URL through loadUrl, unlike the HTML that the
        // SoundCloud screen loads.
        assertEquals("https://www.youtube.com/embed/paperboats03",
                shadowOf((WebView) screen.findViewById(R.id.youtube_view)).getLastLoadedUrl());
    }

    private static Dialog likersSheet(Activity screen) {
        screen.findViewById(R.id.count_likes).performClick();
        // The sheet is recognised by its count view, and the helper waits until the latest dialog
        // holds that view before returning it.
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.show_likes_count) != null);
        return latestDialog();
    }

    @Test
    public void likersSheetListsLikersAndOpensTheirProfiles() throws Exception {
        ShowFullImageActivity screen = open(ShowFullImageActivity.class, post("Monsoon shoot"));
        Dialog sheet = likersSheet(screen);
        assertTrue(sheet.isShowing());
        // The sheet header uses the same Hits wording as the post screen.
        assertEquals("2 Hits", ((TextView) sheet.findViewById(R.id.show_likes_count)).getText().toString());
        RecyclerView likers = sheet.findViewById(R.id.show_likes_count_recycler);
        waitForRows(likers, 2);
        TextView first = row(likers, 0).findViewById(R.id.liked_media_username);
        // Rows keep the order in which the server lists the likers.
        assertEquals("Rohan Das", first.getText().toString());
        assertEquals("Aarav Mehta", ((TextView) row(likers, 1).findViewById(R.id.liked_media_username)).getText().toString());

        row(likers, 0).performClick();
        Intent profile = next(screen);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping the first liker opens a profile with that liker's id, 4 here, and the intent is
        // read from the screen behind the sheet.
        assertEquals("4", profile.getStringExtra("userId"));
        sheet.findViewById(R.id.like_close_dialog).performClick();
        // The close button dismisses the sheet.
        assertTrue(!sheet.isShowing());

        ShowFullImageActivity unliked = open(ShowFullImageActivity.class, post("Wrap party"));
        unliked.findViewById(R.id.count_likes).performClick();
        // Tapping the count on a post with no likes answers with a toast.
        waitForToast("No likes yet!!");
    }

    @Test
    public void mentionOpensThatProfileOrSaysUserNotFound() throws Exception {
        // The post is made with a second account's token, read from that account's login response.
        String aarav = api("POST", "/api/v1/user/login", null, new JSONObject().put("identification", "9000000002")
                .put("password", DEMO_PASSWORD)).getString("token");
        api("POST", "/api/v1/post/create-post-v2", aarav, new JSONObject().put("media_type", "TEXT").put("title", "")
                .put("description", "Jam night with @demo and @ghost_fan #jamnight"));
        ShowTextPostActivity screen = open(ShowTextPostActivity.class, post("Jam night"));
        TextView description = screen.findViewById(R.id.text_post);

        tapLink(description, "@demo");
        // The profile opens only after the name has been looked up, so the wait uses peek, which
        // leaves the intent queued for next to take.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent profile = next(screen);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("userId"));

        tapLink(description, "@ghost_fan");
        // A name with no matching user gives a toast.
        waitForToast("User not found!");
    }

    @Test
    public void hashtagOpensItsPostsOrSaysNoData() throws Exception {
        ShowFullImageActivity image = open(ShowFullImageActivity.class, post("Studio"));
        // The link text includes the #, but the extra sent to the hashtag screen carries only the
        // bare tag.
        tapLink(image.findViewById(R.id.image_desc), "#dance");
        Intent opened = next(image);
        assertEquals(HashtagsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dance", opened.getStringExtra("hashtag"));

        // The captured intent is started as it is, so the screen reads exactly the extras the link
        // sent.
        HashtagsActivity hashtag = start(HashtagsActivity.class, opened);
        RecyclerView grid = hashtag.findViewById(R.id.rv_posts);
        waitForRows(grid, 2);
        assertEquals("#dance", text(hashtag, R.id.hashtag_name));
        assertEquals("2 posts", text(hashtag, R.id.hashtag_count));
        JSONArray uploads = get("/api/v1/post/get-post-by-hashtag/dance/1").getJSONObject("data").getJSONArray("uploads");
        // The order of the two uploads comes from the server, so the video's index is chosen from
        // the first item's type: 0 if it is VIDEO, else 1.
        int video = uploads.getJSONObject(0).getString("post_type").equals("VIDEO") ? 0 : 1;
        // The video cell shows the play icon; tapping it opens the video screen with that upload's
        // post and user ids.
        assertEquals(View.VISIBLE, row(grid, video).findViewById(R.id.play_icon).getVisibility());
        row(grid, video).performClick();
        Intent post = next(hashtag);
        assertEquals(ShowNormalVideoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(uploads.getJSONObject(video).getString("post_id"), post.getStringExtra("postId"));
        assertEquals(uploads.getJSONObject(video).getString("user_id"), post.getStringExtra("userId"));

        start(HashtagsActivity.class, new Intent().putExtra("hashtag", "nosuchtag"));
        // An unknown tag is answered with a toast.
        waitForToast("No data found!!");

        HashtagsActivity slashed = start(HashtagsActivity.class, new Intent().putExtra("hashtag", "rock/pop"));
        // A tag containing a slash still shows in the header exactly as typed.
        waitUntil(() -> "#rock/pop".equals(text(slashed, R.id.hashtag_name)));
    }

    @Test
    public void hashtagCellReusedBetweenImageAndAudioShowsOnlyItsOwnPicture() throws Exception {
        HashtagsActivity screen = start(HashtagsActivity.class, new Intent().putExtra("hashtag", "music"));
        RecyclerView grid = screen.findViewById(R.id.rv_posts);
        waitForRows(grid, 2);
        JSONArray uploads = get("/api/v1/post/get-post-by-hashtag/music/1").getJSONObject("data").getJSONArray("uploads");
        // indexOf finds each type in the server's order, and the grid uses that same order.
        int image = indexOf(uploads, "post_type", "IMAGE"), audio = indexOf(uploads, "post_type", "MP3");
        View cell = row(grid, image);
        ImageView thumbnail = cell.findViewById(R.id.media_user_video);
        // Waits until the image thumbnail has loaded, so the rebind below has a picture to clear.
        waitUntil(() -> thumbnail.getDrawable() != null);

        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(cell), audio);
        // Rebinding the holder to the audio item must drop the image's bitmap and show the audio
        // icon as the background.
        assertNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        assertEquals(R.drawable.ic_icon_for_audio, shadowOf(thumbnail.getBackground()).getCreatedFromResId());
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(cell), image);
        // Back on the image item the audio background is removed, so each bind has to set or clear
        // both layers.
        assertNull(thumbnail.getBackground());
    }

    private static void assertOwnerControls(Activity screen, boolean owner) {
        // The owner sees edit and no more menu; any other viewer sees the reverse.
        assertEquals(owner ? View.GONE : View.VISIBLE, screen.findViewById(R.id.more).getVisibility());
        assertEquals(owner ? View.VISIBLE : View.GONE, screen.findViewById(R.id.edit).getVisibility());
    }

    private static <T extends Activity> T startAs(Class<T> screen, String postId, String userId) {
        // Unlike open, this sends no mediaType extra and does not wait for the post to load.
        return start(screen, new Intent().putExtra("postId", postId).putExtra("userId", userId));
    }

    @Test
    public void ownerSeesEditAndOthersSeeMore() throws Exception {
        Class<?>[] screens = {ShowTextPostActivity.class, ShowFullImageActivity.class, ShowNormalVideoActivity.class,
            ShowSoundCloudAudioActivity.class, ShowAudioActivity.class};
        String[] posts = {"Hello Zennetix", "Rehearsal day", "Scene 42", "Neela Raave", "Acoustic evening"};
        for (int i = 0; i < screens.length; i++) {
            // The cast is needed because the array holds Class<?> elements.
            @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) screens[i];
            String id = post(posts[i]).getString("post_id");
            // User 1 is treated as the owner of each of these posts, and user 7 as a viewer.
            assertOwnerControls(startAs(screen, id, "1"), true);
            assertOwnerControls(startAs(screen, id, "7"), false);
        }
        String text = post("Hello Zennetix").getString("post_id");
        // The delete button is checked on the text screen only: it is visible to the owner and
        // hidden from others.
        assertEquals(View.VISIBLE, startAs(ShowTextPostActivity.class, text, "1").findViewById(R.id.delete_post).getVisibility());
        assertEquals(View.GONE, startAs(ShowTextPostActivity.class, text, "7").findViewById(R.id.delete_post).getVisibility());
        // With no userId extra at all, the screen must treat the viewer as not the owner and hide
        // both edit and delete.
        ShowTextPostActivity noOwner = start(ShowTextPostActivity.class, new Intent().putExtra("postId", text));
        assertOwnerControls(noOwner, false);
        assertEquals(View.GONE, noOwner.findViewById(R.id.delete_post).getVisibility());
    }

    @Test
    public void countsReadHitAndCommentWhenNoneAndSingularForOne() throws Exception {
        ShowTextPostActivity none = open(ShowTextPostActivity.class, post("Rain writes poems"));
        // Zero counts show the bare words, with no number and no plural.
        assertEquals("Hit", text(none, R.id.count_likes));
        assertEquals("Comment", text(none, R.id.comment_count));
        assertEquals(R.drawable.ic_icon_like_white, icon(none, R.id.likeunlike));
        assertEquals(View.GONE, none.findViewById(R.id.icon_verified).getVisibility());

        ShowTextPostActivity one = open(ShowTextPostActivity.class, post("Who is coming"));
        assertEquals("1 Hit", text(one, R.id.count_likes));
        // A single like reads "1 Hit", in the singular, both on the screen and in the likers sheet
        // header.
        assertEquals("1 Hit", ((TextView) likersSheet(one).findViewById(R.id.show_likes_count)).getText().toString());
    }
}
