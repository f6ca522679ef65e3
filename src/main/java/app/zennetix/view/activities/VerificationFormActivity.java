package app.zennetix.view.activities;

/**
 * A request to have the account verified, which enrolling as a celebrity needs: the contact form
 * sent as "verification".
 */
public class VerificationFormActivity extends ContactUsActivity {

    @Override
    protected String requestType() {
        // Only the request type and the title differ from the contact form.
        return "verification";
    }

    @Override
    protected String screenTitle() {
        return "Verification Request";
    }
}
