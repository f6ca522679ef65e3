/*
 * Supplies the five pages of a ViewPager, in this order: timeline, trending, categories, blogs and
 * search. Each page's fragment is created the first time its position is requested and kept in a
 * field, so later requests for that position return the same instance. No page has a title.
 */
package app.zennetix.view.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.zennetix.view.activities.CategoriesFragment;
import app.zennetix.view.fragments.BlogsFragment;
import app.zennetix.view.fragments.MostTrendingFragment;
import app.zennetix.view.fragments.SearchFragment;
import app.zennetix.view.fragments.TimelineFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    Context ctx;
    /**
     * Each field caches the fragment for one position and stays null until that position is first
     * requested.
     */
    Fragment fragmentTimeline;
    Fragment fragmentBlogs;
    Fragment fragmentTrending;
    Fragment fragmentSearch;
    Fragment fragmentCategories;

    public ViewPagerAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        this.ctx = ctx;
    }

    /**
     * Page order differs from field order: position 1 is trending and position 3 is blogs. Any
     * position outside 0 to 4 returns null, and getCount keeps the pager within that range.
     */
    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                if (fragmentTimeline == null) {
                    fragmentTimeline = new TimelineFragment();
                }
                return fragmentTimeline;

            case 1:
                if (fragmentTrending == null) {
                    fragmentTrending = new MostTrendingFragment();
                }
                return fragmentTrending;

            case 2:
                if (fragmentCategories == null) {
                    fragmentCategories = new CategoriesFragment();
                }
                return fragmentCategories;

            case 3:
                if (fragmentBlogs == null) {
                    fragmentBlogs = new BlogsFragment();
                }
                return fragmentBlogs;

            case 4:
                if (fragmentSearch == null) {
                    fragmentSearch = new SearchFragment();
                }
                return fragmentSearch;

        }

        return null;
    }

    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Returning null gives every page no title, so any tab strip attached to the pager has no text
     * to show.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
