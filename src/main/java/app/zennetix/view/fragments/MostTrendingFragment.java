/*
 * Shows a vertical list of trending posts fetched from the server in pages, caching the first rows
 * of each full load for offline use. onCreateView either requests the first page or, without a
 * connection, builds the adapter from the cached JSON. A scroll listener in onViewCreated requests
 * further pages through performPagination, which appends them to the current adapter.
 * getTrendingData replaces the adapter with a fresh list and rewrites the cache. The fields skip,
 * isLoading and previousTotal are shared by the scroll listener, the refresh handler and both
 * request callbacks. Three buttons open the creative corner, opportunities and events/workshops
 * screens.
 */
package app.zennetix.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.zennetix.view.adapters.MostTrendingAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.ag.floatingactionmenu.OptionsFabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MostTrendingFragment extends Fragment {

    View rootView;
    private List<TimeLineModel> myTimelineList;
    private RecyclerView recyclerView;
    private AQuery aq;
    public LinearLayoutManager layoutManager;
    private MostTrendingAdapter mostTrendingAdapter;
    private HashMap<String, String> session;
    private PrefUtils prefUtils;
    /**
     * skip is the paging offset: 0 for a full load, then the number of rows already listed.
     */
    private int skip = 0;
    /**
     * Page size: each request asks for at most 100 rows.
     */
    private int limit = 100;
    Viewdialog viewdialog;
    /**
     * Static, so every instance of this fragment shares them; each onCreateView reassigns them to
     * the "OFFLINE_TRENDING" preferences file.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts true, so no page is requested until a downward scroll has seen the item count rise
     * above previousTotal.
     */
    private boolean isLoading = true;
    /**
     * The item count recorded when isLoading was last cleared; a later count above it means new
     * rows have arrived.
     */
    private int previousTotal = 0;
    /**
     * With 0, a page is requested only once the last row is on screen. For example, with 100 rows,
     * 6 visible and the first visible at 94: 100 - 6 = 94 <= 94 + 0, so the request runs.
     */
    private int viewthreshold = 0;
    private int totalItemCount;
    private int visibleItemCount;
    private int pastVisibleItems;
    private int lastCompletelyVisibleItem;

    private RelativeLayout btnEvents, btnCelebrity, btnCreative;
    private TextView tvCelebrity, tvCreative, tvEvent;
    private OptionsFabLayout fabhomemenu;


    public MostTrendingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trending, container, false);

        activity = getActivity();
        viewdialog = new Viewdialog(getActivity());
        aq = new AQuery(getActivity());

        recyclerView = rootView.findViewById(R.id.recycler_most_trending);
        // Changes to the list's contents do not change the RecyclerView's own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        prefUtils = new PrefUtils(activity);
        // The login map supplies the "id", "token" and "account_type" entries used for the adapter
        // and for both requests.
        session = prefUtils.getLoginData();
        myTimelineList = new ArrayList<>();

        sharedPreferences = getActivity().getSharedPreferences("OFFLINE_TRENDING", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        if (DialogUtil.checkInternetConnection(activity)) {
            // With a connection the list is loaded from the server. Without one it is built from
            // the cached posts, which are none if nothing was ever cached.
            getTrendingData(false);
        }else {

            // The current user's id is passed to the adapter together with the cached posts.
            String current_user_id = session.get("id");
            mostTrendingAdapter = new MostTrendingAdapter(getOfflineList(),getContext(),current_user_id,activity);
            recyclerView.setAdapter(mostTrendingAdapter);
        }


        // The labels are set in code: the button with id btn_celeb_wish is labelled
        // "Opportunities" and opens OppotunitiesActivity.
        btnEvents = rootView.findViewById(R.id.btn_event);
        btnCelebrity = rootView.findViewById(R.id.btn_celeb_wish);
        btnCreative = rootView.findViewById(R.id.btn_creative);

        tvCreative = rootView.findViewById(R.id.tv_btn_creative);
        tvCreative.setText("Creative Corner");
        tvCelebrity = rootView.findViewById(R.id.tv_btn_celeb);
        tvCelebrity.setText("Opportunities");
        tvEvent = rootView.findViewById(R.id.tv_btn_event);
        tvEvent.setText("Events/Workshops");

        btnEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EventWorkshopActivity.class);
                startActivity(intent);
            }
        });
        btnCelebrity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OppotunitiesActivity.class);
                startActivity(intent);
            }
        });
        btnCreative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreativeCornerActivity.class);
                startActivity(intent);
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The child count is the number of rows attached on screen, and the item count is
                // the adapter's total, cached rows included.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    if (isLoading) {
                        // The item count grows once a page has been added. That growth, or a
                        // failed request, is what clears isLoading, so a page that adds nothing
                        // blocks further loading.
                        if (totalItemCount > previousTotal) {
                            isLoading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // With viewthreshold 0 this means the first visible position plus the visible
                    // count has reached the total, that is, the end of the list is showing.
                    if (!isLoading && (totalItemCount - visibleItemCount)
                            <= (pastVisibleItems + viewthreshold)) {

                        if (DialogUtil.checkInternetConnection(activity)) {
                            // The next page starts after the rows already listed, cached ones
                            // included.
                            skip = totalItemCount;
                            // The page is requested only when a connection is present; otherwise
                            // isLoading stays false and the next downward scroll at the end tries
                            // again.
                            performPagination(skip, limit);
                            // Blocks further page requests from later scroll events until the list
                            // grows or the request fails.
                            isLoading = true;
                        }
                    }
                } else {
                    recyclerView.canScrollVertically(-1);
                }
            }

        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Paging starts over with the list a refresh shows, loaded or cached.
                        previousTotal = 0;
                        isLoading = true;
                        if (DialogUtil.checkInternetConnection(activity)) {
                            // A refresh reloads from offset 0.
                            skip = 0;
                            // Passing true skips the blocking dialog; the callback stops the
                            // refresh spinner instead.
                            getTrendingData(true);
                        }else {
                            String current_user_id = session.get("id");
                            // Offline, a refresh rebuilds the adapter from the cache and stops the
                            // spinner at once, since no request will do it.
                            mostTrendingAdapter = new MostTrendingAdapter(getOfflineList(),getContext(),current_user_id,activity);
                            recyclerView.setAdapter(mostTrendingAdapter);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
    }

    /**
     * Returns an empty list when nothing has been cached yet.
     */
    public List<TimeLineModel> getOfflineList(){

        // The key holds the Gson JSON written by getTrendingData.
        String json = sharedPreferences.getString("offlineTrending",null);
        if (json != null) {

            Gson gson = new Gson();
            Type type = new TypeToken<List<TimeLineModel>>() {}.getType();
            // The TypeToken keeps the element type, so Gson rebuilds TimeLineModel objects and not
            // generic maps.
            return gson.fromJson(json,type);

        } else {
            return new ArrayList<>();
        }
    }


    /**
     * Loads one page from the current skip offset and replaces the whole adapter with it. The
     * swipe flag picks the busy indicator: false shows the dialog, while true leaves the
     * pull-to-refresh spinner running until the callback stops it.
     */
    public void getTrendingData(final boolean swipe) {

        if (!swipe){
            viewdialog.showDialog();
        }

        final String accesstoken = session.get("token");
        final String account_type = session.get("account_type");
        final String user_id = session.get("id");

        // The path ends with account type, offset and page size; for example, skip 0 and limit 100
        // ask for rows 0 to 99.
        String url = "https://backend.example/api/v1/post/trending/"+account_type+"/"+skip+"/"+limit;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {

                    try {

                        // A missing or non-boolean "error" key throws JSONException, which is
                        // caught below, and nothing is shown.
                        boolean error = json.getBoolean("error");

                        if (!error) {

                            // A new adapter and a fresh list replace anything appended by earlier
                            // pages, so the list starts again at the top.
                            myTimelineList = ConversionHelper.getTimeLineJsonData(json);
                            mostTrendingAdapter = new MostTrendingAdapter(myTimelineList,getContext(),user_id,activity);
                            recyclerView.setAdapter(mostTrendingAdapter);

                            // Cache the first posts for offline use
                            List<TimeLineModel> offlineList = new ArrayList<>();
                            // Copies min(10, size) rows: 100 rows cache 10, 4 rows cache 4, and an
                            // empty page writes an empty array that replaces any earlier cache.
                            for (int i=0;i<10 && i<myTimelineList.size();i++){
                                offlineList.add(myTimelineList.get(i));
                            }
                            Gson gson = new Gson();
                            editor.putString("offlineTrending", gson.toJson(offlineList));
                            // commit writes synchronously, so the cache is on disk before the
                            // callback continues.
                            editor.commit();

                        } else {
                            // The server's own message is shown when it reports an error.
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body means the request itself failed or the reply was not JSON; the
                    // status message is shown instead.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }

                // The refresh spinner stops on every outcome.
                swipeRefreshLayout.setRefreshing(false);
                // The dialog is hidden only in the case that showed it.
                if (!swipe){
                    viewdialog.hideDialog();
                }

            }
        }.header("Content-Type", "application/json");

        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + accesstoken));
    }

    /**
     * The parameters shadow the fields of the same names; callers pass the current item count as
     * skip.
     */
    private void performPagination(int skip,int limit) {

        final String accesstoken = session.get("token");
        final String account_type = session.get("account_type");

        String url = "https://backend.example/api/v1/post/trending/"+account_type+"/" + skip + "/" + limit;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        boolean error = json.getBoolean("error");
                        if (!error) {
                            // The field now holds only the latest page, not the full list.
                            myTimelineList = ConversionHelper.getTimeLineJsonData(json);
                            // The page is handed to the adapter's addList, then
                            // notifyDataSetChanged redraws every row, and the list grows so the
                            // scroll listener can clear isLoading.
                            mostTrendingAdapter.addList(myTimelineList);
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
                        isLoading = false;
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    isLoading = false;
                    // Only a server that no longer knows the session logs the user out, not a
                    // network failure.
                    if (status.getCode() == 401) {
                        prefUtils.logoutUser();
                    }
                }
                // Runs on every outcome, including success.
                viewdialog.hideDialog();

            }
        }.header("Content-Type", "application/json");

        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + accesstoken));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
