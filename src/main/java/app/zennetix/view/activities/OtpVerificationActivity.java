/*
 * Runs the last sign-up step: it reads the phone number from the "identification" extra, shows it
 * in the prompt, and on Verify posts that number with the typed code as JSON. A reply with "error"
 * false is handed whole to PrefUtils' createLoginSession, after which LandingActivity.openHome
 * runs. A reply with "error" true shows its "message", and a missing reply shows the request
 * status.
 */
package app.zennetix.view.activities;

import android.os.Bundle;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OTP step after sign-up ("identification" extra: the phone number). A correct OTP verifies
 * the number and answers with the new session, which is saved before the home tabs open.
 */
public class OtpVerificationActivity extends AppCompatActivity {

    private AQuery aq;
    private Viewdialog viewdialog;
    private EditText etOtp;
    /**
     * Read once in onCreate and reused by every verify call, so a second attempt resends the same
     * number.
     */
    private String identification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        aq = new AQuery(this);
        viewdialog = new Viewdialog(this);
        identification = getIntent().getStringExtra("identification");
        etOtp = findViewById(R.id.et_otp);
        ((TextView) findViewById(R.id.tv_sent_to)).setText("Enter the OTP sent to " + identification);

        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused; a code made of spaces passes and goes to
                // the server.
                if (etOtp.getText().toString().equals("")) {
                    Toast.makeText(OtpVerificationActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verify(etOtp.getText().toString());
                }
            }
        });
    }

    /**
     * Posts {"identification", "otp"} and handles the reply in AQuery's callback. The progress
     * dialog opens here and is closed as the first step of the callback, so it closes for success,
     * error reply and failure alike.
     */
    private void verify(String otp) {
        viewdialog.showDialog();
        JSONObject param = new JSONObject();
        try {
            param.put("identification", identification);
            param.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.signup-service.example/api/v1/user/verify-otp", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                viewdialog.hideDialog();
                if (json != null) {
                    try {
                        // getBoolean throws JSONException when "error" is missing or not a
                        // boolean; the catch below only prints it and the screen stays as it was.
                        if (!json.getBoolean("error")) {
                            new PrefUtils(OtpVerificationActivity.this).createLoginSession(json);
                            LandingActivity.openHome(OtpVerificationActivity.this);
                        } else {
                            Toast.makeText(OtpVerificationActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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
