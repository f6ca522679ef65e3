/*
 * Shows one audio post and plays its stream. On create it loads the post by id from the API, fills
 * the uploader, description, like and comment views from the response, and then streams the post's
 * URL with MediaPlayer. A task posted on a Handler polls the player every 100 ms to move the seek
 * bar and the elapsed time; it is stopped on pause, on completion and while the seek bar is
 * dragged, and started again on play, on seek release and on resume. Likes, reshares, reports,
 * description edits and username lookups each post to the API through AQuery with a Bearer token,
 * and show server errors and failed requests as toasts. The fields filled by the load, such as
 * mediaUrl, mediaDescription, links and isFollowing, are shared state that the play, share, edit
 * and comment actions read later.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.SeekBar;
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
import app.zennetix.utils.Utility;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player's completion callback and the seek bar's change listener itself, and
 * onCreate registers this activity for both, so onCompletion and the three seek methods below run
 * on those events.
 */
public class ShowAudioActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * postId, userId and mediaType come from the launching intent. The rest stay null until the
     * first successful load fills them, and share, edit and play read them after that.
     */
    private String postId, userId, mediaType, mediaName, postUserId, mediaDescription, mediaUrl, likeCount, postType;
    private PrefUtils prefUtils;
    private Viewdialog viewdialog;
    private List<String> usernameList;
    // The text and cursor of the mention field just before its latest change. Picking a suggestion
    // replaces the whole text with the pick before the click listener runs, so the listener merges
    // the pick into these.
    private String textBeforeChange;
    /**
     * Cursor position captured together with textBeforeChange; the suggestion click handler cuts
     * the old text at this index to find the mention being typed.
     */
    private int cursorBeforeChange;
    /**
     * Copied from the post's is_following flag on each load and handed to the comment screen. It
     * stays false until a load succeeds.
     */
    private boolean isFollowing;
    private AQuery aq;
    /**
     * Login data read once in onCreate. Its "id" decides which controls show, and its "token" goes
     * into the Bearer header of most requests; reshare and report read the token from preferences
     * again instead.
     */
    private HashMap<String, String> session;
    private SimpleDraweeView uploader_img;
    private TextView uploader_name_text;
    private ImageView verifiedIcon;
    private TextView showLikes, commentCount;
    private TextView tvDescription, showdate;
    private ImageView btnPlayPause, likeIcon, more, edit;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private LinearLayout commentLayout;
    private Utility utils;
    /**
     * Replaced by the parsed likers list each time the likes sheet loads with a count other than
     * "0".
     */
    private List<LikedByModel> likesList = new ArrayList<>();
    /**
     * Mention, hashtag and web link rules, built again on each successful load. The edit handler
     * applies the last set to a saved description, and skips that step while this is still null.
     */
    private List<Link> links;
    /**
     * Created with the activity on the main thread, so the update task it runs may touch the seek
     * bar and the time label.
     */
    private Handler mHandler = new Handler();
    private int playbackPosition = 0;
    private Timer timer = new Timer();
    /**
     * Set in onPause from the player's state and read in onResume to decide whether to start
     * playback again.
     */
    boolean wasPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        // The toolbar back arrow goes through onBackPressed, so it behaves like the system back
        // key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefUtils = new PrefUtils(ShowAudioActivity.this);
        viewdialog = new Viewdialog(ShowAudioActivity.this);
        aq = new AQuery(ShowAudioActivity.this);
        utils = new Utility();
        // The launching screen supplies these extras. userId is compared with the logged-in id
        // below, opened by the uploader avatar and name, and passed on to the comment screen.
        postId = getIntent().getStringExtra("postId");
        userId = getIntent().getStringExtra("userId");
        mediaType = getIntent().getStringExtra("mediaType");


        seekBar = findViewById(R.id.seekBar);
        btnPlayPause = findViewById(R.id.mp3_play_btn);
        uploader_name_text = findViewById(R.id.uploader_name);
        verifiedIcon = findViewById(R.id.icon_verified);
        uploader_img = findViewById(R.id.user_uploader_pic);
        tvDescription = findViewById(R.id.media_desc);
        showdate = findViewById(R.id.date);
        showLikes = findViewById(R.id.count_likes);
        commentLayout = findViewById(R.id.layoutComment);
        likeIcon = findViewById(R.id.likeunlike);
        more = findViewById(R.id.more);
        edit = findViewById(R.id.edit);
        commentCount = findViewById(R.id.comment_count);
        session = prefUtils.getLoginData();

        // If the ids match, compared ignoring case, the edit button shows and the more menu is
        // hidden; any other user gets the more menu and no edit button.
        if (session.get("id").equalsIgnoreCase(userId)) {
            more.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        }

        // The player must exist before the load is requested, because the load's success callback
        // calls playSong on this instance.
        mediaPlayer = new MediaPlayer();
        getPostData(postId, true);

        // Seek bar and completion events are routed to this activity's own overrides further down.
        seekBar.setOnSeekBarChangeListener(this);

        mediaPlayer.setOnCompletionListener(this);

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

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if audio is already playing
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        //Pause audio
                        mediaPlayer.pause();
                        btnPlayPause.setImageResource(R.drawable.ic_audio_play_icon);
                        //Change image to indicate the PLAY state
                    }
                } else {
                    //Check audio exists and start playing
                    if (mediaPlayer != null) {
                        // start resumes from the paused position, or plays the track from its
                        // beginning once it has completed.
                        mediaPlayer.start();
                        // The update loop stops when the screen pauses or the track ends, so it is
                        // started again here, once.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        updateProgressBar();
                        //Change button image to indicate the PAUSE state
                        btnPlayPause.setImageResource(R.drawable.ic_audio_pause_icon);
                    }
                }
            }
        });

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

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost();
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen receives the post id, the userId extra and the follow flag
                // from the last load.
                Intent intent = new Intent(ShowAudioActivity.this, CommentActivity.class);
                intent.putExtra("postId", postId);
                intent.putExtra("userId", userId);
                intent.putExtra("isFollowing", isFollowing);
                startActivity(intent);
            }
        });

        showLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is built on every tap, but it is only shown when the server's
                // count is not "0"; otherwise a toast appears and the sheet is never displayed.
                final BottomSheetDialog dialogView = new BottomSheetDialog(ShowAudioActivity.this);
                dialogView.setContentView(LayoutInflater.from(ShowAudioActivity.this).inflate(R.layout.dialog_liked_show, null));

                RecyclerView rvLikeCount = dialogView.findViewById(R.id.show_likes_count_recycler);
                rvLikeCount.setHasFixedSize(true);
                rvLikeCount.setLayoutManager(new LinearLayoutManager(ShowAudioActivity.this));

                final TextView showLikesCount = dialogView.findViewById(R.id.show_likes_count);
                ImageView closeDialog = dialogView.findViewById(R.id.like_close_dialog);
                String token = session.get("token");

                // The path carries the post id followed by two fixed segments, and one response
                // returns both the count and the likers.
                String url = "https://api.socialhub.example/api/v1/post/get-post-likes/" + postId + "/" + "0" + "/" + "500";
                aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if (object != null) {
                            try {
                                if (!object.getBoolean("error")) {
                                    // The count is compared as text. "0" gives a toast, "1" gives
                                    // the title "1 Hit", and any other value, such as "12", gives
                                    // "12 Hits".
                                    if (object.getString("post_like_count").equalsIgnoreCase("0")) {
                                        Toast.makeText(ShowAudioActivity.this, "No likes yet!!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialogView.show();
                                        if (object.getString("post_like_count").equalsIgnoreCase("1"))
                                            showLikesCount.setText(object.getString("post_like_count") + " Hit");
                                        else
                                            showLikesCount.setText(object.getString("post_like_count") + " Hits");
                                        // ConversionHelper builds the likers from the same
                                        // response, and a fresh adapter is set on the list each
                                        // time the sheet opens.
                                        likesList = ConversionHelper.getLikersList(object);
                                        LikedByAdapter adapter = new LikedByAdapter(ShowAudioActivity.this, likesList);
                                        rvLikeCount.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // ajax error, show error code
                            Toast.makeText(ShowAudioActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The loader is hidden on every path of this callback, whether the request
                        // failed or not.
                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
            }
        });
    }

    /**
     * This resets the player and loads mediaUrl in the background; playback starts once the
     * stream is prepared. Errors are only logged, which leaves the button and seek bar unchanged.
     */
    public void playSong() {
        try {
            // reset puts the player back into its idle state, which setDataSource requires, so the
            // same instance can be loaded again.
            mediaPlayer.reset();
            // mediaUrl is the post_url from the last load, with any mobile SoundCloud host already
            // rewritten.
            mediaPlayer.setDataSource(mediaUrl);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once preparation completes. Playback starts, and the controls that are
                    // disabled further down are enabled again.
                    mediaPlayer.start();
                    btnPlayPause.setEnabled(true);
                    seekBar.setEnabled(true);

                    btnPlayPause.setImageResource(R.drawable.ic_audio_pause_icon);
                    // Changing Button Image to pause image

                    seekBar.setProgress(0);
                    // The bar runs from 0 to 100. The update task and onStopTrackingTouch both
                    // convert between this scale and milliseconds through Utility.
                    seekBar.setMax(100);

                    // Updating progress bar
                    updateProgressBar();
                }
            });
            // Play and seek wait for the stream: the player takes neither while it prepares.
            btnPlayPause.setEnabled(false);
            seekBar.setEnabled(false);
            // prepareAsync returns at once, and the listener above fires when the stream is ready
            // to play.
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateProgressBar() {
        // Posts one run 100 ms from now. Each run re-posts itself while the player is set, so each
        // call starts its own chain; the play button and the seek release remove pending runs
        // before calling this.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    // Updates the elapsed time and the seek bar, re-posting itself on the handler
    private Runnable mUpdateTimeTask = new Runnable() {

        public void run() {
            // Once mediaPlayer is null, a run neither updates the views nor re-posts itself, and
            // that ends the chain.
            if (mediaPlayer != null) {
                // Both values are in milliseconds and are read fresh on each tick, one tick every
                // 100 ms while the chain runs.
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                // Displaying time completed playing
                ((TextView) findViewById(R.id.time_elapsed)).setText("" + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
                seekBar.setProgress(progress);
                // Running this task again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This removes any run that is still pending, so the chain started below is the only one
        // that polls.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        // Utility turns the bar position on its 0 to 100 scale and the track length in
        // milliseconds into a target time, and the player seeks to it.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Polling stops at the end of the track. The player is kept, so play starts the track
        // again, and is released in onDestroy.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The icon goes back to play, so the next tap on the button takes the start branch of its
        // handler.
        btnPlayPause.setImageResource(R.drawable.ic_audio_play_icon);
    }

    /**
     * Stops and releases the player and drops the reference. With the field null, the update task
     * stops updating and stops re-posting.
     */
    private void clearMediaPlayer()
    {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * isShowLoader controls both showing and hiding the progress dialog, so silent refreshes never
     * flash the loader. Only the first load, which passes true, starts playback.
     */
    private void getPostData(String postId, final boolean isShowLoader) {
        if (isShowLoader)
            viewdialog.showDialog();
        // The token comes from the session map read in onCreate.
        String token = session.get("token");

        String url = "https://api.socialhub.example/api/v1/post/get-post-by-id/" + postId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                if (object != null) {
                    try {
                        if (!object.getBoolean("error")) {
                            // parse object -> get data
                            JSONArray jsonArray = object.getJSONArray("data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            mediaUrl = jsonObject.getString("post_url");
                            mediaName = jsonObject.getString("post_title");
                            if(mediaUrl.contains("m.soundcloud"))
                            {
                                mediaUrl = mediaUrl.replace("m.soundcloud", "soundcloud");
                            }
                            isFollowing = jsonObject.getBoolean("is_following");
                            mediaDescription = jsonObject.getString("post_description");
                            likeCount = jsonObject.getString("post_like_count");
                            // postUserId and postType are used only to build the share link in the
                            // more menu.
                            postUserId = jsonObject.getString("user_id");
                            postType = jsonObject.getString("post_type");

                            // The comment label depends on the count as text: "0" shows "Comment",
                            // "1" shows "1 Comment", and "7" shows "7 Comments".
                            if (jsonObject.getString("post_comment_count").equalsIgnoreCase("0")) {
                                commentCount.setText("Comment");
                            } else if (jsonObject.getString("post_comment_count").equalsIgnoreCase("1")) {
                                commentCount.setText(jsonObject.getString("post_comment_count") + " Comment");
                            } else
                                commentCount.setText(jsonObject.getString("post_comment_count") + " Comments");

                            // An empty picture URL shows the bundled placeholder. Otherwise Fresco
                            // loads the URL, and animated images play on their own.
                            if (jsonObject.getString("user_profile_pic").equalsIgnoreCase("")) {
                                uploader_img.setActualImageResource(R.drawable.head);
                            } else {
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(jsonObject.getString("user_profile_pic"))).setAutoPlayAnimations(true).build();
                                uploader_img.setController(controller);
                            }

                            showdate.setText(jsonObject.getString("post_date"));
                            uploader_name_text.setText(jsonObject.getString("user_name"));
                            if (jsonObject.getBoolean("is_verified_tick")) {
                                verifiedIcon.setVisibility(View.VISIBLE);
                            } else {
                                verifiedIcon.setVisibility(View.GONE);
                            }

                            // An empty description hides the view entirely, so no blank line is
                            // left under the header.
                            if (mediaDescription.equalsIgnoreCase(""))
                                tvDescription.setVisibility(View.GONE);
                            else {
                                tvDescription.setVisibility(View.VISIBLE);
                                tvDescription.setText(mediaDescription);
                            }

                            // The icon is set from the server's is_liked on every load, including
                            // the silent reload after a like, so it ends up matching the server.
                            if (jsonObject.getBoolean("is_liked")) {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            } else {
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            }
                            // Counts containing K or M are abbreviated and cannot be parsed, so
                            // they always take the plural. Other counts are parsed: "3" gives "3
                            // Hits", "1" gives "1 Hit", and "0" gives just "Hit".
                            if (likeCount.contains("K") || likeCount.contains("M")) {
                                showLikes.setText(likeCount + " Hits");
                            } else {
                                if (Integer.parseInt(likeCount) > 1)
                                    showLikes.setText(likeCount + " Hits");
                                else if (Integer.parseInt(likeCount) == 1)
                                    showLikes.setText(likeCount + " Hit");
                                else
                                    showLikes.setText("Hit");
                            }

                            // Playback starts only after the first successful load, because the
                            // stream URL comes from this response. The refresh after a like passes
                            // false and leaves the playing track alone.
                            if (isShowLoader)
                                playSong();

                            // A mention is "@" followed by 1 to 30 word characters. A tap resolves
                            // the name to a user id on the server before the profile opens.
                            Link mentionLink = new Link(Pattern.compile("@\\w{1,30}"));
                            mentionLink.setUnderlined(false);
                            mentionLink.setTextColor(Color.parseColor("#F2B618"));
                            mentionLink.setHighlightAlpha(.4f);
                            mentionLink.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String clickedText) {
                                    openProfileFromUsername(clickedText);
                                }
                            });

                            // Hashtags follow the same length rule. The tag goes to the hashtag
                            // screen with every "#" removed, so "#jazz" is sent as "jazz".
                            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
                            hashLink.setUnderlined(false);
                            hashLink.setTextColor(Color.parseColor("#F2B618"));
                            hashLink.setHighlightAlpha(.4f);
                            hashLink.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String clickedText) {
                                    Intent intent = new Intent(ShowAudioActivity.this, HashtagsActivity.class);
                                    intent.putExtra("hashtag", clickedText.replace("#", ""));
                                    startActivity(intent);
                                }
                            });
                            // Web addresses are matched with the platform's URL pattern and drawn
                            // underlined in grey, unlike the gold mentions and tags.
                            Link link = new Link(Patterns.WEB_URL);
                            link.setUnderlined(true);
                            link.setTextColor(Color.parseColor("#c4c4c4"));
                            link.setHighlightAlpha(.4f);
                            link.setOnClickListener(new Link.OnClickListener() {
                                @Override
                                public void onClick(String clickedText) {
                                    Uri webpage = Uri.parse(clickedText);

                                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://")) {
                                        webpage = Uri.parse("http://" + clickedText);
                                    }

                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    startActivity(intent);
                                }
                            });
                            // The rules are kept in a field so that a description saved from the
                            // edit dialog gets the same links without another load.
                            links = new ArrayList<>();
                            links.add(mentionLink);
                            links.add(hashLink);
                            links.add(link);

                            // LinkBuilder works on the text already set on tvDescription, which is
                            // why this step runs after the description is filled.
                            LinkBuilder.on(tvDescription).addLinks(links).build();
                        } else {
                            // A server-side error shows its message and leaves every view as it
                            // was.
                            Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped key stops parsing at that point. Fields and views
                        // set before it keep their new values, and if it comes before playSong,
                        // playback does not start.
                        e.printStackTrace();
                    }
                } else {
                    // ajax error, show error code
                    Toast.makeText(ShowAudioActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (isShowLoader)
                    viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    private void openProfileFromUsername(String clickedText) {
        // The loader is shown for the lookup and hidden on each branch of the callback.
        viewdialog.showDialog();

        String token = session.get("token");
        JSONObject object = new JSONObject();
        try {
            // replace removes every "@", so "@sam" is sent as "sam".
            object.put("user_name", clickedText.replace("@", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server maps the name to a user id, and the profile screen opens with that id.
        aq.post("https://api.socialhub.example/api/v1/user/get-user-id", object, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    try {
                        if (!object.getBoolean("error")) {
                            Intent intent = new Intent(ShowAudioActivity.this, UserProfileActivity.class);
                            intent.putExtra("userId", object.getString("user_id"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewdialog.hideDialog();
                } else {
                    // A 400 response is taken to mean the name is unknown; any other failure shows
                    // the request's status message.
                    if (status.getCode() == 400) {
                        Toast.makeText(ShowAudioActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();

                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    private void showReportDialog() {
        // The menu dialog is built anew each time the more button is tapped.
        final Dialog mainDialog = new Dialog(ShowAudioActivity.this, R.style.CustomAlertDialog);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.dialog_more);
        // This second call overrides the first, so a back press closes the menu.
        mainDialog.setCancelable(true);

        TextView reShare = mainDialog.findViewById(R.id.reshare);
        TextView shareTo = mainDialog.findViewById(R.id.share_to);
        TextView report = mainDialog.findViewById(R.id.report);
        TextView cancel = mainDialog.findViewById(R.id.cancel);

        // Resharing asks for confirmation in a second dialog laid over the menu.
        reShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowAudioActivity.this, R.style.CustomAlertDialog);
                LayoutInflater inflater = LayoutInflater.from(ShowAudioActivity.this);
                View confirmLayout = inflater.inflate(R.layout.dialog_confirm, null);

                builder.setView(confirmLayout);
                final AlertDialog dialog = builder.create();
                TextView title = confirmLayout.findViewById(R.id.title);
                TextView txt = confirmLayout.findViewById(R.id.txt);
                TextView close = confirmLayout.findViewById(R.id.close);
                TextView yes = confirmLayout.findViewById(R.id.yes);

                txt.setText("Do you want to share this post on your network?");
                title.setText("Share");
                yes.setText("Yes");
                close.setText("No");

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is read from preferences again here rather than taken from the
                        // session map.
                        String token = prefUtils.getLoginData().get("token");

                        JSONObject object = new JSONObject();
                        try {
                            object.put("post_id", postId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The server's message is shown whether it reports success or an error.
                        aq.post("https://api.socialhub.example/api/v1/post/reshare-post", object, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                // do json parsing and set ui stuffs
                                // if ajax error, show error code
                                if (object != null) {
                                    try {
                                        if (!object.getBoolean("error")) {
                                            Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // ajax error, show error code
                                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                        // Both dialogs close right after the request is sent, and the result toast
                        // arrives later from the callback.
                        dialog.dismiss();
                        mainDialog.dismiss();
                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        shareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the post has loaded there is nothing to share, and the menu just closes.
                if (mediaName == null) {
                    mainDialog.dismiss();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The shared text is the title, a tagline and a link built as
                // postId_postType_postUserId. An empty title drops the first line. For post 42 of
                // type audio by user 7, the link ends in /share/42_audio_7.
                if (mediaName.equalsIgnoreCase(""))
                    intent.putExtra(Intent.EXTRA_TEXT, "Shared via SocialHub- First Ever Social Entertainment Networking Platform" + "\n" + "https://socialhub.example/share/" + postId + "_" + postType + "_" + postUserId);
                else
                    intent.putExtra(Intent.EXTRA_TEXT, mediaName + "\n" + "Shared via SocialHub- First Ever Social Entertainment Networking Platform" + "\n" + "https://socialhub.example/share/" + postId + "_" + postType + "_" + postUserId);
                // The system chooser is shown, so the user picks the receiving app each time.
                startActivity(Intent.createChooser(intent, "Share via"));
                mainDialog.dismiss();
            }
        });
        // The report form opens before the menu closes; the two are separate dialogs.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportForm();
                mainDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });

        mainDialog.show();
    }

    private void showEditDialog() {
        final Dialog mainDialog = new Dialog(ShowAudioActivity.this, R.style.CustomAlertDialog);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.dialog_edit_post);
        mainDialog.setCancelable(true);

        final AutoCompleteTextView etDesc = mainDialog.findViewById(R.id.et_desc);
        TextView update = mainDialog.findViewById(R.id.update);
        TextView cancel = mainDialog.findViewById(R.id.cancel);

        // The field starts from mediaDescription, which holds the last loaded or last saved text,
        // and stays empty until the post has loaded.
        etDesc.setText(mediaDescription);

        // After each edit, the watcher looks for a mention under the cursor and asks the server
        // for matching names.
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before every change, including the replacement made when a suggestion is
                // picked, so the stored text is the one the user typed.
                textBeforeChange = charSequence.toString();
                cursorBeforeChange = etDesc.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Here a mention is "@" followed by letters, digits or the other characters in the
                // class. This differs from the word-character rule used for links in the
                // description.
                Pattern pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
                Matcher matcher = pattern.matcher(text);

                // Only the mention that contains the cursor triggers a lookup. The cursor may sit
                // directly after the last character, since end() is exclusive and the check uses
                // <=, but not directly before the "@". For "hi @bo|" the match spans 3..6, the
                // cursor is at 6, and "bo" is searched.
                int cursorPos = etDesc.getSelectionStart();
                while (matcher.find()) {
                    if (cursorPos > matcher.start() && cursorPos <= matcher.end()) {
                        getUsernameSuggestions(etDesc, text.substring(matcher.start() + 1, matcher.end()));
                        break;
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader covers the request and is hidden in its callback, while the edit
                // dialog itself closes at once.
                viewdialog.showDialog();
                String token = session.get("token");
                String accountType = session.get("account_type");

                JSONObject object = new JSONObject();
                try {
                    object.put("post_id", postId);
                    object.put("account_type", accountType);
                    // The title is always sent empty. The description is the field's text at the
                    // moment of the tap, and account_type comes from the session.
                    object.put("title", "");
                    object.put("description", etDesc.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                aq.post("https://api.socialhub.example/api/v1/post/edit-post", object, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        // do json parsing and set ui stuffs
                        // if ajax error, show error code
                        if (object != null) {
                            try {
                                if (!object.getBoolean("error")) {
                                    Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                    // The visible description, and the text the next edit starts
                                    // from, are updated only after the server confirms the edit; the
                                    // view is hidden when the new text is empty, and otherwise gets
                                    // the links of the last load again.
                                    mediaDescription = etDesc.getText().toString();
                                    if(etDesc.getText().toString().equalsIgnoreCase(""))
                                        tvDescription.setVisibility(View.GONE);
                                    else {
                                        tvDescription.setText(etDesc.getText().toString());
                                        tvDescription.setVisibility(View.VISIBLE);
                                        if (links != null)
                                            LinkBuilder.on(tvDescription).addLinks(links).build();
                                    }
                                } else {
                                    Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // ajax error, show error code
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        viewdialog.hideDialog();
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                mainDialog.dismiss();
            }
        });

        mainDialog.show();
    }

    private void showReportForm() {
        // The report form is built as a new dialog each time it is opened from the more menu.
        final Dialog mainDialog = new Dialog(ShowAudioActivity.this, R.style.CustomAlertDialog);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.dialog_report);
        mainDialog.setCancelable(true);

        final EditText etIssue = mainDialog.findViewById(R.id.et_issue);
        TextView submit = mainDialog.findViewById(R.id.submit);
        ImageView cancel = mainDialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a field that is exactly empty is refused; text made only of spaces is sent.
                if (etIssue.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ShowAudioActivity.this, "Please type your issue.", Toast.LENGTH_SHORT).show();
                } else {
                    String token = prefUtils.getLoginData().get("token");

                    JSONObject object = new JSONObject();
                    try {
                        object.put("post_id", postId);
                        object.put("issue", etIssue.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    aq.post("https://api.socialhub.example/api/v1/post/report-post-issue", object, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            // do json parsing and set ui stuffs
                            // if ajax error, show error code
                            if (object != null) {
                                try {
                                    if (!object.getBoolean("error")) {
                                        Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        // On success the keyboard is hidden using the submit view,
                                        // and the whole player screen finishes, so the user leaves
                                        // the reported post.
                                        prefUtils.hideKeyBoard(v);
                                        finish();
                                    } else {
                                        Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        prefUtils.hideKeyBoard(v);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // ajax error, show error code
                                Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // The form closes after any response: success, server error, failed
                            // request, or a JSONException caught above.
                            mainDialog.dismiss();
                        }
                    }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
                }
            }
        });
        mainDialog.show();
    }

    private void likePost() {
        // The loader shown here is hidden at the end of this callback; the reload that follows
        // runs without one.
        viewdialog.showDialog();

        String token = session.get("token");
        JSONObject object = new JSONObject();
        try {
            object.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://api.socialhub.example/api/v1/post/like-unlike-post", object, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // do json parsing and set ui stuffs
                // if ajax error, show error code
                if (object != null) {
                    try {
                        if (!object.getBoolean("error")) {
                            // A status of 200 shows the white icon, and any other status shows the
                            // gold one. The reload right after sets the icon again from is_liked.
                            if (object.getInt("status") == 200)
                                likeIcon.setImageResource(R.drawable.ic_icon_like_white);
                            else
                                likeIcon.setImageResource(R.drawable.ic_icon_like_gold);
                            // Passing false refreshes the counts and icons without the loader and
                            // without restarting playback.
                            getPostData(postId, false);
                        } else {
                            Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // ajax error, show error code
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    private void getUsernameSuggestions(final AutoCompleteTextView autoCompleteTextView, String searchUsername) {
        String token = session.get("token");

        JSONObject object = new JSONObject();
        try {
            // The search text is the mention without its "@", as cut out by the watcher.
            object.put("search_text", searchUsername);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://api.socialhub.example/api/v1/search/search-by-username", object, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    try {
                        if (!object.getBoolean("error")) {
                            try {
                                // Each response builds a new list, adapter and item listener,
                                // replacing those from the previous lookup.
                                usernameList = new ArrayList<>();
                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String username = jsonObject.getString("username");
                                    usernameList.add(username);
                                }

                                ArrayAdapter<String> usernameAdapter = new ArrayAdapter<String>(ShowAudioActivity.this, R.layout.mention_layout, usernameList);
                                // showDropDown opens the list at once. The threshold of 3 only
                                // affects when the field's own filtering opens the list as the
                                // user types.
                                autoCompleteTextView.setThreshold(3);
                                autoCompleteTextView.setAdapter(usernameAdapter);
                                autoCompleteTextView.showDropDown();

                                autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                                        // The picked name comes from the adapter, so it is one of
                                        // the usernames in this response's list.
                                        String selectedUsername = (String) adapterView.getItemAtPosition(pos);
                                        // The text as it was just before the pick replaced it is
                                        // cut at the end of the mention under the cursor and the
                                        // part before is split on "@", so element 0 is everything
                                        // before the first mention and the last element is the
                                        // partial name being typed. Rebuilding from all but the
                                        // last element and appending the chosen name replaces only
                                        // that fragment, and the rest is put back after it. For
                                        // example, "hi @ann and @bo| too" splits "hi @ann and @bo"
                                        // into three parts and becomes "hi @ann and @" plus the
                                        // chosen name plus " too".
                                        String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                        String head = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                        // Java's split drops trailing empty strings, so a head
                                        // that ends in "@" yields one part fewer than its count of
                                        // "@" plus one.
                                        String[] userList = head.split("@");
                                        // Cases 2 to 10 each join all parts but the last with "@"
                                        // and then add the chosen name. A head with no "@" gives
                                        // one part and falls to the default case.
                                        switch (userList.length) {
                                            case 2:
                                                autoCompleteTextView.setText(userList[0] + "@" + selectedUsername );
                                                break;
                                            case 3:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + selectedUsername );
                                                break;
                                            case 4:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + selectedUsername );
                                                break;
                                            case 5:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + userList[3] + "@" + selectedUsername );
                                                break;
                                            case 6:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + userList[3] + "@" + userList[4] + "@" + selectedUsername );
                                                break;
                                            case 7:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + userList[3] + "@" + userList[4] + "@" + userList[5] + "@" + selectedUsername );
                                                break;
                                            case 8:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + userList[3] + "@" + userList[4] + "@" + userList[5] + "@" + userList[6] + "@" + selectedUsername );
                                                break;
                                            case 9:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + userList[3] + "@" + userList[4] + "@" + userList[5] + "@" + userList[6] + "@" + userList[7] + "@" + selectedUsername );
                                                break;
                                            case 10:
                                                autoCompleteTextView.setText(userList[0] + "@" + userList[1] + "@" + userList[2] + "@" + userList[3] + "@" + userList[4] + "@" + userList[5] + "@" + userList[6] + "@" + userList[7] + "@" + userList[8] + "@" + selectedUsername );
                                                break;
                                            // With more than ten parts, every part but the last is
                                            // kept, up to the last "@", before the chosen name.
                                            default:
                                                // With eleven or more parts, everything up to and
                                                // including the last "@" is kept and the name
                                                // follows it. With no "@", lastIndexOf gives -1, so
                                                // only the chosen name remains before the rest.
                                                autoCompleteTextView.setText(head.substring(0, head.lastIndexOf("@") + 1) + selectedUsername );
                                                break;
                                        }

                                        // This puts the cursor at the end of the rebuilt text,
                                        // before the rest, so typing continues after the inserted
                                        // name. The trimmed length never exceeds the real length,
                                        // so the index stays in range.
                                        int end = autoCompleteTextView.getText().toString().trim().length();
                                        autoCompleteTextView.append(rest);
                                        autoCompleteTextView.setSelection(end);
                                    }
                                });

                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ShowAudioActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // ajax error, show error code
                    Toast.makeText(ShowAudioActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Splits a millisecond count into whole hours, minutes and seconds and formats each as two
     * digits. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05".
     * Leftover milliseconds are dropped by integer division, and hours above 99 print with more
     * digits.
     */
    public String milliSecondsToTimer(int milliseconds) {
        int hours = milliseconds / (60 * 60 * 1000);
        milliseconds -= hours * (60 * 60 * 1000);
        int minutes = milliseconds / (60 * 1000);
        milliseconds -= minutes * (60 * 1000);
        int seconds = milliseconds / 1000;
        // return timer string
        StringBuffer timeBuf = new StringBuffer();
        timeBuf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return timeBuf.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // callOnClick runs the play button's handler. It finds the player paused and takes the
        // start branch: playback starts, the update task restarts and the pause icon shows.
        if (wasPlaying)
            btnPlayPause.callOnClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the screen, along with the update loop, and both start again in
        // onResume if it was playing; the player is kept, and is released in onDestroy.
        wasPlaying = mediaPlayer.isPlaying();
        // isPlaying is read before pausing, which lets onResume tell a track paused here from one
        // the user had already paused.
        if (wasPlaying) {
            mediaPlayer.pause();
            btnPlayPause.setImageResource(R.drawable.ic_audio_play_icon);
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void goToUserProfile() {
        // The profile opens with the userId extra this screen was launched with.
        Intent profile_intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        profile_intent.putExtra("userId", userId);
        startActivity(profile_intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back, and the item still goes on to the superclass handler.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the superclass call, and the instance cannot be used after
        // this.
        mediaPlayer.release();
    }
}
