/*
 * Lets the user set a wish price and an optional charity share, then posts them to the celebrity
 * update endpoint. onCreate fills the fixed percentage list, wires the buttons and starts
 * getCharityList. That request's callback stores the charities and builds the charity spinner with
 * a leading "None". enroll maps the spinner choice back onto the stored list, so the list and the
 * spinner's items must stay in the same order.
 */
package app.zennetix.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.model.SpinnerModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enrolment of a verified user as a celebrity: a price for a wish, and optionally a charity with
 * the share of each price it receives, on the form that edits the listing later.
 */
public class CelebWishEnrollActivity extends AppCompatActivity {

    private AQuery aq;
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private Spinner spinnerCharity, spinnerPercentage;
    private EditText etPrice;
    /**
     * Starts empty so enroll has a list even if the charity request has not answered yet.
     */
    private List<SpinnerModel> charities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the profile-editing layout; the title is replaced below.
        setContentView(R.layout.dialog_edit_profile);

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);

        spinnerCharity = findViewById(R.id.spinner_charity);
        spinnerPercentage = findViewById(R.id.spinner_percentage);
        etPrice = findViewById(R.id.et_price);
        ((TextView) findViewById(R.id.title)).setText("Enrol as a celebrity");

        // The labels, percent sign included, are sent as the donation value, for example "25%".
        ArrayAdapter<String> percentages = new ArrayAdapter<>(this, R.layout.spinner_item,
                Arrays.asList("5%", "10%", "25%", "50%", "75%", "100%"));
        spinnerPercentage.setAdapter(percentages);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the trimmed text goes to the server as it is, numeric
                // or not.
                if (etPrice.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(CelebWishEnrollActivity.this, "Please enter price.", Toast.LENGTH_SHORT).show();
                } else {
                    enroll(etPrice.getText().toString().trim());
                }
            }
        });

        getCharityList();
    }

    private void getCharityList() {
        // The charity list is requested per account type.
        String url = "https://api.example/api/v1/wish/get-charities/" + session.get("account_type");
        // A GET; the headers are attached to the callback before it is passed.
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject res, AjaxStatus status) {
                if (res != null) {
                    try {
                        if (!res.getBoolean("error")) {
                            // "None" at position 0, as in the listing editor, means no charity.
                            charities = ConversionHelper.getCharityArrayList(res);
                            // From here on, spinner position n shows charities.get(n - 1).
                            List<String> names = new ArrayList<>();
                            names.add("None");
                            for (SpinnerModel charity : charities) {
                                names.add(charity.getCharityName());
                            }
                            // Built only on success, so after an error the spinner stays empty and
                            // enroll sends no charity.
                            spinnerCharity.setAdapter(new ArrayAdapter<>(CelebWishEnrollActivity.this, R.layout.spinner_item, names));
                        } else {
                            Toast.makeText(CelebWishEnrollActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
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

    private void enroll(String price) {
        // Before the charity spinner has an adapter this is -1, which, like 0 for "None", is not
        // above 0.
        int charity = spinnerCharity.getSelectedItemPosition();
        JSONObject params = new JSONObject();
        try {
            // Shifted back by one for "None": position 3 picks charities.get(2). Without a
            // charity, both charity_id and donation are "0".
            params.put("charity_id", charity > 0 ? charities.get(charity - 1).getCharityId() : "0");
            // The chosen percentage counts only when a charity is picked.
            params.put("donation", charity > 0 ? spinnerPercentage.getSelectedItem().toString() : "0");
            params.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown only once the parameters are built, just before the POST.
        viewdialog.showDialog();
        aq.post("https://api.example/api/v1/wish/update-celeb", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // Hidden first, so the loader is gone whatever the answer.
                viewdialog.hideDialog();
                if (object != null) {
                    try {
                        // The server's message is shown on both success and failure; only success
                        // closes the screen.
                        Toast.makeText(CelebWishEnrollActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        if (!object.getBoolean("error")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no body, the status message explains the failed request.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }
}
