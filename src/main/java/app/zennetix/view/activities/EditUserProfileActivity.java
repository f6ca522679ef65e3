/*
 * Lets a signed-in user edit their profile: name, username, email, date of birth, about text,
 * country, state and interests. On create it fills the fields from the saved login data. It then
 * starts two authorized requests: one for the country list, which selects the saved country and
 * chains to that country's state list, and one for the interest categories, shown as a two-column
 * checkbox grid. The spinner listeners keep countryId, countryName and stateName in step with the
 * current picks, and a country pick reloads the states. Interest picks live in the shared
 * SelectedCategory lists, which the grid's binding and checkbox listeners edit and goToNextStep
 * reads before posting the profile and writing it back to PrefUtils.
 */
package app.zennetix.view.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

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
 * Holds the form's state between the asynchronous list loads, the spinner and checkbox listeners,
 * and the submit handler.
 */
public class EditUserProfileActivity extends AppCompatActivity {
    private RecyclerView recyclerViewCheckBox;
    private Button next;
    private EditText etName, etUsername, etEmail, etDob, etAboutMe;
    private Spinner spinnerCountry, spinnerStates;
    private Calendar calendar;
    /**
     * The last date given to or taken from the picker. month is zero-based, as Calendar and
     * DatePickerDialog use it.
     */
    private int year, month, day;
    /**
     * Saved values from the session, used only to preselect the spinners once the lists arrive. An
     * empty string means nothing was saved.
     */
    private String selectedCountryId = "", selectedCountryName = "", selectedState = "";
    private PrefUtils prefUtils;
    private AQuery aq;
    /**
     * The current spinner picks. These, not the saved selected* values, are sent to the server and
     * written to the preferences.
     */
    private String countryId, countryName, stateName, about;
    /**
     * Both lists are replaced on each load, and a spinner position indexes straight into the list
     * that was current when its adapter was set.
     */
    private List<CountryModel> countriesList = new ArrayList<>();
    private List<StatesModel> statesList = new ArrayList<>();
    /**
     * Assigned only when the categories response arrives, and rebuilt on each one.
     */
    private CategoriesAdapter categoriesAdapter;
    /**
     * Login data read once from PrefUtils; supplies the bearer token, the account type and the
     * saved profile values.
     */
    HashMap<String,String> session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        prefUtils = new PrefUtils(this);
        aq = new AQuery(this);

        session = prefUtils.getLoginData();

        // The shared selection lists outlive the screen, so each opening starts from none ticked;
        // the interests the server marks selected are added back as their rows bind.
        SelectedCategory.allCategories_selections.clear();
        SelectedCategory.allCategories_selections_Key.clear();

        recyclerViewCheckBox = findViewById(R.id.recycler_view_checkbox);
        recyclerViewCheckBox.setHasFixedSize(true);
        // Two columns of interest checkboxes.
        GridLayoutManager glm = new GridLayoutManager(EditUserProfileActivity.this, 2);
        recyclerViewCheckBox.setLayoutManager(glm);

        etName = findViewById(R.id.et_name);
        etUsername = findViewById(R.id.et_username);
        etEmail = findViewById(R.id.et_email);
        etDob = findViewById(R.id.et_dob);
        etAboutMe = findViewById(R.id.et_about);
        spinnerCountry = findViewById(R.id.spinner_country);
        spinnerStates = findViewById(R.id.spinner_states);

        next = findViewById(R.id.next);

        // Starts at today's date; the DOB click handler re-reads today before each opening, so the
        // picker always opens on today rather than on the saved DOB.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Missing keys become "" so the equalsIgnoreCase checks in the load callbacks never meet
        // null.
        if (session.get("user_country_id")!=null) {
            selectedCountryId = session.get("user_country_id");
        } else selectedCountryId = "";

        if (session.get("user_country")!=null) {
            selectedCountryName = session.get("user_country");
        } else selectedCountryName = "";


        if (session.get("user_state")!=null) {
            selectedState = session.get("user_state");
        } else selectedState = "";


        // A missing name or email only shows a prompt and leaves the field empty; goToNextStep
        // later refuses to submit while either is blank.
        if (session.get("name")!=null) {
            etName.setText(session.get("name"));
        } else {
            Toast.makeText(EditUserProfileActivity.this,"Please enter Name", Toast.LENGTH_SHORT).show();
        }

        if (session.get("user_email")!=null) {
            etEmail.setText(session.get("user_email"));
        } else {
            Toast.makeText(EditUserProfileActivity.this,"Please enter Phone", Toast.LENGTH_SHORT).show();
        }

        if (session.get("user_name")!=null) {
            etUsername.setText(session.get("user_name"));
        }
        if (session.get("user_dob")!=null) {
            etDob.setText(session.get("user_dob"));
        }
        if (session.get("user_about")!=null) {
            about = session.get("user_about");
        } else {
            about = "";
        }

        etAboutMe.setText(about);

        // Both requests run asynchronously and may answer in either order; each fills its own
        // widgets in its callback.
        getCountryList();
        getSelectedCategories();

        // Validate the input and send the profile update
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        });

        // Spinner also reports a selection after its adapter is set and setSelection is called, so
        // this runs on load as well as on user picks and requests the states for whichever country
        // is shown.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                countryId = countriesList.get(i).getCountryId();
                countryName = countriesList.get(i).getCountryName();

                getStateList(countryId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from statesList as it stood when the states adapter was set.
                stateName = statesList.get(i).getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping the DOB field opens a date picker, and the chosen date is written into it.
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditUserProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, selectedYear);
                        myCalendar.set(Calendar.MONTH, selectedMonth);
                        myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                        // The date is stored in yyyy-MM-dd form with ASCII digits, and the same
                        // text is sent to the server and saved as the DOB.
                        String dateFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                        etDob.setText(sdf.format(myCalendar.getTime()));
                        // Keeps the picked date in the fields, though the next tap resets them to
                        // today before opening the picker.
                        day = selectedDay;
                        month = selectedMonth;
                        year = selectedYear;
                    }
                },year,month,day);
                // Caps the picker at now, so no future birth date can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

    }

    /**
     * Checks run in a fixed order: interest limit, name, email, at least one interest. Only when
     * all pass is the JSON built and posted.
     */
    private void goToNextStep() {
        // More than three picks clears both shared lists entirely, not just the extras, and asks
        // the grid to rebind. For example, with four boxes ticked the user sees the toast and both
        // lists become empty.
        if (SelectedCategory.allCategories_selections.size() > 3) {
            Toast.makeText(EditUserProfileActivity.this, "Please select a max of 3 interests only", Toast.LENGTH_SHORT).show();
            SelectedCategory.allCategories_selections_Key.clear();
            SelectedCategory.allCategories_selections.clear();
            categoriesAdapter.notifyDataSetChanged();
        } else {
            String name = etName.getText().toString();

            HashMap<String, String> selected_category = new HashMap<>();

            // Pairs key i with name i. This relies on the two lists always being added to and
            // removed from together, so their indexes line up. For example, keys ["3","7"] and
            // names ["Yoga","Music"] give {3=Yoga, 7=Music}, and any duplicate key collapses into
            // one entry.
            for (int i = 0; i <= SelectedCategory.allCategories_selections.size() - 1; i++) {
                selected_category.put(SelectedCategory.allCategories_selections_Key.get(i), SelectedCategory.allCategories_selections.get(i));
            }

            if (name.equalsIgnoreCase("")) {
                Toast.makeText(EditUserProfileActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
            } else if (etEmail.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(EditUserProfileActivity.this, "Please enter email address", Toast.LENGTH_SHORT).show();
            } else if (selected_category.size() == 0) {
                Toast.makeText(EditUserProfileActivity.this, "Please select any category", Toast.LENGTH_SHORT).show();
            } else {
                String token = session.get("token");

                // Key order comes from the HashMap, not from the order the boxes were ticked.
                final ArrayList<String> keysCat = new ArrayList<String>(selected_category.keySet());

                JSONObject params = new JSONObject();

                try {
                    params.put("dob",etDob.getText().toString());
                    // If no country or state was ever picked, these values are null, and
                    // JSONObject.put with null leaves the key out of the body.
                    params.put("country",countryName);
                    params.put("state",stateName);
                    params.put("account_type",session.get("account_type"));
                    params.put("about",etAboutMe.getText().toString());
                    // Sent as the list's toString text, such as "[3, 7]": a string, not a JSON
                    // array.
                    params.put("categories",keysCat.toString());
                    params.put("email",etEmail.getText().toString());
                    params.put("user_name",etUsername.getText().toString());
                    params.put("name",name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject resultObj, AjaxStatus status) {
                        // A null result means no JSON body was parsed. The status code then tells
                        // a taken username (409) apart from other failures.
                        if (resultObj != null) {

                            try {
                                // If "error" is missing, getBoolean throws. The catch below only
                                // logs it, and the user sees nothing.
                                if (resultObj.getBoolean("error") == false) {
                                    Toast.makeText(EditUserProfileActivity.this, resultObj.getString("message"), Toast.LENGTH_SHORT).show();

                                    // The preferences are updated only after the server accepts,
                                    // so the saved profile matches what was sent. The country id
                                    // is stored alongside the name.
                                    prefUtils.updateName(name);
                                    prefUtils.updateUserName(etUsername.getText().toString());
                                    prefUtils.updateEmail(etEmail.getText().toString());
                                    prefUtils.updateDOB(etDob.getText().toString());
                                    prefUtils.updateAbout(etAboutMe.getText().toString());
                                    prefUtils.updateCountryId(countryId);
                                    prefUtils.updateCountry(countryName);
                                    prefUtils.updateState(stateName);

                                    // Closes the editor on success; on any failure the screen
                                    // stays open for another try.
                                    finish();
                                } else {
                                    Toast.makeText(EditUserProfileActivity.this, resultObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (status.getCode() == 409) {
                                Toast.makeText(EditUserProfileActivity.this, "Username already taken! Try different one.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EditUserProfileActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }.header("Content-Type", "application/json");

                // Posts the JSON object as the body, with the bearer token from the session.
                aq.post("https://app.example/api/v1/user/update-profile", params, JSONObject.class, cb.header("Authorization", "Bearer "+token));

            }
        }

    }

    /**
     * Loads every country and preselects one: the saved country if any, otherwise a fixed
     * position. With a saved country it also starts the state load directly.
     */
    private void getCountryList() {
        String token = session.get("token");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject resultObj, AjaxStatus status) {

                if (resultObj != null) {
                    try {
                        if (resultObj.getBoolean("error") == false) {

                            JSONArray countries = resultObj.getJSONArray("data");

                            countriesList = ConversionHelper.getCountriesList(countries);

                            if (!selectedCountryId.equalsIgnoreCase("")) {
                                int i = 0;

                                // Finds the saved id's position. If several match, the last one
                                // wins; if none match, i stays 0 and the first country is shown.
                                for (int j = 0; j < countriesList.size(); j++) {
                                    if (selectedCountryId.equals(countriesList.get(j).getCountryId())) {
                                        i = j;
                                    }
                                }

                                CountryAdapter countryAdapter = new CountryAdapter(EditUserProfileActivity.this, R.layout.item_country, countriesList);
                                spinnerCountry.setAdapter(countryAdapter);
                                spinnerCountry.setSelection(i);

                                // Loads states for the saved id even when no entry matched it.
                                getStateList(selectedCountryId);
                            } else {
                                CountryAdapter countryAdapter = new CountryAdapter(EditUserProfileActivity.this, R.layout.item_country, countriesList);
                                spinnerCountry.setAdapter(countryAdapter);
                                // With no saved country, fixed position 99 is selected, and its id
                                // and name are stored at once rather than waiting for the
                                // listener.
                                spinnerCountry.setSelection(99);
                                countryId = countriesList.get(99).getCountryId();
                                countryName = countriesList.get(99).getCountryName();
                            }

                    } else {
                            Toast.makeText(EditUserProfileActivity.this, resultObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(EditUserProfileActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        // Null params make this a GET request.
        aq.ajax("https://app.example/api/v1/user/get-countries", null, JSONObject.class, cb.header("Authorization", "Bearer "+ token));
    }

    /**
     * The country id goes into the URL path. Each response replaces statesList and the states
     * adapter.
     */
    private void getStateList(String countryid) {
        String url = "https://app.example/api/v1/user/get-states/"+countryid;
        String token = session.get("token");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject resultObj, AjaxStatus status) {

                if (resultObj != null) {
                    try {
                        if (resultObj.getBoolean("error") == false) {

                            JSONArray states = resultObj.getJSONArray("data");

                            statesList = ConversionHelper.getStatesList(states);

                            // The saved state is matched by name, not id. If several match, the
                            // last wins; if none match, j stays 0, the first state.
                            if (!selectedState.equalsIgnoreCase("")) {
                                int j = 0;

                                for (int i = 0; i < statesList.size(); i++) {
                                    if (selectedState.equals(statesList.get(i).getStates())) {
                                        j = i;
                                    }
                                }

                                StatesAdapter statesAdapter = new StatesAdapter(EditUserProfileActivity.this, R.layout.item_country, statesList);
                                spinnerStates.setAdapter(statesAdapter);
                                spinnerStates.setSelection(j);
                            } else {
                                StatesAdapter statesAdapter = new StatesAdapter(EditUserProfileActivity.this, R.layout.item_country, statesList);
                                spinnerStates.setAdapter(statesAdapter);
                                // With no saved state, position 9 is preselected and its name is
                                // stored, or the last state of a country with fewer than 10.
                                int defaultState = Math.min(9, statesList.size() - 1);
                                spinnerStates.setSelection(defaultState);
                                stateName = statesList.get(defaultState).getStates();
                            }
                        } else {
                            Toast.makeText(EditUserProfileActivity.this, resultObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(EditUserProfileActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer "+ token));
    }

    /**
     * Asks for the categories of the session's account type, marked with which are already chosen.
     * ConversionHelper reads them from the whole response object, not from a "data" array.
     */
    private void getSelectedCategories() {
        String token = session.get("token");
        String url = "https://app.example/api/v1/user/get-selected-categories/"+session.get("account_type");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject resultObj, AjaxStatus status) {

                if (resultObj != null) {
                    try {
                        if (resultObj.getBoolean("error") == false) {

                            List<Categories> categoriesList = ConversionHelper.getCategoriesList(resultObj);

                            // A new adapter replaces the grid's contents. Binding its rows then
                            // refills the shared lists from each category's selected flag.
                            categoriesAdapter = new CategoriesAdapter(categoriesList);
                            // The view cache is sized to the whole list so rows are bound once and
                            // kept.
                            recyclerViewCheckBox.setItemViewCacheSize(categoriesList.size());
                            recyclerViewCheckBox.setAdapter(categoriesAdapter);
                            categoriesAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(EditUserProfileActivity.this, resultObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(EditUserProfileActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer "+ token));
    }

    /**
     * One Categories object per row. Its selected flag decides the box state on every bind, and
     * the shared SelectedCategory lists are kept in step with it.
     */
    class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
        private List<Categories> categoriesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public CheckBox checkBoxCategory;

            public MyViewHolder(View v) {
                super(v);
                layout = v;
                checkBoxCategory = v.findViewById(R.id.checkBoxCategory);
            }
        }

        public CategoriesAdapter(List<Categories> categoriesList) {
            this.categoriesList = categoriesList;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The same Categories instance is captured by the listener below, so a tick updates
            // the flag that later binds read.
            final Categories categories = categoriesList.get(position);
            holder.checkBoxCategory.setText(categories.getName());

            // Detaching first stops the setChecked calls below from firing a listener left from
            // the row this recycled holder showed before, which would edit the shared lists for
            // the wrong category.
            holder.checkBoxCategory.setOnCheckedChangeListener(null);

            // Binding also updates the shared SelectedCategory lists: a selected row adds its key
            // and name once, so a rebind does not count it again in goToNextStep's size check.
            if (categories.isSelected()) {
                holder.checkBoxCategory.setChecked(categories.isSelected());
                // The id is stored as text through + "", so it is compared as a string in the
                // shared key list.
                if (!SelectedCategory.allCategories_selections_Key.contains(categories.getId()+"")) {
                    SelectedCategory.allCategories_selections_Key.add(categories.getId()+"");
                    SelectedCategory.allCategories_selections.add(categories.getName());
                }
            } else {
                holder.checkBoxCategory.setChecked(categories.isSelected());
                // An unselected row drops its key and name. List.remove by value removes only the
                // first equal entry and does nothing if it is absent.
                SelectedCategory.allCategories_selections_Key.remove(categories.getId()+"");
                SelectedCategory.allCategories_selections.remove(categories.getName());
            }

            // Fires only on user taps, since it is attached after the box state is set.
            holder.checkBoxCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // A tick adds the key and name only if the key is not already there, so no
                    // duplicates appear.
                    if (isChecked) {
                        if (!SelectedCategory.allCategories_selections_Key.contains(categories.getId()+"")) {
                            SelectedCategory.allCategories_selections_Key.add(categories.getId() + "");
                            SelectedCategory.allCategories_selections.add(categories.getName());
                            holder.checkBoxCategory.setChecked(true);
                            categories.setSelected(true);
                        }
                    } else {
                        // An untick removes the key and name and clears the flag.
                        if (SelectedCategory.allCategories_selections_Key.contains(categories.getId()+"")) {
                            SelectedCategory.allCategories_selections_Key.remove(categories.getId()+"");
                            SelectedCategory.allCategories_selections.remove(categories.getName());
                            holder.checkBoxCategory.setChecked(false);
                            categories.setSelected(false);
                        } else {
                            // An untick for a row whose key is not recorded is turned back into a
                            // tick: the key and name are added and the box is checked again.
                            SelectedCategory.allCategories_selections_Key.add(categories.getId() + "");
                            SelectedCategory.allCategories_selections.add(categories.getName());
                            holder.checkBoxCategory.setChecked(true);
                            categories.setSelected(true);
                        }
                    }

                }
            });

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_category_item, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return categoriesList.size();
        }
    }

    /**
     * Shows CountryModel items in a Spinner. The raw List is passed to ArrayAdapter<String>, and
     * the row text is drawn here rather than by the superclass.
     */
    class CountryAdapter extends ArrayAdapter<String> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<CountryModel> items;

        public CountryAdapter(Context context, int textViewResourceId, List objects) {
            // A text view id of 0 is harmless because both view methods are overridden and never
            // reach the superclass's text lookup.
            super(context, textViewResourceId, 0, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = textViewResourceId;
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
         * Inflates a new row on each call, ignoring convertView. Both the closed spinner and its
         * drop-down show the country name.
         */
        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);

            // The row layout must contain a TextView with id text, or setText throws.
            TextView textView = view.findViewById(R.id.text);
            textView.setText(items.get(position).getCountryName());

            return view;
        }
    }

    /**
     * The same pattern as CountryAdapter, for StatesModel items, showing each state's name.
     */
    class StatesAdapter extends ArrayAdapter<String> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<StatesModel> items;

        public StatesAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, 0, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = textViewResourceId;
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
         * Inflates a new row on each call and shows the name from getStates. It relies on the same
         * text view id in the shared row layout.
         */
        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);

            TextView textView = view.findViewById(R.id.text);
            textView.setText(items.get(position).getStates());

            return view;
        }
    }
}
