/*
 * Exercises the two feed pages of MainActivity's pager against the test backend: the timeline's
 * onboarding gate, paging and offline caching, how rows render counts and badges, and which screen
 * a tap on a post, an ad or a shortcut starts. The static helpers page, feed, items and rowAt are
 * shared with FeedActionsTest; items reads the expected rows in the adapter's order, so a position
 * found in the JSON addresses the same row on screen. Connectivity is switched through the
 * Robolectric shadow of ConnectivityManager, while breakNetwork and AjaxCallback.setSSF take the
 * HTTP client off and back onto the test server. Paging tests rely on toEnd to trigger the next
 * page and on pull to refresh and wait for the spinner.
 */
package app.zennetix.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.backend.LoopbackSocketFactory;
import app.zennetix.view.activities.BlogDetailActivity;
import app.zennetix.view.activities.ContactUsActivity;
import app.zennetix.view.activities.ContactUsArtistBookActivity;
import app.zennetix.view.activities.CreativeCornerActivity;
import app.zennetix.view.activities.EntPremiumActivity;
import app.zennetix.view.activities.EventDescriptionActivity;
import app.zennetix.view.activities.EventWorkshopActivity;
import app.zennetix.view.activities.MainActivity;
import app.zennetix.view.activities.OpportunityDetailsActivity;
import app.zennetix.view.activities.OppotunitiesActivity;
import app.zennetix.view.activities.SetupProfileActivity;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowFullImageActivity;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;
import app.zennetix.view.activities.ShowTextPostActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;
import app.zennetix.view.activities.UserProfileActivity;
import app.zennetix.view.activities.ViewAdActivity;
import app.zennetix.view.activities.WorkshopDetailsActivity;
import app.zennetix.view.adapters.ViewPagerAdapter;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home feeds: the timeline's onboarding gate, both feeds' rows, opening posts and ads, and the row rules. */
public class FeedTest extends BackendTestCase {

    /**
     * Positions in MainActivity's view pager; feed() and items() also use them to pick the list id
     * and the feed path.
     */
    static final int TIMELINE = 0, TRENDING = 1;

    /** The page of this home tab, turned to as a user does, as MainActivity's pager shows it. */
    static View page(MainActivity home, int tab) {
        home.viewPager.setCurrentItem(tab);
        Fragment page = ((ViewPagerAdapter) home.viewPager.getAdapter()).getItem(tab);
        // The fragment's view exists only once the pager has created it, so the helper waits
        // before a child is looked up.
        waitUntil(() -> page.getView() != null);
        return page.getView();
    }

    static RecyclerView feed(MainActivity home, int tab) {
        // Any tab other than TIMELINE is treated as trending.
        return page(home, tab).findViewById(tab == TIMELINE ? R.id.recycler_most_timeline : R.id.recycler_most_trending);
    }

    /** What the stand-in serves the logged-in user on this tab: the rows in order. */
    static JSONArray items(int tab) throws Exception {
        // Any tab other than TIMELINE reads the trending path; only the data array is returned.
        return get("/api/v1/post/" + (tab == TIMELINE ? "timeline" : "trending") + "/1/0/100").getJSONArray("data");
    }

    /** The row at this position, scrolled into the window as a user does, with the adapter's changes applied. */
    static View rowAt(RecyclerView list, int position) {
        // Items load asynchronously, so wait until the adapter holds enough of them for this
        // position to exist before scrolling to it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // The holder can only be found once layout has run, so wait until no layout is pending and
        // the position is bound.
        waitUntil(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        // A later rebind can replace this View, which is why callers fetch rows again after each
        // change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list up a little and then down to its end, as a user does to see more. */
    private static void toEnd(RecyclerView list) {
        // Scrolling up first means the scroll down always moves the list, even when it already
        // sits at its end.
        list.scrollBy(0, -1000);
        list.scrollBy(0, 1000000);
    }

    /** Pulls the list down to refresh it and waits until the spinner stops. */
    private static void pull(RecyclerView list) throws Exception {
        // The cast requires the list to sit directly inside a SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The base class's overload starts the refresh; this one then waits for the spinner to
        // stop, so callers can read the adapter at once.
        pull(swipe);
        waitUntil(() -> !swipe.isRefreshing());
    }

    private static void newPost(String text) throws Exception {
        // Adds one text post by the logged-in user, making the backend feed one item longer than
        // what the list has loaded.
        api("POST", "/api/v1/post/create-post-v2", token(), new JSONObject().put("media_type", "TEXT").put("description", text));
    }

    /**
     * Refreshes the feed and pages it on to a new post; then refreshes it offline, which shows the
     * ten cached posts, and pages on from those once online again.
     */
    private static void pagesOnAfterARefresh(RecyclerView list, int tab, String title, ConnectivityManager network, NetworkInfo online) throws Exception {
        // Refreshes before the post exists, so the list starts again from its first page.
        pull(list);
        newPost(title);
        // grown is read after the post is created, so it counts the new item.
        int grown = items(tab).length();
        toEnd(list);
        // Paging past the end must keep loading until the adapter holds every item, the new post
        // included.
        waitUntil(() -> list.getAdapter().getItemCount() == grown);
        toEnd(list);
        // With no active network the refresh falls back to cached posts; the count is read right
        // away because pull already waited for the spinner.
        shadowOf(network).setActiveNetworkInfo(null);
        pull(list);
        assertEquals(10, list.getAdapter().getItemCount());
        // Back online, scrolling to the end pages on from the ten cached rows until the full feed
        // is back.
        shadowOf(network).setActiveNetworkInfo(online);
        toEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == grown);
        // A last refresh runs with the HTTP client broken; pull still returns once the spinner
        // stops.
        breakNetwork();
        pull(list);
    }

    @Test
    public void timelinePagesOnAfterAnOutageAFailedPageAndARefresh() throws Exception {
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TIMELINE);
        // Waits for the first page to load before the network is changed.
        rowAt(list, 0);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so it can be restored after the outage is simulated with
        // null.
        NetworkInfo online = network.getActiveNetworkInfo();
        // Scrolling to the end while offline must neither load nor drop rows.
        shadowOf(network).setActiveNetworkInfo(null);
        toEnd(list);
        shadowOf(network).setActiveNetworkInfo(online);
        // Online again but with the HTTP client broken, the page request fails and shows this
        // error toast.
        breakNetwork();
        toEnd(list);
        waitForToast("Error : network error");
        // Routes AjaxCallback's connections to the test server's port again so later requests
        // succeed.
        AjaxCallback.setSSF(new LoopbackSocketFactory(server.port()));
        // The new post makes the backend feed longer than the list, so reaching grown proves
        // paging still works after the failed page.
        newPost("Paging after an outage");
        int grown = items(TIMELINE).length();
        toEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == grown);
        toEnd(list);

        pagesOnAfterARefresh(list, TIMELINE, "Paging after a refresh", network, online);
    }

    @Test
    public void trendingPagesOnFromItsCachedPostsAndAfterARefresh() throws Exception {
        // The full trending length is read before anything starts, for the final count after
        // paging.
        int all = items(TRENDING).length();
        MainActivity home = start(MainActivity.class, null);
        RecyclerView cached = feed(home, TRENDING);
        // Both feeds get adapters while the network is up, so their first pages load before
        // connectivity is cut.
        waitUntil(() -> cached.getAdapter() != null && feed(home, TIMELINE).getAdapter() != null);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // A second MainActivity started offline can show only cached trending posts: ten rows,
        // with position 9 the last.
        RecyclerView list = feed(start(MainActivity.class, null), TRENDING);
        rowAt(list, 9);
        assertEquals(10, list.getAdapter().getItemCount());
        // Offline this scroll loads nothing; once back online the next scroll pages on until every
        // trending item is shown.
        toEnd(list);
        shadowOf(network).setActiveNetworkInfo(online);
        toEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
        toEnd(list);

        pagesOnAfterARefresh(list, TRENDING, "Trending after a refresh", network, online);
    }

    @Test
    public void withNothingCachedTheFeedsOpenEmptyOffline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is cut before any activity starts, so no feed has loaded or cached
        // anything.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity home = start(MainActivity.class, null);
        // Both adapters exist but hold zero items.
        assertEquals(0, feed(home, TIMELINE).getAdapter().getItemCount());
        assertEquals(0, feed(home, TRENDING).getAdapter().getItemCount());
    }

    @Test
    public void onboardingHidesTheTimelineUntilTheProfileIsSetUp() throws Exception {
        logInAs("9000000004"); // follows 3
        MainActivity home = start(MainActivity.class, null);
        View page = page(home, TIMELINE);
        // The gate is shown asynchronously; for this user the onboarding layout replaces the feed.
        waitUntil(() -> page.findViewById(R.id.onboard_layout).getVisibility() == View.VISIBLE);
        assertEquals("Finish setting up your account in 3 steps to start building your network", text(page, R.id.header));
        // While gated, the refresh layout and the shortcut header are hidden and the timeline list
        // gets no adapter, so no rows are built.
        assertEquals(View.GONE, page.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.header_lay).getVisibility());
        assertNull(((RecyclerView) page.findViewById(R.id.recycler_most_timeline)).getAdapter());
        // Get started leads to profile setup.
        Intent setup = tap(home, page.findViewById(R.id.get_started));
        assertEquals(SetupProfileActivity.class.getName(), setup.getComponent().getClassName());

        logInAs("9000000013"); // no username; made to follow five here
        for (String id : new String[]{"2", "3", "4", "5", "6"}) {
            // Each call follows one account through the API, giving this user five followings
            // before the home screen starts.
            api("POST", "/api/v1/user/follow-unfollow-user", token(), new JSONObject().put("user_id", id).put("account_type", "1"));
        }
        MainActivity next = start(MainActivity.class, null);
        View nextPage = page(next, TIMELINE);
        // The gate still shows, so five followings alone do not open the timeline while the
        // profile lacks a username.
        waitUntil(() -> nextPage.findViewById(R.id.onboard_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nextPage.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    @Test
    public void timelineShowsTheFeedPastTheGate() throws Exception {
        JSONArray items = items(TIMELINE);
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TIMELINE);
        View newest = rowAt(list, 0);
        View page = page(home, TIMELINE);
        // Past the gate the onboarding layout is hidden and the shortcut header shows.
        assertEquals(View.GONE, page.findViewById(R.id.onboard_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.header_lay).getVisibility());
        // The adapter holds exactly the backend's timeline items; the newest row is checked field
        // by field.
        assertEquals(items.length(), list.getAdapter().getItemCount());
        assertEquals(items.getJSONObject(0).getString("user_name"), text(newest, R.id.hosted_by_name));
        assertEquals(items.getJSONObject(0).getString("post_date"), text(newest, R.id.created_at_date));
    }

    @Test
    public void trendingShowsEachPostAndAdInTurn() throws Exception {
        JSONArray items = items(TRENDING);
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TRENDING);
        rowAt(list, 0);
        assertEquals(items.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            View row = rowAt(list, i);
            // Items whose post_type starts with AD_ are ads and bind their title and description
            // into the same views posts use; other rows show author and date.
            if (item.getString("post_type").startsWith("AD_")) {
                assertEquals(item.getString("ad_title"), text(row, R.id.media_name_text));
                assertEquals(item.getString("ad_description"), text(row, R.id.media_desc_text));
            } else {
                assertEquals(item.getString("user_name"), text(row, R.id.hosted_by_name));
                assertEquals(item.getString("post_date"), text(row, R.id.created_at_date));
            }
        }
    }

    @Test
    public void eachPostTypeOpensItsScreen() throws Exception {
        JSONArray items = items(TRENDING);
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TRENDING);
        // Each entry gives a post_type, the row view whose tap opens the post, and the activity
        // expected to start.
        Object[][] types = {
            {"YOUTUBE", R.id.showvideoview, ShowYouTubeVideoActivity.class},
            {"IMAGE", R.id.showImageview, ShowFullImageActivity.class},
            {"VIDEO", R.id.showvideoview, ShowNormalVideoActivity.class},
            {"AUDIO", R.id.player_layout, ShowSoundCloudAudioActivity.class},
            {"MP3", R.id.player_layout, ShowAudioActivity.class},
            {"TEXT", R.id.media_desc_text, ShowTextPostActivity.class},
        };
        for (Object[] type : types) {
            JSONObject post = items.getJSONObject(indexOf(items, "post_type", (String) type[0]));
            // The post is found by type and its row then by id, so the position given to rowAt
            // matches the adapter.
            Intent opened = tap(home, rowAt(list, indexOf(items, "post_id", post.getString("post_id"))).findViewById((int) type[1]));
            assertEquals(((Class<?>) type[2]).getName(), opened.getComponent().getClassName());
            assertEquals(post.getString("post_id"), opened.getStringExtra("postId"));
            assertEquals(post.getString("user_id"), opened.getStringExtra("userId"));
            // mediaType is checked only for AUDIO and MP3, where it must equal the type string.
            if (type[0].equals("AUDIO") || type[0].equals("MP3")) {
                assertEquals(type[0], opened.getStringExtra("mediaType"));
            }
            // Starting the activity with the captured intent shows it loads the same post, seen
            // when its date view matches post_date.
            Activity screen = start((Class<? extends Activity>) type[2], opened);
            waitUntil(() -> post.optString("post_date").equals(text(screen, R.id.date)));
        }
    }

    private static Intent tapAd(MainActivity home, RecyclerView list, JSONArray items, String title) throws Exception {
        // Taps the button of the ad row with this title and returns the intent that tap started.
        return tap(home, rowAt(list, indexOf(items, "ad_title", title)).findViewById(R.id.btn_learn_more));
    }

    @Test
    public void eachAdOpensWhereItPoints() throws Exception {
        JSONArray items = items(TRENDING);
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TRENDING);

        Intent opened = tapAd(home, list, items, "Kochi Music Festival");
        // Ads that point at one record pass its id under a key that depends on the target, and the
        // started screen then loads that record's title.
        assertEquals("1", opened.getStringExtra("eventId"));
        Activity event = start(EventDescriptionActivity.class, opened);
        waitUntil(() -> "Kochi Music Festival".equals(text(event, R.id.title)));

        opened = tapAd(home, list, items, "Acting Masterclass");
        assertEquals("1", opened.getStringExtra("workshopId"));
        Activity workshop = start(WorkshopDetailsActivity.class, opened);
        waitUntil(() -> "Acting Masterclass".equals(text(workshop, R.id.title)));

        opened = tapAd(home, list, items, "Casting now");
        assertEquals("1", opened.getStringExtra("opportunityId"));
        Activity opportunity = start(OpportunityDetailsActivity.class, opened);
        waitUntil(() -> "Lead actor for a web series".equals(text(opportunity, R.id.tv_title)));

        opened = tapAd(home, list, items, "Meet Priya Nair");
        assertEquals("3", opened.getStringExtra("userId"));
        Activity profile = start(UserProfileActivity.class, opened);
        waitUntil(() -> "Priya Nair".equals(text(profile, R.id.name)));

        opened = tapAd(home, list, items, "Build your fan base");
        assertEquals("1", opened.getStringExtra("id"));
        Activity blog = start(BlogDetailActivity.class, opened);
        waitUntil(() -> "How to build your fan base".equals(text(blog, R.id.title)));

        // These ads open a fixed screen; no extra is checked.
        assertOpens(CreativeCornerActivity.class, tapAd(home, list, items, "Creative Corner"));
        assertOpens(EntPremiumActivity.class, tapAd(home, list, items, "Go Premium"));
        assertOpens(ContactUsArtistBookActivity.class, tapAd(home, list, items, "Book an artist"));
        assertOpens(ContactUsActivity.class, tapAd(home, list, items, "Talk to us"));

        opened = tapAd(home, list, items, "Stage lights sale");
        assertOpens(ViewAdActivity.class, opened);
        // A web ad passes its address in the url extra, and the WebView loads exactly that
        // address.
        assertEquals("https://app.example/ads/1", opened.getStringExtra("url"));
        Activity page = start(ViewAdActivity.class, opened);
        assertEquals("https://app.example/ads/1", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        View invite = rowAt(list, indexOf(items, "ad_title", "Invite your friends"));
        // The invite ad relabels its button and opens a share chooser instead of a screen.
        assertEquals("Invite", text(invite, R.id.learn_more));
        Intent chooser = tap(home, invite.findViewById(R.id.btn_learn_more));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped send intent's text opens with the app's invite line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out ZenneTix!"));
    }

    @Test
    public void shortcutsOpenEventsOpportunitiesAndCreativeCorner() throws Exception {
        MainActivity home = start(MainActivity.class, null);
        View page = page(home, TIMELINE);
        // Each shortcut on the timeline header shows its label and starts its screen.
        assertEquals("Events/Workshops", text(page, R.id.tv_btn_event));
        assertOpens(EventWorkshopActivity.class, tap(home, page.findViewById(R.id.btn_event)));
        assertEquals("Opportunities", text(page, R.id.tv_btn_celeb));
        assertOpens(OppotunitiesActivity.class, tap(home, page.findViewById(R.id.btn_celeb_wish)));
        assertEquals("Creative Corner", text(page, R.id.tv_btn_creative));
        assertOpens(CreativeCornerActivity.class, tap(home, page.findViewById(R.id.btn_creative)));
    }

    @Test
    public void rowsShowCountsRepostsTicksAndFollowOnlyWhereItApplies() throws Exception {
        JSONArray items = items(TIMELINE);
        MainActivity home = start(MainActivity.class, null);
        RecyclerView list = feed(home, TIMELINE);

        View own = rowAt(list, indexOf(items, "post_description", "Hello Zennetix!"));
        // The user's own post: counts are pluralised, and the follow button, verified tick and
        // reshare banner are hidden.
        assertEquals("3 Hits", text(own, R.id.count_likes_images));
        assertEquals("2 Comments", text(own, R.id.comment_count));
        assertEquals(View.GONE, own.findViewById(R.id.followbtn_image).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.icon_verified).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.reshared_ui).getVisibility());

        View single = rowAt(list, indexOf(items, "post_description", "Who is coming"));
        // One like reads in the singular; no comments read as the bare word.
        assertEquals("1 Hit", text(single, R.id.count_likes_images));
        assertEquals("Comment", text(single, R.id.comment_count));

        View followed = rowAt(list, indexOf(items, "post_description", "Why do we say"));
        // A post by an account already followed hides the follow button, and this author shows the
        // verified tick.
        assertEquals("1 Comment", text(followed, R.id.comment_count));
        assertEquals(View.VISIBLE, followed.findViewById(R.id.icon_verified).getVisibility());
        assertEquals(View.GONE, followed.findViewById(R.id.followbtn_image).getVisibility());

        View none = rowAt(list, indexOf(items, "post_title", "Studio"));
        // With no likes the label is just the bare word, and the follow button is hidden here too.
        assertEquals("Hit", text(none, R.id.count_likes_images));
        assertEquals("Comment", text(none, R.id.comment_count));
        assertEquals(View.GONE, none.findViewById(R.id.followbtn_image).getVisibility());

        // A reshare is found by its owner, then its row by post id.
        JSONObject reshared = items.getJSONObject(indexOf(items, "owner_name", "Sara Thomas"));
        View repost = rowAt(list, indexOf(items, "post_id", reshared.getString("post_id")));
        // The banner names the resharer while the header names the original author, whose verified
        // tick still shows.
        assertEquals(View.VISIBLE, repost.findViewById(R.id.reshared_ui).getVisibility());
        assertEquals("Sara Thomas", text(repost, R.id.shared_by));
        assertEquals("Aarav Mehta", text(repost, R.id.hosted_by_name));
        assertEquals(View.VISIBLE, repost.findViewById(R.id.icon_verified).getVisibility());

        // SoundCloud rows have no zero case: my own reshare of one shows "0 Hits".
        JSONObject mine = items.getJSONObject(indexOf(items, "owner_name", "Priya Nair"));
        View audio = rowAt(list, indexOf(items, "post_id", mine.getString("post_id")));
        // Audio rows use their own count and follow view ids; shared_by names the resharer.
        assertEquals("0 Hits", text(audio, R.id.count_likes_audios));
        assertEquals("0 Comments", text(audio, R.id.comment_count));
        assertEquals("Priya Nair", text(audio, R.id.shared_by));
        assertEquals(View.GONE, audio.findViewById(R.id.followbtn_audio).getVisibility());
    }
}
