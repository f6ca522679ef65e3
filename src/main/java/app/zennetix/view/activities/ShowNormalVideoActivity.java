/*
 * Shows one video post: it fetches the post named by the "postId" extra, plays its media URL with
 * ExoPlayer, and fills the uploader, date, description, like and comment labels and a list of
 * suggested posts. Every server call goes through the shared AQuery with the session's bearer
 * token. Every callback treats a null reply as a transport error and a true "error" field as a
 * server message, and shows either in a toast. getPostData's reply sets the fields that later
 * paths read: the media URL for onResume, the title, type and owner for sharing, the follow state
 * for comments, and the description and link rules for editing. Until that reply arrives, those
 * paths see nulls or defaults. When the "userId" extra matches the session id, the viewer gets an
 * edit dialog with username suggestions; otherwise a menu to reshare, share or report, and a like
 * goes through likePost, which then calls refreshData.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.LikedByModel;
import app.zennetix.model.TimeLineModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.adapters.LikedByAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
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
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Screen for a single video post. It needs "postId" and "userId" string extras; the second names
 * the post's owner and is compared with the logged-in id to choose between the edit control and
 * the more menu.
 */
public class ShowNormalVideoActivity extends AppCompatActivity {

    /**
     * Holds the suggested posts; its adapter is set only when the post reply lists at least one.
     */
    private RecyclerView recyclerView;
    /**
     * One AQuery bound to this activity serves every request here and also loads the
     * suggested-post thumbnails in the adapter.
     */
    private AQuery aq;
    /**
     * The launch intent, read once in onCreate for the post and owner ids.
     */
    private Intent intent;
    /**
     * Labels filled from the post reply: date, uploader name, like count (also the tap target for
     * the likers sheet), description and comment count.
     */
    private TextView showdate, uploader_name_text, showLikes, tvDescription,commentCount;
    /**
     * Created in getPostData's success callback and again in onResume, and stopped and released in
     * onPause and onBackPressed. It stays null until the first post reply. After a release the
     * field still holds the released instance, which is what makes onResume build a new one.
     */
    SimpleExoPlayer player;
    PlayerView simpleVideoPlayerView;
    /**
     * postId and userId come from the intent; the rest are set by getPostData's reply and stay
     * null before it. likeCount is rewritten by refreshData and mediaDescription by a successful
     * edit.
     */
    private String mediaUrl, mediaName,mediaDescription,likeCount,postId,userId,postUserId,postType;
    /**
     * Gives the stored login data, and hides the keyboard after a report.
     */
    private PrefUtils prefUtils;
    private LinearLayout commentLayout;
    /**
     * Login data read once in onCreate; the keys used here are "id", "token" and "account_type".
     * The reshare and report requests read the token from prefUtils again instead of from this
     * copy.
     */
    private HashMap<String, String> session;
    private SimpleDraweeView uploader_img;
    /**
     * Loading indicator shown before the likers, edit, post, profile lookup and like requests, and
     * hidden in their callbacks.
     */
    private Viewdialog viewdialog;
    /**
     * more and edit are shown one at a time, chosen in onCreate by whether the viewer owns the
     * post.
     */
    private ImageView verifiedIcon, likeIcon, more,edit;
    /**
     * Replaced by each likers reply and handed to a new LikedByAdapter.
     */
    private List<LikedByModel> likesList = new ArrayList<>();
    /**
     * The mention, hashtag and URL link rules, built on each successful post reply. The field is
     * null before that, which is why the edit callback checks it before applying them.
     */
    private List<Link> myLink;
    /**
     * Rebuilt from each suggestion reply; it backs that reply's adapter.
     */
    private List<String> usernameList;
    // The text and cursor of the mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    private String textBeforeChange;
    /**
     * Selection start of the mention field at the same moment; the pick listener cuts
     * textBeforeChange at this index.
     */
    private int cursorBeforeChange;
    /**
     * Suggested posts parsed from the post reply; the adapter reads this same list.
     */
    private List<TimeLineModel> suggestedPostList;
    /**
     * Whether the viewer follows the poster, from the post reply. It is false until that reply
     * arrives and is passed on to the comment page.
     */
    private boolean isFollowing;

    /**
     * Binds the views, reads the ids, starts the post request and sets the click handlers. The
     * request returns later, so every handler set here can run before any post data exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_normal);

        // The back arrow goes through onBackPressed, so the player is stopped on that path too.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq = new AQuery(this);
        prefUtils = new PrefUtils(this);
        viewdialog = new Viewdialog(this);
        // A snapshot of the login data, taken once for this screen.
        session = prefUtils.getLoginData();

        intent = getIntent();

        recyclerView = findViewById(R.id.recycler_view);
        simpleVideoPlayerView = findViewById(R.id.simplevideo_show_viewd);
        tvDescription = findViewById(R.id.media_desc);
        showLikes = findViewById(R.id.count_likes);
        showdate = findViewById(R.id.date);
        uploader_name_text = findViewById(R.id.uploader_name);
        verifiedIcon = findViewById(R.id.icon_verified);
        uploader_img = findViewById(R.id.user_uploader_pic);
        commentLayout = findViewById(R.id.layoutComment);
        commentCount = findViewById(R.id.comment_count);
        likeIcon = findViewById(R.id.likeunlike);
        more = findViewById(R.id.more);
        edit = findViewById(R.id.edit);

        // Both extras are read as strings. userId must be present, because it is compared below
        // without a null check.
        postId = intent.getStringExtra("postId");
        userId = intent.getStringExtra("userId");

        // Shows the loading dialog and sends the request; the views and the player are filled only
        // when the reply comes back.
        getPostData(postId,true);

        // This LinearLayoutManager is the one imported from org.solovyev.android.views.llm; the
        // likers sheet uses it too.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Owner check: a case-insensitive match with the session's "id" shows edit and hides more,
        // and any other id does the reverse, so non-owners get the reshare, share and report menu.
        if(userId.equalsIgnoreCase(session.get("id"))){
            more.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }else{
            more.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        }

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

        // The uploader picture opens the profile of the "userId" extra, not of the user_id field
        // read from the reply.
        uploader_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserProfile();
            }
        });

        // The name reuses the picture's handler through performClick, so both open the same
        // profile.
        uploader_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploader_img.performClick();
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost();
            }
        });

        // The comment page gets the post id, the owner id and the follow state. Before the post
        // reply arrives, isFollowing is still false.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCommentPage = new Intent(ShowNormalVideoActivity.this, CommentActivity.class);
                openCommentPage.putExtra("postId", postId);
                openCommentPage.putExtra("userId", userId);
                openCommentPage.putExtra("isFollowing", isFollowing);
                startActivity(openCommentPage);
            }
        });

        // Loads the likers on each tap. The bottom sheet is built first but shown only when the
        // reply reports a non-zero count, so a post with no likes gives a toast and no sheet.
        showLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewdialog.showDialog();
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ShowNormalVideoActivity.this);
                View view = LayoutInflater.from(ShowNormalVideoActivity.this).inflate(R.layout.dialog_liked_show,null);
                bottomSheetDialog.setContentView(view);

                // These lookups search the sheet's content view set just above, so they must come
                // after setContentView.
                RecyclerView showLikesRecyclerView = bottomSheetDialog.findViewById(R.id.show_likes_count_recycler);
                showLikesRecyclerView.setHasFixedSize(true);
                showLikesRecyclerView.setLayoutManager(new LinearLayoutManager(ShowNormalVideoActivity.this));
                TextView showCount = bottomSheetDialog.findViewById(R.id.show_likes_count);
                ImageView close = bottomSheetDialog.findViewById(R.id.like_close_dialog);

                String token = session.get("token");
                // The request path is the post id followed by two fixed path segments.
                String url = "https://app.streamhub.example/api/v1/post/get-post-likes/" + postId + "/0/500";

                // A GET with a JSON content type and the bearer token; the callback fills the
                // sheet's views directly.
                aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status){
                        if(json != null){
                            try{
                                if(!json.getBoolean("error")){

                                    String get_post_like_count = json.getString("post_like_count");
                                    // The count is compared as text. "0" ends in a toast, "1"
                                    // gives the singular label "1 Hit", and anything else gives
                                    // the plural, e.g. "12 Hits".
                                    if(get_post_like_count.equalsIgnoreCase("0")){
                                        Toast.makeText(ShowNormalVideoActivity.this,"No likes yet!!",Toast.LENGTH_SHORT).show();
                                    }else{
                                        bottomSheetDialog.show();
                                            if(json.getString("post_like_count").equalsIgnoreCase("1")){
                                                showCount.setText(json.getString("post_like_count")+" Hit");
                                            }else{
                                                showCount.setText(json.getString("post_like_count")+" Hits");
                                            }
                                        // ConversionHelper turns the reply into the list, and a
                                        // fresh adapter is set each time the sheet opens.
                                        likesList = ConversionHelper.getLikersList(json);
                                        LikedByAdapter adapter = new LikedByAdapter(ShowNormalVideoActivity.this, likesList);
                                        showLikesRecyclerView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }

                                }else{
                                    String message = json.getString("message");
                                    Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(ShowNormalVideoActivity.this,"Error : " + status.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        // Reached after the success, server-error and JSON-exception paths alike,
                        // so the loading dialog is hidden after any reply.
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

                // Set right away, before the reply; the sheet itself is shown only from the
                // callback.
                close.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) { bottomSheetDialog.dismiss(); }
                });

            }
        });
    }

    /**
     * Menu for viewers who do not own the post. The later setCancelable(true) overrides the first
     * setCancelable(false), so back closes it.
     */
    private void showReportDialog() {
        final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_more);
        dialog.setCancelable(true);

        TextView reshare = dialog.findViewById(R.id.reshare);
        TextView share = dialog.findViewById(R.id.share_to);
        TextView report = dialog.findViewById(R.id.report);
        TextView cancel = dialog.findViewById(R.id.cancel);

        // Resharing asks first, in a confirm dialog laid over the menu.
        reshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowNormalVideoActivity.this, R.style.CustomAlertDialog);
                LayoutInflater inflater = LayoutInflater.from(ShowNormalVideoActivity.this);
                final View confirmView = inflater.inflate(R.layout.dialog_confirm, null);
                builder.setView(confirmView);
                final AlertDialog confirmDialog = builder.create();

                TextView title = confirmView.findViewById(R.id.title);
                TextView msg = confirmView.findViewById(R.id.txt);
                TextView no = confirmView.findViewById(R.id.close);
                TextView yes = confirmView.findViewById(R.id.yes);

                msg.setText("Do you want to share this post on your network?");
                title.setText("Share");
                yes.setText("Yes");
                no.setText("No");

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The token is read from prefUtils again at tap time, rather than from the
                        // session snapshot.
                        String token = prefUtils.getLoginData().get("token");

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("post_id",  postId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The reply only produces a toast with the server's message; nothing on
                        // this screen changes.
                        aq.post("https://app.streamhub.example/api/v1/post/reshare-post", obj, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {

                                if (json != null) {
                                    try {
                                        if (!json.getBoolean("error")) {
                                            Toast.makeText(ShowNormalVideoActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                        } else {
                                            String message = json.getString("message");
                                            Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                        // Both dialogs close as soon as the request is sent, without waiting for
                        // the reply.
                        confirmDialog.dismiss();
                        dialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });

                // Shown over the menu, which stays open until yes dismisses both or the menu's own
                // cancel is used.
                confirmDialog.show();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mediaName is set only after getPostData succeeds. Before that there is nothing to
                // share, and the menu just closes.
                if(mediaName == null){
                    dialog.dismiss();
                    return;
                }
                // Plain-text share through a chooser. The share path added below ends in postId,
                // postType and postUserId joined by underscores, e.g. "12_VIDEO_7".
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // An empty title leaves the title line out of the text.
                if(mediaName.equalsIgnoreCase("")){
                    share.putExtra(android.content.Intent.EXTRA_TEXT, "Shared via StreamHub- First Ever Social Entertainment Networking Platform" + "\n"+"https://streamhub.example/share/"+postId+"_"+postType+"_"+postUserId);
                }else{
                    share.putExtra(android.content.Intent.EXTRA_TEXT, mediaName+"\n"+"Shared via StreamHub- First Ever Social Entertainment Networking Platform" + "\n"+"https://streamhub.example/share/"+postId+"_"+postType+"_"+postUserId);
                }
                // The chooser lets the user pick the target app, and the menu closes once it has
                // started.
                startActivity(Intent.createChooser(share, "Share via"));
                dialog.dismiss();
            }
        });

        // The form opens before the menu is dismissed; they are separate dialogs.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportForm();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Owner-only dialog that edits the description. The field starts from mediaDescription, a
     * watcher looks up usernames for the mention under the cursor, and update sends the text to
     * the server and changes the screen only on success.
     */
    private void showEditDialog() {
        final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_edit_post);
        dialog.setCancelable(true);

        AutoCompleteTextView detailEt = dialog.findViewById(R.id.et_desc);
        TextView update = dialog.findViewById(R.id.update);
        TextView cancel = dialog.findViewById(R.id.cancel);

        // The text is set before the watcher is added, so the prefill does not start a username
        // lookup.
        detailEt.setText(mediaDescription);

        detailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including the one made when a suggestion is picked, so
                // the pick listener sees the text as the user typed it.
                textBeforeChange = s.toString();
                cursorBeforeChange = detailEt.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Here a mention is "@" followed by letters, digits, "-" or ".". The display rule
                // in getPostData matches "@" with 1 to 30 word characters instead, so the two can
                // differ on names with dots, hyphens or underscores.
                Pattern pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
                Matcher matcher = pattern.matcher(text);
                // Cursor position after the change, compared with each match below.
                int cpos = detailEt.getSelectionStart();

                while (matcher.find()) {
                    // Only the mention that holds the cursor, from just past its "@" to its end
                    // included, triggers a lookup. For example, with "hi @ab|" the cursor is at 6,
                    // the match runs from 3 to 6, and "ab" is searched. Each edit inside a mention
                    // sends a new request.
                    if (cpos > matcher.start() && cpos <= matcher.end()) {
                        String search = text.substring(matcher.start() + 1, matcher.end());
                        getUsernameSuggestions(detailEt, search);
                        break;
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Sends the field's current text. The title is always sent empty, and account_type comes
        // from the session.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewdialog.showDialog();

                String token = session.get("token");
                String account_type = session.get("account_type");

                JSONObject obj = new JSONObject();
                try {
                    obj.put("post_id",  postId);
                    obj.put("account_type", account_type);
                    obj.put("title", "");
                    obj.put("description", detailEt.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                aq.post("https://app.streamhub.example/api/v1/post/edit-post", obj, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if (json != null) {
                            try {
                                if (!json.getBoolean("error")) {
                                    Toast.makeText(ShowNormalVideoActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                    // An empty description hides the text view, the same rule
                                    // getPostData follows, and the next edit starts from the new text.
                                    mediaDescription = detailEt.getText().toString();
                                    if(detailEt.getText().toString().equalsIgnoreCase("")){
                                        tvDescription.setVisibility(View.GONE);
                                    }else{
                                        tvDescription.setText(detailEt.getText().toString());
                                        tvDescription.setVisibility(View.VISIBLE);
                                        // The rules exist only after a successful post reply;
                                        // without them the new text is shown without links.
                                        if(myLink != null)
                                            LinkBuilder.on(tvDescription).addLinks(myLink).build();
                                    }
                                } else {
                                    String message = json.getString("message");
                                    Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                // The dialog closes right after sending. The callback still reads the field to
                // update the screen.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Report form. An empty issue is refused with a toast; otherwise the form posts the post id
     * and the text, and a success closes this whole screen.
     */
    private void showReportForm() {
        final Dialog dialog = new Dialog(this,R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCancelable(true);

        EditText content = dialog.findViewById(R.id.et_issue);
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
            public void onClick(View view) {
                // Only an exactly empty field is refused; a field with only spaces counts as text.
                if(content.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ShowNormalVideoActivity.this,"Please type your issue.",Toast.LENGTH_SHORT).show();
                }else{
                    String token = prefUtils.getLoginData().get("token");

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("post_id",  postId);
                        obj.put("issue",  content.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    aq.post("https://app.streamhub.example/api/v1/post/report-post-issue", obj, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {

                            if (json != null) {
                                try {
                                    if (!json.getBoolean("error")) {
                                        Toast.makeText(ShowNormalVideoActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                        // Hides the keyboard using the tapped submit view; on
                                        // success the activity then finishes.
                                        prefUtils.hideKeyBoard(view);
                                        finish();
                                    } else {
                                        String message = json.getString("message");
                                        Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                                        prefUtils.hideKeyBoard(view);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // The form closes after any reply, including one whose JSON could not
                            // be read.
                            dialog.dismiss();
                        }
                    }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                }
            }
        });

        dialog.show();
    }

    /**
     * Loads the post by id and fills the screen, and isLoading decides whether the loading dialog
     * is shown and hidden around the request. On success it sets the shared post fields, builds
     * and starts the player, sets the labels and builds the link rules. A server error or a null
     * reply only gives a toast.
     */
    private void getPostData(String id, final boolean isLoading) {
        if(isLoading){
            viewdialog.showDialog();
        }

        String token = session.get("token");
        String url = "https://app.streamhub.example/api/v1/post/get-post-by-id/"+id;

        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status){
                if(json != null){
                    try{
                        if(!json.getBoolean("error")){

                            // The reply must carry a "data" array and a "suggested" array. If
                            // either key is missing or "data" is empty, a JSONException skips the
                            // rest of the update and is only logged.
                            JSONArray myMediaArray = json.getJSONArray("data");
                            JSONArray suggestedArray = json.getJSONArray("suggested");
                            suggestedPostList = ConversionHelper.getSuggestedPost(suggestedArray);
                            // The more_vdos_txt label and the list show only when there is at
                            // least one suggestion.
                            if(suggestedPostList.size()==0){
                                findViewById(R.id.more_vdos_txt).setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.more_vdos_txt).setVisibility(View.VISIBLE);
                                SuggestedVideosAdapter adapter =new SuggestedVideosAdapter(suggestedPostList);
                                recyclerView.setAdapter(adapter);
                            }
                            // The first element of "data" holds every post field read below.
                            JSONObject liveObj = myMediaArray.getJSONObject(0);
                            mediaUrl = liveObj.getString("post_url");
                            mediaName = liveObj.getString("post_title");
                            mediaDescription = liveObj.getString("post_description");
                            likeCount = liveObj.getString("post_like_count");
                            postUserId = liveObj.getString("user_id");
                            postType = liveObj.getString("post_type");
                            isFollowing = liveObj.getBoolean("is_following");

                            // Comment label: "0" shows just "Comment", "1" gives "1 Comment", and
                            // any other value, such as "5", gives "5 Comments".
                            if(liveObj.getString("post_comment_count").equalsIgnoreCase("0")){
                                commentCount.setText("Comment");
                            }else if(liveObj.getString("post_comment_count").equalsIgnoreCase("1")){
                                commentCount.setText(liveObj.getString("post_comment_count")+" Comment");
                            }else{
                                commentCount.setText(liveObj.getString("post_comment_count")+" Comments");
                            }

                            // Builds a player with adaptive track selection driven by a bandwidth
                            // meter; onResume repeats the same steps.
                            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                            TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

                            // Each successful reply makes a new player and stores it in the field.
                            player = ExoPlayerFactory.newSimpleInstance(ShowNormalVideoActivity.this, trackSelector);

                            Uri videoURI = Uri.parse(mediaUrl);

                            // Media is read over HTTP with "exoplayer_video" as the user agent,
                            // and ExtractorMediaSource plays the single file at mediaUrl.
                            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                            MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);

                            // The view is attached before prepare, and setPlayWhenReady(true)
                            // starts playback as soon as enough media is buffered.
                            simpleVideoPlayerView.setPlayer(player);

                            player.prepare(mediaSource);
                            player.setPlayWhenReady(true);

                                // An empty picture URL shows the head drawable; any other value is
                                // loaded by Fresco with animations playing.
                                if (liveObj.getString("user_profile_pic").equalsIgnoreCase("")) {
                                    uploader_img.setActualImageResource(R.drawable.head);
                                } else {
                                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setUri(Uri.parse(liveObj.getString("user_profile_pic")))
                                            .setAutoPlayAnimations(true)
                                            .build();
                                    uploader_img.setController(controller);
                                }

                                // The date and name are shown exactly as the server sends them,
                                // and the tick shows only when is_verified_tick is true.
                                showdate.setText(liveObj.getString("post_date"));
                                uploader_name_text.setText(liveObj.getString("user_name"));
                                if(liveObj.getBoolean("is_verified_tick")){
                                    verifiedIcon.setVisibility(View.VISIBLE);
                                }else{
                                    verifiedIcon.setVisibility(View.GONE);
                                }

                                // Empty text hides the view; otherwise the view is shown with the
                                // plain text, and links are added further below.
                                if(mediaDescription.equalsIgnoreCase("")){
                                tvDescription.setVisibility(View.GONE);
                                }else{
                                    tvDescription.setVisibility(View.VISIBLE);
                                    tvDescription.setText(mediaDescription);
                                }

                                // The like icon is gold when is_liked is true and white otherwise;
                                // refreshData uses the same mapping.
                                if(liveObj.getBoolean("is_liked")){
                                    likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                                }else{
                                    likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                                }

                                // A count containing K or M is shown as it is, followed by "Hits".
                                // Any other value must be a plain integer for parseInt: "3" gives
                                // "3 Hits", "1" gives "1 Hit" and "0" gives just "Hit".
                                if(likeCount.contains("K") || likeCount.contains("M")){
                                    showLikes.setText(likeCount+" Hits");
                                }else{
                                    if(Integer.parseInt(likeCount)>1){
                                        showLikes.setText(likeCount + " Hits");
                                    }else if(Integer.parseInt(likeCount) == 1){
                                        showLikes.setText(likeCount + " Hit");
                                    }else{
                                        showLikes.setText("Hit");
                                    }
                                }

                                // A mention link is "@" followed by 1 to 30 word characters; a tap
                                // looks up the id for that name and opens the profile.
                                Link linkUsername = new Link(Pattern.compile("@\\w{1,30}")).
                                        setUnderlined(false).
                                        setTextColor(Color.parseColor("#F2B618")).
                                        setHighlightAlpha(.4f).
                                        setOnClickListener(new Link.OnClickListener() {
                                            @Override
                                            public void onClick(String clickedText) {
                                               openProfileFromUsername(clickedText);
                                            }
                                        });

                                // A tap opens the hashtag screen with the tag minus its "#";
                                // replace removes every "#" in the match.
                                Link linkHashTag = new Link(Pattern.compile("#\\w{1,30}")).
                                        setUnderlined(false).
                                        setTextColor(Color.parseColor("#F2B618")).
                                        setHighlightAlpha(.4f).
                                        setOnClickListener(new Link.OnClickListener() {
                                            @Override
                                            public void onClick(String hash) {
                                                Intent intent = new Intent(ShowNormalVideoActivity.this, HashtagsActivity.class);
                                                intent.putExtra("hashtag", hash.replace("#", ""));
                                                startActivity(intent);
                                            }
                                        });

                                Link linkUrl = new Link(Patterns.WEB_URL).
                                        setUnderlined(true).
                                        setTextColor(Color.parseColor("#c4c4c4")).
                                        setHighlightAlpha(.4f).
                                        setOnClickListener(new Link.OnClickListener() {
                                            @Override
                                            public void onClick(String clickedUrl) {
                                                Uri webpage = Uri.parse(clickedUrl);

                                                if (!clickedUrl.startsWith("http://") && !clickedUrl.startsWith("https://")) {
                                                    webpage = Uri.parse("http://" + clickedUrl);
                                                }

                                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                                startActivity(intent);
                                            }
                                        });

                                // The rules are kept in a field so the edit callback can apply
                                // them to new text.
                                myLink = new ArrayList<>();
                                myLink.add(linkUsername);
                                myLink.add(linkHashTag);
                                myLink.add(linkUrl);

                                // The links are applied to the text that is there now. The edit
                                // callback applies them again to the text it sets.
                                LinkBuilder.on(tvDescription).
                                        addLinks(myLink).
                                        build();
                        }else{
                            String message = json.getString("message");
                            Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(ShowNormalVideoActivity.this,"Error : " + status.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is hidden after any reply, but only when it was shown at the
                // start.
                if(isLoading) {
                    viewdialog.hideDialog();
                }
            }

        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Resolves a tapped mention to a user id and opens that profile. Every "@" is stripped from
     * the text before it is sent as user_name.
     */
    private void openProfileFromUsername(String clickedText) {
        viewdialog.showDialog();
        String token = session.get("token");
        final JSONObject obj = new JSONObject();
        try {
            obj.put("user_name", clickedText.replace("@",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.streamhub.example/api/v1/user/get-user-id", obj, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            Intent intent = new Intent(ShowNormalVideoActivity.this, UserProfileActivity.class);
                            intent.putExtra("userId", json.getString("user_id"));
                            startActivity(intent);
                        } else {
                            String message = json.getString("message");
                            Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewdialog.hideDialog();
                } else {
                    // With no JSON, a 400 status is reported as an unknown user and any other
                    // status by its message; the loading dialog is hidden on every path.
                    if (status.getCode() == 400) {
                        Toast.makeText(ShowNormalVideoActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Opens the profile of the "userId" extra, starting it from the application context.
     */
    private void goToUserProfile() {
        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Toggles the like on the server. The icon is first set from the reply's "status": 200 gives
     * white and anything else gold. refreshData then reloads the post and sets the icon and count
     * from is_liked and post_like_count, so that later reply decides what finally shows.
     */
    private void likePost() {
        viewdialog.showDialog();

        String token = session.get("token");
        final JSONObject obj = new JSONObject();
        try {
            obj.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://app.streamhub.example/api/v1/post/like-unlike-post", obj, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {

                            if (json.getInt("status") == 200) {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            } else {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            }

                            // Runs only on success. refreshData works without the loading dialog,
                            // which this callback hides right after starting it.
                            refreshData(postId);

                        } else {
                            String message = json.getString("message");
                            Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }

        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Rereads the post after a like and updates only likeCount, the icon and the like label; the
     * player, description and other labels are left alone.
     */
    private void refreshData(String id) {
        String token = session.get("token");
        String url = "https://app.streamhub.example/api/v1/post/get-post-by-id/" + id;

        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {

                            JSONArray myMediaArray = json.getJSONArray("data");
                            JSONObject liveObj = myMediaArray.getJSONObject(0);
                            likeCount = liveObj.getString("post_like_count");

                            if (liveObj.getBoolean("is_liked")) {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            } else {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            }

                            // The same label rule as getPostData except for zero: here "0" gives
                            // "0 Hit", "1" gives "1 Hit", and "4" gives "4 Hits".
                            if(likeCount.contains("K") || likeCount.contains("M")){
                                showLikes.setText(likeCount+" Hits");
                            }else{
                                if(Integer.parseInt(likeCount)>1){
                                    showLikes.setText(likeCount + " Hits");
                                }else{
                                    showLikes.setText(likeCount + " Hit");
                                }
                            }

                        } else {
                            String message = json.getString("message");
                            Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ShowNormalVideoActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Asks the server for usernames that match search and shows them as suggestions. A pick is
     * based on the field as it was just before the pick replaced it.
     */
    private void getUsernameSuggestions(final AutoCompleteTextView detailEt, final String search) {
        String token = session.get("token");
        final JSONObject obj = new JSONObject();
        try {
            // search is the mention text without its "@", as cut out by the watcher.
            obj.put("search_text", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://app.streamhub.example/api/v1/search/search-by-username", obj, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {

                            try {
                                // Store matching usernames in a list
                                usernameList = new ArrayList<>();
                                // Each object in "data" supplies one "username".
                                JSONArray users = json.getJSONArray("data");
                                for(int i = 0; i < users.length(); i++) {
                                    String username = users.getJSONObject(i).getString("username");
                                    usernameList.add(username);
                                }
                                // Each row shows a single username using the mention_layout
                                // layout.
                                ArrayAdapter<String> adapt = new ArrayAdapter<>(ShowNormalVideoActivity.this, R.layout.mention_layout, usernameList);
                                //Used to show suggestions from the 3rd character
                                detailEt.setThreshold(3);
                                // The adapter is replaced on every reply, and showDropDown opens
                                // the list right away.
                                detailEt.setAdapter(adapt);
                                detailEt.showDropDown();

                                // Each reply sets a new click listener in place of the old one.
                                // Every listener reads the shared textBeforeChange and
                                // cursorBeforeChange.
                                detailEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String selectedUsername = (String) parent.getItemAtPosition(position);
                                        // A pick cuts the text as it was just before the pick at the
                                        // end of the mention under the cursor, keeps every piece
                                        // before its last "@", replaces the mention with the chosen
                                        // name and puts the rest back after it. For example, "hi @jo
                                        // and @ma" with the cursor after "ma" splits into 3 parts
                                        // and becomes "hi @jo and @<pick>". split drops empty
                                        // trailing parts, so text ending in "@" gives one fewer piece.
                                        String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                        // For the text "hi @mar, ok" with the cursor at 6, just
                                        // after "ma", substring(6) is "r, ok". The regex strips
                                        // "r", so rest is ", ok" and text is the first 7
                                        // characters, "hi @mar".
                                        String text = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                        // Splitting "hi @mar" gives "hi " and "mar", length 2, so
                                        // the field becomes "hi @" followed by the pick.
                                        String[] mention = text.split("@");
                                        // Each case joins every piece but the last with "@"
                                        // between them, then adds "@" and the pick.
                                        switch (mention.length) {
                                            case 2:
                                                detailEt.setText(mention[0] + "@" + selectedUsername);
                                                break;
                                            case 3:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + selectedUsername);
                                                break;
                                            case 4:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + selectedUsername);
                                                break;
                                            case 5:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + mention[3] + "@" + selectedUsername);
                                                break;
                                            case 6:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + mention[3] + "@" + mention[4] + "@" + selectedUsername);
                                                break;
                                            case 7:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + mention[3] + "@" + mention[4] + "@" + mention[5] + "@" + selectedUsername);
                                                break;
                                            case 8:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + mention[3] + "@" + mention[4] + "@" + mention[5] + "@" + mention[6] + "@" + selectedUsername);
                                                break;
                                            case 9:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + mention[3] + "@" + mention[4] + "@" + mention[5] + "@" + mention[6] + "@" + mention[7] + "@" + selectedUsername);
                                                break;
                                            case 10:
                                                detailEt.setText(mention[0] + "@" + mention[1] + "@" + mention[2] + "@" + mention[3] + "@" + mention[4] + "@" + mention[5] + "@" + mention[6] + "@" + mention[7] + "@" + mention[8] + "@" + selectedUsername);
                                                break;
                                            // Text with more than ten "@" pieces keeps every piece
                                            // but the last, up to its last "@", before the pick.
                                            default:
                                                // Text with no "@" also lands here; lastIndexOf then
                                                // returns -1 and the field becomes only the pick.
                                                // Text ending in "@" splits into one piece, lands
                                                // here too, and keeps everything up to that "@".
                                                detailEt.setText(text.substring(0, text.lastIndexOf("@") + 1) + selectedUsername);
                                                break;
                                        }
                                        // The cursor goes to the end of the trimmed text, which is
                                        // never past the real end, before the rest is put back.
                                        int end = detailEt.getText().toString().trim().length();
                                        // Continuing the example, the pick "maria" gives "hi
                                        // @maria" and end is 9. ", ok" is appended, and the cursor
                                        // sits right after the name.
                                        detailEt.append(rest);
                                        detailEt.setSelection(end);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            String message = json.getString("message");
                            Toast.makeText(ShowNormalVideoActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ShowNormalVideoActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Stops and releases the player each time the screen is paused; the field keeps the released
     * instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * After a pause, builds a fresh player from the stored mediaUrl. On the first resume player is
     * still null, so nothing is built here and getPostData's reply makes the first player. This
     * path prepares the media but does not call setPlayWhenReady(true).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

            Uri videoURI = Uri.parse(mediaUrl);

            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
            simpleVideoPlayerView.setPlayer(player);

            player.prepare(mediaSource);
        }
    }

    @Override
    public void onBackPressed() {
        // super handles back first; the player is stopped and released after it.
        super.onBackPressed();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's home item acts as back, and the call still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only for configuration changes the activity is declared to handle; otherwise the
     * activity is recreated instead. Landscape hides the views with ids user_uploader_rl,
     * rl2_videoname, t_bar and do_like_comment, and asks for full-sensor rotation. Portrait shows
     * those views again, and any other orientation value changes nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            findViewById(R.id.user_uploader_rl).setVisibility(View.GONE);
            findViewById(R.id.rl2_videoname).setVisibility(View.GONE);
            findViewById(R.id.t_bar).setVisibility(View.GONE);
            findViewById(R.id.do_like_comment).setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.user_uploader_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.rl2_videoname).setVisibility(View.VISIBLE);
            findViewById(R.id.t_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.do_like_comment).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner adapter for the suggested posts. It uses the activity's aq and starts activities from
     * the activity, and it keeps a reference to the list passed in.
     */
    class SuggestedVideosAdapter extends RecyclerView.Adapter<SuggestedVideosAdapter.MyViewHolder> {

        private List<TimeLineModel> suggestedPosts;

        public SuggestedVideosAdapter(List<TimeLineModel> suggestedPosts) {
            this.suggestedPosts = suggestedPosts;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // position indexes the same list that getItemCount counts.
            final TimeLineModel suggestedPost = suggestedPosts.get(position);

            // An empty profile picture URL falls back to the head drawable; otherwise Fresco loads
            // it.
            if (suggestedPost.getUserProfilePic().equalsIgnoreCase("")) {
                holder.userPic.setActualImageResource(R.drawable.head);
            } else {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(suggestedPost.getUserProfilePic()))
                        .setAutoPlayAnimations(true)
                        .build();
                holder.userPic.setController(controller);
            }

            // AQuery loads the thumbnail with memory and file caching on and the head drawable as
            // fallback.
            aq.id(holder.image).image(suggestedPost.getPostThumbnail(), true, true, 0, R.drawable.head);
            holder.username.setText(suggestedPost.getName());

            // The description is hidden when empty and shown again otherwise, so a recycled holder
            // does not keep it hidden for a later row that has a description.
            if(suggestedPost.getPostDescription().equalsIgnoreCase("")){
                holder.desc.setVisibility(View.GONE);
            }else{
                holder.desc.setText(suggestedPost.getPostDescription());
                holder.desc.setVisibility(View.VISIBLE);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "YOUTUBE" opens ShowYouTubeVideoActivity and "VIDEO" opens a new
                    // instance of this screen, each with the post and owner ids. This screen then
                    // finishes, so back skips it. Any other type ignores the tap.
                    if(suggestedPost.getPostType().equalsIgnoreCase("YOUTUBE")) {
                        Intent intent = new Intent(ShowNormalVideoActivity.this, ShowYouTubeVideoActivity.class);
                        intent.putExtra("postId", suggestedPost.getPostId());
                        intent.putExtra("userId", suggestedPost.getUserId());
                        startActivity(intent);
                        finish();
                    }else if(suggestedPost.getPostType().equalsIgnoreCase("VIDEO")){
                        Intent intent = new Intent(ShowNormalVideoActivity.this, ShowNormalVideoActivity.class);
                        intent.putExtra("postId", suggestedPost.getPostId());
                        intent.putExtra("userId", suggestedPost.getUserId());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it, since the RecyclerView attaches it.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_related_videos, parent, false);

            return new MyViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            return suggestedPosts.size();
        }


        /**
         * Looks up each row's views once, when the row is inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView userPic;
            public TextView username,desc;
            public RelativeLayout layout;
            public ImageView image;

            public MyViewHolder(View view) {
                super(view);
                userPic = view.findViewById(R.id.media_userpic);
                username = view.findViewById(R.id.user_name);
                desc = view.findViewById(R.id.desc);
                image = view.findViewById(R.id.icon);
                layout = view.findViewById(R.id.layout);
            }
        }
    }
}
