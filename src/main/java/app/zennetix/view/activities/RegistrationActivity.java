/*
 * Registers a new user: it collects a name, phone number, password and confirmation, checks them
 * when the sign-up button is tapped, and posts a JSON request, opening OTP verification with the
 * phone and password if the server accepts it. One TextWatcher, shared by all four fields, dims or
 * brightens the sign-up button as they fill. The watcher is built in the constructor but reads
 * EditText fields that are only assigned in onCreate, so it must only be attached after those
 * lookups, as onCreate does. The network country code is read once in onCreate and later sent with
 * the request.
 */
package app.zennetix.view.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.utils.DialogUtil;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    private AQuery aq;
    private Viewdialog viewdialog;
    /**
     * These views are looked up in onCreate; the String fields are refreshed from them by both the
     * watcher and the sign-up click handler.
     */
    EditText editname,  editpassword, editcnfmpassword, editidentification;
    String name, identification, password, cnfmpassword, countryCode;
    TextView signupbtn;
    private TextView textAlreadyUser;
    private ImageView backicon_register;
    private TextWatcher textWatcher;
    private ImageView showPassword, showConfPassword;
    FirebaseAnalytics mFirebaseAnalytics;
    CheckBox checkBoxTerms;

    /**
     * Matches ASCII letters and digits only; because of the star it also matches an empty string.
     */
    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^[a-zA-Z0-9]*$");

    /**
     * The watcher is created before any views exist, so it may only run once onCreate has assigned
     * the four EditText fields.
     */
    public RegistrationActivity(){
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every field is re-read on each change, because the same watcher serves all four
                // fields and cannot tell which one changed.
                name = editname.getText().toString();
                identification = editidentification.getText().toString();
                password = editpassword.getText().toString();
                cnfmpassword = editcnfmpassword.getText().toString();

                // The alpha change is only visual; the button stays clickable and the click
                // handler does the real checks. For example, a name "A" with an empty phone field
                // gives 0.5.
                if(!name.isEmpty() && !identification.isEmpty() && !password.isEmpty() && !cnfmpassword.isEmpty())   {
                    signupbtn.setAlpha(1.0f);
                }
                else   {
                    signupbtn.setAlpha(0.5f);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity's context, which exists only from onCreate on.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_register);

        aq = new AQuery(this);
        viewdialog = new Viewdialog(this);

        backicon_register = findViewById(R.id.img_back_icon_register);

        editname = findViewById(R.id.editregisname);
        editidentification = findViewById(R.id.editregisidentificationion);
        editpassword = findViewById(R.id.editregispassword);
        editcnfmpassword = findViewById(R.id.editregiscnfmpassword);

        // Attached here, after the findViewById calls, so the watcher never sees null fields.
        editname.addTextChangedListener(textWatcher);
        editidentification.addTextChangedListener(textWatcher);
        editpassword.addTextChangedListener(textWatcher);
        editcnfmpassword.addTextChangedListener(textWatcher);

        signupbtn = findViewById(R.id.btnSignup);
        checkBoxTerms = findViewById(R.id.termsCheckBox);

        textAlreadyUser = findViewById(R.id.textAlreadyUser);

        showPassword = findViewById(R.id.iv_show_pass);
        showConfPassword = findViewById(R.id.iv_show_pass_conf);

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkCountryIso gives a lower-case ISO code such as "in"; doregistration
        // upper-cases it before sending.
        countryCode = manager.getNetworkCountryIso();

        backicon_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // While the icon is held the password shows as plain text, and releasing it masks the
        // field again. Returning true consumes the gesture so that the matching ACTION_UP also
        // reaches this listener.
        showPassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // show password
                        editpassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        // hide password
                        editpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }

                return true;
            }
        });

        // Same press-to-reveal behaviour as above, applied to the confirmation field.
        showConfPassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // show password
                        editcnfmpassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        // hide password
                        editcnfmpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }

                return true;
            }
        });


        textAlreadyUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so Back from the landing screen returns here.
                Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
                startActivity(intent);

            }
        });

        findViewById(R.id.tnc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, WebViewActivity.class);
                // The extra named "url" carries a page key, not a full address.
                intent.putExtra("url", "terms-general");
                startActivity(intent);
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, WebViewActivity.class);
                intent.putExtra("url", "privacy");
                startActivity(intent);
            }
        });

        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; without it the form is not validated at all.
                if (DialogUtil.checkInternetConnection(RegistrationActivity.this)) {
                    name = editname.getText().toString();
                    identification = editidentification.getText().toString();
                    password = editpassword.getText().toString();
                    cnfmpassword = editcnfmpassword.getText().toString();
                    // Checks run in order and the first failure shows one error toast and stops,
                    // so only a fully valid form reaches doregistration.
                    if (editname.getText().toString().equals("")) {
                        showToastError("Please enter name");
                    } else if (!name.matches("^[\\p{L}\\s.’\\-]+$")) {
                        showToastError("Please enter a valid name");
                    } else if (editidentification.getText().toString().equals("")) {
                        showToastError("Please enter phone number");
                    } else if(!identification.matches("\\b\\d+\\b")) {
                        showToastError("Please enter a valid phone number.");
                    }
                    else if (!identification.matches("^[6-9]\\d{9}$")) {
                        showToastError("Please enter a valid phone number.");
                    } else if (editpassword.getText().toString().equals("")) {
                        showToastError("Please enter password");
                    } else if (editcnfmpassword.getText().toString().equals("")) {
                        showToastError("Please enter confirm password");
                    } else if (!editcnfmpassword.getText().toString().equals(editpassword.getText().toString())) {
                        showToastError("Password do not match");
                    } else if (!checkBoxTerms.isChecked()) {
                        showToastError("Please check on terms and conditions");
                    } else {

                        doregistration();
                    }

                } else {
                    DialogUtil.showNoConnectionDialog(RegistrationActivity.this);
                }

            }
        });


    }

    /**
     * Called only from the validated click path. It shows the progress dialog, builds the request
     * body from the current field text, and posts it; the callback hides the dialog again.
     */
    public void doregistration() {

        viewdialog.showDialog();

        JSONObject param = new JSONObject();

        try {


            param.put("name", editname.getText().toString());
            param.put("identification", editidentification.getText().toString());
            param.put("password", editpassword.getText().toString());
            // Locale.ROOT keeps the upper-casing independent of the device language, for example
            // avoiding the Turkish dotted capital I.
            param.put("country_code", countryCode.toUpperCase(Locale.ROOT));
            // ANDROID_ID identifies the device and is sent as device_id.
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            param.put("device_id", androidId);
            param.put("device_type", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://app.signup-service.example/api/v1/user/signup", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A non-null json means the response body was parsed. Only error == false counts
                // as success; it logs a Firebase SIGN_UP event with method "signup" and moves on
                // to OTP verification.
                if(json != null) {
                    try {
                        boolean error = json.getBoolean("error");
                        if (!error) {
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.METHOD, "signup");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
                            Intent i = new Intent(getApplicationContext(), OtpVerificationActivity.class);
                            // The phone and password are passed on so that the OTP screen can use
                            // them without asking again.
                            i.putExtra("identification", editidentification.getText().toString());
                            i.putExtra("password", editpassword.getText().toString());
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no parsed body, HTTP 409 is reported as an already registered number;
                    // any other failure shows the status message.
                    if(status.getCode() == 409) {
                        showToastError("This number is already registered with us. Please login.");
                    } else {
                        showToastError("Error : " + status.getMessage());
                    }
                }
                // This runs after every branch, including a caught JSONException, so the progress
                // dialog is always dismissed once a response arrives.
                viewdialog.hideDialog();
            }

        }.header("Content-Type", "application/json"));

    }

    /**
     * These toast helpers differ only in style and duration: success and warning toasts are short,
     * and error toasts are long.
     */
    private void showToastSuccess(String message) {
        FancyToast.makeText(this,message,Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
    }

    private void showToastWarning(String message) {
        FancyToast.makeText(this,message,Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
    }

    /**
     * Used for every validation and server error in this screen.
     */
    private void showToastError(String message) {
        FancyToast.makeText(this,message,Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
    }

}
