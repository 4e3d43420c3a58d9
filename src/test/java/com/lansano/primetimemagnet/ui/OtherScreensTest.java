/*
 * Robolectric tests that drive the settings, profile, watch-later, rating, tag, contributor and
 * city-picker screens against data seeded and read back through Backend.call. Most tests first
 * create a user and store its id with newUser and signIn, borrowed from VipChatTest. This happens
 * before any activity is built, because setup() runs the whole lifecycle at once. Navigation is
 * followed by taking the next started Intent from the activity's shadow and building the target
 * activity from it. Outcomes are checked both on screen and by asking the backend directly.
 */
package com.lansano.primetimemagnet.ui;

import static com.lansano.primetimemagnet.ui.VipChatTest.newUser;
import static com.lansano.primetimemagnet.ui.VipChatTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.primetimemagnet.Backend;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException; either one stops the test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A row of the list whose txt_Title reads the given text. */
    private static View row(RecyclerView list, String title) {
        // getChildCount on a RecyclerView counts laid-out children, not adapter items, so a row
        // scrolled out of view is reported as missing; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txt_Title).equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** Privacy and notifications come from the server and are saved as flipped; the pages open in the web screen. */
    @Test
    public void settingsSaveThePrivacySwitchAndOpenThePages() throws Exception {
        String me = newUser("set");
        signIn(me);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch privacy = settings.findViewById(R.id.SwitchPrivacy);
        Switch notify = settings.findViewById(R.id.SwitchNotify);
        // A new user is expected to have notifications on, so the checked switch shows the loaded
        // settings are applied; only then does the unchecked privacy switch mean the channel
        // starts public.
        Backend.await(notify::isChecked);
        assertFalse(privacy.isChecked());

        // One click flips the switch and the toast shows the save has answered; view_privacy is
        // then read from the backend to confirm that "1" was stored and not only shown.
        privacy.performClick();
        Backend.await(() -> "Your channel is private".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Backend.call("view_privacy", "user_id", me).getJSONObject("data").getString("privacy"));

        settings.findViewById(R.id.txtFaq).performClick();
        // Building WebViewActivity from the captured Intent alone checks that the Intent carries
        // enough for the FAQ header and the Constant.faq address.
        Intent page = shadowOf(settings).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("FAQ", text(web.getWindow().getDecorView(), R.id.txtHeader));
        assertEquals(Constant.faq, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Confirmed on the profile form, the account is deleted, the session cleared and log-in opened afresh. */
    @Test
    public void deletingTheAccountEndsTheSession() throws Exception {
        String me = newUser("gone");
        signIn(me);
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        profile.findViewById(R.id.txtDeleteAccount).performClick();
        // The delete link asks first; only the dialog's positive button starts
        // DeleteAccountActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Backend.await(delete::isFinishing);
        Intent login = shadowOf(delete).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals on the whole flag set forbids any extra flag; NEW_TASK with CLEAR_TASK
        // drops the activities left in the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", PrefrenceServices.getInstance().getUserId());
        // The backend answers "304" for this user, so the account was removed on the server and
        // not only signed out locally.
        assertEquals("304", Backend.call("user_details", "user_id", me).getString("api_status"));
    }

    /** A watch-later row plays its video and its delete control takes it off the list. */
    @Test
    public void watchLaterRowsPlayAndAreRemoved() throws Exception {
        String me = newUser("later");
        // The entry is seeded before sign-in and before the screen is built, and the assertions
        // expect seed video "1" to be titled Monsoon Raga; the player then gets its public code as
        // "id", not "1".
        Backend.call("add_to_watchlater", "user_id", me, "video_id", "1");
        signIn(me);
        WatchLaterActivity later = Robolectric.buildActivity(WatchLaterActivity.class).setup().get();
        RecyclerView list = later.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getChildCount() == 1);

        row(list, "Monsoon Raga").findViewById(R.id.main).performClick();
        Intent play = shadowOf(later).getNextStartedActivity();
        assertEquals(VideoPlayActivityNewAd.class.getName(), play.getComponent().getClassName());
        assertEquals("Ab3kQx9LmZ1", play.getStringExtra("id"));

        row(list, "Monsoon Raga").findViewById(R.id.imgDelete).performClick();
        // After the last row goes, the screen drops its adapter instead of keeping an empty one.
        Backend.await(() -> list.getAdapter() == null);
        assertEquals(later.getString(R.string.no_record), text(later.getWindow().getDecorView(), R.id.txtError));
        assertEquals(0, Backend.call("get_watchlater_videos", "user_id", me).getJSONArray("data").length());
    }

    /** The player's side screens: who rated a video, the videos of a tag, and only the accepted contributors. */
    @Test
    public void aVideosRatingsTagsAndContributors() throws Exception {
        String rater = newUser("rater"), credited = newUser("cred"), asked = newUser("asked");
        Backend.call("rate_video", "user_id", rater, "video_id", "6", "rate", "7");
        // The username is read back rather than assumed to be "rater", because rows are matched by
        // the name they show.
        String raterName = Backend.call("user_details", "user_id", rater).getJSONObject("data").getString("username");
        RatingActivity ratings = Robolectric.buildActivity(RatingActivity.class, new Intent().putExtra("VideoId", "6")).setup().get();
        RecyclerView raters = ratings.findViewById(R.id.recyclerView);
        Backend.await(() -> raters.getChildCount() > 0);
        assertEquals("7", text(row(raters, raterName), R.id.txt_rate));

        TagsListingDataActivity tags = Robolectric.buildActivity(TagsListingDataActivity.class, new Intent().putExtra("TagsName", "cricket")).setup().get();
        RecyclerView videos = tags.findViewById(R.id.recyclerView);
        Backend.await(() -> videos.getChildCount() == 1);
        assertEquals("Cricket Nets", text(videos.getChildAt(0), R.id.txt_Title));

        for (String user : new String[]{credited, asked}) {
            Backend.call("add_contributor", "video_id", "5", "video_user", "3", "user_name", user, "user_id", user, "ctype", "1", "request_by", "1");
        }
        JSONArray rows = Backend.call("list_contributor", "video_id", "5").getJSONArray("contributors");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            // Only the credited user's request is set to status "2"; the asked user's request
            // keeps the status it was created with.
            if (c.getString("user_id").equals(credited)) Backend.call("update_contributor", "contributor_id", c.getString("id"), "status", "2");
        }
        ContributorsListingForVideoActivity credits = Robolectric.buildActivity(ContributorsListingForVideoActivity.class,
                new Intent().putExtra("id", "5").putExtra("OId", "3")).setup().get();
        RecyclerView people = credits.findViewById(R.id.recyclerView);
        Backend.await(() -> people.getChildCount() > 0);
        String creditedName = Backend.call("user_details", "user_id", credited).getJSONObject("data").getString("username");
        assertEquals("Director", text(row(people, creditedName), R.id.ContributedAs));
        // No shown name may start with "asked", the prefix the pending user's name is expected to
        // carry, so only the accepted contributor is listed.
        for (int i = 0; i < people.getChildCount(); i++) {
            assertFalse(text(people.getChildAt(i), R.id.txt_Title).startsWith("asked"));
        }
    }

    /** Search's city picker: Done with nothing chosen is refused; cities found by name are returned to Search. */
    @Test
    public void citiesChosenBySearchGoBackToSearch() {
        // No user is needed here, so the backend is started directly.
        Backend.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.Location).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        SelectionCityActivity city = Robolectric.buildActivity(SelectionCityActivity.class, pick).setup().get();
        ListView list = city.findViewById(R.id.ListView);
        Backend.await(() -> list.getAdapter() != null);

        city.findViewById(R.id.ll_Done).performClick();
        assertEquals("Please select  City", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());

        SearchView searchView = city.findViewById(R.id.searchViewSearchPosts);
        for (String typed : new String[]{"Pun", "Mumb"}) {
            // The query is typed in lower case while the expected name starts with the capitalised
            // prefix, so matching must ignore case.
            searchView.setQuery(typed.toLowerCase(), false);
            Backend.await(() -> list.getAdapter().getCount() == 1 && text(list.getAdapter().getView(0, null, list), R.id.txtType).startsWith(typed));
            // getView builds a fresh, unattached row, so this click works only through a listener
            // the adapter sets on R.id.main.
            list.getAdapter().getView(0, null, list).findViewById(R.id.main).performClick();
        }
        city.findViewById(R.id.ll_Done).performClick();
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        // Names and ids come back comma-joined in the order chosen: Pune first, then Mumbai.
        assertEquals("Pune,Mumbai", result.getStringExtra("returnKey"));
        assertEquals("2,1", result.getStringExtra("id"));

        // Robolectric does not deliver the result by itself, so it is handed to Search for the
        // same Intent that started the picker.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("Pune,Mumbai", text(search.getWindow().getDecorView(), R.id.Location));
    }
}
