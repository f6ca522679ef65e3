/*
 * Shows a two-column grid of creative media, one category at a time, picked by tabs. onCreate
 * wires the views and the tab listener, then getCategories asks the server for the categories and
 * adds one tab per category, tagged with its id. Selecting a tab passes that tag to getMedia,
 * which fetches that category's media and replaces the grid's adapter with a new MediaAdapter.
 * Both requests send the bearer token from the login session read once in onCreate, and the
 * adapter reuses the activity's AQuery to load images.
 */
package app.zennetix.view.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.CreativeCategory;
import app.zennetix.model.ImagesModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Creative Corner: users' photos, paintings and other work, one tab per creative category. */
public class CreativeCornerActivity extends AppCompatActivity {

    /**
     * One AQuery serves both requests and the adapter's image loads; its context is also used for
     * network error toasts.
     */
    private AQuery aq;
    /**
     * Read once at creation; its "token" value goes into the Authorization header of every request
     * here.
     */
    private HashMap<String, String> session;
    /**
     * Shown only around media loads; the category request runs without it.
     */
    private Viewdialog viewdialog;
    private TabLayout categoryTabs;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_corner);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        categoryTabs = findViewById(R.id.categories_tabs);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, so items fill row by row: items 0 and 1 share the first row, 2 and 3 the
        // second.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Registered before getCategories runs, so the selection caused by adding the first tab
        // reaches this listener.
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cast expects the tag to be the String set from category.getId() when the tab
                // was added.
                getMedia((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Left empty, so tapping the tab already shown does not reload its media.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        getCategories();
    }

    private void getCategories() {
        aq.ajax("https://app.mediahub.example/api/v1/creative/get-categories", null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json means the request or its parsing failed, and status carries the
                // reason; a server-side failure arrives instead as "error" true with a "message".
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // Adding the first tab selects it, which loads its media.
                            for (CreativeCategory category : ConversionHelper.getCreativeCategory(json)) {
                                categoryTabs.addTab(categoryTabs.newTab().setText(category.getName()).setTag(category.getId()));
                            }
                        } else {
                            Toast.makeText(CreativeCornerActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged, so no tabs are added and the grid
                        // stays empty.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /**
     * Called once per tab selection; each call shows the dialog and starts its own request.
     */
    private void getMedia(String categoryId) {
        viewdialog.showDialog();
        String url = "https://app.mediahub.example/api/v1/creative/get-media/" + categoryId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // The media list is read from the response's "images" key.
                            List<ImagesModel> media = ConversionHelper.getImagesList(json, "images");
                            // The empty message is toggled on each load, so switching from an
                            // empty category to a full one hides it again.
                            findViewById(R.id.no_data).setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
                            // A fresh adapter is set on each load instead of updating the old one.
                            recyclerView.setAdapter(new MediaAdapter(media));
                        } else {
                            Toast.makeText(CreativeCornerActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Placed after the if/else, so the dialog closes on every path, including a null
                // response or a JSONException.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /**
     * An inner class so binding can use the activity's aq to load images.
     */
    class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

        private final List<ImagesModel> media;

        MediaAdapter(List<ImagesModel> media) {
            this.media = media;
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView name, description;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                name = view.findViewById(R.id.name);
                description = view.findViewById(R.id.description);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creative, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ImagesModel item = media.get(position);
            // AQuery's image call with memory and file caching on, target width 0 (no
            // downsampling) and loading_bg as the fallback image.
            aq.id(holder.image).image(item.getMediaUrl(), true, true, 0, R.drawable.loading_bg);
            holder.name.setText(item.getUserName());
            holder.description.setText(item.getDescription());
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }
}
