/*
 * Loads the stored login session's active events and workshops from the server into a list, and
 * lets the user publish a new one through a form dialog. onCreate wires the list, pull-to-refresh
 * and the floating button; getEventsWorkshopList fetches with the session token and hands the
 * result to the inner EventListAdapter, which opens event or workshop details on tap. The publish
 * dialog shares the uploadImageUri and eventImageView fields with selectImage, galleryImageIntent,
 * onRequestPermissionsResult and onActivityResult, which fill them with the picked image.
 * Publishing first uploads that image through Cloudinary's MediaManager, then posts the event JSON
 * naming the uploaded file, and reloads the list when the server accepts it.
 */
package app.zennetix.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.R;
import app.zennetix.model.EventList;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventWorkshopActivity extends AppCompatActivity {

    /**
     * Scratch date shared by both date pickers: each picker click resets it to today before
     * opening, so a picker always starts on today, and onDateSet stores the pick back here. month
     * is zero-based, as Calendar.MONTH is.
     */
    private int day, month, year;
    /**
     * Request code for the gallery chooser, matched in onActivityResult; it shares the value 1
     * with CAMERA_PERMISSION_REQUEST, but the two arrive through different callbacks.
     */
    private static int SELECT_FILE = 1;
    /**
     * Login data from PrefUtils, read once in onCreate; the "token" and "account_type" keys are
     * read from it for every request.
     */
    private HashMap<String, String> session;
    private AQuery aq;
    private ProgressDialog pDialog;
    private Viewdialog viewdialog;
    private PrefUtils prefUtils;
    /**
     * Image picked for the open publish dialog; null means none yet. onActivityResult sets it, the
     * preview tap and the publish button test it, and it is cleared by the cancel icon and by a
     * successful publish.
     */
    private Uri uploadImageUri;
    /**
     * Preview in the most recently built publish dialog; publishEventDialog reassigns it each
     * time, so onActivityResult draws the picked image into the dialog now showing.
     */
    private SimpleDraweeView eventImageView;
    private FloatingActionButton publishEventIcon;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EventListAdapter eventListAdapter;
    private LinearLayoutManager layoutManager;
    private TextView noEventTxt;
    /**
     * Replaced wholesale by each fetch with the list ConversionHelper builds; it is empty until
     * the first response arrives.
     */
    private List<EventList> eventListArrayList;
    /**
     * 0 or 1, following the paid checkbox; sent as is_paid and used to choose between a zero
     * entry_fee and the parsed price.
     */
    private int isPaid = 0;
    /**
     * Permission request codes, told apart in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST = 2;
    private int price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_workshop);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.title_text);
        textView.setText("Events/Workshops");
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

// Set a customized back button icon
        Drawable backButtonIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_IN keeps the icon's shape and paints its opaque pixels gold.
        backButtonIcon.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backButtonIcon);

        // Initialize data members
        aq = new AQuery(this);
        prefUtils = new PrefUtils(this);
        // The session map is read once; a later login would not be seen until the activity is
        // created again.
        session = prefUtils.getLoginData();
        viewdialog = new Viewdialog(this);
        pDialog = new ProgressDialog(this);
        // Initialize views
        publishEventIcon = findViewById(R.id.eventPublishIcon);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        noEventTxt = findViewById(R.id.no_celeb_txt);
        recyclerView = findViewById(R.id.event_list_recyclerview);
        // Tells RecyclerView that changes in its items do not change its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        eventListArrayList = new ArrayList<>();

        // Call getEventsWorkshopList method to retrieve events/workshop from server
        getEventsWorkshopList();
        // Set onRefreshListener to swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // A pull reruns the same fetch; the callback always stops the spinner, so the
                    // gesture cannot leave it spinning.
                    getEventsWorkshopList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Set onClickListener to publish event icon
        publishEventIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap; see publishEventDialog.
                publishEventDialog();
            }
        });
    }

    private void getEventsWorkshopList()
    {
        // The loading dialog stays up until the callback hides it, on success and failure alike.
        viewdialog.showDialog();
        String token = session.get("token");
        // Path carries the session's account type plus two fixed numeric segments.
        String getEventsWorkshopUrl = "https://app.stagelink.example/api/v1/event/get-active-events-workshop/" + session.get("account_type") + "/0/30";
        // GET with a null params map, the session token sent as a Bearer Authorization header, and
        // the JSON reply parsed into a JSONObject.
        aq.ajax(getEventsWorkshopUrl, null, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json means the request or its parsing failed; status then carries the
                // message shown in the toast.
                if(json != null){
                    try {
                        // The server signals failure with a true "error" flag; in that case the
                        // list and its views are left as they were.
                        if (!json.getBoolean("error")) {
                            eventListArrayList = ConversionHelper.getEventWorkshopList(json);
                            // An empty result hides the list and shows the empty-state text;
                            // otherwise the reverse, with the new data.
                            if (eventListArrayList.size() == 0) {
                                noEventTxt.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noEventTxt.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter is made on each load instead of updating the old
                                // one, so the adapter always holds the newest list object.
                                eventListAdapter = new EventListAdapter(eventListArrayList, EventWorkshopActivity.this);
                                recyclerView.setAdapter(eventListAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // The refresh spinner is stopped on every path, failures included.
                swipeRefreshLayout.setRefreshing(false);
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
    }

    /**
     * Binds EventList items to item_event_without_date rows with a single view type; being an
     * inner class, it can start the detail activities from the stored context.
     */
    public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<EventList> eventListArrayList;
        private Context context;

        private AQuery aq;

        /**
         * Keeps the caller's list object itself; getItemCount and binding read it directly.
         */
        public EventListAdapter(List<EventList> eventListArrayList, Context context) {
            this.eventListArrayList = eventListArrayList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_event_without_date, parent, false);
            return new EventListHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // final so the click listener below captures the item of this binding.
            final EventList eventList = eventListArrayList.get(position);
            // Row images are loaded through AQuery, created here from the stored context.
            aq = new AQuery(context);
            EventListHolder eventListHolder = (EventListHolder) holder;
            eventListHolder.eventTitle.setText(eventList.getTitle());
            eventListHolder.eventDescription.setText(eventList.getDescription());
            // An empty end date leaves the label blank, so no bare "Ends on " appears; otherwise
            // it reads, for example, "Ends on " followed by the server string as given.
            if (eventList.getEndDate().equalsIgnoreCase("")) {
                eventListHolder.endDate.setText("");
            } else {
                eventListHolder.endDate.setText("Ends on " + eventList.getEndDate());
            }
            // AQuery image load with memory and file caching on, target width 0 so the bitmap is
            // not downsampled, and loading_bg as the fallback resource.
            aq.id(eventListHolder.eventImageView).image(eventList.getImage(), true, true, 0, R.drawable.loading_bg);
            eventListHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type is compared ignoring case. "event" opens EventDescriptionActivity with
                    // eventId; "workshop" opens WorkshopDetailsActivity with workshopId only when
                    // isActive is "1", else shows "Coming Soon...."; any other type does nothing.
                    if (eventList.getType().equalsIgnoreCase("event")) {
                        Intent i = new Intent(context, EventDescriptionActivity.class);
                        i.putExtra("eventId", eventList.getEventId());
                        context.startActivity(i);
                    } else if (eventList.getType().equalsIgnoreCase("workshop")) {
                        if (eventList.getIsActive().equalsIgnoreCase("1")) {
                            Intent i = new Intent(context, WorkshopDetailsActivity.class);
                            i.putExtra("workshopId", eventList.getEventId());
                            context.startActivity(i);
                        } else {
                            Toast.makeText(context, "Coming Soon....", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return eventListArrayList.size();
        }

        /**
         * Caches the row's views once per holder so binding does no lookups.
         */
        class EventListHolder extends RecyclerView.ViewHolder {

            View layout;
            ImageView eventImageView;
            TextView endDate, eventTitle, eventDescription, knowMoreBtn;

            public EventListHolder(View itemView) {
                super(itemView);
                // The whole row is the click target, not just one button.
                layout = itemView;
                context = itemView.getContext();
                eventImageView = itemView.findViewById(R.id.eventImageView);
                endDate = itemView.findViewById(R.id.end_date);
                eventTitle = itemView.findViewById(R.id.eventTitletv);
                eventDescription = itemView.findViewById(R.id.eventDescriptionTv);
                knowMoreBtn = itemView.findViewById(R.id.btnKnowMore);
            }
        }
    }

    /**
     * Builds and shows the publish form. It is cancelable only through its cancel icon or a
     * successful publish, which both also clear uploadImageUri.
     */
    public void publishEventDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_publish_event, null);
        // Back presses and outside taps do not close the form, so the two exits that reset
        // uploadImageUri are the only ways out.
        builder.setCancelable(false);
        builder.setView(view);

        // Stored in the field, not a local, because onActivityResult later draws the picked image
        // into it.
        eventImageView = view.findViewById(R.id.eventImageView);
        EditText editTitle = view.findViewById(R.id.eventTitle);
        EditText editDescription = view.findViewById(R.id.eventDescription);
        EditText editAddress = view.findViewById(R.id.eventAddress);
        EditText editStartDate = view.findViewById(R.id.eventStartDate);
        EditText editEndDate = view.findViewById(R.id.eventEndDate);
        CheckBox cbPaid = view.findViewById(R.id.cb_paid);
        EditText etPrice = view.findViewById(R.id.et_price);

        Button button = view.findViewById(R.id.btnUploadEvent);
        ImageView cancelIcon = view.findViewById(R.id.cancelEventDialog);
        AlertDialog dialog = builder.create();

        eventImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once an image is picked, taps on the preview do nothing; uploadImageUri is
                // cleared by the cancel icon and by a successful publish, so closing the dialog is
                // the way to choose a different image.
                if (uploadImageUri == null) {
                    selectImage();
                }
            }
        });

        // Each new dialog starts unpaid, as its checkbox does.
        isPaid = 0;
        // The price box is shown only while the box is checked, and isPaid tracks the same state
        // for the request body.
        cbPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    etPrice.setVisibility(View.VISIBLE);
                    isPaid = 1;
                } else {
                    etPrice.setVisibility(View.GONE);
                    isPaid = 0;
                }
            }
        });

        // Start date field opens a date picker instead of the keyboard.
        editStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard the field's focus may have raised, so it does not sit
                // over the picker.
                prefUtils.hideKeyBoard(v);
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EventWorkshopActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Rebuilds a Calendar from the picked parts and formats it as
                                // yyyy-MM-dd with Locale.US so digits stay ASCII; the zero-based
                                // month index 2 comes out as 03 under MM.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String format = ("yyyy-MM-dd");
                                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                                editStartDate.setText(sdf.format(calendar.getTime()));
                                day = dayOfMonth;
                                EventWorkshopActivity.this.month = month;
                                EventWorkshopActivity.this.year = year;
                            }
                        }, year, month, day);
                /*To prevent date selection from current date to past date.*/
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                // The one-second margin on the minimum date keeps today itself selectable.
                datePickerDialog.show();
            }
        });

        // Same picker flow as the start date, writing to the end field; it also overwrites the
        // shared day, month and year.
        editEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EventWorkshopActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String format = ("yyyy-MM-dd");
                                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                                editEndDate.setText(sdf.format(calendar.getTime()));
                                day = dayOfMonth;
                                EventWorkshopActivity.this.month = month;
                                EventWorkshopActivity.this.year = year;
                            }
                        }, year, month, day);
                /*To prevent date selection from current date to past date.*/
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Checks fields in order: title, description, start date, end date, image, then a
        // non-empty price when paid; the first gap gives its toast and stops. Address may be
        // empty.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title, description, address, startDate, endDate;
                title = editTitle.getText().toString();
                description = editDescription.getText().toString();
                address = editAddress.getText().toString();
                startDate = editStartDate.getText().toString();
                endDate = editEndDate.getText().toString();
                if (title.isEmpty()) {
                    showToast("Enter title");
                } else if (description.isEmpty()) {
                    showToast("Enter description");
                } else if (startDate.isEmpty()) {
                    showToast("Enter start date");
                } else if (endDate.isEmpty()) {
                    showToast("Enter end date");
                } else if (uploadImageUri == null) {
                    showToast("Please select an image");
                } else if (cbPaid.isChecked()) {
                    if (!etPrice.getText().toString().equalsIgnoreCase("")) {
                        publishEvent(v, title, description, address, startDate, endDate);
                    } else {
                        showToast("Please enter price");
                    }
                } else {
                    publishEvent(v, title, description, address, startDate, endDate);
                }
            }

            // Two stages: the image is uploaded, and only in the upload's onSuccess is the event
            // posted. The viewdialog is hidden right after dispatch, while pDialog stays up until
            // the upload or the post reports back.
            private void publishEvent(View v, String title, String description, String address, String startDate, String endDate) {
                try {
                    viewdialog.showDialog();
                    pDialog.show();
                    pDialog.setMessage("Creating new event...");
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setCancelable(false);

                    String token = session.get("token");
                    String accountType = session.get("account_type");

                    // Upload of the picked URI as an image resource; the catch at the end covers
                    // the IllegalStateException that MediaManager.get throws when MediaManager has
                    // not been initialised.
                    MediaManager.get().upload(uploadImageUri).option("resource_type", "image").callback(new UploadCallback() {
                        @Override
                        public void onStart(String requestId) {

                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {

                        }

                        @Override
                        public void onSuccess(String requestId, Map resultData) {
                            String mediaUniqueName;
                            if (resultData.containsKey("secure_url")) {
                                String publicId = (String) resultData.get("public_id");
                                String urlType = (String) resultData.get("format");
                                // The server gets public_id and format joined by a dot: public id
                                // abc with format jpg gives "abc.jpg".
                                mediaUniqueName = publicId + "." + urlType;
                                JSONObject publish = new JSONObject();
                                try {
                                    publish.put("title", title);
                                    publish.put("description", description);
                                    if (startDate.equalsIgnoreCase(""))
                                        publish.put("start_date", "0");
                                    else
                                        publish.put("start_date", startDate);
                                    if (endDate.equalsIgnoreCase(""))
                                        publish.put("end_date", "0");
                                    else
                                        publish.put("end_date", endDate);
                                    // Times are sent as "0" and every location part except address
                                    // as an empty string, since the form collects none of them.
                                    publish.put("start_time", "0");
                                    publish.put("end_time", "0");
                                    publish.put("media_unique_name", mediaUniqueName);
                                    publish.put("address", address);
                                    publish.put("pin_code", "");
                                    publish.put("city", "");
                                    publish.put("state", "");
                                    publish.put("country", "");
                                    // isPaid is read when the upload finishes, so it reflects the
                                    // checkbox at that moment; for a paid event the price text is
                                    // parsed as an int for entry_fee.
                                    publish.put("is_paid", isPaid);
                                    if (isPaid == 0)
                                        publish.put("entry_fee", 0);
                                    else
                                        publish.put("entry_fee", Integer.parseInt(etPrice.getText().toString()));
                                    publish.put("account_type", accountType);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Creates the event with the same Content-Type and Bearer token
                                // headers as the list fetch.
                                aq.post("https://app.stagelink.example/api/v1/event/create-event", publish, JSONObject.class, new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject json, AjaxStatus status) {
                                        if (json != null) {
                                            try {
                                                // With the flag true, the server's own message is
                                                // toasted and the form stays open with its fields
                                                // for another try.
                                                if (!json.getBoolean("error")) {
                                                    pDialog.dismiss();
                                                    // The publish dialog closes only when the server
                                                    // accepts the event; the list is then reloaded,
                                                    // though the new event may not show until it is
                                                    // approved. The chosen image goes with it, as
                                                    // on cancel, so the next event needs its own.
                                                    dialog.dismiss();
                                                    uploadImageUri = null;
                                                    Toast.makeText(EventWorkshopActivity.this, "We are reviewing your event and we will publish it after approval.", Toast.LENGTH_LONG).show();
                                                    getEventsWorkshopList();
                                                } else {
                                                    pDialog.dismiss();
                                                    Toast.makeText(EventWorkshopActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                pDialog.dismiss();
                                                e.printStackTrace();
                                            }
                                        } else {
                                            pDialog.dismiss();
                                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                                // Runs right after the post is dispatched, before its reply
                                // arrives.
                                viewdialog.hideDialog();
                                prefUtils.hideKeyBoard(v);
                            } else {
                                // Upload reported success without a secure URL: the form stays
                                // open with the image still chosen.
                                pDialog.dismiss();
                                Toast.makeText(EventWorkshopActivity.this, "Unable to upload image due to server error.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            // On upload failure only the progress dialog closes; the form and its
                            // image stay for a retry, with no message shown.
                            pDialog.dismiss();
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {

                        }
                    }).dispatch();
                    // Hidden as soon as the upload is queued, since dispatch returns before any
                    // callback.
                    viewdialog.hideDialog();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        // Closing the form drops the picked image, so the next form starts without one and the
        // preview tap can pick again.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadImageUri = null;
            }
        });
        dialog.show();
    }

    /**
     * Offers the gallery or cancel. The gallery path first asks for WRITE_EXTERNAL_STORAGE when it
     * is missing and continues in onRequestPermissionsResult; if granted, it opens the gallery at
     * once.
     */
    private void selectImage() {
        final CharSequence[] items = {"Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Event Picture!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (items[i].equals("Choose from Library")) {
                    if (ContextCompat.checkSelfPermission(EventWorkshopActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(EventWorkshopActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                    } else {
                        galleryImageIntent();
                    }
                } else if (items[i].equals("Cancel")) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT wrapped in a chooser; the pick comes back to
     * onActivityResult under SELECT_FILE.
     */
    private void galleryImageIntent() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, whatever its request code and including a user cancel, shows the
        // no-image toast.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // The content URI of the chosen image becomes the pending upload and is shown in
                // the current dialog's preview through a Fresco controller, with animated images
                // set to play.
                uploadImageUri = data.getData();

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uploadImageUri)
                        .setAutoPlayAnimations(true)
                        .build();
                eventImageView.setController(controller);
            }
        } else {
            Toast.makeText(this, "No Image Selected !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues selectImage after the permission prompt, handling only the two request codes
     * declared above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != CAMERA_PERMISSION_REQUEST && requestCode != WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            return;
        }

        // A grant of storage rechecks the permission before opening the gallery; a camera grant
        // also leads to the gallery, since that is the only picker here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
                if (ContextCompat.checkSelfPermission(EventWorkshopActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EventWorkshopActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                } else {
                    galleryImageIntent();
                }
            } else {
                galleryImageIntent();
            }
        } else {
            // A denial shows a toast naming the permission that was refused.
            if (requestCode == CAMERA_PERMISSION_REQUEST) {
                Toast.makeText(this,
                        "Permission to access Camera is required to Take a photo using Stagelink.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,
                        "Permission to access photos, media and files is required to Take a photo using Stagelink.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow behaves as the back button; the item is still passed to super.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
