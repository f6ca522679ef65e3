/*
 * Robolectric tests for the screen that posts a YouTube link, run against a backend. Each test
 * opens the screen through openWithCategories, fills the caption and link fields and clicks post.
 * The result is checked through the backend's profile and post-by-id endpoints, through the
 * caption text, or through the latest toast.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdateLinkActivityTest extends BackendTestCase {

    /**
     * Starts the screen with no intent and blocks until the category spinner has an adapter. Every
     * test goes through this, so no test clicks or types before the spinner has been filled.
     */
    private UpdateLinkActivity openWithCategories() {
        UpdateLinkActivity screen = start(UpdateLinkActivity.class, null);
        Spinner categories = screen.findViewById(R.id.spinner_category);
        waitUntil(() -> categories.getAdapter() != null);
        return screen;
    }

    @Test
    public void aPostedYouTubeLinkShowsAmongMyVideos() throws Exception {
        UpdateLinkActivity screen = openWithCategories();
        ((EditText) screen.findViewById(R.id.et_caption)).setText("Our new song #music");
        ((EditText) screen.findViewById(R.id.et_link)).setText("https://www.youtube.com/watch?v=Zx9Q3kLmN0a&t=5");
        screen.findViewById(R.id.btn_post).performClick();
        // The activity finishing is taken as the sign that the post went through, so the backend
        // reads below run only after it.
        waitUntil(screen::isFinishing);

        // The id in the saved login data chooses whose profile is read, and the new post is
        // expected first in its videos array.
        String id = new PrefUtils(screen).getLoginData().get("id");
        JSONArray videos = get("/api/v1/user/get-user-profile/1/" + id).getJSONObject("data").getJSONArray("videos");
        JSONObject post = videos.getJSONObject(0);
        assertEquals("YOUTUBE", post.getString("post_type"));
        // The thumbnail must carry the video id from the v parameter, so the trailing &t=5 must
        // not get into it.
        assertTrue(post.getString("post_thumbnail").contains("Zx9Q3kLmN0a"));
        // get-post-by-id returns its data as an array, and index 0 is the one post asked for.
        JSONObject shown = get("/api/v1/post/get-post-by-id/" + post.getString("post_id")).getJSONArray("data").getJSONObject(0);
        assertEquals("Our new song #music", shown.getString("post_description"));
    }

    @Test
    public void aPickedMentionKeepsTheRestOfTheCaption() {
        AutoCompleteTextView caption = openWithCategories().findViewById(R.id.et_caption);
        // The mention under the cursor is replaced; the words after it and ten earlier mentions stay.
        pickAMentionAmongOthers(caption);
        assertEquals("@a @b @c @d @e @f @g @h @i @j hi @ananyamodel and more", caption.getText().toString());
    }

    @Test
    public void theLinkMustBeAYouTubeOne() {
        UpdateLinkActivity screen = openWithCategories();
        // Both fields are still empty here, and the link message is the one that shows.
        screen.findViewById(R.id.btn_post).performClick();
        assertEquals("You haven't entered any link.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_link)).setText("https://vimeo.com/12345");
        screen.findViewById(R.id.btn_post).performClick();
        assertEquals("You haven't entered a correct YouTube Link.", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt closes the screen.
        assertTrue(!screen.isFinishing());
    }
}
