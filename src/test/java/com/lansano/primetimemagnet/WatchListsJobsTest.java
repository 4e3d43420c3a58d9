/*
 * Tests the actions offered on a video from the player's more menu and heart control (favourites,
 * watch later, download for offline play, report and share), along with the listing screens that
 * show their results. It reuses WatchJobsTest's static helpers to log in, open players and read
 * screens. Besides the main player, it opens UserProfileVideoPlayActivity as the video's owner and
 * AdvertisementVideoPlayActivity with the extras of the video that follows the ad, and checks that
 * downloads from both go to the folder the offline screens read. Results are checked in three
 * places: Robolectric's shadows of DownloadManager, dialogs and toasts, the screens' texts, and
 * backend queries.
 */
package com.lansano.primetimemagnet;

import static com.lansano.primetimemagnet.WatchJobsTest.awaitToast;
import static com.lansano.primetimemagnet.WatchJobsTest.click;
import static com.lansano.primetimemagnet.WatchJobsTest.details;
import static com.lansano.primetimemagnet.WatchJobsTest.logIn;
import static com.lansano.primetimemagnet.WatchJobsTest.me;
import static com.lansano.primetimemagnet.WatchJobsTest.play;
import static com.lansano.primetimemagnet.WatchJobsTest.playing;
import static com.lansano.primetimemagnet.WatchJobsTest.row;
import static com.lansano.primetimemagnet.WatchJobsTest.shown;
import static com.lansano.primetimemagnet.WatchJobsTest.started;
import static com.lansano.primetimemagnet.WatchJobsTest.startedByApp;
import static com.lansano.primetimemagnet.WatchJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.ui.AdvertisementVideoPlayActivity;
import com.lansano.primetimemagnet.ui.FavouritesActivity;
import com.lansano.primetimemagnet.ui.FileList;
import com.lansano.primetimemagnet.ui.OfflineVideoPlayActivity;
import com.lansano.primetimemagnet.ui.OfflineVideosListingActivity;
import com.lansano.primetimemagnet.ui.ReportVideoActivity;
import com.lansano.primetimemagnet.ui.UserProfileVideoPlayActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;
import com.lansano.primetimemagnet.ui.WatchLaterActivity;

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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** What is done on a video from the player's menu and heart, and the lists that keep it (jobs.md 4.3). */
@RunWith(RobolectricTestRunner.class)
public class WatchListsJobsTest {
    @After
    public void noEndLeftOver() {
        // ownVideoSharesItsLinkAndALeftOneIgnoresVideoEnds finishes with the flag still true, so
        // this reset keeps it away from the next test.
        ExoVideoView.VideoEnd = false;
    }

    /**
     * Opens the more menu, then clicks the item in the dialog it shows; the item id must belong to
     * that dialog.
     */
    private static void menu(VideoPlayActivityNewAd player, int item) {
        click(player, R.id.img_more);
        click(ShadowDialog.getLatestDialog(), item);
    }

    private static long dispatchers() {
        // Counts the live Volley NetworkDispatcher threads in the JVM; each started RequestQueue
        // runs its own dispatchers, so building a new queue per fetch would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void favouriteListAndUnfavourite() {
        logIn();
        VideoPlayActivityNewAd player = play("Ef1sVu8KxB6");
        click(player, R.id.llHeart);
        awaitToast("Added to favourites");

        // Built with no extras; the list is fetched for the session user.
        ActivityController<FavouritesActivity> screen = Robolectric.buildActivity(FavouritesActivity.class).setup();
        FavouritesActivity favourites = screen.get();
        // Office Meetings is the title of Ef1sVu8KxB6, the video favourited above.
        Backend.await(() -> shown(favourites).contains("Office Meetings"));
        long dispatchers = dispatchers(); // coming back to the list fetches it again, on the app's one queue
        // Two returns to the list, each expected to fetch it again, while the dispatcher count
        // stays the same.
        screen.pause().resume().pause().resume();
        assertEquals(dispatchers, dispatchers());
        RecyclerView list = favourites.findViewById(R.id.RecyclerView); // the row shows the comment count
        // The row's count must equal the backend's comments_count string exactly.
        assertEquals(details("Ef1sVu8KxB6").optString("comments_count"), ((TextView) row(list, 0).findViewById(R.id.txt_msg_count)).getText().toString());
        // The player is still alive, so tapping its heart again removes the favourite.
        click(player, R.id.llHeart);
        awaitToast("Removed from favourites");
        assertEquals("0", details("Ef1sVu8KxB6").optString("is_fav"));
        // With its only favourite gone, the list call answers with this message instead of rows.
        assertEquals("No favourites", Backend.call("myfavouriates", "user_id", me()).optString("message"));
        click(player, R.id.heart_button); // the heart itself, as well as the row around it
        awaitToast("Added to favourites");
        assertEquals("1", details("Ef1sVu8KxB6").optString("is_fav"));
    }

    @Test
    public void favouriteFromThePreRollAdScreen() {
        logIn();
        AdvertisementVideoPlayActivity ad = adScreen();
        // The ad screen fetches the details of the video after the ad; a title on screen means the
        // answer has arrived.
        Backend.await(() -> text(ad, R.id.detail_video_title_view).length() > 0);
        click(ad, R.id.llHeart);
        awaitToast("Added to favourites");
        assertEquals("1", details("Ab3kQx9LmZ1").optString("is_fav"));
        click(ad, R.id.heart_button);
        awaitToast("Removed from favourites");
        assertEquals("0", details("Ab3kQx9LmZ1").optString("is_fav"));
    }

    @Test
    public void watchLaterAndItsList() {
        logIn();
        VideoPlayActivityNewAd player = play("Cd7pRt2NwY4");
        menu(player, R.id.llWatchLater);
        awaitToast("Added to watch later");
        click(player, R.id.img_more); // the menu now shows it done
        // Opening the menu builds a new dialog, so getLatestDialog returns the one reflecting the
        // added entry.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.llWatchLater).isEnabled());

        WatchLaterActivity later = Robolectric.buildActivity(WatchLaterActivity.class).setup().get();
        RecyclerView list = later.findViewById(R.id.recyclerView);
        // The list is read only once its adapter has been set.
        Backend.await(() -> list.getAdapter() != null);
        assertTrue(shown(later).contains("Learn Notes in Ten Minutes"));
        assertTrue(Backend.call("get_watchlater_videos", "user_id", me()).toString().contains("Cd7pRt2NwY4"));
    }

    @Test
    public void downloadForOfflinePlayAndDelete() throws Exception {
        logIn();
        // Downloads are recorded per device as well as per user; this token is the device_id
        // queried at the end of the test.
        PrefrenceServices.getInstance().setFcmToken("watch-device");
        VideoPlayActivityNewAd player = play("Op6jKl5YzJ7");
        menu(player, R.id.llDownloadVideo);
        awaitToast("Added to downloads");

        DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first one the shadow DownloadManager recorded, and it carries the
        // video's media URL.
        assertEquals("https://videoapp.example/media/video/Op6jKl5YzJ7.mp4", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        String name = "/.PrimeTimeMagnet/PrimeTimeMagnet" + "Five-a-side Final"; // the folder and file the offline screens read
        assertTrue(lastDownload(player).endsWith(name));
        // the download ends there, in the external files folder (which the host puts elsewhere than a device does)
        File copy = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lansano.primetimemagnet/files" + name);
        // Creates the folder, then writes a small file there, so the offline list finds the
        // finished download.
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[]{0, 0, 0, 24});
        assertEquals("1", details("Op6jKl5YzJ7").optString("is_downloaded"));

        OfflineVideosListingActivity offline = Robolectric.buildActivity(OfflineVideosListingActivity.class).setup().get();
        RecyclerView list = offline.findViewById(R.id.RecyclerView);
        Backend.await(() -> shown(offline).contains("Five-a-side Final"));
        // Row 0 is the only offline video; its tap starts the offline player from the application
        // context, which is why startedByApp reads it.
        row(list, 0).findViewById(R.id.main).performClick();
        OfflineVideoPlayActivity film = Robolectric.buildActivity(OfflineVideoPlayActivity.class, startedByApp()).setup().get();
        // The offline player is handed the file path of the copy, not the media URL.
        assertEquals(copy.getPath(), playing(film));

        // The delete must remove the file and the backend record, after which the list shows its
        // empty message.
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        Backend.await(() -> shown(offline).contains("No Offline  Video in Your account"));
        assertFalse(copy.exists());
        assertEquals("No downloads", Backend.call("get_download_videos", "user_id", me(), "device_id", "watch-device").optString("message"));
    }

    @Test
    public void reportAVideo() {
        logIn();
        VideoPlayActivityNewAd player = play("Gh5wYz3MqC9");
        menu(player, R.id.llReport);
        Intent intent = started(player);
        assertEquals("4", intent.getStringExtra("VId")); // the numeric id
        ReportVideoActivity report = Robolectric.buildActivity(ReportVideoActivity.class, intent).setup().get();
        // The header is "Report Video " followed by the video's title.
        assertEquals("Report Video Airport Queues", text(report, R.id.txtHeader));

        ((EditText) report.findViewById(R.id.edt_Reason_of_reporting)).setText("Spam");
        click(report, R.id.txtSend);
        // "Spam" has 4 characters, fewer than the 10 the toast asks for.
        assertEquals(" please enter the reason for reporting in more than 10 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edt_Reason_of_reporting)).setText("Copied from another channel");
        // "Copied from another channel" has 27 characters, so this reason passes the length check.
        click(report, R.id.txtSend);
        awaitToast("Thanks: the video is reported");
        // A sent report closes the screen.
        assertTrue(report.isFinishing());
    }

    /** One's own video, opened from one's uploads grid (MagnetFragmentRecyclerAdapter) by its uploader. */
    private static UserProfileVideoPlayActivity own(String videoId, String owner, String title) {
        // Returns only the activity; use ownPlayer when the life cycle must be driven.
        return ownPlayer(videoId, owner, title).get();
    }

    /** The same, with its controller, to take it through its life cycle. */
    private static ActivityController<UserProfileVideoPlayActivity> ownPlayer(String videoId, String owner, String title) {
        // Makes sure the backend is up before the screen sends anything.
        Backend.start();
        // The owner's id becomes the session, so the screen sees its viewer as the uploader.
        PrefrenceServices.getInstance().setUserId(owner);
        String location = "https://videoapp.example/media/video/" + videoId + ".mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileVideoPlayActivity.class).putExtra("id", videoId)
                .putExtra("OId", owner).putExtra("video_location", location).putExtra("image", "").putExtra("title", title).putExtra("from", "selfProfile");
        ActivityController<UserProfileVideoPlayActivity> own = Robolectric.buildActivity(UserProfileVideoPlayActivity.class, intent).setup();
        // Checked at once, with no wait, because the URL comes straight from the intent's extras.
        assertEquals(location, playing(own.get()));
        return own;
    }

    @Test
    public void ownVideoSharesItsLinkAndALeftOneIgnoresVideoEnds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<UserProfileVideoPlayActivity> shown = ownPlayer("Ij9aBc4RtD2", "3", "Morning Brief");
        UserProfileVideoPlayActivity own = shown.get();
        click(own, R.id.ll_more);
        click(ShadowDialog.getLatestDialog(), R.id.llShear);
        click(ShadowDialog.getLatestDialog(), R.id.imgInsta); // the first share made carries the video's link
        // The share intent's text is the app link followed by this video's id.
        assertEquals(Constant.AppLink + "Ij9aBc4RtD2", started(own).getStringExtra(Intent.EXTRA_TEXT));

        shown.pause().resume().pause(); // other screens over the player: a video that ends there is not its own
        ExoVideoView.VideoEnd = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still true: the paused player did not take the end as its own, and the After method
        // resets the flag.
        assertTrue(ExoVideoView.VideoEnd);
    }

    @Test
    public void deleteACommentOnOwnVideo() throws Exception {
        // Added by user 4 on a video that owner 3 then opens, so it is someone else's comment that
        // the owner may delete.
        Backend.call("add_comment", "video_id", "Kl2dEf6UvF8", "user_id", "4", "text", "Which river is it?", "emoji", "0");
        UserProfileVideoPlayActivity own = own("Kl2dEf6UvF8", "3", "Old Town Walk");
        RecyclerView comments = own.findViewById(R.id.RecyclerCommmentList);
        Backend.await(() -> shown(own).contains("Which river is it?"));

        // Row 0 is that comment, and its delete icon is clicked.
        row(comments, 0).findViewById(R.id.delete_icon).performClick();
        awaitToast("deleted succesfully");
        Backend.await(() -> !shown(own).contains("Which river is it?"));
        // Asked without a user id, so the check covers the comment list as seen by anyone.
        JSONObject held = Backend.call("get_video_comments", "video_id", "Kl2dEf6UvF8");
        assertFalse(held.toString().contains("Which river is it?"));
    }

    @Test
    public void downloadsFromTheOtherPlayersGoWhereTheOfflineScreensLook() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileVideoPlayActivity own = own("Mn4gHi1WxH3", "4", "Cricket Nets");
        click(own, R.id.ll_more);
        click(ShadowDialog.getLatestDialog(), R.id.llDownloadVideo);
        // The path is the assertion's message, so a failure shows where the file was going to be
        // saved.
        assertTrue(lastDownload(own), lastDownload(own).endsWith("/.PrimeTimeMagnet/PrimeTimeMagnetCricket Nets"));
        // The record is made by a request, so it is awaited; the query passes an empty device_id.
        Backend.await(() -> Backend.call("get_download_videos", "user_id", "4", "device_id", "").toString().contains("Cricket Nets"));

        logIn(); // the pre-roll ad's screen offers the menu of the video that follows the ad
        AdvertisementVideoPlayActivity ad = adScreen();
        click(ad, R.id.img_more);
        click(ShadowDialog.getLatestDialog(), R.id.llDownloadVideo);
        // The file name is built from the title extra that adScreen passes, Monsoon Raga.
        assertTrue(lastDownload(ad), lastDownload(ad).endsWith("/.PrimeTimeMagnet/PrimeTimeMagnetMonsoon Raga"));
    }

    /** The pre-roll ad's screen, handed the extras of the video that follows the ad. */
    private static AdvertisementVideoPlayActivity adScreen() {
        // The title and location reach this screen only through extras; Ab3kQx9LmZ1 is also the
        // video whose favourite state favouriteFromThePreRollAdScreen checks.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), AdvertisementVideoPlayActivity.class).putExtra("id", "Ab3kQx9LmZ1")
                .putExtra("OId", "1").putExtra("image", "").putExtra("title", "Monsoon Raga").putExtra("video_location", "https://videoapp.example/media/video/Ab3kQx9LmZ1.mp4");
        return Robolectric.buildActivity(AdvertisementVideoPlayActivity.class, row).setup().get();
    }

    @Test
    public void theFileListGoesUpToTheRootAndThenCloses() {
        FileList files = Robolectric.buildActivity(FileList.class).setup().get();
        // Presses back at most 100 times and stops as soon as the screen finishes, so a list that
        // never closes fails the assert instead of looping forever.
        for (int up = 0; up < 100 && !files.isFinishing(); up++) files.onBackPressed();
        assertTrue(files.isFinishing());
    }

    /** Where the last download the app asked for is to be saved. */
    private static String lastDownload(Activity screen) {
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // Index count minus one is the most recent request in the shadow's record, and
        // getDestination gives the path where that download is to be saved.
        return shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getDestination().getPath();
    }
}
