/*
 * Shows one event's picture, title, date range, times and description. onCreate sets up the
 * toolbar with a gold-tinted back arrow and a title chosen from the "myEvent" extra, then
 * getEventDetail fetches the event named by the "eventId" extra. The response is turned into a
 * list and only its first entry is passed to showEvent, which fills the views. Both the toolbar
 * arrow and the home menu item go back.
 */
package app.zennetix.view.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.zennetix.R;
import app.zennetix.model.EventList;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event: its picture, title, dates, times and description. Opened with "eventId"; My events
 * also passes "myEvent" as the string "true", and the screen is then titled as the user's own.
 */
public class EventDescriptionActivity extends AppCompatActivity {

    private AQuery aq;
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private ImageView eventImage;
    private TextView title, date, time, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_description);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView titleText = toolbar.findViewById(R.id.title_text);
        // Comparing from the literal keeps a missing extra from throwing: null gives "Event
        // Details".
        titleText.setText("true".equals(getIntent().getStringExtra("myEvent")) ? "My Event" : "Event Details");
        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_IN keeps the arrow's shape and replaces its colour with gold.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        eventImage = findViewById(R.id.image);
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        description = findViewById(R.id.description);

        // The id comes straight from the intent and becomes the last segment of the detail URL.
        getEventDetail(getIntent().getStringExtra("eventId"));
    }

    private void getEventDetail(String eventId) {
        viewdialog.showDialog();
        String url = "https://app.stagelink.example/api/v1/event/get-event-detail/" + eventId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            List<EventList> events = ConversionHelper.getEventList(json);
                            // With an empty list nothing is filled in, so the views keep their
                            // layout defaults.
                            if (!events.isEmpty()) {
                                showEvent(events.get(0));
                            }
                        } else {
                            Toast.makeText(EventDescriptionActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after every branch, so the dialog closes even when parsing fails.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    private void showEvent(EventList event) {
        aq.id(eventImage).image(event.getImage(), true, true, 0, R.drawable.loading_bg);
        title.setText(event.getTitle());
        // A start of A and an end of B show as "A to B".
        date.setText(event.getStartDate() + " to " + event.getEndDate());
        // Events published from the app carry no times and send "0" for both.
        if ("0".equals(event.getStartTime())) {
            // Only the start time is tested; once it is "0" the whole time line is hidden,
            // whatever the end time holds.
            time.setVisibility(View.GONE);
        } else {
            // Start "10:00" and end "12:00" show as "10:00 - 12:00".
            time.setText(event.getStartTime() + " - " + event.getEndTime());
        }
        description.setText(event.getDescription());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; the super call still runs and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
