/*
 * Collects an artist-booking request from a form and posts it as one JSON message to a contact
 * endpoint. onCreate binds the views, prefills name, email and phone from the stored login data,
 * and wires three click handlers: a dialer shortcut, a date picker that writes the event date, and
 * a send button that validates the form before calling sendQuery. sendQuery shows a progress
 * dialog, posts with the session token as a bearer header, and on success shows a dialog whose
 * close button ends the activity. The session map must be loaded in onCreate before sendQuery can
 * read the token.
 */
package app.zennetix.view.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsArtistBookActivity extends AppCompatActivity {
    final String TAG = getClass().getName ();

    private Button btnSendQUERY;
    private EditText etName, etEmail, etPrefCeleb, etEventType, etEventDate, etEventLocation, etMsg,
            etPhone;

    private TextView tvCall;

    PrefUtils prefUtils;
    private Viewdialog viewdialog;
    /**
     * Login data read once in onCreate; the keys used are name, user_email, user_contact and
     * token.
     */
    private HashMap<String, String> session;
    private AQuery aq;

    /**
     * Zero-based month, as Calendar.MONTH and DatePickerDialog use; each opening of the picker
     * resets these fields to today.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Copied from the session at creation only; later edits in the fields do not update these, and
     * sendQuery does not read them.
     */
    private String name, email, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus_artist_booking);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        TextView title = toolbar.findViewById(R.id.title_text);
        title.setText ("Artist Booking");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_IN keeps the arrow's shape and replaces its colour with gold.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        prefUtils = new PrefUtils(this.getApplicationContext());
        session = prefUtils.getLoginData();
        aq = new AQuery(this);
        viewdialog = new Viewdialog(this);

        btnSendQUERY = findViewById(R.id.btnSendQUERY);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_contact);
        etPrefCeleb = findViewById(R.id.et_celeb);
        etEventType = findViewById(R.id.et_event_type);
        etEventDate = findViewById(R.id.et_event_date);
        etEventLocation = findViewById(R.id.et_event_location);
        etMsg = findViewById(R.id.et_message);
        tvCall = findViewById(R.id.call_number);
        tvCall.setText("+910000000000");

        name = session.get("name");
        email = session.get("user_email");
        phone = session.get("user_contact");

        etName.setText (name);
        etEmail.setText(email);
        etPhone.setText(phone);

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = tvCall.getText().toString();
                Uri u = Uri.parse("tel:" + number);

                // Create the intent and set the data for the
                // intent as the phone number.
                Intent i = new Intent(Intent.ACTION_DIAL, u);

                // Opens the dialer with the number filled in.
                startActivity(i);
            }
        });

        etEventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites any earlier picked date, so the picker always opens on the current
                // day.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(ContactUsArtistBookActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar myCalendar = Calendar.getInstance();
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String myFormat = "dd/MM/yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat (myFormat, Locale.getDefault());
                            etEventDate.setText (sdf.format (myCalendar.getTime ()));
                            day = dayOfMonth;
                            month = monthOfYear;
                            // Qualified because the callback's year parameter shadows the field.
                            ContactUsArtistBookActivity.this.year = year;
                        }
                    }, year, month, day);
                    datePickerDialog.show();
            }
        });

        btnSendQUERY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, so only one toast is
                // shown per tap. A field holding only spaces counts as filled, since only the
                // empty string is rejected. The name field is not checked.
                if (etEmail.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your email id.",
                            Toast.LENGTH_SHORT).show();
                else if (etPhone.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your contact number.",
                            Toast.LENGTH_SHORT).show();
                else if (etPhone.getText ().toString ().length () < 10)
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter a valid contact number.",
                            Toast.LENGTH_SHORT).show();
                else if (etPrefCeleb.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your preferred celebrity.",
                            Toast.LENGTH_SHORT).show();
                else if (etEventType.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your event type.",
                            Toast.LENGTH_SHORT).show();
                else if (etEventDate.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your event date.",
                            Toast.LENGTH_SHORT).show();
                else if (etEventLocation.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your event location.",
                            Toast.LENGTH_SHORT).show();
                else if (etMsg.getText ().toString ().equalsIgnoreCase (""))
                    Toast.makeText (ContactUsArtistBookActivity.this, "Please enter your message or any other requirement",
                            Toast.LENGTH_SHORT).show();
                else
                    sendQuery();
            }
        });
    }

    public void sendQuery() {

        String Url = "https://api.example/api/v1/contact/contact-us";
        String token = session.get ("token");
        // Shown before the request starts; the callback hides it at its end on every branch,
        // including after a caught JSONException.
        viewdialog.showDialog ();

        JSONObject postparams = new JSONObject();
        try {
            // All booking fields are folded into one sentence, e.g. "My query is Need a host. My
            // preferred celebrity is A. My event type is Wedding on date 05/03/… at Hall", so the
            // body carries only the two keys message and type.
            postparams.put ("message", "My query is "+etMsg.getText ().toString ()+". My preferred celebrity is "+etPrefCeleb.getText ().toString ()+". My event type is "+etEventType.getText ().toString ()+" on date "+etEventDate.getText ().toString ()+" at "+etEventLocation.getText ().toString ());
            postparams.put ("type", "artist_booking");
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        // Both headers are set on the callback before it is handed to post, so they go out with
        // this request.
        aq.post(Url, postparams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // A null response covers network failures and bodies that could not be parsed as
                // JSON; the status message is shown instead.
                if (response != null) {
                    try {
                        // An error value of false means success. If the key is missing or not a
                        // boolean, getBoolean throws, the catch below only logs, and the user sees
                        // no message.
                        if (!response.getBoolean ("error")) {
                            final Dialog successDialog = new Dialog (ContactUsArtistBookActivity.this, R.style.CustomAlertDialog);
                            successDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
                            successDialog.setContentView (R.layout.dialog_success_wish);

                            TextView txt_done = successDialog.findViewById (R.id.txt_done);
                            TextView txt_review = successDialog.findViewById (R.id.txt_review);
                            Button btnClose = successDialog.findViewById(R.id.btnClose);

                            txt_done.setText ("Thank You!!");
                            txt_review.setText ("Your query has been received and sent for review. Our creative representative will contact you soon with the developments.");

                            btnClose.setOnClickListener (new View.OnClickListener () {
                                public void onClick(View v) {
                                    successDialog.dismiss ();
                                    // Closing the success dialog also finishes the activity,
                                    // returning the user to the previous screen.
                                    finish();
                                }
                            });

                            successDialog.show ();

                        } else {
                            // On an error response, the server's own message text is shown to the
                            // user.
                            showToast (response.getString ("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+token));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId ();
        // The toolbar's up arrow acts as the back button; the super call still runs, and its
        // result is returned.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
