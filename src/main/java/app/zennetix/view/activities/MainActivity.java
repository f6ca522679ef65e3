/*
 * Shows the home screen: a ViewPager filled by ViewPagerAdapter and linked to a TabLayout whose
 * tabs get an icon and a spoken name each. The options menu opens notifications, the entertainer
 * list, the user's event history, link posting and the user's own profile.
 */
package app.zennetix.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.R;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.adapters.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * The home screen: the five tabs of ViewPagerAdapter (timeline, trending, categories, blogs,
 * search), shown by icon, and a menu that reaches the user's own screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Index i of TAB_ICONS and TAB_NAMES labels tab i, so both arrays must match the adapter's
     * page count; getTabAt returns null past the last tab.
     */
    private static final int[] TAB_ICONS = {android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_recent_history,
            android.R.drawable.ic_menu_sort_by_size, android.R.drawable.ic_menu_info_details, android.R.drawable.ic_menu_search};
    private static final String[] TAB_NAMES = {"Timeline", "Trending", "Categories", "Blogs", "Search"};

    // Public: the feed adapter turns back to the timeline tab when following needs a complete profile.
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the toolbar's own title_text shows the app name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(R.string.app_name);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter, so icons can only be set after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TAB_ICONS.length; i++) {
            // The names become content descriptions, since the tabs show icons only.
            tabLayout.getTabAt(i).setIcon(TAB_ICONS[i]).setContentDescription(TAB_NAMES[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.action_entertainers) {
            startActivity(new Intent(this, EntertainerListActivity.class));
        } else if (id == R.id.action_my_events) {
            startActivity(new Intent(this, MyEventsHistoryActivity.class));
        } else if (id == R.id.action_post_link) {
            startActivity(new Intent(this, UpdateLinkActivity.class));
        } else if (id == R.id.action_my_profile) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            // The session's "id" is passed as "userId", so the profile screen opens on the
            // logged-in user.
            intent.putExtra("userId", new PrefUtils(this).getLoginData().get("id"));
            startActivity(intent);
        }
        // The super call runs for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }
}
