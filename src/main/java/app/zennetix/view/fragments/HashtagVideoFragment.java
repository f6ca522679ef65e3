/*
 * Builds a three-column grid of video posts from a JSON array text passed in the fragment's
 * "videos" argument, reusing the image grid's fragment layout. onCreateView converts the array to
 * HashtagModel items through ConversionHelper.getHashtagsPosts and shows either the grid or a "No
 * content is uploaded." message. The inner adapter draws each thumbnail through the fragment's
 * AQuery instance. Tapping a cell opens a player chosen by the item's post type, passing only the
 * post id and the user id.
 */
package app.zennetix.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.HashtagModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HashtagVideoFragment extends Fragment {

    /**
     * Replaced in onCreateView by the parsed list, which is the same list object the adapter then
     * reads.
     */
    private List<HashtagModel> videoArrayList = new ArrayList<>();
    private PrefUtils prefUtils;
    private AQuery aq;
    private TextView noPost;
    private RecyclerView recyclerView;

    public HashtagVideoFragment() {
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

        // Uses the stock grid manager, so smooth scrolling runs at the library's default speed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        try {
            // The "videos" argument must hold a JSON array as text; text that does not parse
            // throws JSONException, which is caught below, leaving no adapter set.
            JSONArray jsonArray = new JSONArray(bundle.getString("videos"));
            videoArrayList = ConversionHelper.getHashtagsPosts(jsonArray);

            // An empty array takes the else branch, which shows the message in place of the grid.
            if (videoArrayList.size() > 0){
                noPost.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                HashtagVideoAdapter adapter = new HashtagVideoAdapter(videoArrayList, getActivity());
                recyclerView.setAdapter(adapter);
            }else {
                noPost.setVisibility(View.VISIBLE);
                noPost.setText("No content is uploaded.");
                recyclerView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // On a parse failure the message and the grid keep whatever visibility the layout
            // gives them.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public class HashtagVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<HashtagModel> dataVideoArrayList;
        PrefUtils prefUtils;
        /**
         * Set by the constructor, then overwritten by every holder the adapter creates; the click
         * handler launches the players from whichever context was stored last.
         */
        Context context;

        public HashtagVideoAdapter(List<HashtagModel> dataArrayList, Context _context) {
            this.dataVideoArrayList = dataArrayList;
            context = _context;
        }

        class HashtagHolder extends RecyclerView.ViewHolder {

            View layout;
            ImageView image;

            public HashtagHolder(View v) {
                super(v);
                layout = v;
                // The holder's view is inflated from parent.getContext(), so this stores the
                // RecyclerView's context into the adapter's shared field.
                context = v.getContext();
                image = v.findViewById(R.id.image);

                prefUtils = new PrefUtils(context);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HashtagHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_hashtag, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final HashtagModel videoModel = dataVideoArrayList.get(position);
            final HashtagHolder hashtagHolder = (HashtagHolder) holder;

            // Thumbnails are cached in memory and on file, with a target width of 0 (no resizing)
            // and R.drawable.loading_bg as the fallback image.
            aq.id(hashtagHolder.image).image(videoModel.getPostThumbnail(), true, true, 0, R.drawable.loading_bg);

            hashtagHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The comparison is exact and case-sensitive: only the type "YOUTUBE" opens
                    // ShowYouTubeVideoActivity, and any other value, including "youtube", opens
                    // ShowNormalVideoActivity.
                    if (videoModel.getPostType().equals("YOUTUBE")){
                        Intent intent = new Intent(context, ShowYouTubeVideoActivity.class);
                        intent.putExtra("postId", videoModel.getPostId());
                        intent.putExtra("userId", videoModel.getUserId());
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, ShowNormalVideoActivity.class);
                        intent.putExtra("postId", videoModel.getPostId());
                        intent.putExtra("userId", videoModel.getUserId());
                        context.startActivity(intent);
                    }
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            // A single view type for all items is what makes the unchecked cast in
            // onBindViewHolder hold.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return dataVideoArrayList.size();
        }

    }

}
