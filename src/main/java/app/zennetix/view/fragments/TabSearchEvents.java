/*
 * Searches only events for the query held in its arguments, asking for the first 50 matches, and
 * lists the parsed results through an inner adapter whose rows open the event's page. The request
 * runs each time the view is created, and each response installs a new adapter. A failed request
 * shows the status message as a toast.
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
import app.zennetix.model.SearchEventsModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.EventDescriptionActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class TabSearchEvents extends Fragment {

    /**
     * Created in onCreateView and shared by the request and the adapter's image loads.
     */
    private AQuery aq;
    private PrefUtils prefUtils;
    private String query;
    private RecyclerView rVEvents;
    private List<SearchEventsModel> searchEventList;
    private SearchEventsAdapter searchEventsAdapter;

    /**
     * Used by the framework on recreation; the restored arguments still carry the query.
     */
    public TabSearchEvents() {}

    /**
     * The query is kept in the arguments, so a tab the framework recreates searches for it again.
     */
    public TabSearchEvents(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_events, container, false);
        // Precondition: the arguments must exist and hold "query", as they do when built with the
        // query constructor.
        query = getArguments().getString("query");
        aq = new AQuery(getActivity());
        prefUtils = new PrefUtils(getActivity());
        rVEvents = view.findViewById(R.id.rview_events);

        LinearLayoutManager eventManager = new LinearLayoutManager(getActivity());
        rVEvents.setLayoutManager(eventManager);

        // Runs on every view creation, so a rebuilt view repeats the search.
        getSearchEvents(query);

        return view;
    }


    /******************************************************************************
     ****************************** Api call to search events *************************
     *****************************************************************************/

    private void getSearchEvents(String searchText) {


        // The token goes into the Authorization header, while the account type goes into the body.
        HashMap<String, String> hashMap = prefUtils.getLoginData();
        String token = hashMap.get("token");
        final String accountType = hashMap.get("account_type");

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("search_text", searchText);
            jsonBody.put("search_type", "event");
            jsonBody.put("account_type", accountType);
            // skip 0 with limit 50 asks for the first page of at most 50 events, and no later page
            // is requested here.
            jsonBody.put("skip", 0);
            jsonBody.put("limit", 50);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://api.sample-host.example/api/v1/search/search-by-type";

        aq.post(url, jsonBody, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // The "error" field is not read on this path; whatever list the parser returns is
                // shown, and an empty list just leaves the recycler with no rows.
                if (json != null) {

                    searchEventList = new ArrayList<>();
                    searchEventList = ConversionHelper.getSearchEventsList(json);
                    searchEventsAdapter = new SearchEventsAdapter(searchEventList);
                    // A new adapter replaces any earlier one, so each response shows only its own
                    // results.
                    rVEvents.setAdapter(searchEventsAdapter);

                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

    }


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
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_events, parent, false);
            return new SearchEventsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final SearchEventsModel searchEventsModel = searchEventsList.get(position);
            holder.title.setText(searchEventsModel.getName());
            holder.desc.setText(searchEventsModel.getDescription());
            // An empty image string shows loading_bg directly; otherwise loading_bg is the
            // fallback if the download fails.
            if (searchEventsModel.getImage().equalsIgnoreCase("")) {
                holder.image.setImageResource(R.drawable.loading_bg);
            } else {
                aq.id(holder.image).image(searchEventsModel.getImage(),
                        true, true, 0, R.drawable.loading_bg);
            }

            // Set on every bind so a recycled row opens the event it currently shows, passing only
            // its id.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EventDescriptionActivity.class);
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
             * item_search_events must declare them.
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


}
