/*
 * Loads one user's profile with an authorized GET built from the session's account type and the
 * "userId" extra, then fills the header, the buttons and a three-tab pager from the reply's "data"
 * object. showProfile runs only on a successful reply and does all the view work. It compares
 * userId with the session's "id" to decide whether the own-profile actions show, and it attaches
 * click listeners that carry values read from the reply. The image, video and audio arrays go as
 * JSON strings to PostsPagerAdapter, which builds one fragment per tab.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.fragments.UserAudioPostFragment;
import app.zennetix.view.fragments.UserImagePostFragment;
import app.zennetix.view.fragments.UserVideoPostFragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile, chosen by the "userId" extra: picture, names, fan and following counts, and
 * the user's image, video and audio posts in three tabs. Info opens the profile details; on the
 * user's own profile, Fans and Celebrity wishes lead on to those screens.
 */
public class UserProfileActivity extends AppCompatActivity {

    private AQuery aq;
    private HashMap<String, String> session;
    private Viewdialog viewdialog;
    private String userId;
    private SimpleDraweeView profilePic;
    private ImageView iconVerified;
    private TextView name, userName, fansCount, followingCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq = new AQuery(this);
        session = new PrefUtils(this).getLoginData();
        viewdialog = new Viewdialog(this);

        profilePic = findViewById(R.id.profile_pic);
        iconVerified = findViewById(R.id.icon_verified);
        name = findViewById(R.id.name);
        userName = findViewById(R.id.user_name);
        fansCount = findViewById(R.id.fans_count);
        followingCount = findViewById(R.id.following_count);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        // Read before getUserProfile, which puts it in the address; showProfile later compares it
        // with the session id.
        userId = getIntent().getStringExtra("userId");

        getUserProfile();
    }

    /**
     * The dialog is hidden at the end of the callback, after the try, so a JSONException caught
     * from a missing key also closes it; the views then stay empty.
     */
    private void getUserProfile() {
        viewdialog.showDialog();
        String url = "https://app.stagehub.example/api/v1/user/get-user-profile/" + session.get("account_type") + "/" + userId;
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            showProfile(json.getJSONObject("data"));
                        } else {
                            Toast.makeText(UserProfileActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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

    private void showProfile(JSONObject data) throws JSONException {
        final String profileName = data.getString("name");
        final boolean verified = data.getBoolean("is_verified_tick");
        // A case-insensitive match between this profile's id and the signed-in user's "id" from
        // the session; it is true only on the user's own profile.
        final boolean own = userId.equalsIgnoreCase(session.get("id"));

        name.setText(profileName);
        userName.setText("@" + data.getString("username"));
        iconVerified.setVisibility(verified ? View.VISIBLE : View.GONE);
        fansCount.setText(data.getString("total_fans") + " Fans");
        followingCount.setText(data.getString("total_following") + " Following");
        // An empty address shows the head drawable; otherwise Fresco loads the picture with
        // animations auto-playing, so an animated picture moves.
        if (data.getString("user_profile_pic").equalsIgnoreCase("")) {
            profilePic.setActualImageResource(R.drawable.head);
        } else {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(data.getString("user_profile_pic")))
                    .setAutoPlayAnimations(true)
                    .build();
            profilePic.setController(controller);
        }

        // The listener captures profileName and verified from this reply. "isLoggedInVerified" is
        // true only when the profile is both the user's own and verified; for example, own true
        // with verified false gives false.
        findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, UserProfileInfoActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userName", profileName);
                intent.putExtra("isVerified", verified);
                intent.putExtra("isLoggedInVerified", own && verified);
                startActivity(intent);
            }
        });

        // Fans and celebrity wishes are the signed-in user's own lists, so only the own profile
        // offers them.
        final boolean alreadyEnrolled = data.getBoolean("already_enrolled");
        // own_actions shows only on the own profile; the fans and wishes listeners below are
        // attached whatever its visibility.
        findViewById(R.id.own_actions).setVisibility(own ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, FanActivity.class));
            }
        });
        // Passes verified alone, not own && verified, as "isLoggedInVerified", together with
        // "already_enrolled" from the reply.
        findViewById(R.id.btn_celeb_wishes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, CelebWishListActivity.class);
                intent.putExtra("isLoggedInVerified", verified);
                intent.putExtra("alreadyEnrolled", alreadyEnrolled);
                startActivity(intent);
            }
        });

        // Each array is turned into a JSON string here because the adapter hands strings to the
        // fragments. A missing "images", "videos" or "audios" array throws before the pager gets
        // its adapter.
        viewPager.setAdapter(new PostsPagerAdapter(getSupportFragmentManager(),
                data.getJSONArray("images").toString(), data.getJSONArray("videos").toString(),
                data.getJSONArray("audios").toString()));
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the adapter
        // must be set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** The three post tabs; each fragment gets "userId" and its posts as a JSON array string. */
    private class PostsPagerAdapter extends FragmentPagerAdapter {

        private final String images, videos, audios;

        /**
         * Holds the three array strings from showProfile; each getItem call builds a new fragment
         * from them.
         */
        PostsPagerAdapter(FragmentManager fm, String images, String videos, String audios) {
            super(fm);
            this.images = images;
            this.videos = videos;
            this.audios = audios;
        }

        /**
         * Position 0 gives UserImagePostFragment with "images", 1 gives UserVideoPostFragment with
         * "videos", and any other position gives the audio fragment with "audios". Every bundle
         * also carries the outer userId.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            Fragment fragment;
            if (position == 0) {
                fragment = new UserImagePostFragment();
                bundle.putString("images", images);
            } else if (position == 1) {
                fragment = new UserVideoPostFragment();
                bundle.putString("videos", videos);
            } else {
                fragment = new UserAudioPostFragment();
                bundle.putString("audios", audios);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Images" : position == 1 ? "Videos" : "Audios";
        }

        @Override
        public int getCount() {
            // The count of 3 matches the three branches in getItem and getPageTitle, so changing
            // it means changing both.
            return 3;
        }
    }
}
