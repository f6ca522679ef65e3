/*
 * Lists entertainers matching a category, country and state taken from the launching Intent, and
 * lets the user fan or unfan each one. onCreate reads the three extras and prepares the toolbar
 * and RecyclerView. getFilteredEntertainers then requests one page of users and gives the parsed
 * list to EntertainersAdapter, or shows the no-data text when the list is empty. Tapping a row's
 * follow icon posts to the follow-unfollow endpoint. On success, the model's following flag is
 * flipped and a partial rebind with a "user_fan" or "user_unfan" payload updates just that row's
 * icon and count.
 */
package app.zennetix.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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

import app.zennetix.R;
import app.zennetix.model.EntertainersModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilteredEntertainersActivity extends AppCompatActivity {

    /**
     * The three filter values feed both the toolbar title and the request path.
     */
    private String country;
    private String state;
    private String category;

    private Viewdialog viewdialog;
    private HashMap<String, String> session;
    private PrefUtils prefUtils;
    private AQuery aq;

    private RecyclerView recyclerViewEntertainers ;
    private TextView noDataTxt;
    /**
     * Replaced by the parsed server list on success; the adapter is handed this same list object,
     * so edits made through the adapter also show here.
     */
    private List<EntertainersModel> fanArrayList;
    private EntertainersAdapter entertainersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_entertainers);

        Intent intent = getIntent();
        country = intent.getStringExtra("country");
        state = intent.getStringExtra("state");
        category = intent.getStringExtra("category");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.title_text);
        // For example, category "Singer", state "Lagos" and country "Nigeria" give the title
        // "Singers in Lagos,Nigeria".
        toolbar_title.setText(category + "s in " + state + "," + country);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        prefUtils = new PrefUtils(this);
        session = prefUtils.getLoginData();
        aq = new AQuery(FilteredEntertainersActivity.this);
        viewdialog = new Viewdialog(this);

        // SET RV PROPERTIES
        recyclerViewEntertainers = findViewById(R.id.entertainer_list_recyclerview);
        recyclerViewEntertainers.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewEntertainers.setLayoutManager(layoutManager);

        fanArrayList = new ArrayList<>();
        noDataTxt = findViewById(R.id.no_data);

        getFilteredEntertainers();
    }

    private void getFilteredEntertainers() {

        // The dialog is closed at the end of the callback after every branch of the JSON handling,
        // including a caught JSONException.
        viewdialog.showDialog();

        String authToken = session.get("token");

        // A single page is requested: offset 0 and at most 250 users.
        String limit = "250";
        String offset = "0";

        String url;

        // Path order is category/country/state/offset/limit, e.g.
        // .../get-all-filtered-users/Singer/Nigeria/Lagos/0/250. Each name is encoded as one path
        // segment, so spaces, slashes and non-ASCII letters reach the server intact.
        url = "https://app.service.example/api/v1/user/" + "get-all-filtered-users" + "/" + Uri.encode(category)
                + "/" + Uri.encode(country) + "/" + Uri.encode(state) + "/" + offset + "/" + limit;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {

                            // ConversionHelper turns the JSON response into models; an empty
                            // result hides the list and shows the no-data text instead.
                            fanArrayList = ConversionHelper.getEntertainerList(json);

                            if (fanArrayList.size() == 0){
                                noDataTxt.setVisibility(View.VISIBLE);
                                recyclerViewEntertainers.setVisibility(View.GONE);

                            } else {
                                noDataTxt.setVisibility(View.GONE);
                                recyclerViewEntertainers.setVisibility(View.VISIBLE);

                                // A fresh adapter is created on each successful load and keeps a
                                // reference to the list rather than a copy of it.
                                entertainersAdapter = new EntertainersAdapter(fanArrayList, FilteredEntertainersActivity.this);
                                recyclerViewEntertainers.setAdapter(entertainersAdapter);
                                entertainersAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // When error is true, the server's "message" field is shown to the
                            // user.
                            Toast.makeText(FilteredEntertainersActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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
        }.header("Content-Type", "application/json");

        aq.ajax(url, null, JSONObject.class, cb.header("Authorization",
                "Bearer " + authToken));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds EntertainersModel rows to the item_entertainers layout and sends the fan/unfan request
     * for a tapped row. It uses the outer activity's session and viewdialog for that request.
     * Follow state and counts are written back into the models, so a later full bind shows the
     * same values as the partial rebind did.
     */
    public class EntertainersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        List<EntertainersModel> fanArrayList;
        Context context;
        PrefUtils prefUtils;

        AQuery aq;


        public EntertainersAdapter(List<EntertainersModel> fanArrayList, Context context) {
            this.fanArrayList = fanArrayList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FanAndListHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_entertainers, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final EntertainersModel fan = fanArrayList.get(position);
            // The follow request in FanAndListHolder posts through this adapter-level AQuery,
            // which is created anew on each full bind.
            aq = new AQuery(context);

            FanAndListHolder entertainerListHolder = (FanAndListHolder) holder;

            if (fan.isVerified()){
                entertainerListHolder.verifiedIcon.setVisibility(View.VISIBLE);
            }else {
                entertainerListHolder.verifiedIcon.setVisibility(View.GONE);
            }

            entertainerListHolder.fanName.setText(fan.getName());
            entertainerListHolder.fanCategories.setText(fan.getCategories());
            // The about text is treated as HTML and shown as styled text.
            entertainerListHolder.fanAbout.setText(Html.fromHtml(fan.getAbout()));

            entertainerListHolder.relativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, UserProfileActivity.class);
                    // Opens the tapped user's profile, passing their id under the "userId" extra.
                    intent.putExtra("userId", fan.getUserId());
                    context.startActivity(intent);
                }
            });


            // A picture value that is empty or the text "null" falls back to the bundled head
            // drawable. Otherwise Fresco loads the URI and plays any animation.
            if (!fan.getProfilePic().equalsIgnoreCase("") && !fan.getProfilePic().equalsIgnoreCase("null")) {

                Uri uri = Uri.parse(fan.getProfilePic());
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri).setAutoPlayAnimations(true).build();
                entertainerListHolder.profilePic.setController(controller);
            } else{
                entertainerListHolder.profilePic.setActualImageResource(R.drawable.head);
            }


            // These icon and colour pairs must match those set by the payload bind below, or a
            // full rebind would look different from a partial one.
            if(!fan.isFollowing()) {
                entertainerListHolder.fanUnfanImage.setImageResource(R.drawable.ic_unfan);
                entertainerListHolder.fanCount.setTextColor(Color.parseColor("#FFFFFF"));

            } else {
                entertainerListHolder.fanUnfanImage.setImageResource(R.drawable.ic_fan);
                entertainerListHolder.fanCount.setTextColor(Color.parseColor("#F2B618"));
            }

            entertainerListHolder.fanCount.setText(String.valueOf(fan.getFollowers()));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

            FanAndListHolder entertainerListHolder = (FanAndListHolder) holder;

            if (!payloads.isEmpty()) {
                //update textview counter
                if (payloads.contains("user_fan")) {

                    entertainerListHolder.fanUnfanImage.setImageResource(R.drawable.ic_fan);
                    entertainerListHolder.fanCount.setTextColor(Color.parseColor("#F2B618"));
                    // Follower counts are strings, so plain numbers are raised by one both on
                    // screen and in the model, e.g. "41" becomes "42". Abbreviated values
                    // containing K or M are shown unchanged.
                    if (!fanArrayList.get(position).getFollowers().contains("K") &&
                            !fanArrayList.get(position).getFollowers().contains("M")) {

                        entertainerListHolder.fanCount.setText("" + (Integer.parseInt(fanArrayList.get(position).getFollowers()) + 1));
                        fanArrayList.get(position).setFollowers("" + (Integer.parseInt(fanArrayList.get(position).getFollowers()) + 1));

                    } else {
                        entertainerListHolder.fanCount.setText(fanArrayList.get(position).getFollowers());
                        fanArrayList.get(position).setFollowers(fanArrayList.get(position).getFollowers());
                    }

                } else if (payloads.contains("user_unfan")) {

                    // Mirrors the "user_fan" case but lowers a plain count by one, e.g. "42"
                    // becomes "41".
                    entertainerListHolder.fanUnfanImage.setImageResource(R.drawable.ic_unfan);
                    entertainerListHolder.fanCount.setTextColor(Color.parseColor("#FFFFFF"));
                    if (!fanArrayList.get(position).getFollowers().contains("K") &&
                            !fanArrayList.get(position).getFollowers().contains("M")) {

                        entertainerListHolder.fanCount.setText("" + (Integer.parseInt(fanArrayList.get(position).getFollowers()) - 1));
                        fanArrayList.get(position).setFollowers("" + (Integer.parseInt(fanArrayList.get(position).getFollowers()) - 1));

                    } else {
                        entertainerListHolder.fanCount.setText(fanArrayList.get(position).getFollowers());
                        fanArrayList.get(position).setFollowers(fanArrayList.get(position).getFollowers());
                    }
                }

            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return fanArrayList.size();
        }

        /**
         * Appends to the list the adapter holds, which is also the activity's list after a load,
         * and then redraws all rows.
         */
        public void addList(List<EntertainersModel> entertainersModels) {
            for (EntertainersModel model : entertainersModels) {
                fanArrayList.add(model);
            }
            notifyDataSetChanged();
        }

        /**
         * Caches the row's views and wires the follow icon to followUnfollowUser.
         */
        class FanAndListHolder extends RecyclerView.ViewHolder {

            View layout;
            TextView fanName;
            TextView fanCategories;
            TextView fanAbout;
            TextView fanCount;
            ImageView fanUnfanImage;
            SimpleDraweeView profilePic;
            ImageView verifiedIcon;
            RelativeLayout relativeLayoutLeft;

            public FanAndListHolder(View v) {
                super(v);
                layout = v;
                // This writes the adapter's context field, so each new holder replaces the context
                // that onBindViewHolder and the profile click later use.
                context = v.getContext();

                fanName = v.findViewById(R.id.name);
                fanCategories = v.findViewById(R.id.categories);
                fanAbout = v.findViewById(R.id.about);
                fanCount = v.findViewById(R.id.followers);
                profilePic = v.findViewById(R.id.profile_pic);
                fanUnfanImage = v.findViewById(R.id.img_follow);
                relativeLayoutLeft = v.findViewById(R.id.relativeLayoutleft);
                verifiedIcon = v.findViewById(R.id.icon_verified);

                prefUtils = new PrefUtils(context);

                fanUnfanImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's position at the moment of the tap.
                        followUnfollowUser(getAdapterPosition());
                    }
                });
            }


            private void followUnfollowUser(int position) {

                viewdialog.showDialog();

                String authToken = session.get("token");
                String userType = session.get("account_type");

                // The POST body carries the target's user_id and the caller's account_type from
                // the session.
                String url = "https://app.service.example/api/v1/user/" + "follow-unfollow-user";
                JSONObject params = new JSONObject();

                try {

                    params.put("user_id", fanArrayList.get(position).getUserId());
                    params.put("account_type", userType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if (json != null) {

                            try {
                                if (!json.getBoolean("error")) {

                                    // The response is not read for the new state. The local flag
                                    // is toggled from its previous value, and positions are read
                                    // again through getAdapterPosition when the callback runs.
                                    if (fanArrayList.get(getAdapterPosition()).isFollowing()) {

                                        fanArrayList.get(getAdapterPosition()).setFollowing(false);
                                        // The payload string picks the branch in the
                                        // three-argument onBindViewHolder, which also shifts the
                                        // count by one.
                                        EntertainersAdapter.this.notifyItemChanged(getAdapterPosition(), "user_unfan");

                                    } else {

                                        fanArrayList.get(getAdapterPosition()).setFollowing(true);
                                        EntertainersAdapter.this.notifyItemChanged(getAdapterPosition(), "user_fan");
                                    }

                                } else {
                                    Toast.makeText(FilteredEntertainersActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();

                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json");

                // Unlike the listing request, this is a POST with the JSON params as the body and
                // the same two headers.
                aq.post(url, params, JSONObject.class, cb.header("Authorization",
                        "Bearer " + authToken));

            }

        }
    }
}
