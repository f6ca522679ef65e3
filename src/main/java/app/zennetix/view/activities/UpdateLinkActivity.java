/*
 * Lets a signed-in user share a YouTube link with a caption and a category. On creation it reads
 * the login data, shows the user's picture and name, and requests the user's categories to fill
 * the spinner, whose selection sets categoryId. While the caption is edited, any @mention under
 * the cursor is sent to a username search, and the results become the caption's dropdown. Picking
 * a name merges it into the caption using the text and cursor the text watcher saved just before
 * the change. The post button checks the link and then sends caption, link, video id and category
 * as JSON, closing the screen on success; each request carries the session token as a bearer
 * header and reports failures with a toast.
 */
package app.zennetix.view.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.model.Categories;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLinkActivity extends AppCompatActivity {


    /**
     * Login data read by key: "token" and "account_type" for every request, "user_profilepic" and
     * "user_name" for the header views.
     */
    HashMap<String, String> session;
    private AQuery aq;
    private SimpleDraweeView profilePic;
    private TextView userName;
    private TextView btnPost;
    private AutoCompleteTextView etCaption;
    private EditText etLink;
    /**
     * Rebuilt from scratch on each successful search response and handed to that response's
     * adapter.
     */
    private List<String> usernameList;
    // The text and cursor of the mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    private String textBeforeChange;
    private int cursorBeforeChange;
    private Spinner categorySpinner;
    private List<Categories> categoriesList = new ArrayList<>();
    /**
     * Stays 0 until the spinner reports a selection, and is sent as the post's "categories" value.
     */
    private int categoryId;
    private PrefUtils prefUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_link);
        prefUtils = new PrefUtils(this);
        session = prefUtils.getLoginData();

        aq=new AQuery(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnPost = findViewById(R.id.btn_post);
        userName = findViewById(R.id.name);
        profilePic = findViewById(R.id.profile_pic);
        etCaption = findViewById(R.id.et_caption);
        etLink = findViewById(R.id.et_link);
        categorySpinner=findViewById(R.id.spinner_category);
        // The request is asynchronous, so the spinner stays empty until the response fills
        // categoriesList and sets the adapter.
        getCategoryList();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(session.get("user_profilepic")))
                .setAutoPlayAnimations(true)
                .build();

        profilePic.setController(controller);
        userName.setText(session.get("user_name"));

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes categoriesList, which is the same list instance the spinner's
                // adapter was built over, so row and category line up.
                categoryId = categoriesList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saved on every change, including the whole-text replacement made when a
                // suggestion is picked, so the click listener sees the caption as it was before
                // the pick.
                textBeforeChange = charSequence.toString();
                cursorBeforeChange = etCaption.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // look up suggestions for the @mention under the cursor
                String pattern = "[@][a-zA-Z0-9-.]+";
                Pattern pat = Pattern.compile(pattern);
                // The cursor can sit just after the last character of a mention (equal to end()),
                // which still counts as inside it; just before its '@' (equal to start()) does not.
                int cursorPosition = etCaption.getSelectionStart();
                // Mentions are '@' followed by letters, digits, hyphens or dots. For "hi @ann"
                // with the cursor at 7, the match spans 3 to 7, and 3 < 7 <= 7, so searchText is
                // "ann".
                Matcher matcher = pat.matcher(text);
                String searchText;
                // Only the first mention containing the cursor is searched; if the cursor is in
                // none, no request is made.
                while (matcher.find()) {
                    if (cursorPosition > matcher.start() && cursorPosition <= matcher.end()) {
                        int startIndex = matcher.start() + 1;
                        int endIndex = matcher.end();
                        searchText = text.substring(startIndex, endIndex);

                        // One request goes out per edit that leaves the cursor inside a mention,
                        // and its response is handled later in getUsernameSuggestions.
                        getUsernameSuggestions(etCaption, searchText);
                        break;
                    }
                }
            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String caption = etCaption.getText().toString();
                String link = etLink.getText().toString();
                // equalsIgnoreCase("") is true only for the empty string, so a link made of spaces
                // passes this check and reaches the YouTube test.
                if (!link.equalsIgnoreCase("")) {
                    // String.matches must match the whole string, hence the surrounding ".*". The
                    // test is case-sensitive, and the dot in "youtu.be" matches any character.
                    if (link.matches(".*(youtube|youtu.be).*")) {
                        uploadYoutubeLink(caption, link);
                    } else {
                        Toast.makeText(UpdateLinkActivity.this, "You haven't entered a correct YouTube Link.", Toast.LENGTH_SHORT).show();
                    }
                    // The keyboard is hidden whenever a link was entered, whether or not it passed
                    // the YouTube test.
                    prefUtils.hideKeyBoard(view);
                } else {
                    Toast.makeText(UpdateLinkActivity.this, "You haven't entered any link.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the post body with an empty title and public id and a size of 0, posts it, and on a
     * non-error reply shows the server message and closes the activity.
     */
    private void uploadYoutubeLink(String caption, String link) {
        String token = session.get("token");
        String accountType = session.get("account_type");

        JSONObject json = new JSONObject();
        try {
            json.put("title", "");
            json.put("description", caption);
            json.put("media_type", "YOUTUBE");
            json.put("media_url", link);
            json.put("media_public_id", "");
            json.put("media_size", 0);
            json.put("categories", categoryId);
            // Gets "error" instead of an id when no known YouTube prefix is found in the link.
            json.put("media_unique_name", getYouTubeId(link));
            json.put("post_account_type", accountType);
            json.put("platform","mobile");

        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }


        String url = "https://app.linkshare.example/api/v1/post/create-post-v2";
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        // A missing or non-boolean "error" field throws, which is caught below and
                        // only logged, so the user sees no toast.
                        if (!response.getBoolean("error")) {
                            Toast.makeText(UpdateLinkActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(UpdateLinkActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response means no JSON object was received, so the status message
                    // from the transport is shown instead.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();

                }

            }

        }.header("Content-Type", "application/json");

        // header() is called on the same callback twice, so the request carries both the
        // Content-Type and the Authorization headers, with the JSON object as body.
        aq.post(url, json, JSONObject.class, cb.header("Authorization", "Bearer " + token));

    }

    private String getYouTubeId(String link) {
        String vID = "error";
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(link);
        // find() takes the first occurrence only, so a link holding several prefixes yields the id
        // after the earliest one.
        if (matcher.find()) {
            return matcher.group();
        }
        return vID;
    }

    /**
     * Posts the mention text to the username search. On success it replaces the dropdown's list
     * and adapter, opens the dropdown, and installs a new click listener. Its only caller passes
     * etCaption.
     */
    private void getUsernameSuggestions(final AutoCompleteTextView autoCompleteTextView, String searchText) {

        String token = session.get("token");
        String url = "https://app.linkshare.example/api/v1/search/search-by-username";

        JSONObject json = new JSONObject();
        try {
            json.put("search_text", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {

                            try {
                                // A fresh list per response keeps each adapter separate from the
                                // previous response's data.
                                usernameList = new ArrayList<>();
                                JSONArray data = response.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    String username = object.getString("username");
                                    usernameList.add(username);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(UpdateLinkActivity.this, R.layout.mention_layout, usernameList);
                                // The threshold only governs the view's own filtering as the user
                                // types; showDropDown below opens the list right away regardless
                                // of it.
                                autoCompleteTextView.setThreshold(3);//start searching from 3 characters
                                autoCompleteTextView.setAdapter(adapter);
                                autoCompleteTextView.showDropDown();
                                // The listener is replaced on every response; a click merges the
                                // choice into the caption as it was just before the choice
                                // replaced it.
                                autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //read the selected value and replace with it
                                        String selectedValue = (String) parent.getItemAtPosition(position);
                                        // Splits the caption as it was just before the choice
                                        // replaced it, up to the end of the mention under the
                                        // cursor, and puts the rest back afterwards; "a @b| c"
                                        // gives ["a ", "b"] and becomes "a @selected c".
                                        String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                        // head is the caption up to the end of the mention under
                                        // the cursor; for "a @bob c" it is "a @bob".
                                        String head = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                        // split drops trailing empty strings but keeps empty
                                        // pieces between consecutive '@' signs or before a leading
                                        // '@'; "@bo" gives ["", "bo"].
                                        String[] atWords = head.split("@");
                                        // The case is picked by how many '@' pieces there are, and
                                        // only the last piece, the mention under the cursor, is
                                        // replaced with the choice.
                                        switch (atWords.length) {
                                            case 2:
                                                atWords[1] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1]);
                                                break;
                                            // "hi @ann @bo" gives ["hi ", "ann ", "bo"], so the
                                            // result is "hi @ann @" plus the choice.
                                            case 3:
                                                atWords[2] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2]);
                                                break;
                                            case 4:
                                                atWords[3] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3]);
                                                break;
                                            case 5:
                                                atWords[4] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3] + "@" + atWords[4]);
                                                break;
                                            case 6:
                                                atWords[5] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3] + "@" + atWords[4] + "@" + atWords[5]);
                                                break;
                                            case 7:
                                                atWords[6] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3] + "@" + atWords[4] + "@" + atWords[5] + "@" + atWords[6]);
                                                break;
                                            case 8:
                                                atWords[7] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3] + "@" + atWords[4] + "@" + atWords[5] + "@" + atWords[6] + "@" + atWords[7]);
                                                break;
                                            case 9:
                                                atWords[8] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3] + "@" + atWords[4] + "@" + atWords[5] + "@" + atWords[6] + "@" + atWords[7] + "@" + atWords[8]);
                                                break;
                                            case 10:
                                                atWords[9] = selectedValue;
                                                autoCompleteTextView.setText(atWords[0] + "@" + atWords[1] + "@" + atWords[2] + "@" + atWords[3] + "@" + atWords[4] + "@" + atWords[5] + "@" + atWords[6] + "@" + atWords[7] + "@" + atWords[8] + "@" + atWords[9]);
                                                break;
                                            // Eleven or more pieces keep every piece but the last,
                                            // up to the last '@'.
                                            default:
                                                // The default branch is also reached with a single
                                                // piece, when head holds no '@': lastIndexOf gives
                                                // -1, and the text becomes the choice alone.
                                                autoCompleteTextView.setText(head.substring(0, head.lastIndexOf("@") + 1) + selectedValue);
                                                break;

                                        }
                                        // setting the cursor to end of replaced word, before the rest
                                        int end = autoCompleteTextView.getText().toString().trim().length();
                                        // For "a @selected", end is 11; after appending " c" the
                                        // text is "a @selected c" and the cursor sits at 11.
                                        // Because of trim(), end leaves out any leading or
                                        // trailing spaces of the rebuilt text.
                                        autoCompleteTextView.append(rest);
                                        autoCompleteTextView.setSelection(end);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the server reports an error, its message is shown and the
                            // previous dropdown list stays as it was.
                            Toast.makeText(UpdateLinkActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UpdateLinkActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }

        }.header("Content-Type", "application/json");

        aq.post(url, json, JSONObject.class, cb.header("Authorization", "Bearer " + token));

    }

    /**
     * Fetches the categories chosen for the session's account type, which is placed in the URL
     * path, and fills the spinner once the reply arrives.
     */
    private void getCategoryList() {
        String token = session.get("token");
        String account_type = session.get("account_type");
        String url = "https://app.linkshare.example/api/v1/user/get-selected-user-categories/" + account_type;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // Replaces the field rather than filling it, so the spinner listener
                            // reads the same new list that the adapter below is given.
                            categoriesList = ConversionHelper.getCategoriesList(json);

                            CategoryAdapter adapter = new CategoryAdapter(UpdateLinkActivity.this, R.layout.item_country, categoriesList);
                            categorySpinner.setAdapter(adapter);
                        } else {
                            Toast.makeText(UpdateLinkActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UpdateLinkActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");

        // Passing null params makes this a GET request carrying the two headers.
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + token));

    }

    /**
     * Shows each category's name in the spinner, using one row layout for both the closed spinner
     * and its dropdown.
     */
    static class CategoryAdapter extends ArrayAdapter<String> {

        private final Context mContext;
        private final int mResource;
        private final LayoutInflater mInflater;
        private final List<Categories> items;

        /**
         * The raw list is passed to ArrayAdapter as its items, so getCount is the number of
         * categories. It is also kept typed as Categories so rows can read getName.
         */
        public CategoryAdapter(Context context, int layoutResource, List items) {
            super(context, layoutResource, 0, items);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = layoutResource;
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
            // A new row is inflated on every call without reusing convertView; the layout must
            // contain a TextView with id text.
            final View view = mInflater.inflate(mResource, parent, false);

            TextView text = view.findViewById(R.id.text);
            // The row shows the category name from items rather than ArrayAdapter's string form of
            // the item.
            text.setText(items.get(position).getName());
            return view;
        }
    }

}
