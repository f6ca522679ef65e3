/*
 * Tests the profile editor against the backend. Before each test the size of the category list for
 * user 1 is read. openEditor waits until the states spinner has an adapter and the interest grid
 * shows that many rows, then settles any answers still pending. Tests save fields and read them
 * back through the API and saved preferences, fall back to a state, format a birth date under
 * another locale, refuse a taken username and check the form in order.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.model.SelectedCategory;
import app.zennetix.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class EditUserProfileActivityTest extends BackendTestCase {

    /**
     * Expected number of rows in the interest grid, read from the server before each test.
     */
    private int categoryCount;

    @Before
    public void countCategories() throws Exception {
        categoryCount = get("/api/v1/user/get-selected-categories/1").getJSONArray("data").length();
    }

    /** The editor with its countries, states and interests loaded, both first state lists answered. */
    private EditUserProfileActivity openEditor() {
        EditUserProfileActivity screen = start(EditUserProfileActivity.class, null);
        Spinner states = screen.findViewById(R.id.spinner_states);
        RecyclerView interests = screen.findViewById(R.id.recycler_view_checkbox);
        // Both conditions are needed: the spinner gets its adapter and the grid gets its rows from
        // separate answers.
        waitUntil(() -> states.getAdapter() != null && interests.getChildCount() == categoryCount);
        settle();
        return screen;
    }

    private static void type(EditUserProfileActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void savedProfileReadsBack() throws Exception {
        // An earlier opening in the same run leaves its interests behind for the next one, and
        // the grid binds its rows again; each interest still counts once.
        openEditor().finish();
        EditUserProfileActivity screen = openEditor();
        RecyclerView interests = screen.findViewById(R.id.recycler_view_checkbox);
        // Forces every row to bind again; the save below must still count each interest once.
        interests.getAdapter().notifyDataSetChanged();
        waitForRows(interests, categoryCount);
        assertEquals("demo", ((EditText) screen.findViewById(R.id.et_username)).getText().toString());
        type(screen, R.id.et_name, "Demo Star");
        type(screen, R.id.et_username, "demostar");
        type(screen, R.id.et_about, "Singer and songwriter");
        screen.findViewById(R.id.next).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

        // The id of the logged-in account comes from saved login data. The server copy and the
        // saved username are both checked after the save.
        String id = new PrefUtils(screen).getLoginData().get("id");
        JSONObject me = get("/api/v1/user/get-user-basic-information/1/" + id).getJSONArray("data").getJSONObject(0);
        assertEquals("Demo Star", me.getString("name"));
        assertEquals("demostar", me.getString("username"));
        assertEquals("Singer and songwriter", me.getString("about"));
        assertEquals("demostar", new PrefUtils(screen).getLoginData().get("user_name"));
    }

    @Test
    public void withoutASavedStateACountryWithFewStatesSavesItsLast() throws Exception {
        // Clears the saved state so the editor has none to select.
        new PrefUtils(RuntimeEnvironment.getApplication()).updateState("");
        EditUserProfileActivity screen = openEditor();
        Spinner states = screen.findViewById(R.id.spinner_states);
        ((Spinner) screen.findViewById(R.id.spinner_country)).setSelection(
                indexOf(get("/api/v1/user/get-countries").getJSONArray("data"), "country_name", "Australia"), false);
        // Waits until the state list for that country has arrived with its six entries.
        waitUntil(() -> states.getAdapter().getCount() == 6);
        screen.findViewById(R.id.next).performClick();
        waitUntil(screen::isFinishing);
        JSONObject me = get("/api/v1/user/get-user-basic-information/1/1").getJSONArray("data").getJSONObject(0);
        assertEquals("Australia", me.getString("country"));
        // With no saved state, the last of the six entries is stored.
        assertEquals("Western Australia", me.getString("state"));
    }

    @Test
    public void theBirthDateKeepsAsciiDigitsInAnArabicLocale() {
        Locale before = Locale.getDefault();
        // ar-EG formats numbers with non-ASCII digits by default, which the date field must not
        // use.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            EditUserProfileActivity screen = openEditor();
            screen.findViewById(R.id.et_dob).performClick();
            DatePickerDialog picker = (DatePickerDialog) latestDialog();
            // DatePicker months count from zero, so month 3 is April and the field should read
            // 1990-04-05.
            picker.updateDate(1990, 3, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1990-04-05", ((EditText) screen.findViewById(R.id.et_dob)).getText().toString());
        } finally {
            // Restores the default locale even on failure, so later tests are unaffected.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aTakenUsernameIsRefused() throws Exception {
        // The username of the first suggested user is taken from that user's basic information.
        JSONArray others = get("/api/v1/search/get-suggestions/1").getJSONObject("data").getJSONArray("users");
        String taken = get("/api/v1/user/get-user-basic-information/1/" + others.getJSONObject(0).getString("user_id"))
                .getJSONArray("data").getJSONObject(0).getString("username");
        EditUserProfileActivity screen = openEditor();
        type(screen, R.id.et_username, taken);
        screen.findViewById(R.id.next).performClick();
        waitForToast("Username already taken! Try different one.");
        // After the refusal the screen stays open.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theFormIsChecked() {
        EditUserProfileActivity screen = openEditor();
        type(screen, R.id.et_name, "");
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_name, "Demo User");
        type(screen, R.id.et_email, "");
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "demo@zennetix.example");

        RecyclerView interests = screen.findViewById(R.id.recycler_view_checkbox);
        // getChildCount covers only the rows currently attached, which here are all of them since
        // the grid was waited on.
        for (int i = 0; i < interests.getChildCount(); i++) {
            ((CheckBox) interests.getChildAt(i).findViewById(R.id.checkBoxCategory)).setChecked(false);
        }
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please select any category", ShadowToast.getTextOfLatestToast());

        // Checks four boxes, one more than the limit of three.
        for (int i = 0; i < 4; i++) {
            ((CheckBox) interests.getChildAt(i).findViewById(R.id.checkBoxCategory)).setChecked(true);
        }
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please select a max of 3 interests only", ShadowToast.getTextOfLatestToast());
        // After the refused save, the shared static selection list holds nothing.
        assertEquals(0, SelectedCategory.allCategories_selections.size());
    }
}
