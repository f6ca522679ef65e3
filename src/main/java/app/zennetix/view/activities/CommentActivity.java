/*
 * Shows the comments on one post and lets the signed-in user add, edit, delete and reply to them,
 * with @-mention suggestions while typing. onCreate reads the post id and the post owner's id from
 * the launching Intent and loads the list. Each change (new comment, edit, delete, reply) goes to
 * the server with the session's bearer token, and each success calls getCommentList, which builds
 * a fresh adapter from the server's reply instead of patching the shown list. The inner adapter
 * binds each CommentModel, shows the menu only on the user's own comments, and turns @names in
 * comment and reply text into links that resolve a user id and open that profile. Both mention
 * fields record their text and cursor in shared fields before each edit, and the pick listener
 * installed by getUsernameSuggestions reads these to splice the chosen username in.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.CommentModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.DialogUtil;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.klinker.android.link_builder.LinkConsumableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {
    // Member variables
    ArrayAdapter<String> autoAdapter;
    /**
     * The main comment input: the send button reads its text, and every successful reload of the
     * list clears it.
     */
    AutoCompleteTextView etWriteComment;
    List<String> usernameList;
    // The text and cursor of a mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    String textBeforeChange;
    int cursorBeforeChange;
    private TextView title;
    /**
     * Keys the comment load, the new-comment request and the adapter; read from the "postId"
     * extra.
     */
    private String postId;
    /**
     * The "userId" extra; onBindViewHolder reads the same extra again to decide whether the
     * signed-in user owns the post.
     */
    private String userId;
    /**
     * Captured from the input when send is clicked and read by postComment, so the text sent is
     * the text as it stood at that click.
     */
    private String userprofilepic, editComment;
    private RecyclerView recyclerViewComment;
    private List<CommentModel> commentArrayList;
    private CommentRecyclerAdapter commentRecyclerAdapter;
    private RelativeLayout commentLayout;
    private ImageView sendComment;
    private SimpleDraweeView currentUserPic;
    private PrefUtils prefUtils;
    /**
     * Login data from PrefUtils; the "token", "id" and "user_profilepic" entries are read
     * throughout, the token going out as a bearer header on every request.
     */
    private HashMap<String, String> session;
    private boolean isFollowing;
    /**
     * Loading dialog shown when a request starts and hidden from its callback; getCommentList
     * shows it again when a change reloads the list.
     */
    private Viewdialog viewdialog;
    private TextView noPost;
    private LinearLayoutManager layoutManager;
    /**
     * Sends the activity's own requests; the adapter keeps a separate AQuery in its own field.
     */
    private AQuery aq;

    /**
     * session and postId must be set before getCommentList runs, because the request reads both;
     * the watcher and send listener are attached after the first load is only started, not
     * finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        title = toolbar.findViewById(R.id.title_text);
        title.setText("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SRC_IN keeps the arrow's shape but replaces its color with the gold tint.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        /*Intent carrying the post details from the caller*/
        final Intent intent = getIntent();

        /*Create instance of Utility Classes*/
        prefUtils = new PrefUtils(this);
        session = prefUtils.getLoginData();
        aq = new AQuery(this);
        viewdialog = new Viewdialog(this);
        commentArrayList = new ArrayList<>();

        postId = intent.getStringExtra("postId");
        userId = intent.getStringExtra("userId");
        isFollowing = intent.getBooleanExtra("isFollowing", false);

        /*Find view by id's*/
        noPost = findViewById(R.id.no_post);
        recyclerViewComment = findViewById(R.id.commentview_recyclerview);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip a full
        // layout of itself when the adapter changes.
        recyclerViewComment.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewComment.setLayoutManager(layoutManager);

        session = prefUtils.getLoginData();
        userprofilepic = session.get("user_profilepic");
        currentUserPic = findViewById(R.id.currentuser_pic_new);
        etWriteComment = findViewById(R.id.edit_write_comment_new);
        commentLayout = findViewById(R.id.rl_write_comment_d);
        sendComment = findViewById(R.id.send_comment_img_new);


        // A missing or empty picture URL falls back to the bundled head drawable; otherwise Fresco
        // loads the URL and plays it if it is animated.
        if (userprofilepic != null && !userprofilepic.equalsIgnoreCase("")) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(userprofilepic))
                    .setAutoPlayAnimations(true)
                    .build();
            currentUserPic.setController(controller);
        } else {
            currentUserPic.setActualImageResource(R.drawable.head);
        }


        /*Check internet connection*/
        if (DialogUtil.checkInternetConnection(CommentActivity.this)) {
            getCommentList();
        } else {
            DialogUtil.showNoConnectionDialog(this);
        }

        // Each edit snapshots the text and cursor beforehand, then afterwards scans for "@"
        // mentions and asks the server for matches to the one the cursor sits in.
        etWriteComment.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Also fires for setText calls made by the pick listener and by getCommentList's
                // clear, so the snapshot always reflects the latest change of any kind.
                textBeforeChange = s.toString();
                cursorBeforeChange = etWriteComment.getSelectionStart();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                int start, end;
                String text = s.toString();
                // This pattern allows "-" and "." in names, as do the mention links drawn in the
                // list.
                Pattern pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
                Matcher matcher = pattern.matcher(text);

                // Look up suggestions for the mention under the cursor
                int cp = etWriteComment.getSelectionStart();
                // A bare "@" does not match, since the pattern needs at least one name character
                // after it, so no lookup is made until one is typed.
                while (matcher.find()) {
                    // The cursor counts as inside a mention from just past its "@" up to just past
                    // its last character, so one typed right after a mention still queries it, and
                    // one typed right before its "@" does not. Only the first mention that holds
                    // the cursor is looked up.
                    if (cp > matcher.start() && cp <= matcher.end()) {

                        start = matcher.start() + 1;
                        end = matcher.end();
                        String query = text.substring(start, end);
                        // Each keystroke that lands inside a mention sends its own request;
                        // earlier ones are not cancelled, and each reply resets the drop-down when
                        // it arrives.
                        getUsernameSuggestions(etWriteComment, query);
                        break;
                    }
                }

            }
        });

        /*Method to send comment is called here*/
        sendComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editComment = etWriteComment.getText().toString();
                // Only a zero-length text is refused here; anything else, even spaces alone, goes
                // on to postComment.
                if (TextUtils.isEmpty(editComment)) {
                    showToast("Please enter comment");
                } else {
                    if (DialogUtil.checkInternetConnection(CommentActivity.this)) {
                        postComment();
                    } else {
                        DialogUtil.showNoConnectionDialog(CommentActivity.this);
                    }
                }
            }
        });


    }

    /**
     * Posts the partial name as "search_text" and, on success, fills the given field's drop-down
     * with the returned usernames and installs the listener that splices a pick into the text. The
     * field is a parameter so the main input and the reply dialog's field share this path.
     */
    private void getUsernameSuggestions(final AutoCompleteTextView editText, String query) {


        String authToken = session.get("token");

        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("search_text", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://api.community.example/api/v1/search/search-by-username";

        // AQuery hands a null object when the request fails or the reply is not JSON; then only
        // the status message is shown.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // The body's "error" flag decides the branch; when set, the server's
                        // "message" is shown. A missing "error" key throws, is caught below and
                        // only printed.
                        boolean error = json.getBoolean("error");
                        if (!error) {
                            // Parsing json
                            try {

                                // Each reply replaces the whole list; an empty "data" array gives
                                // an empty adapter and an empty drop-down.
                                usernameList = new ArrayList<>();
                                JSONArray jArray = json.getJSONArray("data");
                                for (int index = 0;
                                     index < jArray.length(); index++) {

                                    JSONObject profileObj = jArray.getJSONObject(index);
                                    // Every element must carry "username"; one without it throws
                                    // before setAdapter, so the field keeps its previous
                                    // suggestions.
                                    String username = profileObj.getString("username");
                                    usernameList.add(username);
                                }

                                autoAdapter = new ArrayAdapter<String>(
                                        CommentActivity.this, R.layout.mention_layout, usernameList);
                                // Sets how many typed characters the widget wants before it
                                // filters on its own; showDropDown below opens the list at once
                                // regardless.
                                editText.setThreshold(3);
                                editText.setAdapter(autoAdapter);
                                editText.showDropDown();
                                // Each reply sets a new listener; a pick is merged into the text as
                                // it stood just before the widget replaced it with the pick.
                                editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Rebuild the text with the chosen username in place of the mention under the cursor
                                        String selection = (String) parent.getItemAtPosition(position);
                                        // The text is cut at the end of the mention under the
                                        // cursor; the part before is split on "@", its last piece
                                        // is dropped and the pick takes its place, and the rest is
                                        // put back after it. Example: "hi @ann @bo and more" with
                                        // the cursor after "bo" splits "hi @ann @bo" to ["hi ",
                                        // "ann ", "bo"], three parts, giving "hi @ann @" plus the
                                        // pick plus " and more".
                                        String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                        // rest is everything after the mention under the cursor,
                                        // found by dropping the name characters that follow the
                                        // cursor; head is what comes before rest.
                                        String head = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                        String[] words = head.split("@");
                                        switch (words.length) {
                                            case 2:
                                                editText.setText(words[0] + "@" + selection);
                                                break;
                                            case 3:
                                                editText.setText(words[0] + "@" + words[1] + "@" + selection);
                                                break;
                                            case 4:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + selection);
                                                break;
                                            case 5:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + words[3] + "@" + selection);
                                                break;
                                            case 6:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + words[3] + "@" + words[4] + "@" + selection);
                                                break;
                                            case 7:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + words[3] + "@" + words[4] + "@" + words[5] + "@" + selection);
                                                break;
                                            case 8:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + words[3] + "@" + words[4] + "@" + words[5] + "@" + words[6] + "@" + selection);
                                                break;
                                            case 9:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + words[3] + "@" + words[4] + "@" + words[5] + "@" + words[6] + "@" + words[7] + "@" + selection);
                                                break;
                                            case 10:
                                                editText.setText(words[0] + "@" + words[1] + "@" + words[2] + "@" + words[3] + "@" + words[4] + "@" + words[5] + "@" + words[6] + "@" + words[7] + "@" + words[8] + "@" + selection);
                                                break;
                                            // With eleven or more parts every piece but the last
                                            // is kept, up to its last "@".
                                            default:
                                                // If head holds no "@", lastIndexOf gives -1 and
                                                // substring(0, 0) is empty, so the text becomes the
                                                // pick alone plus rest. If head ends in a bare "@",
                                                // as in "hi @", split drops the trailing empty piece
                                                // and gives one part, so this branch keeps "hi @"
                                                // and adds the pick.
                                                editText.setText(head.substring(0, head.lastIndexOf("@") + 1) + selection);
                                                break;
                                        }
                                        // The cursor goes to the end of the trimmed text before the
                                        // rest is put back, which is at most the full length, so the
                                        // index always falls inside the text.
                                        int pos = (editText.getText().toString()).trim().length();
                                        editText.append(rest);
                                        editText.setSelection(pos);

                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CommentActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json");
        // The content-type header is set on the callback at creation and the bearer header just
        // before posting; AQuery delivers the callback on the UI thread, so it can touch views
        // directly.
        aq.post(url, jsonBody, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));
    }

    /*Method to get comment list*/
    public void getCommentList() {
        viewdialog.showDialog();

        String authToken = session.get("token");
        // The post id goes in the path followed by the fixed segments "/0/100"; whatever the
        // server returns for them is shown.
        String url = "https://api.community.example/api/v1/post/get-post-comments/" + postId + "/0/100";
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        boolean error = json.getBoolean("error");
                        if (!error) {
                            // Parsing json
                            try {
                                // The field is replaced by the converted list, not appended to, so
                                // the screen always shows just the latest reply.
                                commentArrayList = ConversionHelper.getCommentsOnPost(json);
                                // Uses the server's count string, not the list size; for example
                                // "1" gives "1 Comment", while "0" or "12" give "0 Comments" or
                                // "12 Comments".
                                if (json.getString("post_comment_count").equalsIgnoreCase("1")) {
                                    title.setText(json.getString("post_comment_count") + " Comment");
                                } else {
                                    title.setText(json.getString("post_comment_count") + " Comments");
                                }
                                // Check whether list size is greater than 0
                                if (commentArrayList.size() > 0) {
                                    commentRecyclerAdapter = new CommentRecyclerAdapter(commentArrayList, CommentActivity.this, postId);
                                    recyclerViewComment.setAdapter(commentRecyclerAdapter);
                                    noPost.setVisibility(View.GONE);
                                    recyclerViewComment.setVisibility(View.VISIBLE);
                                } else {
                                    noPost.setText("No comments yet.");
                                    noPost.setVisibility(View.VISIBLE);
                                    recyclerViewComment.setVisibility(View.GONE);
                                }
                                // Clearing fires the mention watcher, but with no text left no
                                // lookup is made.
                                etWriteComment.setText("");
                                prefUtils.hideKeyBoard(etWriteComment);
                                viewdialog.hideDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            viewdialog.hideDialog();
                            Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json");
        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));
    }

    /* Method to be called while posting a comment*/
    private void postComment() {

        viewdialog.showDialog();


        String authToken = session.get("token");

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("post_id", postId);
            jsonBody.put("description", editComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://api.community.example/api/v1/post/comment-on-post";

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        boolean error = json.getBoolean("error");
                        if (!error) {

                            // Hidden here and shown again at once by getCommentList for the
                            // reload.
                            viewdialog.hideDialog();
                            getCommentList();
                        } else {
                            viewdialog.hideDialog();
                            Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json");
        aq.post(url, jsonBody, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));
    }

    // Slide-out transition when the screen is paused
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    // Slide-in transition when the screen is resumed
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /*Adapter to set Comment Items*/
    public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerAdapter.CommentViewHolder> {

        private List<CommentModel> commentList;
        Context context;
        String postId;
        PrefUtils prefUtils;
        private AQuery aq;

        public CommentRecyclerAdapter(List<CommentModel> commentList, Context context, String postId) {
            this.commentList = commentList;
            this.context = context;
            this.postId = postId;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row itself; passing the parent
            // still gives the row its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments, parent, false);
            return new CommentViewHolder(view);
        }

        /**
         * Every visibility is set in both branches of each check, because holders are recycled and
         * a row would otherwise keep the previous comment's state.
         */
        @Override
        public void onBindViewHolder(final CommentViewHolder holder, final int position) {


            // The adapter's aq is recreated on each bind, and the latest one serves the image
            // loads and the adapter's requests.
            prefUtils = new PrefUtils(context);
            aq = new AQuery(context);
            // The signed-in user's id, compared case-insensitively with the post owner and with
            // each comment's author to decide which controls appear.
            final String loggedInUserId = session.get("id");


            // A replied comment shows its reply block and never the reply button; an unreplied one
            // shows the button only to the post owner, so a comment can gain one reply here.
            if (commentList.get(position).isReplied()) {
                holder.layReply.setVisibility(View.VISIBLE);
                holder.tvReply.setVisibility(View.GONE);
                holder.textReply.setText(commentList.get(position).getReplyText());
                if (commentList.get(position).getReplyPicture() != null && !commentList.get(position).getReplyPicture().equalsIgnoreCase("")) {
                    // AQuery caches the image in memory and on disk, applies no target width (0)
                    // and shows the head drawable if the load fails.
                    aq.id(holder.replyPicture).image(commentList.get(position).getReplyPicture(), true, true, 0, R.drawable.head);
                } else {
                    holder.replyPicture.setImageResource(R.drawable.head);
                }
            } else {
                String postUserId = getIntent().getStringExtra("userId");

                if (loggedInUserId.equalsIgnoreCase(postUserId)) {
                    holder.tvReply.setVisibility(View.VISIBLE);
                } else {
                    holder.tvReply.setVisibility(View.GONE);
                }


                holder.layReply.setVisibility(View.GONE);
            }
            if (commentList.get(position).getUserProfilePic() != null && !commentList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                aq.id(holder.imguserprofile).image(commentList.get(position).getUserProfilePic(), true, true, 0, R.drawable.head);
            } else {
                holder.imguserprofile.setImageResource(R.drawable.head);
            }

            if (commentList.get(position).isVerified()) {
                holder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedIcon.setVisibility(View.GONE);
            }

            // The menu icon appears only on the signed-in user's own comments.
            if (commentList.get(position).getUserId().equalsIgnoreCase(loggedInUserId)) {
                holder.imgPopupMenu.setVisibility(View.VISIBLE);
            } else {
                holder.imgPopupMenu.setVisibility(View.GONE);

            }

            // Replaced on every bind, so the captured position always matches the comment now
            // shown in this holder.
            holder.imgPopupMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.update_comment:
                                    updateCommentDialog(position, holder);
                                    return true;
                                case R.id.delete_comment:
                                    deleteComment(position);
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.getMenuInflater().inflate(R.menu.menu_comment, popup.getMenu());

                    if (!commentList.get(position).getUserId().equalsIgnoreCase(loggedInUserId)) {
                        popup.getMenu().findItem(R.id.update_comment).setVisible(false);
                    }
                    popup.show();
                }
            });


            holder.textViewusername.setText(commentList.get(position).getUserName());
            holder.textViewdate.setText(commentList.get(position).getCommentDate());
            holder.textViewcomment.setText(commentList.get(position).getCommentText());

            // Mentions are linked as "@" plus the characters a username may hold (letters, digits,
            // "_", "." and "-", of any length); a "." or "-" at the end is left out as punctuation.
            Link mentionLink = new Link(Pattern.compile("@[\\w.-]*\\w"));
            mentionLink.setUnderlined(false);
            mentionLink.setTextColor(Color.parseColor("#F2B618"));

            // Sets how opaque the highlight drawn behind a link while it is pressed is.
            mentionLink.setHighlightAlpha(0.4f);
            mentionLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clicked) {
                    // The clicked text still carries its "@"; openProfileFromUsername strips it.
                    openProfileFromUsername(clicked);
                }
            });

            List<Link> links = new ArrayList<>();
            links.add(mentionLink);
            // Links are applied to both the comment and the reply text on every bind, including
            // reply text that is hidden.
            LinkBuilder.on(holder.textViewcomment)
                    .addLinks(links)
                    .build();
            LinkBuilder.on(holder.textReply)
                    .addLinks(links)
                    .build();
        }

        private void openProfileFromUsername(String clicked) {
            viewdialog.showDialog();
            String authToken = session.get("token");

            JSONObject jsonBody = new JSONObject();


            try {
                jsonBody.put("user_name", clicked.replace("@", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "https://api.community.example/api/v1/user/get-user-id";

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            boolean error = json.getBoolean("error");
                            if (!error) {
                                goToUserProfile(json.getString("user_id"));
                            } else {
                                Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the dialog is hidden after success, a server
                        // error and a parse failure alike.
                        viewdialog.hideDialog();
                    } else {
                        // A 400 response without a JSON body is shown as "User not found!"; any
                        // other failure shows the status message.
                        if (status.getCode() == 400) {
                            Toast.makeText(CommentActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        viewdialog.hideDialog();
                    }
                }
            }.header("Content-Type", "application/json");
            aq.post(url, jsonBody, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));
        }

        @Override
        public int getItemCount() {
            return commentList.size();
        }


        // Child view holder class
        public class CommentViewHolder extends RecyclerView.ViewHolder {

            public ImageView imguserprofile;
            public TextView textViewusername, tvReply;
            public TextView textViewdate;
            public LinkConsumableTextView textViewcomment, textReply;
            PrefUtils prefUtils = new PrefUtils(context);
            public ImageView imgPopupMenu, replyPicture, verifiedIcon;
            public RelativeLayout layReply;

            public CommentViewHolder(View itemView) {
                super(itemView);

                imgPopupMenu = itemView.findViewById(R.id.popUpMenu);
                imguserprofile = itemView.findViewById(R.id.commentuser_profile_pic);
                textViewusername = itemView.findViewById(R.id.comment_user_name);
                verifiedIcon = itemView.findViewById(R.id.icon_verified);
                textViewdate = itemView.findViewById(R.id.comment_date);
                textViewcomment = itemView.findViewById(R.id.written_comment);


                tvReply = itemView.findViewById(R.id.lbl_reply);
                layReply = itemView.findViewById(R.id.lay_reply);
                replyPicture = itemView.findViewById(R.id.reply_user_profile_pic);
                textReply = itemView.findViewById(R.id.reply_txt);
                prefUtils = new PrefUtils(context);


                imguserprofile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentModel commentModel = commentList.get(getAdapterPosition());
                        goToUserProfile(commentModel.getUserId());
                    }
                });

                // Builds the reply dialog from the edit-comment layout, relabelled for replies,
                // and wires sending, closing and mention suggestions.
                tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog replyDialog = new Dialog(context, R.style.CustomAlertDialog);
                        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        replyDialog.setContentView(R.layout.edit_comment_dialog);
                        replyDialog.show();
                        //setup view
                        CircleImageView pic = replyDialog.findViewById(R.id.currentuser_pic);
                        TextView heading = replyDialog.findViewById(R.id.header);
                        heading.setText("Add Reply");
                        // updateCommentDialog reads this same view as an EditText; here it must be
                        // an AutoCompleteTextView so getUsernameSuggestions can attach its
                        // drop-down.
                        final AutoCompleteTextView etComment = replyDialog.findViewById(R.id.edit_update_comment);
                        etComment.setHint("Write your reply...");
                        Button commentUpdate = replyDialog.findViewById(R.id.btn_update_comment);
                        commentUpdate.setText("Reply");
                        Button closeDialog = replyDialog.findViewById(R.id.btn_close_comment_dialog);

                        // Shows the signed-in user's picture, with the head drawable if it cannot
                        // be loaded.
                        aq.id(pic).image(session.get("user_profilepic"), true, true, 0, R.drawable.head);

                        commentUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                viewdialog.showDialog();


                                String authToken = session.get("token");

                                JSONObject jsonBody = new JSONObject();

                                try {
                                    // The comment is looked up again at send time, so a holder
                                    // bound to another row since the dialog opened sends the id of
                                    // the comment it shows now.
                                    jsonBody.put("comment_id", commentList.get(getAdapterPosition()).getCommentId());
                                    jsonBody.put("reply", etComment.getText().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String url = "https://api.community.example/api/v1/post/reply-on-comment";

                                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject json, AjaxStatus status) {
                                        if (json != null) {
                                            try {
                                                boolean error = json.getBoolean("error");
                                                if (!error) {

                                                    viewdialog.hideDialog();
                                                    // Dismissed only on success; on a server error the
                                                    // dialog stays open with the typed reply.
                                                    replyDialog.dismiss();
                                                    getCommentList();
                                                } else {
                                                    viewdialog.hideDialog();
                                                    Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                            viewdialog.hideDialog();
                                        }
                                    }
                                }.header("Content-Type", "application/json");
                                aq.post(url, jsonBody, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));
                            }
                        });

                        closeDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                replyDialog.dismiss();
                            }
                        });

                        // Writes the same activity fields as the main input's watcher, so a pick
                        // here splices into whichever field was edited last.
                        etComment.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                textBeforeChange = s.toString();
                                cursorBeforeChange = etComment.getSelectionStart();
                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            public void afterTextChanged(Editable s) {
                                int start, end;

                                String text = s.toString();
                                Pattern pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
                                Matcher matcher = pattern.matcher(text);

                                // Look up suggestions for the mention under the cursor
                                int cp = etComment.getSelectionStart();
                                while (matcher.find()) {
                                    // Same cursor rule as the main input: just past the "@" up to
                                    // just past the mention's last character.
                                    if (cp > matcher.start() && cp <= matcher.end()) {

                                        start = matcher.start() + 1;
                                        end = matcher.end();
                                        String query = text.substring(start, end);
                                        getUsernameSuggestions(etComment, query);
                                        break;
                                    }
                                }

                            }
                        });
                    }
                });
            }

        }

        /*Method to delete a comment and reload the list*/
        public void deleteComment(final int position) {
            viewdialog.showDialog();


            String authToken = session.get("token");

            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("comment_id", commentList.get(position).getCommentId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "https://api.community.example/api/v1/post/delete-comment";

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            boolean error = json.getBoolean("error");
                            if (!error) {

                                viewdialog.hideDialog();
                                getCommentList();
                            } else {
                                viewdialog.hideDialog();
                                Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        viewdialog.hideDialog();
                    }
                }
            }.header("Content-Type", "application/json");
            aq.post(url, jsonBody, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));
        }


        /*Method to update Comment Dialog*/
        public void updateCommentDialog(final int position, final CommentViewHolder holder) {
            //Create the Dialog here
            final Dialog commentDialog = new Dialog(context, R.style.CustomAlertDialog);
            commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentDialog.setContentView(R.layout.edit_comment_dialog);
            commentDialog.show();
            //setup view
            CircleImageView pic = commentDialog.findViewById(R.id.currentuser_pic);
            final EditText etComment = commentDialog.findViewById(R.id.edit_update_comment);
            TextView heading = commentDialog.findViewById(R.id.header);
            heading.setText("Edit Comment");
            Button commentUpdate = commentDialog.findViewById(R.id.btn_update_comment);
            Button closeDialog = commentDialog.findViewById(R.id.btn_close_comment_dialog);

            // The author's picture, which is the signed-in user's, since the edit item only
            // appears on their own comments.
            aq.id(pic).image(commentList.get(position).getUserProfilePic(), true, true, 0, R.drawable.head);
            etComment.setText(commentList.get(position).getCommentText());

            commentUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewdialog.showDialog();

                    String authToken = session.get("token");

                    JSONObject jsonBody = new JSONObject();

                    try {
                        jsonBody.put("comment_id", commentList.get(position).getCommentId());
                        jsonBody.put("description", etComment.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url = "https://api.community.example/api/v1/post/edit-comment";

                    AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            if (json != null) {
                                try {
                                    boolean error = json.getBoolean("error");
                                    if (!error) {

                                        viewdialog.hideDialog();
                                        // On a server error the dialog stays open, keeping the
                                        // edited text.
                                        commentDialog.dismiss();
                                        getCommentList();
                                    } else {
                                        viewdialog.hideDialog();
                                        Toast.makeText(CommentActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                viewdialog.hideDialog();
                            }
                        }
                    }.header("Content-Type", "application/json");
                    aq.post(url, jsonBody, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));

                }
            });

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    commentDialog.dismiss();
                }
            });
        }

        /*Method to go the user profile page*/
        public void goToUserProfile(String userId) {
            Intent i = new Intent(context, UserProfileActivity.class);
            i.putExtra("userId", userId);
            context.startActivity(i);
        }
    }

    /**
     * The home arrow calls onBackPressed and then falls through to super, whose result is returned
     * for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //  Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
