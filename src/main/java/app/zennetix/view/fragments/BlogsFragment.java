/*
 * Fetches one fixed page of blog posts when the tab's view is created and lists them; tapping a
 * row opens BlogDetailActivity with that post's id. The request carries the saved login's bearer
 * token. The list gets its adapter only when a good answer arrives, so it stays empty until then
 * and after any error. The adapter is a non-static inner class because it uses the fragment's
 * AQuery for row images and the fragment's activity to start the detail screen.
 */
package app.zennetix.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.BlogsBean;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.BlogDetailActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The blogs tab: the latest blog posts; a tap opens the whole post. */
public class BlogsFragment extends Fragment {

    /**
     * Shared by the request and by every row's image load in the adapter.
     */
    private AQuery aq;
    /**
     * Loaded each time the view is created; its "token" value authorizes the request.
     */
    private HashMap<String, String> session;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        aq = new AQuery(getActivity());
        session = new PrefUtils(getActivity()).getLoginData();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Issued before the view is returned; the answer lands later on the main thread, and a
        // recreated view sends a fresh request.
        getBlogs();
        return view;
    }

    private void getBlogs() {
        String url = "https://app.mediahub.example/api/v1/blog/get-blogs/0/20";
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // The parser gets the "data" array itself, not the envelope; each good
                            // answer replaces the adapter with a new one.
                            recyclerView.setAdapter(new BlogAdapter(ConversionHelper.getBlogsList(json.getJSONArray("data"))));
                        } else {
                            // The server's own message is shown when it sets the error flag.
                            Toast.makeText(aq.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped "error" or "data" key ends here, leaving the list
                        // empty without a message to the user.
                        e.printStackTrace();
                    }
                } else {
                    // No JSON at all, for example a failed connection: AQuery's status message is
                    // shown instead.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.Holder> {

        /**
         * The list from the parser, held as passed; adapter positions index it directly.
         */
        private final List<BlogsBean> blogs;

        BlogAdapter(List<BlogsBean> blogs) {
            this.blogs = blogs;
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title, author, teaser;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                title = view.findViewById(R.id.title);
                author = view.findViewById(R.id.author);
                teaser = view.findViewById(R.id.description);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final BlogsBean blog = blogs.get(position);
            // Same AQuery image call as the detail screens: memory and file caching, loading_bg as
            // fallback.
            aq.id(holder.image).image(blog.getImage(), true, true, 0, R.drawable.loading_bg);
            holder.title.setText(blog.getTitle());
            // Author and creation date share one line, joined by a middle dot.
            holder.author.setText(blog.getAuthor() + " · " + blog.getCreatedDate());
            holder.teaser.setText(blog.getBody());
            // A new listener on each bind, since holders are recycled and a reused row must open
            // the post now at its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                    // The id, an int on the model, is put as a String extra.
                    intent.putExtra("id", String.valueOf(blog.getBlogId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return blogs.size();
        }
    }
}
