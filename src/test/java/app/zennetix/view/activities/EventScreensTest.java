/*
 * Exercises the event and workshop screens against the test backend: the browse list and the
 * detail screens it opens, the publish dialog with its field checks and image pick, the my-events
 * history, and failed refreshes. Expected values come from backend calls made before a screen
 * starts, and intents captured from one screen are started by hand to test the next.
 * publishDialogWithImage stands in for the gallery round trip by granting the storage permission,
 * choosing the first picker option and feeding a small file URI back to the activity; the publish
 * tests open their dialogs through it. The locale test changes a process-wide default and restores
 * it in a finally block.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.view.fragments.WorkshopFragment;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** Events and workshops: browsing, publishing, my events history and the detail screens. */
public class EventScreensTest extends BackendTestCase {

    /**
     * Finds the first item of a type; a null active accepts any is_active, otherwise is_active
     * must equal it as a string, so ("workshop", "1") skips a workshop whose is_active is "0". No
     * match fails the test.
     */
    private static int positionOf(JSONArray items, String type, String active) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("type").equals(type) && (active == null || item.getString("is_active").equals(active))) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " with is_active " + active);
    }

    /**
     * Clicks a row and returns the intent it started, or null when the click started nothing,
     * which is how the inactive workshop is checked.
     */
    private static Intent tapRow(Activity screen, RecyclerView list, int position) {
        row(list, position).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void browsingOpensEventsAndActiveWorkshopsOnly() throws Exception {
        // Positions in this array are used as row positions on screen, so the test relies on the
        // screen keeping the backend's order.
        JSONArray items = get("/api/v1/event/get-active-events-workshop/1/0/30").getJSONArray("data");
        EventWorkshopActivity screen = start(EventWorkshopActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.event_list_recyclerview);
        waitForRows(list, items.length());

        JSONObject event = items.getJSONObject(positionOf(items, "event", null));
        Intent opened = tapRow(screen, list, positionOf(items, "event", null));
        assertEquals(EventDescriptionActivity.class.getName(), opened.getComponent().getClassName());
        EventDescriptionActivity description = start(EventDescriptionActivity.class, opened);
        TextView title = description.findViewById(R.id.title);
        // Details load asynchronously, so the test waits until the title matches the tapped item.
        waitUntil(() -> event.optString("title").contentEquals(title.getText()));
        assertEquals("Event Details", ((TextView) description.findViewById(R.id.title_text)).getText().toString());

        JSONObject workshop = items.getJSONObject(positionOf(items, "workshop", "1"));
        opened = tapRow(screen, list, positionOf(items, "workshop", "1"));
        // A workshop row passes its id as the workshopId extra.
        assertEquals(workshop.getString("id"), opened.getStringExtra("workshopId"));
        WorkshopDetailsActivity details = start(WorkshopDetailsActivity.class, opened);
        TextView workshopTitle = details.findViewById(R.id.title);
        waitUntil(() -> workshop.optString("title").contentEquals(workshopTitle.getText()));

        // An inactive workshop starts no screen and shows a toast instead.
        assertNull(tapRow(screen, list, positionOf(items, "workshop", "0")));
        assertEquals("Coming Soon....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedWorkshopsRefreshStopsItsSpinner() throws Exception {
        // The expected row count, read before the fragment is attached.
        int workshops = get("/api/v1/workshop/get-workshops/0/30").getJSONArray("data").length();
        FragmentActivity screen = start(FragmentActivity.class, null); // no screen of the app shows the workshops list
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkshopFragment()).commitNow();
        RecyclerView list = screen.findViewById(R.id.workshop_recyclerview);
        waitForRows(list, workshops);
        breakNetwork();
        // The swipe layout is taken as the list's direct parent.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        int toasts = ShadowToast.shownToastCount();
        pull(swipe);
        // Any new toast will do; what matters is that the spinner has stopped once the failed load
        // is reported.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(swipe.isRefreshing());
    }

    /** Opens the publish dialog and picks an image through the gallery picker. */
    private static Dialog publishDialogWithImage(EventWorkshopActivity screen) throws Exception {
        // The permission is granted before the image view is clicked, so that click finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.eventPublishIcon).performClick();
        Dialog publish = latestDialog();
        publish.findViewById(R.id.eventImageView).performClick();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        // The picker was started for a result, and its intent is needed so that receiveResult can
        // route the answer back to the activity.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File image = new File(screen.getCacheDir(), "poster.png");
        // A few bytes that begin with the PNG signature are enough for a file the activity can
        // take as the chosen image.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // RESULT_OK with the file URI as data stands for the user choosing that image in the
        // gallery.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return publish;
    }

    /**
     * Sets the text directly; the cast fails if the id is not an edit field.
     */
    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void publishedEventWaitsForReviewInMyEvents() throws Exception {
        EventWorkshopActivity screen = start(EventWorkshopActivity.class, null);
        Dialog publish = publishDialogWithImage(screen);
        fill(publish, R.id.eventTitle, "Rooftop Jam");
        fill(publish, R.id.eventDescription, "An evening of live music");
        fill(publish, R.id.eventAddress, "Marine Drive");
        fill(publish, R.id.eventStartDate, "2030-01-10");
        fill(publish, R.id.eventEndDate, "2030-01-11");
        // No pin code, city or country is filled in, so these fields are not required to publish.
        publish.findViewById(R.id.btnUploadEvent).performClick();
        // The success message comes after the upload answers, so the test waits for it instead of
        // reading the latest toast.
        waitForToast("We are reviewing your event and we will publish it after approval.");
        assertTrue(!publish.isShowing());

        // The next event needs its own picture.
        screen.findViewById(R.id.eventPublishIcon).performClick();
        // This dialog gets the same kind of fields but no image pick, so the image check refuses
        // it on the spot and the message can be read at once.
        Dialog next = latestDialog();
        fill(next, R.id.eventTitle, "Encore");
        fill(next, R.id.eventDescription, "One more night");
        fill(next, R.id.eventStartDate, "2030-01-12");
        fill(next, R.id.eventEndDate, "2030-01-12");
        next.findViewById(R.id.btnUploadEvent).performClick();
        assertEquals("Please select an image", ShadowToast.getTextOfLatestToast());

        MyEventsHistoryActivity history = start(MyEventsHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.event_recyclerview);
        // Row 0 is expected to be the event just published, shown as pending until it is approved.
        waitForRows(list, 1);
        TextView title = row(list, 0).findViewById(R.id.title);
        TextView status = row(list, 0).findViewById(R.id.status);
        assertEquals("Rooftop Jam", title.getText().toString());
        assertEquals("Status : pending", status.getText().toString());
    }

    @Test
    public void myEventOpensAsMine() throws Exception {
        // Creates the event directly through the API with the test token, so the history has an
        // event of this user without going through the dialog or an image upload.
        api("POST", "/api/v1/event/create-event", token(), new JSONObject().put("title", "Street Play")
                .put("description", "Drama in the park").put("start_date", "2030-02-01").put("end_date", "2030-02-02")
                .put("start_time", "0").put("end_time", "0").put("media_unique_name", "upload_9.png").put("address", "")
                .put("pin_code", "").put("city", "").put("state", "").put("country", "").put("is_paid", 0)
                .put("entry_fee", 0).put("account_type", "1"));
        MyEventsHistoryActivity history = start(MyEventsHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.event_recyclerview);
        waitForRows(list, 1);
        // The click goes to the card view inside the row, not to the row itself.
        row(list, 0).findViewById(R.id.card_view).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        // The flag travels as the string "true", not as a boolean extra.
        assertEquals("true", opened.getStringExtra("myEvent"));

        EventDescriptionActivity mine = start(EventDescriptionActivity.class, opened);
        TextView title = mine.findViewById(R.id.title);
        waitUntil(() -> "Street Play".contentEquals(title.getText()));
        assertEquals("My Event", ((TextView) mine.findViewById(R.id.title_text)).getText().toString());
        // The owner's view titles the screen My Event and joins the two dates with " to ".
        assertEquals("2030-02-01 to 2030-02-02", ((TextView) mine.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void publishingChecksEachFieldInTurn() throws Exception {
        EventWorkshopActivity screen = start(EventWorkshopActivity.class, null);
        screen.findViewById(R.id.eventPublishIcon).performClick();
        Dialog publish = latestDialog();
        // Each step fills the field the previous message asked for and then expects the next
        // message, so the checks run in the order title, description, start date, end date, image;
        // for example, step 1 types Gig into the title and expects Enter description.
        String[][] steps = {{"Enter title", null}, {"Enter description", "Gig"}, {"Enter start date", "Live"},
                {"Enter end date", "2030-01-10"}, {"Please select an image", "2030-01-11"}};
        // fields[0] is never read, because step 0 fills nothing.
        int[] fields = {0, R.id.eventTitle, R.id.eventDescription, R.id.eventStartDate, R.id.eventEndDate};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) {
                fill(publish, fields[i], steps[i][1]);
            }
            publish.findViewById(R.id.btnUploadEvent).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
        }
        // The dialog is dismissed so that the next one opened becomes the latest dialog.
        publish.dismiss();

        publish = publishDialogWithImage(screen);
        fill(publish, R.id.eventTitle, "Gig");
        fill(publish, R.id.eventDescription, "Live");
        fill(publish, R.id.eventStartDate, "2030-01-10");
        fill(publish, R.id.eventEndDate, "2030-01-11");
        ((CheckBox) publish.findViewById(R.id.cb_paid)).setChecked(true);
        publish.findViewById(R.id.btnUploadEvent).performClick();
        assertEquals("Please enter price", ShadowToast.getTextOfLatestToast());

        // Closed and opened again, the dialog publishes a free event.
        publish.findViewById(R.id.cancelEventDialog).performClick();
        // The new dialog is expected to start with the paid box clear, so no price is needed.
        publish = publishDialogWithImage(screen);
        fill(publish, R.id.eventTitle, "Free Gig");
        fill(publish, R.id.eventDescription, "Live");
        fill(publish, R.id.eventStartDate, "2030-01-10");
        fill(publish, R.id.eventEndDate, "2030-01-11");
        publish.findViewById(R.id.btnUploadEvent).performClick();
        waitForToast("We are reviewing your event and we will publish it after approval.");
    }

    @Test
    public void pickedDatesKeepAsciiDigitsInAnArabicLocale() {
        EventWorkshopActivity screen = start(EventWorkshopActivity.class, null);
        screen.findViewById(R.id.eventPublishIcon).performClick();
        Dialog publish = latestDialog();
        Locale before = Locale.getDefault();
        // The default locale becomes Egyptian Arabic, whose default digits are not ASCII, and the
        // finally block puts the old one back so other tests are unaffected.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            for (int field : new int[]{R.id.eventStartDate, R.id.eventEndDate}) {
                publish.findViewById(field).performClick();
                DatePickerDialog picker = (DatePickerDialog) latestDialog();
                // Months are zero-based, so month 0 with day 10 must give 2030-01-10.
                picker.updateDate(2030, 0, 10);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling runs the date listener, which writes the field before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("2030-01-10", ((EditText) publish.findViewById(field)).getText().toString());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        EventWorkshopActivity screen = start(EventWorkshopActivity.class, null);
        // At least one row must be loaded, so the pull below is a reload.
        waitForRows(screen.findViewById(R.id.event_list_recyclerview), 1);
        breakNetwork();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        waitForToast("Error : network error");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anUnknownEventSaysSo() {
        // No intent but the eventId is given; the screen is expected to report the unknown id with
        // a toast.
        start(EventDescriptionActivity.class, new Intent().putExtra("eventId", "999999"));
        waitForToast("Event not found.");
    }
}
