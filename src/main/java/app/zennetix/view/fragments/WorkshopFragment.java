/*
 * Fetches workshops from the server and lists them vertically, with a placeholder text when the
 * result is empty. onCreateView wires the views, calls getWorkshopList once, logs a "workshops"
 * analytics event, and hooks pull-to-refresh to the same method. Each successful response replaces
 * workshopArrayList and installs a new WorkshopAdapter. Tapping an active workshop opens its
 * details screen by id, while an inactive one only shows a "Coming Soon" toast.
 */
package app.zennetix.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.R;
import app.zennetix.model.WorkshopModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.WorkshopDetailsActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopFragment extends Fragment {

    private RecyclerView workshopRecView;
    private AQuery aq;
    private Viewdialog viewdialog;
    private PrefUtils prefUtils;
    private TextView noEventTxt;
    private HashMap<String, String> session;
    /**
     * Replaced wholesale on each successful fetch rather than updated in place; it is an empty
     * list until the first response arrives.
     */
    private List<WorkshopModel> workshopArrayList;
    private WorkshopAdapter workshopAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public WorkshopFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_workshop, container, false);
        viewdialog = new Viewdialog(getActivity());
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        prefUtils = new PrefUtils(getContext());
        session = prefUtils.getLoginData();
        viewdialog = new Viewdialog(getActivity());
        aq = new AQuery(getActivity());
        noEventTxt = view.findViewById(R.id.no_celeb_txt);
        workshopRecView=view.findViewById(R.id.workshop_recyclerview);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        workshopRecView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        workshopRecView.setLayoutManager(layoutManager);
        workshopArrayList = new ArrayList<>();
        // First load runs before the refresh listener is attached; the listener later calls the
        // same method.
        getWorkshopList();
        // Logs a "workshops" event tagged with the screen name and class each time the view is
        // created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "WorkshopList");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "WorkshopList");
        firebaseAnalytics.logEvent("workshops", bundle);

        // Pull-to-refresh reruns the full fetch; the spinner is stopped inside the request
        // callback, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getWorkshopList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;

    }

    /**
     * Requests the workshop list with the session token as a bearer header, parses it through
     * ConversionHelper, and shows either the list or the placeholder.
     */
    private void getWorkshopList() {
        viewdialog.showDialog();
        String token = session.get("token");
        String url = "https://app.mediahub.example/api/v1/workshop/get-workshops/0/30";
        aq.ajax(url,null,JSONObject.class,new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // A null response means the request itself failed; the AjaxStatus message is shown
                // instead.
                if(response!=null){
                    try {
                        boolean error = response.getBoolean("error");
                        if(!error)
                        {

                            workshopArrayList = ConversionHelper.getWorkshopList(response);
                            // With an empty result only visibility changes; any adapter from an
                            // earlier load stays attached behind the hidden list.
                            if (workshopArrayList.size()==0){
                                noEventTxt.setVisibility(View.VISIBLE);
                                workshopRecView.setVisibility(View.GONE);
                            }
                            else
                            {
                                noEventTxt.setVisibility(View.GONE);
                                workshopRecView.setVisibility(View.VISIBLE);
                                // A new adapter on every load, so a refresh fully replaces the
                                // earlier rows.
                                workshopAdapter = new WorkshopAdapter(workshopArrayList,getActivity());
                                workshopRecView.setAdapter(workshopAdapter);
                            }
                        }
                        else {
                            Toast.makeText(aq.getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits after the try/catch, so the dialog closes even when reading the
                    // response throws a JSONException.
                    viewdialog.hideDialog();

                } else {
                    Toast.makeText(aq.getContext(), "Error : "+status.getMessage(), Toast.LENGTH_LONG).show();
                    viewdialog.hideDialog();
                }
                // Reached on every path, so the refresh spinner stops after both pulled refreshes
                // and the initial load.
                swipeRefreshLayout.setRefreshing(false);

            }
        }.header("Content-Type", "application/json")
                .header("Authorization","Bearer "+token));
    }


    /**
     * Adapter over the list passed in; it borrows the fragment's AQuery for images.
     */
    public class WorkshopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private Context context;
        private List<WorkshopModel>workshopArrayList;

        public WorkshopAdapter(List<WorkshopModel>workshopArrayList,Context context)
        {
            this.workshopArrayList = workshopArrayList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_event_without_date, parent, false);
                return new WorkshopHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                final WorkshopModel workshopModel = workshopArrayList.get(position);
                // Inactive workshops show "Coming Soon..." in the date slot; active ones clear it
                // so a recycled holder does not keep the old label.
                if(workshopModel.isActive())
                {
                    ((WorkshopHolder) holder).endDate.setText("");
                }
                else {
                    ((WorkshopHolder) holder).endDate.setText("Coming Soon...");
                }
                ((WorkshopHolder) holder).eventTitle.setText(workshopModel.getTitle());
                ((WorkshopHolder) holder).eventDescription.setText(workshopModel.getDescription());

                // Memory and file caching on, no target width, loading_bg as the fallback image.
                aq.id(((WorkshopHolder) holder).eventImageView).image(workshopModel
                .getImage(), true, true, 0, R.drawable.loading_bg);
                ((WorkshopHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same isActive check as the label above, so the label and tap behaviour
                        // always agree.
                        if(workshopModel.isActive()) {
                            Intent intent = new Intent(context, WorkshopDetailsActivity.class);
                            intent.putExtra("workshopId",workshopModel.getWorkshopId());
                            context.startActivity(intent);
                        }
                        else {
                            Toast.makeText(context,"Coming Soon....",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        }

        @Override
        public int getItemCount() {
            return workshopArrayList.size();
        }

        class WorkshopHolder extends RecyclerView.ViewHolder {

            View layout;
            ImageView eventImageView;
            TextView eventTitle;
            TextView eventDescription;
            TextView knowMoreBtn;
            TextView endDate;

            public WorkshopHolder(View itemView) {
                super(itemView);
                layout = itemView;
                // Overwrites the adapter's context with the item view's context, which the click
                // handler then uses to start the details screen.
                context = layout.getContext();
                eventImageView =layout.findViewById(R.id.eventImageView);
                endDate = layout.findViewById(R.id.end_date);
                eventTitle = layout.findViewById(R.id.eventTitletv);
                eventDescription = layout.findViewById(R.id.eventDescriptionTv);
                knowMoreBtn = layout.findViewById(R.id.btnKnowMore);
            }

        }


    }

}
