package app.zennetix.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.EventHistory;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyEventsHistoryActivity class have all implementations for manage
 * and display all my events history
 */
public class MyEventsHistoryActivity extends AppCompatActivity {
    /**
     * Define global variable
     */
    private List<EventHistory> eventListArrayList;
    private RecyclerView recyclerViewEvent;
    private Toolbar toolBar;
    private Viewdialog viewdialog;
    private PrefUtils prefUtils;
    private HashMap<String, String> session;
    private AQuery aq;
    private EventHistoryAdapter eventListAdapter;

    /**
     * onCreate called when activity is first initialized
     * provide required action items and get view content appear in the activity
     *
     * @param savedInstanceState is used to check the previous state of available of it
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_events_history);
        toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        TextView mTitle = toolBar.findViewById(R.id.title_text);
        mTitle.setText("History");
        //set back arrow in action  bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the shared back-arrow drawable gold; SRC_IN keeps the arrow's shape and replaces
        // only its colour.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        //Initialize required objects
        prefUtils = new PrefUtils(this);
        viewdialog = new Viewdialog(this);
        session = prefUtils.getLoginData();
        aq = new AQuery(MyEventsHistoryActivity.this);
        recyclerViewEvent = findViewById(R.id.event_recyclerview);
        recyclerViewEvent.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewEvent.setLayoutManager(linearLayoutManager);
        eventListArrayList = new ArrayList<>();
        getEventList();
    }

    /**
     * getEventList method gets the all latest Event list
     */
    public void getEventList() {
        viewdialog.showDialog();
        String accountType = session.get("account_type");
        String token = session.get("token");
        // Fetches at most 100 entries starting at offset 0; the account type from the stored login
        // session is part of the path, so a missing session value puts the text "null" into the
        // URL.
        String URL = "https://app.backend.example/api/v1/event/get-events-history/" + accountType + "/0/100";
        aq.ajax(URL, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                //here we check the response is not null, if not null then start all process.
                if (response != null) {
                    try {
                        // A response whose "error" flag is true shows the server message as a
                        // toast and leaves the list and its visibility as they were.
                        if (!response.getBoolean("error")) {
                            // Replaces the list wholesale on each call, so the adapter built below
                            // always sees a fresh list rather than an appended one.
                            eventListArrayList = ConversionHelper.getEventHistory(response);
                            //check if no data found then set data available
                            if (eventListArrayList.size() == 0) {
                                findViewById(R.id.no_celeb_txt).setVisibility(View.VISIBLE);
                                recyclerViewEvent.setVisibility(View.GONE);
                            } else {
                                //else set adapter
                                findViewById(R.id.no_celeb_txt).setVisibility(View.GONE);
                                recyclerViewEvent.setVisibility(View.VISIBLE);
                                // A new adapter is created for every successful load instead of
                                // updating the old one, so setAdapter alone is enough to redraw.
                                eventListAdapter = new EventHistoryAdapter(eventListArrayList, MyEventsHistoryActivity.this);
                                recyclerViewEvent.setAdapter(eventListAdapter);
                            }
                        } else {
                            Toast.makeText(MyEventsHistoryActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped "error" or "message" key lands here; the dialog is
                        // still hidden on the next line, so the spinner never stays up.
                        e.printStackTrace();
                    }
                    viewdialog.hideDialog();
                } else {
                    // A null response means the request itself failed (network, HTTP or parse
                    // error); the status message is the only detail shown.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    viewdialog.hideDialog();
                }

            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Adapter class will create to hold the data of user events.
     */
    public class EventHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        PrefUtils prefUtils;
        AQuery aq;
        List<EventHistory> eventListArrayList;

        public EventHistoryAdapter(List<EventHistory> eventList, Context context) {
            eventListArrayList = eventList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            /*
             * This method set adapter holder layout
             */
            return new EventListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_history, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            /*
             * This method call for each item and get data with each iteration
             */
            final EventHistory eventList = eventListArrayList.get(position);
            // Builds a new AQuery per bind; the image loads with memory and file caching on, and
            // loading_bg shows until the download arrives.
            aq = new AQuery(context);
            EventListHolder eventListHolder = (EventListHolder) holder;
            eventListHolder.card.setCardBackgroundColor(Color.parseColor("#2a2a2a"));
            eventListHolder.card.setRadius(15);
            aq.id(eventListHolder.eventImageView).image(eventList.getImage(), true, true, 0, R.drawable.loading_bg);
            eventListHolder.eventTitle.setText(eventList.getTitle());
            eventListHolder.eventDescription.setText(eventList.getDescription());
            eventListHolder.eventStartDate.setText(eventList.getDate());
            eventListHolder.status.setText("Status : " + eventList.getStatus());
            /**
             * On item click listener to perform the specific function
             */
            eventListHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "myEvent" as the string "true", not a boolean, so the receiving
                    // screen has to read it as a string extra.
                    Intent intent = new Intent(context, EventDescriptionActivity.class);
                    intent.putExtra("eventId", eventList.getId());
                    intent.putExtra("myEvent", "true");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            /*
             * This is get view type
             */
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            /*
             * This method set list size
             */
            return eventListArrayList.size();
        }

        /**
         * Create CardView Holder class here to define all views.
         */
        class EventListHolder extends RecyclerView.ViewHolder {
            ImageView eventImageView;
            TextView eventTitle, eventDescription, eventStartDate, status;
            View layout;
            CardView card;

            /**
             * EventListHolder method here to define all views.
             *
             * @param v is view of layout
             */
            public EventListHolder(View v) {
                super(v);
                layout = v;
                // Overwrites the adapter's context with the view's context on each holder
                // creation; both come from this activity here.
                context = v.getContext();
                eventImageView = v.findViewById(R.id.image);
                eventTitle = v.findViewById(R.id.title);
                eventDescription = v.findViewById(R.id.description);
                eventStartDate = v.findViewById(R.id.date);
                status = v.findViewById(R.id.status);
                card = v.findViewById(R.id.card_view);
                prefUtils = new PrefUtils(context);
            }
        }
    }

    /**
     * onOptionsItemSelected to handle the menu item clicks
     *
     * @param item is the selected menu item
     * @return the result of the superclass handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The call to super still runs afterwards, so the home item is handled here and then
            // passed to the base class as well.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
