/*
 * Tests the artist booking form: a filled form gets a thank-you dialog whose close button finishes
 * the screen, and the form reports one missing or wrong field per press of send, in a fixed order.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactUsArtistBookActivityTest extends BackendTestCase {

    private static void fill(ContactUsArtistBookActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aBookingRequestIsReceived() {
        ContactUsArtistBookActivity screen = start(ContactUsArtistBookActivity.class, null);
        // The name field starts filled from the logged-in account.
        assertEquals("Demo User", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
        fill(screen, R.id.et_celeb, "Asha Rao");
        fill(screen, R.id.et_event_type, "Wedding");
        fill(screen, R.id.et_event_date, "14/02/2030");
        fill(screen, R.id.et_event_location, "Kochi");
        fill(screen, R.id.et_message, "Two songs please");
        screen.findViewById(R.id.btnSendQUERY).performClick();
        // The latest dialog may be null, or a different dialog, until the request is answered, so
        // both conditions are polled.
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.txt_done) != null);
        Dialog thanks = latestDialog();
        assertEquals("Thank You!!", ((TextView) thanks.findViewById(R.id.txt_done)).getText().toString());
        thanks.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFormIsCheckedInOrder() {
        ContactUsArtistBookActivity screen = start(ContactUsArtistBookActivity.class, null);
        fill(screen, R.id.et_email, "");
        // Each step holds the expected toast, then the field and value that clear that error.
        // Contact appears twice: five digits give the "valid number" error, and ten digits pass.
        // The last step is null, so the message is never filled.
        Object[][] steps = {
                {"Please enter your email id.", R.id.et_email, "fan@zennetix.example"},
                {"Please enter your contact number.", R.id.et_contact, "98765"},
                {"Please enter a valid contact number.", R.id.et_contact, "9876543210"},
                {"Please enter your preferred celebrity.", R.id.et_celeb, "Asha Rao"},
                {"Please enter your event type.", R.id.et_event_type, "Wedding"},
                {"Please enter your event date.", R.id.et_event_date, "14/02/2030"},
                {"Please enter your event location.", R.id.et_event_location, "Kochi"},
                {"Please enter your message or any other requirement", null, null}};
        fill(screen, R.id.et_contact, "");
        for (Object[] step : steps) {
            screen.findViewById(R.id.btnSendQUERY).performClick();
            // Toasts are read right after the click, so each check runs on the phone.
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            if (step[1] != null) {
                fill(screen, (Integer) step[1], (String) step[2]);
            }
        }
    }
}
