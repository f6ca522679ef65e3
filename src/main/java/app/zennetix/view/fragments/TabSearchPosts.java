/*
 * Sends one search request for posts matching the tab's query and shows the results as thumbnails,
 * or a "no post" text when the server returns none. onCreateView reads the query from the
 * arguments and the login session from PrefUtils, sets up the grid, then calls getSearchPosts. The
 * request's callback parses the response and installs a SearchPostsAdapter on the RecyclerView.
 * The adapter draws each post by its type and opens a viewer activity chosen by that type when the
 * cell is tapped. The session must be loaded before getSearchPosts runs, because the request takes
 * its token and account type from it.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.SearchPostsModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowFullImageActivity;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results tab for posts matching the query in its arguments, shown in a three-column
 * grid and fetched once when the view is created.
 */
public class TabSearchPosts extends Fragment {

    /**
     * Filled from the "query" argument each time the view is created.
     */
    private String query;

    private RecyclerView recyclerView;
    private AQuery aq;
    private SearchPostsAdapter searchPostsAdapter;
    /**
     * Replaced by the parsed list in the request callback, and the adapter is built on that same
     * list.
     */
    private List<SearchPostsModel> imageArrayList = new ArrayList<>();
    private PrefUtils prefUtils;
    /**
     * Login data from PrefUtils: "token" goes into the Authorization header and "account_type"
     * goes into the request body.
     */
    private HashMap<String, String> session;
    private String userId;
    private TextView noPost;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * saved arguments then still hold the query.
     */
    public TabSearchPosts() {}

    /**
     * The query is kept in the arguments, so a tab the framework recreates searches for it again.
     */
    public TabSearchPosts(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search_posts, container, false);
        // Precondition: the fragment must carry arguments, as the one-argument constructor sets
        // them; otherwise getArguments() returns null and this line throws.
        query = getArguments().getString("query");
        prefUtils = new PrefUtils(getActivity());
        session = prefUtils.getLoginData();
        aq = new AQuery(getActivity());
        noPost = rootView.findViewById(R.id.no_post);
        recyclerView = rootView.findViewById(R.id.grid_view);
        // Three columns, with smoothScrollToPosition overridden to use the slower scroller below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    private static final float SPEED = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // This is the time in milliseconds to scroll one pixel; at 480 dpi it is
                        // 300 / 480 = 0.625 ms, so a 1000-pixel scroll takes about 625 ms.
                        return SPEED / displayMetrics.densityDpi;
                    }

                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }

        };
        recyclerView.setLayoutManager(layoutManager);

        // Runs on every view creation, so returning to a tab whose view was destroyed fetches the
        // results again.
        getSearchPosts(query);
        return rootView;
    }

    /**
     * Builds a JSON body for a "post" search and posts it asynchronously; the grid or the no-post
     * text is only updated from the callback.
     */
    private void getSearchPosts(String query) {
        String authToken = session.get("token");
        String accountType = session.get("account_type");
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_text", query);
            jsonObject.put("search_type", "post");
            jsonObject.put("account_type", accountType);
            jsonObject.put("skip", 0);
            // Only the first page is asked for (skip 0, limit 450), and no further pages are
            // requested.
            jsonObject.put("limit", 450);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Content-Type is set on the callback here and Authorization is added in the post call, so
        // the request carries both headers.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // The response can arrive after the fragment is detached; with no activity there
                // is no context for toasts or the adapter, so the response is dropped.
                if (getActivity() == null) return;
                if (response != null) {
                    try {

                        // The server reports failure with "error": true and a "message". A missing
                        // key throws JSONException, which is only logged, and the view stays as it
                        // was.
                        if (!response.getBoolean("error")) {
                            imageArrayList = new ArrayList<>();
                            //parse the response from the server and set into the array list

                            imageArrayList = ConversionHelper.getSearchPostListInTab(response, "uploads");

                            // An empty list hides the grid and shows the no-post text; a non-empty
                            // list does the reverse, so a new result never leaves both views
                            // visible.
                            if (imageArrayList.size() > 0) {
                                noPost.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                //initialise the adapter to set on the recyclerview
                                searchPostsAdapter = new SearchPostsAdapter(imageArrayList, getActivity(), session.get("token"));
                                recyclerView.setAdapter(searchPostsAdapter);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noPost.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null response means the request itself failed; AjaxStatus carries the
                    // reason shown to the user.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json");

        aq.post("https://app.example/api/v1/search/search-by-type", jsonObject, JSONObject.class,
                cb.header("Authorization", "Bearer " + authToken));
    }

    /**
     * An inner class, so click handling can call the fragment's getActivity() and startActivity().
     */
    public class SearchPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        AQuery aq;

        List<SearchPostsModel> postsList;


        Context context;
        String userId;

        public SearchPostsAdapter(List<SearchPostsModel> postsList
                , Context context, String userId) {
            this.postsList = postsList;
            this.context = context;
            this.userId = userId;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_upload_video, parent, false));

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // A new AQuery is created on each bind from the context that PostHolder last stored.
            aq = new AQuery(context);

            final SearchPostsModel profilePostsModel = postsList.get(position);

            final PostHolder postHolder = (PostHolder) holder;

            // Types are matched ignoring case here, but the click switch below matches exact
            // uppercase strings only.
            if (profilePostsModel.getPostType().equalsIgnoreCase("AUDIO") ||
                    profilePostsModel.getPostType().equalsIgnoreCase("MP3")) {
                // A recycled cell's thumbnail (or its load still running) would cover the icon.
                aq.id(postHolder.postThumbnail).clear();
                postHolder.postThumbnail.setBackgroundResource(R.drawable.ic_icon_for_audio);
                postHolder.title.setVisibility(View.VISIBLE);
                postHolder.title.setText(profilePostsModel.getPostTitle());
            } else {
                postHolder.title.setVisibility(View.GONE);
                // Loads the thumbnail with memory and file caching, a target width of 0 and
                // loading_bg as the fallback image.
                aq.id(postHolder.postThumbnail).image(profilePostsModel.getPostThumbnail(), true, true, 0, R.drawable.loading_bg);
            }

            // The play overlay is set both ways because recycled cells keep the previous post's
            // state.
            if (profilePostsModel.getPostType().equalsIgnoreCase("YOUTUBE") || profilePostsModel.getPostType().equalsIgnoreCase("VIDEO")) {
                postHolder.play.setVisibility(View.VISIBLE);
            } else {
                postHolder.play.setVisibility(View.GONE);
            }

            // The cell layout has a delete control, and it is always hidden in search results.
            postHolder.delete.setVisibility(View.GONE);

            // A new listener on each bind captures this position's model, so a recycled cell opens
            // the post it now shows.
            postHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A String switch compares with equals, so an unmatched or differently cased
                    // type does nothing. Only the two audio cases also pass "mediaType".
                    switch (profilePostsModel.getPostType()) {
                        case "IMAGE":
                            Intent intentImage = new Intent(getActivity(), ShowFullImageActivity.class);
                            intentImage.putExtra("postId", profilePostsModel.getPostId());
                            intentImage.putExtra("userId", profilePostsModel.getUserId());
                            startActivity(intentImage);
                            break;
                        case "AUDIO":
                            Intent intentSoundCloud = new Intent(getActivity(), ShowSoundCloudAudioActivity.class);
                            intentSoundCloud.putExtra("postId", profilePostsModel.getPostId());
                            intentSoundCloud.putExtra("userId", profilePostsModel.getUserId());
                            intentSoundCloud.putExtra("mediaType", profilePostsModel.getPostType());
                            startActivity(intentSoundCloud);
                            break;
                        case "VIDEO":
                            Intent intentVideo = new Intent(getActivity(), ShowNormalVideoActivity.class);
                            intentVideo.putExtra("postId", profilePostsModel.getPostId());
                            intentVideo.putExtra("userId", profilePostsModel.getUserId());
                            startActivity(intentVideo);
                            break;
                        case "YOUTUBE":
                            Intent intent = new Intent(getActivity(), ShowYouTubeVideoActivity.class);
                            intent.putExtra("postId", profilePostsModel.getPostId());
                            intent.putExtra("userId", profilePostsModel.getUserId());
                            startActivity(intent);
                            break;
                        case "MP3":
                            Intent intentAudio = new Intent(getActivity(), ShowAudioActivity.class);
                            intentAudio.putExtra("postId", profilePostsModel.getPostId());
                            intentAudio.putExtra("userId", profilePostsModel.getUserId());
                            intentAudio.putExtra("mediaType", profilePostsModel.getPostType());
                            startActivity(intentAudio);
                            break;
                    }
                }
            });


        }


        @Override
        public int getItemViewType(int position) {
            // Returns the default value for every position, so only one view type exists and the
            // PostHolder cast in onBindViewHolder always holds.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return postsList.size();
        }


        class PostHolder extends RecyclerView.ViewHolder {
            public View layout;
            ImageView postThumbnail, play, delete;
            TextView title;

            public PostHolder(View v) {
                super(v);
                layout = v;
                // Replaces the adapter's context with the inflated view's context;
                // onBindViewHolder builds its AQuery from this.
                context = v.getContext();
                play = layout.findViewById(R.id.play_icon);
                title = layout.findViewById(R.id.title);
                delete = layout.findViewById(R.id.delete_media);
                postThumbnail = layout.findViewById(R.id.media_user_video);
            }
        }


    }

}
