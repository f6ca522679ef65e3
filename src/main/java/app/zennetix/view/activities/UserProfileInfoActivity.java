/*
 * Shows one user's basic profile, fetched from the server, and lets the viewer share a profile
 * link or block another user; on their own profile the viewer can also edit a bio and the profile
 * fields. onResume calls getUserProfileInfo, which fills the text views and decides which sections
 * show; the bio dialog and the edit sheet post their changes and then call it again to redraw. The
 * edit sheet fills its pickers through a chain of requests: getCountryList, then getStateList for
 * the chosen country, then getSelectedCategories, which builds the interest grid. The ticked
 * interests live in the static lists of SelectedCategory, which the grid rows and the save handler
 * share. The session map from PrefUtils supplies the bearer token that each request carries, the
 * viewer's id and the account type.
 */
package app.zennetix.view.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.Categories;
import app.zennetix.model.CountryModel;
import app.zennetix.model.SelectedCategory;
import app.zennetix.model.StatesModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the intent extras userId, the profile to show, and userName, which is used in the block
 * prompt. The boolean extras default to false when absent. The viewer and the profile are compared
 * by id, ignoring case, to tell the owner's view from a visitor's.
 */
public class UserProfileInfoActivity extends AppCompatActivity {

    private AQuery aq;
    private PrefUtils prefUtils;
    /**
     * Login data read once in onCreate. Its token, id and account_type entries feed every request
     * and the owner check, and its user_country and user_state entries seed the edit sheet.
     */
    private HashMap<String, String> session;
    /**
     * name is filled only by a successful profile fetch and prefills the edit sheet. countryName
     * and stateName follow the spinner selections, or the defaults picked when the lists load, and
     * they are what the save request sends.
     */
    private String name,countryName,stateName;
    /**
     * userId is the shown profile's id from the intent; it goes into the profile URL, the share
     * text and the block request.
     */
    private String userId,dob;
    private TextView tvAbout,tvCategory,tvAddress,tvDOB,tvEmail,tvPhone,tvBio,blockTxt;
    private boolean isLoggedInVerified,isVerified;
    private RelativeLayout shareProfileLink,blockUser,btnAddBio;
    private ImageView icon_editProfile;

    EditText editCreateProfileDOB;
    /**
     * Hold the date picker's start date. They are reset to today on each tap of the date field and
     * then overwritten with the picked date; month is zero-based, as in Calendar.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private Viewdialog viewdialog;
    /**
     * The selected values are seeded from the session each time the edit sheet opens, with null
     * turned into an empty string. An empty selectedCountryId or selectedState makes the list
     * callbacks use a default index instead of searching. countryId tracks the country currently
     * chosen and is saved to PrefUtils on a successful save.
     */
    private String selectedState="",selectedCountryId="",selectedCountryName="",countryId;
    private Spinner spinnerCountry,spinnerStates;
    /**
     * Each countries or states reply replaces these lists whole. The spinner listeners index into
     * them by position, so each list must be the one given to the adapter currently showing.
     */
    private List<CountryModel> countriesList = new ArrayList<>();
    private List<StatesModel> statesList = new ArrayList<>();
    /**
     * recyclerView belongs to the edit sheet last opened. categoriesAdapter is created only when
     * the interests reply arrives.
     */
    RecyclerView recyclerView;
    CategoriesAdapter categoriesAdapter;
    GridLayoutManager gridLayoutManager;

    /**
     * Only wires views and listeners and sets the owner or visitor controls; the profile data
     * itself is loaded by onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        prefUtils = new PrefUtils(this);

        aq = new AQuery(this);

        viewdialog = new Viewdialog(this);

        // Read before any listener is set, because the listeners and the owner check below all
        // read it.
        session = prefUtils.getLoginData();

        icon_editProfile = findViewById(R.id.icon_edit_profile);

        tvAbout = findViewById(R.id.tv_about);

        tvCategory = findViewById(R.id.tv_category);

        tvDOB = findViewById(R.id.tv_dob);

        tvAddress = findViewById(R.id.tv_address);

        tvBio = findViewById(R.id.tv_bio);

        tvEmail = findViewById(R.id.tv_email);

        tvPhone = findViewById(R.id.tv_phone);

        blockTxt = findViewById(R.id.block_user);

        btnAddBio = findViewById(R.id.txt_add_bio);

        shareProfileLink = findViewById(R.id.lay_share_profile);

        blockUser = findViewById(R.id.lay_block_user);

        isLoggedInVerified = getIntent().getBooleanExtra("isLoggedInVerified",false);
        isVerified = getIntent().getBooleanExtra("isVerified",false);

        userId = getIntent().getStringExtra("userId");

        // Opens a dialog prefilled with the current bio. An empty entry only shows a toast and
        // keeps the dialog open; anything else is posted by updateBio, and the dialog closes at
        // once, before the server answers.
        btnAddBio.setOnClickListener(view -> {
            final AlertDialog.Builder builder
                    = new AlertDialog.Builder(UserProfileInfoActivity.this,R.style.CustomAlertDialog);
            final View customLayout
                    = getLayoutInflater()
                    .inflate(
                            R.layout.dialog_add_bio,
                            null);

            // Back or an outside touch closes the dialog without sending anything.
            builder.setCancelable(true);
            builder.setView(customLayout);

            AlertDialog dialog = builder.create();
            dialog.show();

            EditText etAddBio = customLayout.findViewById(R.id.et_add_bio);

            // tvBio holds the bio from the last fetch, so editing starts from the saved text.
            etAddBio.setText(tvBio.getText().toString());

            TextView update = customLayout.findViewById(R.id.update);

            update.setOnClickListener(view1 -> {

                // Only the exact empty string is refused; text made only of spaces passes and is
                // sent.
                if(etAddBio.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(UserProfileInfoActivity.this, "Please enter IMDB profile link", Toast.LENGTH_SHORT).show();
                }else {
                    updateBio(etAddBio.getText().toString());

                    dialog.dismiss();
                }

            });

        });

        // Shares a plain-text message, the profile address followed by userId, through the system
        // chooser. FLAG_ACTIVITY_NEW_DOCUMENT lets the target open as its own entry in recents.
        shareProfileLink.setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://stagehub.example/profile/"+userId);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        });

        // Blocking goes through a confirmation dialog built from dialog_confirm, whose title names
        // the user from the userName extra.
        blockUser.setOnClickListener(view -> {

            final AlertDialog.Builder builder
                    = new AlertDialog.Builder(UserProfileInfoActivity.this,R.style.CustomAlertDialog);
            final View customLayout
                    = getLayoutInflater()
                    .inflate(
                            R.layout.dialog_confirm,
                            null);

            builder.setView(customLayout);

            // The dialog is created before its buttons are wired so that both lambdas can dismiss
            // it; it is shown only once everything is set.
            AlertDialog dialog = builder.create();

            TextView title = customLayout.findViewById(R.id.title);
            TextView txt = customLayout.findViewById(R.id.txt);
            TextView yes = customLayout.findViewById(R.id.yes);
            TextView cancel = customLayout.findViewById(R.id.close);

            title.setText("Block "+ getIntent().getStringExtra("userName")+"?");

            yes.setText("Block");

            txt.setText("They won't be able to find your profile & posts on StageHub. StageHub won't let them know that you've blocked them.");

            cancel.setOnClickListener(view12 -> dialog.dismiss());

            // Confirming shows the progress dialog, posts the viewed user_id and closes the
            // confirmation right away. The callback hides the progress dialog on every path, a
            // caught JSONException included, and on success it finishes this activity, returning
            // to the previous screen.
            yes.setOnClickListener(view1 -> {

                viewdialog.showDialog();

                // The token is read at click time from the session map.
                String token = session.get("token");

                JSONObject request = new JSONObject();
                // A JSONException from put is only printed, and the request is then sent with
                // whatever fields were put.
                try {
                    request.put("user_id", userId);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // Each AjaxCallback here gets its Content-Type header when built and its
                // Authorization header when passed to aq.post. header returns the same callback,
                // so both headers end up on one request.
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                        if (jsonObject != null) {
                            try{
                                // The server reports failure through its error flag, so success is
                                // the negation of that flag; both branches show the server's
                                // message.
                                boolean success = !jsonObject.getBoolean("error");

                                if(success){
                                    Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }else{
                            // A null object means no JSON came back, for example after a network
                            // failure; status.getMessage gives the reason.
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type","application/json");

                aq.post("https://app.stagehub.example/api/v1/user/block-unblock-user", request, JSONObject.class, cb.header("Authorization","Bearer "+token));

                dialog.dismiss();

            });

            dialog.show();

        });

        // Owner check: a session id equal to userId, ignoring case, shows the edit icon and hides
        // blocking, and any other id does the opposite. getUserProfileInfo repeats the block-row
        // part after each load.
        if (session.get("id").equalsIgnoreCase(userId)){
            icon_editProfile.setVisibility(View.VISIBLE);
            blockUser.setVisibility(View.GONE);
        }else{
            icon_editProfile.setVisibility(View.GONE);
            blockUser.setVisibility(View.VISIBLE);
        }

        // Opens the separate edit screen, and any exception from startActivity is only printed.
        // When that screen returns, onResume refetches the profile.
        icon_editProfile.setOnClickListener(view -> {
            try{
                startActivity(new Intent(UserProfileInfoActivity.this,EditUserProfileActivity.class));
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts only the bio field to the update endpoint and, unlike the other requests, shows no
     * progress dialog. On success it refetches the profile so the bio section and the button label
     * redraw. On failure only a toast appears and the screen keeps the old bio.
     */
    private void updateBio(String bio) {

        String token = session.get("token");

        JSONObject request = new JSONObject();
        try {
            request.put("bio", bio);
        }catch (JSONException e){
            e.printStackTrace();
        }

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    try{
                        boolean success = !jsonObject.getBoolean("error");

                        if(success){
                            Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            getUserProfileInfo();
                        }else {
                            Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(UserProfileInfoActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type","application/json");

        aq.post("https://app.stagehub.example/api/v1/user/update-profile", request, JSONObject.class, cb.header("Authorization","Bearer "+token));
    }

    /**
     * Fetches the profile for the viewer's account type and userId and redraws the screen from the
     * first element of the data array. The progress dialog is shown here and hidden at the end of
     * the callback. The method runs on each resume and after every successful update.
     */
    private void getUserProfileInfo() {

        viewdialog.showDialog();

        String token = session.get("token");

        String url = "https://app.stagehub.example/api/v1/user/get-user-basic-information/" + session.get("account_type") + "/" + userId;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    try{
                        boolean success = !jsonObject.getBoolean("error");

                        if(success){
                            JSONArray array = jsonObject.getJSONArray("data");

                            // Only element 0 is read. An empty array throws a JSONException, which
                            // is printed, and the screen keeps its previous contents.
                            JSONObject profile = array.getJSONObject(0);

                            name = profile.getString("name");

                            blockTxt.setText("Block "+name);

                            // An empty about hides the whole section; otherwise the section is
                            // shown and filled, so a later non-empty value brings it back.
                            if (profile.getString("about").equalsIgnoreCase("")){
                                findViewById(R.id.lay_about).setVisibility(View.GONE);
                            }else {
                                findViewById(R.id.lay_about).setVisibility(View.VISIBLE);
                                tvAbout.setText(profile.getString("about"));
                            }

                            // An empty bio hides the bio section, while the owner still gets the
                            // add button, so only the owner is offered adding a bio.
                            if (profile.getString("bio").equalsIgnoreCase("")) {
                                findViewById(R.id.bio_layout).setVisibility(View.GONE);

                                // The owner check uses equalsIgnoreCase on ids. A null userId
                                // extra throws here, while onCreate compares with the session id
                                // first.
                                if (userId.equalsIgnoreCase(session.get("id"))) {
                                    btnAddBio.setVisibility(View.VISIBLE);
                                }else {
                                    btnAddBio.setVisibility(View.GONE);
                                }

                            }else {
                                findViewById(R.id.bio_layout).setVisibility(View.VISIBLE);
                                tvBio.setText(profile.getString("bio"));

                                if (userId.equalsIgnoreCase(session.get("id"))) {
                                    btnAddBio.setVisibility(View.VISIBLE);

                                    // With a bio present, the owner's button is relabelled for
                                    // editing instead of adding.
                                    TextView addIMDB = findViewById(R.id.tv_add_bio);

                                    addIMDB.setText("Edit IMDB Link");

                                }else {
                                    btnAddBio.setVisibility(View.GONE);
                                }
                            }

                            // Web-address matches in the bio become underlined, colored, clickable
                            // spans. A click opens the in-app WebViewActivity with the address and
                            // outsideLink set to true.
                            Link link = new Link(Patterns.WEB_URL);
                            link.underlined = true;
                            link.setTextColor(Color.parseColor("#f2b618"));
                            link.setHighlightAlpha(.4f);
                            link.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String s) {
                                    Uri uri = Uri.parse(s);
                                    if (!s.startsWith("http://") && !s.startsWith("https://")){
                                        uri = Uri.parse("http://"+s);
                                    }

                                    Intent intent = new Intent(UserProfileInfoActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", uri.toString());
                                    intent.putExtra("outsideLink", true);
                                    startActivity(intent);
                                }
                            });

                            List<Link> links = new ArrayList<>();

                            links.add(link);

                            // LinkBuilder runs after tvBio has its text, so the spans cover the
                            // current bio. When the bio is empty, tvBio keeps its earlier text,
                            // but its section is hidden.
                            LinkBuilder.on(tvBio).addLinks(links).build();

                            tvCategory.setText(profile.getString("categories"));

                            // Joins the two values with a comma, so state Ontario and country
                            // Canada show as "Ontario, Canada".
                            tvAddress.setText(profile.getString("state") + ", " + profile.getString("country"));

                            tvDOB.setText(profile.getString("dob"));

                            // Only the owner sees email and contact, and only for the owner are
                            // both copied into PrefUtils; a visitor has both rows hidden.
                            if (userId.equalsIgnoreCase(session.get("id"))){
                                tvEmail.setText(profile.getString("email"));

                                tvPhone.setText(profile.getString("contact"));

                                prefUtils.updateEmail(profile.getString("email"));

                                prefUtils.updatePhone(profile.getString("contact"));
                            }else {
                                findViewById(R.id.email_layout).setVisibility(View.GONE);
                                findViewById(R.id.phone_layout).setVisibility(View.GONE);
                            }

                            // These checks run after the owner branch, so an empty value hides its
                            // row even for the owner. This method sets the email, phone and dob
                            // rows to gone but never back to visible.
                            if (profile.getString("email").equalsIgnoreCase("")){
                                findViewById(R.id.email_layout).setVisibility(View.GONE);
                            }

                            if (profile.getString("contact").equalsIgnoreCase("")){
                                findViewById(R.id.phone_layout).setVisibility(View.GONE);
                            }

                            if (profile.getString("dob").equalsIgnoreCase("")){
                                findViewById(R.id.dob_layout).setVisibility(View.GONE);
                            }

                            // The share row appears only after a successful load.
                            shareProfileLink.setVisibility(View.VISIBLE);

                            if (session.get("id").equalsIgnoreCase(userId)){
                                blockUser.setVisibility(View.GONE);
                            }else {
                                blockUser.setVisibility(View.VISIBLE);
                            }

                        }else {
                            Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(UserProfileInfoActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Runs after the success path, the failure path and any caught JSONException, so
                // the progress dialog is hidden whenever a callback arrives.
                viewdialog.hideDialog();
            }
        }.header("Content-Type","application/json");

        // With no parameters, aq.ajax sends this as a GET.
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization","Bearer "+token));
    }

    /**
     * Opens a bottom-sheet editor, prefilled from the views the last fetch filled, and starts the
     * request chain that fills its pickers. Touching outside does not close it; only the cancel
     * icon or a successful save does.
     */
    public void editProfileDialog() {

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(UserProfileInfoActivity.this).inflate(R.layout.edit_profile_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        ImageView cancel = dialog.findViewById(R.id.canceldialogupload);

        recyclerView = dialog.findViewById(R.id.recycler_view_checkbox);

        // A fixed size lets RecyclerView skip re-measuring itself when rows change. The grid has
        // two columns.
        recyclerView.setHasFixedSize(true);

        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The shared selection lists outlive the screen, so each opening starts from none ticked;
        // the interests the server marks selected are added back as their rows bind.
        SelectedCategory.allCategories_selections.clear();
        SelectedCategory.allCategories_selections_Key.clear();

        // Missing session entries become empty strings, so the list callbacks can test them with
        // equalsIgnoreCase without a null check.
        if(session.get("user_country_id")!=null) {
            selectedCountryId = session.get("user_country_id");
        }else {
            selectedCountryId = "";
        }

        if(session.get("user_country")!=null) {
            selectedCountryName = session.get("user_country");
        }else {
            selectedCountryName = "";
        }

        if(session.get("user_state")!=null) {
            selectedState = session.get("user_state");
        }else {
            selectedState = "";
        }

        //Calendar
        calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        EditText editCreateProfileName = dialog.findViewById(R.id.edit_profile_name);
        EditText editProfilePhone = dialog.findViewById(R.id.edit_profile_phone);
        editCreateProfileDOB = dialog.findViewById(R.id.edit_profile_dob);
        EditText editCreateProfileAbout = dialog.findViewById(R.id.edit_profile_about);
        Button btnCreateProfile = dialog.findViewById(R.id.btnCreateProfile);
        spinnerCountry = dialog.findViewById(R.id.spinner_country);
        spinnerStates = dialog.findViewById(R.id.spinner_states);

        // Starts the chain of countries, then states, then interests. The interests adapter, which
        // the save button's over-limit path uses, exists only after all three replies have
        // arrived.
        getCountryList();

        // name comes from the last fetch; phone, date of birth and about come from the text views
        // as they are shown.
        editCreateProfileName.setText(name);

        editProfilePhone.setText(tvPhone.getText().toString());

        editCreateProfileDOB.setText(tvDOB.getText().toString());

        editCreateProfileAbout.setText(tvAbout.getText().toString());

        editCreateProfileDOB.setOnClickListener(view -> {

            // The picker always opens on today's date, not on the date already in the field,
            // because the fields are reset here before the dialog is built.
            final Calendar c1 = Calendar.getInstance();

            year = c1.get(Calendar.YEAR);
            month = c1.get(Calendar.MONTH);
            day = c1.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(UserProfileInfoActivity.this, new DatePickerDialog.OnDateSetListener()

            {

                @Override
                public void onDateSet(DatePicker view,
                                      int year,
                                      int monthOfYear,
                                      int dayOfMonth)

                {
                    final Calendar c = Calendar.getInstance();

                    // Calendar months are zero-based, so picking 5 March 1990 arrives as year
                    // 1990, monthOfYear 2 and dayOfMonth 5, and it formats as "1990-03-05".
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String dobPattern = "yyyy-MM-dd";

                    // Locale.US keeps the digits ASCII in every locale. The string is sent to the
                    // server as is.
                    SimpleDateFormat dobFormat = new SimpleDateFormat(dobPattern, Locale.US);

                    String formattedDOB = dobFormat.format(c.getTime());

                    editCreateProfileDOB.setText(formattedDOB);

                    // Stores the picked date. The outer year needs the activity prefix because the
                    // parameter named year shadows it.
                    day = dayOfMonth;
                    month = monthOfYear;
                    UserProfileInfoActivity.this.year = year;
                }

            }, year, month, day);

            datePickerDialog.show();
        });

        // A country selection records its id and name, turns the shown item's text white and
        // requests that country's states, which in turn reloads the interest grid.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countriesList, the list given to the current country adapter.
                countryId = countriesList.get(position).getCountryId();
                countryName = countriesList.get(position).getCountryName();
                ((TextView) spinnerCountry.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
                getStateList(countryId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // stateName is what the save request sends as the state.
                stateName = statesList.get(position).getStates();
                ((TextView) spinnerStates.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hides the keyboard, then closes the sheet without saving. Ticks already made stay in the
        // shared lists until the next opening clears them.
        cancel.setOnClickListener(view -> {
            prefUtils.hideKeyBoard(view);
            dialog.dismiss();
        });

        btnCreateProfile.setOnClickListener(view -> {
            // The check uses the size of the shared name list. On failure both lists are cleared
            // and the adapter is refreshed, so rows re-add whatever their Categories still mark as
            // selected.
            if(SelectedCategory.allCategories_selections.size()>3){
                Toast.makeText(UserProfileInfoActivity.this, "Please select a max of 3 interests only",
                        Toast.LENGTH_SHORT).show();

                SelectedCategory.allCategories_selections_Key.clear();
                SelectedCategory.allCategories_selections.clear();
                // categoriesAdapter is set only by getSelectedCategories; the lists, cleared when
                // the dialog opens, can hold entries only once it has completed.
                categoriesAdapter.notifyDataSetChanged();
            }else {
                // With three or fewer ticks, the form is checked for name, then phone, then
                // interests, and the first empty one is reported. Date of birth and about may be
                // empty.
                String nameValue = editCreateProfileName.getText().toString();
                String phone = editProfilePhone.getText().toString();
                String dobString = editCreateProfileDOB.getText().toString();
                String about = editCreateProfileAbout.getText().toString();

                HashMap<String, String> allCategories = new HashMap<>();

                // Pairs key i with name i from the parallel lists. A duplicate key would collapse
                // into one map entry.
                for (int i = 0; i <= SelectedCategory.allCategories_selections.size() - 1; i++) {
                    allCategories.put(SelectedCategory.allCategories_selections_Key.get(i), SelectedCategory.allCategories_selections.get(i));
                }

                if (nameValue.equalsIgnoreCase("")) {
                    Toast.makeText(UserProfileInfoActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (phone.equalsIgnoreCase("")) {
                    Toast.makeText(UserProfileInfoActivity.this, "Please enter number", Toast.LENGTH_SHORT).show();
                } else if (allCategories.size() == 0) {
                    Toast.makeText(UserProfileInfoActivity.this, "Please select any category", Toast.LENGTH_SHORT).show();
                } else {

                    String token = session.get("token");

                    // The map's keys are the interest ids, so categories is sent as List.toString
                    // of the ids, for example "[3, 7]" for ids 3 and 7. HashMap keeps no fixed
                    // order, so the ids may come in either order.
                    List<String> hobbies = new ArrayList<>(allCategories.keySet());

                    JSONObject request = new JSONObject();
                    try {
                        request.put("dob", dobString);
                        // countryName and stateName are whatever the spinners last chose, or the
                        // defaults set when the lists loaded.
                        request.put("country", countryName);
                        request.put("state", stateName);
                        request.put("account_type", session.get("account_type"));
                        request.put("about", about);
                        request.put("categories", hobbies.toString());
                        request.put("contact", phone);
                        request.put("name", nameValue);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                            if (jsonObject != null) {
                                try{
                                    boolean success = !jsonObject.getBoolean("error");

                                    // On success the saved values are copied into PrefUtils, the
                                    // sheet closes and the profile is refetched. On a failure
                                    // message the sheet stays open, and nothing is sent again
                                    // until another tap.
                                    if(success){
                                        Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                        prefUtils.updateName(nameValue);

                                        prefUtils.updatePhone(phone);

                                        prefUtils.updateDOB(dobString);

                                        prefUtils.updateAbout(about);

                                        prefUtils.updateState(stateName);

                                        prefUtils.updateCountryId(countryId);

                                        prefUtils.updateCountry(countryName);

                                        // The shared selections are cleared on success, and again
                                        // when the dialog is next opened.
                                        hobbies.clear();
                                        allCategories.clear();
                                        SelectedCategory.allCategories_selections_Key.clear();
                                        SelectedCategory.allCategories_selections.clear();

                                        dialog.dismiss();

                                        getUserProfileInfo();

                                    }else {
                                        Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }.header("Content-Type","application/json");

                    // Goes to the same endpoint as updateBio; bio is not among these fields.
                    aq.post("https://app.stagehub.example/api/v1/user/update-profile", request, JSONObject.class, cb.header("Authorization","Bearer "+token));

                }
            }
        });
    }

    /**
     * Loads all countries and points the country spinner at the stored country, or at a default
     * index when none is stored. Each reply builds a fresh CountryAdapter over the new list.
     */
    private void getCountryList() {

        String token = session.get("token");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    try{
                        boolean success = !jsonObject.getBoolean("error");

                        if(success){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            countriesList = ConversionHelper.getCountriesList(jsonArray);
                            if (!selectedCountryId.equalsIgnoreCase("")) {

                                // Compares ids exactly. When several match, the last one wins, and
                                // with no match position 0 is used.
                                int pos = 0;

                                for (int i = 0; i < countriesList.size(); i++) {
                                    if (selectedCountryId.equals(countriesList.get(i).getCountryId())) {
                                        pos = i;
                                    }
                                }

                                CountryAdapter countryAdapter = new CountryAdapter(UserProfileInfoActivity.this, R.layout.item_country, countriesList);

                                spinnerCountry.setAdapter(countryAdapter);
                                spinnerCountry.setSelection(pos);

                                // With a stored country, the states for that id are requested here
                                // directly.
                                getStateList(selectedCountryId);

                            } else {

                                CountryAdapter countryAdapter = new CountryAdapter(UserProfileInfoActivity.this, R.layout.item_country, countriesList);

                                spinnerCountry.setAdapter(countryAdapter);
                                // With no stored country, index 99 is taken. This branch does not
                                // call getStateList itself, so the states and the interests load
                                // through the country spinner's selection listener.
                                spinnerCountry.setSelection(99);
                                countryId = countriesList.get(99).getCountryId();
                                countryName = countriesList.get(99).getCountryName();

                            }
                        }else {
                            Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type","application/json");

        aq.ajax("https://app.stagehub.example/api/v1/user/get-countries", null, JSONObject.class, cb.header("Authorization","Bearer "+token));
    }


    /**
     * Loads the states of countryId and selects the stored state by exact name, or else a default.
     * Each reply that parses, whether success or a server error, then calls getSelectedCategories,
     * so every country change also rebuilds the interest grid; a null reply or a JSONException
     * ends the chain here.
     */
    private void getStateList(String countryId) {

        String url = "https://app.stagehub.example/api/v1/user/get-states/"+countryId;

        String token = session.get("token");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    try{
                        boolean success = !jsonObject.getBoolean("error");

                        if(success){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            statesList = ConversionHelper.getStatesList(jsonArray);
                            if (!selectedState.equalsIgnoreCase("")) {

                                // The same search as for countries: the last exact match wins, and
                                // position 0 is used when none matches. stateName is not set in
                                // this branch; it comes from the states spinner's listener.
                                int pos = 0;

                                for (int i = 0; i < statesList.size(); i++) {
                                    if (selectedState.equals(statesList.get(i).getStates())) {
                                        pos = i;
                                    }
                                }

                                StatesAdapter statesAdapter = new StatesAdapter(UserProfileInfoActivity.this, R.layout.item_country, statesList);

                                spinnerStates.setAdapter(statesAdapter);
                                spinnerStates.setSelection(pos);

                            } else {

                                StatesAdapter statesAdapter = new StatesAdapter(UserProfileInfoActivity.this, R.layout.item_country, statesList);

                                spinnerStates.setAdapter(statesAdapter);
                                // With no stored state, index 9 is the default, or the last state
                                // of a country with fewer than 10.
                                int defaultState = Math.min(9, statesList.size() - 1);
                                spinnerStates.setSelection(defaultState);
                                stateName = statesList.get(defaultState).getStates();
                            }

                        }else {
                            Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        getSelectedCategories();

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type","application/json");

        aq.ajax(url, null, JSONObject.class, cb.header("Authorization","Bearer "+token));
    }

    /**
     * Fetches the interests for the viewer's account type, each marked as chosen or not, and
     * installs a new CategoriesAdapter on the sheet's grid. Binding the rows is what puts the
     * preselected interests into the shared lists.
     */
    private void getSelectedCategories() {

        String token = session.get("token");

        String url = "https://app.stagehub.example/api/v1/user/get-selected-categories/"+session.get("account_type");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    try{
                        boolean success = !jsonObject.getBoolean("error");

                        if(success){
                            // Converted from the whole response object, not from a data array as
                            // the country and state lists are.
                            List<Categories> categoriesList = ConversionHelper.getCategoriesList(jsonObject);

                            categoriesAdapter = new CategoriesAdapter(categoriesList);

                            recyclerView.setAdapter(categoriesAdapter);

                            // The view cache is sized to the whole list, so rows scrolled off
                            // screen keep their views and are not rebound while they stay cached.
                            recyclerView.setItemViewCacheSize(categoriesList.size());

                            categoriesAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(UserProfileInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(UserProfileInfoActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }.header("Content-Type","application/json");

        aq.ajax(url, null, JSONObject.class, cb.header("Authorization","Bearer "+token));
    }

    /**
     * Shows each StatesModel by its name in both the closed spinner and its drop-down. The list is
     * raw and each item is cast to StatesModel. Passing 0 as the text view id works because
     * getView and getDropDownView are both overridden, so ArrayAdapter's own binding is never
     * used.
     */
    class StatesAdapter extends ArrayAdapter<String> {


        private final LayoutInflater mInflater;
        private final int mResource;
        private final List items;
        public StatesAdapter(Context context, int resource, List objects) {
            super(context, resource, 0, objects);
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        /**
         * A fresh view is inflated on every call, since convertView is not reused. The layout must
         * contain a TextView with the id text.
         */
        private View createItemView(int position, View convertView, ViewGroup parent){
            final View view = mInflater.inflate(mResource, parent, false);

            TextView tv =  view.findViewById(R.id.text);
            tv.setText(((StatesModel)items.get(position)).getStates());

            return view;
        }
    }

    /**
     * The same pattern as StatesAdapter, for CountryModel items shown by country name.
     */
    class CountryAdapter extends ArrayAdapter<String> {

        private final LayoutInflater mInflater;
        private final int mResource;
        private final List items;

        public CountryAdapter(Context context, int resource, List objects) {
            super(context, resource, 0, objects);
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent){
            final View view = mInflater.inflate(mResource, parent, false);

            TextView tv =  view.findViewById(R.id.text);
            tv.setText(((CountryModel)items.get(position)).getCountryName());

            return view;
        }
    }

    /**
     * Draws one checkbox per interest and keeps the static SelectedCategory lists in step with the
     * ticks: each id in allCategories_selections_Key has its name at the same index in
     * allCategories_selections. The Categories objects also carry the tick, so it survives
     * rebinding.
     */
    class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
        private List<Categories> categoriesList;

        public CategoriesAdapter(List<Categories> categoriesList) {
            this.categoriesList = categoriesList;
        }

        @Override
        public void onBindViewHolder(final CategoriesAdapter.MyViewHolder holder, final int position) {

            final Categories categories = categoriesList.get(position);

            holder.checkBoxCategory.setText(categories.getName());

            // Clears the listener before setChecked, because a recycled holder still carries the
            // previous row's listener. That listener would otherwise react to this programmatic
            // change and edit the shared lists for the wrong interest.
            holder.checkBoxCategory.setOnCheckedChangeListener(null);

            // Binding itself also updates the shared SelectedCategory lists: a preselected
            // category adds its id and name once, however often its row is bound.
            if(categories.isSelected()) {
                holder.checkBoxCategory.setChecked(categories.isSelected());
                if(!SelectedCategory.allCategories_selections_Key.contains(""+categories.getId())) {
                    SelectedCategory.allCategories_selections_Key.add(""+categories.getId());
                    SelectedCategory.allCategories_selections.add(categories.getName());
                }
            }else {
                holder.checkBoxCategory.setChecked(categories.isSelected());
                // An unticked row takes out its id and the first equal name; List.remove with an
                // absent value changes nothing.
                SelectedCategory.allCategories_selections_Key.remove(""+categories.getId());
                SelectedCategory.allCategories_selections.remove(categories.getName());
            }

            // Toggling also marks the Categories object. A tick for an id not yet listed adds the
            // id and name, and an untick for a listed id removes them.
            holder.checkBoxCategory.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if(isChecked){

                    if(!SelectedCategory.allCategories_selections_Key.contains(""+categories.getId())) {
                        SelectedCategory.allCategories_selections_Key.add("" + categories.getId());
                        SelectedCategory.allCategories_selections.add(categories.getName());
                        holder.checkBoxCategory.setChecked(true);
                        categories.setSelected(true);
                    }

                } else if(SelectedCategory.allCategories_selections_Key.contains(""+categories.getId())) {
                    SelectedCategory.allCategories_selections_Key.remove(""+categories.getId());
                    SelectedCategory.allCategories_selections.remove(categories.getName());
                    holder.checkBoxCategory.setChecked(false);
                    categories.setSelected(false);

                }
                else{

                    // An untick of an id that is not listed adds it back and re-ticks the box.
                    // setChecked(true) then calls this listener again, which finds the id already
                    // listed and does nothing.
                    SelectedCategory.allCategories_selections_Key.add(""+categories.getId());
                    SelectedCategory.allCategories_selections.add(categories.getName());
                    holder.checkBoxCategory.setChecked(true);
                    categories.setSelected(true);
                }


            });

        }

        @Override
        public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_category_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return categoriesList.size();
        }

        /**
         * Holds the row's root view and its checkbox, looked up once when the holder is created.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            CheckBox checkBoxCategory;

            public MyViewHolder(View itemView) {
                super(itemView);

                layout = itemView;

                checkBoxCategory = itemView.findViewById(R.id.checkBoxCategory);
            }
        }
    }

    /**
     * Refetches the profile each time the activity comes to the front: after onCreate, after the
     * edit screen closes, and after returning from the share chooser.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getUserProfileInfo();
    }

}
