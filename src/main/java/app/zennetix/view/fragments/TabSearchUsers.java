/*
 * Sends one search request for users matching the tab's query and lists the matches in a vertical
 * list. onCreateView reads the query from the arguments, sets a LinearLayoutManager from the
 * org.solovyev library and calls getSearchUsers. That call's asynchronous callback parses the
 * response into SearchUserModel items and installs a SearchUserAdapter. Tapping a row calls
 * goToUserProfile with that row's user id. The adapter loads images through the fragment's aq
 * field, so onCreateView must set aq before any row is bound.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.SearchUserModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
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

public class TabSearchUsers extends Fragment {
    private String query;

    private RecyclerView rVusers;
    private SearchUserAdapter searchUserAdapter;
    /**
     * Replaced with a new parsed list on each successful response.
     */
    private List<SearchUserModel> searchUserList;
    private AQuery aq;
    private PrefUtils prefUtils;

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment from
     * its saved arguments.
     */
    public TabSearchUsers() {}

    /**
     * As with the posts tab, the query is kept in the arguments, so a tab the framework recreates
     * searches for it again.
     */
    public TabSearchUsers(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search_users, container, false);
        // Precondition: arguments must be present, as the one-argument constructor sets them, or
        // this line throws.
        query = getArguments().getString("query");
        aq = new AQuery(getActivity());
        prefUtils = new PrefUtils(getActivity());
        rVusers = rootView.findViewById(R.id.rview_users);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());     //initialise the linear layout manager
        rVusers.setLayoutManager(layoutManager);
        //get the response from the server for the search result
        getSearchUsers(query);
        return rootView;
    }

    //get the search users from the server by sending the search query to the server
    private void getSearchUsers(String query) {
        // The session is read at request time, so the token reflects the login data current at
        // that moment.
        HashMap<String, String> session = prefUtils.getLoginData();
        String authToken = session.get("token");
        String accountType = session.get("account_type");
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_text", query);
            jsonObject.put("search_type", "user");
            jsonObject.put("account_type", accountType);
            jsonObject.put("skip", 0);
            // Asks only for the first 100 matches; no further pages are requested.
            jsonObject.put("limit", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // Drops a response that arrives after the fragment is detached, since the toasts
                // and the adapter need a live activity.
                if (getActivity() == null) return;
                if (response != null) {
                    try {

                        // "error": true means the server refused and sent a "message"; a missing
                        // key throws JSONException, which is only logged.
                        if (!response.getBoolean("error")) {
                            searchUserList = new ArrayList<>();
                            //parse the response from the server and set the response into the array list
                            searchUserList = ConversionHelper.getSearchUserList(response);
                            //initialise the adapter to set it in the recylcer view
                            searchUserAdapter = new SearchUserAdapter(searchUserList);
                            // Replaces any previous adapter. An empty result gives an empty list
                            // with no message, unlike the posts tab.
                            rVusers.setAdapter(searchUserAdapter);
                        } else {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null response means the request failed; the status message says why.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json");

        aq.post("https://app.example/api/v1/search/search-by-type", jsonObject, JSONObject.class,
                cb.header("Authorization", "Bearer " + authToken));
    }

    /**
     * An inner class, so rows can use the fragment's aq and goToUserProfile.
     */
    class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {

        private List<SearchUserModel> searchUserList;

        public SearchUserAdapter(List<SearchUserModel> searchUserList) {
            this.searchUserList = searchUserList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name, category;
            private ImageView image, verifiedTick;
            private RelativeLayout layout;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                category = view.findViewById(R.id.category);
                image = view.findViewById(R.id.image);
                verifiedTick = view.findViewById(R.id.icon_verified);
                layout = view.findViewById(R.id.layout_user);
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final SearchUserModel searchUserModel = searchUserList.get(position);
            holder.name.setText(searchUserModel.getName());         //function call for setting the user name from the response for each position of the item view
            holder.category.setText(searchUserModel.getCategory()); //function call for setting the category name from the response for each position of the item view

            // An empty image URL shows the bundled head drawable without a network load; any other
            // value is fetched with head as the fallback.
            if (searchUserModel.getImage().equalsIgnoreCase("")) { //get the image url from the response if the url is not there then set the default image
                holder.image.setImageResource(R.drawable.head);
            } else {
                aq.id(holder.image).image(searchUserModel.getImage(), true, true, 0, R.drawable.head);
            }
            // Set both ways because rows are recycled and would otherwise keep a previous user's
            // tick.
            if (searchUserModel.isVerifiedTick()) {
                holder.verifiedTick.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedTick.setVisibility(View.GONE);
            }

            // The listener captures this row's model, so a recycled row opens the user it
            // currently shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToUserProfile(searchUserModel.getUserId());
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_user, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return searchUserList.size();
        }
    }

    /**
     * Starts the profile screen with only the "userId" extra.
     */
    private void goToUserProfile(String userId) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
}
