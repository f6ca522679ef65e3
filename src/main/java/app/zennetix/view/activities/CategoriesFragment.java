/*
 * Loads the category list for the user's account type into a two-column grid and opens a filtered
 * list of entertainers when a category is tapped. onCreateView reads the session once, sets up the
 * grid and starts the request. The callback turns the answer into models through ConversionHelper
 * and hands them to a new CategoryAdapter. The adapter, an inner class, shares the fragment's
 * AQuery and session snapshot for images and for the extras it passes on.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.CategoriesModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories tab: a grid of entertainer categories; a tap lists that category's entertainers
 * in the user's own country and state.
 */
public class CategoriesFragment extends Fragment {

    private AQuery aq;
    private HashMap<String, String> session;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        aq = new AQuery(getActivity());
        // A snapshot taken once per view, so later changes to country or state are not seen until
        // the view is created again.
        session = new PrefUtils(getActivity()).getLoginData();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Runs each time the view is created, so a recreated view fetches the categories again.
        getCategories();
        return view;
    }

    private void getCategories() {
        // The account type is put in the path; if it was never stored, the path ends in "null".
        String url = "https://app.showcase-network.example/api/v1/user/get-selected-categories/" + session.get("account_type");
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // Each successful answer replaces the adapter and its whole list.
                            recyclerView.setAdapter(new CategoryAdapter(ConversionHelper.getCategoriesJsonData(json)));
                        } else {
                            Toast.makeText(aq.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    /**
     * Not static, so it reads the fragment's aq, session and getActivity directly.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

        private final List<CategoriesModel> categories;

        CategoryAdapter(List<CategoriesModel> categories) {
            this.categories = categories;
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            Holder(View view) {
                super(view);
                icon = view.findViewById(R.id.image);
                name = view.findViewById(R.id.name);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final CategoriesModel category = categories.get(position);
            holder.name.setText(category.getCategoryName());
            // Cached in memory and on file, with loading_bg as the fallback.
            aq.id(holder.icon).image(category.getCategoryIcon(), true, true, 0, R.drawable.loading_bg);
            // Set on every bind because holders are recycled; the listener must capture this
            // position's category, not a previous one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FilteredEntertainersActivity.class);
                    intent.putExtra("category", category.getCategoryName());
                    // Country and state come from the session snapshot, so either is null if it
                    // was never saved.
                    intent.putExtra("country", session.get("user_country"));
                    intent.putExtra("state", session.get("user_state"));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count equals the list size, so an empty answer gives an empty grid.
            return categories.size();
        }
    }
}
