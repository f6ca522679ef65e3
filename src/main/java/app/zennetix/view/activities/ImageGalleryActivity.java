/*
 * Shows full-screen, pinch-zoomable images in a swipeable pager, starting at the entry chosen by
 * the launching screen. onCreate takes the serialized list and a position from the intent and
 * opens the pager at the index stored in the entry at that position. Each page looks up its image
 * through the stored index of the entry at that page, and its close button finishes the activity.
 */
package app.zennetix.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.R;
import app.zennetix.model.TimeLineModel;

import com.ablanco.zoomy.Zoomy;
import com.androidquery.AQuery;

import java.util.List;

public class ImageGalleryActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        // Requires the intent to carry a serializable list of TimeLineModel under "galleryList";
        // "position" defaults to 0.
        List<TimeLineModel> galleryList = (List<TimeLineModel>) getIntent().getExtras().getSerializable("galleryList");
        TimeLineModel gallery = galleryList.get(getIntent().getIntExtra("position",0));
        // The start page is the entry's stored index, not the intent position: with position 2 and
        // an entry whose index is 5, the pager opens on page 5.
        int currentPosition = gallery.getIndex();
        ViewPager viewPager = findViewById(R.id.view_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(galleryList,currentPosition);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private final List<TimeLineModel> galleryList;
        private int position;
        private AQuery aq;

        public ImagePagerAdapter(List<TimeLineModel> galleryList, int position) {
            this.galleryList = galleryList;
            this.position = position;
        }

        @Override
        public int getCount() {
            return galleryList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page root in item_gallery_images must be a RelativeLayout, or this cast and the
            // one in destroyItem fail.
            return view == ((RelativeLayout) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Not attached on inflate because the view is added to the pager by hand just below.
            View itemView = inflater.inflate(R.layout.item_gallery_images, container,false);
            final ImageView imageViewMain = itemView.findViewById(R.id.imageViewMain);
            ImageView close = itemView.findViewById(R.id.close);
            aq = new AQuery(ImageGalleryActivity.this);
            // Each page shows the entry at the index stored in its own entry, so the indices must
            // be valid positions in the list.
            int mainPosition = galleryList.get(position).getIndex();
            TimeLineModel gallery = galleryList.get(mainPosition);
            aq.id(imageViewMain).image(gallery.getPostThumbnail(), true, true, 0, R.drawable.loading_bg);
            // Registers pinch-zoom on this page's image view.
            new Zoomy.Builder(ImageGalleryActivity.this).target(imageViewMain).register();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ((ViewPager) container).addView(itemView);
            // The returned view is the key the pager later passes to isViewFromObject and
            // destroyItem.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);

        }
    }
}
