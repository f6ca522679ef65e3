/*
 * Fetches one blog post by the id passed in the intent and fills the screen with it. onCreate
 * reads the saved session for its token. getBlog then shows the loader and sends an authorized
 * GET. Its callback either fills the image and texts or shows the server's message, then hides the
 * loader.
 */
package app.zennetix.view.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** One blog post, chosen by the "id" extra: its picture, title, author and text. */
public class BlogDetailActivity extends AppCompatActivity {

    private AQuery aq;
    private HashMap<String, String> session;
    private Viewdialog viewdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);
        // A missing "id" extra gives null, which string concatenation puts into the URL as the
        // text "null".
        getBlog(getIntent().getStringExtra("id"));
    }

    private void getBlog(String id) {
        viewdialog.showDialog();
        String url = "https://app.mediahub.example/api/v1/blog/get-blog-by-id/" + id;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // The server marks success with "error" false, and "data" then holds the
                        // post fields.
                        if (!json.getBoolean("error")) {
                            JSONObject blog = json.getJSONObject("data");
                            // Cached in memory and on file, with no target width and loading_bg as
                            // the fallback image.
                            aq.id(R.id.image).image(blog.getString("image"), true, true, 0, R.drawable.loading_bg);
                            ((TextView) findViewById(R.id.title)).setText(blog.getString("title"));
                            ((TextView) findViewById(R.id.author)).setText(blog.getString("author") + " · " + blog.getString("created_at"));
                            ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(blog.getString("body")));
                        } else {
                            Toast.makeText(BlogDetailActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body means the request or its parsing failed, and the status message
                    // says why.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Reached on every path, including after a JSONException, so the loader does not
                // stay up once the callback runs.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }
}
