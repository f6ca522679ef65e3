/*
 * Fetches one workshop by id with the saved login's bearer token, keeps the loading dialog up
 * until the answer arrives, and fills the image, title and description from the first parsed
 * entry. The request starts at the end of onCreate, after every view field is bound, because the
 * callback writes into those fields. An answer with the error flag set shows the server's message
 * in a toast. When no JSON arrives at all, AQuery's status message is shown instead.
 */
package app.zennetix.view.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.zennetix.R;
import app.zennetix.model.WorkshopModel;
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

/**
 * One active workshop, opened with "workshopId": its thumbnail, title and description.
 */
public class WorkshopDetailsActivity extends AppCompatActivity {

    /**
     * The one AQuery bound to this activity, used both for the request and to load the thumbnail
     * into its view.
     */
    private AQuery aq;
    /**
     * Read once in onCreate; only its "token" entry is used, as the bearer value of the request
     * header.
     */
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private ImageView workshopImage;
    private TextView title, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshop_details);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView titleText = toolbar.findViewById(R.id.title_text);
        titleText.setText("Workshop");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_IN keeps the arrow's shape and paints it entirely in the gold colour.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        workshopImage = findViewById(R.id.image);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);

        // The extra goes into the URL path as is; when it is absent, string concatenation appends
        // the text "null".
        getWorkshopDetail(getIntent().getStringExtra("workshopId"));
    }

    private void getWorkshopDetail(String workshopId) {
        viewdialog.showDialog();
        String url = "https://app.mediahub.example/api/v1/workshop/get-workshop-detail/" + workshopId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // A missing or non-boolean "error" key throws JSONException, caught below,
                        // so nothing is filled in and the dialog still closes.
                        if (!json.getBoolean("error")) {
                            List<WorkshopModel> workshops = ConversionHelper.getWorkshopList(json);
                            // Only the first entry is used; an empty list leaves the views as the
                            // layout declares them.
                            if (!workshops.isEmpty()) {
                                WorkshopModel workshop = workshops.get(0);
                                // The thumbnail is cached in memory and on file, with loading_bg
                                // given as the fallback drawable.
                                aq.id(workshopImage).image(workshop.getImage(), true, true, 0, R.drawable.loading_bg);
                                title.setText(workshop.getTitle());
                                description.setText(workshop.getDescription());
                            }
                        } else {
                            Toast.makeText(WorkshopDetailsActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after both branches and after a caught JSONException, so each answer that
                // reaches the callback closes the dialog opened at the start of the request.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key; the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
