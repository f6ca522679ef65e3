/*
 * Loads a list of wish requests with one authorized GET and shows them in a vertical RecyclerView,
 * with a no-data text when the list is empty. onCreate sets the title from screenTitle, reads the
 * login session and then calls getRequests. getRequests asks requestsUrl for the address and rows
 * for the conversion of a successful reply, so a subclass changes what is listed by overriding
 * those three methods. Each reply becomes Row objects holding ready display strings, and a fresh
 * RequestAdapter replaces any previous one.
 */
package app.zennetix.view.activities;

import android.net.Uri;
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
import app.zennetix.model.RequestListBean;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wish requests fans have sent the signed-in celebrity. RequestListUserActivity lists the
 * requests the user has sent, on the same screen.
 */
public class RequestListActivity extends AppCompatActivity {

    private AQuery aq;
    /**
     * Protected so subclasses can build their addresses from it; it is filled in onCreate before
     * getRequests runs, so requestsUrl must not be called earlier.
     */
    protected HashMap<String, String> session;
    private Viewdialog viewdialog;
    private RecyclerView recyclerView;
    private TextView noData;

    /** One shown request: who, picture, what was asked for, the message and its status. */
    protected static class Row {
        String name, picture, event, message, status;

        /**
         * Formats the text at construction: eventType "Birthday", wishTo "Mum" and an empty
         * eventDate give "Birthday for Mum", while a non-empty date adds " on " and the date.
         * Status "pending" with 3 days gives "Status : pending (3 days left)".
         */
        Row(String name, String picture, String eventType, String wishTo, String eventDate, String message,
            String status, int remainingDays) {
            this.name = name;
            this.picture = picture;
            this.event = eventType + " for " + wishTo + (eventDate.isEmpty() ? "" : " on " + eventDate);
            this.message = message;
            this.status = "Status : " + status + " (" + remainingDays + " days left)";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(screenTitle());
        ((TextView) findViewById(R.id.no_data)).setText("No requests yet.");

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        noData = findViewById(R.id.no_data);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getRequests();
    }

    /**
     * Called from onCreate before the session is read, so an override must not use session.
     */
    protected String screenTitle() {
        return "Requests for you";
    }

    /**
     * The session's account type forms part of the path, followed by the fixed parts "0" and
     * "100".
     */
    protected String requestsUrl() {
        return "https://api.example/api/v1/wish/get-celeb-requests/" + session.get("account_type") + "/0/100";
    }

    /**
     * Converts a successful reply through ConversionHelper.getRequestsList and copies each bean
     * into a Row, so the adapter never sees the bean types. When the helper returns no beans the
     * list is empty and the no-data text shows.
     */
    protected List<Row> rows(JSONObject json) {
        List<Row> rows = new ArrayList<>();
        for (RequestListBean r : ConversionHelper.getRequestsList(json)) {
            rows.add(new Row(r.getName(), r.getProfile_pic(), r.getEvent_type(), r.getWish_to(), r.getEvent_date(),
                    r.getMessage(), r.getStatus(), r.getRemaining_days()));
        }
        return rows;
    }

    private void getRequests() {
        viewdialog.showDialog();
        // A GET (null params) with a JSON content type and the session token as a bearer header.
        // The dialog is hidden at the end of the callback, after any caught JSONException, so it
        // closes on every reply.
        aq.ajax(requestsUrl(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            List<Row> rows = rows(json);
                            // Only a successful reply touches the list; an error reply or a
                            // failure leaves the previous adapter and no-data state as they were.
                            noData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerView.setAdapter(new RequestAdapter(rows));
                        } else {
                            Toast.makeText(RequestListActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /**
     * Binds one Row per position from the list it was given; the activity builds a new adapter per
     * load instead of changing this list.
     */
    private static class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.Holder> {

        private final List<Row> rows;

        RequestAdapter(List<Row> rows) {
            this.rows = rows;
        }

        static class Holder extends RecyclerView.ViewHolder {
            SimpleDraweeView picture;
            TextView name, event, message, status;

            Holder(View view) {
                super(view);
                picture = view.findViewById(R.id.profile_pic);
                name = view.findViewById(R.id.name);
                event = view.findViewById(R.id.event);
                message = view.findViewById(R.id.message);
                status = view.findViewById(R.id.status);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Row row = rows.get(position);
            // An empty picture address falls back to the bundled head drawable; otherwise the view
            // loads the parsed URI.
            if (row.picture.equalsIgnoreCase("")) {
                holder.picture.setActualImageResource(R.drawable.head);
            } else {
                holder.picture.setImageURI(Uri.parse(row.picture));
            }
            holder.name.setText(row.name);
            holder.event.setText(row.event);
            holder.message.setText(row.message);
            holder.status.setText(row.status);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
