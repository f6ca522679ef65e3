/*
 * Requests suggestions for the user's account type when the view is created, and fills a
 * horizontal user strip and a vertical post list with them. A search, started by the keyboard's
 * search action or the button, trims the query, hides the keyboard and swaps the suggestions
 * layout for the results layout. It then gives the pager a new adapter bound to that query, so
 * every tab fragment is built again for it. Tab titles reach the TabLayout through the pager it
 * was set up with in onCreateView.
 */
package app.zennetix.view.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.R;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.adapters.HorizontalAdapter;
import app.zennetix.view.adapters.VerticalAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search tab. Before a search it suggests people to follow and popular posts; a search shows
 * its results in four tabs: all, users, posts and events.
 */
public class SearchFragment extends Fragment {

    /**
     * Used only for the suggestions request; the result tabs receive just the query.
     */
    private AQuery aq;
    private HashMap<String, String> session;
    /**
     * Read only when a search starts; its trimmed text becomes the query handed to every result
     * tab.
     */
    private EditText etSearch;
    /**
     * After the first search the suggestions are GONE and the results visible, and later searches
     * leave it so.
     */
    private View suggestions, results;
    private RecyclerView suggestedUsers, suggestedPosts;
    private ViewPager searchPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        aq = new AQuery(getActivity());
        session = new PrefUtils(getActivity()).getLoginData();

        etSearch = view.findViewById(R.id.et_search);
        suggestions = view.findViewById(R.id.suggestions_layout);
        results = view.findViewById(R.id.results_layout);
        suggestedUsers = view.findViewById(R.id.rv_suggested_users);
        // Suggested users scroll sideways; suggested posts stack vertically below.
        suggestedUsers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        suggestedPosts = view.findViewById(R.id.rv_suggested_posts);
        suggestedPosts.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchPager = view.findViewById(R.id.search_pager);
        ((TabLayout) view.findViewById(R.id.search_tabs)).setupWithViewPager(searchPager);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // Runs once per created view; the results pager stays without an adapter until the first
        // search.
        getSuggestions();
        return view;
    }

    private void getSuggestions() {
        // The account type from the login data is the last path segment, so which suggestions come
        // back depends on the kind of account.
        String url = "https://api.sample-host.example/api/v1/search/get-suggestions/" + session.get("account_type");
        aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        if (!json.getBoolean("error")) {
                            // Both lists come from the same answer, read by two separate parsers:
                            // one for its users, one for its posts.
                            suggestedUsers.setAdapter(new HorizontalAdapter(ConversionHelper.getSuggestedSearchUserList(json), getActivity()));
                            suggestedPosts.setAdapter(new VerticalAdapter(ConversionHelper.getSuggestedSearchPostsList(json), getActivity()));
                        } else {
                            // A set error flag shows the server's message and leaves both lists
                            // empty.
                            Toast.makeText(aq.getContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + session.get("token")));
    }

    private void search() {
        String query = etSearch.getText().toString().trim();
        // A blank or whitespace-only query does nothing: the layouts and any current results stay
        // as they are.
        if (query.isEmpty()) {
            return;
        }
        // The keyboard is hidden before the layouts swap so the result tabs are not covered.
        new PrefUtils(getActivity()).hideKeyBoard(etSearch);
        suggestions.setVisibility(View.GONE);
        results.setVisibility(View.VISIBLE);
        // The child fragment manager is used because the tab fragments live inside this fragment;
        // a fresh adapter per search rebuilds all four pages for the new query.
        searchPager.setAdapter(new ResultsPagerAdapter(getChildFragmentManager(), query));
    }

    /** All, users, posts, events: the order TabSearchAll's "see all" links rely on. */
    private class ResultsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed for the life of this adapter; a new query always gets a new adapter.
         */
        private final String query;

        ResultsPagerAdapter(FragmentManager fm, String query) {
            super(fm);
            this.query = query;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Only the first tab gets the pager, so its links can switch to another tab by
                    // index.
                    return new TabSearchAll(query, searchPager);
                case 1:
                    return new TabSearchUsers(query);
                case 2:
                    return new TabSearchPosts(query);
                // Position 3, the last of the four pages counted by getCount.
                default:
                    return new TabSearchEvents(query);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by position, which runs from 0 to 3 as getCount allows.
            return new String[]{"All", "Users", "Posts", "Events"}[position];
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
