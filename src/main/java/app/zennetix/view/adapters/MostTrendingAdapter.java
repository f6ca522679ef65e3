/*
 * Binds a feed of posts and ads to a RecyclerView, picking one of eight row holders from each
 * post's type string and wiring each row's taps to detail screens, dialogs and JSON requests. The
 * full onBindViewHolder fills a whole row. The payload overload only patches the like icon, the
 * like count or the follow label after likeUnlikeMedia or followUnfollowUser report a server
 * success with "fan", "unFan", "userFan" or "userUnFan". A post's author gets an edit/delete menu
 * and other users get a reshare/share/report menu; the edit dialog looks up @-mention suggestions
 * as the user types. Holder constructors set the shared context and prefUtils fields, and each
 * full bind replaces the shared AQuery and progress dialog, so the helpers need a holder created
 * and a row bound first. Each request sends the stored login token as a Bearer header.
 */
package app.zennetix.view.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.LikedByModel;
import app.zennetix.model.TimeLineModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.BlogDetailActivity;
import app.zennetix.view.activities.CommentActivity;
import app.zennetix.view.activities.ContactUsActivity;
import app.zennetix.view.activities.ContactUsArtistBookActivity;
import app.zennetix.view.activities.CreativeCornerActivity;
import app.zennetix.view.activities.EntPremiumActivity;
import app.zennetix.view.activities.EventDescriptionActivity;
import app.zennetix.view.activities.HashtagsActivity;
import app.zennetix.view.activities.MainActivity;
import app.zennetix.view.activities.OpportunityDetailsActivity;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowFullImageActivity;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;
import app.zennetix.view.activities.ShowTextPostActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;
import app.zennetix.view.activities.UserProfileActivity;
import app.zennetix.view.activities.ViewAdActivity;
import app.zennetix.view.activities.WorkshopDetailsActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the caller's post list directly and keeps per-row UI state in the views and the
 * models. Row state that must survive recycling, such as like and follow flags and the like count,
 * lives in the TimeLineModel entries.
 */
public class MostTrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    MediaPlayer mediaPlayer = null;
    private int playbackPosition = 0;
    /**
     * Set by the constructor, then overwritten by each holder constructor with its item view's
     * context. The detail and comment taps cast it to Activity for startActivityForResult, so that
     * context must be an Activity.
     */
    Context context;
    /**
     * The caller's own list object, not a copy: addList, deletePost, the edit callback and the
     * payload bind all write into it, and every position used in this class indexes into it.
     */
    private List<TimeLineModel> postList;
    String userId;
    /**
     * Assigned only in the holder constructors, never in the adapter constructor. Binds and
     * helpers that read login data therefore rely on onCreateViewHolder having created at least
     * one holder.
     */
    PrefUtils prefUtils;
    Activity activity;

    /**
     * Shared AQuery instance, replaced on every full bind, in the ad holder constructors, and by
     * openLikersListDialog and showReportForm. A request always goes through whichever instance
     * was assigned last.
     */
    private AQuery aq;
    /**
     * Progress dialog replaced on every full bind. openProfileFromUsername, the edit update and
     * the delete confirmation show and hide this shared one; openLikersListDialog uses a local one
     * instead.
     */
    private Viewdialog viewdialog;

    /**
     * Filled by openLikersListDialog from the likes response and handed to that sheet's
     * LikedByAdapter; each full bind of a YouTube row resets it to an empty list.
     */
    private List<LikedByModel> likesList;
    // The text and cursor of the edit dialog's mention field just before its latest change. Picking
    // a suggestion replaces the whole text with the pick before the click listener runs, so the
    // listener merges the pick into these.
    private String textBeforeChange;
    private int cursorBeforeChange;

    /**
     * Keeps the four arguments as given. prefUtils stays null until the first holder is created,
     * and aq and viewdialog until the first bind or ad holder.
     */
    public MostTrendingAdapter(List<TimeLineModel> postList, Context context, String userId, Activity activity) {
        this.postList = postList;
        this.context = context;
        this.userId = userId;
        this.activity = activity;
    }

    /**
     * Maps the post type, matched case-sensitively, to a view type, for example "MP3" gives 5 and
     * "TEXT" gives 6. Any other string, including lowercase "image", gives 404, which
     * onCreateViewHolder renders with the image layout. getPostType must not return null, or
     * equals throws.
     */
    @Override
    public int getItemViewType(int position) {

        if (postList.get(position).getPostType().equals("YOUTUBE")) {
            return 1;
        } else if (postList.get(position).getPostType().equals("IMAGE")) {
            return 2;
        } else if (postList.get(position).getPostType().equals("VIDEO")) {
            return 3;
        } else if (postList.get(position).getPostType().equals("AUDIO")) {
            return 4;
        } else if (postList.get(position).getPostType().equals("MP3")) {
            return 5;
        } else if (postList.get(position).getPostType().equals("TEXT")) {
            return 6;
        } else if (postList.get(position).getPostType().equals("AD_IMAGE")) {
            return 7;
        } else if (postList.get(position).getPostType().equals("AD_VIDEO")) {
            return 8;
        } else {
            return 404;
        }
    }

    /**
     * Inflates one layout per view type, attached to the parent only for layout params, and wraps
     * it in its holder. The holder constructor finds the child views, sets the taps that read
     * getAdapterPosition, and overwrites the shared context and prefUtils fields.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_youtube_video, viewGroup, false);
                viewHolder = new YouTubeHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_image_home, viewGroup, false);
                viewHolder = new ImageHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_normal_video, viewGroup, false);
                viewHolder = new VideoHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_audio_webview, viewGroup, false);
                viewHolder = new AudioSoundCloudHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.item_audio_normal, viewGroup, false);
                viewHolder = new AudioSimpleHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.item_text_post, viewGroup, false);
                viewHolder = new TextPostHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.image_ad_layout, viewGroup, false);
                viewHolder = new AdImageHolder(view);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.item_ad_vid_layout, viewGroup, false);
                viewHolder = new AdVideoHolder(view);
                break;
            // Type 404 lands here, so unknown post types are shown as image posts with an
            // ImageHolder.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_image_home, viewGroup, false);
                viewHolder = new ImageHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Full bind. It branches on the holder's class, not the view type, so 404 fallback rows bind
     * as image posts. Each branch replaces the shared aq and viewdialog, reads the login id, then
     * sets avatar, texts, counts, like icon, link spans, follow button and tap handlers. Handlers
     * set here capture the bind-time position, while those set in the holder constructors read
     * getAdapterPosition at tap time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof YouTubeHolder) {

            // The "id" entry of the stored login data. A post whose author id equals it, ignoring
            // case, counts as the user's own: its follow button is hidden and its more button
            // opens the edit/delete menu.
            final String loginUserId = prefUtils.getLoginData().get("id");

            // Captured by the tap handlers below, which read ids and flags from this model object
            // when tapped.
            final TimeLineModel timeline = postList.get(position);

            // Each full bind builds a new AQuery and progress dialog on the activity and stores
            // them in the shared fields, so the latest bind's instances serve every row's later
            // requests.
            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);
            // Only this branch resets likesList; the other branches leave it as the last likers
            // sheet filled it.
            likesList = new ArrayList<>();

            final YouTubeHolder youTubeHolder = (YouTubeHolder) holder;

            // An empty profile-picture URL shows the bundled head drawable; any other value is
            // loaded by Fresco with animated images played automatically.
            if (postList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                youTubeHolder.user_profile_pic.setActualImageResource(R.drawable.head);
            } else {
                Uri uri = Uri.parse(postList.get(position).getUserProfilePic());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                youTubeHolder.user_profile_pic.setController(controller);
            }

            // The thumbnail URL is parsed as given; Fresco loads from whatever scheme it names.
            Uri uri = Uri.parse(postList.get(position).getPostThumbnail());

            // Progressive rendering lets Fresco show a partly downloaded progressive JPEG as it
            // arrives, and local thumbnail previews let it show a stored preview first for local
            // files.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // setOldController lets Fresco reuse the controller already on this recycled view
            // instead of allocating a fresh one on every bind.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setOldController(youTubeHolder.media_thumb.getController())
                    .build();

            youTubeHolder.media_thumb.setController(controller);

            // Focus point in fractions of width and height: (0, 0.2) keeps the left edge and the
            // area a fifth of the way down in view when Fresco crops with the focus-crop scale
            // type.
            PointF point = new PointF(0.0f, 0.2f);

            youTubeHolder.media_thumb.getHierarchy().setActualImageFocusPoint(point);

            // Visibility is set both ways because holders are recycled; setting only VISIBLE would
            // leave an old repost banner on a reused row.
            if (postList.get(position).isRepost()) {
                youTubeHolder.rlRepost.setVisibility(View.VISIBLE);
                youTubeHolder.repostName.setText(postList.get(position).getRePostName());
            } else {
                youTubeHolder.rlRepost.setVisibility(View.GONE);
            }

            youTubeHolder.hosted_by.setText(postList.get(position).getName());
            youTubeHolder.created_at.setText(postList.get(position).getPostDate());

            if (postList.get(position).isVerified()) {
                youTubeHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                youTubeHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // Gold means the current user has liked the post; the payload bind swaps this icon
            // when the like state flips.
            if (postList.get(position).isLiked()) {
                youTubeHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
            } else {
                youTubeHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
            }

            // The username line is shown only together with a non-empty description; an empty
            // description hides both even when the post has a username.
            if (!postList.get(position).getPostDescription().equalsIgnoreCase("")) {
                youTubeHolder.video_name.setVisibility(View.VISIBLE);
                youTubeHolder.video_name.setText(postList.get(position).getPostDescription());
                if (postList.get(position).getUserName().equalsIgnoreCase("")) {
                    youTubeHolder.username.setVisibility(View.GONE);
                } else {
                    youTubeHolder.username.setVisibility(View.VISIBLE);
                    youTubeHolder.username.setText(postList.get(position).getUserName());
                }
            } else {
                youTubeHolder.video_name.setVisibility(View.GONE);
                youTubeHolder.username.setVisibility(View.GONE);
            }

            // Counts are strings: "0" shows the bare label "Hit", "1" shows "1 Hit", and any other
            // value is shown as it is with "Hits", so "2.3K" becomes "2.3K Hits".
            if (postList.get(position).getPostLikeCount().equalsIgnoreCase("0")) {
                youTubeHolder.likes_videos.setText("Hit");
            } else if (postList.get(position).getPostLikeCount().equalsIgnoreCase("1")) {
                youTubeHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hit");
            } else {
                youTubeHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hits");
            }

            // Same rule for comments: "0" gives "Comment", "1" gives "1 Comment" and "5" gives "5
            // Comments".
            if (postList.get(position).getPostCommentCount().equalsIgnoreCase("0")) {
                youTubeHolder.commentCount.setText("Comment");
            } else if (postList.get(position).getPostCommentCount().equalsIgnoreCase("1")) {
                youTubeHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comment");
            } else {
                youTubeHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comments");
            }

            // Opened for a result with request code 1010, like the other detail and comment
            // screens in this class; the result goes to the hosting activity's onActivityResult.
            youTubeHolder.show_video.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowYouTubeVideoActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            // Uses the bind-time position and opens the post author's profile, not the profile of
            // any user mentioned in the text.
            youTubeHolder.username.setOnClickListener(view -> goToUserProfile(position));

            // isFollowing is read from the model when tapped, so a follow made since the bind is
            // passed along.
            youTubeHolder.layoutviewVideoComment.setOnClickListener(view -> {
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("isFollowing", timeline.isFollowing());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            //for username
            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
            // Matches "@" followed by 1 to 30 letters, digits or underscores. A tap hands the
            // matched text, still with its "@", to openProfileFromUsername, which strips it before
            // the lookup.
            usernameLink.setUnderlined(false);
            usernameLink.setTextColor(Color.parseColor("#F2B618"));
            usernameLink.setHighlightAlpha(.4f);
            usernameLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openProfileFromUsername(clickedText);
                }
            });

            //for hashtag
            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
            // Same look as the mention links; both use the same gold as the follow button's text.
            hashLink.setUnderlined(false);
            hashLink.setTextColor(Color.parseColor("#F2B618"));
            hashLink.setHighlightAlpha(.4f);
            hashLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Intent i = new Intent(context, HashtagsActivity.class);
                    // Every "#" in the match is removed, so "#live" is sent to HashtagsActivity as
                    // "live".
                    i.putExtra("hashtag", clickedText.replace("#", ""));
                    context.startActivity(i);
                }
            });

            //for weblink
            Link webLink = new Link(Patterns.WEB_URL);
            // Web links are underlined and grey, which sets them apart from the gold mention and
            // hashtag links.
            webLink.setUnderlined(true);
            webLink.setTextColor(Color.parseColor("#c4c4c4"));
            webLink.setHighlightAlpha(.4f);
            webLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Uri uri = Uri.parse(clickedText);
                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                        uri = Uri.parse("http://" + clickedText);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });

            // The same three links are applied to the name line and the description below.
            List<Link> links = new ArrayList<>();
            links.add(usernameLink);
            links.add(hashLink);
            links.add(webLink);

            // LinkBuilder turns matches in the view's current text into clickable spans, so it
            // must run after setText; it runs again on every bind because the text changes with
            // the row.
            LinkBuilder.on(youTubeHolder.video_name)
                    .addLinks(links)
                    .build();
            LinkBuilder.on(youTubeHolder.description)
                    .addLinks(links)
                    .build();

            // Restyled on every bind because a recycled holder may still carry "Following" text
            // from an earlier payload bind.
            if (postList.get(position).isFollowing()) {
                youTubeHolder.followBtn_YOUTUBE.setVisibility(View.GONE);
            } else {
                youTubeHolder.followBtn_YOUTUBE.setBackgroundResource(R.drawable.border_button_round);
                youTubeHolder.followBtn_YOUTUBE.setTextColor(Color.parseColor("#F2B618"));
                youTubeHolder.followBtn_YOUTUBE.setText("Follow");
                youTubeHolder.followBtn_YOUTUBE.setVisibility(View.VISIBLE);
            }

            // Runs after the following check so that a user's own post never shows the button,
            // whatever isFollowing says.
            if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                youTubeHolder.followBtn_YOUTUBE.setVisibility(View.GONE);
            }

            // Compares the post author with the bind-time login id when tapped; the author gets
            // edit/delete, anyone else the reshare/share/report menu.
            youTubeHolder.more.setOnClickListener(view -> {
                if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                    showEditDeleteDialog(position, timeline.getPostId(), timeline.getPostDescription());
                } else {
                    showMoreDialog(position, youTubeHolder.media_thumb);
                }
            });
        } else if (holder instanceof ImageHolder) {

            // Image branch, also used for rows whose type fell back to 404; the steps mirror the
            // YouTube branch.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final ImageHolder imageHolder = (ImageHolder) holder;

            final TimeLineModel timeline = postList.get(position);

            // Replaces the shared AQuery and progress dialog, as every branch does, so later
            // requests from any row use these.
            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);


            // Same avatar rule as the YouTube rows: empty URL gives the head drawable.
            if (postList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                imageHolder.user_profile_pic.setActualImageResource(R.drawable.head);
            } else {
                Uri uri = Uri.parse(postList.get(position).getUserProfilePic());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                imageHolder.user_profile_pic.setController(controller);
            }

            imageHolder.hosted_by.setText(postList.get(position).getName());
            if (postList.get(position).isVerified()) {
                imageHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                imageHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // Cleared on rows without a repost so a recycled view does not keep the old banner.
            if (postList.get(position).isRepost()) {
                imageHolder.rlRepost.setVisibility(View.VISIBLE);
                imageHolder.repostName.setText(postList.get(position).getRePostName());
            } else {
                imageHolder.rlRepost.setVisibility(View.GONE);
            }

            // The post image comes from the thumbnail URL; the same URL is passed on to the
            // full-image screen and used for the share cache lookup.
            Uri uri = Uri.parse(postList.get(position).getPostThumbnail());

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Reuses the recycled view's controller, as for the YouTube thumbnail.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setOldController(imageHolder.show_image.getController())
                    .build();

            imageHolder.show_image.setController(controller);

            // (0.5, 0) centres the crop horizontally and keeps the top edge of the image in view
            // under focus-crop.
            PointF point = new PointF(0.5f, 0.0f);
            imageHolder.show_image.getHierarchy().setActualImageFocusPoint(point);

            // Same pairing as the YouTube row: the username line appears only when there is a
            // description.
            if (!postList.get(position).getPostDescription().equalsIgnoreCase("")) {
                imageHolder.video_name.setVisibility(View.VISIBLE);
                imageHolder.video_name.setText(postList.get(position).getPostDescription());
                if (postList.get(position).getUserName().equalsIgnoreCase("")) {
                    imageHolder.username.setVisibility(View.GONE);
                } else {
                    imageHolder.username.setVisibility(View.VISIBLE);
                    imageHolder.username.setText(postList.get(position).getUserName());
                }
            } else {
                imageHolder.video_name.setVisibility(View.GONE);
                imageHolder.username.setVisibility(View.GONE);
            }

            imageHolder.created_at.setText(postList.get(position).getPostDate());

            // Counts are shown exactly as the model stores them, apart from the "0" and "1"
            // wording.
            if (postList.get(position).getPostLikeCount().equalsIgnoreCase("0")) {
                imageHolder.likes_images.setText("Hit");
            } else if (postList.get(position).getPostLikeCount().equalsIgnoreCase("1")) {
                imageHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hit");
            } else {
                imageHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hits");
            }

            if (postList.get(position).getPostCommentCount().equalsIgnoreCase("0")) {
                imageHolder.commentCount.setText("Comment");
            } else if (postList.get(position).getPostCommentCount().equalsIgnoreCase("1")) {
                imageHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comment");
            } else {
                imageHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comments");
            }

            // Like state comes from the model, which likeUnlikeMedia flips after a server success.
            if (postList.get(position).isLiked()) {
                imageHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
            } else {
                imageHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
            }

            // Besides the ids, passes the bind-time position, the thumbnail URL and
            // isProfile=false to the full-image screen.
            imageHolder.show_image.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowFullImageActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("position", position);
                i.putExtra("isProfile", false);
                i.putExtra("imageUrl", timeline.getPostThumbnail());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            // Comment screen for this post, with the follow flag read when tapped.
            imageHolder.layoutviewImageComment.setOnClickListener(view -> {
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("isFollowing", timeline.isFollowing());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            //for username
            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
            // Mention links for the image row, as in the YouTube branch.
            usernameLink.setUnderlined(false);
            usernameLink.setTextColor(Color.parseColor("#F2B618"));
            usernameLink.setHighlightAlpha(.4f);
            usernameLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openProfileFromUsername(clickedText);
                }
            });

            //for hashtag
            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
            // Hashtag links open HashtagsActivity with the tag stripped of "#".
            hashLink.setUnderlined(false);
            hashLink.setTextColor(Color.parseColor("#F2B618"));
            hashLink.setHighlightAlpha(.4f);
            hashLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Intent i = new Intent(context, HashtagsActivity.class);
                    i.putExtra("hashtag", clickedText.replace("#", ""));
                    context.startActivity(i);
                }
            });

            //for weblink
            Link webLink = new Link(Patterns.WEB_URL);
            // Web links open the system viewer for the matched URL.
            webLink.setUnderlined(true);
            webLink.setTextColor(Color.parseColor("#c4c4c4"));
            webLink.setHighlightAlpha(.4f);
            webLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Uri uri = Uri.parse(clickedText);
                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                        uri = Uri.parse("http://" + clickedText);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });

            // Link order here is username, hashtag, web, as in every post branch.
            List<Link> links = new ArrayList<>();
            links.add(usernameLink);
            links.add(hashLink);
            links.add(webLink);

            // Applied after the description text is set; the spans are rebuilt on each bind.
            LinkBuilder.on(imageHolder.video_name)
                    .addLinks(links)
                    .build();
            LinkBuilder.on(imageHolder.description)
                    .addLinks(links)
                    .build();

            // The follow button is reset on every bind because holders are shared between posts.
            if (postList.get(position).isFollowing()) {
                imageHolder.followBtn_IMAGE.setVisibility(View.GONE);
            } else {
                imageHolder.followBtn_IMAGE.setBackgroundResource(R.drawable.border_button_round);
                imageHolder.followBtn_IMAGE.setTextColor(Color.parseColor("#F2B618"));
                imageHolder.followBtn_IMAGE.setText("Follow");
                imageHolder.followBtn_IMAGE.setVisibility(View.VISIBLE);
            }

            // A user's own post never shows the follow button.
            if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                imageHolder.followBtn_IMAGE.setVisibility(View.GONE);
            }

            // The owner sees edit/delete; other users see reshare/share/report.
            imageHolder.more.setOnClickListener(view -> {
                if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                    showEditDeleteDialog(position, timeline.getPostId(), timeline.getPostDescription());
                } else {
                    showMoreDialog(position, imageHolder.show_image);
                }
            });

            // Opens the post author's profile using the bind-time position.
            imageHolder.username.setOnClickListener(view -> goToUserProfile(position));
        } else if (holder instanceof TextPostHolder) {

            // Text branch: the description is the whole body, and a tap on it or on Read more
            // opens the full text screen.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final TextPostHolder textHolder = (TextPostHolder) holder;

            final TimeLineModel timeline = postList.get(position);

            // Shared request and progress objects are replaced here too.
            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);


            // Same avatar rule as the other post rows.
            if (postList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                textHolder.user_profile_pic.setActualImageResource(R.drawable.head);
            } else {
                Uri uri = Uri.parse(postList.get(position).getUserProfilePic());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                textHolder.user_profile_pic.setController(controller);
            }

            textHolder.hosted_by.setText(postList.get(position).getName());

            if (postList.get(position).isVerified()) {
                textHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                textHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // The repost banner is shown or hidden on every bind.
            if (postList.get(position).isRepost()) {
                textHolder.rlRepost.setVisibility(View.VISIBLE);
                textHolder.repostName.setText(postList.get(position).getRePostName());
            } else {
                textHolder.rlRepost.setVisibility(View.GONE);
            }

            // The body view is hidden when the description is empty.
            if (!postList.get(position).getPostDescription().equalsIgnoreCase("")) {
                textHolder.description.setVisibility(View.VISIBLE);
                textHolder.description.setText(postList.get(position).getPostDescription());
            } else {
                textHolder.description.setVisibility(View.GONE);
            }

            textHolder.created_at.setText(postList.get(position).getPostDate());

            // Like count text follows the same "0", "1" and plural rule as the media rows.
            if (postList.get(position).getPostLikeCount().equalsIgnoreCase("0")) {
                textHolder.likes_images.setText("Hit");
            } else if (postList.get(position).getPostLikeCount().equalsIgnoreCase("1")) {
                textHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hit");
            } else {
                textHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hits");
            }

            // Comment count text uses the same rule.
            if (postList.get(position).getPostCommentCount().equalsIgnoreCase("0")) {
                textHolder.commentCount.setText("Comment");
            } else if (postList.get(position).getPostCommentCount().equalsIgnoreCase("1")) {
                textHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comment");
            } else {
                textHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comments");
            }

            // Like icon from the model's like flag.
            if (postList.get(position).isLiked()) {
                textHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
            } else {
                textHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
            }

            // Both the body and the Read more label open the same full text screen for a result.
            textHolder.description.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowTextPostActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            textHolder.btnReadMore.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowTextPostActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            // The listener removes itself after the first layout pass that follows this bind. The
            // line count is read while the text is unconstrained, and more than 4 lines clamps it
            // to 4 and shows Read more.
            textHolder.description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textHolder.description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (textHolder.description.getLineCount() > 4) {
                        textHolder.btnReadMore.setVisibility(View.VISIBLE);
                        // Animating the maxLines property with zero duration sets it to 4 through
                        // setMaxLines with no visible transition.
                        ObjectAnimator animation = ObjectAnimator.ofInt(textHolder.description, "maxLines", 4);
                        animation.setDuration(0).start();
                    } else {
                        textHolder.btnReadMore.setVisibility(View.GONE);
                    }
                }
            });

            // Comment screen for the text post.
            textHolder.layoutviewImageComment.setOnClickListener(view -> {
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("isFollowing", timeline.isFollowing());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            //for username
            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
            // Mention links are added only to the body in text rows.
            usernameLink.setUnderlined(false);
            usernameLink.setTextColor(Color.parseColor("#F2B618"));
            usernameLink.setHighlightAlpha(.4f);
            usernameLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openProfileFromUsername(clickedText);
                }
            });

            //for hashtag
            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
            // Hashtag links for the body.
            hashLink.setUnderlined(false);
            hashLink.setTextColor(Color.parseColor("#F2B618"));
            hashLink.setHighlightAlpha(.4f);
            hashLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Intent i = new Intent(context, HashtagsActivity.class);
                    i.putExtra("hashtag", clickedText.replace("#", ""));
                    context.startActivity(i);
                }
            });

            //for weblink
            Link webLink = new Link(Patterns.WEB_URL);
            // Web links for the body.
            webLink.setUnderlined(true);
            webLink.setTextColor(Color.parseColor("#c4c4c4"));
            webLink.setHighlightAlpha(.4f);
            webLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Uri uri = Uri.parse(clickedText);
                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                        uri = Uri.parse("http://" + clickedText);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });

            // Same three links as the media rows.
            List<Link> links = new ArrayList<>();
            links.add(usernameLink);
            links.add(hashLink);
            links.add(webLink);

            // Only the body gets link spans in text rows.
            LinkBuilder.on(textHolder.description)
                    .addLinks(links)
                    .build();

            // Follow button reset, then hidden for the user's own post below.
            if (postList.get(position).isFollowing()) {
                textHolder.followBtn_IMAGE.setVisibility(View.GONE);
            } else {
                textHolder.followBtn_IMAGE.setBackgroundResource(R.drawable.border_button_round);
                textHolder.followBtn_IMAGE.setTextColor(Color.parseColor("#F2B618"));
                textHolder.followBtn_IMAGE.setText("Follow");
                textHolder.followBtn_IMAGE.setVisibility(View.VISIBLE);
            }

            if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                textHolder.followBtn_IMAGE.setVisibility(View.GONE);
            }

            // Menu choice by author, compared when tapped.
            textHolder.more.setOnClickListener(view -> {
                if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                    showEditDeleteDialog(position, timeline.getPostId(), timeline.getPostDescription());
                } else {
                    showMoreDialog(position, textHolder.user_profile_pic);
                }
            });
        } else if (holder instanceof AdImageHolder) {

            // Ad rows read no like, comment or follow data; they show a title, a description,
            // media and a learn-more button.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final TimeLineModel timeline = postList.get(position);

            final AdImageHolder adImageHolder = (AdImageHolder) holder;

            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);

            // App-link ads always show the button. For other ads the invite check runs first, but
            // the ad-link check after it decides the final visibility: an invite ad with an empty
            // link stays hidden, though its label becomes "Invite".
            if (timeline.isAppLink()) {
                adImageHolder.btn_learn_more.setVisibility(View.VISIBLE);
            } else {
                if (timeline.getIsInvite() == 0) {
                    adImageHolder.btn_learn_more.setVisibility(View.GONE);
                } else {
                    adImageHolder.btn_learn_more.setVisibility(View.VISIBLE);
                    adImageHolder.btn_txt.setText("Invite");
                }
                if (timeline.getAdLink().equalsIgnoreCase("")) {
                    adImageHolder.btn_learn_more.setVisibility(View.GONE);
                } else {
                    adImageHolder.btn_learn_more.setVisibility(View.VISIBLE);
                }
            }

            // AQuery loads the ad image into the view with memory and file caching on, no target
            // width, and loading_bg as the fallback drawable.
            aq.id(adImageHolder.show_image).image(timeline.getAdMedia(), true, true, 0, R.drawable.loading_bg);

            // The tap handler checks the same flags again when tapped, reading them from the model
            // captured at bind.
            adImageHolder.btn_learn_more.setOnClickListener(view -> {


                if (timeline.isAppLink()) {
                    String redirect_type = timeline.getRedirectionType();
                    // Redirection types match case-insensitively. An unrecognized type does
                    // nothing on tap. Each id goes under the key its screen reads.
                    if (redirect_type.equalsIgnoreCase("EVENT")) {
                        Intent i = new Intent(context, EventDescriptionActivity.class);
                        i.putExtra("eventId", timeline.getTypeId());
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("WORKSHOP")) {
                        Intent i = new Intent(context, WorkshopDetailsActivity.class);
                        i.putExtra("workshopId", timeline.getTypeId());
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("OPPORTUNITY")) {
                        Intent i = new Intent(context, OpportunityDetailsActivity.class);
                        i.putExtra("opportunityId", timeline.getTypeId());
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("CREATIVE")) {
                        Intent i = new Intent(context, CreativeCornerActivity.class);
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("PROFILE")) {
                        Intent i = new Intent(context, UserProfileActivity.class);
                        i.putExtra("userId", timeline.getTypeId());
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("PREMIUM")) {
                        Intent i = new Intent(context, EntPremiumActivity.class);
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("BLOG")) {
                        Intent i = new Intent(context, BlogDetailActivity.class);
                        i.putExtra("id", timeline.getTypeId());
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("BOOKING")) {
                        Intent i = new Intent(context, ContactUsArtistBookActivity.class);
                        context.startActivity(i);
                    } else if (redirect_type.equalsIgnoreCase("CONTACT")) {
                        Intent i = new Intent(context, ContactUsActivity.class);
                        context.startActivity(i);
                    }

                } else {
                    // A non-app-link ad with isInvite 1 opens the system chooser with a fixed
                    // invite text; any other value opens ViewAdActivity with the ad link, and an
                    // empty link does nothing.
                    if (timeline.getIsInvite() == 1) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The flag drops the chosen app's screen from this task when the task is
                        // later reset from the launcher.
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out ZenneTix! I use it to make my own network in the entertainment industry. Get it for free at http://link.host.example/app");
                        context.startActivity(Intent.createChooser(sendIntent, "Invite via"));
                    } else {
                        if (!timeline.getAdLink().equalsIgnoreCase("")) {
                            Intent i = new Intent(context, ViewAdActivity.class);
                            i.putExtra("url", timeline.getAdLink());
                            context.startActivity(i);
                        }
                    }
                }
            });

            // Empty ad title or description hides its view.
            if (!timeline.getAdTitle().equalsIgnoreCase("")) {
                adImageHolder.video_name.setVisibility(View.VISIBLE);
                adImageHolder.video_name.setText(timeline.getAdTitle());
            } else {
                adImageHolder.video_name.setVisibility(View.GONE);
            }

            if (!timeline.getAdDesc().equalsIgnoreCase("")) {
                adImageHolder.description.setVisibility(View.VISIBLE);
                adImageHolder.description.setText(timeline.getAdDesc());
            } else {
                adImageHolder.description.setVisibility(View.GONE);
            }

            // Linkify runs after setText and turns only web URLs into links; ad rows get no
            // mention or hashtag spans.
            Linkify.addLinks(adImageHolder.video_name, Linkify.WEB_URLS);
            Linkify.addLinks(adImageHolder.description, Linkify.WEB_URLS);
        } else if (holder instanceof AdVideoHolder) {

            // Video ad branch: the ad media URL is played inline by an ExoPlayer held on the
            // holder.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final TimeLineModel timeline = postList.get(position);

            final AdVideoHolder adVideoHolder = (AdVideoHolder) holder;

            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);


            // Same two checks as the non-app-link image ad, and the link check again decides the
            // final visibility; video ads have no app-link case.
            if (timeline.getIsInvite() == 0) {
                adVideoHolder.btn_learn_more.setVisibility(View.GONE);
            } else {
                adVideoHolder.btn_learn_more.setVisibility(View.VISIBLE);
                adVideoHolder.btn_txt.setText("Invite");
            }
            if (timeline.getAdLink().equalsIgnoreCase("")) {
                adVideoHolder.btn_learn_more.setVisibility(View.GONE);
            } else {
                adVideoHolder.btn_learn_more.setVisibility(View.VISIBLE);
            }

            // Adaptive track selection picks among the media's tracks using the bandwidth this
            // meter measures.
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            // A new ExoPlayer is created on every bind of this row and stored on the holder, after
            // the previous bind's player is released. The listener below releases it when the
            // player view leaves the window.
            if (adVideoHolder.player != null) {
                adVideoHolder.player.release();
            }
            adVideoHolder.player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            // The ad media URL is played directly as a progressive stream through the extractor
            // source below.
            Uri videoUri = Uri.parse(timeline.getAdMedia());

            // The string is the User-Agent header sent with each HTTP request for the video.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Null handler and listener: load events from this source are not reported to this
            // adapter.
            MediaSource mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);

            // The view is pointed at the new player before prepare, so its controls drive this
            // bind's player.
            adVideoHolder.simpleVideoPlayerView.setPlayer(adVideoHolder.player);

            // prepare starts buffering at once, while playWhenReady false keeps the video paused
            // until something, such as the view's play control, sets it true.
            adVideoHolder.player.prepare(mediaSource);
            adVideoHolder.player.setPlayWhenReady(false);

            // The previous bind's listener is replaced, so a recycled row holds one. Each release
            // goes through the view's current player, not the player this bind created.
            adVideoHolder.simpleVideoPlayerView.removeOnAttachStateChangeListener(adVideoHolder.detachListener);
            adVideoHolder.detachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (adVideoHolder.player != null) {
                        adVideoHolder.simpleVideoPlayerView.getPlayer().release();
                    }
                }
            };
            adVideoHolder.simpleVideoPlayerView.addOnAttachStateChangeListener(adVideoHolder.detachListener);

            // Same invite-or-link action as the image ad, without the app-link redirects.
            adVideoHolder.btn_learn_more.setOnClickListener(view -> {
                if (timeline.getIsInvite() == 1) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out ZenneTix! I use it to make my own network in the entertainment industry. Get it for free at http://link.host.example/app");
                    context.startActivity(Intent.createChooser(sendIntent, "Invite via"));
                } else {
                    if (!timeline.getAdLink().equalsIgnoreCase("")) {
                        Intent i = new Intent(context, ViewAdActivity.class);
                        i.putExtra("url", timeline.getAdLink());
                        context.startActivity(i);
                    }
                }
            });

            // Title and description are shown only when non-empty.
            if (!timeline.getAdTitle().equalsIgnoreCase("")) {
                adVideoHolder.video_name.setVisibility(View.VISIBLE);
                adVideoHolder.video_name.setText(timeline.getAdTitle());
            } else {
                adVideoHolder.video_name.setVisibility(View.GONE);
            }

            if (!timeline.getAdDesc().equalsIgnoreCase("")) {
                adVideoHolder.description.setVisibility(View.VISIBLE);
                adVideoHolder.description.setText(timeline.getAdDesc());
            } else {
                adVideoHolder.description.setVisibility(View.GONE);
            }

            // Plain web-URL links for ad text, as in the image ad.
            Linkify.addLinks(adVideoHolder.video_name, Linkify.WEB_URLS);
            Linkify.addLinks(adVideoHolder.description, Linkify.WEB_URLS);
        } else if (holder instanceof VideoHolder) {

            // Uploaded video branch: shows the thumbnail, and a tap opens the video screen.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final TimeLineModel timeline = postList.get(position);

            // Shared request and progress objects are replaced on this bind.
            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);

            final VideoHolder videoHolder = (VideoHolder) holder;

            // Same avatar rule as the other post rows.
            if (postList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                videoHolder.user_profile_pic.setActualImageResource(R.drawable.head);
            } else {
                Uri uri = Uri.parse(postList.get(position).getUserProfilePic());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                videoHolder.user_profile_pic.setController(controller);
            }

            videoHolder.hosted_by.setText(postList.get(position).getName());
            videoHolder.created_at.setText(postList.get(position).getPostDate());

            if (postList.get(position).isVerified()) {
                videoHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                videoHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // Repost banner set both ways for recycled views.
            if (postList.get(position).isRepost()) {
                videoHolder.rlRepost.setVisibility(View.VISIBLE);
                videoHolder.repostName.setText(postList.get(position).getRePostName());
            } else {
                videoHolder.rlRepost.setVisibility(View.GONE);
            }

            // The video's thumbnail image is loaded here; no player is created in the row.
            Uri uri = Uri.parse(postList.get(position).getPostThumbnail());

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Reuses the recycled view's Fresco controller.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setOldController(videoHolder.media_thumb.getController())
                    .build();

            videoHolder.media_thumb.setController(controller);

            // Same focus point as the YouTube thumbnail.
            PointF point = new PointF(0.0f, 0.2f);

            videoHolder.media_thumb.getHierarchy().setActualImageFocusPoint(point);

            // Like count text with the usual "0" and "1" wording.
            if (postList.get(position).getPostLikeCount().equalsIgnoreCase("0")) {
                videoHolder.likes_videos.setText("Hit");
            } else if (postList.get(position).getPostLikeCount().equalsIgnoreCase("1")) {
                videoHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hit");
            } else {
                videoHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hits");
            }

            // Comment count text with the same wording rule.
            if (postList.get(position).getPostCommentCount().equalsIgnoreCase("0")) {
                videoHolder.commentCount.setText("Comment");
            } else if (postList.get(position).getPostCommentCount().equalsIgnoreCase("1")) {
                videoHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comment");
            } else {
                videoHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comments");
            }

            // The username line depends on the description, as in the other media rows.
            if (!postList.get(position).getPostDescription().equalsIgnoreCase("")) {
                videoHolder.video_name.setVisibility(View.VISIBLE);
                videoHolder.video_name.setText(postList.get(position).getPostDescription());
                if (postList.get(position).getUserName().equalsIgnoreCase("")) {
                    videoHolder.username.setVisibility(View.GONE);
                } else {
                    videoHolder.username.setVisibility(View.VISIBLE);
                    videoHolder.username.setText(postList.get(position).getUserName());
                }
            } else {
                videoHolder.video_name.setVisibility(View.GONE);
                videoHolder.username.setVisibility(View.GONE);
            }

            // Like icon from the model.
            if (postList.get(position).isLiked()) {
                videoHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
            } else {
                videoHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
            }

            // Opens the video screen with only the post and author ids; the video URL is not
            // passed.
            videoHolder.show_video.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowNormalVideoActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            // Comment screen for the video post.
            videoHolder.layoutviewVideoComment.setOnClickListener(view -> {
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("isFollowing", timeline.isFollowing());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            //for username
            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
            // Mention links for the video row.
            usernameLink.setUnderlined(false);
            usernameLink.setTextColor(Color.parseColor("#F2B618"));
            usernameLink.setHighlightAlpha(.4f);
            usernameLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openProfileFromUsername(clickedText);
                }
            });

            //for hashtag
            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
            // Hashtag links for the video row.
            hashLink.setUnderlined(false);
            hashLink.setTextColor(Color.parseColor("#F2B618"));
            hashLink.setHighlightAlpha(.4f);
            hashLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Intent i = new Intent(context, HashtagsActivity.class);
                    i.putExtra("hashtag", clickedText.replace("#", ""));
                    context.startActivity(i);
                }
            });

            //for weblink
            Link webLink = new Link(Patterns.WEB_URL);
            // Web links for the video row.
            webLink.setUnderlined(true);
            webLink.setTextColor(Color.parseColor("#c4c4c4"));
            webLink.setHighlightAlpha(.4f);
            webLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Uri uri = Uri.parse(clickedText);
                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                        uri = Uri.parse("http://" + clickedText);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });

            // The shared list of three links is built fresh on each bind.
            List<Link> links = new ArrayList<>();
            links.add(usernameLink);
            links.add(hashLink);
            links.add(webLink);

            // Spans are applied to the name line and the description.
            LinkBuilder.on(videoHolder.video_name)
                    .addLinks(links)
                    .build();
            LinkBuilder.on(videoHolder.description)
                    .addLinks(links)
                    .build();

            // Follow button reset on every bind.
            if (postList.get(position).isFollowing()) {
                videoHolder.followBtn_VIDEO.setVisibility(View.GONE);
            } else {
                videoHolder.followBtn_VIDEO.setBackgroundResource(R.drawable.border_button_round);
                videoHolder.followBtn_VIDEO.setTextColor(Color.parseColor("#F2B618"));
                videoHolder.followBtn_VIDEO.setText("Follow");
                videoHolder.followBtn_VIDEO.setVisibility(View.VISIBLE);
            }

            // Hidden for the user's own video.
            if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                videoHolder.followBtn_VIDEO.setVisibility(View.GONE);
            }

            // Menu by author, compared when tapped.
            videoHolder.more.setOnClickListener(view -> {
                if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                    showEditDeleteDialog(position, timeline.getPostId(), timeline.getPostDescription());
                } else {
                    showMoreDialog(position, videoHolder.media_thumb);
                }
            });

        } else if (holder instanceof AudioSoundCloudHolder) {

            // Rows for the "AUDIO" type; a tap on the player area opens the audio screen.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final TimeLineModel timeline = postList.get(position);

            // Shared request and progress objects are replaced on this bind.
            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);


            final AudioSoundCloudHolder audioSoundCloudHolder = (AudioSoundCloudHolder) holder;

            // Same avatar rule as the other post rows.
            if (postList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                audioSoundCloudHolder.user_profile_pic.setActualImageResource(R.drawable.head);
            } else {
                Uri uri = Uri.parse(postList.get(position).getUserProfilePic());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                audioSoundCloudHolder.user_profile_pic.setController(controller);
            }

            audioSoundCloudHolder.hosted_by.setText(postList.get(position).getName());
            audioSoundCloudHolder.created_at.setText(postList.get(position).getPostDate());

            if (postList.get(position).isVerified()) {
                audioSoundCloudHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                audioSoundCloudHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // Repost banner set both ways.
            if (postList.get(position).isRepost()) {
                audioSoundCloudHolder.rlRepost.setVisibility(View.VISIBLE);
                audioSoundCloudHolder.repostName.setText(postList.get(position).getRePostName());
            } else {
                audioSoundCloudHolder.rlRepost.setVisibility(View.GONE);
            }

            // The username line depends on the description here too.
            if (!postList.get(position).getPostDescription().equalsIgnoreCase("")) {
                audioSoundCloudHolder.audio_name.setVisibility(View.VISIBLE);
                audioSoundCloudHolder.audio_name.setText(postList.get(position).getPostDescription());
                if (postList.get(position).getUserName().equalsIgnoreCase("")) {
                    audioSoundCloudHolder.username.setVisibility(View.GONE);
                } else {
                    audioSoundCloudHolder.username.setVisibility(View.VISIBLE);
                    audioSoundCloudHolder.username.setText(postList.get(position).getUserName());
                }
            } else {
                audioSoundCloudHolder.audio_name.setVisibility(View.GONE);
                audioSoundCloudHolder.username.setVisibility(View.GONE);
            }

            // This branch has no "0" case: a like count of "0" shows "0 Hits", and "0" comments
            // show "0 Comments".
            if (postList.get(position).getPostLikeCount().equalsIgnoreCase("1")) {
                audioSoundCloudHolder.likes_audios.setText(postList.get(position).getPostLikeCount() + " Hit");
            } else {
                audioSoundCloudHolder.likes_audios.setText(postList.get(position).getPostLikeCount() + " Hits");
            }

            if (postList.get(position).getPostCommentCount().equalsIgnoreCase("1")) {
                audioSoundCloudHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comment");
            } else {
                audioSoundCloudHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comments");
            }

            // Like icon from the model.
            if (postList.get(position).isLiked()) {
                audioSoundCloudHolder.audioLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
            } else {
                audioSoundCloudHolder.audioLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
            }

            // Comment screen for the audio post.
            audioSoundCloudHolder.layoutviewAudioComment.setOnClickListener(view -> {
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("isFollowing", timeline.isFollowing());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            //for username
            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
            // Mention links for the audio row.
            usernameLink.setUnderlined(false);
            usernameLink.setTextColor(Color.parseColor("#F2B618"));
            usernameLink.setHighlightAlpha(.4f);
            usernameLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openProfileFromUsername(clickedText);
                }
            });

            //for hashtag
            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
            // Hashtag links for the audio row.
            hashLink.setUnderlined(false);
            hashLink.setTextColor(Color.parseColor("#F2B618"));
            hashLink.setHighlightAlpha(.4f);
            hashLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Intent i = new Intent(context, HashtagsActivity.class);
                    i.putExtra("hashtag", clickedText.replace("#", ""));
                    context.startActivity(i);
                }
            });

            //for weblink
            Link webLink = new Link(Patterns.WEB_URL);
            // Web links for the audio row.
            webLink.setUnderlined(true);
            webLink.setTextColor(Color.parseColor("#c4c4c4"));
            webLink.setHighlightAlpha(.4f);
            webLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Uri uri = Uri.parse(clickedText);
                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                        uri = Uri.parse("http://" + clickedText);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });

            // Same three links as the other rows.
            List<Link> links = new ArrayList<>();
            links.add(usernameLink);
            links.add(hashLink);
            links.add(webLink);

            // Spans go on the audio name and the description.
            LinkBuilder.on(audioSoundCloudHolder.audio_name)
                    .addLinks(links)
                    .build();
            LinkBuilder.on(audioSoundCloudHolder.description)
                    .addLinks(links)
                    .build();

            // Passes the post type as mediaType; holders of this class are only created for view
            // type 4, so it is "AUDIO" here.
            audioSoundCloudHolder.rl_player.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowSoundCloudAudioActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("mediaType", timeline.getPostType());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            // Follow button reset on every bind.
            if (postList.get(position).isFollowing()) {
                audioSoundCloudHolder.followBtn_AUDIO.setVisibility(View.GONE);
            } else {
                audioSoundCloudHolder.followBtn_AUDIO.setBackgroundResource(R.drawable.border_button_round);
                audioSoundCloudHolder.followBtn_AUDIO.setTextColor(Color.parseColor("#F2B618"));
                audioSoundCloudHolder.followBtn_AUDIO.setText("Follow");
                audioSoundCloudHolder.followBtn_AUDIO.setVisibility(View.VISIBLE);
            }

            // Hidden for the user's own post.
            if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                audioSoundCloudHolder.followBtn_AUDIO.setVisibility(View.GONE);
            }

            // Menu by author, compared when tapped.
            audioSoundCloudHolder.more.setOnClickListener(view -> {
                if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                    showEditDeleteDialog(position, timeline.getPostId(), timeline.getPostDescription());
                } else {
                    showMoreDialog(position, audioSoundCloudHolder.user_profile_pic);
                }
            });

            // Opens the post author's profile.
            audioSoundCloudHolder.username.setOnClickListener(view -> goToUserProfile(position));
        } else if (holder instanceof AudioSimpleHolder) {

            // Rows for the "MP3" type; a tap on the player area opens ShowAudioActivity.
            final String loginUserId = prefUtils.getLoginData().get("id");

            final TimeLineModel timeline = postList.get(position);

            // Shared request and progress objects are replaced on this bind.
            aq = new AQuery(activity);
            viewdialog = new Viewdialog(activity);


            final AudioSimpleHolder audioSimpleHolder = (AudioSimpleHolder) holder;

            // Same avatar rule as the other post rows.
            if (postList.get(position).getUserProfilePic().equalsIgnoreCase("")) {
                audioSimpleHolder.user_profile_pic.setActualImageResource(R.drawable.head);
            } else {
                Uri uri = Uri.parse(postList.get(position).getUserProfilePic());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                audioSimpleHolder.user_profile_pic.setController(controller);
            }

            audioSimpleHolder.hosted_by.setText(postList.get(position).getName());
            audioSimpleHolder.created_at.setText(postList.get(position).getPostDate());

            if (postList.get(position).isVerified()) {
                audioSimpleHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                audioSimpleHolder.verifiedIcon.setVisibility(View.GONE);
            }

            // Repost banner set both ways.
            if (postList.get(position).isRepost()) {
                audioSimpleHolder.rlRepost.setVisibility(View.VISIBLE);
                audioSimpleHolder.repostName.setText(postList.get(position).getRePostName());
            } else {
                audioSimpleHolder.rlRepost.setVisibility(View.GONE);
            }

            // Like count text with the usual "0" and "1" wording.
            if (postList.get(position).getPostLikeCount().equalsIgnoreCase("0")) {
                audioSimpleHolder.likes_mp3.setText("Hit");
            } else if (postList.get(position).getPostLikeCount().equalsIgnoreCase("1")) {
                audioSimpleHolder.likes_mp3.setText(postList.get(position).getPostLikeCount() + " Hit");
            } else {
                audioSimpleHolder.likes_mp3.setText(postList.get(position).getPostLikeCount() + " Hits");
            }

            // Comment count text with the same wording.
            if (postList.get(position).getPostCommentCount().equalsIgnoreCase("0")) {
                audioSimpleHolder.commentCount.setText("Comment");
            } else if (postList.get(position).getPostCommentCount().equalsIgnoreCase("1")) {
                audioSimpleHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comment");
            } else {
                audioSimpleHolder.commentCount.setText(postList.get(position).getPostCommentCount() + " Comments");
            }

            // Like icon from the model.
            if (postList.get(position).isLiked()) {
                audioSimpleHolder.mp3LikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
            } else {
                audioSimpleHolder.mp3LikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
            }

            // The username line depends on the description.
            if (!postList.get(position).getPostDescription().equalsIgnoreCase("")) {
                audioSimpleHolder.mp3_name.setVisibility(View.VISIBLE);
                audioSimpleHolder.mp3_name.setText(postList.get(position).getPostDescription());
                if (postList.get(position).getUserName().equalsIgnoreCase("")) {
                    audioSimpleHolder.username.setVisibility(View.GONE);
                } else {
                    audioSimpleHolder.username.setVisibility(View.VISIBLE);
                    audioSimpleHolder.username.setText(postList.get(position).getUserName());
                }
            } else {
                audioSimpleHolder.mp3_name.setVisibility(View.GONE);
                audioSimpleHolder.username.setVisibility(View.GONE);
            }

            // Comment screen for the MP3 post.
            audioSimpleHolder.layoutviewMp3Comment.setOnClickListener(view -> {
                Intent i = new Intent(context, CommentActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("isFollowing", timeline.isFollowing());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            // Passes the post type as mediaType, which is "MP3" for this holder class.
            audioSimpleHolder.rl_show_mp3.setOnClickListener(view -> {
                Intent i = new Intent(context, ShowAudioActivity.class);
                i.putExtra("postId", timeline.getPostId());
                i.putExtra("userId", timeline.getUserId());
                i.putExtra("mediaType", timeline.getPostType());
                ((Activity) context).startActivityForResult(i, 1010);
            });

            //for username
            Link usernameLink = new Link(Pattern.compile("@\\w{1,30}"));
            // Mention links for the MP3 row.
            usernameLink.setUnderlined(false);
            usernameLink.setTextColor(Color.parseColor("#F2B618"));
            usernameLink.setHighlightAlpha(.4f);
            usernameLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openProfileFromUsername(clickedText);
                }
            });

            //for hashtag
            Link hashLink = new Link(Pattern.compile("#\\w{1,30}"));
            // Hashtag links for the MP3 row.
            hashLink.setUnderlined(false);
            hashLink.setTextColor(Color.parseColor("#F2B618"));
            hashLink.setHighlightAlpha(.4f);
            hashLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Intent i = new Intent(context, HashtagsActivity.class);
                    i.putExtra("hashtag", clickedText.replace("#", ""));
                    context.startActivity(i);
                }
            });

            //for weblink
            Link webLink = new Link(Patterns.WEB_URL);
            // Web links for the MP3 row.
            webLink.setUnderlined(true);
            webLink.setTextColor(Color.parseColor("#c4c4c4"));
            webLink.setHighlightAlpha(.4f);
            webLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    Uri uri = Uri.parse(clickedText);
                    if (!clickedText.startsWith("http://") && !clickedText.startsWith("https://"))
                        uri = Uri.parse("http://" + clickedText);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });

            // Same three links again.
            List<Link> links = new ArrayList<>();
            links.add(usernameLink);
            links.add(hashLink);
            links.add(webLink);

            // Spans go on the MP3 name and the description.
            LinkBuilder.on(audioSimpleHolder.mp3_name)
                    .addLinks(links)
                    .build();
            LinkBuilder.on(audioSimpleHolder.description)
                    .addLinks(links)
                    .build();

            // Follow button reset on every bind.
            if (postList.get(position).isFollowing()) {
                audioSimpleHolder.followBtn_SIMPLEAUDIO.setVisibility(View.GONE);
            } else {
                audioSimpleHolder.followBtn_SIMPLEAUDIO.setBackgroundResource(R.drawable.border_button_round);
                audioSimpleHolder.followBtn_SIMPLEAUDIO.setTextColor(Color.parseColor("#F2B618"));
                audioSimpleHolder.followBtn_SIMPLEAUDIO.setText("Follow");
                audioSimpleHolder.followBtn_SIMPLEAUDIO.setVisibility(View.VISIBLE);
            }

            // Hidden for the user's own post.
            if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                audioSimpleHolder.followBtn_SIMPLEAUDIO.setVisibility(View.GONE);
            }

            // Menu by author, compared when tapped.
            audioSimpleHolder.more.setOnClickListener(view -> {
                if (timeline.getUserId().equalsIgnoreCase(loginUserId)) {
                    showEditDeleteDialog(position, timeline.getPostId(), timeline.getPostDescription());
                } else {
                    showMoreDialog(position, audioSimpleHolder.user_profile_pic);
                }
            });

            // Opens the post author's profile.
            audioSimpleHolder.username.setOnClickListener(view -> goToUserProfile(position));
        }
    }

    /**
     * Owner menu for a post. The last setCancelable(true) wins, so back and outside taps close it.
     * Edit and Delete each open their next dialog before closing this menu; the post id and
     * description are the ones captured at bind.
     */
    private void showEditDeleteDialog(int position, String postId, String desc) {
        Dialog mainDialog = new Dialog(context, R.style.CustomAlertDialog);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.dialog_edit_delete);
        mainDialog.setCancelable(true);
        mainDialog.show();

        TextView edit = mainDialog.findViewById(R.id.edit);
        TextView delete = mainDialog.findViewById(R.id.delete);
        TextView cancel = mainDialog.findViewById(R.id.cancel);

        edit.setOnClickListener(view -> {
            showEditDialog(position, postId, desc);
            mainDialog.dismiss();
        });

        delete.setOnClickListener(view -> {
            deletePost(position, postId);
            mainDialog.dismiss();
        });

        cancel.setOnClickListener(view -> mainDialog.dismiss());
    }

    /**
     * Partial bind used after notifyItemChanged with a payload. A non-empty list patches only the
     * named part; an empty list goes to the base class, which calls the full bind. Ad rows always
     * take the full bind. Payload checks run in the order fan, unFan, userFan, userUnFan, so only
     * the first match applies when several are merged, and a list matching none changes nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof YouTubeHolder) {
            YouTubeHolder youTubeHolder = (YouTubeHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("fan")) {
                    youTubeHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
                    // Abbreviated counts holding "K" or "M" are shown unchanged, since they cannot
                    // be stepped by one. Any other count must parse as an integer: "12" becomes
                    // "13 Hits" and "13" is written back to the model.
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        youTubeHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // The model is updated here in the bind, so the new count survives a later
                        // full bind of this row.
                        youTubeHolder.likes_videos.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + "");
                    }
                } else if (payloads.contains("unFan")) {
                    youTubeHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        youTubeHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // unFan steps the count down: "13" becomes "12 Hits" and "12" is stored.
                        youTubeHolder.likes_videos.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + "");
                    }
                } else if (payloads.contains("userFan")) {
                    // The follow payloads change only the label; getFollowingCount already hid the
                    // tapped button when the follow request started.
                    youTubeHolder.followBtn_YOUTUBE.setText("Following");
                } else if (payloads.contains("userUnFan")) {
                    youTubeHolder.followBtn_YOUTUBE.setText("Follow");
                }
            } else {
                // With no payload the base class calls the full two-argument bind.
                super.onBindViewHolder(youTubeHolder, position, payloads);
            }
        } else if (holder instanceof ImageHolder) {
            // Image rows follow the same payload rules as YouTube rows.
            ImageHolder imageHolder = (ImageHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("fan")) {
                    imageHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        imageHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // "12" becomes "13 Hits" here as well, and the model is updated.
                        imageHolder.likes_images.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + "");
                    }
                } else if (payloads.contains("unFan")) {
                    imageHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        imageHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Steps down by one for a numeric count.
                        imageHolder.likes_images.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + "");
                    }
                } else if (payloads.contains("userFan")) {
                    // Only the follow label changes.
                    imageHolder.followBtn_IMAGE.setText("Following");
                } else if (payloads.contains("userUnFan")) {
                    imageHolder.followBtn_IMAGE.setText("Follow");
                }
            } else {
                super.onBindViewHolder(imageHolder, position, payloads);
            }
        } else if (holder instanceof AdImageHolder) {
            // Ad rows have no like or follow state, so any payload falls through to a full bind.
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof AdVideoHolder) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof TextPostHolder) {
            // Text rows follow the same payload rules.
            TextPostHolder textHolder = (TextPostHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("fan")) {
                    textHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        textHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step up by one and are stored back.
                        textHolder.likes_images.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + "");
                    }
                } else if (payloads.contains("unFan")) {
                    textHolder.imageLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        textHolder.likes_images.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step down by one and are stored back.
                        textHolder.likes_images.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + "");
                    }
                } else if (payloads.contains("userFan")) {
                    textHolder.followBtn_IMAGE.setText("Following");
                } else if (payloads.contains("userUnFan")) {
                    textHolder.followBtn_IMAGE.setText("Follow");
                }
            } else {
                super.onBindViewHolder(textHolder, position, payloads);
            }
        } else if (holder instanceof VideoHolder) {
            // Uploaded video rows follow the same payload rules.
            VideoHolder videoHolder = (VideoHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("fan")) {
                    videoHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        videoHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step up by one and are stored back.
                        videoHolder.likes_videos.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + "");
                    }
                } else if (payloads.contains("unFan")) {
                    videoHolder.videoLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        videoHolder.likes_videos.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step down by one and are stored back.
                        videoHolder.likes_videos.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + "");
                    }
                } else if (payloads.contains("userFan")) {
                    videoHolder.followBtn_VIDEO.setText("Following");
                } else if (payloads.contains("userUnFan")) {
                    videoHolder.followBtn_VIDEO.setText("Follow");
                }
            } else {
                super.onBindViewHolder(videoHolder, position, payloads);
            }
        } else if (holder instanceof AudioSoundCloudHolder) {
            // Audio rows follow the same payload rules.
            AudioSoundCloudHolder audioSoundCloudHolder = (AudioSoundCloudHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("fan")) {
                    audioSoundCloudHolder.audioLikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        audioSoundCloudHolder.likes_audios.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step up by one and are stored back.
                        audioSoundCloudHolder.likes_audios.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + "");
                    }
                } else if (payloads.contains("unFan")) {
                    audioSoundCloudHolder.audioLikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        audioSoundCloudHolder.likes_audios.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step down by one and are stored back.
                        audioSoundCloudHolder.likes_audios.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + "");
                    }
                } else if (payloads.contains("userFan")) {
                    audioSoundCloudHolder.followBtn_AUDIO.setText("Following");
                } else if (payloads.contains("userUnFan")) {
                    audioSoundCloudHolder.followBtn_AUDIO.setText("Follow");
                }
            } else {
                super.onBindViewHolder(audioSoundCloudHolder, position, payloads);
            }
        } else if (holder instanceof AudioSimpleHolder) {
            // MP3 rows follow the same payload rules.
            AudioSimpleHolder audioSimpleHolder = (AudioSimpleHolder) holder;
            if (!payloads.isEmpty()) {
                if (payloads.contains("fan")) {
                    audioSimpleHolder.mp3LikeUnLike.setImageResource(R.drawable.ic_icon_like_gold);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        audioSimpleHolder.likes_mp3.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step up by one and are stored back.
                        audioSimpleHolder.likes_mp3.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) + 1 + "");
                    }
                } else if (payloads.contains("unFan")) {
                    audioSimpleHolder.mp3LikeUnLike.setImageResource(R.drawable.ic_icon_like_white);
                    if (postList.get(position).getPostLikeCount().contains("K") || postList.get(position).getPostLikeCount().contains("M")) {
                        audioSimpleHolder.likes_mp3.setText(postList.get(position).getPostLikeCount() + " Hits");
                        postList.get(position).setPostLikeCount(postList.get(position).getPostLikeCount());
                    } else {
                        // Numeric counts step down by one and are stored back.
                        audioSimpleHolder.likes_mp3.setText(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + " Hits");
                        postList.get(position).setPostLikeCount(Integer.parseInt(postList.get(position).getPostLikeCount()) - 1 + "");
                    }
                } else if (payloads.contains("userFan")) {
                    audioSimpleHolder.followBtn_SIMPLEAUDIO.setText("Following");
                } else if (payloads.contains("userUnFan")) {
                    audioSimpleHolder.followBtn_SIMPLEAUDIO.setText("Follow");
                }
            } else {
                super.onBindViewHolder(audioSimpleHolder, position, payloads);
            }
        }
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends the new posts to the end of the shared list in order, then rebinds every row;
     * positions of the existing rows do not change.
     */
    public void addList(List<TimeLineModel> newList) {

        for (TimeLineModel model : newList) {
            postList.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * Views of a YouTube row. Its constructor also overwrites the adapter's context and prefUtils
     * and wires the avatar, name, likes label, follow and like taps using the row's current
     * adapter position.
     */
    class YouTubeHolder extends RecyclerView.ViewHolder {
        private String media_url;
        View layout;
        Button followBtn_YOUTUBE;
        SimpleDraweeView media_thumb;
        ImageView ic_play_media;
        ImageView more, verifiedIcon, videoLikeUnLike;
        TextView description, commentCount, hosted_by, created_at, video_name, likes_videos, username, repostName;
        LinearLayout layoutviewVideoComment;
        SimpleDraweeView user_profile_pic;
        RelativeLayout show_video, rl_youtube_player, rlRepost;

        public YouTubeHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Overwrites the adapter-wide context with the item view's context, as every holder
            // constructor does.
            context = layout.getContext();
            followBtn_YOUTUBE = layout.findViewById(R.id.followbtn_youtubevideo);
            media_thumb = layout.findViewById(R.id.media_thumb);
            ic_play_media = layout.findViewById(R.id.ic_play_media);
            more = layout.findViewById(R.id.more);
            description = layout.findViewById(R.id.media_desc_text);
            verifiedIcon = layout.findViewById(R.id.icon_verified);
            commentCount = layout.findViewById(R.id.comment_count);
            layoutviewVideoComment = layout.findViewById(R.id.layoutYoutubeVideoComment);
            videoLikeUnLike = layout.findViewById(R.id.youtubevideo_likeunlike);
            show_video = layout.findViewById(R.id.showvideoview);
            video_name = layout.findViewById(R.id.media_name_text);
            hosted_by = layout.findViewById(R.id.hosted_by_name);
            likes_videos = layout.findViewById(R.id.count_likes_youtubevideos);
            created_at = layout.findViewById(R.id.created_at_date);
            user_profile_pic = layout.findViewById(R.id.user_profile_pic);
            rlRepost = layout.findViewById(R.id.reshared_ui);
            repostName = layout.findViewById(R.id.shared_by);
            username = layout.findViewById(R.id.username);

            // A new PrefUtils replaces the adapter-wide one each time any holder is created.
            prefUtils = new PrefUtils(context);

            // getAdapterPosition is read when tapped, so these listeners follow the row after
            // laid-out inserts or removals, unlike the listeners set in the bind.
            user_profile_pic.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            hosted_by.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            // Tapping the likes label opens the likers sheet; the like icon below toggles the
            // like.
            likes_videos.setOnClickListener(view -> openLikersListDialog(getAdapterPosition()));

            // Follow goes through getFollowingCount, which checks the user's own following count
            // before following.
            followBtn_YOUTUBE.setOnClickListener(view -> getFollowingCount(postList.get(getAdapterPosition()).getUserId(), getAdapterPosition(), view));

            // The post id is read from the list when tapped and sent to the like toggle.
            videoLikeUnLike.setOnClickListener(view -> likeUnlikeMedia(postList.get(getAdapterPosition()).getPostId(), getAdapterPosition()));
        }
    }

    /**
     * Views of an image row; also used for unknown post types through the 404 fallback.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        View layout;
        LinearLayout count_comments_rl, count_shares_rl;
        ImageView more, verifiedIcon, imageLikeUnLike;
        Button followBtn_IMAGE;
        TextView description, commentCount, hosted_by, created_at, video_name, likes_images, username, repostName;
        LinearLayout layoutviewImageComment;
        SimpleDraweeView show_image, user_profile_pic;
        RelativeLayout rlRepost;

        public ImageHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Replaces the shared context with this item view's context.
            context = layout.getContext();
            verifiedIcon = layout.findViewById(R.id.icon_verified);
            more = layout.findViewById(R.id.more);
            followBtn_IMAGE = layout.findViewById(R.id.followbtn_image);
            description = layout.findViewById(R.id.media_desc_text);
            layoutviewImageComment = layout.findViewById(R.id.layoutImageComment);
            commentCount = layout.findViewById(R.id.comment_count);
            imageLikeUnLike = layout.findViewById(R.id.image_likeunlike);
            show_image = layout.findViewById(R.id.showImageview);
            video_name = layout.findViewById(R.id.media_name_text);
            hosted_by = layout.findViewById(R.id.hosted_by_name);
            likes_images = layout.findViewById(R.id.count_likes_images);
            created_at = layout.findViewById(R.id.created_at_date);
            user_profile_pic = layout.findViewById(R.id.user_profile_pic);
            rlRepost = layout.findViewById(R.id.reshared_ui);
            repostName = layout.findViewById(R.id.shared_by);
            username = layout.findViewById(R.id.username);

            // Replaces the shared prefUtils.
            prefUtils = new PrefUtils(context);

            user_profile_pic.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            // The name tap replays a tap on the avatar, so both open the author's profile.
            hosted_by.setOnClickListener(view -> user_profile_pic.performClick());

            // Likes label opens the likers sheet for the row's current position.
            likes_images.setOnClickListener(view -> openLikersListDialog(getAdapterPosition()));

            // Like toggle for the row's current post.
            imageLikeUnLike.setOnClickListener(view -> likeUnlikeMedia(postList.get(getAdapterPosition()).getPostId(), getAdapterPosition()));

            // Follow goes through the following-count check.
            followBtn_IMAGE.setOnClickListener(view -> getFollowingCount(postList.get(getAdapterPosition()).getUserId(), getAdapterPosition(), view));
        }
    }

    /**
     * Views of a text row; it has a Read more label and no username view.
     */
    class TextPostHolder extends RecyclerView.ViewHolder {
        View layout;
        LinearLayout count_comments_rl, count_shares_rl;
        ImageView more, verifiedIcon, imageLikeUnLike;
        Button followBtn_IMAGE;
        TextView description, commentCount, hosted_by, created_at, video_name, likes_images, repostName, btnReadMore;
        LinearLayout layoutviewImageComment;
        SimpleDraweeView user_profile_pic;
        RelativeLayout rlRepost;

        public TextPostHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Replaces the shared context with this item view's context.
            context = layout.getContext();
            verifiedIcon = layout.findViewById(R.id.icon_verified);
            more = layout.findViewById(R.id.more);
            followBtn_IMAGE = layout.findViewById(R.id.followbtn_image);
            description = layout.findViewById(R.id.media_desc_text);
            btnReadMore = layout.findViewById(R.id.read_more);
            layoutviewImageComment = layout.findViewById(R.id.layoutImageComment);
            commentCount = layout.findViewById(R.id.comment_count);
            imageLikeUnLike = layout.findViewById(R.id.image_likeunlike);
            video_name = layout.findViewById(R.id.media_name_text);
            hosted_by = layout.findViewById(R.id.hosted_by_name);
            likes_images = layout.findViewById(R.id.count_likes_images);
            created_at = layout.findViewById(R.id.created_at_date);
            user_profile_pic = layout.findViewById(R.id.user_profile_pic);
            rlRepost = layout.findViewById(R.id.reshared_ui);
            repostName = layout.findViewById(R.id.shared_by);

            // Replaces the shared prefUtils.
            prefUtils = new PrefUtils(context);

            user_profile_pic.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            // Name tap replays the avatar tap.
            hosted_by.setOnClickListener(view -> user_profile_pic.performClick());

            // Likes label opens the likers sheet.
            likes_images.setOnClickListener(view -> openLikersListDialog(getAdapterPosition()));

            // Like toggle for the row's current post.
            imageLikeUnLike.setOnClickListener(view -> likeUnlikeMedia(postList.get(getAdapterPosition()).getPostId(), getAdapterPosition()));

            // Follow goes through the following-count check.
            followBtn_IMAGE.setOnClickListener(view -> getFollowingCount(postList.get(getAdapterPosition()).getUserId(), getAdapterPosition(), view));
        }
    }

    /**
     * Views of an image ad; no taps are set here, and the learn-more handler is set on each bind.
     */
    class AdImageHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView show_image;
        TextView description, video_name, btn_txt;
        RelativeLayout btn_learn_more;

        public AdImageHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            context = layout.getContext();
            description = layout.findViewById(R.id.media_desc_text);
            btn_learn_more = layout.findViewById(R.id.btn_learn_more);
            btn_txt = layout.findViewById(R.id.learn_more);
            show_image = layout.findViewById(R.id.showImageview);
            video_name = layout.findViewById(R.id.media_name_text);

            prefUtils = new PrefUtils(context);
            // Replaced again by the next bind.
            aq = new AQuery(context);
        }
    }

    /**
     * player and detachListener persist across binds so each bind can release the previous player
     * and remove the previous listener before adding its own.
     */
    class AdVideoHolder extends RecyclerView.ViewHolder {
        View layout;
        SimpleExoPlayerView simpleVideoPlayerView;
        SimpleExoPlayer player;
        View.OnAttachStateChangeListener detachListener;
        TextView description, video_name, btn_txt;
        RelativeLayout btn_learn_more;

        public AdVideoHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            context = layout.getContext();
            description = layout.findViewById(R.id.media_desc_text);
            btn_learn_more = layout.findViewById(R.id.btn_learn_more);
            btn_txt = layout.findViewById(R.id.learn_more);
            simpleVideoPlayerView = layout.findViewById(R.id.simplevideo_show_viewd);
            video_name = layout.findViewById(R.id.media_name_text);

            prefUtils = new PrefUtils(context);
            // Replaced again by the next bind.
            aq = new AQuery(context);
        }
    }

    /**
     * Views of an uploaded video row, which shows a thumbnail rather than a player.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        View layout;
        Button followBtn_VIDEO;
        SimpleDraweeView media_thumb;
        TextView description, video_name, commentCount, hosted_by, created_at, likes_videos, username, repostName;
        ImageView more, verifiedIcon, ic_play_media, videoLikeUnLike;
        RelativeLayout show_video, rlRepost;
        LinearLayout layoutviewVideoComment;
        SimpleDraweeView user_profile_pic;

        public VideoHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Replaces the shared context with this item view's context.
            context = layout.getContext();
            followBtn_VIDEO = layout.findViewById(R.id.followbtn_video);
            media_thumb = layout.findViewById(R.id.media_thumb);
            description = layout.findViewById(R.id.media_desc_text);
            more = layout.findViewById(R.id.more);
            verifiedIcon = layout.findViewById(R.id.icon_verified);
            ic_play_media = layout.findViewById(R.id.ic_play_media);
            layoutviewVideoComment = layout.findViewById(R.id.layoutVideoComment);
            videoLikeUnLike = layout.findViewById(R.id.video_likeunlike);
            show_video = layout.findViewById(R.id.showvideoview);
            video_name = layout.findViewById(R.id.media_name_text);
            hosted_by = layout.findViewById(R.id.hosted_by_name);
            likes_videos = layout.findViewById(R.id.count_likes_videos);
            created_at = layout.findViewById(R.id.created_at_date);
            user_profile_pic = layout.findViewById(R.id.user_profile_pic);
            rlRepost = layout.findViewById(R.id.reshared_ui);
            repostName = layout.findViewById(R.id.shared_by);
            commentCount = layout.findViewById(R.id.comment_count);
            username = layout.findViewById(R.id.username);

            // Replaces the shared prefUtils.
            prefUtils = new PrefUtils(context);

            user_profile_pic.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            // Name tap replays the avatar tap.
            hosted_by.setOnClickListener(view -> user_profile_pic.performClick());

            // Likes label opens the likers sheet.
            likes_videos.setOnClickListener(view -> openLikersListDialog(getAdapterPosition()));

            // Like toggle for the row's current post.
            videoLikeUnLike.setOnClickListener(view -> likeUnlikeMedia(postList.get(getAdapterPosition()).getPostId(), getAdapterPosition()));

            // Follow goes through the following-count check.
            followBtn_VIDEO.setOnClickListener(view -> getFollowingCount(postList.get(getAdapterPosition()).getUserId(), getAdapterPosition(), view));
        }
    }

    /**
     * Views of an "AUDIO" row.
     */
    class AudioSoundCloudHolder extends RecyclerView.ViewHolder {

        ImageView verifiedIcon, more, audioLikeUnLike, show_audio_media_thumbnail;
        Button followBtn_AUDIO;
        TextView description, audio_name, commentCount, hosted_by, created_at, likes_audios, username, repostName;
        LinearLayout commentCounts, layoutviewAudioComment, layoutLikeUnlikeAudio;
        RelativeLayout rl_player, rlRepost;
        SimpleDraweeView user_profile_pic;
        View layout;

        public AudioSoundCloudHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Replaces the shared context with this item view's context.
            context = layout.getContext();
            verifiedIcon = layout.findViewById(R.id.icon_verified);
            followBtn_AUDIO = layout.findViewById(R.id.followbtn_audio);
            rl_player = layout.findViewById(R.id.player_layout);
            description = layout.findViewById(R.id.media_desc_text);
            more = layout.findViewById(R.id.more);
            layoutviewAudioComment = layout.findViewById(R.id.layoutAudioComment);
            audioLikeUnLike = layout.findViewById(R.id.audio_likeunlike);
            audio_name = layout.findViewById(R.id.media_name_text);
            hosted_by = layout.findViewById(R.id.hosted_by_name);
            likes_audios = layout.findViewById(R.id.count_likes_audios);
            created_at = layout.findViewById(R.id.created_at_date);
            user_profile_pic = layout.findViewById(R.id.user_profile_pic);
            rlRepost = layout.findViewById(R.id.reshared_ui);
            repostName = layout.findViewById(R.id.shared_by);
            commentCount = layout.findViewById(R.id.comment_count);
            username = layout.findViewById(R.id.username);

            // Replaces the shared prefUtils.
            prefUtils = new PrefUtils(context);

            user_profile_pic.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            // Name tap replays the avatar tap.
            hosted_by.setOnClickListener(view -> user_profile_pic.performClick());

            // Likes label opens the likers sheet.
            likes_audios.setOnClickListener(view -> openLikersListDialog(getAdapterPosition()));

            // Like toggle for the row's current post.
            audioLikeUnLike.setOnClickListener(view -> likeUnlikeMedia(postList.get(getAdapterPosition()).getPostId(), getAdapterPosition()));

            // Follow goes through the following-count check.
            followBtn_AUDIO.setOnClickListener(view -> getFollowingCount(postList.get(getAdapterPosition()).getUserId(), getAdapterPosition(), view));
        }
    }

    /**
     * Views of an "MP3" row, including play, pause, stop and seek views.
     */
    class AudioSimpleHolder extends RecyclerView.ViewHolder {
        ImageView verifiedIcon, more, mp3LikeUnLike, albumArt;
        Button followBtn_SIMPLEAUDIO;
        CircleImageView mp3_play_btn, mp3_stop_btn, mp3_pause_btn;
        SeekBar seekBarMp3;
        TextView description, mp3_name, ellapsedMp3Time, remainingMp3Time, commentCount, hosted_by, created_at, likes_mp3, username, repostName, ellapsedTime;
        LinearLayout commentCounts, layoutviewMp3Comment, layoutLikeUnlikeMp3;
        RelativeLayout rl_show_mp3, rlRepost;
        SimpleDraweeView user_profile_pic;
        View layout;

        public AudioSimpleHolder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Replaces the shared context with this item view's context.
            context = layout.getContext();
            verifiedIcon = layout.findViewById(R.id.icon_verified);
            more = layout.findViewById(R.id.more);
            albumArt = layout.findViewById(R.id.album_art);
            followBtn_SIMPLEAUDIO = layout.findViewById(R.id.followbtn_audiosimple);
            mp3_play_btn = layout.findViewById(R.id.mp3_play_btn);
            mp3_stop_btn = layout.findViewById(R.id.mp3_stop_btn);
            mp3_pause_btn = layout.findViewById(R.id.mp3_pause_btn);
            description = layout.findViewById(R.id.media_desc_text);
            seekBarMp3 = layout.findViewById(R.id.mp3Seekbar);
            ellapsedMp3Time = layout.findViewById(R.id.ellapsedTimeMp3);
            ellapsedTime = layout.findViewById(R.id.time_elapsed);
            remainingMp3Time = layout.findViewById(R.id.remainingTimeMp3);
            layoutviewMp3Comment = layout.findViewById(R.id.layoutMp3Comment);
            layoutLikeUnlikeMp3 = layout.findViewById(R.id.layoutMp3Like);
            mp3LikeUnLike = layout.findViewById(R.id.mp3_likeunlike);
            rl_show_mp3 = layout.findViewById(R.id.player_layout);
            mp3_name = layout.findViewById(R.id.media_name_text);
            hosted_by = layout.findViewById(R.id.hosted_by_name);
            likes_mp3 = layout.findViewById(R.id.count_likes_mp3);
            created_at = layout.findViewById(R.id.created_at_date);
            user_profile_pic = layout.findViewById(R.id.user_profile_pic);
            rlRepost = layout.findViewById(R.id.reshared_ui);
            repostName = layout.findViewById(R.id.shared_by);
            commentCount = layout.findViewById(R.id.comment_count);
            username = layout.findViewById(R.id.username);

            // Replaces the shared prefUtils.
            prefUtils = new PrefUtils(context);

            user_profile_pic.setOnClickListener(view -> goToUserProfile(getAdapterPosition()));

            // Name tap replays the avatar tap.
            hosted_by.setOnClickListener(view -> user_profile_pic.performClick());

            // Likes label opens the likers sheet.
            likes_mp3.setOnClickListener(view -> openLikersListDialog(getAdapterPosition()));

            // Like toggle for the row's current post.
            mp3LikeUnLike.setOnClickListener(view -> likeUnlikeMedia(postList.get(getAdapterPosition()).getPostId(), getAdapterPosition()));

            // Follow goes through the following-count check.
            followBtn_SIMPLEAUDIO.setOnClickListener(view -> getFollowingCount(postList.get(getAdapterPosition()).getUserId(), getAdapterPosition(), view));
        }
    }

    /**
     * Only forwards to the base class; ad-video players are released by the attach-state listener
     * set on each player view in the bind.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    private void openProfileFromUsername(String user_name) {
        viewdialog.showDialog();
        HashMap<String, String> user = prefUtils.getLoginData();
        String token = user.get("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", user_name.replace("@", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // AQuery posts the JSON body with the headers added below and calls back on the main
        // thread with the parsed JSONObject, or null on failure.
        aq.post("https://api.host.example/api/v1/user/get-user-id", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // A response with error false must carry user_id; a missing key throws
                        // JSONException, which is only logged, and the dialog is still hidden
                        // below.
                        if (!json.getBoolean("error")) {
                            Intent i = new Intent(context, UserProfileActivity.class);
                            i.putExtra("userId", json.getString("user_id"));
                            context.startActivity(i);
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewdialog.hideDialog();
                } else {
                    if (status.getCode() == 400) {
                        Toast.makeText(context, "User not found!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

    }

    /**
     * Builds a bottom sheet listing who liked the post, but shows it only after the server reports
     * a non-zero count; "0" gives a toast instead. A local progress dialog, not the shared one,
     * covers the request and is hidden after every response.
     */
    private void openLikersListDialog(int position) {
        BottomSheetDialog dialogView = new BottomSheetDialog(context);

        // Inflated with no parent; the sheet supplies the layout params.
        dialogView.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_liked_show, null));
        RecyclerView recyclerView = dialogView.findViewById(R.id.show_likes_count_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        TextView showLikesCount = dialogView.findViewById(R.id.show_likes_count);
        ImageView likeClose_dialog = dialogView.findViewById(R.id.like_close_dialog);

        likeClose_dialog.setOnClickListener(v -> dialogView.dismiss());

        Viewdialog viewdialog = new Viewdialog(activity);
        viewdialog.showDialog();

        HashMap<String, String> user = prefUtils.getLoginData();
        String token = user.get("token");
        String id = user.get("user_userid");

        // The request path holds the post id at this position followed by the fixed "/0/1000".
        String url = "https://api.host.example/api/v1/post/get-post-likes/" + postList.get(position).getPostId() + "/0/1000";

        // Replaces the shared AQuery with one for the activity before the GET request.
        aq = new AQuery(activity);
        // With a null params map AQuery sends a GET; the headers added below carry the token.
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            if (json.getString("post_like_count").equalsIgnoreCase("0")) {
                                Toast.makeText(context, "No Hits Yet!!", Toast.LENGTH_SHORT).show();
                            } else {
                                dialogView.show();
                                // "1" gives "1 Hit"; other counts, such as "7", give "7 Hits".
                                if (json.getString("post_like_count").equalsIgnoreCase("1")) {
                                    showLikesCount.setText(json.getString("post_like_count") + " Hit");
                                } else {
                                    showLikesCount.setText(json.getString("post_like_count") + " Hits");
                                }
                                // ConversionHelper builds the list from the response JSON, and the
                                // sheet's RecyclerView gets a new LikedByAdapter each time.
                                likesList = ConversionHelper.getLikersList(json);
                                LikedByAdapter likedByAdapter = new LikedByAdapter(context, likesList);
                                recyclerView.setAdapter(likedByAdapter);
                                // This notifies the feed adapter, not the likers list, so every
                                // feed row is bound again.
                                notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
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
     * Edit dialog for the user's own post. The AutoCompleteTextView offers @-mention suggestions
     * while typing, and Update sends the new description. The dialog closes as soon as the request
     * is sent, and the callback updates the model and rebinds.
     */
    private void showEditDialog(int position, String id, String desc) {
        Dialog editDialog = new Dialog(context, R.style.CustomAlertDialog);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setCancelable(false);
        editDialog.setContentView(R.layout.dialog_edit_post);
        editDialog.setCancelable(true);

        AutoCompleteTextView et_desc = editDialog.findViewById(R.id.et_desc);
        TextView update = editDialog.findViewById(R.id.update);
        TextView cancel = editDialog.findViewById(R.id.cancel);

        // Set before the watcher is attached, so filling in the current description does not
        // trigger a suggestions lookup.
        et_desc.setText(desc);

        et_desc.addTextChangedListener(new TextWatcher() {
            private Pattern pattern;
            private Matcher matcher;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Kept on the adapter so the suggestion click listener, set later in
                // getUsernameSuggestions, can read the text and cursor as they were before the
                // pick replaced the text.
                textBeforeChange = charSequence.toString();
                cursorBeforeChange = et_desc.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String data = s.toString();

                if (data.length() != 0) {

                    // Mentions here are "@" followed by letters, digits, "-" or ".". For "hi @an"
                    // with the cursor at the end, the match spans 3 to 6, the cursor at 6 is
                    // inside it, and the query is "an".
                    pattern = Pattern.compile("[@][a-zA-Z0-9-.]+");
                    matcher = pattern.matcher(data);

                    // look up suggestions for the mention under the cursor
                    int cursorPos = et_desc.getSelectionStart();
                    while (matcher.find()) {
                        // Only the mention that holds the cursor past its "@" triggers a lookup.
                        // The end bound is inclusive, so a cursor right after the last character
                        // still counts. The query drops the leading "@", for example "@ann" sends
                        // "ann".
                        if (cursorPos > matcher.start() && cursorPos <= matcher.end()) {
                            int matchStart = matcher.start() + 1;
                            int matchEnd = matcher.end();
                            String query = data.substring(matchStart, matchEnd);

                            // Only the first mention that holds the cursor is looked up; the break
                            // stops the scan there.
                            getUsernameSuggestions(et_desc, query);
                            break;
                        }
                    }
                }
            }
        });

        cancel.setOnClickListener(view -> editDialog.dismiss());

        // Sends the field text as the new description, with an empty title and the stored account
        // type, under the post id captured at bind.
        update.setOnClickListener(view -> {
            viewdialog.showDialog();
            HashMap<String, String> user = prefUtils.getLoginData();
            String token = user.get("token");
            String account_type = user.get("account_type");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("post_id", id);
                jsonObject.put("account_type", account_type);
                jsonObject.put("title", "");
                jsonObject.put("description", et_desc.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            aq.post("https://api.host.example/api/v1/post/edit-post", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            if (!json.getBoolean("error")) {
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                // Reads the field again in the callback; the dismissed dialog's
                                // view still holds the text.
                                postList.get(position).setPostDescription(et_desc.getText().toString());
                                notifyItemChanged(position);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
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

            // Closes right after the request is sent; the shared progress dialog covers the wait.
            editDialog.dismiss();
        });
        editDialog.show();
    }

    /**
     * Shows a confirmation, and only Delete sends the request. On success the entry is removed
     * from the shared list and every row is bound again.
     */
    private void deletePost(int position, String id) {

        Dialog dialogView = new Dialog(context, R.style.CustomAlertDialog);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.dialog_confirm);
        dialogView.show();

        TextView title = dialogView.findViewById(R.id.title);
        TextView txt = dialogView.findViewById(R.id.txt);
        TextView yes = dialogView.findViewById(R.id.yes);
        TextView close = dialogView.findViewById(R.id.close);

        // The confirmation layout is shared with the reshare prompt, so its texts are set here.
        title.setText("Delete this post?");
        yes.setText("Delete");
        txt.setText("Are you sure you want to delete this post?");

        close.setOnClickListener(view -> dialogView.dismiss());

        yes.setOnClickListener(view -> {
            viewdialog.showDialog();

            HashMap<String, String> user = prefUtils.getLoginData();
            String token = user.get("token");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("post_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            aq.post("https://api.host.example/api/v1/post/delete-post", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            if (!json.getBoolean("error")) {
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                // Removes by element, not index: List.remove(Object) drops the
                                // first entry equal to the one at this position.
                                postList.remove(postList.get(position));
                                notifyDataSetChanged();
                                viewdialog.hideDialog();
                            } else {
                                viewdialog.hideDialog();
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        viewdialog.hideDialog();
                    }
                }
            }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
            // The confirmation closes as soon as the request is sent; the shared progress dialog
            // covers the wait.
            dialogView.dismiss();
        });
    }

    /**
     * Menu for other users' posts: reshare after a yes/no confirmation, share to other apps, or
     * report. The last setCancelable(true) leaves it cancelable.
     */
    private void showMoreDialog(int position, ImageView imageView) {
        Dialog more_dialog = new Dialog(context, R.style.CustomAlertDialog);
        more_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        more_dialog.setCancelable(false);
        more_dialog.setContentView(R.layout.dialog_more);
        more_dialog.setCancelable(true);

        TextView reshare = more_dialog.findViewById(R.id.reshare);
        TextView shareTo = more_dialog.findViewById(R.id.share_to);
        TextView report = more_dialog.findViewById(R.id.report);
        TextView cancel = more_dialog.findViewById(R.id.cancel);

        reshare.setOnClickListener(view -> {

            // The reshare prompt reuses the confirmation layout with its own texts.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            LayoutInflater inflater = LayoutInflater.from(context);

            View dialogLayout = inflater.inflate(R.layout.dialog_confirm, null);
            builder.setView(dialogLayout);
            AlertDialog dialog = builder.create();

            TextView title = dialogLayout.findViewById(R.id.title);
            TextView tv = dialogLayout.findViewById(R.id.txt);
            TextView close = dialogLayout.findViewById(R.id.close);
            TextView yes = dialogLayout.findViewById(R.id.yes);

            tv.setText("Do you want to share this post on your network?");
            title.setText("Share");
            yes.setText("Yes");
            close.setText("No");

            // Yes closes both the prompt and the menu; the reshare outcome only shows as a toast.
            yes.setOnClickListener(view1 -> {
                reShareOnEnt(position);
                dialog.dismiss();
                more_dialog.dismiss();
            });

            close.setOnClickListener(view2 -> dialog.dismiss());

            dialog.show();
        });

        shareTo.setOnClickListener(view -> {
            // The share image is looked up by the thumbnail URI in Fresco's main disk cache. Only
            // an already-downloaded thumbnail is shared as an image; otherwise a text-only share
            // with the link is sent.
            // An empty thumbnail URL gives no request and so no key: such a post is shared as text.
            ImageRequest imageRequest = ImageRequest.fromUri(postList.get(position).getPostThumbnail());
            CacheKey cacheKey = imageRequest == null ? null : DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
            // share the cached image when available, otherwise only the link
            if (cacheKey != null && ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                // The cast expects the file-backed resource Fresco's disk cache returns, and the
                // file is decoded into a bitmap.
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                File file = resource.getFile();

                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                // insertImage copies the bitmap into the shared image store with the given title
                // and returns a content URI string for the share intent; each share adds a new
                // image there.
                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Zennetix", null));

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // The share text is the post title on its own line when non-empty, then a fixed
                // line and a link whose path ends in postId_postType_userId, for example
                // 12_IMAGE_7.
                if (postList.get(position).getPostTitle().equalsIgnoreCase("")) {
                    share.putExtra(Intent.EXTRA_TEXT, "Shared via ZenneTix- First Ever Social Entertainment Networking Platform\nhttps://www.host.example/share/" + postList.get(position).getPostId() + "_" + postList.get(position).getPostType() + "_" + postList.get(position).getUserId());
                } else {
                    share.putExtra(Intent.EXTRA_TEXT, postList.get(position).getPostTitle() + "\nShared via ZenneTix- First Ever Social Entertainment Networking Platform\nhttps://www.host.example/share/" + postList.get(position).getPostId() + "_" + postList.get(position).getPostType() + "_" + postList.get(position).getUserId());
                }

                context.startActivity(Intent.createChooser(share, "Share via!"));
                more_dialog.dismiss();

            } else {
                // Text-only share with the same text as the image share.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                if (postList.get(position).getPostTitle().equalsIgnoreCase("")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Shared via ZenneTix- First Ever Social Entertainment Networking Platform\nhttps://www.host.example/share/" + postList.get(position).getPostId() + "_" + postList.get(position).getPostType() + "_" + postList.get(position).getUserId());
                } else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, postList.get(position).getPostTitle() + "\nShared via ZenneTix- First Ever Social Entertainment Networking Platform\nhttps://www.host.example/share/" + postList.get(position).getPostId() + "_" + postList.get(position).getPostType() + "_" + postList.get(position).getUserId());
                }

                context.startActivity(Intent.createChooser(sendIntent, "Share via"));

                more_dialog.dismiss();
            }
        });

        // Opens the report form for this post and closes the menu.
        report.setOnClickListener(view -> {
            showReportForm(position);
            more_dialog.dismiss();
        });

        cancel.setOnClickListener(view -> more_dialog.dismiss());

        more_dialog.show();
    }

    /**
     * Posts the post id to the reshare request; success and server errors both only show the
     * server's message, and nothing in the feed changes.
     */
    private void reShareOnEnt(int position) {
        HashMap<String, String> user = prefUtils.getLoginData();
        String token = user.get("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postList.get(position).getPostId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://api.host.example/api/v1/post/reshare-post", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Report form for one post. An empty issue is refused with a toast and no request; any other
     * text, even only spaces, is sent with the post id. The form stays open until a response
     * arrives and closes after any outcome.
     */
    private void showReportForm(int position) {
        Dialog report_form = new Dialog(context, R.style.CustomAlertDialog);
        report_form.requestWindowFeature(Window.FEATURE_NO_TITLE);
        report_form.setCancelable(false);
        report_form.setContentView(R.layout.dialog_report);
        report_form.setCancelable(true);

        // Replaces the shared AQuery before the report request.
        aq = new AQuery(activity);

        EditText et_issue = report_form.findViewById(R.id.et_issue);
        TextView submit = report_form.findViewById(R.id.submit);
        ImageView cancel = report_form.findViewById(R.id.cancel);

        cancel.setOnClickListener(view -> report_form.dismiss());

        submit.setOnClickListener(view -> {

            if (et_issue.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(context, "Please type your issue.", Toast.LENGTH_SHORT).show();
            } else {
                HashMap<String, String> user = prefUtils.getLoginData();
                String token = user.get("token");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("post_id", postList.get(position).getPostId());
                    jsonObject.put("issue", et_issue.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                aq.post("https://api.host.example/api/v1/post/report-post-issue", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            try {
                                if (!json.getBoolean("error")) {
                                    Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    prefUtils.hideKeyBoard(view);
                                } else {
                                    Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    prefUtils.hideKeyBoard(view);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // Closes the form after a server answer, a parse error or a failed request
                        // alike.
                        report_form.dismiss();

                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
            }
        });

        report_form.show();
    }

    /**
     * Fetches usernames matching the query and wires them to the edit field's dropdown. The chosen
     * name is spliced into the field text as it was just before the pick replaced it.
     */
    private void getUsernameSuggestions(AutoCompleteTextView editText, String query) {

        // The query is the mention without its "@". Each call sends its own request, and responses
        // replace the dropdown's adapter and click listener in the order they arrive.
        HashMap<String, String> user = prefUtils.getLoginData();
        String token = user.get("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_text", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://api.host.example/api/v1/search/search-by-username", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            try {
                                List<String> usernames = new ArrayList<>();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject userObject = jsonArray.getJSONObject(i);
                                    usernames.add(userObject.getString("username"));
                                }

                                // mention_layout is the row layout for each suggestion; a new
                                // adapter replaces the previous one on every response.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.mention_layout, usernames);
                                // showDropDown shows the list at once; setThreshold sets the
                                // typed-character count the view's own filtering needs before it
                                // shows the list.
                                editText.setThreshold(3);
                                editText.setAdapter(adapter);
                                editText.showDropDown();
                                // Each response sets a fresh listener, so a pick is handled by the
                                // listener from the latest response.
                                editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String item = (String) parent.getItemAtPosition(position);
                                        // The text just before the pick, up to the end of the
                                        // mention under the cursor, is split on "@", and the chosen
                                        // name replaces the segment after the last "@". For example
                                        // "hi @jo and @ma" with the cursor after "ma" splits into 3
                                        // parts and becomes "hi @jo and @" + item. Text after that
                                        // mention is put back after the name.
                                        String rest = textBeforeChange.substring(cursorBeforeChange).replaceFirst("^[a-zA-Z0-9-.]+", "");
                                        // With the cursor inside a mention, as in "@andy ok" with
                                        // the cursor after "@an", the text after it is "dy ok" and
                                        // the replaceFirst strips "dy", so rest is " ok" and
                                        // username is "@andy".
                                        String username = textBeforeChange.substring(0, textBeforeChange.length() - rest.length());
                                        String text[] = username.split("@");

                                        // Split drops trailing empty parts, so text with no "@"
                                        // gives one part and falls to the default, where
                                        // lastIndexOf is -1 and the field becomes just the pick.
                                        switch (text.length) {
                                            case 2:
                                                // Two parts, such as "" and "andy", give "@" + item.
                                                editText.setText(text[0] + "@" + item);
                                                break;
                                            case 3:
                                                editText.setText(text[0] + "@" + text[1] + "@" + item);
                                                break;
                                            case 4:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + item);
                                                break;
                                            case 5:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + text[3] + "@" + item);
                                                break;
                                            case 6:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + text[3] + "@" + text[4] + "@" + item);
                                                break;
                                            case 7:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + text[3] + "@" + text[4] + "@" + text[5] + "@" + item);
                                                break;
                                            case 8:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + text[3] + "@" + text[4] + "@" + text[5] + "@" + text[6] + "@" + item);
                                                break;
                                            case 9:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + text[3] + "@" + text[4] + "@" + text[5] + "@" + text[6] + "@" + text[7] + "@" + item);
                                                break;
                                            case 10:
                                                editText.setText(text[0] + "@" + text[1] + "@" + text[2] + "@" + text[3] + "@" + text[4] + "@" + text[5] + "@" + text[6] + "@" + text[7] + "@" + text[8] + "@" + item);
                                                break;
                                            // More than 10 parts keep every segment but the last,
                                            // up to the last "@".
                                            default:
                                                editText.setText(username.substring(0, username.lastIndexOf("@") + 1) + item);
                                                break;
                                        }
                                        // Puts the cursor at the end of the trimmed text, before the
                                        // rest is put back, so typing continues after the inserted
                                        // name.
                                        int end = editText.getText().toString().trim().length();
                                        // The remainder after the mention is put back after the
                                        // inserted name.
                                        editText.append(rest);
                                        editText.setSelection(end);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));

    }

    /**
     * Opens the profile of the author of the post at the given index, not of any user mentioned in
     * its text.
     */
    private void goToUserProfile(int position) {
        Intent i = new Intent(context, UserProfileActivity.class);
        i.putExtra("userId", postList.get(position).getUserId());
        context.startActivity(i);
    }

    /**
     * Gate before following: fetches the logged-in user's basic information and reads
     * total_following from the top level of the response. Below 5, such as "3", the user is sent
     * to the first pager page when the host is MainActivity and told to complete the profile;
     * otherwise the post author is followed and the tapped button is hidden before the follow
     * request returns.
     */
    private void getFollowingCount(String user_id, int position, View view) {
        HashMap<String, String> user = prefUtils.getLoginData();
        String token = user.get("token");
        String account_type = user.get("account_type");
        String login_user_id = user.get("id");

        // The path carries the stored account type and the login id.
        String urls = "https://api.host.example/api/v1/user/get-user-basic-information/" + account_type + "/" + login_user_id;
        aq.ajax(urls, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            JSONArray jsonarray = json.getJSONArray("data");
                            // The first data entry must exist; an empty array throws
                            // JSONException, which is only logged, and no follow happens.
                            JSONObject object = jsonarray.getJSONObject(0);
                            // total_following must parse as an integer; 5 or more lets the follow
                            // go ahead.
                            if (Integer.parseInt(json.getString("total_following")) < 5) {
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).viewPager.setCurrentItem(0);
                                }
                                Toast.makeText(context, "Complete your profile first to follow entertainers", Toast.LENGTH_SHORT).show();
                            } else {
                                // Own posts are skipped here too, though their buttons are already
                                // hidden in the bind.
                                if (!postList.get(position).getUserId().equalsIgnoreCase(login_user_id)) {
                                    followUnfollowUser(user_id, position);
                                    view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Sends the post id to a single toggle request for both like and unlike; only error and
     * message are read from the reply. On success the local isLiked flag is flipped and the
     * matching payload, "fan" or "unFan", lets the payload bind update the icon and count. A
     * failure leaves the model unchanged and shows a toast.
     */
    private void likeUnlikeMedia(String postId, int position) {
        HashMap<String, String> user = prefUtils.getLoginData();
        String account_type = user.get("account_type");
        String token = user.get("token");
        String login_user_id = user.get("user_userid");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://api.host.example/api/v1/post/like-unlike-post", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // The new state is the opposite of the local flag, so the local flag
                            // must match the server for the icon to stay right.
                            if (postList.get(position).isLiked()) {
                                postList.get(position).setLiked(false);
                                notifyItemChanged(position, "unFan");
                            } else {
                                postList.get(position).setLiked(true);
                                notifyItemChanged(position, "fan");
                            }
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

    /**
     * Follows or unfollows a user with the stored account type. On success the local isFollowing
     * flag is flipped and "userFan" or "userUnFan" lets the payload bind change only the follow
     * label; a failure shows a toast and changes nothing.
     */
    private void followUnfollowUser(String user_id, int position) {
        HashMap<String, String> user = prefUtils.getLoginData();
        String token = user.get("token");
        String account_type = user.get("account_type");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("account_type", account_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post("https://api.host.example/api/v1/user/follow-unfollow-user", jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // The new state is the opposite of the local flag, read from the entry
                            // at the position captured when the tap started.
                            if (postList.get(position).isFollowing()) {
                                postList.get(position).setFollowing(false);
                                notifyItemChanged(position, "userUnFan");
                            } else {
                                postList.get(position).setFollowing(true);
                                notifyItemChanged(position, "userFan");
                            }
                        } else {
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }
}
