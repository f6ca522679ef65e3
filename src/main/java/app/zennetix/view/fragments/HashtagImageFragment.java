/*
 * Builds a three-column grid of image posts from a JSON array text passed in the fragment's
 * "images" argument. onCreateView parses that text, turns it into HashtagModel items through
 * ConversionHelper.getHashtagsPosts, and then shows either the grid or a "No content is uploaded."
 * message. The inner adapter draws each thumbnail through the fragment's AQuery instance. Tapping
 * a cell opens ShowFullImageActivity with that post's ids, its position and its thumbnail URL. The
 * adapter is an inner class because it reads the fragment's aq field, which onCreateView sets
 * before the adapter is created.
 */
package app.zennetix.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.HashtagModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.ShowFullImageActivity;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HashtagImageFragment extends Fragment {

    /**
     * Starts empty and is replaced by the parsed list in onCreateView; the adapter is given this
     * same list object.
     */
    private List<HashtagModel> imageArrayList = new ArrayList<>();
    private TextView noPost;
    private PrefUtils prefUtils;
    /**
     * Created in onCreateView from the host activity; every thumbnail the adapter binds is loaded
     * through this one instance.
     */
    private AQuery aq;
    private RecyclerView recyclerView;

    public HashtagImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_hashtag, container, false);
        Bundle bundle = this.getArguments();

        prefUtils = new PrefUtils(getActivity());
        aq = new AQuery(getActivity());
        noPost = view.findViewById(R.id.no_post);
        recyclerView = view.findViewById(R.id.grid_view);

        // Three cells per row. The override changes only smoothScrollToPosition; touch drags and
        // flings keep the default behaviour.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    private static final float SPEED = 300f;
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // calculateSpeedPerPixel returns milliseconds per pixel, so dividing 300
                        // by the screen's dots per inch gives about 300 ms per inch travelled: at
                        // 480 dpi that is 0.625 ms per pixel, and a 2000 px scroll takes about
                        // 1.25 s.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);

        try {
            // The "images" argument must hold a JSON array as text; text that does not parse
            // throws JSONException, which is caught below.
            JSONArray jsonArray = new JSONArray(bundle.getString("images"));
            imageArrayList = ConversionHelper.getHashtagsPosts(jsonArray);

            // An empty array parses without error and takes the else branch, which hides the grid
            // and shows the message text set here.
            if (imageArrayList.size() > 0){
                noPost.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                HashtagImageAdapter adapter = new HashtagImageAdapter(imageArrayList, getActivity());
                recyclerView.setAdapter(adapter);
            }else {
                noPost.setVisibility(View.VISIBLE);
                noPost.setText("No content is uploaded.");
                recyclerView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // After a parse failure neither branch has run, so no adapter is set and the message
            // and the grid keep their visibility from the layout.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public class HashtagImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<HashtagModel> dataImageArrayList;
        Context context;
        PrefUtils prefUtils;
        HashtagImageFragment fragment;

        public HashtagImageAdapter(List<HashtagModel> dataArrayList, Context _context) {
            this.dataImageArrayList = dataArrayList;
            context = _context;
        }

        class HashtagHolder extends RecyclerView.ViewHolder {

            View layout;
            ImageView image;

            public HashtagHolder(View v) {
                super(v);
                layout = v;
                // Each new holder overwrites the adapter's context with its own view's context,
                // replacing the one given to the constructor, and builds a fresh PrefUtils from
                // it.
                context = v.getContext();
                image = v.findViewById(R.id.image);

                prefUtils = new PrefUtils(context);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HashtagHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image_hashtag, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final HashtagModel imagesModel = dataImageArrayList.get(position);
            final HashtagHolder hashtagHolder = (HashtagHolder) holder;

            // Loads the thumbnail URL with memory and file caching and a target width of 0, which
            // AQuery treats as no resizing. R.drawable.loading_bg is given as the fallback image.
            aq.id(hashtagHolder.image).image(imagesModel.getPostThumbnail(), true, true, 0, R.drawable.loading_bg);

            hashtagHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ShowFullImageActivity.class);
                    intent.putExtra("postId", imagesModel.getPostId());
                    intent.putExtra("userId", imagesModel.getUserId());
                    // The position is the one captured when this holder was bound, so it is the
                    // item's index in the list at bind time.
                    intent.putExtra("position", position);
                    intent.putExtra("isProfile", false);
                    intent.putExtra("imageUrl", imagesModel.getPostThumbnail());
                    getContext().startActivity(intent);
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            // Keeping the default gives every item the same view type, which is why
            // onBindViewHolder can cast each holder to HashtagHolder without checking.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return dataImageArrayList.size();
        }

    }

}
