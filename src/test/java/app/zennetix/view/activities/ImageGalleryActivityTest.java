/*
 * Checks the image gallery pager against a real image post. The test finds an image post with at
 * least two gallery entries in the trending feed and turns them into TimeLineModel objects, as the
 * galleryList extra carries them. It then starts the activity at position 1, waits for each page's
 * image to load, swipes back, and closes the gallery from a page's close button.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.model.TimeLineModel;

import com.androidquery.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

public class ImageGalleryActivityTest extends BackendTestCase {

    /** The page showing this image, once AQuery has loaded it. */
    private static ImageView loadedPage(ViewPager pager, String url) {
        // Only pages the pager currently holds are children, and their child order isn't tied to
        // adapter position, so pages are matched by URL tag.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.imageViewMain);
            // The URL tag and a set drawable together mean this page's image has finished loading,
            // not merely been assigned the URL.
            if (url.equals(image.getTag(Constants.TAG_URL)) && image.getDrawable() != null) {
                return image;
            }
        }
        return null;
    }

    @Test
    public void swipingShowsEachImageOfTheGallery() throws Exception {
        // A post's gallery, as the full image screen hands it on: thumbnails with their index.
        JSONArray posts = get("/api/v1/post/trending/1/0/100").getJSONArray("data");
        JSONArray gallery = null;
        // The loop stops at the first image post whose gallery has two or more entries. Each image
        // post found before that replaces the shorter gallery.
        for (int i = 0; (gallery == null || gallery.length() < 2) && i < posts.length(); i++) {
            if ("IMAGE".equals(posts.getJSONObject(i).getString("post_type"))) {
                gallery = get("/api/v1/post/get-post-by-id/" + posts.getJSONObject(i).getString("post_id")).getJSONArray("gallery");
            }
        }
        ArrayList<TimeLineModel> galleryList = new ArrayList<>();
        for (int i = 0; i < gallery.length(); i++) {
            JSONObject entry = gallery.getJSONObject(i);
            TimeLineModel model = new TimeLineModel();
            model.setPostThumbnail(entry.getString("post_thumbnail"));
            model.setIndex(entry.getInt("index"));
            galleryList.add(model);
        }

        // Opening at position 1 leaves page 0 to swipe back to.
        ImageGalleryActivity screen = start(ImageGalleryActivity.class,
                new Intent().putExtra("galleryList", galleryList).putExtra("position", 1));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> loadedPage(pager, galleryList.get(1).getPostThumbnail()) != null);

        pager.setCurrentItem(0);
        waitUntil(() -> loadedPage(pager, galleryList.get(0).getPostThumbnail()) != null);
        // The close button lives in the same page layout as the image, so it is reached through
        // the image's parent.
        View close = ((View) loadedPage(pager, galleryList.get(0).getPostThumbnail()).getParent()).findViewById(R.id.close);
        close.performClick();
        assertTrue(screen.isFinishing());
    }
}
