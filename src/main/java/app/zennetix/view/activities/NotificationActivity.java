package app.zennetix.view.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.R;
import app.zennetix.model.NotificationBean;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Notification class holds all the data to show all the notifications.
 * <p>
 * Clicking a notification marks it as read and then opens its target.
 */
public class NotificationActivity extends AppCompatActivity {

    /**
     * define all global variable
     */
    PrefUtils prefUtils;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    private List<NotificationBean> notificationBeanList;
    private HashMap<String, String> session;
    private AQuery aq;
    private TextView noData;

    /**
     * onCreate called when activity is first initialized
     * provide required action items and get view content appear in the activity
     *
     * @param savedInstanceState is used to check the previous state of available of it
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar mToolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(mToolBar);
        TextView mTitle = mToolBar.findViewById(R.id.title_text);
        mTitle.setText("Notifications");
        //set back arrow in action  bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        //Initialize required objects
        prefUtils = new PrefUtils(this);
        aq = new AQuery(this);
        session = prefUtils.getLoginData();
        //Initialize recycler View
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        noData = findViewById(R.id.no_data);
        // The list is also loaded in onResume, which runs right after onCreate, so the first
        // opening sends two identical requests.
        getNotificationList();

        // on swipe to refresh to get the list of data whenever swipe refresher called by user
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNotificationList();
                //stop the refresh indicator
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * onResume called when the activity will start interacting with the user
     * reloads the notification list
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes read states current after coming back from a screen
        // opened by a notification.
        getNotificationList();
    }

    /**
     * method getNotificationList that calls server method to get all notifications and set in data set.
     */
    private void getNotificationList() {
        String token = session.get("token");
        // Fetches at most 300 notifications from offset 0; there is no paging beyond that.
        aq.ajax("https://app.backend.example/api/v1/contact/get-in-app-notifications/0/300", null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                //here we check the response is not null, if not null then start all process.
                if (response != null) {
                    try {
                        // When "error" is true nothing is shown, unlike the history screen, and
                        // the list keeps whatever it showed before.
                        if (!response.getBoolean("error")) {
                            notificationBeanList = ConversionHelper.getNotificationList(response);
                            //check if no data found then set data available
                            if (notificationBeanList.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                //else set adapter
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                notificationAdapter = new NotificationAdapter(notificationBeanList);
                                recyclerView.setAdapter(notificationAdapter);
                                // The adapter was just created and attached, so this notify only
                                // repeats what setAdapter already triggers.
                                notificationAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when the request returns no JSON object, such as on a network
                    // or HTTP failure.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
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
            onBackPressed();  // close this activity and return to previous activity (if there is any)
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onBackPressed called on performing back function
     * <p>
     * close this activity and return to previous activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the custom slide animation replaces the default exit
        // transition; back from the home arrow also goes through here.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left); /// set animation when activity finished
    }

    /**
     * Adapter class will create to hold the data of user notifications.
     */
    class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
        private List<NotificationBean> notificationBeanList;

        private NotificationAdapter(List<NotificationBean> notificationBeanList) {
            this.notificationBeanList = notificationBeanList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            /*
             * This method set adapter holder layout
             */
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            /*
             * This method call for each item and get data with each iteration
             */
            final NotificationBean notificationBean = notificationBeanList.get(position);

            // An empty thumbnail or the literal text "null" (any case) falls back to the default
            // head image instead of requesting an invalid URL.
            if (!notificationBean.getThumbnail().equalsIgnoreCase("") && !notificationBean.getThumbnail().equalsIgnoreCase("null"))
                aq.id(holder.image).image(notificationBean.getThumbnail(), true, true, 0, R.drawable.head);
            else
                holder.image.setImageResource(R.drawable.head);
            // Typeface and red dot are set in both branches because holders are recycled; setting
            // only the unread case would leave bold text on rows that are read.
            if (!notificationBean.isRead()) {
                holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.name.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.redDot.setVisibility(View.GONE);
            }
            holder.name.setText(notificationBean.getMessage());
            holder.date.setText(notificationBean.getDate());

            /**
             * On item click listener to perform the specific function
             */
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //call read notification service.
                    String URL = "https://app.backend.example/api/v1/contact/read-notification/" + notificationBean.getNotifId();
                    String token = session.get("token");

                    // Sends an empty JSON body; the notification id is carried in the URL path
                    // only.
                    JSONObject body = new JSONObject();

                    aq.post(URL, body, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject response, AjaxStatus status) {
                            //here we check the response is not null, if not null then start all process.
                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {
                                        //if notification is for particular user profile, open profile on click
                                        if (notificationBean.getNotifType().equalsIgnoreCase("user")) {
                                            Intent intent = new Intent(NotificationActivity.this, UserProfileActivity.class);
                                            intent.putExtra("userId", notificationBean.getEntityId());
                                            startActivity(intent);
                                            //if notification is for post, open particular post in next activity
                                        } else if (notificationBean.getNotifType().equalsIgnoreCase("post") || notificationBean.getNotifType().equalsIgnoreCase("new_post") || notificationBean.getNotifType().equalsIgnoreCase("comment")) {
                                            String mediaType = notificationBean.getMediaType();
                                            // Media type is matched case-sensitively, and a null
                                            // value throws a NullPointerException in this switch;
                                            // an unlisted type opens nothing.
                                            switch (mediaType) {
                                                /*
                                                 * switch to get activity based on media type
                                                 *
                                                 * If media type is youtube video open show you tube video activity
                                                 */
                                                case "YOUTUBE":
                                                    Intent dashIntent = new Intent(NotificationActivity.this, ShowYouTubeVideoActivity.class);
                                                    dashIntent.putExtra("postId", notificationBean.getEntityId());
                                                    dashIntent.putExtra("userId", notificationBean.getUserId());
                                                    startActivity(dashIntent);
                                                    break;
                                                case "IMAGE":
                                                    Intent i = new Intent(NotificationActivity.this, ShowFullImageActivity.class);
                                                    i.putExtra("postId", notificationBean.getEntityId());
                                                    i.putExtra("userId", notificationBean.getUserId());
                                                    // Passes the adapter position captured at bind time,
                                                    // which can be stale if the list has changed since.
                                                    i.putExtra("position", position);
                                                    i.putExtra("isProfile", false);
                                                    startActivity(i);
                                                    break;
                                                case "VIDEO":
                                                    Intent stdIntent = new Intent(NotificationActivity.this, ShowNormalVideoActivity.class);
                                                    stdIntent.putExtra("postId", notificationBean.getEntityId());
                                                    stdIntent.putExtra("userId", notificationBean.getUserId());
                                                    startActivity(stdIntent);
                                                    break;
                                                case "AUDIO":

                                                    Intent intentC = new Intent(NotificationActivity.this, ShowSoundCloudAudioActivity.class);
                                                    intentC.putExtra("postId", notificationBean.getEntityId());
                                                    intentC.putExtra("userId", notificationBean.getUserId());
                                                    // The audio screens also get the media type so one
                                                    // activity can tell its kinds apart.
                                                    intentC.putExtra("mediaType", notificationBean.getMediaType());
                                                    startActivity(intentC);
                                                    break;
                                                case "MP3":
                                                    Intent intentA = new Intent(NotificationActivity.this, ShowAudioActivity.class);
                                                    intentA.putExtra("postId", notificationBean.getEntityId());
                                                    intentA.putExtra("userId", notificationBean.getUserId());
                                                    intentA.putExtra("mediaType", notificationBean.getMediaType());
                                                    startActivity(intentA);
                                                    break;
                                                case "TEXT":
                                                    Intent intentT = new Intent(NotificationActivity.this, ShowTextPostActivity.class);
                                                    intentT.putExtra("postId", notificationBean.getEntityId());
                                                    intentT.putExtra("userId", notificationBean.getUserId());
                                                    startActivity(intentT);
                                                    break;
                                            }
                                            //if notification is for particular event, open event profile on click
                                        } else if (notificationBean.getNotifType().equalsIgnoreCase("event")) {
                                            Intent intent = new Intent(NotificationActivity.this, EventDescriptionActivity.class);
                                            intent.putExtra("eventId", notificationBean.getEntityId());
                                            startActivity(intent);
                                        } else if (notificationBean.getNotifType().equalsIgnoreCase("invite")) {
                                            // An invite opens the contacts screen with no extras,
                                            // since no particular entity is involved.
                                            Intent intent = new Intent(NotificationActivity.this, GetContactsActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else
                                Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                }
            });
        }

        @Override
        public int getItemCount() {
            /*
             * This method set list size
             */
            return notificationBeanList.size();
        }

        /**
         * Create View Holder class here to define all views.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, date, time;
            private RelativeLayout layout;
            private ImageView image, redDot;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.request_name);
                date = view.findViewById(R.id.date);
                time = view.findViewById(R.id.time);
                image = view.findViewById(R.id.profile_pic);
                redDot = view.findViewById(R.id.red_dot);
                layout = view.findViewById(R.id.layout_request);
            }
        }
    }
}
