/*
 * Shows a single post fetched by id: its uploader, date, description with tappable mentions,
 * hashtags and web links, its like and comment counts, and the viewer's like state. onCreate binds
 * the views, reads the post id and an optional owner id from the launching intent, and starts the
 * load. It then shows either edit and delete (the viewer owns the post) or a menu for reshare,
 * share and report. getPostData fills the fields that the later handlers read (description, type,
 * owner, following flag, link rules), so taps made before that response arrives see null or
 * default values. All requests go through one AQuery instance and send a bearer token from the
 * stored login data. The edit dialog's text watcher and getUsernameSuggestions share the
 * textBeforeChange and cursorBeforeChange snapshot to insert a picked username into the
 * description.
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

/**
 * Each server call posts or gets JSON and reads a boolean "error" key from the reply. A null reply
 * object is treated as a transport failure and reported with the AjaxStatus message.
 */
public class ShowTextPostActivity extends AppCompatActivity{
    /**
     * At most one of "more" or the edit and delete pair is visible. onCreate decides which, once,
     * from the intent's userId.
     */
    private ImageView more;
    private ImageView edit;
    private ImageView delete;
    private ImageView likeIcon;
    private TextView showLikes;
    private TextView showDate;
    private TextView commentCount;
    private TextView uploader_name_text;
    private RelativeLayout uploaderLayout;
    private SimpleDraweeView uploader_img;
    private LinearLayout commentLayout;
    private PrefUtils prefUtils;
    /**
     * postId comes from the intent and is sent in every request. postUserId, postType, mediaUrl
     * and mediaDescription are filled only by a successful getPostData response.
     */
    private String postId;
    private String postUserId;
    private String postType;
    private String mediaUrl;
    private String mediaDescription;
    /**
     * Set from the "is_liked" flag of each post load. Nothing else writes it.
     */
    private boolean isLiked;
    /**
     * The owner id from the "userId" intent extra. It stays null when the extra is absent, and is
     * then passed as null to the comment and profile screens.
     */
    private String userId;
    /**
     * Login data read once in onCreate. The "token", "id" and "account_type" keys are used. The
     * reshare and report handlers read the login data again instead of using this map.
     */
    private HashMap<String,String> session;
    /**
     * Kept as the server's string because it may carry a K or M suffix, which is why getPostData
     * checks for those letters before parsing.
     */
    private String likeCount;
    private AQuery aq;
    /**
     * Progress dialog shown around most requests. Each callback hides it itself, so a path that
     * skips hideDialog leaves it on screen.
     */
    private Viewdialog viewdialog;
    private TextView tvDescription;
    /**
     * Replaced by a fresh list every time the likers sheet loads. It is not appended to.
     */
    private List<LikedByModel> likesList=new ArrayList<>();
    /**
     * The mention, hashtag and URL rules built by the latest successful getPostData. The edit
     * handler reapplies them to the new text, and skips that while this is still null.
     */
    private List<Link> links;
    /**
     * Rebuilt from scratch for each suggestion response and handed to a new adapter.
     */
    private List<String> usernameList;
    // The text and cursor of the mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    private String textBeforeChange;
    private int cursorBeforeChange;
    /**
     * From "is_following" in the post load. It stays false until that load succeeds and is
     * forwarded to the comment screen.
     */
    private boolean isFollowing;
    private ImageView verifiedIcon;

    /**
     * The views must be bound before getPostData is called, because its callback writes straight
     * into them. The listeners are attached right after the request starts, and they read fields
     * that the response may not have set yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_text_post);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prefUtils=new PrefUtils(ShowTextPostActivity.this);
        session=prefUtils.getLoginData();
        aq=new AQuery(ShowTextPostActivity.this);
        // One progress dialog shared by every request in this screen.
        viewdialog=new Viewdialog(this);
        uploader_name_text =findViewById(R.id.uploader_name);
        verifiedIcon=findViewById(R.id.icon_verified);
        uploader_img=findViewById(R.id.user_uploader_pic);
        tvDescription=findViewById(R.id.text_post);
        commentLayout=findViewById(R.id.layoutComment);
        likeIcon=findViewById(R.id.likeunlike);
        showLikes=findViewById(R.id.count_likes);
        showDate=findViewById(R.id.date);
        commentCount=findViewById(R.id.comment_count);
        more=findViewById(R.id.more);
        edit=findViewById(R.id.edit);
        delete=findViewById(R.id.delete_post);
        uploaderLayout=findViewById(R.id.user_uploader_rl);
        final Intent intent=getIntent();
        postId=intent.getStringExtra("postId");
        // Without this extra, userId stays null, and the ownership check below then shows the
        // viewer menu.
        if (intent.hasExtra("userId")) {
            userId = intent.getStringExtra("userId");
        }
        // The load shows no progress dialog. The ownership decision below does not wait for it and
        // never looks at the post's user_id from the response.
        getPostData(postId,false);
        // The null check comes first so that a missing extra never calls a method on null.
        // equalsIgnoreCase returns false for a null argument, so login data without an "id" also
        // leads to the viewer menu.
        if(userId != null && userId.equalsIgnoreCase(session.get("id"))){
            more.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }else {
            more.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaUrl is set only by a successful getPostData response. Tapping "more" before
                // that passes an empty Uri.
                showReportDialog(Uri.parse(mediaUrl == null ? "" : mediaUrl));
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost();
            }
        });
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost();
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFollowing is whatever the last post load set, and false if it has not finished
                // yet.
                Intent commentIntent = new Intent(ShowTextPostActivity.this, CommentActivity.class);
                commentIntent.putExtra("postId", postId);
                commentIntent.putExtra("userId", userId);
                commentIntent.putExtra("isFollowing", isFollowing);
                startActivity(commentIntent);
            }
        });
        uploaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opened is the one named by the intent's userId, not the user_id
                // returned with the post.
                Intent profileIntent=new Intent(ShowTextPostActivity.this, UserProfileActivity.class);
                profileIntent.putExtra("userId",userId);
                startActivity(profileIntent);
            }
        });
        // The progress dialog appears at once, but the bottom sheet is built and shown only after
        // the likers response arrives with a non-zero count.
        showLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewdialog.showDialog();
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ShowTextPostActivity.this);
                    View sheetView = LayoutInflater.from(ShowTextPostActivity.this).inflate(R.layout.dialog_liked_show, null);
                    bottomSheetDialog.setContentView(sheetView);
                    RecyclerView showLikesCountRecycler = bottomSheetDialog.findViewById(R.id.show_likes_count_recycler);
                    showLikesCountRecycler.setHasFixedSize(true);
                    showLikesCountRecycler.setLayoutManager(new LinearLayoutManager(ShowTextPostActivity.this));
                    final TextView show_likes_count = bottomSheetDialog.findViewById(R.id.show_likes_count);
                    ImageView closeDialog = bottomSheetDialog.findViewById(R.id.like_close_dialog);
                    String token = session.get("token");
                    // The last two path segments are fixed at 0 and 500, so every tap requests the
                    // same window of likers, and no later window is ever fetched.
                    String url = "https://app.example/api/v1/post/get-post-likes/" + postId + "/" + 0 + "/" + 500;
                    aq.ajax(url
                            , null, JSONObject.class, new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject object, AjaxStatus status) {
                                    try {
                                        if (object != null) {
                                            if (!object.getBoolean("error")) {
                                                // Count "0" gives a toast and the sheet stays
                                                // unshown. "1" gives "1 Hit", and any other value,
                                                // for example "12", gives "12 Hits".
                                                if (object.getString("post_like_count").equalsIgnoreCase("0"))
                                                    Toast.makeText(ShowTextPostActivity.this, "No likes yet!!", Toast.LENGTH_SHORT).show();
                                                else {
                                                    bottomSheetDialog.show();
                                                    if (object.getString("post_like_count").equalsIgnoreCase("1"))
                                                        show_likes_count.setText(object.getString("post_like_count") + " Hit");
                                                    else
                                                        show_likes_count.setText(object.getString("post_like_count") + " Hits");
                                                    // A new adapter is built from the converted list on
                                                    // each response, so reopening the sheet never shows
                                                    // stale rows.
                                                    likesList = ConversionHelper.getLikersList(object);
                                                    LikedByAdapter likedByAdapter = new LikedByAdapter(ShowTextPostActivity.this, likesList);
                                                    showLikesCountRecycler.setAdapter(likedByAdapter);
                                                    likedByAdapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(ShowTextPostActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This sits after the try, so the progress dialog is hidden on
                                    // success, on an error reply, on a null reply and after a
                                    // JSONException.
                                    viewdialog.hideDialog();
                                }
                            }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                    // The close button is wired as soon as the request is sent, before the sheet
                    // is shown. Dismissing only hides the sheet, and each tap on the count builds
                    // a new one.
                    closeDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                        }
                    });
                }
        });
    }

    /**
     * Asks for confirmation first. Only the "Delete" button sends the request, which posts the
     * post id and closes this screen when the server reports no error.
     */
    private void deletePost() {
        final Dialog dialog=new Dialog(ShowTextPostActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.show();

        TextView title=dialog.findViewById(R.id.title);
        TextView message=dialog.findViewById(R.id.txt);
        // The R.id.yes view, relabelled "Delete", is the one that deletes. The R.id.close view
        // only dismisses.
        TextView confirm=dialog.findViewById(R.id.yes);
        TextView cancel=dialog.findViewById(R.id.close);

        title.setText("Delete this post?");
        confirm.setText("Delete");
        message.setText("Are you sure you want to delete this post?");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The confirm dialog is closed right after the request is sent, so the progress dialog is
        // the only feedback until the reply arrives.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewdialog.showDialog();
                String token=session.get("token");
                JSONObject jsonObject=new JSONObject();
                try {
                    // put can throw only for a non-finite number or a null key, neither of which
                    // applies here, so the catch never runs for a string id.
                    jsonObject.put("post_id",postId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                aq.post("https://app.example/api/v1/post/delete-post"
                        , jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                try{
                                    if(object!=null){
                                        if(!object.getBoolean("error")){
                                            Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                            // finish only schedules the activity to close, so
                                            // hiding the progress dialog on the next line still
                                            // runs in this callback.
                                            finish();
                                            viewdialog.hideDialog();
                                        }else {
                                            viewdialog.hideDialog();
                                            Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        // aq.getContext() is used for the toast here. It serves as
                                        // the context because the AQuery instance was created with
                                        // this activity.
                                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                        viewdialog.hideDialog();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }.header("Content-Type","application/json").header("Authorization","Bearer "+token));
                dialog.dismiss();
            }
        });

    }

    /**
     * Loads the post by id and fills every view from data[0]. The flag showLoader controls only
     * whether the progress dialog is shown and hidden around the request. Calling this again, as
     * likePost does, overwrites all fields and rebuilds the description links.
     */
    private void getPostData(String id, final boolean showLoader) {
        // showLoader is false both for the first load in onCreate and for the reload after a like,
        // where likePost's own dialog is already showing.
        if(showLoader) viewdialog.showDialog();
        String token=session.get("token");

        aq.ajax("https://app.example/api/v1/post/get-post-by-id/"+id
                , null, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url1, JSONObject response, AjaxStatus status) {
                        if(response!=null){
                            try {
                                if(!response.getBoolean("error")){
                                    // Only the first element of "data" is read. An empty array
                                    // makes getJSONObject(0) throw before any field is assigned,
                                    // so nothing on screen changes.
                                    JSONArray array=response.getJSONArray("data");
                                    JSONObject object=array.getJSONObject(0);

                                    // getString and getBoolean throw when a key is missing. The
                                    // catch then skips every later view update, but fields already
                                    // assigned keep their new values.
                                    mediaUrl=object.getString("post_url");
                                    mediaDescription=object.getString("post_description");
                                    likeCount=object.getString("post_like_count");
                                    postUserId=object.getString("user_id");
                                    postType=object.getString("post_type");
                                    isFollowing=object.getBoolean("is_following");
                                    // For example, "0" shows "Comment", "1" shows "1 Comment" and
                                    // "12" shows "12 Comments". A formatted value such as "1.2K"
                                    // also takes the plural form.
                                    if(object.getString("post_comment_count").equalsIgnoreCase("0"))commentCount.setText("Comment");
                                    else {
                                        if (object.getString("post_comment_count").equalsIgnoreCase("1"))
                                            commentCount.setText(object.getString("post_comment_count") + " Comment");
                                        else commentCount.setText(object.getString("post_comment_count") + " Comments");
                                    }
                                    // An empty picture URL shows the bundled placeholder.
                                    // Otherwise a Fresco controller loads the URL, and autoplay
                                    // makes animated images play.
                                    if(object.getString("user_profile_pic").equalsIgnoreCase("")) uploader_img.setActualImageResource(R.drawable.head);
                                    else {
                                        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(object.getString("user_profile_pic")))
                                                .setAutoPlayAnimations(true)
                                                .build();
                                        uploader_img.setController(draweeController);
                                    }
                                    showDate.setText(object.getString("post_date"));
                                    uploader_name_text.setText(object.getString("user_name"));
                                    if(object.getBoolean("is_verified_tick"))verifiedIcon.setVisibility(View.VISIBLE);
                                    else verifiedIcon.setVisibility(View.GONE);
                                    // An empty description hides the text view. The link rules
                                    // below are still built and stored, so a later edit can reuse
                                    // them.
                                    if(mediaDescription.equalsIgnoreCase(""))tvDescription.setVisibility(View.GONE);
                                    else {
                                        tvDescription.setVisibility(View.VISIBLE);
                                        tvDescription.setText(mediaDescription);
                                    }
                                    isLiked=object.getBoolean("is_liked");
                                    if(isLiked)likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                                    else likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                                    // Suffixed counts such as "1.5K" are shown as they are,
                                    // because Integer.parseInt would reject them. Plain counts are
                                    // parsed: "3" gives "3 Hits", "1" gives "1 Hit", and "0" or
                                    // anything below gives just "Hit".
                                    if ((likeCount.contains("K")) || (likeCount.contains("M")))
                                        showLikes.setText(likeCount + " Hits");
                                    else {
                                        if (Integer.parseInt(likeCount) > 1)
                                            showLikes.setText(likeCount + " Hits");
                                        else if (Integer.parseInt(likeCount) == 1)
                                            showLikes.setText(likeCount + " Hit");
                                        else
                                            showLikes.setText("Hit");
                                    }
                                    // Matches "@" followed by 1 to 30 word characters, so a longer
                                    // name is linked only up to its 30th character. The clicked
                                    // text keeps its "@", which openProfileFromUsername strips.
                                    Link mention = new Link(Pattern.compile("@\\w{1,30}"));
                                    mention.setUnderlined(false);
                                    mention.setTextColor(Color.parseColor("#F2B618"));
                                    mention.setHighlightAlpha(.4f);

                                    mention.setOnClickListener(new Link.OnClickListener() {
                                        @Override
                                        public void onClick(String clickedText) {
                                            openProfileFromUsername(clickedText);
                                        }
                                    });

                                    // hashtag builder
                                    Link hashtag = new Link(Pattern.compile("#\\w{1,30}"));
                                    hashtag.setUnderlined(false);
                                    hashtag.setTextColor(Color.parseColor("#F2B618"));
                                    hashtag.setHighlightAlpha(.4f);

                                    hashtag.setOnClickListener(new Link.OnClickListener() {
                                        @Override
                                        public void onClick(String clickedText) {
                                            Intent intent=new Intent(ShowTextPostActivity.this,HashtagsActivity.class);
                                            intent.putExtra("hashtag",clickedText.replace("#",""));
                                            startActivity(intent);
                                        }
                                    });

                                    // url builder
                                    Link url = new Link(Patterns.WEB_URL);
                                    url.setUnderlined(true);
                                    url.setTextColor(Color.parseColor("#c4c4c4"));
                                    url.setHighlightAlpha(.4f);

                                    url.setOnClickListener(new Link.OnClickListener() {
                                        @Override
                                        public void onClick(final String clickedText) {
                                            final Uri uri = Uri.parse(clickedText);
                                            final Uri uri1;
                                            if (clickedText.startsWith("http://") || clickedText.startsWith("https://")) {
                                                uri1 = uri;
                                            } else {
                                                uri1 = Uri.parse("http://" +clickedText);
                                            }

                                            final Intent intent = new Intent(Intent.ACTION_VIEW,uri1);
                                            startActivity(intent);
                                        }
                                    });
                                    // A new rule list is built on every successful load, replacing
                                    // the one the edit handler would reuse.
                                    links = new ArrayList<>();
                                    links.add(mention);
                                    links.add(hashtag);
                                    links.add(url);

                                    // The links are applied to whatever text the view holds at
                                    // this point, so the description must be set before this call.
                                    LinkBuilder.on(tvDescription)
                                            .addLinks(links)
                                            .build();
                                }else {
                                    Toast.makeText(ShowTextPostActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(ShowTextPostActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Paired with the showLoader check at the top, so the dialog is hidden
                        // only if this call showed it.
                        if(showLoader) viewdialog.hideDialog();
                    }
                }.header("Content-Type","application/json").header("Authorization","Bearer "+token));
    }

    /**
     * Resolves a clicked mention to a user id on the server, then opens that profile. The progress
     * dialog covers the lookup.
     */
    private void openProfileFromUsername(String clickedText) {
        viewdialog.showDialog();
        String token=session.get("token");
        JSONObject jsonObject=new JSONObject();
        try {
            // The mention pattern lets only the leading "@" through, so removing every "@" leaves
            // just the name.
            jsonObject.put("user_name",clickedText.replace("@",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.example/api/v1/user/get-user-id"
                , jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if(object!=null){
                            try {
                                if(!object.getBoolean("error")){
                                    Intent intent=new Intent(ShowTextPostActivity.this, UserProfileActivity.class);
                                    intent.putExtra("userId",object.getString("user_id"));
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so a malformed reply still hides the progress
                            // dialog.
                            viewdialog.hideDialog();
                        }else {
                            // A null reply with HTTP 400 is read as an unknown username. Any other
                            // failure shows the transport message.
                            if(status.getCode()==400)Toast.makeText(ShowTextPostActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                            else Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                            viewdialog.hideDialog();
                        }
                    }
                }.header("Content-Type","application/json").header("Authorization","Bearer "+token));

    }

    /**
     * Menu for posts the viewer does not own: reshare, share to other apps, report, or cancel.
     * Each option closes the menu once it has started its work.
     */
    private void showReportDialog(final Uri uri) {
        final Dialog dialog=new Dialog(ShowTextPostActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_more);
        // This later call is the one in effect, so the back button and outside taps close the
        // menu.
        dialog.setCancelable(true);
        TextView reshare=dialog.findViewById(R.id.reshare);
        TextView shareTo=dialog.findViewById(R.id.share_to);
        TextView report=dialog.findViewById(R.id.report);
        TextView cancel=dialog.findViewById(R.id.cancel);
        reshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reshare confirmation reuses the confirm layout but is built as an
                // AlertDialog, with the labels replaced below.
                AlertDialog.Builder builder=new AlertDialog.Builder(ShowTextPostActivity.this, R.style.CustomAlertDialog);
                LayoutInflater inflater=LayoutInflater.from(ShowTextPostActivity.this);
                View confirmView=inflater.inflate(R.layout.dialog_confirm,null);
                builder.setView(confirmView);
                final AlertDialog confirmDialog=builder.create();

                TextView title=confirmView.findViewById(R.id.title);
                TextView message=confirmView.findViewById(R.id.txt);
                TextView close=confirmView.findViewById(R.id.close);
                TextView yes=confirmView.findViewById(R.id.yes);

                message.setText("Do you want to share this post on your network?");
                title.setText("Share");
                yes.setText("Yes");
                close.setText("No");

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login data is read again here rather than taken from the session
                        // field.
                        HashMap<String, String> session = prefUtils.getLoginData();
                        String token = session.get("token");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("post_id", postId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        aq.post("https://app.example/api/v1/post/reshare-post"
                                , jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject object, AjaxStatus status) {
                                        // The server's message is shown whether or not "error" is
                                        // set. Only a null reply falls back to the status message.
                                        if(object!=null){
                                            try {
                                                if(!object.getBoolean("error")){
                                                    Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                        // Both dialogs close as soon as the request is sent. The result arrives
                        // later as a toast.
                        confirmDialog.dismiss();
                        dialog.dismiss();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
        shareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the post has loaded there is nothing to share, and the menu just closes.
                if(mediaDescription==null){
                    dialog.dismiss();
                    return;
                }
                // The shared text is the description, a fixed tagline, and a link whose last
                // segment joins postId, postType and postUserId with underscores, for example
                // "42_text_7".
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the chooser's target as its own task entry.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra(Intent.EXTRA_TEXT, mediaDescription + "\n" + "Shared via SocialHub- First Ever Social Entertainment Networking Platform" + "\n" + "https://socialhub.example/share/" + postId + "_" + postType + "_" + postUserId);
                startActivity(Intent.createChooser(intent, "Share via"));
                dialog.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report form opens first and the menu closes afterward. The form is its own
                // dialog, so closing the menu does not affect it.
                showReportForm();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The edit dialog is prefilled with the last loaded description. It watches typing to suggest
     * usernames for the mention under the cursor, and on update sends the new text and applies it
     * locally.
     */
    private void showEditDialog() {
        final Dialog dialog=new Dialog(ShowTextPostActivity.this,R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_edit_post);
        dialog.setCancelable(true);
        final AutoCompleteTextView etDesc=dialog.findViewById(R.id.et_desc);
        TextView update=dialog.findViewById(R.id.update);
        TextView cancel=dialog.findViewById(R.id.cancel);

        etDesc.setText(mediaDescription);
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including the text a suggestion pick writes. For
                // example, typing "o" into "hi @j|" stores "hi @j" and cursor 5.
                textBeforeChange = s.toString();
                cursorBeforeChange = etDesc.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText=s.toString();
                // Letters, digits, "-" and "." may follow "@" here. Underscore is not allowed, so
                // "@jo_x" is searched only as "jo", while the display rule in getPostData does
                // link underscores.
                Pattern pattern=Pattern.compile("[@][a-zA-Z0-9-.]+");
                Matcher matcher=pattern.matcher(inputText);
                // This is the cursor after the change, so "hi @jo|" gives 6.
                int cursorPosition=etDesc.getSelectionStart();
                String searchText = "";
                // look up suggestions for the mention under the cursor
                while (matcher.find()){
                    // The cursor counts as inside a mention from just past its "@" up to its end,
                    // inclusive. For "hi @jo|" the cursor is at index 6, and the match spans 3 to
                    // 6, so "jo" is searched. Only the first matching mention is looked up.
                    if(cursorPosition>matcher.start() && cursorPosition<=matcher.end()){
                        searchText = inputText.substring(matcher.start()+1,matcher.end());
                        // Every change that leaves the cursor inside a mention sends a new search
                        // request, including changes made by the pick handler itself.
                        getUsernameSuggestions(etDesc, searchText);
                        break;
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewdialog.showDialog();
                String token=session.get("token");
                // The account type comes from the stored login data, and a missing key is sent as
                // a null value.
                String accountType=session.get("account_type");
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("post_id",postId);
                    jsonObject.put("account_type",accountType);
                    // The title is always sent as empty, since text posts edit only the
                    // description.
                    jsonObject.put("title","");
                    jsonObject.put("description",etDesc.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                aq.post("https://app.example/api/v1/post/edit-post"
                        , jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                if(object!=null){
                                    try {
                                        if(!object.getBoolean("error")){
                                            Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                            // The text view is updated locally from the edit box,
                                            // so no reload is needed. mediaDescription follows it,
                                            // so reopening the dialog shows the new text, and the
                                            // links of the last getPostData are applied again.
                                            mediaDescription=etDesc.getText().toString();
                                            // Clearing the text hides the description view. The
                                            // saved description becomes empty as well.
                                            if(etDesc.getText().toString().equalsIgnoreCase(""))tvDescription.setVisibility(View.GONE);
                                            else {
                                                tvDescription.setText(etDesc.getText().toString());
                                                tvDescription.setVisibility(View.VISIBLE);
                                                // Reapplying the stored rules links mentions,
                                                // hashtags and URLs in the edited text, since
                                                // setText alone adds no links.
                                                if(links!=null) LinkBuilder.on(tvDescription).addLinks(links).build();
                                            }
                                        }else {
                                            Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                // After the try, so the progress dialog is hidden on every reply
                                // path.
                                viewdialog.hideDialog();
                            }
                        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                // The edit dialog closes as soon as the request is sent. The callback still reads
                // etDesc, whose text stays in the view after dismissal.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A form for reporting the post with a free-text issue. An empty issue only shows a hint
     * toast, and nothing is sent.
     */
    private void showReportForm() {
        final Dialog dialog=new Dialog(ShowTextPostActivity.this, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCancelable(true);

        final EditText et_issue=dialog.findViewById(R.id.et_issue);
        TextView submit=dialog.findViewById(R.id.submit);
        ImageView cancel=dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, so text made of spaces alone is still
                // submitted.
                if(et_issue.getText().toString().equalsIgnoreCase(""))Toast.makeText(ShowTextPostActivity.this, "Please type your issue.", Toast.LENGTH_SHORT).show();
                else {
                    HashMap<String,String> session=prefUtils.getLoginData();
                    String token=session.get("token");
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("post_id",postId);
                        jsonObject.put("issue",et_issue.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    aq.post("https://app.example/api/v1/post/report-post-issue"
                            , jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject object, AjaxStatus status) {
                                    if(object!=null){
                                        try {
                                            if(!object.getBoolean("error")){
                                                Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                                // v is the submit button, used to find the window
                                                // whose keyboard is hidden. A successful report then
                                                // closes the whole screen.
                                                prefUtils.hideKeyBoard(v);
                                                finish();
                                            }else {
                                                Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                                prefUtils.hideKeyBoard(v);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    // Unlike the other handlers, this dialog stays open until the
                                    // reply arrives. No progress dialog is shown here.
                                    dialog.dismiss();
                                }
                            }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the post id to a single toggle endpoint, and the server decides whether this is a like
     * or an unlike. The reply's icon is provisional, because a reload follows.
     */
    private void likePost() {
        viewdialog.showDialog();
        String token=session.get("token");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("post_id",postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.example/api/v1/post/like-unlike-post"
                , jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if(object!=null){
                            try {
                                // A "status" of 200 sets the white icon and any other value sets
                                // gold. getPostData then resets the icon from "is_liked" and
                                // refreshes the count, so the reload's icon is what finally stays.
                                if(object.getInt("status")==200)likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                                else likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                                // The reload is given no loader, because this method's dialog is
                                // already showing. That dialog is hidden below, before the
                                // reload's reply, which then arrives with no spinner.
                                getPostData(postId,false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type","application/json").header("Authorization","Bearer "+token));
    }

    /**
     * Fetches usernames matching searchText and shows them as a dropdown. Choosing an item
     * rebuilds the text as it was just before the pick replaced it.
     */
    private void getUsernameSuggestions(final AutoCompleteTextView etDesc, final String searchText) {
        // No progress dialog is shown, so typing is not blocked while suggestions load.
        String token=session.get("token");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("search_text",searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aq.post("https://app.example/api/v1/search/search-by-username", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if(object!=null){
                            try {
                                if(!object.getBoolean("error")){
                                    try {
                                        // A fresh list for each reply, so names from an earlier
                                        // search never mix in.
                                        usernameList= new ArrayList<>();
                                        JSONArray array=object.getJSONArray("data");
                                        String username;
                                        for(int i=0;i<array.length();i++){
                                            JSONObject userObject=array.getJSONObject(i);
                                            username=userObject.getString("username");
                                            usernameList.add(username);
                                        }
                                        ArrayAdapter adapter = new ArrayAdapter<>(ShowTextPostActivity.this, R.layout.mention_layout, usernameList);
                                        // With a threshold of 3, the dropdown filters by itself
                                        // only after three characters. showDropDown forces the
                                        // fetched names to appear now, even for shorter searches.
                                        etDesc.setThreshold(3);
                                        etDesc.setAdapter(adapter);
                                        etDesc.showDropDown();

                                        // The click listener is replaced on each reply. The latest
                                        // one reads the shared snapshot fields, not this call's
                                        // searchText.
                                        etDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                String selectedUsername=(String) parent.getItemAtPosition(position);
                                                // rebuild the text as it was just before the pick replaced it, with the mention under the cursor replaced by the chosen username and the rest put back after it
                                                String rest=textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                                // This drops the rest from the end, so "hi @jo
                                                // there" with rest " there" leaves "hi @jo".
                                                String inputText=textBeforeChange.substring(0, textBeforeChange.length()-rest.length());
                                                // split drops trailing empty strings, so "hi @jo"
                                                // gives ["hi ", "jo"] and length 2, while "a@" gives
                                                // ["a"] and length 1. Each numbered case rejoins
                                                // every part before the last with "@" and then adds
                                                // "@" and the pick.
                                                String parts[]=inputText.split("@");
                                                switch (parts.length){
                                                    case 2:
                                                        // "hi @jo" with pick "john" becomes "hi @john". A
                                                        // leading mention "@jo" splits to ["", "jo"] and
                                                        // becomes "@john".
                                                        etDesc.setText(parts[0]+"@"+selectedUsername);
                                                        break;
                                                    case 3:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+selectedUsername);
                                                        break;
                                                    case 4:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+selectedUsername);
                                                        break;
                                                    case 5:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+parts[3]+"@"+selectedUsername);
                                                        break;
                                                    case 6:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+parts[3]+"@"+parts[4]+"@"+selectedUsername);
                                                        break;
                                                    case 7:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+parts[3]+"@"+parts[4]+"@"+parts[5]+"@"+selectedUsername);
                                                        break;
                                                    case 8:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+parts[3]+"@"+parts[4]+"@"+parts[5]+"@"+parts[6]+"@"+selectedUsername);
                                                        break;
                                                    case 9:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+parts[3]+"@"+parts[4]+"@"+parts[5]+"@"+parts[6]+"@"+parts[7]+"@"+selectedUsername);
                                                        break;
                                                    case 10:
                                                        etDesc.setText(parts[0]+"@"+parts[1]+"@"+parts[2]+"@"+parts[3]+"@"+parts[4]+"@"+parts[5]+"@"+parts[6]+"@"+parts[7]+"@"+parts[8]+"@"+selectedUsername);
                                                        break;
                                                    default:
                                                        // Covers 1 part and more than 10 parts. Text with no
                                                        // "@" gives lastIndexOf -1, so the prefix is empty
                                                        // and only the pick remains. "a@" keeps "a@" and
                                                        // adds the pick.
                                                        etDesc.setText(inputText.substring(0, inputText.lastIndexOf("@")+1)+selectedUsername);
                                                        break;

                                                }

                                                // The cursor is placed at the length of the trimmed
                                                // text, before the rest is put back after it.
                                                int end=etDesc.getText().toString().trim().length();
                                                // With the example above, "hi @john" gets " there"
                                                // appended, and the cursor goes back to 8, right
                                                // after the name.
                                                etDesc.append(rest);
                                                etDesc.setSelection(end);
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    Toast.makeText(ShowTextPostActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Toast.makeText(ShowTextPostActivity.this, "Error : "+status.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.header("Content-Type","application/json")
                        .header("Authorization","Bearer "+token));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button behaves like back, and the item still goes to the superclass.
        if(item.getItemId()==android.R.id.home)onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is reloaded here, so returning from comments or a profile keeps the counts from the
     * last load.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
