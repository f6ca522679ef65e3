/*
 * Shows one post full screen: its picture, uploader, description, like and comment counts. The
 * viewer can like the post, comment on it, and open the uploader's profile, a mentioned user, a
 * hashtag or a link. The owner can edit the description, and other viewers can reshare, share or
 * report the post. onCreate reads the post and user ids from the intent, shows any imageUrl extra
 * at once, and starts getPostData, whose response fills the fields (mediaUrl, mediaDescription,
 * likeCount, galleryList, links) that later clicks and dialogs read. Every server call goes
 * through the single AQuery instance with the login token as a bearer header. The edit dialog's
 * text watcher and getUsernameSuggestions share textBeforeChange and cursorBeforeChange to splice
 * a picked @mention into the text.
 */
package app.zennetix.view.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.LikedByModel;
import app.zennetix.model.TimeLineModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.adapters.LikedByAdapter;

import com.ablanco.zoomy.Zoomy;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the post's state between the load and the clicks. Fields filled from the response stay
 * null, zero or false until getPostData's callback runs, so a handler that fires earlier sees
 * those defaults.
 */
public class ShowFullImageActivity extends AppCompatActivity {
    /**
     * The full-size picture. Zoomy adds a zoom gesture to it, and a plain tap opens the owner's
     * gallery.
     */
    private SimpleDraweeView imageViewShow;
    /**
     * Only one of more and edit is visible: onCreate shows edit to the post's owner and more to
     * everyone else.
     */
    private ImageView likeIcon, more, edit, verifiedIcon;
    /**
     * postId comes from the intent and keys every request here. likeCount is the server's count as
     * text and may carry a K or M suffix. postUserId is the owner id from the response and goes
     * into the share link.
     */
    private String postId, userId, likeCount, postUserId;
    /**
     * Login data read once in onCreate. Its token signs each request, and its id decides whether
     * the viewer owns the post.
     */
    private HashMap<String, String> session;
    private PrefUtils prefUtils;
    /**
     * Progress dialog that is shown before most requests and hidden again in their callbacks.
     */
    private Viewdialog viewdialog;
    private AQuery aq;
    private TextView uploader_name_text, tvDescription, showLikes, showDate, commentCount;
    private LinearLayout commentLayout;
    private SimpleDraweeView uploader_img;
    private RelativeLayout uploaderLayout;
    /**
     * Both come from the post response. isFollowing is passed on to the comment screen, so a tap
     * before the first load has finished passes false.
     */
    private boolean isLiked, isFollowing;
    /**
     * Filled by getPostData. mediaName and postType go into the share text, and mediaDescription
     * seeds the edit field and is updated after a successful edit.
     */
    private String mediaUrl, mediaName, mediaDescription, postType;
    /**
     * Rebuilt from each suggestion response and handed to a fresh dropdown adapter.
     */
    private List<String> usernameList;
    // The text and cursor of the mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    private String textBeforeChange;
    private int cursorBeforeChange;
    private int like_status;

    /**
     * Replaced by each likers response, then wrapped in a new adapter for the bottom sheet.
     */
    private List<LikedByModel> likesList = new ArrayList<>();
    /**
     * The three link rules built by the latest post load. It is null until then, which is why the
     * edit success path checks it before applying the rules to new text.
     */
    private List<Link> links;

    /**
     * Binds the views, reads the intent, starts the post load and sets every click listener. The
     * load is asynchronous, so any listener here can run before the post fields are set.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full);

        // The back arrow in the layout behaves like the system back key.
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        prefUtils = new PrefUtils(this);
        // The same map is reused for the token and user id by every request in this screen.
        session = prefUtils.getLoginData();

        aq = new AQuery(this);
        viewdialog = new Viewdialog(this);

        imageViewShow = findViewById(R.id.image_full_view);
        uploader_name_text = findViewById(R.id.uploader_name);
        verifiedIcon = findViewById(R.id.icon_verified);
        uploader_img = findViewById(R.id.user_uploader_pic);
        tvDescription = findViewById(R.id.image_desc);
        commentLayout = findViewById(R.id.layoutComment);
        likeIcon = findViewById(R.id.likeunlike);
        showLikes = findViewById(R.id.count_likes);
        showDate = findViewById(R.id.date);
        commentCount = findViewById(R.id.comment_count);
        // Registers Zoomy's zoom handling on the main picture view.
        Zoomy.Builder builder = new Zoomy.Builder(this).target(imageViewShow);
        builder.register();

        more = findViewById(R.id.more);
        edit = findViewById(R.id.edit);
        uploaderLayout = findViewById(R.id.user_uploader_rl);

        // The caller supplies postId and, optionally, userId. userId is compared with the session
        // id below and is forwarded to the profile and comment screens.
        Intent mIntent = getIntent();
        postId = mIntent.getStringExtra("postId");
        if (mIntent.hasExtra("userId")) {
            userId = mIntent.getStringExtra("userId");
        }
        // When the caller already knows the image URL, the picture starts loading right away
        // instead of waiting for the post response. getPostData checks the same extra and then
        // skips its own image load.
        if (mIntent.hasExtra("imageUrl")) {
            // Progressive rendering lets a JPEG appear in passes while it downloads, and local
            // thumbnail previews allow a thumbnail to be shown first for local sources.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(
                    mIntent.getStringExtra("imageUrl"))).setLocalThumbnailPreviewsEnabled(true).setProgressiveRenderingEnabled(true).build();

            // setOldController hands the view's current controller to Fresco so it can be reused,
            // and auto-play starts animated images such as GIFs as soon as they load.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)//GIF
                    .setOldController(imageViewShow.getController())
                    .build();
            imageViewShow.setController(controller);
        }

        // false keeps the progress dialog hidden during this first load; the callback then fills
        // the labels and the gallery.
        getPostData(postId, false);

        // Opens the owner's image gallery on this picture.
        imageViewShow.setOnClickListener(view -> {
            // The start position is the last gallery entry whose thumbnail equals mediaUrl, or 0
            // when none matches or mediaUrl is still null. For thumbnails [a, b, a] and mediaUrl
            // a, the loop ends with 2, because it does not stop at the first match.
            int position = 0;
            for (int i = 0; i < galleryList.size(); i++) {
                if (mediaUrl != null && mediaUrl.equals(galleryList.get(i).getPostThumbnail())) {
                    position = i;
                }
            }
            // Nothing opens until the post load has filled galleryList, or when the response had
            // an empty gallery.
            if (!galleryList.isEmpty()) {
                Intent gallery = new Intent(ShowFullImageActivity.this, ImageGalleryActivity.class);
                // The gallery screen gets the whole list as a Serializable extra, together with
                // the chosen start index.
                gallery.putExtra("galleryList", (Serializable) galleryList);
                gallery.putExtra("position", position);
                startActivity(gallery);
            }
        });

        // Owner check: the intent's userId is compared with the logged-in id, ignoring case. A
        // match shows edit; anything else shows more.
        if (userId.equalsIgnoreCase(session.get("id"))) {
            more.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        }

        // mediaUrl is filled only by the post response. Before that the more menu gets an empty Uri,
        // which is never in the cache, so Share to shares nothing.
        more.setOnClickListener(v -> showReportDialog(Uri.parse(mediaUrl == null ? "" : mediaUrl)));

        edit.setOnClickListener(v -> showEditDialog());

        // Each tap sends one toggle request. The callback sets the icon and then reloads the post,
        // so the counts catch up.
        likeIcon.setOnClickListener(view -> {
            likePost();
        });

        // The comment screen gets the post id, the uploader's userId from the intent, and the
        // follow state of the latest load.
        commentLayout.setOnClickListener(view -> {
            Intent intent = new Intent(ShowFullImageActivity.this, CommentActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("userId", userId);
            intent.putExtra("isFollowing", isFollowing);
            startActivity(intent);
        });

        // Opens the uploader's profile using the intent's userId, not the user_id field of the
        // response.
        uploaderLayout.setOnClickListener(v -> {
            Intent intent = new Intent(ShowFullImageActivity.this, UserProfileActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        });

        // Tapping the like count fetches the likers. The bottom sheet opens only after the
        // response, and only when the count is not "0".
        showLikes.setOnClickListener(v -> {
            // The progress dialog is hidden at the end of the callback on every path, including a
            // missing body and a JSON error.
            viewdialog.showDialog();
            BottomSheetDialog dialog = new BottomSheetDialog(ShowFullImageActivity.this);
            dialog.setContentView(LayoutInflater.from(ShowFullImageActivity.this).inflate(R.layout.dialog_liked_show, null));

            RecyclerView likedList = dialog.findViewById(R.id.show_likes_count_recycler);
            assert likedList != null;
            // A linear layout manager and a fixed size are set before any adapter, so the list is
            // ready when the callback attaches one.
            likedList.setLayoutManager(new LinearLayoutManager(ShowFullImageActivity.this));
            likedList.setHasFixedSize(true);

            TextView showLike = dialog.findViewById(R.id.show_likes_count);
            ImageView dismiss = dialog.findViewById(R.id.like_close_dialog);

            String token = session.get("token");

            String url = "https://app.example/api/v1/post/get-post-likes/" + postId + "/" + 0 + "/" + 500;

            // AQuery runs the request off the main thread and delivers the callback on it, so the
            // callback can touch the sheet and its views directly.
            aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            if (!json.getBoolean("error")) {
                                // The count is compared as text. "0" gives a toast and no sheet,
                                // "1" gives "1 Hit", and any other value, such as "12", gives "12
                                // Hits".
                                if (json.getString("post_like_count").equalsIgnoreCase("0")) {
                                    Toast.makeText(ShowFullImageActivity.this, "No likes yet!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.show();
                                    if (json.getString("post_like_count").equalsIgnoreCase("1")) {
                                        showLike.setText(json.getString("post_like_count") + " Hit");
                                    } else {
                                        showLike.setText(json.getString("post_like_count") + " Hits");
                                    }
                                    // ConversionHelper turns the same response into the likers
                                    // list, and a new adapter is attached each time the sheet
                                    // opens.
                                    likesList = ConversionHelper.getLikersList(json);
                                    LikedByAdapter likeAdapter = new LikedByAdapter(ShowFullImageActivity.this, likesList);
                                    likedList.setAdapter(likeAdapter);
                                    likeAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ShowFullImageActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    viewdialog.hideDialog();
                }
            }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

            // The close icon is wired straight away, while the request may still be running; only
            // the callback shows the sheet.
            dismiss.setOnClickListener(v1 -> dialog.dismiss());
        });

    }


    private void openProfileFromUsername(String userName) {
        viewdialog.showDialog();
        String token = session.get("token");

        JSONObject js = new JSONObject();
        try {
            js.put("user_name", userName.replace("@", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body has only user_name. A reply without error opens the profile for the returned
        // user_id; otherwise the server's message is toasted.
        aq.post("https://app.example/api/v1/user/get-user-id", js, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            Intent intent = new Intent(ShowFullImageActivity.this, UserProfileActivity.class);
                            intent.putExtra("userId", json.getString("user_id"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hidden after the try block, so a JSON error in the body also clears the
                    // progress dialog.
                    viewdialog.hideDialog();
                } else {
                    // With no JSON body, HTTP 400 is shown as a missing user, and any other
                    // failure shows AQuery's status message.
                    if (status.getCode() == 400) {
                        Toast.makeText(ShowFullImageActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + token));
    }

    /**
     * The owner's gallery from the latest post load. Each successful load clears and refills it,
     * and the image tap reads it.
     */
    private List<TimeLineModel> galleryList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private void getPostData(String postId, boolean isProgress) {
        if (isProgress)
            viewdialog.showDialog();

        String token = session.get("token");
        String url = "https://app.example/api/v1/post/get-post-by-id/" + postId;

        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // If data or gallery is missing, getJSONArray throws before
                            // galleryList is cleared, and the catch leaves everything as it was.
                            JSONArray dataArray = json.getJSONArray("data");
                            JSONArray galleryArray = json.getJSONArray("gallery");
                            galleryList.clear();
                            // Each entry is added to the list. An entry without post_thumbnail
                            // still gets a model, but with no thumbnail or index set.
                            for (int i = 0; i < galleryArray.length(); i++) {
                                TimeLineModel galleryModel = new TimeLineModel();
                                JSONObject galleryObj = galleryArray.getJSONObject(i);
                                if (galleryObj.has("post_thumbnail")) {
                                    galleryModel.setPostThumbnail(galleryObj.getString("post_thumbnail"));
                                    galleryModel.setIndex(galleryObj.getInt("index"));
                                }
                                galleryList.add(galleryModel);
                            }

                            // Only the first element of data is read. An empty array throws here,
                            // after the gallery has been refilled, so the other fields keep their
                            // old values.
                            JSONObject mediaObject = dataArray.getJSONObject(0);
                            mediaUrl = mediaObject.getString("post_url");
                            mediaName = mediaObject.getString("post_title");
                            mediaDescription = mediaObject.getString("post_description");
                            likeCount = mediaObject.getString("post_like_count");
                            postUserId = mediaObject.getString("user_id");
                            postType = mediaObject.getString("post_type");
                            isFollowing = mediaObject.getBoolean("is_following");
                            // The comment label is chosen from the count as text: "0" shows just
                            // "Comment", "1" shows "1 Comment", and "7" shows "7 Comments".
                            if (mediaObject.getString("post_comment_count").equalsIgnoreCase("0")) {
                                commentCount.setText("Comment");
                            } else if (mediaObject.getString("post_comment_count").equalsIgnoreCase("1")) {
                                commentCount.setText(mediaObject.getString("post_comment_count") + " Comment");
                            } else {
                                commentCount.setText(mediaObject.getString("post_comment_count") + " Comments");
                            }

                            // The picture is loaded from post_url only when the intent gave no
                            // imageUrl. When it did, the image started in onCreate is left in
                            // place.
                            if (!getIntent().hasExtra("imageUrl")) {
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(
                                        mediaUrl)).setLocalThumbnailPreviewsEnabled(true).setProgressiveRenderingEnabled(true).build();

                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(request)
                                        .setAutoPlayAnimations(true)//GIF
                                        .setOldController(imageViewShow.getController())
                                        .build();
                                imageViewShow.setController(controller);
                            }

                            // An empty profile picture URL falls back to the bundled head drawable
                            // instead of a network request.
                            if (mediaObject.getString("user_profile_pic").equalsIgnoreCase("")) {
                                uploader_img.setActualImageResource(R.drawable.head);
                            } else {
                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(Uri.parse(mediaObject.getString("user_profile_pic")))
                                        .setAutoPlayAnimations(true)
                                        .build();
                                uploader_img.setController(controller);
                            }
                            showDate.setText(mediaObject.getString("post_date"));
                            uploader_name_text.setText(mediaObject.getString("user_name"));
                            // The verified tick is shown or hidden on every load, so a reload also
                            // clears a tick that was shown earlier.
                            if (mediaObject.getBoolean("is_verified_tick")) {
                                verifiedIcon.setVisibility(View.VISIBLE);
                            } else {
                                verifiedIcon.setVisibility(View.GONE);
                            }

                            // An empty description hides the text view. Otherwise the text is set
                            // here, before LinkBuilder runs on it below.
                            if (mediaDescription.equalsIgnoreCase("")) {
                                tvDescription.setVisibility(View.GONE);
                            } else {
                                tvDescription.setVisibility(View.VISIBLE);
                                tvDescription.setText(mediaDescription);
                            }

                            // The like icon follows is_liked: gold when liked and white otherwise.
                            // This overrides the icon likePost set just before the reload.
                            isLiked = mediaObject.getBoolean("is_liked");
                            if (isLiked) {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            } else {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            }

                            // A count with K or M is shown unchanged with "Hits". Other counts are
                            // parsed as integers: "5" gives "5 Hits", "1" gives "1 Hit", and "0"
                            // gives just "Hit".
                            if (likeCount.contains("K") || likeCount.contains("M")) {
                                showLikes.setText(likeCount + " Hits");
                            } else {
                                if (Integer.parseInt(likeCount) > 1) {
                                    showLikes.setText(likeCount + " Hits");
                                } else if (Integer.parseInt(likeCount) == 1) {
                                    showLikes.setText(likeCount + " Hit");
                                } else {
                                    showLikes.setText("Hit");
                                }
                            }

                            // "@" followed by 1 to 30 word characters (letters, digits,
                            // underscore) becomes a mention link that resolves the name through
                            // openProfileFromUsername.
                            Link linkUsername = new Link(Pattern.compile("@\\w{1,30}"));
                            linkUsername.setUnderlined(false);
                            linkUsername.setTextColor(Color.parseColor("#F2B618"));
                            linkUsername.setHighlightAlpha(.4f);
                            linkUsername.setOnClickListener(clickedText -> {
                                openProfileFromUsername(clickedText);
                            });

                            // Hashtags use the same 1-to-30 word-character rule. The tapped tag is
                            // sent to the hashtag screen with every "#" removed.
                            Link linkHashtag = new Link(Pattern.compile("#\\w{1,30}"));
                            linkHashtag.setUnderlined(false);
                            linkHashtag.setTextColor(Color.parseColor("#F2B618"));
                            linkHashtag.setHighlightAlpha(.4f);
                            linkHashtag.setOnClickListener(clickedText -> {
                                Intent intent = new Intent(ShowFullImageActivity.this, HashtagsActivity.class);
                                intent.putExtra("hashtag", clickedText.replace("#", ""));
                                startActivity(intent);
                            });

                            Link linkUrl = new Link(Patterns.WEB_URL);
                            linkUrl.setUnderlined(true);
                            linkUrl.setTextColor(Color.parseColor("#c4c4c4"));
                            linkUrl.setHighlightAlpha(.4f);
                            linkUrl.setOnClickListener(clickedText -> {
                                Uri webpage = Uri.parse(clickedText);

                                if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                                    webpage = Uri.parse("http://" + clickedText);

                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                startActivity(intent);
                            });

                            // Stored in links so that a successful edit can apply the same rules
                            // to the new description without a reload.
                            links = new ArrayList<>();
                            links.add(linkUsername);
                            links.add(linkHashtag);
                            links.add(linkUrl);

                            // LinkBuilder works on the text the view holds now, so it must run
                            // after the description has been set.
                            LinkBuilder.on(tvDescription)
                                    .addLinks(links)
                                    .build();

                        } else {
                            Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no JSON body, AQuery's status message is shown instead.
                    Toast.makeText(ShowFullImageActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Hidden only when it was shown, matching the check at the start.
                if (isProgress)
                    viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Opens the menu for a post the viewer does not own: reshare, share to other apps, report, or
     * cancel. uri is the picture's URL and is looked up in Fresco's disk cache when sharing.
     */
    private void showReportDialog(Uri uri) {
        Dialog dialog = new Dialog(ShowFullImageActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_more);
        dialog.setCancelable(true);

        TextView reshare = dialog.findViewById(R.id.reshare);
        TextView share_to = dialog.findViewById(R.id.share_to);
        TextView report = dialog.findViewById(R.id.report);
        TextView cancel = dialog.findViewById(R.id.cancel);

        // Reshare first asks for confirmation in a second dialog built from a shared confirm
        // layout.
        reshare.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShowFullImageActivity.this, R.style.CustomAlertDialog);
            View view = LayoutInflater.from(ShowFullImageActivity.this).inflate(R.layout.dialog_confirm, null);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            TextView title = view.findViewById(R.id.title);
            TextView txt = view.findViewById(R.id.txt);
            TextView close = view.findViewById(R.id.close);
            TextView yes = view.findViewById(R.id.yes);
            txt.setText("Do you want to share this post on your network?");
            title.setText("Share");
            yes.setText("Yes");
            close.setText("No");

            // Yes sends the reshare and closes both dialogs at once, without waiting. The callback
            // only toasts the server's message, which is the same on both the success and error
            // branches.
            yes.setOnClickListener(v1 -> {
                String token = prefUtils.getLoginData().get("token");
                JSONObject js = new JSONObject();
                try {
                    js.put("post_id", postId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                aq.post("https://app.example/api/v1/post/reshare-post", js, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            try {
                                if (!json.getBoolean("error")) {
                                    Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                alertDialog.dismiss();
                dialog.dismiss();
            });
            // No closes only the confirmation, leaving the menu open.
            close.setOnClickListener(v2 -> {
                alertDialog.dismiss();
            });
            alertDialog.show();
        });

        share_to.setOnClickListener(v -> {
                    // Sharing works only when the picture is already in Fresco's main disk cache.
                    // The key is built from the same request URI, and a miss just closes the menu.
                    ImageRequest imageRequest = ImageRequest.fromUri(uri);

                    CacheKey cacheKey =
                            DefaultCacheKeyFactory.getInstance()
                                    .getEncodedCacheKey(imageRequest, ShowFullImageActivity.this);

                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        File file = ((FileBinaryResource) resource).getFile();
                        // The cached encoded file is decoded to a bitmap so that it can be
                        // inserted into the media store below.
                        Bitmap localBitmap = BitmapFactory.decodeFile(file.getPath());
                        // The decoded bitmap is inserted into the device's image collection, so
                        // the share target gets a content URI rather than a private cache path.
                        // A failed insert (no storage permission, say) returns null; that is
                        // toasted and nothing is shared.
                        String insertedImage = MediaStore.Images.Media.insertImage(
                                getContentResolver(), localBitmap, "Zennetix", null);
                        if (insertedImage == null) {
                            Toast.makeText(ShowFullImageActivity.this, "Error : the image could not be saved for sharing", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            return;
                        }
                        Uri bitmapUri = Uri.parse(insertedImage);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                        // The share text starts with the post title when there is one. Both forms
                        // end with a web link built from postId, postType and postUserId joined by
                        // underscores.
                        if (mediaName.equalsIgnoreCase(""))
                            share.putExtra(Intent.EXTRA_TEXT, "Shared via ZenneTix- First Ever Social Entertainment Networking" +
                                    " Platform" + "\n" + "https://web.example/share/" + postId + "_" + postType + "_" + postUserId);
                        else
                            share.putExtra(Intent.EXTRA_TEXT, mediaName + "\n" + "Shared via ZenneTix- First Ever Social Entertainment Networking" +
                                    " Platform" + "\n" + "https://web.example/share/" + postId + "_" + postType + "_" + postUserId);
                        // createChooser shows the app picker on every share instead of reusing a
                        // default target.
                        startActivity(Intent.createChooser(share, "Share via!"));
                    }
                    dialog.dismiss();
                }
        );

        // Report opens a separate form and closes this menu.
        report.setOnClickListener(v -> {
            showReportForm();
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    private void showEditDialog() {
        Dialog dialog = new Dialog(ShowFullImageActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_edit_post);
        dialog.setCancelable(true);

        AutoCompleteTextView et_desc = dialog.findViewById(R.id.et_desc);

        TextView update = dialog.findViewById(R.id.update);
        TextView close = dialog.findViewById(R.id.cancel);

        // The field starts from the description of the latest load or the latest successful edit.
        et_desc.setText(mediaDescription);

        // For suggestions, a mention is "@" followed by letters, digits, "-" or ".". An underscore
        // ends the match here, although the display link rule accepts it. In "hi @an.na x" the
        // match is "@an.na".
        final Pattern pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including the one a suggestion pick makes, and
                // getSelectionStart still gives the caret in the old text.
                textBeforeChange = s.toString();
                cursorBeforeChange = et_desc.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                Matcher matcher = pattern.matcher(text);
                // Find the mention the cursor is in
                int cursorPos = et_desc.getSelectionStart();
                // The loop stops at the first mention that contains the caret, so at most one
                // suggestion request is sent per text change. A caret just before the "@" is not
                // in the mention.
                while (matcher.find()) {
                    // With "hi @ann" and the caret at the end (7), the match spans 3 to 7. Since 7
                    // lies in that range, "ann" is sent as the search text.
                    if (cursorPos > matcher.start() && cursorPos <= matcher.end()) {
                        getUsernameSuggestions(et_desc, text.substring(matcher.start() + 1, matcher.end()));
                        break;
                    }
                }
            }
        });

        close.setOnClickListener(v2 -> {
            dialog.dismiss();
        });

        // The request carries the post id, the account type from the session, an empty title and
        // the field's text. The edit dialog closes right away, and the progress dialog stays until
        // the callback.
        update.setOnClickListener(v -> {

            viewdialog.showDialog();
            String token = session.get("token");
            String account_type = session.get("account_type");
            JSONObject js = new JSONObject();
            try {
                js.put("post_id", postId);
                js.put("account_type", account_type);
                js.put("title", "");
                js.put("description", et_desc.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            aq.post("https://app.example/api/v1/post/edit-post", js, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            if (!json.getBoolean("error")) {
                                Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                // On success the on-screen description, and the text the next edit
                                // starts from, are updated from the field without a refetch; empty
                                // text hides it, and other text gets the links of the last load.
                                mediaDescription = et_desc.getText().toString();
                                if (et_desc.getText().toString().equalsIgnoreCase("")) {
                                    tvDescription.setVisibility(View.GONE);
                                } else {
                                    tvDescription.setText(et_desc.getText().toString());
                                    tvDescription.setVisibility(View.VISIBLE);
                                    if (links != null)
                                        LinkBuilder.on(tvDescription).addLinks(links).build();
                                }
                            } else {
                                Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The progress dialog is hidden on every path, including a JSON error.
                    viewdialog.hideDialog();
                }
            }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Collects a free-text issue and sends it with the post id. An empty field only shows a toast
     * and sends nothing. On a successful answer the activity finishes, which returns the viewer to
     * the previous screen.
     */
    private void showReportForm() {
        Dialog dialog = new Dialog(ShowFullImageActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCancelable(true);

        EditText et_issue = dialog.findViewById(R.id.et_issue);

        TextView submit = dialog.findViewById(R.id.submit);
        ImageView close = dialog.findViewById(R.id.cancel);

        close.setOnClickListener(v2 -> {
            dialog.dismiss();
        });

        submit.setOnClickListener(v -> {
            if (et_issue.getText().toString().equalsIgnoreCase(""))
                Toast.makeText(ShowFullImageActivity.this, "Please type your issue.", Toast.LENGTH_SHORT).show();
            else {
                String token = prefUtils.getLoginData().get("token");
                JSONObject js = new JSONObject();
                try {
                    js.put("post_id", postId);
                    js.put("issue", et_issue.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                aq.post("https://app.example/api/v1/post/report-post-issue", js, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            try {
                                if (!json.getBoolean("error")) {
                                    Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    // The keyboard is hidden through the tapped submit view on
                                    // both the success and error answers.
                                    prefUtils.hideKeyBoard(v);
                                    finish();
                                } else {
                                    Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    prefUtils.hideKeyBoard(v);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The form stays open while the request runs and closes after any
                        // response, with or without a body.
                        dialog.dismiss();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
            }
        });

        dialog.show();

    }

    /**
     * Sends a like toggle for postId. The body has only the post id, so the same call serves both
     * like and unlike. The icon is first set from the body's status field; getPostData(false) then
     * reloads the post, which resets the icon from is_liked and refreshes the counts.
     */
    private void likePost() {
        viewdialog.showDialog();
        String token = session.get("token");
        JSONObject js = new JSONObject();
        try {
            js.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.example/api/v1/post/like-unlike-post", js, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // status is read from the JSON body, not the HTTP code. A body without it
                        // throws into the catch, and the reload is skipped.
                        if (json.getInt("status") == 200) {
                            likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                        } else {
                            likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                        }
                        getPostData(postId, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Hidden on every path, including a missing body and a JSON error.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    @SuppressLint("SetTextI18n")
    private void getUsernameSuggestions(@NonNull AutoCompleteTextView et_desc, String searchText) {
        String token = session.get("token");
        JSONObject js = new JSONObject();
        try {
            js.put("search_text", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.example/api/v1/search/search-by-username", js, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            try {
                                // A fresh list per response, so names from an earlier search are
                                // not mixed in.
                                usernameList = new ArrayList<>();
                                JSONArray userArray = json.getJSONArray("data");
                                String username;
                                for (int i = 0; i < userArray.length(); i++) {
                                    JSONObject userObj = userArray.getJSONObject(i);
                                    username = userObj.getString("username");
                                    usernameList.add(username);
                                }
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ShowFullImageActivity.this, R.layout.mention_layout, usernameList);
                                // The threshold of 3 sets how many characters the widget's own
                                // filtering needs, and showDropDown opens the list at once with
                                // these results.
                                et_desc.setThreshold(3);
                                et_desc.setAdapter(arrayAdapter);
                                et_desc.showDropDown();
                                et_desc.setOnItemClickListener((adapterView, view, position, id) -> {
                                    String selectedItem = (String) adapterView.getItemAtPosition(position);
                                    // The split runs on the text as it was just before the pick
                                    // replaced it, up to the end of the mention under the caret;
                                    // the rest is put back after the chosen username. With "a @b
                                    // @c d" and the caret after "c" it gives three parts, and the
                                    // last part (the partial name) is replaced by the chosen
                                    // username.
                                    String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                    // head is the old text up to the end of the mention under the
                                    // caret. For "hi @an x" with the caret at 6, rest is " x" and
                                    // head is "hi @an". With the caret at 5, between "a" and "n",
                                    // the leading "n" is stripped from rest, so head is again "hi
                                    // @an".
                                    String head = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                    // split keeps a leading empty string but drops trailing ones:
                                    // "@an" gives ["", "an"] and becomes "@" plus the pick, while
                                    // "hi @an" gives ["hi ", "an"] and becomes "hi @" plus the
                                    // pick.
                                    String[] splitUsername = head.split("@");
                                    // Each case joins every part but the last with "@" and puts
                                    // the pick in place of the last part. For parts ["a ", "b ",
                                    // "c"], the text becomes "a @b @" plus the pick.
                                    switch (splitUsername.length) {
                                        case 2:
                                            et_desc.setText(splitUsername[0] + "@" + selectedItem);
                                            break;
                                        case 3:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + selectedItem);
                                            break;
                                        case 4:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + selectedItem);
                                            break;
                                        case 5:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + splitUsername[3] + "@" + selectedItem);
                                            break;
                                        case 6:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + splitUsername[3] + "@" + splitUsername[4] + "@" + selectedItem);
                                            break;
                                        case 7:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + splitUsername[3] + "@" + splitUsername[4] + "@" + splitUsername[5] + "@" + selectedItem);
                                            break;
                                        case 8:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + splitUsername[3] + "@" + splitUsername[4] + "@" + splitUsername[5] + "@" + splitUsername[6] + "@" + selectedItem);
                                            break;
                                        case 9:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + splitUsername[3] + "@" + splitUsername[4] + "@" + splitUsername[5] + "@" + splitUsername[6] + "@" + splitUsername[7] + "@" + selectedItem);
                                            break;
                                        case 10:
                                            et_desc.setText(splitUsername[0] + "@" + splitUsername[1] + "@" + splitUsername[2] + "@" + splitUsername[3] + "@" + splitUsername[4] + "@" + splitUsername[5] + "@" + splitUsername[6] + "@" + splitUsername[7] + "@" + splitUsername[8] + "@" + selectedItem);
                                            break;
                                        // Text with more than ten parts keeps every part but the
                                        // last, up to its last "@", plus the selected name.
                                        default:
                                            // A single part also ends up here. "hi @" splits to
                                            // ["hi "] because trailing empties are dropped, and
                                            // lastIndexOf keeps "hi @" in front of the pick.
                                            et_desc.setText(head.substring(0, head.lastIndexOf("@") + 1) + selectedItem);
                                            break;
                                    }
                                    // Moves the caret to the end of the chosen username, before the
                                    // rest. Because trim() is used, the length ignores leading
                                    // spaces.
                                    int end = et_desc.getText().toString().trim().length();
                                    et_desc.append(rest);
                                    // For "hi @an x" and the pick "anna", the text "hi @anna" has
                                    // length 8. After " x" is appended, the caret is set to 8,
                                    // right after "anna".
                                    et_desc.setSelection(end);
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ShowFullImageActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ShowFullImageActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }


    @Override
    protected void onResume() {
        // Nothing is reloaded on resume. The screen keeps what its latest load and actions set.
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
