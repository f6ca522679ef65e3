/*
 * Exercises the opportunity details screen against the backend. It covers loading by id, the apply
 * dialog and its field checks, the thank-you dialog, and the errors for an unknown id and a repeat
 * application. open starts the screen with an opportunityId extra and waits until the title
 * matches the API, so every button press happens on a loaded opportunity.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.zennetix.BackendTestCase;
import app.zennetix.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OpportunityDetailsActivityTest extends BackendTestCase {

    private OpportunityDetailsActivity open(JSONObject opportunity) throws Exception {
        OpportunityDetailsActivity screen = start(OpportunityDetailsActivity.class,
                new Intent().putExtra("opportunityId", opportunity.getString("opportunity_id")));
        TextView title = screen.findViewById(R.id.tv_title);
        // contentEquals compares directly with the TextView's CharSequence. The title appearing
        // marks the load as finished.
        waitUntil(() -> opportunity.optString("title").contentEquals(title.getText()));
        return screen;
    }

    private static JSONObject firstOpportunity() throws Exception {
        // Takes the first opportunity of the first page as the shared test subject.
        return get("/api/v1/event/get-opportunities/1/0/10").getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void applyingOnceMarksItAlreadyApplied() throws Exception {
        JSONObject opportunity = firstOpportunity();
        OpportunityDetailsActivity screen = open(opportunity);
        Button apply = screen.findViewById(R.id.btn_participate);
        assertEquals("APPLY", apply.getText().toString());

        apply.performClick();
        Dialog form = latestDialog();
        // The form's email is expected to be prefilled from the logged-in account.
        assertEquals("demo@zennetix.example", ((EditText) form.findViewById(R.id.et_email)).getText().toString());
        form.findViewById(R.id.btn_apply).performClick();
        // Once the apply call returns, the thank-you dialog becomes the latest dialog. Only it
        // holds txt_done.
        waitUntil(() -> latestDialog().findViewById(R.id.txt_done) != null);
        Dialog thanks = latestDialog();
        assertEquals("Thank You!!", ((TextView) thanks.findViewById(R.id.txt_done)).getText().toString());
        // Closing the thank-you dialog must also dismiss the form and finish the screen.
        thanks.findViewById(R.id.btnClose).performClick();
        assertFalse(form.isShowing());
        assertTrue(screen.isFinishing());

        // A fresh screen for the same opportunity must show the applied state the backend now
        // reports.
        Button again = open(opportunity).findViewById(R.id.btn_participate);
        waitUntil(() -> "Already Applied".contentEquals(again.getText()));
    }

    @Test
    public void aMissingOpportunityAndARefusedApplicationAreShown() throws Exception {
        // The id 999 matches no opportunity, so the screen must report it by toast.
        start(OpportunityDetailsActivity.class, new Intent().putExtra("opportunityId", "999"));
        waitForToast("Opportunity not found.");

        JSONObject opportunity = get("/api/v1/event/get-opportunities/1/0/10").getJSONArray("data").getJSONObject(1);
        OpportunityDetailsActivity screen = open(opportunity);
        // Applying through the API first makes the screen's own apply a second attempt, which the
        // backend refuses.
        api("POST", "/api/v1/event/opportunity-apply", token(),
                new JSONObject().put("opportunity_id", opportunity.getString("opportunity_id")));
        screen.findViewById(R.id.btn_participate).performClick();
        Dialog form = latestDialog();
        form.findViewById(R.id.btn_apply).performClick();
        waitForToast("You have already applied.");
        // On refusal the form stays open so the user sees the message in place.
        assertTrue(form.isShowing());
    }

    @Test
    public void theApplyFormNeedsEmailAndPhone() throws Exception {
        OpportunityDetailsActivity screen = open(firstOpportunity());
        screen.findViewById(R.id.btn_participate).performClick();
        Dialog form = latestDialog();
        ((EditText) form.findViewById(R.id.et_email)).setText("");
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("Please enter your email address", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_email)).setText("fan@zennetix.example");
        ((EditText) form.findViewById(R.id.et_number)).setText("");
        form.findViewById(R.id.btn_apply).performClick();
        // With a valid email, an empty number is the next field to be rejected.
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
    }
}
