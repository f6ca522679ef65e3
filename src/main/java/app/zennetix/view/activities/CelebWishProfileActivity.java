/*
 * Shows one celebrity's wish profile, fetched from the backend for the user id passed in the
 * launch intent, and lets the signed-in user send a quote request for that celebrity. onCreate
 * wires the views and starts the profile request; its callback fills the text and images, may
 * build a video player for the sample clip, and decides whether the book button works. The book
 * button opens a form dialog whose fields getQuote reads and posts. onPause and onResume release
 * and rebuild the player around whatever sampleVideo the profile callback stored, and the fields
 * isClickable, strName and sampleVideo are shared between these steps.
 */
package app.zennetix.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebWishProfileActivity extends AppCompatActivity {


    private Toolbar toolBar;
    private ImageView banner;
    private SimpleDraweeView profileImage;
    private CircleImageView availabilityStatus;
    private TextView tvCelebName, tvCategories, tvProfileDetails, tvCharityName;
    private Button btnBookNow;

    /**
     * Start as empty strings so the checks in onResume and the price test work before the profile
     * response arrives; the callback fills all three.
     */
    private String sampleVideo = "",strName="", price="";
    /**
     * Login data read once in onCreate; supplies the token, account type, own id and the contact
     * details that prefill the form.
     */
    private HashMap<String, String> session;
    private PrefUtils prefUtils;
    private String userId;
    private Viewdialog viewdialog;

    private AQuery aq;
    private ImageView ivCharityIcon;
    /**
     * Stays false until the profile callback sees an active celebrity who is not the viewer, so
     * taps on the book button do nothing while the profile is loading or after a successful
     * request.
     */
    private boolean isClickable;
    /**
     * Created in onResume, or in the profile callback when a sample video exists. Released and
     * nulled in onPause; one the callback creates while the activity is paused is released by the
     * next onResume before it builds its own.
     */
    private SimpleExoPlayer player;
    private PlayerView videoView;
    private RelativeLayout howItWorks;
    private ImageView play;
    /**
     * Reassigned every time the quote dialog opens, so getQuote always reads the fields of the
     * dialog that was opened last.
     */
    private EditText etName,etContact,etEmail,etCeleb,etMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebratie_profile);

        // Without extras userId stays null; the request URL then ends in "null", and
        // equalsIgnoreCase(null) returns false, so the button is not greyed here.
        if (getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("user_id");
        }

        toolBar = findViewById(R.id.t_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stock back arrow is tinted gold with SRC_IN, which keeps the arrow's shape and
        // replaces its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        aq = new AQuery(this);
        prefUtils = new PrefUtils(this);
        session = prefUtils.getLoginData();
        viewdialog = new Viewdialog(this);

        banner = findViewById(R.id.banner);
        profileImage = findViewById(R.id.imagecircle_actor);
        availabilityStatus = findViewById(R.id.availability_status);
        tvCelebName = findViewById(R.id.tv_name);
        tvCategories = findViewById(R.id.tv_actor);
        tvProfileDetails = findViewById(R.id.tv_latest);
        ivCharityIcon = findViewById(R.id.charity_icon);
        tvCharityName = findViewById(R.id.charity_text);
        btnBookNow = findViewById(R.id.btnBookNow);
        play = findViewById(R.id.play);
        // The play overlay starts hidden, and its only click handler hides it again.
        play.setVisibility(View.GONE);
        videoView = findViewById(R.id.sample_video);
        howItWorks = findViewById(R.id.lay_how_it);


        // Runs before the own-profile check; the request is asynchronous, so its callback always
        // runs after onCreate has finished and can overwrite isClickable.
        getCelebProfileData();

        // A session with no "id" entry makes get return null, so this line throws. Viewing your
        // own profile greys out the button, and the profile callback keeps it unclickable.
        if (session.get("id").equalsIgnoreCase(userId)){
            btnBookNow.setBackgroundColor(getResources().getColor(R.color.colorWhiteGrey));
            isClickable=false;
        }

        // The photo and the name both open the same user profile screen, passing the id under the
        // key "userId".
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go=new Intent(CelebWishProfileActivity.this,UserProfileActivity.class);
                go.putExtra("userId",userId);
                startActivity(go);
            }
        });
        tvCelebName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go=new Intent(CelebWishProfileActivity.this,UserProfileActivity.class);
                go.putExtra("userId",userId);
                startActivity(go);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play.setVisibility(View.GONE);

            }
        });
        // Each tap inflates a fresh dialog, and its close icon only dismisses it.
        howItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(CelebWishProfileActivity.this);
                View dialogView = inflater.inflate(R.layout.dialog_how_it_works, null);
                final AlertDialog dialog = new AlertDialog.Builder(CelebWishProfileActivity.this, R.style.CustomAlertDialog)
                        .create();
                dialog.setView(dialogView);

                ImageView btnClose = dialogView.findViewById(R.id.close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });




        btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both button labels, "Get Quote" and "Send Request", lead to this same dialog;
                // nothing happens until the profile callback has enabled the button.
                if (isClickable){

                    final AlertDialog.Builder builder=new AlertDialog.Builder(CelebWishProfileActivity.this,R.style.CustomAlertDialog);
                    final View dialogView=getLayoutInflater().inflate(R.layout.dialog_quote,null);
                    builder.setView(dialogView);
                    final AlertDialog dialog=builder.create();

                    etName=dialogView.findViewById(R.id.et_name);
                    etContact=dialogView.findViewById(R.id.et_contact);
                    etEmail=dialogView.findViewById(R.id.et_email);
                    etCeleb=dialogView.findViewById(R.id.et_celeb);
                    etMsg=dialogView.findViewById(R.id.et_message);


                    // The three values come from the stored login data and prefill the form; an
                    // empty value leaves its field empty for the user to fill.
                    String name = session.get("name");
                    String contact = session.get("user_contact");
                    String email = session.get("user_email");

                    // The celebrity name is locked because getQuote puts it at the front of the
                    // message it sends.
                    etCeleb.setText(strName);
                    etCeleb.setEnabled(false);
                    etCeleb.setFocusable(false);

                    if (name.equalsIgnoreCase(""))
                        etName.setText("");
                    else
                        etName.setText(name);
                    if (contact.equalsIgnoreCase(""))
                        etContact.setText("");
                    else
                        etContact.setText(contact);
                    if (email.equalsIgnoreCase(""))
                        etEmail.setText("");
                    else
                        etEmail.setText(email);

                    Button btnGetQuote=dialogView.findViewById(R.id.btn_get_quote);
                    ImageView btnClose=dialogView.findViewById(R.id.btnClose);

                    btnGetQuote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in form order and stop at the first failure, so only one
                            // toast shows per tap.
                            if (etName.getText().toString().equalsIgnoreCase("")){
                                Toast.makeText(CelebWishProfileActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                            }else if (etContact.getText().toString().equalsIgnoreCase("")){
                                Toast.makeText(CelebWishProfileActivity.this, "Please enter your contact number", Toast.LENGTH_SHORT).show();
                            }else if (etContact.getText().toString().length()<10){
                                Toast.makeText(CelebWishProfileActivity.this, "Please enter a valid contact number.", Toast.LENGTH_SHORT).show();
                            }else if (etEmail.getText().toString().equalsIgnoreCase("")){
                                Toast.makeText(CelebWishProfileActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                            }else if (etMsg.getText().toString().equalsIgnoreCase("")){
                                Toast.makeText(CelebWishProfileActivity.this, "Please enter your message", Toast.LENGTH_SHORT).show();
                            }else {

                                // getQuote reads etCeleb and etMsg before the dialog is dismissed;
                                // the dialog closes without waiting for the server reply.
                                getQuote();
                                dialog.dismiss();
                            }
                        }
                    });

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keyboard is hidden using the dialog view's window token before
                            // dismissing, so it does not stay open over the activity; the quote
                            // button dismisses without doing this.
                            InputMethodManager inputMethodManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            }
        });

    }

    /**
     * Shows the progress dialog, then issues an authenticated GET; every outcome of the callback,
     * including parse failure, reaches hideDialog at its end.
     */
    private void getCelebProfileData(){

        viewdialog.showDialog();
        // The path is built from the viewer's account type in the session followed by the
        // celebrity's user id.
        final String url = "https://app.backend.example/api/v1/wish/get-celeb-profile/" + session.get("account_type") + "/" + userId;

        String token = session.get("token");

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                // A null response means the request failed, and the toast shows AQuery's status
                // message instead.
                if (response != null) {
                    JSONObject objData;
                    try {
                        boolean error = response.getBoolean("error");

                        if (!error) {
                            objData = response.getJSONObject("data");
                            JSONObject data = objData.getJSONObject("profile_detail");
                            // The key is spelled "chairity_detail" in the response, and a missing
                            // key throws here, skipping the rest of the setup.
                            JSONObject charityDetail = objData.getJSONObject("chairity_detail");

                            strName = data.getString("name");
                            tvCelebName.setText(strName);
                            TextView mTitle = toolBar.findViewById(R.id.title_text);
                            mTitle.setText(strName);

                            // Without a "price" key the earlier value is kept, which is "" on
                            // first load; only the exact string "0" gives "Get Quote", so "" or
                            // "500" both give "Send Request".
                            if (data.has("price")){
                                price = data.getString("price");
                            }
                            if (price.equalsIgnoreCase("0"))
                                btnBookNow.setText("Get Quote");
                            else
                                btnBookNow.setText("Send Request");


                            // An empty picture URL shows the bundled head image; otherwise Fresco
                            // loads the URL and plays it if it is animated.
                            String picUrl = data.getString("user_profile_pic");
                            if (picUrl.equalsIgnoreCase(""))
                                profileImage.setActualImageResource(R.drawable.head);
                            else {
                                Uri imgUri = Uri.parse(data.getString("user_profile_pic"));
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(imgUri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                profileImage.setController(controller);
                            }

                            tvCategories.setText(data.getString("categories"));
                            // The profile text arrives as HTML markup and is rendered as styled
                            // text rather than shown raw.
                            tvProfileDetails.setText(Html.fromHtml(data.getString("profile_detail")));



                            sampleVideo = data.getString("sample_video");
                            // With no sample video, the video and its label are hidden and the
                            // banner image is shown instead, when one is given.
                            if (sampleVideo.equalsIgnoreCase("")){
                                videoView.setVisibility(View.GONE);
                                findViewById(R.id.txt_sample).setVisibility(View.GONE);
                                String url_img = data.getString("banner_image");
                                if (!url_img.equalsIgnoreCase("")){
                                    // The two true flags turn on AQuery's memory and file caching,
                                    // 0 means no target width, and loading_bg_dark is the fallback
                                    // image.
                                    aq.id(R.id.sample_image).image(data.getString("banner_image"), true, true, 0, R.drawable.loading_bg_dark);
                                }
                            }
                            else{
                                videoView.setVisibility(View.VISIBLE);
                                // The sample label is hidden in both branches; only the player
                                // view changes visibility.
                                findViewById(R.id.txt_sample).setVisibility(View.GONE);

                                // Same player setup as onResume. If the callback lands while the
                                // activity is paused, the next onResume releases this player
                                // before it builds its own.
                                try {
                                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                                    TrackSelection.Factory videoTrackSelectionFactory =
                                            new AdaptiveTrackSelection.Factory(bandwidthMeter);
                                    DefaultTrackSelector trackSelector =
                                            new DefaultTrackSelector(videoTrackSelectionFactory);


                                    player = ExoPlayerFactory.newSimpleInstance(CelebWishProfileActivity.this, trackSelector);
                                    Uri VideoURL = Uri.parse(sampleVideo);
                                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                    MediaSource mediaSource = new ExtractorMediaSource(VideoURL, dataSourceFactory, extractorsFactory, null, null);
                                    videoView.setPlayer(player);
                                    videoView.hideController();
                                    // prepare starts buffering from the URL, but playback waits
                                    // for the user, since play-when-ready is not set.
                                    player.prepare(mediaSource);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }



                            // Active profiles get a gold status dot and inactive ones a grey dot,
                            // drawn from colour resources used as images.
                            boolean isActive = data.getBoolean("is_active");

                            if (isActive) {
                                availabilityStatus.setImageResource(R.color.colorGold);
                                // Booking stays disabled when the viewer opens their own profile,
                                // matching the grey background set in onCreate.
                                isClickable=!session.get("id").equalsIgnoreCase(userId);
                            }
                            else {
                                availabilityStatus.setImageResource(R.color.grey_expire);
                                isClickable=false;
                            }


                            // The charity row is hidden when the name key is missing or empty;
                            // otherwise its name is shown and its icon loads with the head image
                            // as fallback.
                            if (charityDetail.has("name")) {
                                if (charityDetail.getString("name").equalsIgnoreCase("")) {
                                    tvCharityName.setVisibility(View.GONE);
                                    ivCharityIcon.setVisibility(View.GONE);
                                } else {
                                    tvCharityName.setVisibility(View.VISIBLE);
                                    ivCharityIcon.setVisibility(View.VISIBLE);

                                    tvCharityName.setText(charityDetail.getString("name"));
                                    aq.id(ivCharityIcon).image(charityDetail.getString("icon"), true, true, 0, R.drawable.head);
                                }
                            }else {
                                tvCharityName.setVisibility(View.GONE);
                                ivCharityIcon.setVisibility(View.GONE);
                            }

                        } else {
                            // error set to true means the server rejected the request; its message
                            // is shown and none of the views are filled.
                            Toast.makeText(CelebWishProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CelebWishProfileActivity.this, "Error : " + status.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Placed outside the try so the progress dialog closes even when the JSON is
                // malformed.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json")
                ;
        // The Authorization header carries the session token as a bearer token; the Content-Type
        // header is set by the builder chain above.
        cb.header("Authorization", "Bearer " + token);
        aq.ajax(url, null, JSONObject.class, cb);

    }

    /**
     * Posts the quote request with a body of two keys: "message", formed as the celebrity name, "
     * - " and the typed text, for example "Name - Hello", and "type", set to "celeb_quote".
     */
    private void getQuote(){
        viewdialog.showDialog();
        String token = session.get("token");

        JSONObject parameters = new JSONObject();
        try {
            // A JSONException from put is only logged, and the request is still sent with whatever
            // keys were added.
            parameters.put("message", etCeleb.getText().toString() +" - "+etMsg.getText().toString());
            parameters.put("type", "celeb_quote");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        final String url = "https://app.backend.example/api/v1/contact/celeb-quote-request";
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                if (response != null) {
                    try {
                        boolean error = response.getBoolean("error");

                        // When error is true nothing is shown to the user; the progress dialog
                        // simply closes below.
                        if (!error) {

                            // After a successful request the button is greyed and disabled so a
                            // second request cannot be sent from this screen.
                            btnBookNow.setBackgroundColor(getResources().getColor(R.color.colorWhiteGrey));
                            isClickable=false;

                            final Dialog successDialog = new Dialog(CelebWishProfileActivity.this, R.style.CustomAlertDialog);
                            successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            successDialog.setContentView(R.layout.dialog_success_wish);

                            TextView done = successDialog.findViewById(R.id.txt_done);
                            TextView message = successDialog.findViewById(R.id.txt_review);
                            Button close = successDialog.findViewById(R.id.btnClose);

                            done.setText("Thank You!!");
                            message.setText("Your query has been received and sent for review. Our creative representative will contact you soon with the developments.");

                            // Closing the success dialog also finishes the activity, returning to
                            // the previous screen.
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    successDialog.dismiss();
                                    finish();
                                }
                            });

                            successDialog.show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Uses AQuery's context for the toast; a network failure shows the status
                    // message for longer than the validation toasts.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Closes the progress dialog on every path, including parse failure.
                viewdialog.hideDialog();
            }
        }.header("Content-Type", "application/json")
                ;
        cb.header("Authorization", "Bearer " + token);
        // The parameters object is sent as the JSON body of an authenticated POST, with the same
        // headers as the profile request.
        aq.post(url, parameters, JSONObject.class, cb);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the view before release keeps it from holding the dead player, and nulling the
        // field tells onResume there is nothing left to release.
        if (player != null) {
            videoView.setPlayer(null);
            player.release();
            player = null;
        }
    }


    /**
     * Rebuilds the player on every resume because onPause releases it. On the first resume
     * sampleVideo is still "", so the video stays hidden until the profile callback sets it up. A
     * player the callback built while the activity was paused is released before it is replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sampleVideo.equalsIgnoreCase("")){
            videoView.setVisibility(View.GONE);
            findViewById(R.id.txt_sample).setVisibility(View.GONE);
        }
        else{
            videoView.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_sample).setVisibility(View.GONE);
            try {
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);


                if (player != null) {
                    player.release();
                }
                // Builds the same adaptive track selector, HTTP data source and extractor media
                // source as the profile callback, then attaches the player to the view with its
                // controls hidden.
                player = ExoPlayerFactory.newSimpleInstance(CelebWishProfileActivity.this, trackSelector);
                Uri VideoURL = Uri.parse(sampleVideo);
                DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                MediaSource mediaSource = new ExtractorMediaSource(VideoURL, dataSourceFactory, extractorsFactory, null, null);
                videoView.setPlayer(player);
                videoView.hideController();
                player.prepare(mediaSource);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the system back button; other items go only to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Reached after onBackPressed as well, so the result is always the superclass's answer.
        return super.onOptionsItemSelected(item);
    }
}
