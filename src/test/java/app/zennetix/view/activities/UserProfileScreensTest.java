/*
 * Robolectric tests for a user's profile screen, its three post tabs, post deletion, the full
 * image and gallery, and the profile info screen with its edit sheet, IMDB link and block action.
 * The helpers profile, tab and info open a screen and wait for its views to fill before anything
 * is asserted. Backend state is read through get and changed through api, and logInAs is called
 * before a test acts as another account. Many tests check what the views show against what the
 * backend returns afterwards.
 */
package app.zennetix.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.zennetix.BackendTestCase;
import app.zennetix.R;
import app.zennetix.model.TimeLineModel;
import app.zennetix.utils.PrefUtils;

import com.androidquery.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** A user's profile with its post tabs, the gallery from a full image, and the profile info. */
public class UserProfileScreensTest extends BackendTestCase {

    /**
     * The text an empty tab shows when the profile belongs to the logged-in user. Another user's
     * empty tab shows a different message, as the check on profile 3 shows.
     */
    private static final String OWN_EMPTY = "You haven't uploaded any content yet. Start uploading & sharing today.";

    /**
     * Passes the id as the userId intent extra and waits for the ViewPager adapter, which the
     * tests take as the profile having loaded.
     */
    private static UserProfileActivity profile(String userId) {
        UserProfileActivity screen = start(UserProfileActivity.class, new Intent().putExtra("userId", userId));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        return screen;
    }

    /** The view of the tab at this position, once selected. */
    private static View tab(UserProfileActivity screen, int position) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling the main looper lets the pager attach the fragment for the new page before the
        // fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The position indexes this array, so 0 is images, 1 is videos and 2 is audio. A position
        // above 2 throws ArrayIndexOutOfBoundsException rather than the AssertionError below.
        String[] kinds = {"UserImagePostFragment", "UserVideoPostFragment", "UserAudioPostFragment"};
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by simple class name, and one whose view is still null is
            // skipped.
            if (f.getClass().getSimpleName().equals(kinds[position]) && f.getView() != null) {
                return f.getView();
            }
        }
        // Reached when no fragment of that kind has a view yet.
        throw new AssertionError("no tab " + position);
    }

    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /** The profile info screen, opened from the profile's Info button and loaded. */
    private static UserProfileInfoActivity info(String userId) {
        // Under Robolectric the Info click only records the intent, so the recorded intent is
        // started by hand. lay_share_profile turning visible is taken as the info having loaded.
        UserProfileActivity screen = profile(userId);
        screen.findViewById(R.id.btn_info).performClick();
        UserProfileInfoActivity info = start(UserProfileInfoActivity.class, shadowOf(screen).getNextStartedActivity());
        waitUntil(() -> info.findViewById(R.id.lay_share_profile).getVisibility() == View.VISIBLE);
        return info;
    }

    @Test
    public void aProfileShowsItsNameCountsAndPostsInTabs() throws Exception {
        // The counts are read from the backend so that the fan and following texts are not fixed
        // in the test.
        JSONObject data = get("/api/v1/user/get-user-profile/1/2").getJSONObject("data");
        UserProfileActivity screen = profile("2");
        View top = screen.getWindow().getDecorView();
        assertEquals("Aarav Mehta", text(top, R.id.name));
        assertEquals("@aaravmehta", text(top, R.id.user_name));
        assertEquals(data.getString("total_fans") + " Fans", text(top, R.id.fans_count));
        assertEquals(data.getString("total_following") + " Following", text(top, R.id.following_count));
        assertEquals(View.VISIBLE, visibility(top, R.id.icon_verified));

        AdapterView<?> images = tab(screen, 0).findViewById(R.id.grid_view);
        assertEquals(2, images.getAdapter().getCount());
        // Another user's profile, so the delete icon on an image cell stays hidden.
        assertEquals(View.GONE, images.getAdapter().getView(0, null, images).findViewById(R.id.delete_media).getVisibility());

        RecyclerView videos = tab(screen, 1).findViewById(R.id.recycler_media_user_video);
        // Waits until the recycler has laid out two rows before rows are read.
        waitForRows(videos, 2);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(row(videos, 0), R.id.delete_media));

        // The audio tab is checked on profile 3, whose two audio posts come back in this order.
        RecyclerView audios = tab(profile("3"), 2).findViewById(R.id.recycler_media_user_audio);
        waitForRows(audios, 2);
        assertEquals("Acoustic evening", text(row(audios, 0), R.id.tv_simple_audio));
        assertEquals("Neela Raave", text(row(audios, 1), R.id.tv_simple_audio));
    }

    @Test
    public void emptyTabsSayWhoseProfileItIs() {
        UserProfileActivity mine = profile("1");
        View audios = tab(mine, 2);
        assertEquals(View.VISIBLE, visibility(audios, R.id.no_post));
        assertEquals(OWN_EMPTY, text(audios, R.id.no_post));

        View images = tab(profile("3"), 0);
        assertEquals(View.VISIBLE, visibility(images, R.id.no_post));
        assertEquals("No content is uploaded.", text(images, R.id.no_post));

        // An unknown id gives a toast instead of a profile.
        start(UserProfileActivity.class, new Intent().putExtra("userId", "999"));
        waitForToast("User not found.");
    }

    @Test
    public void theOwnerDeletesAPostFromATab() throws Exception {
        // The first video's post id is taken before deleting, so its absence can be checked
        // afterwards.
        JSONObject video = get("/api/v1/user/get-user-profile/1/1").getJSONObject("data").getJSONArray("videos").getJSONObject(0);
        View tab = tab(profile("1"), 1);
        RecyclerView videos = tab.findViewById(R.id.recycler_media_user_video);
        waitForRows(videos, 1);
        // The logged-in user owns profile 1, so the delete icon shows.
        assertEquals(View.VISIBLE, visibility(row(videos, 0), R.id.delete_media));
        row(videos, 0).findViewById(R.id.delete_media).performClick();
        Dialog confirm = latestDialog();
        assertEquals("Delete this post?", text(confirm.getWindow().getDecorView(), R.id.title));
        assertEquals("Are you sure you want to delete this media?", text(confirm.getWindow().getDecorView(), R.id.txt));
        confirm.findViewById(R.id.yes).performClick();
        // Deleting the only video empties the tab, and the owner's empty message appears.
        waitUntil(() -> tab.findViewById(R.id.no_post).getVisibility() == View.VISIBLE);
        assertEquals(OWN_EMPTY, text(tab, R.id.no_post));
        assertEquals(0, get("/api/v1/user/get-user-profile/1/1").getJSONObject("data").getJSONArray("videos").length());
        // get-post-by-id answers with its error flag set for the deleted post.
        assertTrue(get("/api/v1/post/get-post-by-id/" + video.getString("post_id")).getBoolean("error"));
    }

    @Test
    public void aDeletedImageStaysGoneWhenTheScreenTurns() throws Exception {
        // Acting as user 2 adds a third image that reuses the first image's thumbnail URL as its
        // media_url.
        logInAs("9000000002");
        String picture = get("/api/v1/user/get-user-profile/1/2").getJSONObject("data").getJSONArray("images")
                .getJSONObject(0).getString("post_thumbnail");
        api("POST", "/api/v1/post/create-post-v2", token(), new JSONObject().put("media_type", "IMAGE").put("title", "Extra still")
                .put("description", "").put("media_url", picture));
        // Built through an ActivityController instead of start, so that recreate() can rebuild the
        // activity as a configuration change does.
        ActivityController<UserProfileActivity> screen = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("userId", "2")).setup();
        waitUntil(() -> ((ViewPager) screen.get().findViewById(R.id.viewpager)).getAdapter() != null);
        AdapterView<?> images = tab(screen.get(), 0).findViewById(R.id.grid_view);
        assertEquals(3, images.getAdapter().getCount());
        images.getAdapter().getView(0, null, images).findViewById(R.id.delete_media).performClick();
        latestDialog().findViewById(R.id.yes).performClick();
        waitUntil(() -> images.getAdapter().getCount() == 2);
        // The rebuilt screen must still show two images, not the three it first loaded.
        screen.recreate();
        // After recreate, screen.get() returns the new activity, so the pager and tab are looked
        // up again.
        waitUntil(() -> ((ViewPager) screen.get().findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(2, ((AdapterView<?>) tab(screen.get(), 0).findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void anUntitledAudioShowsNoTitleAndStaysGoneOnceDeleted() throws Exception {
        logInAs("9000000003");
        // An audio post with an empty title. It becomes row 0 of the audio tab.
        api("POST", "/api/v1/post/create-post-v2", token(), new JSONObject().put("media_type", "MP3").put("title", "")
                .put("description", "Untitled take").put("media_url", "https://media.example/untitled.mp3"));
        UserProfileActivity screen = profile("3");
        RecyclerView audios = tab(screen, 2).findViewById(R.id.recycler_media_user_audio);
        waitForRows(audios, 3);
        // A row that showed a titled post is used again for the untitled one, as on scrolling.
        RecyclerView.Adapter adapter = audios.getAdapter();
        // Binding position 1 and then position 0 on the same holder checks that the untitled post
        // clears the title left by the earlier bind instead of keeping it.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(audios, 0);
        adapter.bindViewHolder(reused, 1);
        assertEquals("Acoustic evening", text(reused.itemView, R.id.tv_simple_audio));
        adapter.bindViewHolder(reused, 0);
        assertEquals("", text(reused.itemView, R.id.tv_simple_audio));

        row(audios, 0).findViewById(R.id.delete_media).performClick();
        latestDialog().findViewById(R.id.yes).performClick();
        waitUntil(() -> audios.getAdapter().getItemCount() == 2);
        // Switching to the image tab and back brings the audio tab up again, and it must still
        // hold two rows after the deletion.
        tab(screen, 0);
        RecyclerView shown = tab(screen, 2).findViewById(R.id.recycler_media_user_audio);
        waitForRows(shown, 2);
        assertEquals(2, shown.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAFullImageOpensTheGalleryAtThatPicture() throws Exception {
        UserProfileActivity screen = profile("2");
        AdapterView<?> images = tab(screen, 0).findViewById(R.id.grid_view);
        // Clicks the second cell (position 1, id 1) with no view, which calls the grid's item
        // click listener.
        images.performItemClick(null, 1, 1);
        // The full image screen is started from the recorded intent, and the uploader's name
        // showing is taken as it having loaded.
        ShowFullImageActivity full = start(ShowFullImageActivity.class, shadowOf(screen).getNextStartedActivity());
        waitUntil(() -> "Aarav Mehta".contentEquals(((TextView) full.findViewById(R.id.uploader_name)).getText()));

        full.findViewById(R.id.image_full_view).performClick();
        Intent opened = shadowOf(full).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), opened.getComponent().getClassName());
        // The gallery receives the profile's image list as a serializable extra and the tapped
        // index as position.
        List<TimeLineModel> gallery = (List<TimeLineModel>) opened.getSerializableExtra("galleryList");
        assertEquals(2, gallery.size());
        // The default of -1 makes a missing position extra fail the check.
        assertEquals(1, opened.getIntExtra("position", -1));
        String picture = get("/api/v1/user/get-user-profile/1/2").getJSONObject("data").getJSONArray("images")
                .getJSONObject(1).getString("post_thumbnail");
        assertEquals(picture, gallery.get(1).getPostThumbnail());

        // The gallery pager must open on the tapped picture, index 1.
        ViewPager pager = start(ImageGalleryActivity.class, opened).findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The pager can hold several pages, so each is searched for the one whose AQuery URL tag
        // matches the picture and whose drawable is set, meaning the image has been shown.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView image = pager.getChildAt(i).findViewById(R.id.imageViewMain);
                if (picture.equals(image.getTag(Constants.TAG_URL)) && image.getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void ownProfileInfoShowsTheDetailsAndOpensTheEditor() {
        // The default login is user 1, so this is the user's own info, with the private rows
        // visible.
        UserProfileInfoActivity info = info("1");
        View top = info.getWindow().getDecorView();
        assertEquals("Film lover and weekend guitarist.", text(top, R.id.tv_about));
        assertEquals("Musician, Director", text(top, R.id.tv_category));
        assertEquals("Kerala, India", text(top, R.id.tv_address));
        assertEquals("1995-06-15", text(top, R.id.tv_dob));
        assertEquals("demo@zennetix.example", text(top, R.id.tv_email));
        assertEquals(DEMO_PHONE, text(top, R.id.tv_phone));
        assertEquals(View.GONE, visibility(top, R.id.lay_block_user));
        assertEquals(View.VISIBLE, visibility(top, R.id.icon_edit_profile));

        // The edit icon only records the intent for the editor screen.
        info.findViewById(R.id.icon_edit_profile).performClick();
        assertEquals(EditUserProfileActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASavedStateTheSheetOffersTheLastStateOfACountryWithFew() throws Exception {
        // With an empty saved state, the sheet has no state of its own to preselect.
        new PrefUtils(RuntimeEnvironment.getApplication()).updateState("");
        UserProfileInfoActivity info = info("1");
        info.editProfileDialog();
        // dialogWith returns the dialog that holds this view id, which here is the edit sheet.
        Dialog sheet = dialogWith(R.id.btnCreateProfile);
        Spinner states = sheet.findViewById(R.id.spinner_states);
        waitUntil(() -> states.getAdapter() != null);
        ((Spinner) sheet.findViewById(R.id.spinner_country)).setSelection(
                indexOf(get("/api/v1/user/get-countries").getJSONArray("data"), "country_name", "Australia"), false);
        // Australia has six states, so a count of six means the state list has switched to it.
        waitUntil(() -> states.getAdapter().getCount() == 6);
        // Idling lets the spinner settle its selection before the selected view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no saved state, the last of the six states ends up selected.
        assertEquals("Western Australia", text(states.getSelectedView(), R.id.text));
    }

    @Test
    public void theSheetsBirthDateKeepsAsciiDigitsInAnArabicLocale() {
        UserProfileInfoActivity info = info("1");
        info.editProfileDialog();
        EditText dob = dialogWith(R.id.btnCreateProfile).findViewById(R.id.edit_profile_dob);
        // The default locale is swapped for ar-EG, whose default number formatting uses other
        // digits, and the finally block puts it back so later tests are unaffected.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            dob.performClick();
            DatePickerDialog picker = (DatePickerDialog) latestDialog();
            // DatePicker months count from zero, so month 3 is April and the field must read
            // 1990-04-05.
            picker.updateDate(1990, 3, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1990-04-05", dob.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void interestsLeftByAnEarlierEditorDoNotCountInTheSheet() {
        // The edit screen is left with two more interests ticked and not saved.
        EditUserProfileActivity editor = start(EditUserProfileActivity.class, null);
        RecyclerView grid = editor.findViewById(R.id.recycler_view_checkbox);
        // Waits until ten interest checkboxes have been laid out.
        waitForRows(grid, 10);
        ((CheckBox) row(grid, 0).findViewById(R.id.checkBoxCategory)).setChecked(true);
        ((CheckBox) row(grid, 1).findViewById(R.id.checkBoxCategory)).setChecked(true);
        // The editor closes without saving, so its two extra ticks must not reach the sheet.
        editor.finish();
        UserProfileInfoActivity info = info("1");
        info.editProfileDialog();
        // Submitting the sheet straight away must fail with the category toast, which shows that
        // the editor's unsaved ticks did not count.
        dialogWith(R.id.btnCreateProfile).findViewById(R.id.btnCreateProfile).performClick();
        assertEquals("Please select any category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersInfoHidesPrivateRowsAndOffersBlock() {
        View top = info("2").getWindow().getDecorView();
        assertEquals("Actor in Hindi and Marathi cinema.", text(top, R.id.tv_about));
        assertEquals("Maharashtra, India", text(top, R.id.tv_address));
        // On another user's info, the email, phone, birth date and bio rows, the add-bio prompt
        // and the edit icon are all hidden.
        for (int hidden : new int[]{R.id.email_layout, R.id.phone_layout, R.id.dob_layout, R.id.bio_layout,
                R.id.txt_add_bio, R.id.icon_edit_profile}) {
            assertEquals(View.GONE, visibility(top, hidden));
        }
        assertEquals(View.VISIBLE, visibility(top, R.id.lay_block_user));
        assertEquals("Block Aarav Mehta", text(top, R.id.block_user));
    }

    @Test
    public void anImdbLinkIsAddedAndShown() throws Exception {
        // User 7 has no IMDB link yet, so the add prompt shows and the bio row is hidden.
        logInAs("9000000007");
        UserProfileInfoActivity info = info("7");
        assertEquals(View.GONE, info.findViewById(R.id.bio_layout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.txt_add_bio).getVisibility());
        assertEquals("Add IMDB Link", ((TextView) info.findViewById(R.id.tv_add_bio)).getText().toString());
        info.findViewById(R.id.txt_add_bio).performClick();
        Dialog dialog = latestDialog();
        // Updating with an empty field gives a toast and leaves the dialog open.
        dialog.findViewById(R.id.update).performClick();
        waitForToast("Please enter IMDB profile link");
        assertTrue(dialog.isShowing());

        String link = "https://www.example.com/name/ananya-rao";
        ((EditText) dialog.findViewById(R.id.et_add_bio)).setText(link);
        dialog.findViewById(R.id.update).performClick();
        TextView bio = info.findViewById(R.id.tv_bio);
        // Once saved, the link shows in the bio row, the prompt switches to its edit wording, and
        // the backend holds the link as bio.
        waitUntil(() -> link.contentEquals(bio.getText()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.bio_layout).getVisibility());
        assertEquals("Edit IMDB Link", ((TextView) info.findViewById(R.id.tv_add_bio)).getText().toString());
        assertEquals(link, get("/api/v1/user/get-user-basic-information/1/7").getJSONArray("data").getJSONObject(0).getString("bio"));
    }

    @Test
    public void blockingAUserClosesTheirInfoAndHidesMyProfileFromThem() throws Exception {
        // The default user opens user 12's info, where the block row is offered.
        UserProfileInfoActivity info = info("12");
        assertEquals(View.VISIBLE, info.findViewById(R.id.lay_block_user).getVisibility());
        info.findViewById(R.id.lay_block_user).performClick();
        Dialog confirm = latestDialog();
        assertEquals("Block Arjun Pillai?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.yes).performClick();
        waitForToast("Arjun Pillai has been blocked.");
        // Blocking closes the info screen.
        assertTrue(info.isFinishing());

        // Acting as the blocked user, opening user 1's profile gives a toast and leaves the name
        // empty.
        logInAs("9000000012");
        UserProfileActivity mine = start(UserProfileActivity.class, new Intent().putExtra("userId", "1"));
        waitForToast("This profile is not available.");
        assertEquals("", ((TextView) mine.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theImdbLinkOpensInTheWebView() throws Exception {
        // The stored link is read from the backend first so that the loaded URL can be compared
        // with it.
        String link = get("/api/v1/user/get-user-basic-information/1/1").getJSONArray("data").getJSONObject(0).getString("bio");
        UserProfileInfoActivity info = info("1");
        TextView bio = info.findViewById(R.id.tv_bio);
        Spanned text = (Spanned) bio.getText();
        // The bio text is a Spanned, and calling onClick on its first ClickableSpan acts like a
        // tap on the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(bio);
        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // outsideLink is set to true on the intent for the web view screen.
        assertTrue(opened.getBooleanExtra("outsideLink", false));
        WebView page = start(WebViewActivity.class, opened).findViewById(R.id.web_view);
        // The shadow WebView records the last URL given to it, which must be the stored link.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void ownProfileLeadsToFansAndCelebrityWishes() throws Exception {
        logInAs("9000000002");
        UserProfileActivity screen = profile("2");
        // On the user's own profile, the own_actions block with the fans and celebrity wishes
        // buttons shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.own_actions).getVisibility());
        screen.findViewById(R.id.btn_fans).performClick();
        assertEquals(FanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_celeb_wishes).performClick();
        Intent wishes = shadowOf(screen).getNextStartedActivity();
        assertEquals(CelebWishListActivity.class.getName(), wishes.getComponent().getClassName());
        // Both extras are true for user 2, whose profile is shown as verified.
        assertTrue(wishes.getBooleanExtra("isLoggedInVerified", false));
        assertTrue(wishes.getBooleanExtra("alreadyEnrolled", false));

        // On another user's profile the own_actions block is hidden.
        assertEquals(View.GONE, profile("3").findViewById(R.id.own_actions).getVisibility());
    }
}
