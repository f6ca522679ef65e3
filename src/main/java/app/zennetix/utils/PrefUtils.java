/*
 * Reads and writes the login session held in one private preferences file. createLoginSession
 * fills it from a server answer, the update methods change one key at a time, getLoginData copies
 * it into a map, and logoutUser wipes it and returns to LandingActivity. Each write goes through
 * apply.
 */
package app.zennetix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.zennetix.view.activities.LandingActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The login session, kept in SharedPreferences. A key that was never written reads as null.
 */
public class PrefUtils {

    private static final String PREF_NAME = "LOGIN_SESSION";
    /**
     * Only these keys are copied from a login answer and returned by getLoginData, so a new
     * session field needs adding here.
     */
    private static final String[] KEYS = {"token", "id", "account_type", "name", "user_name", "user_email",
            "user_contact", "user_profilepic", "user_dob", "user_about", "user_country_id", "user_country", "user_state"};

    private final Context context;
    private final SharedPreferences pref;

    public PrefUtils(Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh snapshot: later writes do not change a map already returned, so callers see
     * the values as of this call.
     */
    public HashMap<String, String> getLoginData() {
        HashMap<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            data.put(key, pref.getString(key, null));
        }
        return data;
    }

    /** Saves the login (or OTP verification) answer: its token and the user's keys under "data". */
    public void createLoginSession(JSONObject answer) throws JSONException {
        // If "token" or "data" is missing, a JSONException is thrown before apply, so nothing from
        // this answer is stored.
        SharedPreferences.Editor editor = pref.edit().putString("token", answer.getString("token"));
        JSONObject user = answer.getJSONObject("data");
        for (String key : KEYS) {
            // Keys absent from the answer keep any value already stored; getString turns a number
            // into text, so an id of 42 is saved as "42".
            if (user.has(key)) {
                editor.putString(key, user.getString(key));
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /** Forgets the session and opens the login screen as a new task, with nothing to go back to. */
    public void logoutUser() {
        pref.edit().clear().apply();
        Intent intent = new Intent(context, LandingActivity.class);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TASK removes the screens
        // already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void updateName(String name) {
        put("name", name);
    }

    public void updateUserName(String userName) {
        put("user_name", userName);
    }

    public void updateEmail(String email) {
        put("user_email", email);
    }

    public void updatePhone(String phone) {
        put("user_contact", phone);
    }

    public void updateDOB(String dob) {
        put("user_dob", dob);
    }

    public void updateAbout(String about) {
        put("user_about", about);
    }

    public void updateCountryId(String countryId) {
        put("user_country_id", countryId);
    }

    public void updateCountry(String country) {
        put("user_country", country);
    }

    public void updateState(String state) {
        put("user_state", state);
    }

    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}
