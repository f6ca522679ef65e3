/*
 * Shows one audio post in a SoundCloud player inside a WebView, with its uploader, description,
 * like count and comment count. The screen lets the user like the post, list who liked it, open
 * its comments, share or reshare it, report it, or edit the description if they own it. onCreate
 * reads the post and owner ids from the intent, shows the edit or the more icon by comparing the
 * owner with the logged-in id, and starts getPostData. getPostData fills the views and stores the
 * post fields that the share, edit and comment actions read later. Every server call goes through
 * the shared AQuery instance with the session token as a bearer header, and each callback updates
 * views, shows toasts or opens another activity. A like triggers a quiet reload, and the edit
 * dialog's mention field fetches username suggestions and merges a chosen one back into the text.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.LikedByModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.adapters.LikedByAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowSoundCloudAudioActivity extends AppCompatActivity {
    /**
     * postId, userId and mediaType come from the launching intent. The other fields are set only
     * by a successful getPostData and stay null before it, which is why the share action checks
     * mediaName first.
     */
    private String postId,userId,mediaType,mediaUrl,mediaName,mediaDescription,likeCount,postUserId,postType;
    /**
     * Progress dialog shown around most server calls; getPostData shows it only when its isLoading
     * argument is true.
     */
    private Viewdialog viewdialog;
    /**
     * One AQuery instance for this activity, used for every GET and POST the screen makes.
     */
    private AQuery aq;
    private PrefUtils prefUtils;
    /**
     * Login data read once in onCreate. The code reads its "id", "token" and "account_type"
     * entries, though the reshare and report handlers read the token again through prefUtils.
     */
    private HashMap<String, String> session;
    /**
     * Hosts the SoundCloud player iframe and is destroyed in onDestroy.
     */
    WebView audioPlayerView;
    private SimpleDraweeView uploader_img;
    private TextView uploader_name_text,tvDescription,showdate,showLikes,commentCount;
    private ImageView verifiedIcon,likeIcon,more,edit;
    private LinearLayout commentLayout;
    /**
     * Usernames from the latest suggestion response, rebuilt on each response and handed to a new
     * adapter.
     */
    private List<String> usernameList;
    // The text and cursor of the mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    private String textBeforeChange;
    private int cursorBeforeChange;
    /**
     * Whether the viewer follows the post's uploader, from the last successful load; false until
     * one finishes, and passed on to the comment screen.
     */
    private boolean isFollowing;
    /**
     * Likers from the latest likes response, replaced each time the likes sheet loads.
     */
    private List<LikedByModel> likesList = new ArrayList<>();
    /**
     * The mention, hashtag and web-link rules built on each successful post load. They are kept so
     * a saved edit can apply them to the new description; null until a load succeeds.
     */
    private List<Link> links;
    /**
     * Binds the views, picks owner or visitor controls, starts the first post load and wires the
     * click handlers. The handlers read the post fields when clicked, so they use whatever the
     * latest load stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sound_cloud_audio);

        // The back arrow goes through onBackPressed, the same path as the home menu item.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefUtils = new PrefUtils(this);
        viewdialog = new Viewdialog(this);
        aq = new AQuery(this);

        // A missing extra is null. A null userId sends the owner check below to the visitor
        // branch, because equalsIgnoreCase(null) returns false.
        postId = getIntent().getStringExtra("postId");
        userId = getIntent().getStringExtra("userId");
        mediaType = getIntent().getStringExtra("mediaType");

        audioPlayerView = findViewById(R.id.audio_show_viewd);
        uploader_name_text = findViewById(R.id.uploader_name);
        verifiedIcon = findViewById(R.id.icon_verified);
        uploader_img = findViewById(R.id.user_uploader_pic);
        tvDescription = findViewById(R.id.media_desc);
        showdate = findViewById(R.id.date);
        showLikes =findViewById(R.id.count_likes);
        commentLayout = findViewById(R.id.layoutComment);
        likeIcon = findViewById(R.id.likeunlike);
        commentCount = findViewById(R.id.comment_count);
        more = findViewById(R.id.more);
        edit = findViewById(R.id.edit);

        // The session must be read before the owner check and the first request, since both use
        // it.
        session = prefUtils.getLoginData();

        // The compare ignores case. The owner sees only the edit icon; any other viewer sees only
        // the more icon, which opens the menu with reshare, share and report.
        if(session.get("id").equalsIgnoreCase(userId)){
            more.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }else{
            more.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        }

        // Passing true makes this first load show and hide the progress dialog and load the player
        // widget; later reloads pass false.
        getPostData(postId,true);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });

        // The photo and the name both open the same profile.
        uploader_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToUserProfile();
            }
        });

        uploader_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToUserProfile();
            }
        });

        // Sends a like toggle; the response sets the icon and then reloads the counts.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likePost();
            }
        });

        // Opens the comment screen for this post.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFollowing is the value from the latest load, false if none has finished yet.
                Intent intent = new Intent(ShowSoundCloudAudioActivity.this,CommentActivity.class);
                intent.putExtra("postId",postId);
                intent.putExtra("userId",userId);
                intent.putExtra("isFollowing",isFollowing);
                startActivity(intent);
            }
        });

        showLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is built on each tap, but it is shown only after the likes
                // request succeeds with a count other than "0".
                final BottomSheetDialog dialogView = new BottomSheetDialog(ShowSoundCloudAudioActivity.this);
                dialogView.setContentView(LayoutInflater.from(ShowSoundCloudAudioActivity.this).inflate(R.layout.dialog_liked_show, null));
                RecyclerView liked_count_recycler = dialogView.findViewById(R.id.show_likes_count_recycler);
                liked_count_recycler.setHasFixedSize(true);
                liked_count_recycler.setLayoutManager(new LinearLayoutManager(ShowSoundCloudAudioActivity.this));

                TextView showLikesCount = dialogView.findViewById(R.id.show_likes_count);
                ImageView closeDialog = dialogView.findViewById(R.id.like_close_dialog);

                String token  = session.get("token");

                String url = "https://app.shownet.example/api/v1/post/get-post-likes/"+postId+"/0/500";
                // to get the likers list
                aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        // A null object means no JSON came back, and the status message is shown.
                        // With the error flag false, a count of "0" gives a toast and no sheet,
                        // "1" gives "1 Hit" and, for example, "12" gives "12 Hits". With the error
                        // flag true, the server's message is shown.
                        if (object != null) {
                            try {
                                if (object.getBoolean("error") == false) {
                                    if(object.getString("post_like_count").equalsIgnoreCase("0")){
                                        Toast.makeText(ShowSoundCloudAudioActivity.this, "No likes yet!!", Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The sheet opens before its list is filled; setting the
                                        // adapter below populates it in place.
                                        dialogView.show();
                                        if(object.getString("post_like_count").equalsIgnoreCase("1")){
                                            showLikesCount.setText(object.getString("post_like_count")+" Hit");
                                        }else{
                                            showLikesCount.setText(object.getString("post_like_count")+" Hits");
                                        }
                                        // ConversionHelper builds the likers list from the whole
                                        // response, and the field keeps it.
                                        likesList = ConversionHelper.getLikersList(object);
                                        LikedByAdapter likedByAdapter = new LikedByAdapter(ShowSoundCloudAudioActivity.this,likesList);
                                        liked_count_recycler.setAdapter(likedByAdapter);
                                        likedByAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A missing key or a wrong type lands here, leaving the sheet and
                                // the toasts as they were at the point of failure.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ShowSoundCloudAudioActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));

                // The close button is bound right after the request is queued, so it is ready
                // before the callback can show the sheet.
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView after super.onDestroy releases it, and with it the player widget,
        // once the activity goes away.
        audioPlayerView.destroy();
    }
    /**
     * Loads the post and fills every view from the first element of "data". isLoading decides
     * whether this call both shows and hides the progress dialog; callers that already show it
     * pass false. Only the first load, which passes true, loads the player widget.
     */
    private void getPostData(String postId, final boolean isLoading) {
        if(isLoading)
            viewdialog.showDialog();
        String token = session.get("token");
        String url = "https://app.shownet.example/api/v1/post/get-post-by-id/"+postId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    try {
                        // Any missing key, or an empty data array, throws JSONException and skips
                        // every view update after that point. The progress dialog is still hidden
                        // below, since hiding comes after the try.
                        if (object.getBoolean("error") == false) {
                            JSONArray posts = object.getJSONArray("data");
                            // Only the first element of data is read.
                            JSONObject jsonObject = posts.getJSONObject(0);

                            // post_url is the track page that the player widget is pointed at.
                            mediaUrl = jsonObject.getString("post_url");
                            mediaName = jsonObject.getString("post_title");

                            //use the desktop soundcloud host instead of the mobile one
                            if(mediaUrl.contains("m.soundcloud")){
                                mediaUrl = mediaUrl.replace("m.soundcloud","soundcloud");
                            }


                            // mediaDescription is kept because the edit dialog starts from it and
                            // a saved edit overwrites it.
                            mediaDescription = jsonObject.getString("post_description");
                            // likeCount stays a string because the label code below accepts
                            // abbreviated forms containing "K" or "M".
                            likeCount =  jsonObject.getString("post_like_count");
                            postUserId = jsonObject.getString("user_id");
                            postType = jsonObject.getString("post_type");
                            isFollowing = jsonObject.getBoolean("is_following");

                            // The count is compared as text, not parsed: "0" gives "Comment", "1"
                            // gives "1 Comment" and, for example, "7" gives "7 Comments".
                            if(jsonObject.getString("post_comment_count").equalsIgnoreCase("0")){
                                commentCount.setText("Comment");
                            }else if(jsonObject.getString("post_comment_count").equalsIgnoreCase("1")){
                                commentCount.setText(jsonObject.getString("post_comment_count")+" Comment");
                            }else{
                                commentCount.setText(jsonObject.getString("post_comment_count")+" Comments");
                            }

                            try {
                                // JavaScript must be on before loadData, because the SoundCloud
                                // widget inside the iframe only runs as script. The widget is
                                // loaded on the first load only, so the refresh after a like does
                                // not restart the playing track.
                                audioPlayerView.getSettings().setJavaScriptEnabled(true);
                                if(isLoading){
                                    // Uri.encode escapes the track URL's reserved characters, so
                                    // its own "?" or "&" cannot end the url option early. The
                                    // "&amp;" entities decode to "&" inside the src attribute and
                                    // separate the widget's options. auto_play asks the widget to
                                    // start once it loads.
                                    audioPlayerView.loadData("<iframe width=\"100%\" height=\"180\"" +
                                            " scrolling=\"no\" frameborder=\"no\" src=\"https://w.soundcloud.com/player/?url="+Uri.encode(mediaUrl)+"" +
                                            "&amp;color=ff5500&amp;auto_play=true&amp;hide_related=true" +
                                            "&amp;show_comments=false&amp;show_user=false&amp;show_reposts=false" +
                                            "&amp;show_teaser=false&amp;\"></iframe>", "text/html", null);
                                }

                                audioPlayerView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                        if (request.getUrl().toString().startsWith("intent://tracks")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.soundcloud.android"));
                                            view.getContext().startActivity(intent);
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                            } catch (Exception e) {
                                // A failure while setting up the player is only logged, and the
                                // remaining views still fill.
                                e.printStackTrace();
                            }

                            //set user's profile picture
                            if (jsonObject.getString("user_profile_pic").equalsIgnoreCase("")){
                                // An empty picture string shows the bundled head drawable. Any
                                // other value is parsed as a URI and loaded by Fresco, with
                                // animated images playing automatically.
                                uploader_img.setActualImageResource(R.drawable.head);
                            }else{
                                Uri imageUri = Uri.parse(jsonObject.getString("user_profile_pic"));
                                //To display the fresco image loader
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(imageUri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                uploader_img.setController(controller);
                            }

                            //set the time
                            showdate.setText(jsonObject.getString("post_date"));
                            //set the uploaded by name
                            uploader_name_text.setText(jsonObject.getString("user_name"));
                            // The badge is switched both ways, so a reload can hide it again.
                            if(jsonObject.getBoolean("is_verified_tick")){
                                verifiedIcon.setVisibility(View.VISIBLE);
                            }else{
                                verifiedIcon.setVisibility(View.GONE);
                            }
                            // An empty description hides the text view so no blank gap remains. A
                            // description of only spaces is not empty, so it is shown.
                            if(mediaDescription.equalsIgnoreCase("")){
                                tvDescription.setVisibility(View.GONE);
                            }else{
                                tvDescription.setVisibility(View.VISIBLE);
                                tvDescription.setText(mediaDescription);
                            }
                            // The icon follows is_liked from the server, so after a like this
                            // reload replaces the icon likePost set.
                            if(jsonObject.getBoolean("is_liked")){
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            }else{
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            }
                            // A count containing "K" or "M", such as "1.2K", is shown as is plus "
                            // Hits". Otherwise it is parsed as an int: "5" gives "5 Hits", "1"
                            // gives "1 Hit" and "0" gives just "Hit".
                            if(likeCount.contains("K") || likeCount.contains("M")){
                                showLikes.setText(likeCount+" Hits");
                            }else{
                                if(Integer.parseInt(likeCount) > 1){
                                    showLikes.setText(likeCount+" Hits");
                                }else if(Integer.parseInt(likeCount) == 1){
                                    showLikes.setText(likeCount+" Hit");
                                }else {
                                    showLikes.setText("Hit");
                                }
                            }

                            // A mention is "@" plus 1 to 30 word characters, for example "@jo_1".
                            // A click passes the matched text, "@" included, to
                            // openProfileFromUsername.
                            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
                            usernameLink.underlined = false;
                            usernameLink.setTextColor(Color.parseColor("#F2B618"));
                            usernameLink.setHighlightAlpha(.4f);
                            usernameLink.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String clickedText) {
                                    openProfileFromUsername(clickedText);
                                }
                            });

                            // Hashtags follow the same length rule. Clicking "#music" opens the
                            // hashtag screen with "music", because every "#" is removed.
                            Link hashtagLink = new Link(Pattern.compile("#\\w{1,30}"));
                            hashtagLink.underlined = false;
                            hashtagLink.setTextColor(Color.parseColor("#F2B618"));
                            hashtagLink.setHighlightAlpha(.4f);
                            hashtagLink.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String clickedText) {
                                    Intent intent = new Intent(ShowSoundCloudAudioActivity.this,HashtagsActivity.class);
                                    intent.putExtra("hashtag",clickedText.replace("#",""));
                                    startActivity(intent);
                                }
                            });

                            Link webLink = new Link(Patterns.WEB_URL);
                            webLink.underlined = true;
                            webLink.setTextColor(Color.parseColor("#c4c4c4"));
                            webLink.setHighlightAlpha(.4f);
                            webLink.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String url) {
                                    Uri uri = Uri.parse(url);
                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                        uri = Uri.parse("http://" + url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });

                            // LinkBuilder applies the three rules to the description set above.
                            // The list stays in links so the edit flow can reuse it.
                            links= new ArrayList<>();
                            links.add(usernameLink);
                            links.add(hashtagLink);
                            links.add(webLink);
                            LinkBuilder.on(tvDescription).addLinks(links).build();
                        } else {
                            // With the error flag true, only the server's message is shown and the
                            // views keep their previous content.
                            Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null object means no JSON body came back, for example after a network
                    // failure, and AQuery's status message is shown.
                    Toast.makeText(ShowSoundCloudAudioActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is hidden only when this call showed it. likePost hides the dialog it
                // showed itself.
                if(isLoading)
                    viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
    }
    private void openProfileFromUsername(String username) {
        viewdialog.showDialog();

        String token = session.get("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name",username.replace("@",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://app.shownet.example/api/v1/user/get-user-id";
        aq.post(url,jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    try {
                        if (object.getBoolean("error") == false) {

                            Intent intent = new Intent(ShowSoundCloudAudioActivity.this,UserProfileActivity.class);
                            intent.putExtra("userId",object.getString("user_id"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewdialog.hideDialog();
                } else {
                    if(status.getCode() == 400){
                        Toast.makeText(ShowSoundCloudAudioActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
    }
    /**
     * Builds the more menu shown to viewers who do not own the post, with reshare, share, report
     * and cancel. Each choice closes the menu once its work has started.
     */
    private void showReportDialog() {
        final Dialog mainDialog = new Dialog(ShowSoundCloudAudioActivity.this,R.style.CustomAlertDialog);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.dialog_more);
        // The later setCancelable(true) is the one in effect, so the back key closes the menu.
        mainDialog.setCancelable(true);

        final TextView reshare = mainDialog.findViewById(R.id.reshare);
        TextView share = mainDialog.findViewById(R.id.share_to);
        TextView report = mainDialog.findViewById(R.id.report);
        TextView cancel = mainDialog.findViewById(R.id.cancel);
        reshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reshare asks first in a confirm dialog, and only "Yes" sends the request.
                final AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(ShowSoundCloudAudioActivity.this,R.style.CustomAlertDialog);
                View customConfirm = LayoutInflater.from(ShowSoundCloudAudioActivity.this).inflate(R.layout.dialog_confirm,null);
                confirmBuilder.setView(customConfirm);
                final AlertDialog confirmDialog = confirmBuilder.create();

                TextView title = customConfirm.findViewById(R.id.title);
                TextView txt = customConfirm.findViewById(R.id.txt);
                TextView close_prompt = customConfirm.findViewById(R.id.close);
                TextView yes = customConfirm.findViewById(R.id.yes);
                txt.setText("Do you want to share this post on your network?");
                title.setText("Share");
                yes.setText("Yes");
                close_prompt.setText("No");

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String token = prefUtils.getLoginData().get("token");
                        JSONObject params = new JSONObject();
                        try {
                            params.put("post_id",postId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "https://app.shownet.example/api/v1/post/reshare-post";
                        // The success branch and the error-flag branch both show the server's
                        // message; no view changes.
                        aq.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                if (object != null) {
                                    try {
                                        if (object.getBoolean("error") == false) {
                                            Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));

                        // Both the confirm dialog and the menu close as soon as the request is
                        // queued, without waiting for its answer.
                        confirmDialog.dismiss();

                        //also dismiss the main report dialog
                        mainDialog.dismiss();
                    }
                });
                close_prompt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.show();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the post has loaded there is nothing to share, and the menu just closes.
                if(mediaName == null){
                    mainDialog.dismiss();
                    return;
                }
                // The shared text is the title line when there is one, a fixed line, then a share
                // link ending in postId, postType and postUserId joined by "_". For example, 12, 3
                // and 7 give "12_3_7". createChooser makes the user pick the target app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                if(mediaName.equalsIgnoreCase("")){
                    intent.putExtra(Intent.EXTRA_TEXT,"Shared via ShowNet- First Ever Social Entertainment Networking Platform\n" +
                            "https://shownet.example/share/"+postId+"_"+postType+"_"+postUserId);
                }else{
                    intent.putExtra(Intent.EXTRA_TEXT,mediaName+"\nShared via ShowNet- First Ever Social Entertainment Networking Platform\n" +
                            "https://shownet.example/share/" + postId + "_" + postType + "_" + postUserId);
                }
                startActivity(Intent.createChooser(intent,"Share via"));
                mainDialog.dismiss();
            }
        });
        // Report opens the issue form and closes the menu.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportForm();
                mainDialog.dismiss();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog();
                mainDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainDialog.dismiss();
            }
        });

        mainDialog.show();
    }
    private void showEditDialog() {
        final Dialog editDialog = new Dialog(ShowSoundCloudAudioActivity.this,R.style.CustomAlertDialog);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setCancelable(false);
        editDialog.setContentView(R.layout.dialog_edit_post);
        editDialog.setCancelable(true);


        final AutoCompleteTextView et_desc = editDialog.findViewById(R.id.et_desc);
        TextView update = editDialog.findViewById(R.id.update);
        TextView cancel = editDialog.findViewById(R.id.cancel);

        // The field starts with the description from the last post load or edit.
        et_desc.setText(mediaDescription);

        //check mentions
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs before every change, including the replacement made when a suggestion
                // is picked. So these fields hold the text and cursor from before the pick, which
                // the item click listener rebuilds from.
                textBeforeChange = charSequence.toString();
                cursorBeforeChange = et_desc.getSelectionStart();
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // A mention token is "@" followed by one or more characters of the class. The
                // pattern is compiled again on every change.
                Pattern pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
                Matcher matcher = pattern.matcher(text);
                // This is the cursor position after the change, compared with each token's bounds.
                // For "hi @jo" with the cursor at 6, the token spans 3 to 6, so the check 6 > 3
                // and 6 <= 6 passes. A cursor at 3, just before the "@", does not.
                int cursorPos = et_desc.getSelectionStart();
                while (matcher.find()) {
                    // Only the token containing the cursor, from just past its "@" to its end,
                    // triggers a lookup. The search text drops the leading "@", so "@jo" searches
                    // "jo". Only the first match found is used.
                    if ((cursorPos>matcher.start()) && (cursorPos<=matcher.end()))
                    {
                        String str = text.substring(matcher.start()+1, matcher.end());
                        // Each change that leaves the cursor inside a mention sends a new
                        // suggestion request.
                        getUsernameSuggestions(et_desc, str);
                        break;
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
        // Update shows the progress dialog, sends the edit, and closes the edit dialog right away.
        // The callback then reads et_desc from the closed dialog.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewdialog.showDialog();
                String token = session.get("token");
                String accountType = session.get("account_type");
                JSONObject params = new JSONObject();
                try {
                    params.put("post_id",postId);
                    params.put("account_type",accountType);
                    // title is sent as an empty string here; only the description is taken from
                    // the field.
                    params.put("title","");
                    params.put("description",et_desc.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "https://app.shownet.example/api/v1/post/edit-post";
                aq.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if (object != null) {
                            try {
                                if (object.getBoolean("error") == false) {
                                    Toast.makeText(ShowSoundCloudAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                    //edit the text here, and the text the next edit starts from
                                    mediaDescription = et_desc.getText().toString();
                                    // An empty result hides the description view. Otherwise the
                                    // new text is shown and, once a load has built the rules, link
                                    // styling is built again, because setText replaces the text
                                    // along with the spans added earlier.
                                    if(et_desc.getText().toString().equalsIgnoreCase("")){
                                        tvDescription.setVisibility(View.GONE);
                                    }else{
                                        tvDescription.setText(et_desc.getText().toString());
                                        tvDescription.setVisibility(View.VISIBLE);
                                        if(links != null)
                                            LinkBuilder.on(tvDescription).addLinks(links).build();
                                    }
                                } else {
                                    Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The progress dialog is hidden after every response, whether it parsed or
                        // not.
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
                editDialog.dismiss();
            }
        });

        editDialog.show();
    }
    /**
     * Form for reporting the post. An empty field gives a toast and sends nothing, while text of
     * only spaces is sent. On success the keyboard is hidden and the activity finishes. The form
     * is dismissed once any response arrives.
     */
    private void showReportForm() {
        final Dialog dialog = new Dialog(ShowSoundCloudAudioActivity.this,R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCancelable(true);

        final EditText et_issue = dialog.findViewById(R.id.et_issue);
        TextView submit = dialog.findViewById(R.id.submit);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //check if the edittext is empty
                if(et_issue.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ShowSoundCloudAudioActivity.this, "Please type your issue.", Toast.LENGTH_SHORT).show();
                }else{
                    // The token is read again from prefUtils rather than from the session map.
                    String token  = prefUtils.getLoginData().get("token");

                    JSONObject params = new JSONObject();
                    try {
                        params.put("post_id",postId);
                        params.put("issue",et_issue.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url = "https://app.shownet.example/api/v1/post/report-post-issue";
                    aq.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            if (object != null) {
                                try {
                                    if (object.getBoolean("error") == false) {
                                        Toast.makeText(ShowSoundCloudAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        // The submit button's view is passed so the keyboard can
                                        // be hidden from it.
                                        prefUtils.hideKeyBoard(v);
                                        // A successful report closes this screen as well as the
                                        // form.
                                        finish();
                                    } else {
                                        Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                                        prefUtils.hideKeyBoard(v);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
                }
            }
        });

        dialog.show();
    }
    /**
     * Toggles the like for postId on the server. On success the icon is set from the response
     * status, 200 giving white and any other value gold. getPostData(postId, false) then refreshes
     * the counts and the icon without its own progress dialog and without reloading the player.
     * The dialog shown here is hidden when this callback ends, which can be before that refresh
     * finishes.
     */
    private void likePost() {
        viewdialog.showDialog();
        String token  = session.get("token");
        JSONObject params = new JSONObject();
        try {
            params.put("post_id",postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://app.shownet.example/api/v1/post/like-unlike-post";
        aq.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    try {
                        if (object.getBoolean("error") == false) {
                            if(object.getInt("status") == 200){
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            }else{
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            }
                            // false keeps the progress dialog under this method's control and
                            // leaves the playing widget alone.
                            getPostData(postId,false);
                        } else {
                            Toast.makeText(ShowSoundCloudAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
    }
    /**
     * Searches usernames for the mention being typed and shows them as a drop-down. A chosen
     * suggestion is merged into the text as it was just before the pick replaced it.
     */
    private void getUsernameSuggestions(final AutoCompleteTextView autoCompleteTextView, String searchText) {
        String token  = session.get("token");
        JSONObject params = new JSONObject();
        try {
            params.put("search_text",searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://app.shownet.example/api/v1/search/search-by-username";
        aq.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    try {
                        if (object.getBoolean("error") == false) {
                            try {
                                // Each response starts a fresh list, so earlier suggestions are
                                // not mixed in.
                                usernameList = new ArrayList<>();
                                JSONArray data = object.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    String username =  jsonObject.getString("username");
                                    usernameList.add(username);
                                }
                                final ArrayAdapter<String> adapter = new ArrayAdapter<>(ShowSoundCloudAudioActivity.this,R.layout.mention_layout,usernameList);
                                // showDropDown opens the list at once, without waiting for the
                                // three typed characters that setThreshold asks of the view's own
                                // filtering.
                                autoCompleteTextView.setThreshold(3);
                                autoCompleteTextView.setAdapter(adapter);
                                autoCompleteTextView.showDropDown();
                                // Each response sets a new item listener, bound to the newest
                                // adapter.
                                autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                                        //first retrieve that selectedText
                                        String selectedText = (String) parent.getItemAtPosition(position);
                                        //first split by @ the text as it was just before the pick replaced it, up to the end of the mention under the cursor; the rest is put back after the pick
                                        String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                        // Example: for "hi @jo there" with the cursor at 6 before
                                        // the pick, rest is " there" and head is "hi @jo". For the
                                        // cursor at 5, between "j" and "o", the leading "o" is
                                        // dropped from rest, which is still " there", so head
                                        // still ends at the end of the mention.
                                        String head = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                        // split drops trailing empty strings: "hi @jo" gives "hi "
                                        // and "jo", a length of 2, and a head with no "@" gives a
                                        // length of 1.
                                        String mText[]= head.split("@");

                                        // Cases 2 to 10 join every piece but the last with "@" and
                                        // put the pick in place of the last. For example, "a @b
                                        // @jo" splits into three pieces and becomes "a @b @" plus
                                        // the pick.
                                        switch (mText.length) {
                                            case 2:
                                                autoCompleteTextView.setText(mText[0]+"@"+selectedText);
                                                break;
                                            case 3:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+selectedText);
                                                break;
                                            case 4:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+selectedText);
                                                break;
                                            case 5:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+mText[3]+"@"+selectedText);
                                                break;
                                            case 6:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+mText[3]+"@"+mText[4]+"@"+selectedText);
                                                break;
                                            case 7:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+mText[3]+"@"+mText[4]+"@"+mText[5]+"@"+selectedText);
                                                break;
                                            case 8:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+mText[3]+"@"+mText[4]+"@"+mText[5]+"@"+mText[6]+"@"+selectedText);
                                                break;
                                            case 9:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+mText[3]+"@"+mText[4]+"@"+mText[5]+"@"+mText[6]+"@"+mText[7]+"@"+selectedText);
                                                break;
                                            case 10:
                                                autoCompleteTextView.setText(mText[0]+"@"+mText[1]+"@"+mText[2]+"@"+mText[3]+"@"+mText[4]+"@"+mText[5]+"@"+mText[6]+"@"+mText[7]+"@"+mText[8]+"@"+selectedText);
                                                break;
                                            // The default covers a single piece and more than ten
                                            // pieces. With no "@", lastIndexOf gives -1, so the
                                            // prefix is empty and the text becomes just the pick;
                                            // otherwise the text is cut right after the last "@".
                                            default:
                                                autoCompleteTextView.setText(head.substring(0, head.lastIndexOf("@") + 1)+selectedText);
                                                break;
                                        }
                                        // The cursor moves to the end of the rebuilt text before
                                        // the rest, measured after trimming, so typing can
                                        // continue after the inserted name.
                                        int end = autoCompleteTextView.getText().toString().trim().length();
                                        // For "hi @john" followed by " there", end is 8, so the
                                        // cursor lands right after "john".
                                        autoCompleteTextView.append(rest);
                                        autoCompleteTextView.setSelection(end);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With the error flag true, the server's message is shown and no
                            // drop-down opens.
                            Toast.makeText(ShowSoundCloudAudioActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ShowSoundCloudAudioActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer "+ token));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Opens the profile for userId from the launch intent, not the user_id read from the post.
     */
    private void goToUserProfile() {
        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
    /**
     * The home item goes back; the return value still comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
