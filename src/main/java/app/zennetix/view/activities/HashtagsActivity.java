/*
 * Shows a hashtag's header (name, post count, thumbnail) and a three-column staggered grid of its
 * posts, loaded once from the backend when the screen is created. onCreate sets up the toolbar and
 * grid, then reads the hashtag from the launching intent and passes it to getHashtagData.
 * getHashtagData shows a progress dialog, sends a GET that carries the token and account type from
 * the stored login, fills the header and hands the converted post list to the inner adapter. The
 * adapter draws each post by its type, and a tap opens the viewer screen for that type, passing
 * the post and owner ids.
 */
package app.zennetix.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.zennetix.R;
import app.zennetix.model.HashtagModel;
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

public class HashtagsActivity extends AppCompatActivity {
    private SimpleDraweeView profileImageCircle;
    private TextView hashtagName, hashtagCount;
    private RecyclerView recyclerViewPosts;
    /**
     * Starts empty and is replaced wholesale by the converted upload list when the reply arrives;
     * the adapter is built on that same list.
     */
    private List<HashtagModel> imageArrayList = new ArrayList<>();
    private AQuery aq;
    private PrefUtils prefUtils;
    private HashMap<String, String> session;
    /**
     * Shown when the request starts and hidden in the response callback, so it stays up for the
     * whole round trip.
     */
    private Viewdialog viewdialog;
    private HashtagPostsAdapter hashtagPostsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtags);
        aq = new AQuery(HashtagsActivity.this);
        viewdialog = new Viewdialog(this);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.title_text);
        title.setText("Hashtags");
        // setSupportActionBar must run first, or getSupportActionBar would return no bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_IN keeps the arrow's shape and alpha and replaces its colour with gold.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        prefUtils = new PrefUtils(this);
        session = prefUtils.getLoginData();
        profileImageCircle = findViewById(R.id.circleProfileImageView);
        hashtagName = findViewById(R.id.hashtag_name);
        hashtagCount = findViewById(R.id.hashtag_count);
        recyclerViewPosts = findViewById(R.id.rv_posts);
        recyclerViewPosts.setNestedScrollingEnabled(false);
        // Three spans stacked vertically; smooth scrolling is overridden below to use a slower
        // scroller.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(HashtagsActivity.this) {
                    private static final float SPEED = 300f;
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, scaled by screen density so the physical speed
                        // is the same on every screen: at 420 dpi, 300/420 ≈ 0.71 ms per pixel, so
                        // 1000 px take about 714 ms, twelve times slower than the library default
                        // of 25.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerViewPosts.setLayoutManager(gridLayoutManager);
        // hit hashtag api ...
        String hashTag = getIntent().getStringExtra("hashtag");
        // The whole screen's content comes from this single call; nothing reloads it later.
        getHashtagData(hashTag);
    }

    private void getHashtagData(String hashTag) {
        viewdialog.showDialog();
        // Read before the request is built, so the bearer header uses the token stored at login.
        String token = session.get("token");
        // The path carries the hashtag, encoded as one path segment, and then the account type from
        // the stored login. The token goes in the Authorization header below.
        String url = "https://app.backend.example/api/v1/post/get-post-by-hashtag/"+Uri.encode(hashTag)+"/"+session.get("account_type");
        // Null params make this a GET. The headers are chained onto the callback object before it
        // is passed to ajax, so they travel with this request.
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json means the request failed or the body did not parse as JSON; status
                // then carries the reason shown in the toast.
                if (json != null) {
                    try {
                        // A missing error, data or hashtag_basic key throws JSONException, which
                        // is only printed; the header and grid then stay empty.
                        if (!json.getBoolean("error")) {
                           JSONObject data = json.getJSONObject("data");
                           JSONObject basicDetail = data.getJSONObject("hashtag_basic");
                           hashtagName.setText(basicDetail.getString("hashtag_name"));
                            // The count is shown as text as returned, e.g. "12" becomes "12
                            // posts".
                            hashtagCount.setText(basicDetail.getString("hashtag_count") + " posts");
                            // Auto-play lets an animated thumbnail run without being started.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(basicDetail.getString("hashtag_thumbnail")))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            profileImageCircle.setController(controller);
                            // Replaces the field's list with the converter's output built from the
                            // uploads array.
                            imageArrayList = ConversionHelper.getHashtagsPosts(data.getJSONArray("uploads"));
                            // With no uploads no adapter is set, so the grid stays blank and only
                            // the toast explains why.
                            if(imageArrayList.size()>0) {
                                hashtagPostsAdapter = new HashtagPostsAdapter(imageArrayList, HashtagsActivity.this, session.get("id"));
                                recyclerViewPosts.setAdapter(hashtagPostsAdapter);
                            }else {
                                Toast.makeText(HashtagsActivity.this, "No data found!!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HashtagsActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HashtagsActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Placed after the try/catch so the dialog also closes on the error reply, the
                // failed request and a caught JSONException.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home press still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds a fixed list given at construction; nothing here adds to or changes it later.
     */
    public class HashtagPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<HashtagModel> postsList;
        Context context;
        AQuery aq;
        String userId;

        public HashtagPostsAdapter(List<HashtagModel> postsList, Context context, String userId) {
            this.postsList = postsList;
            this.context = context;
            this.userId = userId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_upload_video, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A new AQuery is built on each bind from the adapter's current context.
            aq = new AQuery(context);
            final HashtagModel profilePostsModel = postsList.get(position);
            final PostHolder postHolder = (PostHolder) holder;
            // The type test ignores case here, so "audio" or "Mp3" also get the audio icon and
            // title.
            if (profilePostsModel.getPostType().equalsIgnoreCase("AUDIO") || profilePostsModel.getPostType().equalsIgnoreCase("MP3")) {
                // clear drops a thumbnail drawn, or still loading, for the holder's last post.
                aq.id(postHolder.postThumbnail).clear();
                postHolder.postThumbnail.setBackgroundResource(R.drawable.ic_icon_for_audio);
                postHolder.title.setVisibility(View.VISIBLE);
                postHolder.title.setText(profilePostsModel.getPostTitle());
            } else {
                // Holders are recycled, so each branch sets the title's visibility and the audio
                // background both ways rather than relying on the inflated default.
                postHolder.title.setVisibility(View.GONE);
                postHolder.postThumbnail.setBackgroundResource(0);
                // Caches the image in memory and on file, loads it at full size (target width 0)
                // and shows loading_bg if it cannot be loaded.
                aq.id(postHolder.postThumbnail).image(profilePostsModel.getPostThumbnail(), true, true, 0, R.drawable.loading_bg);
            }
            // Only video-type posts get the play overlay; each branch sets it, so a recycled
            // holder never keeps a stale icon.
            if (profilePostsModel.getPostType().equalsIgnoreCase("YOUTUBE") || profilePostsModel.getPostType().equalsIgnoreCase("VIDEO")){
                postHolder.play.setVisibility(View.VISIBLE);
            } else {
                postHolder.play.setVisibility(View.GONE);
            }
            /*
             * let them not see delete ....
             * */
            postHolder.delete.setVisibility(View.GONE);
            postHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch matches the exact uppercase strings, unlike the case-ignoring
                    // checks above; any other value, including a lowercase one, makes the tap do
                    // nothing. AUDIO and MP3 open different players and are the only two cases
                    // that also pass mediaType.
                    switch (profilePostsModel.getPostType()) {
                        case "IMAGE":
                            Intent fullImageIntent = new Intent(HashtagsActivity.this, ShowFullImageActivity.class);
                            fullImageIntent.putExtra("postId", profilePostsModel.getPostId());
                            fullImageIntent.putExtra("userId", profilePostsModel.getUserId());
                            startActivity(fullImageIntent);
                            break;
                        case "VIDEO":
                            Intent normalVideoIntent = new Intent(HashtagsActivity.this, ShowNormalVideoActivity.class);
                            normalVideoIntent.putExtra("postId", profilePostsModel.getPostId());
                            normalVideoIntent.putExtra("userId", profilePostsModel.getUserId());
                            startActivity(normalVideoIntent);
                            break;
                        case "AUDIO":
                            Intent soundCloudAudio = new Intent(HashtagsActivity.this, ShowSoundCloudAudioActivity.class);
                            soundCloudAudio.putExtra("postId", profilePostsModel.getPostId());
                            soundCloudAudio.putExtra("userId", profilePostsModel.getUserId());
                            soundCloudAudio.putExtra("mediaType", profilePostsModel.getPostType());
                            startActivity(soundCloudAudio);
                            break;
                        case "YOUTUBE":
                            Intent youTube = new Intent(HashtagsActivity.this, ShowYouTubeVideoActivity.class);
                            youTube.putExtra("postId", profilePostsModel.getPostId());
                            youTube.putExtra("userId", profilePostsModel.getUserId());
                            startActivity(youTube);
                            break;
                        case "MP3":
                            Intent mp3Audio = new Intent(HashtagsActivity.this, ShowAudioActivity.class);
                            mp3Audio.putExtra("postId", profilePostsModel.getPostId());
                            mp3Audio.putExtra("userId", profilePostsModel.getUserId());
                            mp3Audio.putExtra("mediaType", profilePostsModel.getPostType());
                            startActivity(mp3Audio);
                            break;
                        default:
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default single view type, so every holder comes from onCreateViewHolder
            // as a PostHolder and the cast in onBindViewHolder holds.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return postsList.size();
        }

        class PostHolder extends RecyclerView.ViewHolder {
            View layout;
            ImageView postThumbnail, play, delete;
            TextView title;

            public PostHolder(View v) {
                super(v);
                layout = v;
                // Assigns the enclosing adapter's context field, so from the first holder on,
                // binding builds its AQuery from the parent view's context.
                context = v.getContext();
                play = v.findViewById(R.id.play_icon);
                title = v.findViewById(R.id.title);
                delete = v.findViewById(R.id.delete_media);
                postThumbnail = v.findViewById(R.id.media_user_video);
            }
        }
    }
}
