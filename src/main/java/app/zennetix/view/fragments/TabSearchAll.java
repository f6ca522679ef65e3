/*
 * Runs one search of type "all" each time the view is created and splits the response into three
 * lists, users, posts and events, each shown in its own card through its own inner adapter; a
 * section with no results has its card hidden. A dialog stays up from the request until its
 * callback ends. Row taps open other screens: users go to a profile, events to an event page, and
 * posts to one of five viewer activities chosen by post type. The "see all" labels switch the
 * surrounding pager instead. The adapters load images through the fragment's AQuery instance, so
 * they work only after onCreateView has set it.
 */
package app.zennetix.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.R;
import app.zennetix.model.SearchEventsModel;
import app.zennetix.model.SearchPostsModel;
import app.zennetix.model.SearchUserModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.EventDescriptionActivity;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowFullImageActivity;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;
import app.zennetix.view.activities.UserProfileActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Search results fragment that shows users, posts and events for one query in three cards, each
 * backed by its own list and adapter. The query is kept in the arguments, so a fragment the
 * framework recreates searches again for it; a recreated fragment takes the pager it is shown in.
 */
public class TabSearchAll extends Fragment {

    /**
     * Created in onCreateView and used both for the search request and, from all three adapters,
     * for loading row images.
     */
    private AQuery aq;
    private PrefUtils prefUtils;
    private String query;

    /**
     * Each recycler gets an adapter only after a successful response with at least one item for
     * its section; until then it has none.
     */
    private RecyclerView rVusers, rVposts, rVevents;
    private List<SearchUserModel> searchUserList;
    private List<SearchPostsModel> searchPostsList;
    private CardView cardUsers, cardPosts, cardEvents;
    private SearchUserAdapter searchUserAdapter;
    private SearchPostsAdapter searchPostsAdapter;
    private List<SearchEventsModel> searchEventsList;
    private SearchEventsAdapter searchEventsAdapter;

    private TextView seeAllUsers, seeAllPosts, seeAllEvents;

    /**
     * Held only in this field, never in the arguments, because a Bundle cannot carry a View;
     * onCreateView fills it from the container when it is null.
     */
    private ViewPager viewPager;

    /**
     * The framework uses this constructor when it recreates the fragment and restores the
     * arguments afterwards, so viewPager is null in that case.
     */
    public TabSearchAll() {}

    /**
     * The query goes into the arguments so it survives recreation; the pager reference does not
     * survive and is rebuilt in onCreateView.
     */
    public TabSearchAll(String query, ViewPager viewPager) {
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_all, container, false);
        // Precondition: the arguments must exist and carry "query", which holds for instances
        // built with the two-argument constructor and for their recreated copies.
        query = getArguments().getString("query");
        // The container is cast, so a recreated fragment must be attached directly inside a
        // ViewPager, or this line throws a ClassCastException.
        if (viewPager == null) viewPager = (ViewPager) container;
        aq = new AQuery(getActivity());
        prefUtils = new PrefUtils(getActivity());
        rVusers = view.findViewById(R.id.rview_users);
        rVposts = view.findViewById(R.id.rview_images);
        rVevents = view.findViewById(R.id.rview_events);
        cardUsers = view.findViewById(R.id.card_users);
        cardPosts = view.findViewById(R.id.card_images);
        cardEvents = view.findViewById(R.id.card_events);

        // Each recycler gets its own manager instance, because a layout manager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager userManager = new LinearLayoutManager(getActivity());
        rVusers.setLayoutManager(userManager);

        LinearLayoutManager postManager = new LinearLayoutManager(getActivity());
        rVposts.setLayoutManager(postManager);

        LinearLayoutManager eventManager = new LinearLayoutManager(getActivity());
        rVevents.setLayoutManager(eventManager);

        seeAllUsers = view.findViewById(R.id.tv_all_users);
        seeAllPosts = view.findViewById(R.id.tv_all_images);
        seeAllEvents = view.findViewById(R.id.tv_all_events);

        seeAllUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page indices 1, 2 and 3 are fixed here, so they must match the order of
                // pages in the pager's adapter.
                viewPager.setCurrentItem(1);
            }
        });

        seeAllPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });

        seeAllEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });

        // The request runs on every view creation, so a view rebuilt after returning from the back
        // stack searches again and rebuilds all three lists.
        getSearchAll(query);

        return view;
    }


    /******************************************************************************
     ****************************** Api call to get all *************************
     *****************************************************************************/

    private void getSearchAll(String searchText) {

        // The dialog is hidden at the end of the callback on both the success and the null-json
        // paths. If a JSONException is thrown inside the try, control still reaches the hide call
        // after the catch. A detached fragment's callback returns before it: the dialog blocks the
        // screen, so only the activity's own destruction, which takes the dialog with it, can
        // detach the fragment meanwhile.
        final Viewdialog viewdialog = new Viewdialog(getActivity());
        viewdialog.showDialog();

        // The token goes only into the Authorization header, while the account type goes into the
        // request body.
        HashMap<String, String> hashMap = prefUtils.getLoginData();
        String token = hashMap.get("token");
        final String accountType = hashMap.get("account_type");

        JSONObject jsonBody = new JSONObject();
        // org.json throws here only for a null key or a non-finite number, so with these literal
        // keys the body is always built in full.
        try {
            jsonBody.put("search_text", searchText);
            jsonBody.put("search_type", "all");
            jsonBody.put("account_type", accountType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://api.sample-host.example/api/v1/search/search-by-type";

        // AQuery delivers this callback asynchronously, so it returns at once if the fragment has
        // been detached meanwhile.
        aq.post(url, jsonBody, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (getActivity() == null) return;

                // AQuery passes a null json when the request or the parsing of its body fails; the
                // status message is then shown instead of results.
                if (json != null) {
                    try {
                        // A missing "error" field throws JSONException, which skips all three
                        // sections; the dialog is still hidden after the catch.
                        boolean isError = json.getBoolean("error");
                        if (!isError) {
                            searchUserList = new ArrayList<>();
                            searchUserList = ConversionHelper.getSearchUserList(json);
                            // The three sections are decided independently: for example 0 users, 3
                            // posts and 0 events leaves only the posts card visible.
                            if (searchUserList.size() > 0) {
                                searchUserAdapter = new SearchUserAdapter(searchUserList);
                                rVusers.setAdapter(searchUserAdapter);
                            } else {
                                // Nothing shows the card again, which is safe because every view
                                // creation inflates a fresh layout with all cards in their default
                                // state.
                                cardUsers.setVisibility(View.GONE);
                            }

                            searchPostsList = ConversionHelper.getSearchPostsList(json);
                            if (searchPostsList.size() > 0){
                                searchPostsAdapter = new SearchPostsAdapter(searchPostsList);
                                rVposts.setAdapter(searchPostsAdapter);
                            } else {
                                cardPosts.setVisibility(View.GONE);
                            }

                            searchEventsList = ConversionHelper.getSearchEventsList(json);
                            if (searchEventsList.size() > 0 ){
                                searchEventsAdapter = new SearchEventsAdapter(searchEventsList);
                                rVevents.setAdapter(searchEventsAdapter);
                            } else {
                                cardEvents.setVisibility(View.GONE);
                            }

                        } else {
                            // If "message" is missing, getString throws and no toast appears; the
                            // catch below swallows it.
                            String msg = json.getString("message");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

    }



    /******************************************************************************
     ************************** For users Listing ******************************
     *****************************************************************************/


    class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {

        /**
         * Holds the list reference passed in, the same object the fragment stores, and does not
         * copy it.
         */
        private List<SearchUserModel> searchUserList;

        public SearchUserAdapter(List<SearchUserModel> searchUserList) {
            this.searchUserList = searchUserList;
        }

        @Override
        public SearchUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_user, parent, false);
            return new SearchUserAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final SearchUserModel searchUserModel = searchUserList.get(position);
            holder.name.setText(searchUserModel.getName());
            holder.category.setText(searchUserModel.getCategory());
            // An empty image string shows the default head drawable directly, with no network
            // load.
            if (searchUserModel.getImage().equalsIgnoreCase("")) {
                holder.image.setImageResource(R.drawable.head);
            } else {
                // The arguments ask for memory and file caching, a target width of 0 (no
                // downsampling) and the head drawable as the fallback if loading fails.
                aq.id(holder.image).image(searchUserModel.getImage(),
                        true, true, 0, R.drawable.head);
            }
            // Both branches set visibility because holders are recycled; without the else, a row
            // reused for an unverified user would keep the previous user's tick.
            if (searchUserModel.isVerifiedTick()) {
                holder.verifiedTick.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedTick.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind so that a recycled row opens the profile of
            // the user it currently shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToUserProfile(searchUserModel.getUserId());
                }
            });

        }

        @Override
        public int getItemCount() {
            return searchUserList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name, category;
            private ImageView image;
            private ImageView verifiedTick;
            private RelativeLayout layout;

            /**
             * The views are looked up by the ids name, category, image, icon_verified and
             * layout_user, so item_search_user must declare all of them.
             */
            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                category = view.findViewById(R.id.category);
                image = view.findViewById(R.id.image);
                verifiedTick = view.findViewById(R.id.icon_verified);
                layout = view.findViewById(R.id.layout_user);
            }
        }

    }




    /******************************************************************************
     ************************** For posts Listing ******************************
     *****************************************************************************/


    class SearchPostsAdapter extends RecyclerView.Adapter<SearchPostsAdapter.MyViewHolder> {

        /**
         * Holds the list reference passed in, without copying it.
         */
        private List<SearchPostsModel> searchPostsList;

        public SearchPostsAdapter(List<SearchPostsModel> searchPostsList) {
            this.searchPostsList = searchPostsList;
        }

        @Override
        public SearchPostsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_image, parent, false);
            return new SearchPostsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final SearchPostsModel imagesModel = searchPostsList.get(position);
            holder.title.setText(imagesModel.getPostTitle());
            holder.desc.setText(imagesModel.getPostDescription());
            // An empty thumbnail shows loading_bg directly; otherwise loading_bg is also the
            // fallback if the download fails.
            if (imagesModel.getPostThumbnail().equalsIgnoreCase("")) {
                holder.image.setImageResource(R.drawable.loading_bg);
            } else {
                aq.id(holder.image).image(imagesModel.getPostThumbnail(),
                        true, true, 0, R.drawable.loading_bg);
            }

            // The play overlay marks both video types; it is set in both branches so recycled rows
            // do not keep a stale icon.
            if (imagesModel.getPostType().equalsIgnoreCase("VIDEO")
                    || imagesModel.getPostType().equalsIgnoreCase("YOUTUBE")) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.GONE);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types are compared case-insensitively, so "video" and "Video" both match
                    // VIDEO; any type outside these five does nothing when tapped.
                    if (imagesModel.getPostType().equalsIgnoreCase("YOUTUBE")) {
                        Intent intent = new Intent(getActivity(), ShowYouTubeVideoActivity.class);
                        intent.putExtra("postId", imagesModel.getPostId());
                        intent.putExtra("userId", imagesModel.getUserId());
                        getActivity().startActivity(intent);
                    } else if (imagesModel.getPostType().equalsIgnoreCase("VIDEO")) {
                        Intent intent = new Intent(getActivity(), ShowNormalVideoActivity.class);
                        intent.putExtra("postId", imagesModel.getPostId());
                        intent.putExtra("userId", imagesModel.getUserId());
                        getActivity().startActivity(intent);
                    } else if (imagesModel.getPostType().equalsIgnoreCase("IMAGE")) {
                        Intent intent = new Intent(getActivity(), ShowFullImageActivity.class);
                        intent.putExtra("postId", imagesModel.getPostId());
                        intent.putExtra("userId", imagesModel.getUserId());
                        getActivity().startActivity(intent);
                    } else if (imagesModel.getPostType().equalsIgnoreCase("MP3")) {
                        // Only the two audio screens also get "mediaType", holding the post type
                        // string exactly as received, such as "mp3" in lower case.
                        Intent intent = new Intent(getActivity(), ShowAudioActivity.class);
                        intent.putExtra("postId", imagesModel.getPostId());
                        intent.putExtra("userId", imagesModel.getUserId());
                        intent.putExtra("mediaType", imagesModel.getPostType());
                        getActivity().startActivity(intent);
                    } else if (imagesModel.getPostType().equalsIgnoreCase("AUDIO")) {
                        Intent intent = new Intent(getActivity(), ShowSoundCloudAudioActivity.class);
                        intent.putExtra("postId", imagesModel.getPostId());
                        intent.putExtra("userId", imagesModel.getUserId());
                        intent.putExtra("mediaType", imagesModel.getPostType());
                        getActivity().startActivity(intent);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return searchPostsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title, desc;
            private ImageView image, play;
            private RelativeLayout layout;

            /**
             * This holder reuses the user item's ids (name, category, layout_user) for title,
             * description and tap area, so item_search_image must declare those ids plus image and
             * play.
             */
            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.name);
                desc = view.findViewById(R.id.category);
                image = view.findViewById(R.id.image);
                play = view.findViewById(R.id.play);
                layout = view.findViewById(R.id.layout_user);
            }
        }

    }




    /***********************************************************************
     *********************** Events Listing *************************
     **********************************************************************/

    class SearchEventsAdapter extends RecyclerView.Adapter<SearchEventsAdapter.MyViewHolder> {

        /**
         * Holds the list reference passed in, without copying it.
         */
        private List<SearchEventsModel> searchEventsList;

        public SearchEventsAdapter(List<SearchEventsModel> searchEventsList) {
            this.searchEventsList = searchEventsList;
        }

        @Override
        public SearchEventsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates item_search_events_all, a separate layout from the events-only tab's
            // item_search_events.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_events_all, parent, false);
            return new SearchEventsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final SearchEventsModel searchEventsModel = searchEventsList.get(position);
            holder.title.setText(searchEventsModel.getName());
            holder.desc.setText(searchEventsModel.getDescription());
            // An empty image string shows loading_bg directly; otherwise loading_bg is the
            // fallback if loading fails.
            if (searchEventsModel.getImage().equalsIgnoreCase("")) {
                holder.image.setImageResource(R.drawable.loading_bg);
            } else {
                aq.id(holder.image).image(searchEventsModel.getImage(),
                        true, true, 0, R.drawable.loading_bg);
            }

            // The listener is set on each bind so a recycled row opens the event it currently
            // shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EventDescriptionActivity.class);
                    // Only the event id is passed; the receiving activity looks up everything else
                    // from it.
                    intent.putExtra("eventId", searchEventsModel.getEventId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return searchEventsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title, desc;
            private ImageView image;
            private RelativeLayout layout;

            /**
             * The views are looked up by the ids name, category, image and layout_user, so
             * item_search_events_all must declare them.
             */
            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.name);
                desc = view.findViewById(R.id.category);
                image = view.findViewById(R.id.image);
                layout = view.findViewById(R.id.layout_user);
            }
        }

    }




    /******************************************************************************
     ************************* Move to user profile page **************************
     *****************************************************************************/

    private void goToUserProfile(String userId) {
        // Called from user rows in the users section; it passes only the user id, under the key
        // "userId".
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }


}
