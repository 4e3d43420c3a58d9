/*
 * Drives the video player screen, VideoPlayActivityNewAd, under Robolectric against the Backend
 * helper, and checks three things: what media the player is handed, what the screen shows, and
 * what the backend records after likes, comments, ratings, follows, shares, surprise answers,
 * contributor lists and guest taps. The static helpers open a player from an intent shaped like a
 * list row's, then wait for its details to arrive. Other helpers read texts, click views, lay out
 * list rows and query the backend, and WatchListsJobsTest imports them too. Tests that act as a
 * user first call logIn, which makes a fresh account the app's session, because backend data lasts
 * for the whole JVM. ExoVideoView.VideoEnd is a static flag that tests set to stand for a finished
 * video, so it is cleared after every test.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.ui.ContributorsListingForVideoActivity;
import com.lansano.primetimemagnet.ui.LoginActivity;
import com.lansano.primetimemagnet.ui.RatingActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The watch jobs on the player (jobs.md 4.3): what the player is handed, what the screen shows, what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {
    /**
     * Runs after every test, because a VideoEnd flag left true would be read by the next test's
     * player as its own video having ended.
     */
    @After
    public void noEndLeftOver() {
        ExoVideoView.VideoEnd = false;
    }

    /** A new account (the backend lives as long as the test JVM), set as the app's session; returns its user name. */
    static String logIn() {
        // The strings after the first one are key, value pairs, the same form Backend.call takes;
        // the returned JSON holds the account that was made.
        JSONObject user = Backend.newUser("watcher", "password", "pw1234", "confirm_password", "pw1234");
        // Makes the new account the app's session, so me() and the screens see this user from here
        // on.
        Backend.logIn(user);
        // optString gives an empty string instead of throwing if user_name is absent;
        // rateAVideoAndSeeWhoRated and seeAVideosContributors search the screens for this name.
        return user.optString("user_name");
    }

    static String me() {
        // The session's user id as the app stores it; it is empty once guestsAreSentToLogIn has
        // cleared it.
        return PrefrenceServices.getInstance().getUserId();
    }

    /** The player started as a list row starts it (TopTrendingAdapter), once its details have come. */
    static VideoPlayActivityNewAd play(String videoId) {
        // Returns only the activity; use player instead when a test must pause, resume or destroy
        // the screen.
        return player(videoId).get();
    }

    /** The same, with its controller, to take it through its life cycle. */
    static ActivityController<VideoPlayActivityNewAd> player(String videoId) {
        // Makes sure the backend is up even when this helper runs outside a surefire run that has
        // the StartBackend listener.
        Backend.start();
        Constant.VideoPlayLocationURL = ""; // no video ad first (AdsJobsTest plays the pre-roll)
        // Only id is non-empty, so the title, uploader and media location the tests check must
        // come from the player's own details request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivityNewAd.class).putExtra("id", videoId)
                .putExtra("OId", "").putExtra("image", "").putExtra("title", "").putExtra("video_location", "");
        // setup takes the activity through create, start, resume and visible, so its first
        // requests have already been made when this returns.
        ActivityController<VideoPlayActivityNewAd> player = Robolectric.buildActivity(VideoPlayActivityNewAd.class, intent).setup();
        // The uploader's name being filled in is taken as the sign that the details answer has
        // been applied; without this wait, reads of the title or the URL would race the request.
        Backend.await(() -> text(player.get(), R.id.detail_uploader_text_view).length() > 0);
        return player;
    }

    static String text(Activity screen, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the screen has no view with that id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void click(Dialog dialog, int id) {
        // For popups returned by ShadowDialog.getLatestDialog, whose views sit in the dialog's own
        // window and not in the activity's.
        dialog.findViewById(id).performClick();
    }

    /** The URL or path that the screen handed to its player view. */
    static String playing(Activity screen) {
        ExoVideoView view = screen.findViewById(R.id.videoView);
        // If no media item was set, getCurrentMediaItem returns null and this fails with a
        // NullPointerException rather than a failed assertion.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** All the texts the screen shows, once its lists are laid out. */
    static String shown(Activity screen) {
        // Runs the main-looper tasks due within 100 ms of Robolectric time, so that adapters bind
        // their rows before the texts are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The texts are joined with a bar so tests can search them with contains; StartApp.texts
        // skips views that are not shown, so hidden text never matches.
        return String.join("|", StartApp.texts(screen.getWindow().getDecorView()));
    }

    /** A row of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // The list is measured by hand at 1000 wide and at most 5000 tall, then laid out, so the
        // rows that fit in that area get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 5000);
        // findViewHolderForAdapterPosition returns null for a position that was not bound in that
        // area, and the call then throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void awaitToast(String text) {
        // Compares only against the latest toast, so if another toast replaces this one before a
        // check runs, the wait can miss it.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the requests under way come back (about a second). */
    static void settle() {
        // Uses wall-clock time; Backend.await serves only as the wait, and its condition ignores
        // the backend's state.
        long end = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    static Intent started(Activity screen) {
        // Pops from the shadow's queue of started intents, so each call returns the next one, and
        // null once the queue is empty.
        return shadowOf(screen).getNextStartedActivity();
    }

    static Intent startedByApp() {
        // Starts made from the application context are recorded on the application's shadow, not
        // on any activity's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static JSONObject details(String videoId) {
        // Asked as the session user, so per-user fields such as is_liked, is_fav and is_downloaded
        // describe this viewer; it returns null if data is absent.
        return Backend.call("get_video_details", "video_id", videoId, "user_id", me()).optJSONObject("data");
    }

    @Test
    public void playAVideoThenTheNextAndReportTheView() {
        logIn();
        // The comment is added before the player opens, so the comment list has a text to show
        // when it loads.
        Backend.call("add_comment", "video_id", "Gh5wYz3MqC9", "user_id", "1", "text", "Every single time", "emoji", "0");
        // Auto play must be on for the end of the video, later in this test, to start the first
        // suggested video.
        PrefrenceServices.getInstance().setAutoPlayStatus(true);
        VideoPlayActivityNewAd player = play("Gh5wYz3MqC9");
        RecyclerView suggested = player.findViewById(R.id.RecyclerView);
        // Waits until both the suggested list and the comment list have adapters before any row is
        // read.
        Backend.await(() -> suggested.getAdapter() != null && ((RecyclerView) player.findViewById(R.id.RecyclerCommmentList)).getAdapter() != null);
        // This is the baseline views count, read after the player has opened; the final wait
        // expects it to have grown by at least two.
        int views = details("Gh5wYz3MqC9").optInt("views");

        assertEquals("https://videoapp.example/media/video/Gh5wYz3MqC9.mp4", playing(player));
        assertEquals("Airport Queues", text(player, R.id.detail_video_title_view));
        assertEquals("ben", text(player, R.id.detail_uploader_text_view));
        String screen = shown(player);
        assertTrue(screen, screen.contains("Every single time") && screen.contains("Office Meetings"));
        row(suggested, 0).findViewById(R.id.main).performClick(); // a suggested row opens its video
        // Popping the tap's intent here leaves the queue holding only what the video end starts.
        Intent tapped = started(player);
        assertEquals(VideoPlayActivityNewAd.class.getName(), tapped.getComponent().getClassName());

        ExoVideoView.VideoEnd = true; // the end of the video starts the first suggested one
        // Gives the player two seconds of looper time to notice the flag and start the next video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = started(player);
        assertEquals(VideoPlayActivityNewAd.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("id").isEmpty());
        // The video started by the end must be the same one the tap on suggested row 0 opened.
        assertEquals(next.getStringExtra("id"), tapped.getStringExtra("id"));

        player.onBackPressed(); // leaving reports the view, with the viewer's history
        assertTrue(player.isFinishing());
        // Awaited rather than asserted, because the view report reaches the backend only after its
        // request comes back.
        Backend.await(() -> details("Gh5wYz3MqC9").optInt("views") >= views + 2);
        assertTrue(Backend.call("recently_viewed", "user_id", me()).toString().contains("Gh5wYz3MqC9"));
    }

    @Test
    public void aLeftPlayerIgnoresVideoEndsAndReportsItsViewOnce() {
        logIn();
        PrefrenceServices.getInstance().setAutoPlayStatus(true);
        ActivityController<VideoPlayActivityNewAd> shown = player("Mn4gHi1WxH3");
        VideoPlayActivityNewAd player = shown.get();
        int views = details("Mn4gHi1WxH3").optInt("views");
        // Empties the queue of intents started during setup, so the null check below sees only
        // starts caused by the video end.
        shadowOf(player).clearNextStartedActivities();

        shown.pause().resume().pause(); // other screens over the player: a video that ends there is not its own
        ExoVideoView.VideoEnd = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(started(player));
        // The paused player has left the flag as it was.
        assertTrue(ExoVideoView.VideoEnd);

        // Cleared before resuming, so the resumed player does not act on the earlier end.
        ExoVideoView.VideoEnd = false;
        shown.resume();
        player.onBackPressed(); // leaving reports the view once, its end does not report it again
        // Full teardown after back, so a report sent on pause, stop or destroy would also be
        // counted by the exact check below.
        shown.pause().stop().destroy();
        Backend.await(() -> details("Mn4gHi1WxH3").optInt("views") > views);
        // Gives any second report time to arrive before the test checks that the count rose by
        // exactly one.
        settle();
        assertEquals(views + 1, details("Mn4gHi1WxH3").optInt("views"));
    }

    @Test
    public void likeAVideo() {
        logIn();
        VideoPlayActivityNewAd player = play("Cd7pRt2NwY4");
        // Read as a plain integer, so the count must be shown with no unit or formatting.
        int likes = Integer.parseInt(text(player, R.id.LikeCount));
        play("Gh5wYz3MqC9").finish(); // a second player over the first, left again: the first acts on its own video

        click(player, R.id.Like);
        awaitToast("You liked this video");

        // The screen raises the count by one and disables the button, so the same viewer cannot
        // like the video a second time.
        assertEquals(String.valueOf(likes + 1), text(player, R.id.LikeCount));
        assertFalse(player.findViewById(R.id.Like).isEnabled());
        assertEquals("1", details("Cd7pRt2NwY4").optString("is_liked"));
        assertFalse("1".equals(details("Gh5wYz3MqC9").optString("is_liked")));
    }

    @Test
    public void commentClapAndWhistle() throws Exception {
        logIn();
        VideoPlayActivityNewAd player = play("Op6jKl5YzJ7");
        EditText box = player.findViewById(R.id.txtComment);
        RecyclerView comments = player.findViewById(R.id.RecyclerCommmentList);

        assertEquals(View.GONE, player.findViewById(R.id.imgAddCommentBtn).getVisibility()); // nothing to send while empty
        box.setText("   "); // blanks only: refused
        click(player, R.id.imgAddCommentBtn);
        awaitToast("Please write a comment");
        box.setText("Short and clear");
        click(player, R.id.imgAddCommentBtn);
        awaitToast("Comment added");
        Backend.await(() -> shown(player).contains("Short and clear"));
        // Each clap and each whistle is posted as a comment of its own, so the list goes from one
        // item to two and then to three.
        click(player, R.id.spark_clap);
        Backend.await(() -> comments.getAdapter().getItemCount() == 2);
        click(player, R.id.spark_whistle);
        Backend.await(() -> comments.getAdapter().getItemCount() == 3);

        JSONArray held = Backend.call("get_video_comments", "video_id", "Op6jKl5YzJ7", "user_id", me()).getJSONArray("data");
        StringBuilder mine = new StringBuilder();
        for (int i = 0; i < held.length(); i++) {
            // is_owner equal to 1 marks this viewer's own comments; their emoji codes are joined
            // in the backend's order.
            if (held.getJSONObject(i).getString("is_owner").equals("1")) mine.append(held.getJSONObject(i).getString("emoji"));
        }
        assertEquals("210", mine.toString()); // newest first: whistle, clap, text
        // Row 0 holds the newest comment, an emoji one, and its imgClap view is visible.
        assertEquals(View.VISIBLE, row(comments, 0).findViewById(R.id.imgClap).getVisibility());
    }

    @Test
    public void likeAComment() throws Exception {
        // Newest comments come first, so this comment is expected at row 0 on the player.
        Backend.call("add_comment", "video_id", "Mn4gHi1WxH3", "user_id", "2", "text", "Nice cover drive", "emoji", "0");
        logIn();
        VideoPlayActivityNewAd player = play("Mn4gHi1WxH3");
        RecyclerView comments = player.findViewById(R.id.RecyclerCommmentList);
        Backend.await(() -> comments.getAdapter() != null);

        row(comments, 0).findViewById(R.id.ImgLike).performClick();
        awaitToast("You liked this comment");

        // The row's text starts with the count and then a space, so a single like reads as "1 "
        // followed by a word.
        assertTrue(((TextView) row(comments, 0).findViewById(R.id.LikeCount)).getText().toString().startsWith("1 "));
        // getJSONObject(0) relies on the backend listing the comments in the same newest-first
        // order.
        assertEquals("1", Backend.call("get_video_comments", "video_id", "Mn4gHi1WxH3", "user_id", me())
                .getJSONArray("data").getJSONObject(0).getString("is_liked"));
    }

    @Test
    public void rateAVideoAndSeeWhoRated() {
        String name = logIn();
        VideoPlayActivityNewAd player = play("Op6jKl5YzJ7");

        click(player, R.id.ll_Star);
        click(ShadowDialog.getLatestDialog(), R.id.submitRating); // no mark chosen: refused
        awaitToast("Rate from 1 to 10");
        click(player, R.id.ll_Star);
        // Fetched again because each tap on ll_Star opens a new dialog, which getLatestDialog then
        // returns.
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup, R.id.Rate7);
        click(popup, R.id.submitRating);
        awaitToast("Thanks for rating");

        // Once the viewer has rated, the star control is disabled.
        assertFalse(player.findViewById(R.id.ll_Star).isEnabled());
        // The shown rating must equal the backend's rate field, whatever average that field holds.
        assertEquals(details("Op6jKl5YzJ7").optString("rate"), text(player, R.id.txt_rating));
        click(player, R.id.txt_rating);
        Intent who = started(player);
        assertEquals(RatingActivity.class.getName(), who.getComponent().getClassName());
        // Robolectric records a start without running it, so the screen is built here from the
        // recorded intent.
        RatingActivity ratings = Robolectric.buildActivity(RatingActivity.class, who).setup().get();
        Backend.await(() -> shown(ratings).contains(name));
        assertTrue(shown(ratings).contains("7"));
    }

    @Test
    public void followTheUploaderFromThePlayer() {
        logIn();
        VideoPlayActivityNewAd player = play("Gh5wYz3MqC9");
        assertEquals("Follow", text(player, R.id.detail_uploader_subscribe));

        click(player, R.id.detail_uploader_subscribe);
        Backend.await(() -> text(player, R.id.detail_uploader_subscribe).equals("Unfollow"));
        // The check uses follow_id 2 as the uploader's id; follow_status 1 means this viewer now
        // follows that user.
        assertEquals("1", Backend.call("check_follow", "user_id", me(), "follow_id", "2").optString("follow_status"));
        click(player, R.id.detail_uploader_subscribe);
        Backend.await(() -> text(player, R.id.detail_uploader_subscribe).equals("Follow"));
        assertEquals("0", Backend.call("check_follow", "user_id", me(), "follow_id", "2").optString("follow_status"));
    }

    @Test
    public void shareAVideo() {
        VideoPlayActivityNewAd player = play("Ef1sVu8KxB6");
        click(player, R.id.img_more);
        // The share item opens a second dialog, which getLatestDialog returns next.
        click(ShadowDialog.getLatestDialog(), R.id.llShear);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        click(sheet, R.id.imgInsta);
        Intent insta = started(player);
        assertEquals(Intent.ACTION_SEND, insta.getAction());
        assertEquals("com.instagram.android", insta.getPackage());
        // The shared text is Constant.AppLink with the video id appended.
        assertEquals(Constant.AppLink + "Ef1sVu8KxB6", insta.getStringExtra(Intent.EXTRA_TEXT));
        click(sheet, R.id.imgFacebook); // no Facebook app: its web share page
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + Constant.AppLink + "Ef1sVu8KxB6", started(player).getDataString());
        click(sheet, R.id.imgLinkedin);
        // The host has no LinkedIn app installed, so the screen shows this toast and starts
        // nothing.
        assertEquals("LinkedIn app not Insatlled in your mobile", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surpriseQuestionRightAndWrongAnswers() {
        logIn();
        // The viewer's city is set before the player opens; the test expects the surprise control
        // to be shown afterwards.
        PrefrenceServices.getInstance().setCITY("Pune");
        VideoPlayActivityNewAd player = play("Ab3kQx9LmZ1");
        assertTrue(player.findViewById(R.id.txtSurprise).isShown());
        Dialog popup = surprise();

        assertEquals("Which raga is sung in this video?", ((TextView) popup.findViewById(R.id.input_Question)).getText().toString());
        click(popup, R.id.txt_ok);
        assertEquals("Enter the Answer ", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.inputAnswer)).setText("Yaman");
        click(popup, R.id.txt_ok);
        awaitToast("Right answer: you are in the prize draw"); // the popup closes
        assertFalse(popup.isShowing());

        logIn(); // another viewer answers wrongly, then may not try again
        play("Ab3kQx9LmZ1");
        // surprise waits a second before ending the video, so this new player's details have time
        // to load.
        Dialog wrong = surprise();
        ((EditText) wrong.findViewById(R.id.inputAnswer)).setText("Bhairavi");
        click(wrong, R.id.txt_ok);
        awaitToast("Sorry, that is not the right answer"); // the popup stays
        assertTrue(wrong.isShowing());
        ((EditText) wrong.findViewById(R.id.inputAnswer)).setText("Yaman");
        click(wrong, R.id.txt_ok);
        // A correct answer is refused on the second try, because this viewer has already answered
        // once.
        awaitToast("You have already answered");
    }

    /** The video ends: the player shows its surprise question. */
    private static Dialog surprise() {
        // Lets the requests under way come back first, so the end reaches a player that has fully
        // loaded.
        settle();
        ExoVideoView.VideoEnd = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The latest dialog is taken to be the question popup; the assert checks that it has the
        // answer box and is not an earlier dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.inputAnswer));
        return popup;
    }

    @Test
    public void seeAVideosContributors() throws Exception {
        String name = logIn();
        // The contributor is added with ctype 3, which the listing below is expected to show as
        // Editor.
        Backend.call("add_contributor", "video_id", "Cd7pRt2NwY4", "ctype", "3", "user_id", me());
        // The account is new, so the first contributor request in its list is the one just added.
        JSONArray asked = Backend.call("mycontributors", "user_id", me()).getJSONArray("contributors");
        // Status 2 is set on that request before the player opens; it is the state in which the
        // listing is expected to show the viewer.
        Backend.call("update_contributor", "contributor_id", asked.getJSONObject(0).getString("id"), "status", "2");
        VideoPlayActivityNewAd player = play("Cd7pRt2NwY4");

        click(player, R.id.ll_contribute);
        Intent list = started(player);
        assertEquals(ContributorsListingForVideoActivity.class.getName(), list.getComponent().getClassName());
        ContributorsListingForVideoActivity contributors = Robolectric.buildActivity(ContributorsListingForVideoActivity.class, list).setup().get();
        Backend.await(() -> shown(contributors).contains(name));
        assertTrue(shown(contributors).contains("Editor"));
    }

    @Test
    public void guestsAreSentToLogIn() {
        // An empty user id is the guest state that every tap below is checked against.
        PrefrenceServices.getInstance().setUserId("");
        VideoPlayActivityNewAd player = play("Ef1sVu8KxB6");
        ((EditText) player.findViewById(R.id.txtComment)).setText("Hello");
        // Each tap must start the login screen, and started pops that intent, so each check sees
        // only its own start.
        for (int id : new int[]{R.id.Like, R.id.imgAddCommentBtn, R.id.spark_clap, R.id.llHeart, R.id.ll_Star, R.id.detail_uploader_subscribe, R.id.ll_contribute}) {
            click(player, id);
            assertEquals(LoginActivity.class.getName(), started(player).getComponent().getClassName());
        }
        // These two items live in the more menu, so the menu is opened again for each of them.
        for (int id : new int[]{R.id.llWatchLater, R.id.llDownloadVideo}) {
            click(player, R.id.img_more);
            click(ShadowDialog.getLatestDialog(), id);
            assertEquals(LoginActivity.class.getName(), started(player).getComponent().getClassName());
        }
        // The comment typed as a guest must not have been posted.
        assertFalse(Backend.call("get_video_comments", "video_id", "Ef1sVu8KxB6").toString().contains("Hello"));
    }
}
