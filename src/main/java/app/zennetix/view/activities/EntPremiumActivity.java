/*
 * Shows the user's wallet history as a plain list on the shared list layout, which gets its own
 * title and empty-list text. onCreate sets up the views and calls getWalletHistory, which requests
 * the history for the account type stored in the login session. On success the entries from "data"
 * go into a new WalletAdapter and the empty message is toggled. Each row shows the entry's name,
 * its type and amount, and its date with any expiry.
 */
package app.zennetix.view.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.WalletHistory;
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

/** Premium: the history of the user's wallet credits and their expiry. Nothing is bought here. */
public class EntPremiumActivity extends AppCompatActivity {

    private AQuery aq;
    /**
     * Supplies both the "account_type" path segment and the bearer token for the request.
     */
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_list is shared with other screens, so the title and empty text are set in code
        // below.
        setContentView(R.layout.activity_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Premium wallet");
        ((TextView) findViewById(R.id.no_data)).setText("No wallet history yet.");

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getWalletHistory();
    }

    private void getWalletHistory() {
        viewdialog.showDialog();
        // The last path segment is the account type from the session, so the server returns the
        // history for that type.
        String url = "https://app.service.example/api/v1/user/get-wallet-history/" + session.get("account_type");
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // getJSONArray throws if "data" is missing; that JSONException is
                            // caught below, leaving the list without an adapter.
                            List<WalletHistory> history = ConversionHelper.getWalletHistoryList(json.getJSONArray("data"));
                            // An empty list still gets an adapter, with the no-data text shown
                            // over it.
                            findViewById(R.id.no_data).setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerView.setAdapter(new WalletAdapter(history));
                        } else {
                            Toast.makeText(EntPremiumActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // After both branches, so the dialog closes whether the request succeeded, failed
                // or returned bad JSON.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /**
     * Static because binding only touches the row views and never the activity.
     */
    static class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.Holder> {

        private final List<WalletHistory> history;

        WalletAdapter(List<WalletHistory> history) {
            this.history = history;
        }

        static class Holder extends RecyclerView.ViewHolder {
            TextView name, amount, date;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                // The layout's "detail" view holds the amount line.
                amount = view.findViewById(R.id.detail);
                date = view.findViewById(R.id.date);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_text, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            WalletHistory entry = history.get(position);
            holder.name.setText(entry.getName());
            // Type and amount share one line; a type of "Credit" and an amount of 50 show "Credit
            // 50".
            holder.amount.setText(entry.getType() + " " + entry.getAmount());
            // The expiry is appended only when it is non-empty: date D and expiry E give "D,
            // expires E", and an empty expiry gives just "D".
            holder.date.setText(entry.getDate() + (entry.getExpiry().isEmpty() ? "" : ", expires " + entry.getExpiry()));
        }

        @Override
        public int getItemCount() {
            return history.size();
        }
    }
}
