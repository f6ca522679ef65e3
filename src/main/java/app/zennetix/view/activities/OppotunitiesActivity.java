/*
 * Lists open opportunities with image, title, location and date; tapping one opens its detail
 * screen. onCreate sets up the shared list layout and calls getOpportunities, which requests the
 * list for the account type stored in the login session and sends the session's bearer token. On
 * success a new OpportunityAdapter is set and the empty message toggled; the adapter reuses the
 * activity's AQuery for images and starts OpportunityDetailsActivity with the tapped item's id.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.OpportunityModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Open opportunities (auditions, gigs, castings); a tap opens one to read and apply. */
public class OppotunitiesActivity extends AppCompatActivity {

    private AQuery aq;
    /**
     * Supplies the "account_type" path segment and the bearer token for the request.
     */
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared list layout gets this screen's title and empty text set in code.
        setContentView(R.layout.activity_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Opportunities");
        ((TextView) findViewById(R.id.no_data)).setText("No opportunities yet.");

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getOpportunities();
    }

    private void getOpportunities() {
        viewdialog.showDialog();
        // The account type from the session picks which opportunities the server returns.
        String url = "https://app.oppboard.example/api/v1/event/get-opportunities/" + session.get("account_type") + "/0/100";
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // The list is parsed from the whole response object.
                            List<OpportunityModel> opportunities = ConversionHelper.getOpportunityList(json);
                            // An empty result still gets an adapter, with the no-data text shown
                            // over it.
                            findViewById(R.id.no_data).setVisibility(opportunities.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerView.setAdapter(new OpportunityAdapter(opportunities));
                        } else {
                            Toast.makeText(OppotunitiesActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged; no adapter is set and the empty text
                        // stays as laid out.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after every branch, so the dialog closes on success, server error, network
                // failure or bad JSON.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /**
     * An inner class so rows can use the activity's aq and start the detail screen from the
     * activity.
     */
    class OpportunityAdapter extends RecyclerView.Adapter<OpportunityAdapter.Holder> {

        private final List<OpportunityModel> opportunities;

        OpportunityAdapter(List<OpportunityModel> opportunities) {
            this.opportunities = opportunities;
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title, location, date;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                title = view.findViewById(R.id.title);
                location = view.findViewById(R.id.location);
                date = view.findViewById(R.id.date);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opportunity, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final OpportunityModel opportunity = opportunities.get(position);
            // Same AQuery image call as the other lists: memory and file cache on, no target
            // width, loading_bg as fallback.
            aq.id(holder.image).image(opportunity.getImage(), true, true, 0, R.drawable.loading_bg);
            holder.title.setText(opportunity.getTitle());
            holder.location.setText(opportunity.getLocation());
            holder.date.setText(opportunity.getDate());
            // Set on each bind and capturing the final opportunity, so a recycled row opens the
            // item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OppotunitiesActivity.this, OpportunityDetailsActivity.class);
                    // The detail screen reads the id from the "opportunityId" extra.
                    intent.putExtra("opportunityId", opportunity.getOpportunityId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return opportunities.size();
        }
    }
}
