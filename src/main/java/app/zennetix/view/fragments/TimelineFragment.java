/*
 * Shows a paged timeline of posts in a RecyclerView, behind an onboarding check. With a
 * connection, getFollowingCount fetches the user's basic information. If the user follows fewer
 * than five accounts or has an empty username, it shows the onboarding layout; otherwise
 * getTimelineData loads the first page and caches up to ten posts in SharedPreferences. Without a
 * connection, getList hands the cached posts to the adapter instead. The scroll listener calls
 * performPagination to append pages, and the fields isLoading and previousTotal, shared with the
 * refresh listener and the request callbacks, hold back a new page request until the list grows or
 * the last request fails.
 */
package app.zennetix.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.R;
import app.zennetix.model.TimeLineModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.DialogUtil;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.CreativeCornerActivity;
import app.zennetix.view.activities.EventWorkshopActivity;
import app.zennetix.view.activities.OppotunitiesActivity;
import app.zennetix.view.activities.SetupProfileActivity;
import app.zennetix.view.adapters.MostTrendingAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineFragment extends Fragment {
    private RecyclerView recyclerView;
    View rootView;
    private AQuery aq;
    private List<TimeLineModel> myTimelineList;
    private MostTrendingAdapter mostTrendingAdapter;

    /**
     * Login data read from PrefUtils; every request takes "account_type", "id" and "token" from it
     * to build its URL and bearer Authorization header.
     */
    private HashMap<String, String> session;
    private PrefUtils prefUtils;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset placed in the timeline URL; getTimelineData reads this field directly, while
     * performPagination receives it as an argument.
     */
    private int skip = 0;
    /**
     * Page size requested from the server. The scroll listener asks for the next page from the
     * number of rows already listed.
     */
    private int limit = 100;
    /**
     * Layout-manager counts refreshed on every onScrolled call and compared there to decide
     * whether to fetch the next page.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * Starts true, so the first downward scroll only records the current item count in
     * previousTotal before any page is requested.
     */
    private boolean isLoading = true;
    private int previousTotal = 0;
    /**
     * With zero, a page is requested only once the last row is on screen; a larger value would
     * fetch that many rows earlier.
     */
    private int viewthreshold = 0;
    Viewdialog viewDialog;
    private LinearLayoutManager layoutManager;
    private RelativeLayout onBoardLayout;
    private LinearLayout headerLayout;
    private Activity activity;
    private Button getStarted;
    private int followingCount;
    private String username;
    /**
     * Static, so shared by all instances; assigned in onCreateView, which must run before getList
     * or getTimelineData touch them.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private RelativeLayout btnCreative, btnOpportunities, btnEvents;
    private TextView tvCreative, tvEvent, tvOpportunities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        activity = getActivity();
        viewDialog = new Viewdialog(getActivity());
        aq = new AQuery(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_most_timeline);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemViewCacheSize(5);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        onBoardLayout = rootView.findViewById(R.id.onboard_layout);
        headerLayout = rootView.findViewById(R.id.header_lay);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        getStarted = rootView.findViewById(R.id.get_started);
        TextView header = rootView.findViewById(R.id.header);
        // Html.fromHtml turns the font tag into a coloured span around "3 steps"; the rest of the
        // sentence keeps the TextView's own style.
        header.setText(Html.fromHtml("Finish setting up your account in <font color=\"#F2B618\"> 3 steps</font> to start building your network"));
        prefUtils = new PrefUtils(getContext());
        // Read once per view creation; later requests and callbacks reuse this map rather than
        // reloading it.
        session = prefUtils.getLoginData();
        myTimelineList = new ArrayList<>();
        // The same file is written by getTimelineData under the key "offlineTimeline" and read
        // back by getList.
        sharedPreferences = getActivity().getSharedPreferences("OFFLINE_TIMELINE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Online, the layouts' visibility and the first load wait for the getFollowingCount
        // callback; offline, the onboarding check is skipped and the cached posts are shown with
        // the layouts as inflated.
        if (DialogUtil.checkInternetConnection(activity)) {
            getFollowingCount();
        } else {
            String id = session.get("id");
            mostTrendingAdapter = new MostTrendingAdapter(getList(), getContext(), id, activity);
            recyclerView.setAdapter(mostTrendingAdapter);
            // Stops any refresh indicator, since no request will arrive to stop it.
            swipeRefreshLayout.setRefreshing(false);
        }


        // navigate onto edit profile
        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SetupProfileActivity.class);
                startActivity(i);
            }
        });


        // The three buttons each open their own activity, and their labels are set in code just
        // below.
        btnEvents = rootView.findViewById(R.id.btn_event);
        btnOpportunities = rootView.findViewById(R.id.btn_celeb_wish);
        btnCreative = rootView.findViewById(R.id.btn_creative);

        tvCreative = rootView.findViewById(R.id.tv_btn_creative);
        tvCreative.setText("Creative Corner");


        tvOpportunities = rootView.findViewById(R.id.tv_btn_celeb);
        tvOpportunities.setText("Opportunities");

        tvEvent = rootView.findViewById(R.id.tv_btn_event);
        tvEvent.setText("Events/Workshops");


        btnEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), EventWorkshopActivity.class);
                startActivity(i);
            }
        });

        btnOpportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), OppotunitiesActivity.class);
                startActivity(i);
            }
        });

        btnCreative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CreativeCornerActivity.class);
                startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Gates the timeline on the user's progress: it issues an authorised request for the user's
     * basic information, and the callback decides which layouts are visible and whether
     * getTimelineData runs.
     */
    private void getFollowingCount() {
        String token = session.get("token");
        String url = "https://app.network-service.example/api/v1/user/get-user-basic-information/" + session.get("account_type") + "/" + session.get("id");
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        boolean iserror = json.getBoolean("error");
                        if (!iserror) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            // Only the first entry of "data" is used; an empty array throws
                            // JSONException, which is caught, so the layouts keep their current
                            // visibility.
                            JSONObject jsondata = jsonArray.getJSONObject(0);
                            // The following count comes from the top-level object, while the
                            // username comes from the first data entry.
                            followingCount = Integer.parseInt(json.getString("total_following"));
                            username = jsondata.getString("username");
                            // For example, a following count of 4 shows onboarding whatever the
                            // username; a count of 5 with a non-empty username shows the timeline,
                            // and a count of 5 with an empty username still shows onboarding.
                            if (followingCount < 5 || username.equalsIgnoreCase("")) {
                                onBoardLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                                headerLayout.setVisibility(View.GONE);
                            } else {
                                onBoardLayout.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                headerLayout.setVisibility(View.VISIBLE);
                                // The timeline is requested only after the user passes the check,
                                // so onboarding users trigger no timeline traffic.
                                getTimelineData(getContext());
                            }
                        } else {
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null json means the request failed or the body was not JSON; the status
                    // message from AQuery is shown.
                    Toast.makeText(getActivity(), "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The child count is the number of rows laid out, totalItemCount is the adapter
                // size, and pastVisibleItems is the index of the first visible row.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (dy > 0) //check for scroll down
                {
                    if (isLoading) {
                        // For example, after a first page of 100 rows, the first downward scroll
                        // sees 100 > 0, clears isLoading and records 100, so a page is requested
                        // only after the count passes 100.
                        if (totalItemCount > previousTotal) {
                            isLoading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // With 100 rows, 6 on screen and the first visible at index 94, 100 - 6 = 94
                    // <= 94 + 0, so the next page is fetched.
                    if (!isLoading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + viewthreshold)) {
                        // Offline, no request is made and isLoading stays false, so the next
                        // downward scroll near the end tries again.
                        if (DialogUtil.checkInternetConnection(activity)) {
                            // The next page starts after the rows already listed, so "/100/100"
                            // after a full first page, or "/10/100" after the ten cached posts.
                            skip = totalItemCount;
                            performPagination(skip, limit);
                            // Blocks further requests until the item count grows past
                            // previousTotal, or the request fails.
                            isLoading = true;
                        }
                    }
                } else
                    recyclerView.canScrollVertically(-1);
            }
        });
        // The refresh listener is attached here, after the view exists, so both listeners act on
        // the views bound in onCreateView.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging starts over with the list a refresh shows, loaded or cached.
                previousTotal = 0;
                isLoading = true;
                if (DialogUtil.checkInternetConnection(activity)) {
                    // A refresh restarts from the first page.
                    skip = 0;
                    getTimelineData(TimelineFragment.this.getContext());
                } else {
                    // An offline refresh replaces whatever was listed with the cached posts, up to
                    // ten rows.
                    String id = session.get("id");
                    mostTrendingAdapter = new MostTrendingAdapter(getList(), getContext(), id, activity);
                    recyclerView.setAdapter(mostTrendingAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Returns the cached posts saved by getTimelineData, or an empty list when nothing has been
     * cached yet. Callers pass the list straight to the adapter.
     */
    public List<TimeLineModel> getList() {
        // A null value means getTimelineData has never stored a page, so the method falls through
        // to an empty list.
        String jsonText = sharedPreferences.getString("offlineTimeline", null);
        if (jsonText != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TimeLineModel objects instead of plain maps.
            Type listType = new TypeToken<List<TimeLineModel>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonText, listType);
        }
        return new ArrayList<>();
    }

    /**
     * Loads the page at the current skip, replaces the adapter with it and caches its first posts;
     * it is called with skip at zero both on first load and on refresh.
     */
    public void getTimelineData(final Context context) {
        String url = "https://app.network-service.example/api/v1/post/timeline/" + session.get("account_type") + "/" + skip + "/" + limit;
        prefUtils = new PrefUtils(context);
        final String token = session.get("token");
        final String id = session.get("id");
        // The PrefUtils and AQuery fields are rebuilt from the given context, and
        // performPagination later reuses this aq.
        aq = new AQuery(context);
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        boolean iserror = json.getBoolean("error");
                        if (!iserror) {
                            // A new adapter replaces the old one, so pages appended earlier by
                            // performPagination are dropped on refresh.
                            myTimelineList = new ArrayList<>();
                            myTimelineList = ConversionHelper.getTimeLineJsonData(json);
                            mostTrendingAdapter = new MostTrendingAdapter(myTimelineList, getContext(), id, activity);
                            recyclerView.setAdapter(mostTrendingAdapter);
                            // cache the first posts for offline viewing
                            List<TimeLineModel> timeLineModelList = new ArrayList<>();
                            // Caps the cache at ten: a page of 100 stores its first 10 posts, and
                            // a page of 3 stores all 3. An empty page stores "[]", so getList then
                            // returns an empty list.
                            for (int i = 0; i < 10 && i < myTimelineList.size(); i++) {
                                timeLineModelList.add(myTimelineList.get(i));
                            }
                            Gson gson = new Gson();
                            String jsonText = gson.toJson(timeLineModelList);
                            editor.putString("offlineTimeline", jsonText);
                            // commit writes synchronously, so the cache is saved before the
                            // callback continues.
                            editor.commit();
                        } else {
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The spinner is stopped after this branch as well, so a failed refresh does
                    // not leave it running.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // The refresh spinner stops on every outcome.
                swipeRefreshLayout.setRefreshing(false);
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Appends one page to the existing adapter; the parameters shadow the fields of the same name,
     * and the scroll listener sets isLoading only after this call returns.
     */
    private void performPagination(int skip, int limit) {
        String account_type = session.get("account_type");
        String token = session.get("token");
        String url = "https://app.network-service.example/api/v1/post/timeline/" + account_type + "/" + skip + "/" + limit;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        boolean iserror = json.getBoolean("error");
                        if (!iserror) {
                            // After this line, myTimelineList holds only the newest page, not the
                            // whole list shown.
                            myTimelineList = ConversionHelper.getTimeLineJsonData(json);
                            // Relies on an adapter already set by getTimelineData or by the
                            // offline path; the growing item count then lets the scroll listener
                            // clear isLoading.
                            mostTrendingAdapter.addList(myTimelineList);
                            // Ends any refresh indicator that was running while the page loaded.
                            swipeRefreshLayout.setRefreshing(false);
                            mostTrendingAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                            // A page that did not come is asked for again on the next scroll to
                            // the end.
                            isLoading = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response also re-enables paging, so the same offset is
                        // requested again on the next scroll to the end.
                        isLoading = false;
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    isLoading = false;
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Only calls the superclass; no work runs on resume, so the list is reloaded only by a refresh
     * or a new view.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only calls the superclass; requests already sent still deliver their callbacks to this
     * fragment's views.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
