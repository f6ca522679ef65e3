/*
 * Drives the home screen's categories, blogs and search tabs, one blog page and the setup-profile
 * steps under Robolectric, and compares what each screen shows with the same data read straight
 * from the backend through the BackendTestCase helpers. Each test first fetches its expected data
 * with get, api or search. It then opens MainActivity on a pager page and waits until a fragment
 * has its view and a RecyclerView holds exactly the expected number of items. Finally it checks
 * row texts and taps rows, checking the Intent each tap would start and sometimes starting that
 * screen with it. Names, places and titles written into the tests are fixed values of the
 * backend's demo data.
 */
package app.zennetix.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.view.activities.BlogDetailActivity;
import app.zennetix.view.activities.CategoriesFragment;
import app.zennetix.view.activities.EditUserProfileActivity;
import app.zennetix.view.activities.EventDescriptionActivity;
import app.zennetix.view.activities.FilteredEntertainersActivity;
import app.zennetix.view.activities.MainActivity;
import app.zennetix.view.activities.SetupProfileActivity;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowFullImageActivity;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;
import app.zennetix.view.activities.UserProfileActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The categories, blogs and search tabs of the home screen, a blog, and the setup-profile steps. */
public class HomeTabsTest extends BackendTestCase {

    /**
     * Maps a post's post_type, as the API returns it, to the screen a tap on that post must open.
     * assertOpensPost looks types up here, so a type missing from this map gives null as the
     * expected class.
     */
    private static final Map<String, Class<?>> POST_SCREENS = Map.of("IMAGE", ShowFullImageActivity.class,
            "VIDEO", ShowNormalVideoActivity.class, "YOUTUBE", ShowYouTubeVideoActivity.class,
            "MP3", ShowAudioActivity.class, "AUDIO", ShowSoundCloudAudioActivity.class);

    /** The home screen turned to this tab, as a tap on its icon does. */
    private static MainActivity home(int tab) {
        MainActivity main = start(MainActivity.class, null);
        // Turns the pager directly instead of tapping the bottom icon. The tests use page 2 for
        // categories, 3 for blogs and 4 for search.
        main.viewPager.setCurrentItem(tab);
        return main;
    }

    /** The fragment of this class now shown by the manager, once it has its view. */
    private static Fragment fragment(FragmentManager manager, Class<? extends Fragment> type) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the fragment it found.
        Fragment[] found = new Fragment[1];
        // Keeps polling until a fragment of the type is in the manager and has created its view. A
        // fragment that is attached but has no view yet would give callers a null getView.
        waitUntil(() -> {
            for (Fragment f : manager.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View view(FragmentManager manager, Class<? extends Fragment> type) {
        return fragment(manager, type).getView();
    }

    /**
     * Waits for an adapter with an exact item count, not just a non-empty list, so a list still
     * holding partial or earlier data is never read. Passing 0 waits for an adapter that is
     * present but empty, as the blank-query test does.
     */
    private static RecyclerView list(View parent, int id, int items) {
        RecyclerView list = parent.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        return list;
    }

    /**
     * Besides the screen chosen by post_type and the postId extra, the Intent must also carry the
     * post owner's user_id as userId.
     */
    private static void assertOpensPost(JSONObject post, Intent opened) throws Exception {
        assertOpens(POST_SCREENS.get(post.getString("post_type")), "postId", post.getString("post_id"), opened);
        assertEquals(post.getString("user_id"), opened.getStringExtra("userId"));
    }

    /**
     * Calls the search endpoint the app uses and returns its data object. It takes one page of up
     * to 450 results from offset 0, so the expected counts come from a single reply.
     */
    private static JSONObject search(String text, String type) throws Exception {
        return api("POST", "/api/v1/search/search-by-type", token(), new JSONObject().put("search_text", text)
                .put("search_type", type).put("account_type", "1").put("skip", 0).put("limit", 450)).getJSONObject("data");
    }

    /**
     * Types into the box and clicks the search button, as a user would. The blank-query test
     * instead uses the keyboard's search action.
     */
    private static void query(View search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        search.findViewById(R.id.btn_search).performClick();
    }

    /**
     * True when userId is found in the following list the backend returns for the signed-in
     * account.
     */
    private static boolean follows(String userId) throws Exception {
        return indexOf(get("/api/v1/user/get-all-following/1/0/500").getJSONArray("data"), "user_id", userId) >= 0;
    }

    @Test
    public void aCategoryListsItsEntertainersInMyCountryAndState() throws Exception {
        JSONArray categories = get("/api/v1/user/get-selected-categories/1").getJSONArray("data");
        MainActivity main = home(2);
        // The grid must show exactly as many rows as the API returned, in the same order, before
        // the names are compared.
        RecyclerView grid = list(view(main.getSupportFragmentManager(), CategoriesFragment.class), R.id.recycler_view,
                categories.length());
        for (int i = 0; i < categories.length(); i++) {
            assertEquals(categories.getJSONObject(i).getString("category_name"), text(row(grid, i), R.id.name));
        }
        // The second category is expected to be Singer. Its Intent must also carry the country and
        // state that the filtered screen uses.
        Intent opened = tap(main, row(grid, 1));
        assertOpens(FilteredEntertainersActivity.class, "category", "Singer", opened);
        assertEquals("India", opened.getStringExtra("country"));
        assertEquals("Kerala", opened.getStringExtra("state"));

        // Starts the filtered screen with the very Intent the tap produced, so it reads the extras
        // checked above. The title joins state and country with a bare comma.
        FilteredEntertainersActivity singers = start(FilteredEntertainersActivity.class, opened);
        assertEquals("Singers in Kerala,India", text(singers, R.id.title_text));
        // The activity holds the list directly, so its decor view is the parent searched.
        RecyclerView rows = list(singers.getWindow().getDecorView(), R.id.entertainer_list_recyclerview, 1);
        assertEquals("Priya Nair", text(row(rows, 0), R.id.name));
    }

    @Test
    public void aBlogOpensWithItsTitleAuthorAndText() throws Exception {
        JSONArray blogs = get("/api/v1/blog/get-blogs/0/20").getJSONArray("data");
        MainActivity main = home(3);
        RecyclerView list = list(view(main.getSupportFragmentManager(), BlogsFragment.class), R.id.recycler_view,
                blogs.length());
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            assertEquals(blog.getString("title"), text(row(list, i), R.id.title));
            // Each row's author line is the author and created_at joined by " · "; the detail page
            // below uses the same format.
            assertEquals(blog.getString("author") + " · " + blog.getString("created_at"), text(row(list, i), R.id.author));
            assertEquals(blog.getString("teaser"), text(row(list, i), R.id.description));
        }
        JSONObject blog = blogs.getJSONObject(1);
        Intent opened = tap(main, row(list, 1));
        assertOpens(BlogDetailActivity.class, "id", blog.getString("id"), opened);

        BlogDetailActivity detail = start(BlogDetailActivity.class, opened);
        // The detail page must show the full body from get-blog-by-id, while the list row shows
        // only the teaser.
        String body = get("/api/v1/blog/get-blog-by-id/" + blog.getString("id")).getJSONObject("data").getString("body");
        // The detail loads after start, so the test waits on the title. Once the title matches,
        // the author and body are compared without waiting.
        waitUntil(() -> text(detail, R.id.title).equals(blog.optString("title")));
        assertEquals(blog.getString("author") + " · " + blog.getString("created_at"), text(detail, R.id.author));
        assertEquals(body, text(detail, R.id.description));
    }

    @Test
    public void searchSuggestsPeopleToFollowAndPostsToOpen() throws Exception {
        JSONObject suggested = get("/api/v1/search/get-suggestions/1").getJSONObject("data");
        JSONArray people = suggested.getJSONArray("users");
        JSONArray posts = suggested.getJSONArray("posts");
        MainActivity main = home(4);
        View search = view(main.getSupportFragmentManager(), SearchFragment.class);
        RecyclerView users = list(search, R.id.rv_suggested_users, people.length());
        RecyclerView popular = list(search, R.id.rv_suggested_posts, posts.length());
        for (int i = 0; i < posts.length(); i++) {
            assertEquals(posts.getJSONObject(i).getString("post_title"), text(row(popular, i), R.id.title));
        }
        JSONObject first = people.getJSONObject(0);
        assertEquals(first.getString("name"), text(row(users, 0), R.id.user_name));
        // The profile picture, not the whole row, is the control that opens the person's profile.
        assertOpens(UserProfileActivity.class, "userId", first.getString("user_id"),
                tap(main, row(users, 0).findViewById(R.id.profile_pic)));

        // Following the first suggestion removes that person from the list: the count drops by
        // one, the second person moves to row 0, and the server's following list must now hold the
        // first.
        row(users, 0).findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> users.getAdapter().getItemCount() == people.length() - 1);
        assertEquals(people.getJSONObject(1).getString("name"), text(row(users, 0), R.id.user_name));
        assertTrue(follows(first.getString("user_id")));

        // Picks the first IMAGE post so the screen opened is ShowFullImageActivity, which is then
        // started to check its date.
        int image = indexOf(posts, "post_type", "IMAGE");
        JSONObject post = posts.getJSONObject(image);
        Intent opened = tap(main, row(popular, image));
        assertOpensPost(post, opened);
        ShowFullImageActivity screen = start(ShowFullImageActivity.class, opened);
        waitUntil(() -> text(screen, R.id.date).equals(post.optString("post_date")));
    }

    @Test
    public void tapsRightAfterAFollowReplyReachTheirOwnRow() throws Exception {
        JSONArray people = get("/api/v1/search/get-suggestions/1").getJSONObject("data").getJSONArray("users");
        MainActivity main = home(4);
        RecyclerView users = list(view(main.getSupportFragmentManager(), SearchFragment.class), R.id.rv_suggested_users,
                people.length());
        // Keeps the views of rows 1 and 2 from before the follow, so the later taps land on these
        // exact views even after adapter positions shift.
        View second = row(users, 1), third = row(users, 2);
        row(users, 0).findViewById(R.id.follow_btn).performClick();
        // The next rows are tapped as soon as the reply removed the first, before a layout rebinds them.
        while (users.getAdapter().getItemCount() == people.length()) {
            // Runs main-looper tasks one at a time and stops as soon as the follow reply has
            // removed the first person. Any later queued work, such as a layout pass that would
            // rebind the held views, is left unrun.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The held views still belong to persons 1 and 2. The follow must reach person 1 and the
        // profile tap must open person 2, not whoever now sits at those adapter positions.
        second.findViewById(R.id.follow_btn).performClick();
        assertOpens(UserProfileActivity.class, "userId", people.getJSONObject(2).getString("user_id"),
                tap(main, third.findViewById(R.id.profile_pic)));
        // Two follows in all, persons 0 and 1, leave person 2 at the top.
        waitUntil(() -> users.getAdapter().getItemCount() == people.length() - 2);
        assertEquals(people.getJSONObject(2).getString("name"), text(row(users, 0), R.id.user_name));
        assertTrue(follows(people.getJSONObject(1).getString("user_id")));
        // Person 2 was only opened, never followed.
        assertFalse(follows(people.getJSONObject(2).getString("user_id")));
    }

    @Test
    public void aQueryFillsFourTabsAndSeeAllTurnsToEach() throws Exception {
        JSONObject all = search("film", "all");
        MainActivity main = home(4);
        Fragment searchTab = fragment(main.getSupportFragmentManager(), SearchFragment.class);
        FragmentManager tabs = searchTab.getChildFragmentManager();
        View search = searchTab.getView();
        query(search, "film");
        // The suggestions are hidden at once by the query, before any reply arrives.
        assertEquals(View.GONE, search.findViewById(R.id.suggestions_layout).getVisibility());
        TabLayout titles = search.findViewById(R.id.search_tabs);
        waitUntil(() -> titles.getTabCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(new String[]{"All", "Users", "Posts", "Events"}[i], String.valueOf(titles.getTabAt(i).getText()));
        }
        // Parallel arrays indexed by l: the list name in the API reply, the matching list in the
        // All tab, the JSON field shown as each row's name, and that section's see-all link.
        String[] lists = {"users", "posts", "events"};
        int[] listIds = {R.id.rview_users, R.id.rview_images, R.id.rview_events};
        String[] names = {"name", "post_title", "title"};
        int[] links = {R.id.tv_all_users, R.id.tv_all_images, R.id.tv_all_events};
        for (int l = 0; l < 3; l++) {
            // Goes back to the All tab on each pass, because the previous pass's see-all link
            // moved the pager away.
            titles.getTabAt(0).select();
            JSONArray found = all.getJSONArray(lists[l]);
            RecyclerView list = list(view(tabs, TabSearchAll.class), listIds[l], found.length());
            for (int i = 0; i < found.length(); i++) {
                assertEquals(found.getJSONObject(i).getString(names[l]), text(row(list, i), R.id.name));
            }
            view(tabs, TabSearchAll.class).findViewById(links[l]).performClick();
            // See-all link l must turn the pager to page l + 1: users to 1, posts to 2, events to
            // 3.
            assertEquals(l + 1, ((ViewPager) search.findViewById(R.id.search_pager)).getCurrentItem());
        }
        assertEquals("Arjun Pillai", text(row(list(view(tabs, TabSearchUsers.class), R.id.rview_users, 1), 0), R.id.name));
        // The Posts tab's grid has one cell per upload of the first post found, so its expected
        // count comes from a search of type "post".
        int uploads = search("film", "post").getJSONArray("posts").getJSONObject(0).getJSONArray("uploads").length();
        list(view(tabs, TabSearchPosts.class), R.id.grid_view, uploads);
        assertEquals("Short Film Screening",
                text(row(list(view(tabs, TabSearchEvents.class), R.id.rview_events, 1), 0), R.id.name));
    }

    @Test
    public void searchTabsComeBackWithTheirQueryAfterARotation() throws Exception {
        int uploads = search("film", "post").getJSONArray("posts").getJSONObject(0).getJSONArray("uploads").length();
        // For each tab class, the list that must refill after the activity is rebuilt and its
        // expected item count. The All tab is checked through its events list.
        Map<Class<?>, int[]> lists = Map.of(TabSearchAll.class, new int[]{R.id.rview_events, 1},
                TabSearchUsers.class, new int[]{R.id.rview_users, 1}, TabSearchPosts.class, new int[]{R.id.grid_view, uploads},
                TabSearchEvents.class, new int[]{R.id.rview_events, 1});
        // Collects every tab class seen after a rebuild over both rounds; the last assertion needs
        // all four.
        Set<Class<?>> restored = new HashSet<>();
        // The pager keeps the tabs beside the one shown: all, users and posts beside users; posts and events beside events.
        for (int shown : new int[]{1, 3}) {
            // Built through a controller so that recreate can rebuild the activity as a
            // configuration change does.
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            home.get().viewPager.setCurrentItem(4);
            Fragment searchTab = fragment(home.get().getSupportFragmentManager(), SearchFragment.class);
            query(searchTab.getView(), "film");
            ((ViewPager) searchTab.getView().findViewById(R.id.search_pager)).setCurrentItem(shown);
            // The posts tab is a neighbour of both page 1 and page 3. Waiting for its view means
            // the pager has built the neighbouring tabs before the rebuild.
            view(searchTab.getChildFragmentManager(), TabSearchPosts.class);
            // Destroys and rebuilds the activity; its fragments come back from saved state rather
            // than from the earlier query.
            home.recreate();
            searchTab = fragment(home.get().getSupportFragmentManager(), SearchFragment.class);
            ViewPager pager = searchTab.getView().findViewById(R.id.search_pager);
            // Queries again in the rebuilt search tab. Each tab fragment the child manager now
            // holds must then fill its list.
            query(searchTab.getView(), "film");
            for (Fragment tab : searchTab.getChildFragmentManager().getFragments()) {
                int[] list = lists.get(tab.getClass());
                list(tab.getView(), list[0], list[1]);
                restored.add(tab.getClass());
                if (tab instanceof TabSearchAll) {
                    // The restored All tab's see-all events link must drive the new pager, not the
                    // one destroyed by recreate.
                    tab.getView().findViewById(R.id.tv_all_events).performClick();
                    assertEquals(3, pager.getCurrentItem());
                }
            }
        }
        assertEquals(lists.keySet(), restored);
    }

    @Test
    public void searchResultsOpenTheirUserPostAndEventScreens() throws Exception {
        JSONObject all = search("film", "all");
        JSONObject user = all.getJSONArray("users").getJSONObject(0);
        JSONArray posts = all.getJSONArray("posts");
        JSONObject post = posts.getJSONObject(0);
        String event = all.getJSONArray("events").getJSONObject(0).getString("event_id");
        MainActivity main = home(4);
        Fragment searchTab = fragment(main.getSupportFragmentManager(), SearchFragment.class);
        FragmentManager tabs = searchTab.getChildFragmentManager();
        View search = searchTab.getView();
        query(search, "film");

        View allTab = view(tabs, TabSearchAll.class);
        // In the All tab, the layout_user view of each row is the tap target for the user, the
        // post and the event alike.
        assertOpens(UserProfileActivity.class, "userId", user.getString("user_id"),
                tap(main, row(list(allTab, R.id.rview_users, 1), 0).findViewById(R.id.layout_user)));
        assertOpensPost(post, tap(main, row(list(allTab, R.id.rview_images, posts.length()), 0).findViewById(R.id.layout_user)));
        assertOpens(EventDescriptionActivity.class, "eventId", event,
                tap(main, row(list(allTab, R.id.rview_events, 1), 0).findViewById(R.id.layout_user)));

        ((TabLayout) search.findViewById(R.id.search_tabs)).getTabAt(2).select();
        // Selecting tab 2 (posts) makes the pager build its neighbours 1 (users) and 3 (events),
        // so all three tab views can be found.
        assertOpens(UserProfileActivity.class, "userId", user.getString("user_id"),
                tap(main, row(list(view(tabs, TabSearchUsers.class), R.id.rview_users, 1), 0).findViewById(R.id.layout_user)));
        assertOpens(EventDescriptionActivity.class, "eventId", event,
                tap(main, row(list(view(tabs, TabSearchEvents.class), R.id.rview_events, 1), 0).findViewById(R.id.layout_user)));
        // Cells in the posts grid are tapped as a whole rather than through layout_user.
        Intent opened = tap(main, row(list(view(tabs, TabSearchPosts.class), R.id.grid_view, posts.length()), 0));
        assertOpensPost(post, opened);
        ShowFullImageActivity screen = start(ShowFullImageActivity.class, opened);
        waitUntil(() -> text(screen, R.id.date).equals(post.optString("post_date")));
    }

    @Test
    public void anAudioPostBoundToACellThatShowedAnImageShowsNoPicture() throws Exception {
        JSONArray posts = search("music", "post").getJSONArray("posts").getJSONObject(0).getJSONArray("uploads");
        MainActivity main = home(4);
        Fragment searchTab = fragment(main.getSupportFragmentManager(), SearchFragment.class);
        query(searchTab.getView(), "music");
        ((TabLayout) searchTab.getView().findViewById(R.id.search_tabs)).getTabAt(2).select();
        RecyclerView grid = list(view(searchTab.getChildFragmentManager(), TabSearchPosts.class), R.id.grid_view, posts.length());
        // Takes the view holder of the IMAGE cell so the same holder can later be rebound to
        // another post.
        RecyclerView.ViewHolder cell = grid.getChildViewHolder(row(grid, indexOf(posts, "post_type", "IMAGE")));
        ImageView picture = cell.itemView.findViewById(R.id.media_user_video);
        // Waits until the image has really loaded into a bitmap. Otherwise the check below would
        // pass without any picture ever having been shown.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        // The cell recycled for an audio post, as scrolling does.
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter()).bindViewHolder(cell, indexOf(posts, "post_type", "MP3"));
        // After the holder is rebound to the MP3 post, the drawable must hold no bitmap, so no
        // picture from the image post is left showing.
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void aBlankQueryStaysOnSuggestionsAndNothingFoundHidesEveryCard() {
        MainActivity main = home(4);
        Fragment searchTab = fragment(main.getSupportFragmentManager(), SearchFragment.class);
        FragmentManager tabs = searchTab.getChildFragmentManager();
        View search = searchTab.getView();
        // Text of only spaces counts as blank: the suggestions stay visible and the results stay
        // hidden.
        query(search, "   ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.suggestions_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.results_layout).getVisibility());

        EditText box = search.findViewById(R.id.et_search);
        box.setText("zzqx");
        // Submits through the keyboard's search action, the second way a query can start.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results layout is shown at once, before any reply arrives.
        assertEquals(View.VISIBLE, search.findViewById(R.id.results_layout).getVisibility());
        View allTab = view(tabs, TabSearchAll.class);
        int[] cards = {R.id.card_users, R.id.card_images, R.id.card_events};
        // Waits until the events card is hidden as the sign that the empty reply has been applied,
        // then checks all three cards.
        waitUntil(() -> allTab.findViewById(R.id.card_events).getVisibility() == View.GONE);
        for (int card : cards) {
            assertEquals(View.GONE, allTab.findViewById(card).getVisibility());
        }
        ((TabLayout) search.findViewById(R.id.search_tabs)).getTabAt(2).select();
        View posts = view(tabs, TabSearchPosts.class);
        // With nothing found, the Posts tab shows its no_post message in place of the grid.
        waitUntil(() -> posts.findViewById(R.id.no_post).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, posts.findViewById(R.id.grid_view).getVisibility());
        // The users and events tabs must each have an adapter with zero items.
        list(view(tabs, TabSearchUsers.class), R.id.rview_users, 0);
        list(view(tabs, TabSearchEvents.class), R.id.rview_events, 0);
    }

    @Test
    public void aRefusedFollowKeepsThePersonAndSaysWhy() throws Exception {
        MainActivity main = home(4);
        View search = view(main.getSupportFragmentManager(), SearchFragment.class);
        JSONArray people = get("/api/v1/search/get-suggestions/1").getJSONObject("data").getJSONArray("users");
        RecyclerView users = list(search, R.id.rv_suggested_users, people.length());
        int neha = indexOf(people, "name", "Neha Kapadne");
        // Logs in as Neha through the API to get her token, so the block is made from her side.
        String nehaToken = api("POST", "/api/v1/user/login", null, new JSONObject().put("identification", "9000000013")
                .put("password", DEMO_PASSWORD)).getString("token");
        JSONObject block = new JSONObject().put("user_id", "1");
        // Neha blocks account "1". The same request is sent again in finally, so the test relies
        // on it lifting the block even when an assertion fails.
        api("POST", "/api/v1/user/block-unblock-user", nehaToken, block);
        try {
            row(users, neha).findViewById(R.id.follow_btn).performClick();
            // A refused follow must show this toast.
            waitForToast("You cannot follow this user.");
            // The person stays in the list at the same row.
            assertEquals(people.length(), users.getAdapter().getItemCount());
            assertEquals("Neha Kapadne", text(row(users, neha), R.id.user_name));
        } finally {
            api("POST", "/api/v1/user/block-unblock-user", nehaToken, block);
        }
    }

    @Test
    public void setupStepsOpenTheEditorFollowSomeoneAndFinish() throws Exception {
        // Signs in as the account whose timeline shows the onboarding panel, which the test then
        // waits for.
        logInAs("9000000013");
        JSONArray people = get("/api/v1/search/get-suggestions/1").getJSONObject("data").getJSONArray("users");
        MainActivity main = start(MainActivity.class, null);
        // The timeline is the page MainActivity shows when started without turning the pager.
        View timeline = view(main.getSupportFragmentManager(), TimelineFragment.class);
        waitUntil(() -> timeline.findViewById(R.id.onboard_layout).getVisibility() == View.VISIBLE);
        Intent opened = tap(main, timeline.findViewById(R.id.get_started));
        assertEquals(SetupProfileActivity.class.getName(), opened.getComponent().getClassName());

        SetupProfileActivity setup = start(SetupProfileActivity.class, opened);
        // The edit-profile button must lead to EditUserProfileActivity.
        assertEquals(EditUserProfileActivity.class.getName(),
                tap(setup, setup.findViewById(R.id.btn_edit_profile)).getComponent().getClassName());
        RecyclerView users = list(setup.getWindow().getDecorView(), R.id.rv_suggested_users, people.length());
        assertEquals(people.getJSONObject(0).getString("name"), text(row(users, 0), R.id.user_name));
        // Following on the setup screen removes the person from the list there too.
        row(users, 0).findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> users.getAdapter().getItemCount() == people.length() - 1);
        assertEquals(people.getJSONObject(1).getString("name"), text(row(users, 0), R.id.user_name));
        assertTrue(follows(people.getJSONObject(0).getString("user_id")));

        setup.findViewById(R.id.btn_done).performClick();
        // Done must finish the setup screen.
        assertTrue(setup.isFinishing());
    }
}
