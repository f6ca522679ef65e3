/*
 * Shows the timeline onboarding screen: a button that opens EditUserProfileActivity, a horizontal
 * row of suggested users, and a Done button that finishes this activity. onCreate sets up the list
 * and the buttons and then calls getSuggestions. That makes one authorized GET, and
 * ConversionHelper.getSuggestedSearchUserList turns a successful reply into the list given to a
 * HorizontalAdapter.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.adapters.HorizontalAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timeline's onboarding in three steps: complete the profile (a username), follow at least
 * five people from the suggestions, and go back to the timeline.
 */
public class SetupProfileActivity extends AppCompatActivity {

    private AQuery aq;
    private HashMap<String, String> session;
    private RecyclerView suggestedUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_profile);

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        suggestedUsers = findViewById(R.id.rv_suggested_users);
        // HORIZONTAL and not reversed, so the suggestions scroll sideways starting from the first
        // one.
        suggestedUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        findViewById(R.id.btn_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so backing out of the edit screen returns here.
                startActivity(new Intent(SetupProfileActivity.this, EditUserProfileActivity.class));
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only closes this screen; whatever screen is below it on the back stack
                // comes back.
                finish();
            }
        });

        getSuggestions();
    }

    /**
     * No progress dialog is shown for this load. A reply with "error" true shows its message and a
     * missing reply shows the request status; in both cases no adapter is set and the list stays
     * empty.
     */
    private void getSuggestions() {
        String url = "https://api.sample-host.example/api/v1/search/get-suggestions/" + session.get("account_type");
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            suggestedUsers.setAdapter(new HorizontalAdapter(ConversionHelper.getSuggestedSearchUserList(json), SetupProfileActivity.this));
                        } else {
                            Toast.makeText(SetupProfileActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }
}
