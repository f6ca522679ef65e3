/*
 * Shows the accounts the logged-in user follows and lets the user unfollow them. onCreateView
 * reads the session from PrefUtils, then getMyFollowingsList sends one authorized request for a
 * fixed range and, on success, replaces the list and installs a new FollowingsAdapter;
 * pull-to-refresh repeats the same request. The adapter binds each EntertainersModel into a row,
 * and the holder's follow icon opens a confirmation dialog that posts a follow-unfollow request.
 * On success the holder flips the model's flag, pushes a payload update for icon, colour and
 * count, removes the row and asks FanActivity to refresh its counts.
 */
package app.zennetix.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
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

public class FollowingFragment extends Fragment {
    private RecyclerView recyclerView;
    private PrefUtils prefUtils;
    private Viewdialog viewdialog;
    /**
     * Login data from PrefUtils; every request here reads its "token" and "account_type" entries.
     */
    private HashMap<String, String> session;
    private List<EntertainersModel> followingsList;
    private FollowingsAdapter followingsAdapter;
    /**
     * skip and limit form the paging part of the request path; nothing in this class changes them,
     * so each request asks for entries 0 to 500.
     */
    private int skip = 0;
    private int limit = 500;
    private AQuery aq;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    public FollowingFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        aq = new AQuery(getActivity());

        recyclerView = view.findViewById(R.id.recyclerview_following);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        followingsList = new ArrayList<>();

        prefUtils = new PrefUtils(getActivity());
        // The session is read once per view creation, so later refreshes and follow requests reuse
        // the token captured here.
        session = prefUtils.getLoginData();

        viewdialog = new Viewdialog(getActivity());

        try {
            // The first load starts as soon as the view is built; the catch keeps an exception
            // raised while building the request, such as a missing session value, from aborting
            // view creation.
            getMyFollowingsList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pull repeats the same full request; the callback, not this listener, turns the refresh
        // spinner off.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            getMyFollowingsList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void getMyFollowingsList() {
        final String token = session.get("token");
        // For an account type T the path ends in /T/0/500, since skip is 0 and limit is 500.
        String url = "https://app.social.example/api/v1/user/get-all-following/" + session.get("account_type") + "/" + skip + "/" + limit;
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // The response can arrive after the fragment has left its activity; the toasts and
                // adapter below need a live activity, so the callback stops here.
                if (getActivity() == null) return;
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            // The list and adapter are replaced, not appended to, so a refresh
                            // shows the new result without duplicating rows.
                            followingsList = ConversionHelper.getEntertainerList(response);
                            followingsAdapter = new FollowingsAdapter(followingsList, getActivity());
                            recyclerView.setAdapter(followingsAdapter);
                        } else {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after success, server error, JSON failure or network failure alike, so the
                // pull-to-refresh spinner always stops once a response is handled.
                swipeRefreshLayout.setRefreshing(false);
            }
        }.header("Content-Type", "application/json");
        // Both headers are chained onto the same callback; with no params map AQuery issues a
        // plain GET to the built URL.
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));
    }

    /**
     * Works on the list object handed in by the fragment, so removeAt also shrinks the fragment's
     * followingsList.
     */
    public class FollowingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<EntertainersModel> followingsList;
        PrefUtils prefUtils;
        AQuery aq;

        public FollowingsAdapter(List<EntertainersModel> followingList, Context context) {
            this.followingsList = followingList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FollowingsHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_entertainers, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            EntertainersModel fan = followingsList.get(position);
            // The AQuery made here is what the holder's error toast later uses for its context, so
            // a row must be bound before its follow request can report a network error.
            aq = new AQuery(context);
            final FollowingsHolder fansHolder = (FollowingsHolder) holder;

            // Both branches set visibility because rows are recycled and would otherwise keep the
            // previous user's badge.
            if (fan.isVerified()) {
                fansHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                fansHolder.verifiedIcon.setVisibility(View.GONE);
            }

            fansHolder.fanName.setText(fan.getName());
            fansHolder.fanCategories.setText(fan.getCategories());
            fansHolder.fanAbout.setText(fan.getAbout());

            // An empty string or the literal text "null" falls back to the head placeholder; the
            // value itself must not be null since it is dereferenced.
            if (!fan.getProfilePic().equalsIgnoreCase("") && !fan.getProfilePic().equalsIgnoreCase("null")) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(fan.getProfilePic()))
                        .setAutoPlayAnimations(true)
                        .build();
                fansHolder.profilePic.setController(controller);
            } else {
                fansHolder.profilePic.setActualImageResource(R.drawable.head);
            }

            // Yellow icon and text mark a followed account, white an unfollowed one; the payload
            // bind below applies the same pair.
            if (fan.isFollowing()) {
                fansHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_yellow);
                fansHolder.fanCount.setTextColor(Color.parseColor("#F2B618"));
            } else {
                fansHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_w);
                fansHolder.fanCount.setTextColor(Color.parseColor("#FFFFFF"));
            }

            fansHolder.fanCount.setText(String.valueOf(fan.getFollowers()));

            // Only the left area opens the profile, passing the user's id as "userId"; the follow
            // icon has its own handler.
            fansHolder.relativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("userId", fan.getUserId());
                    context.startActivity(intent);
                }
            });
        }


        /**
         * Partial rebind used by notifyItemChanged with a payload, so only the icon, colour and
         * count change and the picture is not reloaded.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

            FollowingsHolder followingsHolder = (FollowingsHolder) holder;
            if (!payloads.isEmpty()) {
                // Abbreviated counts (with K or M) are shown unchanged
                if (payloads.contains("user_fan")) {
                    followingsHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_yellow);
                    followingsHolder.fanCount.setTextColor(Color.parseColor("#F2B618"));
                    // With followers "12", "user_fan" shows and stores "13" and "user_unfan" shows
                    // and stores "11"; counts without K or M must be plain integers for parseInt.
                    if (!(followingsList.get(position).getFollowers().contains("K") || followingsList.get(position).getFollowers().contains("M"))) {
                        followingsHolder.fanCount.setText("" + (Integer.parseInt(followingsList.get(position).getFollowers()) + 1));
                        followingsList.get(position).setFollowers("" + (Integer.parseInt(followingsList.get(position).getFollowers()) + 1));
                    } else {
                        followingsHolder.fanCount.setText(followingsList.get(position).getFollowers());
                        followingsList.get(position).setFollowers(followingsList.get(position).getFollowers());
                    }
                } else if (payloads.contains("user_unfan")) {
                    followingsHolder.fanUnfanImage.setImageResource(R.drawable.ic_fans_w);
                    followingsHolder.fanCount.setTextColor(Color.parseColor("#FFFFFF"));
                    if (!(followingsList.get(position).getFollowers().contains("K") || followingsList.get(position).getFollowers().contains("M"))) {
                        followingsHolder.fanCount.setText("" + (Integer.parseInt(followingsList.get(position).getFollowers()) - 1));
                        followingsList.get(position).setFollowers("" + (Integer.parseInt(followingsList.get(position).getFollowers()) - 1));
                    } else {
                        followingsHolder.fanCount.setText(followingsList.get(position).getFollowers());
                        followingsList.get(position).setFollowers(followingsList.get(position).getFollowers());
                    }
                }
            } else {
                // With no payload the base class falls through to the full onBindViewHolder above.
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


        class FollowingsHolder extends RecyclerView.ViewHolder {
            View layout;
            RelativeLayout relativeLayoutLeft;
            TextView fanName, fanCount, fanCategories, fanAbout;
            SimpleDraweeView profilePic;
            ImageView verifiedIcon, fanUnfanImage;

            public FollowingsHolder(View view) {
                super(view);
                layout = view;

                // Overwrites the adapter's context with the row view's context, which the dialog,
                // PrefUtils and the FanActivity cast all use.
                context = view.getContext();

                fanName = view.findViewById(R.id.name);
                fanCategories = view.findViewById(R.id.categories);
                fanAbout = view.findViewById(R.id.about);

                fanCount = view.findViewById(R.id.followers);

                profilePic = view.findViewById(R.id.profile_pic);
                fanUnfanImage = view.findViewById(R.id.img_follow);

                relativeLayoutLeft = view.findViewById(R.id.relativeLayoutleft);

                verifiedIcon = view.findViewById(R.id.icon_verified);

                prefUtils = new PrefUtils(context);
                fanUnfanImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows currently marked as followed react; the request is sent only
                        // after the user confirms in the dialog.
                        if (followingsList.get(getAdapterPosition()).isFollowing()) {
                            new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                                    .setMessage("Are you sure that you want to unfollow " + followingsList.get(getAdapterPosition()).getName() + " ?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The position is read again when Yes is pressed, so
                                            // it reflects the row's place at that moment rather
                                            // than at the first click.
                                            followUnfollowUser(getAdapterPosition());
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }

            private void followUnfollowUser(final int adapterPosition) {
                // The progress dialog stays up until the callback hides it, which happens for
                // every response including network failures.
                viewdialog.showDialog();
                final String token = session.get("token");
                String account_type = session.get("account_type");
                JSONObject requestData = new JSONObject();
                try {
                    // The body carries the target's user_id and the session's account_type; a
                    // JSONException is only printed and the request is still sent.
                    requestData.put("user_id", followingsList.get(adapterPosition).getUserId());
                    requestData.put("account_type", account_type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject response, AjaxStatus status) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // A followed row is flipped to unfollowed, updated through the
                                    // "user_unfan" payload and then removed; on success the
                                    // context is cast to FanActivity, so these rows must be hosted
                                    // by that activity.
                                    if (followingsList.get(adapterPosition).isFollowing()) {
                                        followingsList.get(adapterPosition).setFollowing(false);
                                        notifyItemChanged(adapterPosition, "user_unfan");
                                        removeAt(adapterPosition);
                                    } else {
                                        followingsList.get(adapterPosition).setFollowing(true);
                                        notifyItemChanged(adapterPosition, "user_fan");
                                    }
                                    ((FanActivity) context).getFanFollowingCount("1");
                                } else {
                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Uses the adapter's AQuery context because the fragment's getActivity
                            // may be null by the time a failed request returns.
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json");
                aq.post("https://app.social.example/api/v1/user/follow-unfollow-user", requestData, JSONObject.class, cb.header("Authorization", "Bearer " + token));
            }

            /**
             * After removal every row below moves up one place; the range notice rebinds from that
             * position onward so their clicks read updated adapter positions.
             */
            public void removeAt(int position) {
                followingsList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, followingsList.size());
            }
        }

        @Override
        public int getItemCount() {
            return followingsList.size();
        }

        /**
         * Appends in order and redraws every row; nothing is deduplicated.
         */
        public void addList(List<EntertainersModel> moreList) {
            for (EntertainersModel entertainer : moreList) {
                followingsList.add(entertainer);
            }
            notifyDataSetChanged();
        }
    }
}
