/*
 * Shows the logged-in user's fans in a swipe-refreshable list and lets each row follow or unfollow
 * that user. onCreateView builds the views, reads the stored session map and calls
 * getMyFanUserList once with a blocking dialog. Pull-to-refresh calls it again without the dialog.
 * Each successful reply replaces the whole list and installs a new MyFansAdapter. Tapping a row's
 * follow icon posts to the follow-unfollow endpoint, flips the model's follow flag and redraws
 * only that row through a payload bind, then asks the hosting FanActivity to refresh its counts.
 * The session map, AQuery and dialog set up in onCreateView are shared by the fragment and the
 * adapter's holders, so they must exist before any request.
 */
package app.zennetix.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.R;
import app.zennetix.model.EntertainersModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.FanActivity;
import app.zennetix.view.activities.UserProfileActivity;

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

public class FansFragment extends Fragment {

    /**
     * skip and limit go into the request path as offset and page size; nothing in this class
     * changes them, so every request asks for the same first 500 entries.
     */
    private int skip = 0, limit = 500;
    private RecyclerView recyclerView;
    private List<EntertainersModel> fansList;
    private MyFansAdapter myFansAdapter;
    /**
     * Login data read from PrefUtils; its "token" and "account_type" keys feed both the list
     * request and the follow request.
     */
    private HashMap<String, String> session;
    private AQuery aq;
    private PrefUtils prefUtils;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Viewdialog viewdialog;

    public FansFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fans, container, false);

        viewdialog = new Viewdialog(getActivity());
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        recyclerView = view.findViewById(R.id.recyclerview_fans);
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip
        // relayout of the container.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty so the field is never null before the first reply; it is not attached to
        // any adapter until the callback assigns the parsed list.
        fansList = new ArrayList<>();
        prefUtils = new PrefUtils(getContext());
        session = prefUtils.getLoginData();
        viewdialog = new Viewdialog(getActivity());


        aq = new AQuery(getActivity());

        // The first load shows the blocking dialog; exceptions thrown while building the request
        // are only logged.
        try {
            getMyFanUserList(false);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Refresh passes true so no dialog appears; the swipe spinner is stopped in the request
        // callback, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getMyFanUserList(true);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Fetches the fan list and rebuilds the adapter from it. isPullToRefresh decides whether the
     * blocking dialog is shown and later hidden; the swipe spinner is reset in every callback path
     * that gets past the detach check, including a null or malformed reply.
     */
    public void getMyFanUserList(boolean isPullToRefresh) {
        if(!isPullToRefresh) {
            viewdialog.showDialog();
        }
        String token = session.get("token");
        // With skip 0 and limit 500 the path ends in "/<account_type>/0/500".
        String url = "https://api.service.example/api/v1/user/get-all-fans/" + session.get("account_type") +"/" + skip + "/" + limit;
        aq.ajax(url, null, JSONObject.class,new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // If the fragment is detached when the reply arrives, this returns before touching
                // views, so the dialog and spinner are not reset.
                if (getActivity() == null) return;

                if (json != null) {
                    try {
                        // A missing "error" key throws JSONException; that path shows nothing but
                        // still reaches the spinner and dialog reset below.
                        boolean isError = json.getBoolean("error");
                        if (!isError) {

                            // Replaces the list reference, so the new adapter holds fresh models
                            // and any follow changes made locally on the old list are dropped.
                            fansList=ConversionHelper.getEntertainerList(json);

                            myFansAdapter = new MyFansAdapter(fansList, getActivity());
                            recyclerView.setAdapter(myFansAdapter);
                        } else {

                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null json means no parseable JSON came back; the status message is
                    // appended right after "Error" with no separator.
                    Toast.makeText(getActivity(), "Error" + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                swipeRefreshLayout.setRefreshing(false);
                if(!isPullToRefresh)
                    viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

    }


    /**
     * Binds EntertainersModel rows. It keeps the list it is given by reference, so addList and the
     * follow callback change the same list the fragment holds in fansList.
     */
    public class MyFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<EntertainersModel> fanArrayList;
        Context context;
        PrefUtils prefUtils;
        AQuery aq;

        /**
         * prefUtils and aq are not set here: aq is set on each full bind and prefUtils in each
         * holder's constructor.
         */
        public MyFansAdapter(List<EntertainersModel> fanList, Context context) {
            this.fanArrayList = fanList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FansHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entertainers, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntertainersModel fan = fanArrayList.get(position);
            // A new AQuery is stored on every full bind; the follow request and its error toast
            // use whichever instance was stored last.
            aq = new AQuery(context);
            FansHolder fansHolder = (FansHolder) holder;
            if(fan.isVerified())
                fansHolder.verifiedIcon.setVisibility(View.VISIBLE);
            else
                fansHolder.verifiedIcon.setVisibility(View.GONE);
            fansHolder.fanName.setText(fan.getName());
            fansHolder.fanCategories.setText(fan.getCategories());
            fansHolder.fanAbout.setText(fan.getAbout());
            fansHolder.fanCount.setText(fan.getFollowers());

            // fan is captured per bind, so a click opens the profile of the user shown in this row
            // at this bind.
            fansHolder.relativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, UserProfileActivity.class);
                    i.putExtra("userId", fan.getUserId());
                    context.startActivity(i);
                }
            });

            // Both an empty string and the literal text "null" are treated as having no picture
            // and get the placeholder.
            if (!fan.getProfilePic().equalsIgnoreCase("") && !fan.getProfilePic().equalsIgnoreCase("null")) {

                // Auto-play makes animated images such as GIFs play as soon as they load.
                AbstractDraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse(fan.getProfilePic()))
                                .setAutoPlayAnimations(true)
                                .build();
                fansHolder.profilePic.setController(controller);

            } else {
                fansHolder.profilePic.setActualImageResource(R.drawable.head);
            }

            // Following shows a yellow icon and a #F2B618 count; otherwise both are white.
            if (fan.isFollowing()) {
                fansHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_yellow);
                fansHolder.fanCount.setTextColor(Color.parseColor("#F2B618"));
            } else {
                fansHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_w);
                fansHolder.fanCount.setTextColor( Color.parseColor("#FFFFFF"));
            }

        }

        /**
         * Partial rebind driven by notifyItemChanged with "user_fan" or "user_unfan"; only the
         * icon, colour and count change, leaving the picture and text as they are. With no payload
         * it defers to super, which runs the full two-argument bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            FansHolder fansHolder = (FansHolder) holder;
            if (!payloads.isEmpty()) {

                if (payloads.contains("user_fan")) {
                    fansHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_yellow);
                    fansHolder.fanCount.setTextColor(Color.parseColor("#F2B618"));
                    // Only plain integer counts are adjusted, in both the view and the model so
                    // later full binds agree: "41" becomes "42". Abbreviated counts such as "1.2K"
                    // or "3M" are shown unchanged since their exact value is unknown.
                    if (!fanArrayList.get(position).getFollowers().contains("K") && !fanArrayList.get(position).getFollowers().contains("M")) {
                        fansHolder.fanCount.setText(Integer.parseInt(fanArrayList.get(position).getFollowers()) + 1 + "");
                        fanArrayList.get(position).setFollowers(Integer.parseInt(fanArrayList.get(position).getFollowers()) + 1 + "");
                    }
                    else{
                        fansHolder.fanCount.setText(fanArrayList.get(position).getFollowers());
                        fanArrayList.get(position).setFollowers(fanArrayList.get(position).getFollowers());
                    }
                }
                else if (payloads.contains("user_unfan")) {
                    fansHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_w);
                    fansHolder.fanCount.setTextColor( Color.parseColor("#FFFFFF"));
                    // Mirror of the fan case: "42" becomes "41", while "1.2K" stays as it is.
                    if (!fanArrayList.get(position).getFollowers().contains("K") && !fanArrayList.get(position).getFollowers().contains("M")) {
                        fansHolder.fanCount.setText(Integer.parseInt(fanArrayList.get(position).getFollowers()) - 1 + "");
                        fanArrayList.get(position).setFollowers(Integer.parseInt(fanArrayList.get(position).getFollowers()) - 1 + "");
                    }
                    else {
                        fansHolder.fanCount.setText(fanArrayList.get(position).getFollowers());
                        fanArrayList.get(position).setFollowers(fanArrayList.get(position).getFollowers());
                    }
                }
            }
            else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The default returns 0 for every row, so there is one view type and the FansHolder
            // casts in both binds hold.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return fanArrayList.size();
        }

        /**
         * Row views for one fan plus the follow toggle, which runs through the fragment's session,
         * dialog and the adapter's aq.
         */
        class FansHolder extends RecyclerView.ViewHolder {
            View layout;
            TextView fanName, fanCategories, fanAbout, fanCount;
            ImageView verifiedIcon, fanUnfanImage;
            SimpleDraweeView profilePic;
            RelativeLayout relativeLayoutLeft;

            public FansHolder(View container) {
                super(container);
                layout = container;
                // Overwrites the adapter's context with the row view's context; the follow
                // callback later casts this context to FanActivity.
                context = container.getContext();
                fanName = layout.findViewById(R.id.name);
                fanCategories = layout.findViewById(R.id.categories);
                fanAbout = layout.findViewById(R.id.about);
                fanCount = layout.findViewById(R.id.followers);
                profilePic = layout.findViewById(R.id.profile_pic);
                fanUnfanImage = layout.findViewById(R.id.img_follow);
                relativeLayoutLeft = layout.findViewById(R.id.relativeLayoutleft);
                verifiedIcon = layout.findViewById(R.id.icon_verified);

                prefUtils = new PrefUtils(context);
                fanUnfanImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position read at click time is passed on and reused unchanged when
                        // the reply arrives.
                        followUnfollowUser(getAdapterPosition());
                    }
                });
            }

            /**
             * Sends a toggle request naming only the user and account type, so the server decides
             * the direction; on success the client flips the local flag to match.
             */
            private void followUnfollowUser(final int position) {
                viewdialog.showDialog();
                final String token = session.get("token");
                String accountType = session.get("account_type");
                String url = "https://api.service.example/api/v1/user/follow-unfollow-user";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", fanArrayList.get(position).getUserId());
                    jsonObject.put("account_type", accountType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSONObject is posted as the request body, with the same bearer token header
                // as the list request.
                aq.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if (json != null) {
                            try {
                                boolean isError = json.getBoolean("error");
                                if (!isError) {
                                    // The follow state is flipped from what the model holds when
                                    // the reply arrives, not from what was sent. The row is the
                                    // position captured at the click, the user the request named,
                                    // even if the holder has since been recycled or detached.
                                    if(fanArrayList.get(position).isFollowing()){
                                        fanArrayList.get(position).setFollowing(false);
                                        // The "user_unfan" payload makes the partial bind whiten
                                        // the icon and decrement a plain count.
                                        notifyItemChanged(position, "user_unfan");
                                    }else{
                                        fanArrayList.get(position).setFollowing(true);
                                        // The "user_fan" payload makes the partial bind turn the
                                        // icon yellow and increment a plain count.
                                        notifyItemChanged(position, "user_fan");
                                    }
                                    ((FanActivity)context).getFanFollowingCount("0");
                                } else {
                                    Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The dialog shown at the start of the request is hidden on every reply
                        // path, including server errors and JSON failures.
                        viewdialog.hideDialog();
                    }

                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

            }
        }

        /**
         * Appends to the list shared with the fragment, then redraws every row, since
         * notifyDataSetChanged carries no range.
         */
        public void addList(List<EntertainersModel> list) {
            for(EntertainersModel fan: list){
                fanArrayList.add(fan);
            }
            notifyDataSetChanged();
        }

    }
}
