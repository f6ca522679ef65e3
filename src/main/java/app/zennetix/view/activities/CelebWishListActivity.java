/*
 * Shows a two-column grid of celebrities loaded from the wish API and, for an enrolled user, an
 * edit dialog for their price and charity donation. onCreate reads the login session and two
 * intent flags, sets the enroll button label and the request buttons from them, then calls
 * getCelebrityList, whose callback builds a WishesAdapter. The "Edit Profile" label opens
 * showEditDialog, which sends two requests in parallel: getCharityList fills the charity spinner,
 * and get-celeb-profile stores the current charity and donation. Each of those responses calls
 * selectCharity. Choices made in the spinners land in the selected* fields, which
 * updateCelebProfile posts before reloading the grid.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.SpinnerModel;
import app.zennetix.model.WishesBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CelebWishListActivity extends AppCompatActivity {

    private TextView enroll, contactUs;
    private RecyclerView recyclerViewWishes;
    private WishesAdapter wishesAdapter;
    private List<WishesBean> wishesArrayList;
    private Viewdialog viewdialog;
    PrefUtils prefUtils;
    /**
     * Login data from PrefUtils; the "token", "account_type" and "id" keys are read to build every
     * request URL and its Bearer header.
     */
    private HashMap<String, String> session;
    /**
     * Both flags come only from the launching intent, so they stay fixed for the life of the
     * activity.
     */
    private boolean isLoggedInVerified, isAlreadyEnrolled;
    private AQuery aq;
    /**
     * Spinner contents: a synthetic "None" entry with id "0" at index 0, followed by the server
     * charities, so every adapter position is one more than its index in charitiesList.
     */
    private List<SpinnerModel> charities = new ArrayList<>();
    private List<SpinnerModel> charitiesList = new ArrayList<>();
    private List<String> percentages = new ArrayList<>();
    /**
     * The selected* values are what the update button posts; the charity listener overwrites them,
     * and picking "None" forces id "0", an empty name and percentage "0".
     */
    private String selectedCharity = "None";
    private String selectedPercentage = "5";
    private String selectedCharityId = "0";
    /**
     * Current charity id and donation from the profile response; both default to "0", and an id of
     * "0" matches the "None" entry at index 0.
     */
    private String celebCharityId = "0";
    private String celebDonation = "0";
    /**
     * Assigned in showEditDialog before getCharityList runs, because the charity callback and
     * selectCharity both dereference it.
     */
    private Spinner spinnerCharity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebraties_wishes_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefUtils = new PrefUtils(getApplicationContext());
        session = prefUtils.getLoginData();
        viewdialog = new Viewdialog(this);
        aq = new AQuery(this);

        enroll = findViewById(R.id.enroll);
        contactUs = findViewById(R.id.contact_us);

        isLoggedInVerified = getIntent().getBooleanExtra("isLoggedInVerified", false);
        isAlreadyEnrolled = getIntent().getBooleanExtra("alreadyEnrolled", false);

        // The button label carries the enrollment state: the enroll click handler tests the text
        // "Edit Profile" rather than the flag, so this label and the one set in onResume must
        // match that string exactly.
        if (isAlreadyEnrolled) {
            enroll.setText("Edit Profile");
            findViewById(R.id.requests_celeb).setVisibility(View.VISIBLE);
            findViewById(R.id.requests_user).setVisibility(View.VISIBLE);
        } else {
            enroll.setText("Enrol as a celebrity");
            findViewById(R.id.requests_celeb).setVisibility(View.GONE);
            findViewById(R.id.requests_user).setVisibility(View.VISIBLE);
        }

        getCelebrityList();

        enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enroll.getText().toString().equalsIgnoreCase("Edit Profile")) {
                    showEditDialog();
                } else if (isLoggedInVerified) {
                    Intent intent = new Intent(getApplicationContext(), CelebWishEnrollActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(CelebWishListActivity.this, VerificationFormActivity.class));
                }
            }
        });

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CelebWishListActivity.this, ContactUsActivity.class);
                intent.putExtra("celeb_wish", "celeb_wish");
                startActivity(intent);
            }
        });

        findViewById(R.id.requests_celeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CelebWishListActivity.this, RequestListActivity.class);
                // Both request screens receive the verification flag under "isCeleb", not the
                // enrollment flag.
                intent.putExtra("isCeleb", isLoggedInVerified);
                startActivity(intent);
            }
        });

        findViewById(R.id.requests_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CelebWishListActivity.this, RequestListUserActivity.class);
                intent.putExtra("isCeleb", isLoggedInVerified);
                startActivity(intent);

            }
        });


        wishesArrayList = new ArrayList<>();
        recyclerViewWishes = findViewById(R.id.wishes_rec_view);
        recyclerViewWishes.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerViewWishes.setLayoutManager(layoutManager);

        // Even spacing around the cells of the two-column grid
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position >= 0) {
                    // Worked through with margin 10: column 0 gets left 10 and right 5, and column
                    // 1 gets left 5 and right 10. The outer edges therefore get 10 and the centre
                    // gap gets 5 + 5 = 10, so all three gaps match.
                    int column = position % 2;
                    int margin = 10;

                    outRect.left = margin - column * margin / 2;
                    outRect.right = (column + 1) * margin / 2;
                    // Only the first row (positions 0 and 1) gets a top margin; every row gets a
                    // bottom margin, so the gaps between rows are 10, not 20.
                    if (position < 2) {
                        outRect.top = margin;
                    }
                    outRect.bottom = margin;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        };
        recyclerViewWishes.addItemDecoration(decoration);

    }

    /**
     * Loads the celebrity grid behind the progress dialog. The response replaces wishesArrayList
     * and a new adapter is created each time, which is how updateCelebProfile's reload takes
     * effect. An empty list swaps the grid for the no-celebrity text. The dialog is hidden after
     * every outcome, including a server error, a null response and a JSON parse failure.
     */
    private void getCelebrityList() {
        viewdialog.showDialog();
        String token = session.get("token");
        // The list path is the account type followed by the fixed segments "/0/100".
        String url = "https://api.example/api/v1/wish/get-all-celebs/" + session.get("account_type") + "/0/100";
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject res, AjaxStatus status) {
                if (null != res) {
                    try {
                        if (!res.getBoolean("error")) {
                            wishesArrayList = ConversionHelper.getWishesCelebList(res);
                            if (wishesArrayList.size() == 0) {
                                findViewById(R.id.no_celeb_txt).setVisibility(View.VISIBLE);
                                recyclerViewWishes.setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.no_celeb_txt).setVisibility(View.GONE);
                                recyclerViewWishes.setVisibility(View.VISIBLE);
                                wishesAdapter = new WishesAdapter(wishesArrayList);
                                recyclerViewWishes.setAdapter(wishesAdapter);
                                wishesAdapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(CelebWishListActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CelebWishListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Fetches charities for the edit dialog and installs them in spinnerCharity. Installing the
     * adapter and calling selectCharity makes the spinner fire its selection listener, which in
     * turn sets up the percentage spinner.
     */
    private void getCharityList() {
        viewdialog.showDialog();
        String token = session.get("token");
        String url = "https://api.example/api/v1/wish/get-charities/" + session.get("account_type");
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject res, AjaxStatus status) {
                if (null != res) {
                    try {
                        if (!res.getBoolean("error")) {
                            charities = new ArrayList<>();
                            SpinnerModel spinnerModel = new SpinnerModel();
                            spinnerModel.setCharityId("0");
                            spinnerModel.setCharityLogo("");
                            spinnerModel.setCharityName("None");
                            charities.add(spinnerModel);

                            charitiesList = ConversionHelper.getCharityArrayList(res);
                            charities.addAll(charitiesList);

                            CharityAdapter adapter = new CharityAdapter(CelebWishListActivity.this, R.layout.spinner_charity_item_white, charities);
                            spinnerCharity.setAdapter(adapter);
                            // If the profile response arrived first, celebCharityId is already
                            // set, so this call picks the stored charity; otherwise the profile
                            // callback repeats the match later.
                            selectCharity();

                        } else {
                            Toast.makeText(CelebWishListActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CelebWishListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Builds the non-cancelable edit dialog and sends the charity-list and profile requests
     * without waiting for either. Whichever response comes second makes the final spinner
     * selection.
     */
    private void showEditDialog() {
        final Dialog dialog = new Dialog(CelebWishListActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_profile);
        dialog.setCancelable(false);
        dialog.show();
        spinnerCharity = dialog.findViewById(R.id.spinner_charity);
        Spinner spinnerAmount = dialog.findViewById(R.id.spinner_percentage);
        EditText etPrice = dialog.findViewById(R.id.et_price);
        TextView title = dialog.findViewById(R.id.title);
        TextView update = dialog.findViewById(R.id.update);
        title.setText("Edit Profile");

        TextView cancel = dialog.findViewById(R.id.cancel);

        // Shows the shared progress dialog; only the charity-list callback hides it, and the
        // profile request below does not touch it.
        getCharityList();

        String token = session.get("token");
        String url = "https://api.example/api/v1/wish/get-celeb-profile/" + session.get("account_type") + "/" + session.get("id");
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject res, AjaxStatus status) {
                if (null != res) {
                    try {
                        if (!res.getBoolean("error")) {
                            JSONObject data = res.getJSONObject("data");
                            JSONObject profile_detail = data.getJSONObject("profile_detail");
                            // The current charity and donation are preselected in the spinners;
                            // if the key is missing the JSONException skips filling the price
                            // field.
                            JSONObject charity = data.getJSONObject("chairity_detail");
                            celebCharityId = charity.optString("charity_id", "0");
                            celebDonation = charity.optString("donation", "0");
                            // The charity adapter may not be set yet, in which case charities is
                            // still empty or out of date and the loop finds no match.
                            selectCharity();
                            if (profile_detail.has("price")) {
                                String price = profile_detail.getString("price");
                                etPrice.setText(price);
                            }

                        } else {
                            Toast.makeText(CelebWishListActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CelebWishListActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

        // Cleared first because the list is a field reused across dialog openings; without the
        // clear, each opening would append the six entries again.
        percentages.clear();
        percentages.add("5%");
        percentages.add("10%");
        percentages.add("25%");
        percentages.add("50%");
        percentages.add("75%");
        percentages.add("100%");

        // The listener is attached before getCharityList has delivered its adapter; it first fires
        // once that adapter is set and the spinner selects position 0 or the current charity.
        spinnerCharity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes charities directly, including the "None" entry at 0, which matches the
                // adapter built from the same list.
                selectedCharityId = charities.get(i).getCharityId();
                selectedCharity = charities.get(i).getCharityName();
                // The selected view is tinted white here each time a selection is made.
                TextView textView = spinnerCharity.getSelectedView().findViewById(R.id.charity_name);
                textView.setTextColor(getResources().getColor(R.color.white));

                if (selectedCharity.equalsIgnoreCase("None")) {
                    selectedCharity = "";
                    selectedCharityId = "0";
                    spinnerAmount.setVisibility(View.GONE);
                    dialog.findViewById(R.id.line_percentage).setVisibility(View.GONE);
                    selectedPercentage = "0";
                } else {
                    spinnerAmount.setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.line_percentage).setVisibility(View.VISIBLE);
                    // The percentage adapter is rebuilt on every charity change; the spinner then
                    // selects the current donation, or its first entry "5%" when there is none
                    // (selected once the listener below is set, so it hears the choice).
                    ArrayAdapter<String> percentagesAdapter = new ArrayAdapter<String>(CelebWishListActivity.this, R.layout.spinner_item, percentages);
                    percentagesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerAmount.setAdapter(percentagesAdapter);

                    spinnerAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Stores the label itself, such as "25%", so the donation posted keeps
                            // the percent sign.
                            selectedPercentage = adapterView.getItemAtPosition(i).toString();
                            TextView textView = (TextView) spinnerAmount.getSelectedView();
                            textView.setTextColor(getResources().getColor(R.color.white));

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // indexOf finds the donation only when it is stored in the same form as a
                    // label. For example, "25%" gives index 2, while "25" gives -1, which Math.max
                    // clamps to 0 ("5%").
                    spinnerAmount.setSelection(Math.max(0, percentages.indexOf(celebDonation)), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // An empty price shows a toast and sends nothing. The dialog is dismissed in both
        // branches, so the user must reopen it to try again.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etPrice.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(CelebWishListActivity.this, "Please enter price.", Toast.LENGTH_SHORT).show();
                } else {
                    updateCelebProfile(selectedCharityId, selectedPercentage, etPrice.getText().toString());
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /** Selects the charity the celebrity already has, once both the list and the profile are in. */
    private void selectCharity() {
        // Scans the whole list without stopping, so if ids repeat, the last match is selected. If
        // nothing matches, the spinner keeps its current selection.
        for (int i = 0; i < charities.size(); i++) {
            if (charities.get(i).getCharityId().equals(celebCharityId)) {
                // false turns off the selection animation; the item-selected listener still fires
                // when the position changes.
                spinnerCharity.setSelection(i, false);
            }
        }
    }

    /**
     * Posts the chosen charity id, donation percentage and price as a JSON body. Success shows the
     * server message and reloads the grid through getCelebrityList; failures only show a toast.
     */
    private void updateCelebProfile(String charityId, String percentage, String price) {
        String token = session.get("token");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("charity_id", charityId);
            jsonObject.put("donation", percentage);
            jsonObject.put("price", price);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://api.example/api/v1/wish/update-celeb", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject res, AjaxStatus status) {
                if (null != res) {
                    try {
                        if (!res.getBoolean("error")) {
                            Toast.makeText(CelebWishListActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                            getCelebrityList();
                        } else {
                            Toast.makeText(CelebWishListActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // This is the only error toast that uses the AQuery context and a long
                    // duration.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats onCreate's labelling each time the screen returns; since isAlreadyEnrolled never
        // changes here, the result is the same.
        if (isAlreadyEnrolled) {
            enroll.setText("Edit Profile");
            findViewById(R.id.requests_celeb).setVisibility(View.VISIBLE);
            findViewById(R.id.requests_user).setVisibility(View.VISIBLE);
        } else {
            enroll.setText("Enrol as a celebrity");
            findViewById(R.id.requests_celeb).setVisibility(View.GONE);
            findViewById(R.id.requests_user).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home action still goes on to the superclass after onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spinner adapter for SpinnerModel charities. The ArrayAdapter base receives the same list
     * through the raw type, and rows are drawn from its own items field.
     */
    class CharityAdapter extends ArrayAdapter<String> {

        private final Context mContext;
        private final int mResource;
        private final LayoutInflater mInflater;
        private final List<SpinnerModel> items;

        public CharityAdapter(Context context, int resource, List items) {

            // Text view id 0 is passed because createItemView does all the binding itself.
            super(context, resource, 0, items);

            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused; the closed
            // spinner and its dropdown use the same layout.
            final View view = mInflater.inflate(mResource, parent, false);
            TextView charity_name = view.findViewById(R.id.charity_name);
            ImageView charity_logo = view.findViewById(R.id.charity_logo);
            SpinnerModel mItem = items.get(position);
            // Position 0 is the synthetic "None" entry, so its logo is hidden.
            if (position == 0) {
                charity_logo.setVisibility(View.GONE);
            } else {
                charity_logo.setVisibility(View.VISIBLE);
            }
            charity_name.setText(mItem.getCharityName());
            if (mItem.getCharityLogo().equalsIgnoreCase("")) {
                charity_logo.setImageResource(R.drawable.head);
            } else {
                // AQuery loads the logo with memory and file caching on, and falls back to the
                // head drawable if loading fails.
                aq.id(charity_logo).image(mItem.getCharityLogo(), true, true, 0, R.drawable.head);
            }
            return view;
        }
    }

    /**
     * Grid adapter over the list from getCelebrityList; it holds that list directly, so a new
     * fetch needs a new adapter.
     */
    class WishesAdapter extends RecyclerView.Adapter<WishesAdapter.MyViewHolder> {

        private List<WishesBean> wishesBeanList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, category;
            private SimpleDraweeView image;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                category = view.findViewById(R.id.category);
                image = view.findViewById(R.id.image);

            }
        }


        public WishesAdapter(List<WishesBean> wishesBeanList) {
            this.wishesBeanList = wishesBeanList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wishes, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final WishesBean wishesBean = wishesBeanList.get(position);
            // An empty picture URL shows the bundled head drawable; otherwise Fresco loads the URL
            // and plays animated images.
            if (wishesBean.getProfilePic().equalsIgnoreCase("")) {
                holder.image.setActualImageResource(R.drawable.head);
            } else {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(wishesBean.getProfilePic()))
                        .setAutoPlayAnimations(true)
                        .build();
                holder.image.setController(controller);
            }

            holder.name.setText(wishesBean.getCelebName());
            // Only the first comma-separated category is shown; for example, "Music,Film" displays
            // "Music".
            String[] separated = wishesBean.getCategories().split(",");
            if (wishesBean.getCategories().equalsIgnoreCase("")) {
                holder.category.setVisibility(View.GONE);
            } else {
                holder.category.setVisibility(View.VISIBLE);
                holder.category.setText(separated[0]);
            }

            // Only the picture opens the profile screen, passing the celebrity's user id; the name
            // and category are not clickable.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), CelebWishProfileActivity.class);
                    intent.putExtra("user_id", wishesBean.getUserId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return wishesBeanList.size();
        }


    }

    /**
     * Shows a short toast in this activity.
     */
    private void showToast(String message) {
        Toast.makeText(CelebWishListActivity.this, message, Toast.LENGTH_SHORT).show();
    }


}
