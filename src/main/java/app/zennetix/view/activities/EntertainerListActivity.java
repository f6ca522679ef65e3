/*
 * Shows a paged list of users fetched from a REST service, plus a filter dialog that passes a
 * chosen country, state and category to FilteredEntertainersActivity. onCreate loads the first
 * page with getEntertainerList. A scroll listener then calls performPagination for later pages,
 * and the two share skip, limit, isLoading and previousTotal to track the offset. The filter
 * dialog fetches countries, states and categories into adapters defined here, and preselects
 * entries from the saved login session. Each request sends the session's bearer token and reads a
 * JSON object whose boolean "error" field decides between using the data and toasting "message".
 */
package app.zennetix.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.Categories;
import app.zennetix.model.CountryModel;
import app.zennetix.model.EntertainersModel;
import app.zennetix.model.StatesModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen's shared state: the session map read in onCreate, the page offset, and the
 * filter dialog's selections. The nested adapters and the network callbacks read and write these
 * fields directly.
 */
public class EntertainerListActivity extends AppCompatActivity {
    private HashMap<String, String> session;
    private Viewdialog viewDialog;
    private AQuery aq;
    private List<EntertainersModel> entertainerList;
    private LinearLayoutManager layoutManager;

    /**
     * Offset of the latest page requested. It grows by limit before each scroll-triggered load and
     * drops back by limit when that load gets no response.
     */
    private int skip = 0;
    /**
     * Page size, sent in the request path right after skip; the second page asks for offset 100,
     * count 100.
     */
    private int limit = 100;
    private int visibleItemCount;
    /**
     * Adapter item count recorded when loading was last re-allowed; a larger count later means new
     * rows have arrived.
     */
    private int totalItemCount, pastVisibleItems, previousTotal = 0;
    /**
     * Starts true, so the first downward scroll only records the first page's count in
     * previousTotal before any further page may be requested.
     */
    private boolean isLoading = true;
    /**
     * Rows that may remain beyond the first visible one before the next page is requested. Because
     * it equals limit, a full first page of 100 passes the check on the first downward scroll.
     */
    private int viewthreshold = 100;
    private EntertainersAdapter entertainersAdapter;
    private RecyclerView recyclerViewCheckBox, recyclerViewEntertainers;
    private RadioCategoryAdapter radioCategoryAdapter;
    private Spinner spinnerCountry,spinnerStates;
    /**
     * Copied from the session each time the filter dialog opens. Empty strings stand for no saved
     * value, so the equalsIgnoreCase checks in the fetch callbacks never receive null.
     */
    private String selectedCountryId = "",selectedCountryName="";
    /**
     * Current country and state choices, set by the spinner listeners or by the default branches
     * of the fetch callbacks, and read when Apply is tapped.
     */
    private String countryId;
    private String countryName,stateName,selectedState="";
    /**
     * Each fetch replaces these lists. The spinner listeners index into them by position, so each
     * list must be the one behind the adapter currently set.
     */
    private List<CountryModel> countriesList = new ArrayList<>();
    private List<StatesModel> statesList = new ArrayList<>();


    private Button btnApply;

    private PrefUtils prefUtils;
    /**
     * Category sent to the filtered screen. The initial value lasts only until a category row
     * binds, because the category adapter writes the checked row's name here.
     */
    private String selectedCategory = "Actor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainers);

        aq = new AQuery(this);
        prefUtils = new PrefUtils(EntertainerListActivity.this);
        // Login data from preferences; the token, account_type, user_country_id, user_country and
        // user_state keys used below are read from this map.
        session = prefUtils.getLoginData();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewDialog = new Viewdialog(this);
        recyclerViewEntertainers = findViewById(R.id.entertainer_list_recyclerview);
        recyclerViewEntertainers.setHasFixedSize(true);
        // The scroll listener reads this field, so it must remain the list's layout manager; the
        // dialog's grid manager is a separate local with the same name.
        layoutManager = new LinearLayoutManager(this);
        recyclerViewEntertainers.setLayoutManager(layoutManager);

        entertainerList = new ArrayList<>();

        // Requests the page at skip 0 before either listener exists. The scroll logic then waits
        // for this page's rows before it allows another load.
        getEntertainerList();
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EntertainerListActivity.this, R.style.CustomAlertDialog);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_filters, null);
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCancelable(true);
                // The dialog is shown before its views are wired, so the spinners and the category
                // grid stay empty until the fetches below return.
                alertDialog.show();
                // Each opening reloads the saved country id, country name and state, replacing
                // whatever the previous dialog's spinners had chosen.
                if (session.get("user_country_id") != null){
                    selectedCountryId = session.get("user_country_id");
                } else{
                    selectedCountryId = "";
                }

                if (session.get("user_country") != null){
                    selectedCountryName = session.get("user_country");
                } else{
                    selectedCountryName = "";
                }


                if (session.get("user_state") != null){
                    selectedState = session.get("user_state");
                } else{
                    selectedState = "";
                }

                ImageView btnClose =  dialogView.findViewById(R.id.btnClose);
                spinnerCountry =  dialogView.findViewById(R.id.spinner_country);
                spinnerStates =  dialogView.findViewById(R.id.spinner_states);
                btnApply =  dialogView.findViewById(R.id.btnApply);
                recyclerViewCheckBox = dialogView.findViewById(R.id.recycler_view_checkbox);
                recyclerViewCheckBox.setHasFixedSize(true);
                // GridLayoutManager extends LinearLayoutManager and lays the category radios out
                // in two columns. This local shadows the field that the scroll listener uses.
                LinearLayoutManager layoutManager = new GridLayoutManager(EntertainerListActivity.this,2);
                recyclerViewCheckBox.setLayoutManager(layoutManager);

                // The country and category requests run concurrently, and their callbacks fill the
                // spinner and the grid in whatever order the responses arrive.
                getCountryList();

                getCategories();

                spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Fires for user picks and also for the setSelection calls in
                        // getCountryList, so every country change, including the preselected one,
                        // triggers a fetch of that country's states.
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
                        // Only the state's name is kept, and it is looked up by position in
                        // statesList.
                        stateName = statesList.get(position).getStates();
                        ((TextView) spinnerStates.getSelectedView()).setTextColor(getResources().getColor(R.color.white));

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                btnApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Country and state are sent as names, not ids. The dialog is not
                        // dismissed, so it stays open behind the new activity.
                        Intent i=new Intent(EntertainerListActivity.this,FilteredEntertainersActivity.class);
                        i.putExtra("country",countryName);
                        i.putExtra("state",stateName);
                        // The category of the radio shown checked: set as its row binds and
                        // when a category radio button is tapped.
                        i.putExtra("category",selectedCategory);
                        startActivity(i);
                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


            }
        });


        // Recycleriew onScrollListener //
        recyclerViewEntertainers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child count is the number of attached rows, item count is the adapter size, and
                // the first visible position counts the rows scrolled past; for example, 8 rows
                // shown out of 100 with the first at 0.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    // isLoading stays true until the adapter reports more rows than at the
                    // previous load, or the page request fails. Only then is another page allowed,
                    // so one scroll burst cannot queue several requests for the same page.
                    if (isLoading) {
                        if (totalItemCount > previousTotal) {
                            isLoading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // With previousTotal 100, 8 rows visible and the first at 0, 100 - 8 = 92 is
                    // at most 0 + 100, so skip becomes 100 and the second page is requested.
                    if (!isLoading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + viewthreshold)) {
                        // Advanced before the call because performPagination builds its request
                        // path from skip.
                        skip = skip + limit;
                        performPagination();
                        // Set after the request is sent and cleared when totalItemCount grows or
                        // when the request fails. If a page comes back empty, no further page is
                        // requested.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Fetches the page at the current skip, replaces entertainerList with it and installs a new
     * EntertainersAdapter, so any rows shown before are dropped. The progress dialog is hidden in
     * every outcome, including a JSON exception, because hideDialog runs after the try block.
     */
    public void getEntertainerList() {
        viewDialog.showDialog();
        String token = session.get("token");
        // The path ends with the account type, then the offset and the count; the first page ends
        // in 0/100.
        String url = "https://app.showcase-network.example/api/v1/user/get-all-users/" + session.get("account_type") + "/" + skip + "/" + limit;
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            // ConversionHelper reads the whole response object here, whereas the
                            // country and state calls hand it the "data" array.
                            entertainerList = ConversionHelper.getEntertainerList(response);
                            entertainersAdapter = new EntertainersAdapter(entertainerList, EntertainerListActivity.this);
                            recyclerViewEntertainers.setAdapter(entertainersAdapter);
                        } else {
                            Toast.makeText(EntertainerListActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(EntertainerListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                viewDialog.hideDialog();
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));
    }

    /**
     * Requests the page at skip, which the scroll listener has already advanced, and appends it to
     * the existing adapter. It depends on the adapter created by getEntertainerList and shows no
     * progress dialog.
     */
    private void performPagination() {
        String token = session.get("token");
        String url = "https://app.showcase-network.example/api/v1/user/get-all-users/" + session.get("account_type") + "/" + skip + "/" + limit;
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            // entertainerList now holds only this page; the adapter keeps the
                            // accumulated rows in its own list.
                            entertainerList = ConversionHelper.getEntertainerList(response);
                            entertainersAdapter.addList(entertainerList);
                        } else {
                            // An error response leaves skip advanced and isLoading true, so no
                            // further page is requested until the adapter's count grows.
                            Toast.makeText(EntertainerListActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed page is asked for again on the next scroll, at the same offset.
                    skip = skip - limit;
                    isLoading = false;
                    Toast.makeText(EntertainerListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));
    }

    /**
     * Fills the country spinner. With a saved country id, it selects the matching entry and loads
     * that country's states. Otherwise it selects a fixed index and records that entry's id and
     * name directly.
     */
    private void getCountryList() {
        viewDialog.showDialog();
        String token = session.get("token");
        String url = "https://app.showcase-network.example/api/v1/user/get-countries";
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            JSONArray responseData = response.getJSONArray("data");
                            countriesList = ConversionHelper.getCountriesList(responseData);
                            // The loop keeps the last index whose id matches; with no match, index
                            // 0 is selected.
                            if (!selectedCountryId.equalsIgnoreCase("")){
                                int position = 0;
                                for (int i = 0; i < countriesList.size(); i++){
                                    if (selectedCountryId.equals(countriesList.get(i).getCountryId())){
                                        position = i;
                                    }
                                }
                                CountryAdapter countryAdapter = new CountryAdapter(EntertainerListActivity.this, R.layout.item_country, countriesList);
                                spinnerCountry.setAdapter(countryAdapter);
                                spinnerCountry.setSelection(position);
                                // States are fetched here directly, and the country listener
                                // fetches them again once the selection is applied.
                                getStateList(selectedCountryId);
                            } else {
                                CountryAdapter countryAdapter = new CountryAdapter(EntertainerListActivity.this, R.layout.item_country, countriesList);
                                spinnerCountry.setAdapter(countryAdapter);
                                // Index 99 is used as given; get(99) needs the list to hold at
                                // least 100 countries.
                                spinnerCountry.setSelection(99);
                                countryId = countriesList.get(99).getCountryId();
                                countryName = countriesList.get(99).getCountryName();

                            }
                        } else {
                            Toast.makeText(EntertainerListActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(EntertainerListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                viewDialog.hideDialog();
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));
    }

    /**
     * Replaces statesList with the given country's states and installs a new StatesAdapter. It
     * selects the saved state if there is one, otherwise a default, and shows no progress dialog.
     */
    private void getStateList(String countryId) {
        String url = "https://app.showcase-network.example/api/v1/user/get-states/"+countryId;
        String token = session.get("token");
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            JSONArray responseData = response.getJSONArray("data");
                            statesList = ConversionHelper.getStatesList(responseData);

                            // The emptiness check ignores case, but names are compared exactly.
                            // The last match wins, and no match selects index 0.
                            if (!selectedState.equalsIgnoreCase("")){
                                int position = 0;
                                for (int i = 0; i < statesList.size(); i++){
                                    if (selectedState.equals(statesList.get(i).getStates())){
                                        position = i;
                                    }
                                }
                                StatesAdapter statesAdapter = new StatesAdapter(EntertainerListActivity.this, R.layout.item_country, statesList);
                                spinnerStates.setAdapter(statesAdapter);
                                spinnerStates.setSelection(position);
                            } else {
                                StatesAdapter statesAdapter = new StatesAdapter(EntertainerListActivity.this, R.layout.item_country, statesList);
                                spinnerStates.setAdapter(statesAdapter);
                                // Without a saved state, index 9 is preselected, or the last state
                                // of a country with fewer than 10.
                                int defaultState = Math.min(9, statesList.size() - 1);
                                // For a country with 4 states, min(9, 3) gives index 3, the last
                                // one, and its name goes to stateName.
                                spinnerStates.setSelection(defaultState);
                                stateName = statesList.get(defaultState).getStates();
                            }

                        } else {
                            Toast.makeText(EntertainerListActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(EntertainerListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));
    }

    /**
     * Fetches the categories for the session's account type and shows them as a single-choice
     * radio grid in the dialog.
     */
    private void getCategories() {
        String token = session.get("token");
        String url = "https://app.showcase-network.example/api/v1/user/get-selected-categories/" + session.get("account_type");
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            List<Categories> categoriesArrayList = ConversionHelper.getCategoriesList(response);
                            // Rows are inflated from the application context rather than from the
                            // activity.
                            radioCategoryAdapter = new RadioCategoryAdapter(getApplicationContext(), categoriesArrayList);
                            // Each position has its own view type, so a row view is never reused
                            // for another position. This cache size lets every scrolled-off row be
                            // kept for its position instead of pooled.
                            recyclerViewCheckBox.setItemViewCacheSize(categoriesArrayList.size());
                            recyclerViewCheckBox.setAdapter(radioCategoryAdapter);
                            radioCategoryAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(EntertainerListActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(EntertainerListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));
    }

    /**
     * The checked row is the one at lastSelectedPosition. Binding that row or tapping any radio
     * copies the category name into the activity's selectedCategory.
     */
    public class RadioCategoryAdapter extends RecyclerView.Adapter<RadioCategoryAdapter.MainViewHolder> {
        LayoutInflater inflater;
        List<Categories> categories;
        Context context;
        Map.Entry<String, String> item;
        /**
         * 0 means the first category starts checked and becomes selectedCategory when it binds.
         */
        private int lastSelectedPosition = 0;

        public RadioCategoryAdapter(Context context, List<Categories> categories) {
            inflater = LayoutInflater.from(context);
            this.categories = categories;
            this.context = context;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.radio_category_item, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            Categories category = categories.get(position);
            holder.checkBoxCategory.setText(category.getName());
            holder.checkBoxCategory.setChecked(lastSelectedPosition == position);
            // Written during binding, so selectedCategory matches the checked row only once that
            // row has been bound.
            if (lastSelectedPosition == position) selectedCategory = category.getName();

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so RecyclerView never
            // gives one row's view to a different position.
            return position;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class MainViewHolder extends RecyclerView.ViewHolder {
            RadioButton checkBoxCategory;
            View layout;

            public MainViewHolder(View itemView) {
                super(itemView);
                layout = itemView;
                checkBoxCategory = itemView.findViewById(R.id.checkBoxCategory);
                checkBoxCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, and notifyDataSetChanged rebinds all
                        // rows so the previously checked radio is cleared.
                        lastSelectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                        // Rebinding the newly checked row also writes this same name, so both
                        // paths agree.
                        selectedCategory = checkBoxCategory.getText().toString();
                    }
                });
            }

        }
    }


    /**
     * Spinner adapter that draws each state's name into the text view of the given row layout, for
     * both the closed spinner and its dropdown.
     */
    class StatesAdapter extends ArrayAdapter<String> {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<StatesModel> items;


        public StatesAdapter(Context context, int resource,
                                List items) {
            // The list goes to ArrayAdapter so that getCount follows its size. ArrayAdapter's own
            // text binding is bypassed by the overrides below, so the 0 text view id is never
            // used.
            super(context, resource,0, items);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            this.items = items;

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a fresh row is inflated on every call.
            final View view = mInflater.inflate(mResource, parent, false);

            TextView txtState = view.findViewById(R.id.text);
            txtState.setText(items.get(position).getStates());
            return view;
        }
    }

    /**
     * Works like StatesAdapter but shows each CountryModel's name; positions follow countriesList
     * order, which the country listener relies on.
     */
    class CountryAdapter extends ArrayAdapter<String> {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<CountryModel> items;


        public CountryAdapter(Context context, int resource,
                                List items) {
            super(context, resource,0, items);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            this.items = items;

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);

            TextView txtCountry = view.findViewById(R.id.text);
            txtCountry.setText(items.get(position).getCountryName());
            return view;
        }
    }

    /**
     * Binds user rows and handles follow toggles. A full bind draws every field from the model,
     * while a payload bind after a follow request updates only the follow icon, its color and the
     * count.
     */
    public class EntertainersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        AQuery aq;
        List<EntertainersModel> entertainersList;
        PrefUtils prefUtils;

        public EntertainersAdapter(List<EntertainersModel> entertainersList, Context context) {
            // Keeps the passed list itself, so addList appends to the same list object given here.
            this.entertainersList = entertainersList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EntertainersHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_entertainers, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final EntertainersModel entertainersModel = entertainersList.get(i);
            // A new AQuery is created on each bind; followUnfollowUser posts with, and builds its
            // error toast from, whichever instance was created last.
            aq = new AQuery(context);
            EntertainersHolder entertainersHolder = (EntertainersHolder) viewHolder;
            if (entertainersModel.isVerified()) {
                entertainersHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                entertainersHolder.verifiedIcon.setVisibility(View.GONE);
            }
            entertainersHolder.name.setText(entertainersModel.getName());
            entertainersHolder.categories.setText(entertainersModel.getCategories());
            entertainersHolder.about.setText(Html.fromHtml(entertainersModel.getAbout()));
            entertainersHolder.relativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, UserProfileActivity.class);
                    i.putExtra("userId", entertainersModel.getUserId());
                    context.startActivity(i);
                }
            });

            // Both an empty string and the text "null" mean there is no picture, and the head
            // placeholder is shown.
            if (entertainersModel.getProfilePic().equalsIgnoreCase("") || entertainersModel.getProfilePic().equalsIgnoreCase("null")) {
                entertainersHolder.profilePic.setActualImageResource(R.drawable.head);
            } else {
                // Animated images start playing as soon as they load.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(entertainersModel.getProfilePic()))
                        .setAutoPlayAnimations(true)
                        .build();
                entertainersHolder.profilePic.setController(controller);
            }
            if (entertainersModel.isFollowing()) {
                entertainersHolder.followIcon.setImageResource(R.drawable.ic_fans_yellow);
                entertainersHolder.followers.setTextColor(Color.parseColor("#F2B618"));
            } else {
                entertainersHolder.followIcon.setImageResource(R.drawable.ic_fans_w);
                entertainersHolder.followers.setTextColor(Color.parseColor("#FFFFFF"));
            }
            entertainersHolder.followers.setText(String.valueOf(entertainersModel.getFollowers()));
        }

        /**
         * With payloads, only the follow fields change. The count is adjusted only when it is a
         * plain number: "41" becomes "42" for user_fan or "40" for user_unfan, while a value
         * containing K or M is written back unchanged. Without payloads, the default
         * implementation runs the full bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            EntertainersHolder entertainersHolder = (EntertainersHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("user_fan")) {
                    entertainersHolder.followIcon.setImageResource(R.drawable.ic_fans_yellow);
                    entertainersHolder.followers.setTextColor(Color.parseColor("#F2B618"));
                    if (!entertainersList.get(position).getFollowers().contains("K") && !entertainersList.get(position).getFollowers().contains("M")) {
                        entertainersHolder.followers.setText("" + (Integer.parseInt(entertainersList.get(position).getFollowers()) + 1));
                        entertainersList.get(position).setFollowers("" + (Integer.parseInt(entertainersList.get(position).getFollowers()) + 1));
                    } else {
                        entertainersHolder.followers.setText(entertainersList.get(position).getFollowers());
                        entertainersList.get(position).setFollowers(entertainersList.get(position).getFollowers());
                    }
                } else if (payloads.contains("user_unfan")) {
                    entertainersHolder.followIcon.setImageResource(R.drawable.ic_fans_w);
                    entertainersHolder.followers.setTextColor(Color.parseColor("#FFFFFF"));
                    if (!entertainersList.get(position).getFollowers().contains("K") && !entertainersList.get(position).getFollowers().contains("M")) {
                        entertainersHolder.followers.setText("" + (Integer.parseInt(entertainersList.get(position).getFollowers()) - 1));
                        entertainersList.get(position).setFollowers("" + (Integer.parseInt(entertainersList.get(position).getFollowers()) - 1));
                    } else {
                        entertainersHolder.followers.setText(entertainersList.get(position).getFollowers());
                        entertainersList.get(position).setFollowers(entertainersList.get(position).getFollowers());
                    }

                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares one view type, unlike the category adapter.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return entertainersList.size();
        }

        /**
         * Appends rows in the order the page lists them, then rebinds every row.
         */
        public void addList(List<EntertainersModel> entertainersModels){
            for (EntertainersModel entertainersModel : entertainersModels) {
                entertainersList.add(entertainersModel);
            }

            notifyDataSetChanged();
        }

        class EntertainersHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView categories;
            TextView about;

            TextView followers;

            SimpleDraweeView profilePic;
            ImageView followIcon;
            View layout;
            RelativeLayout relativeLayoutLeft;
            ImageView verifiedIcon;

            public EntertainersHolder(View itemView) {
                super(itemView);
                layout = itemView;
                // Replaces the adapter's context with this row's context, which the profile click
                // and the PrefUtils below then use.
                context = itemView.getContext();
                name = itemView.findViewById(R.id.name);
                categories = itemView.findViewById(R.id.categories);
                about = itemView.findViewById(R.id.about);
                followers = itemView.findViewById(R.id.followers);
                profilePic = itemView.findViewById(R.id.profile_pic);
                followIcon = itemView.findViewById(R.id.img_follow);
                relativeLayoutLeft = itemView.findViewById(R.id.relativeLayoutleft);
                verifiedIcon = itemView.findViewById(R.id.icon_verified);
                prefUtils = new PrefUtils(context);
                followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's position at tap time picks the user sent to the server.
                        followUnfollowUser(getAdapterPosition());
                    }
                });
            }

            /**
             * Posts the user id and the session's account type to a single endpoint used for both
             * follow and unfollow. On success it flips the row's following flag and notifies the
             * row with a user_fan or user_unfan payload, which the payload bind turns into an icon
             * and count change.
             */
            private void followUnfollowUser(int position) {
                viewDialog.showDialog();
                String token = session.get("token");
                final String accountType = session.get("account_type");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", entertainersList.get(position).getUserId());
                    jsonObject.put("account_type", accountType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = "https://app.showcase-network.example/api/v1/user/follow-unfollow-user";

                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject response, AjaxStatus status) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // The row is looked up again by the holder's position when the
                                    // response arrives. The new state is the opposite of the
                                    // current flag, not a value read from the response.
                                    if (entertainersList.get(getAdapterPosition()).isFollowing()) {
                                        entertainersList.get(getAdapterPosition()).setFollowing(false);
                                        notifyItemChanged(getAdapterPosition(), "user_unfan");
                                    } else {
                                        entertainersList.get(getAdapterPosition()).setFollowing(true);
                                        notifyItemChanged(getAdapterPosition(), "user_fan");
                                    }

                                } else {
                                    Toast.makeText(EntertainerListActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The failure toast uses the context of the AQuery created at the most
                            // recent bind.
                            Toast.makeText(EntertainersAdapter.this.aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The progress dialog is hidden in every outcome, since this runs after
                        // both branches.
                        viewDialog.hideDialog();
                    }
                }.header("Content-Type", "application/json");
                aq.post(url, jsonObject, JSONObject.class, cb.header("Authorization", "Bearer " + token));
            }
        }
    }

    /**
     * The home button goes back, and the item is still passed on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
