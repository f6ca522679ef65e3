/*
 * Shows a two-tab pager of the logged-in user's fans and followings, with each tab title carrying
 * a count fetched from the server. onCreate sets up the toolbar, reads the session and calls
 * getFanFollowingCount. That method's callback stores both totals, then builds the adapter and
 * attaches it to the ViewPager and TabLayout. The adapter's titles read the activity's totalFans
 * and totalFollowings fields, so the pager is wired only after they are set.
 */
package app.zennetix.view.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.fragments.FansFragment;
import app.zennetix.view.fragments.FollowingFragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FanActivity extends AppCompatActivity {

    private HashMap<String, String> session;
    private PrefUtils prefUtils;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Raw count strings from the server response, shown unchanged in the tab titles.
     */
    public String totalFans;
    public String totalFollowings;

    /**
     * Assigned only inside the count request's callback, which is why onResume checks it for null.
     */
    private FanViewPagerAdapter fanViewPagerAdapter;


    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);

        aq = new AQuery(this);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.title_text);
        toolbar_title.setText("Fans");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.colorGold), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

         prefUtils = new PrefUtils(this);
         session = prefUtils.getLoginData();

         tabLayout = findViewById(R.id.tabs_fan);
         viewPager = findViewById(R.id.viewpagerFan);

         // "0" selects the fans tab once the counts arrive; any other value selects the followings
         // tab.
         getFanFollowingCount("0");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Because getItemPosition returns POSITION_NONE, this makes the pager recreate its
                // fragments and re-read the tab titles on every page selection.
                fanViewPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    public void getFanFollowingCount(final String page){
        String authToken = session.get("token");
        String userType = session.get("account_type");


        // The account type from the session forms the last path segment.
        String url = "https://app.service.example/api/v1/user/" + "get-fan-following-count" + "/" + userType;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        // A response with error set to true is dropped silently, and the pager
                        // stays without an adapter.
                        if (!json.getBoolean("error")) {

                            totalFans = json.getString("total_fans");
                            totalFollowings = json.getString("total_following");



                            // A new adapter is built on each successful response and replaces any
                            // earlier one on the pager.
                            fanViewPagerAdapter = new FanViewPagerAdapter(getSupportFragmentManager());
                            viewPager.setAdapter(fanViewPagerAdapter);
                            viewPager.setOffscreenPageLimit(1);
                            // setupWithViewPager takes the tab labels from getPageTitle, so both
                            // count fields must already be set at this point.
                            tabLayout.setupWithViewPager(viewPager);

                            if (page.equalsIgnoreCase("0")){
                                viewPager.setCurrentItem(0);
                            }else {
                                viewPager.setCurrentItem(1);
                            }

                            fanViewPagerAdapter.notifyDataSetChanged();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body means the request itself failed, so AQuery's status message is
                    // shown instead.
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }.header("Content-Type", "application/json");

        aq.ajax(url, null, JSONObject.class, cb.header("Authorization", "Bearer " + authToken));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves two fixed pages: position 0 is FansFragment and position 1 is FollowingFragment.
     * Titles join a count with a label, e.g. totalFans "12" gives "12 Fans".
     */
    public class FanViewPagerAdapter extends FragmentStatePagerAdapter {

        public FanViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0){
                return new FansFragment();
            }else if (position == 1){
                return new FollowingFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0){
                return totalFans + " Fans";
            }else if (position == 1){
                return totalFollowings + " Followings";
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so each notifyDataSetChanged destroys and
            // rebuilds the fragments rather than reusing them.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fanViewPagerAdapter != null) {
            fanViewPagerAdapter.notifyDataSetChanged();
        }
    }
}
