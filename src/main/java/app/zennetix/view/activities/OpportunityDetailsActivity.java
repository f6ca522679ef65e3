/*
 * Shows one opportunity, fetched by the id passed in the launching intent, and lets the signed-in
 * user share a link to it or apply for it. onCreate reads the stored login data and the id, binds
 * the views and starts the detail request. That request's callback fills the views and sets the
 * apply button label from the participation flag. Tapping apply opens a form dialog prefilled from
 * the login data, and submitting it posts the application. On success a confirmation dialog closes
 * both dialogs and the screen. Both requests send the stored token as a bearer header and show the
 * shared loading dialog until their callback runs.
 */
package app.zennetix.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityDetailsActivity extends AppCompatActivity {

    /**
     * Query helper created with this activity as its context; it runs both requests, and its
     * getContext() supplies the context for the error toasts.
     */
    private AQuery aq;
    /**
     * Id of the shown opportunity, read once from the intent extra and appended to the detail URL,
     * the share text and the apply body; if the extra is absent it is null and is concatenated as
     * the text null.
     */
    private String opportunityId;
    private Viewdialog viewdialog;
    /**
     * Login data read once in onCreate; the token, id, name, user_email and user_contact keys are
     * read from it later, so values saved after this screen was created are not seen here.
     */
    private HashMap<String, String> session;
    /**
     * Receives its image through a Fresco controller built in the detail callback from the
     * returned image URI.
     */
    SimpleDraweeView image;
    /**
     * Labelled APPLY or Already Applied by the detail callback; its click listener opens the apply
     * form.
     */
    private Button btnApply;
    private TextView tvDescription;
    private TextView tvTitle;
    private TextView tvCategory;
    private TextView tvLocation;
    private TextView tvDate;
    private TextView tvPostedBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_details);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // All four of these must be set before getOpportunityDetails runs, because the request
        // reads aq, viewdialog, session and opportunityId.
        aq = new AQuery(this);
        PrefUtils prefUtils = new PrefUtils(this);
        viewdialog = new Viewdialog(this);
        session = prefUtils.getLoginData();
        opportunityId = getIntent().getStringExtra("opportunityId");

        image = findViewById(R.id.image);
        btnApply = findViewById(R.id.btn_participate);
        tvDescription = findViewById(R.id.tv_description);
        tvTitle = findViewById(R.id.tv_title);
        tvCategory = findViewById(R.id.tv_category);
        tvLocation = findViewById(R.id.tv_location);
        tvDate = findViewById(R.id.tv_last_date);
        tvPostedBy = findViewById(R.id.tv_posted_by);

        // Called only after every view is bound, because the callback writes into them.
        getOpportunityDetails();

        findViewById(R.id.opp_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The shared text ends with the opportunity id, so a missing id yields a link
                // ending in null.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Shared via OppBoard - Check our exclusive opportunity : https://oppboard.example/opportunity/"+opportunityId);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, so each opening starts again from the
                // session values rather than from earlier input.
                final Dialog dialog = new Dialog(OpportunityDetailsActivity.this, R.style.CustomAlertDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_opportunity_apply);
                dialog.setCancelable(true);
                dialog.show();

                final EditText etEmail = dialog.findViewById(R.id.et_email);
                final EditText etPhone = dialog.findViewById(R.id.et_number);
                final TextView btnSubmit = dialog.findViewById(R.id.btn_apply);
                TextView btnCancel = dialog.findViewById(R.id.cancel);

                // requireNonNull throws if the login data lacks the key, so the session must hold
                // both user_email and user_contact before the form can open.
                if (Objects.requireNonNull(session.get("user_email")).equalsIgnoreCase(""))
                    etEmail.setText("");
                else etEmail.setText(session.get("user_email"));

                if (Objects.requireNonNull(session.get("user_contact")).equalsIgnoreCase(""))
                    etPhone.setText("");
                else etPhone.setText(session.get("user_contact"));

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only emptiness is checked, and any other text is sent as typed; email is
                        // tested before phone, so when both are empty only the email prompt
                        // appears.
                        if (etEmail.getText().toString().equalsIgnoreCase(""))
                            Toast.makeText(OpportunityDetailsActivity.this, "Please enter your email address", Toast.LENGTH_SHORT).show();
                        else if (etPhone.getText().toString().equalsIgnoreCase(""))
                            Toast.makeText(OpportunityDetailsActivity.this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
                        else {
                            // The form dialog is passed along so the success handler can dismiss
                            // it; it stays open while the request runs.
                            applyForOpportunity(dialog, etEmail.getText().toString(), etPhone.getText().toString());
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // hide virtual keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Uses the cancel view's window token, which belongs to the dialog, to
                        // hide the keyboard before the dialog closes.
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                        dialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * GET request for one opportunity; the loading dialog is shown first and hidden at the end of
     * the callback after each handled case, including a null response and a parse error.
     */
    private void getOpportunityDetails(){
        viewdialog.showDialog();
        String token = session.get("token");
        String url="https://app.oppboard.example/api/v1/event/get-opportunity-detail/"+opportunityId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // A null response means the request itself failed, so the status message is shown
                // instead of any data.
                if(response!=null) {
                    try {
                        // When "error" is true the server's message is shown; the loading
                        // dialog is still hidden at the end of the callback.
                        if (!response.getBoolean("error")) {
                            // Only the first element of "data" is shown; an empty array or a
                            // missing field throws a JSONException, which is caught below and
                            // shown as an error, and the screen keeps its layout defaults.
                            JSONObject opportunity = response.getJSONArray("data").getJSONObject(0);

                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(opportunity.getString("image")))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            image.setController(controller);
                            tvTitle.setText(opportunity.getString("title"));
                            tvDescription.setText(opportunity.getString("description"));
                            tvCategory.setText(opportunity.getString("category"));
                            tvLocation.setText(opportunity.getString("address"));
                            tvDate.setText(opportunity.getString("post_date"));
                            // Every field is read with getString, so a missing key stops filling
                            // at that point and the later views keep their layout text.
                            tvPostedBy.setText("Posted by : "+opportunity.getString("posted_by"));

                            // A true flag relabels the button and calls setClickable(false); a
                            // false flag only sets the APPLY label.
                            if(opportunity.getBoolean("is_participated"))
                            {
                                btnApply.setText("Already Applied");
                                btnApply.setClickable(false);
                            }

                            else btnApply.setText("APPLY");

                        }
                        else Toast.makeText(OpportunityDetailsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception message is shown in a long toast, and control still
                        // reaches the hideDialog call below.
                        Toast.makeText(aq.getContext(), "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Posts the application as JSON, combining the opportunity id with the form's email and
     * contact and the session's name and user id. A ProgressDialog attached through aq.progress
     * covers the request alongside the shared loading dialog.
     */
    private void applyForOpportunity(final Dialog applyDialog, String email, String contact){
        viewdialog.showDialog();
        String token = session.get("token");
        String userId = session.get("id");
        String name = session.get("name");
        ProgressDialog progressDialog = new ProgressDialog(this);

        JSONObject params = new JSONObject();
        // Android's JSONObject drops a key when put is given null, so a missing session name or id
        // leaves that field out of the body.
        try {
            params.put("opportunity_id",opportunityId);
            params.put("name",name);
            params.put("email",email);
            params.put("contact",contact);
            params.put("user_id",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The params object is sent as the request body, with the same bearer token header as the
        // detail request.
        aq.progress(progressDialog).post("https://app.oppboard.example/api/v1/event/opportunity-apply", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        // On an "error" response the server's message is shown and the apply
                        // dialog stays open, so the user can retry.
                        if (!response.getBoolean("error")) {
                            // Built only after a success response; its close button is the only
                            // path in this class that finishes the activity.
                            final Dialog successDialog = new Dialog(OpportunityDetailsActivity.this, R.style.CustomAlertDialog);
                            successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            successDialog.setContentView(R.layout.dialog_success_wish);
                            TextView thanks = successDialog.findViewById(R.id.txt_done);
                            TextView msg = successDialog.findViewById(R.id.txt_review);
                            Button back = successDialog.findViewById(R.id.btnClose);

                            thanks.setText("Thank You!!");
                            msg.setText("Your application has been registered successfully! We will notify you with the further information on your given contact details.");
                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    successDialog.dismiss();
                                    applyDialog.dismiss();
                                    // Dismissing both dialogs first keeps their windows from
                                    // leaking, then finish closes the details screen, so going
                                    // back does not return to an already-applied opportunity.
                                    finish();
                                }
                            });
                            successDialog.show();
                        }
                        else Toast.makeText(OpportunityDetailsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // A parse failure here is only logged, with no toast, before the loading
                        // dialog is hidden below.
                        e.printStackTrace();
                    }
                }else
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                // Reached after each handled case, whether the response succeeded, carried an
                // error flag or was null, so the loading dialog is hidden whatever the outcome.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

}
