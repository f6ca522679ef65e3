/*
 * Loads one post by id and shows it as an embedded YouTube player with its text fields. onCreate
 * wires the back button, the uploader links and the comment entry, then getPostData fetches the
 * post with an authorized GET. The first element of the reply's "data" array goes to showPost.
 * showPost pulls the video id from "post_url" with YOUTUBE_ID, loads the embed address in the
 * WebView, then fills the title, description, uploader, date, comment count and picture.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A YouTube post, chosen by the "postId" and "userId" extras: the video plays in YouTube's embed
 * page, with its title, description, uploader and a way to the comments.
 */
public class ShowYouTubeVideoActivity extends AppCompatActivity {

    // The same id pattern UpdateLinkActivity uses when the link is posted.
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");

    private AQuery aq;
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private WebView videoView;
    private TextView title, description, uploaderName, date, commentCount;
    private SimpleDraweeView uploaderPic;
    private String postId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);

        videoView = findViewById(R.id.youtube_view);
        // JavaScript is turned on because the YouTube embed page runs its player in script.
        videoView.getSettings().setJavaScriptEnabled(true);
        title = findViewById(R.id.media_name);
        description = findViewById(R.id.media_desc);
        uploaderName = findViewById(R.id.uploader_name);
        uploaderPic = findViewById(R.id.user_uploader_pic);
        date = findViewById(R.id.date);
        commentCount = findViewById(R.id.comment_count);

        postId = getIntent().getStringExtra("postId");
        userId = getIntent().getStringExtra("userId");

        // One listener serves both the picture and the name, so both open the same uploader
        // profile by the userId extra.
        View.OnClickListener openUploader = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowYouTubeVideoActivity.this, UserProfileActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        };
        uploaderPic.setOnClickListener(openUploader);
        uploaderName.setOnClickListener(openUploader);

        // The comment screen gets the same postId and userId this screen was opened with.
        findViewById(R.id.layoutComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowYouTubeVideoActivity.this, CommentActivity.class);
                intent.putExtra("postId", postId);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        getPostData();
    }

    /**
     * The dialog closes after the try, so it closes on success, error reply, failure and a caught
     * JSONException alike.
     */
    private void getPostData() {
        viewdialog.showDialog();
        String url = "https://app.streamhub.example/api/v1/post/get-post-by-id/" + postId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // Only the first post in "data" is used; an empty array throws
                            // JSONException, which is caught, and the fields stay unset.
                            showPost(json.getJSONArray("data").getJSONObject(0));
                        } else {
                            Toast.makeText(ShowYouTubeVideoActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    private void showPost(JSONObject post) throws JSONException {
        Matcher matcher = YOUTUBE_ID.matcher(post.getString("post_url"));
        if (matcher.find()) {
            videoView.loadUrl("https://www.youtube.com/embed/" + matcher.group());
        }
        title.setText(post.getString("post_title"));
        description.setText(post.getString("post_description"));
        uploaderName.setText(post.getString("user_name"));
        date.setText(post.getString("post_date"));
        String comments = post.getString("post_comment_count");
        // The count is compared as a string: "0" gives "Comment", "1" gives "1 Comment", and "12"
        // gives "12 Comments".
        commentCount.setText(comments.equals("0") ? "Comment" : comments.equals("1") ? "1 Comment" : comments + " Comments");
        // An empty picture address shows the bundled head drawable; any other address goes through
        // a Fresco controller built for that URI.
        if (post.getString("user_profile_pic").equalsIgnoreCase("")) {
            uploaderPic.setActualImageResource(R.drawable.head);
        } else {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(post.getString("user_profile_pic")))
                    .build();
            uploaderPic.setController(controller);
        }
    }
}
