/*
 * Sends a free-text message to the contact endpoint and thanks the user on success. onCreate sets
 * up the toolbar and send button. sendMessage posts the message with the type from requestType,
 * and its callback shows a thank-you dialog or the server's message. requestType and screenTitle
 * are protected, so a subclass can send the same form under another type and title.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to the team. Sent as "contact_us", or as "celeb_wish" when opened from the celebrity
 * wishes with the "celeb_wish" extra; VerificationFormActivity sends the same form as a
 * verification request.
 */
public class ContactUsActivity extends AppCompatActivity {

    private AQuery aq;
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.title_text);
        // Called during onCreate, before aq and the other fields are set, so an override must not
        // rely on them.
        title.setText(screenTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_IN keeps the arrow's shape and replaces its colour with colorGold.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        etMessage = findViewById(R.id.et_message);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace counts as empty and is refused.
                if (etMessage.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(ContactUsActivity.this, "Please enter your message.", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(etMessage.getText().toString().trim());
                }
            }
        });
    }

    protected String requestType() {
        // Only the presence of the extra counts; its value is ignored.
        return getIntent().hasExtra("celeb_wish") ? "celeb_wish" : "contact_us";
    }

    protected String screenTitle() {
        return "Contact Us";
    }

    private void sendMessage(String message) {
        // The loader goes up before the request and stays until the callback runs.
        viewdialog.showDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("message", message);
            // For example, an intent with a "celeb_wish" extra sends type "celeb_wish", and any
            // other sends "contact_us".
            params.put("type", requestType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted as JSON with a bearer token from the session read in onCreate.
        aq.post("https://api.example/api/v1/contact/contact-us", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            // Success opens the dialog; only its close button also finishes the
                            // screen.
                            showThankYou();
                        } else {
                            Toast.makeText(ContactUsActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Hidden after every outcome, even after a JSONException.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /** The thank-you dialog of the artist booking form; closing it closes the screen. */
    private void showThankYou() {
        final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success_wish);
        ((TextView) dialog.findViewById(R.id.txt_done)).setText("Thank You!!");
        ((TextView) dialog.findViewById(R.id.txt_review)).setText("Your message has been received. Our representative will contact you soon.");
        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissed before finish so the dialog is not left attached to a finishing
                // activity.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // super still runs for every item, home included.
        return super.onOptionsItemSelected(item);
    }
}
