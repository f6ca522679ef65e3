/*
 * Starts the app: with a stored session token it goes straight to the home tabs, otherwise it
 * shows the login form. The login button checks that both fields are non-empty, then login posts
 * the phone, password, device id and device type as JSON. On success the whole response is handed
 * to PrefUtils as the new session and openHome replaces this screen with MainActivity; failures
 * show a toast. A link opens registration.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: with a stored session it goes straight on to the home tabs, otherwise it asks
 * for the phone number and password, saves the session the login answers with, and links to
 * sign-up.
 */
public class LandingActivity extends AppCompatActivity {

    private AQuery aq;
    /**
     * Kept as a field because login stores the session through it after the activity is created.
     */
    private PrefUtils prefUtils;
    private Viewdialog viewdialog;
    private EditText etPhone, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtils = new PrefUtils(this);
        // Only the presence of "token" decides; the return skips setContentView, so the form, aq
        // and viewdialog are never set up in this case.
        if (prefUtils.getLoginData().get("token") != null) {
            openHome(this);
            return;
        }
        setContentView(R.layout.activity_landing);

        aq = new AQuery(this);
        viewdialog = new Viewdialog(this);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fully empty fields are rejected; a value of spaces passes on to login.
                if (etPhone.getText().toString().equals("")) {
                    Toast.makeText(LandingActivity.this, "Please enter phone number", Toast.LENGTH_SHORT).show();
                } else if (etPassword.getText().toString().equals("")) {
                    Toast.makeText(LandingActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });

        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this, RegistrationActivity.class));
            }
        });
    }

    /** Opens the home tabs as a new task, so Back leaves the app rather than returning here. */
    static void openHome(AppCompatActivity from) {
        Intent intent = new Intent(from, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        // Finishing the caller too keeps it from staying behind the home screen.
        from.finish();
    }

    private void login() {
        viewdialog.showDialog();
        JSONObject param = new JSONObject();
        try {
            param.put("identification", etPhone.getText().toString());
            param.put("password", etPassword.getText().toString());
            // ANDROID_ID is sent so the server can tell which device logged in.
            param.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            param.put("device_type", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No Authorization header here, since no session exists before login.
        aq.post("https://app.signup-service.example/api/v1/user/login", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Hidden first, before any branch, so the dialog closes even if reading the
                // response throws.
                viewdialog.hideDialog();
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // The full response object is stored; the next start of this screen
                            // checks only its "token".
                            prefUtils.createLoginSession(json);
                            openHome(LandingActivity.this);
                        } else {
                            Toast.makeText(LandingActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json"));
    }
}
