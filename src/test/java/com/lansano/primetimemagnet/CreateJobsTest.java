/*
 * Robolectric tests that drive the upload, contributor-credit, edit/delete, my-uploads and
 * promotion screens against the Backend test helper. Each test registers a fresh user through
 * login and drives a screen by clicking its views. When one screen starts another, the test reads
 * the started intent with next, builds that activity from it, and hands its result back with
 * receiveResult, as the pick, crop and chooseVideo helpers do. Backend.await is used wherever a
 * screen waits on a network answer. Results are checked both on screen and by querying the backend
 * with Backend.call. The static picked-video path and the credit screen's static name and ID lists
 * outlive single activities, so freshStart and individual tests reset them.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.primetimemagnet.ui.ContentUploadActivity;
import com.lansano.primetimemagnet.fragment.MyUploadVideosFragment;
import com.lansano.primetimemagnet.ui.ContributeOnUploadedByUserVideoActivity;
import com.lansano.primetimemagnet.ui.ContributorSearchNameListActivity;
import com.lansano.primetimemagnet.ui.ContributorsAcceptActivity;
import com.lansano.primetimemagnet.ui.EditVideoDetailsActivity;
import com.lansano.primetimemagnet.ui.MainActivity;
import com.lansano.primetimemagnet.ui.MyUploadListingActivity;
import com.lansano.primetimemagnet.ui.UserProfileVideoPlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** Issue #11: upload, contributors, edit and delete, my uploads, promotion (jobs.md 4.4). */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {
    /**
     * Robolectric's application, used as the Context for intents, cache files and permission
     * grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: starts the backend helper, clears the static picked-video path and
     * grants the permissions the main and upload screens check.
     */
    @Before
    public void freshStart() throws Exception {
        Backend.start();
        Field picked = ContentUploadActivity.class.getDeclaredField("filePath");   // a new app process has picked no video
        picked.setAccessible(true);
        // The field is static, so without this reset a path left by an earlier test would carry
        // into the next form.
        picked.set(null, "");
        // Granted up front so the screens find location, camera and storage access already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void uploadAVideoFromTheMainScreen() throws Exception {
        String me = login("up");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_FooterMe).performClick();   // logged in, location permission granted
        // The footer tap starts the upload screen; it is built from the intent MainActivity
        // started so it gets the same extras.
        ContentUploadActivity upload = Robolectric.buildActivity(ContentUploadActivity.class, next(main)).setup().get();
        CheckBox promote = upload.findViewById(R.id.checkPromoteVideo);
        Backend.await(() -> promote.getVisibility() == View.VISIBLE);   // no promoted video yet

        // Sending the empty form first shows that the title is the first thing validated.
        upload.findViewById(R.id.txtSend).performClick();
        assertEquals("Enter the Video title", ShadowToast.getTextOfLatestToast());

        File video = file("clip.mp4", 4096);
        chooseVideo(upload, video);
        // Picking a thumbnail starts a crop screen, which crop() drives and answers.
        upload.findViewById(R.id.addVideoThumbnail).performClick();
        crop(upload);
        ((TextView) upload.findViewById(R.id.input_TITLE)).setText("Harbour at dusk");
        ((TextView) upload.findViewById(R.id.input_Description)).setText("Boats coming home.");
        upload.findViewById(R.id.ll_Category).performClick();
        pick(upload, "Travel");
        upload.findViewById(R.id.ll_LanguageKnow).performClick();
        pick(upload, "Spanish");
        ((TextView) upload.findViewById(R.id.input_Tags)).setText("boats sea ");
        ((Switch) upload.findViewById(R.id.SwitchAge)).setChecked(true);
        promote.setChecked(true);
        upload.findViewById(R.id.txtSend).performClick();
        // Finishing marks a successful upload; the credit screen it starts next is checked below.
        Backend.await(upload::isFinishing);

        assertEquals("Video uploaded", ShadowToast.getTextOfLatestToast());
        Intent credit = next(upload);
        assertEquals(ContributeOnUploadedByUserVideoActivity.class.getName(), credit.getComponent().getClassName());
        assertEquals(me, credit.getStringExtra("owner_id"));
        JSONObject held = Backend.call("get_video_details", "video_id", credit.getStringExtra("video_id"), "user_id", me).getJSONObject("data");
        assertEquals("Harbour at dusk", held.getString("title"));
        assertEquals("Travel", held.getString("category_name"));
        assertEquals("Spanish", held.getString("lang"));
        // Tags typed as "boats sea " come back comma-joined, with the trailing space dropped.
        assertEquals("boats,sea", held.getString("tags"));
        // The age switch and the promote box are both stored as the string "1".
        assertEquals("1", held.getString("age_restriction"));
        assertEquals("1", held.getString("promote_request"));
        assertTrue(held.getString("thumbnail").endsWith(".jpg"));
        // it shows in the feeds and plays from the URL the backend serves
        assertTrue(Backend.call("get_videos").getJSONObject("data").getJSONArray("latest").toString().contains("Harbour at dusk"));
        // Reads the stored video back from the location the backend serves and compares it byte
        // for byte with the picked file.
        try (InputStream in = new URL(held.getString("video_location")).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(video.toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void uploadFormAsksForCategoryLanguageAndVideoInTurn() throws Exception {
        login("req");
        // Built directly, not from the main screen; login has already set the session the form
        // reads.
        ContentUploadActivity upload = Robolectric.buildActivity(ContentUploadActivity.class, new Intent(app, ContentUploadActivity.class)).setup().get();
        ((TextView) upload.findViewById(R.id.input_TITLE)).setText("No category yet");
        // Each send reports the next missing field in turn: category, then language, then video.
        upload.findViewById(R.id.txtSend).performClick();
        assertEquals("Enter the Video Category", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.ll_Category).performClick();
        pick(upload, "Music");
        upload.findViewById(R.id.txtSend).performClick();
        assertEquals("Select The Language", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.ll_LanguageKnow).performClick();
        pick(upload, "Hindi");
        upload.findViewById(R.id.txtSend).performClick();
        assertEquals("Select Video", ShadowToast.getTextOfLatestToast());
        // Failed validation leaves the form open.
        assertFalse(upload.isFinishing());

        // no thumbnail picked, and none can be made from this file; a blank title passes here but not at the server
        chooseVideo(upload, file("plain.mp4", 2048));
        ((TextView) upload.findViewById(R.id.input_TITLE)).setText(" ");
        upload.findViewById(R.id.txtSend).performClick();
        View add = upload.findViewById(R.id.AddBtn), percent = upload.findViewById(R.id.txtPercentage);
        Backend.await(() -> add.getVisibility() == View.GONE && percent.getVisibility() == View.GONE);   // sent and answered
        // A cleared FLAG_NOT_TOUCHABLE bit means the window accepts touches again after the
        // refused send.
        assertEquals(0, upload.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);   // it can be corrected
        ((TextView) upload.findViewById(R.id.input_TITLE)).setText("Plain");
        upload.findViewById(R.id.txtSend).performClick();
        Backend.await(upload::isFinishing);
        assertEquals("Video uploaded", ShadowToast.getTextOfLatestToast());

        // the next form has no video until one is picked: the last one is not sent again
        ContentUploadActivity again = Robolectric.buildActivity(ContentUploadActivity.class, new Intent(app, ContentUploadActivity.class)).setup().get();
        ((TextView) again.findViewById(R.id.input_TITLE)).setText("Plain again");
        ((TextView) again.findViewById(R.id.input_Category)).setText("Music");
        ((TextView) again.findViewById(R.id.input_LanguageKnow)).setText("Hindi");
        // Category and language are set as text, not through the pickers, so only the video can be
        // missing; the toast shows that the previous upload's path is not reused.
        again.findViewById(R.id.txtSend).performClick();
        assertEquals("Select Video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLargeVideoGoesThroughVideoCompressBeforeItIsSent() throws Exception {
        String me = login("big");
        ContentUploadActivity upload = Robolectric.buildActivity(ContentUploadActivity.class, new Intent(app, ContentUploadActivity.class)).setup().get();
        File big = new File(app.getCacheDir(), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 80L << 20 is 80 × 1,048,576 = 83,886,080 bytes; setLength gives the file that length
            // without the test writing its bytes.
            f.setLength(80L << 20);
        }
        // The compressed copy is looked for in the public Downloads folder.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        chooseVideo(upload, big);
        // Choosing the large file should bring up a progress dialog while the copy is made; the
        // test waits for it to appear, then to close.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress.isShowing());
        // Matches files named VID_*.mp4, and exactly one is expected.
        File[] copies = downloads.listFiles((dir, name) -> name.startsWith("VID_") && name.endsWith(".mp4"));
        assertEquals(1, copies.length);
        // Here the copy has the same length as the source.
        assertEquals(big.length(), copies[0].length());
        big.delete();   // what is sent now is the compressed copy
        ((TextView) upload.findViewById(R.id.input_TITLE)).setText("Long take");
        ((TextView) upload.findViewById(R.id.input_Category)).setText("Music");
        ((TextView) upload.findViewById(R.id.input_LanguageKnow)).setText("English");
        upload.findViewById(R.id.addVideoThumbnail).performClick();
        crop(upload);
        upload.findViewById(R.id.txtSend).performClick();
        Backend.await(upload::isFinishing);
        String vid = next(upload).getStringExtra("video_id");
        URLConnection held = new URL(Backend.call("get_video_details", "video_id", vid, "user_id", me).getJSONObject("data").getString("video_location")).openConnection();
        // The served file is 83,886,080 bytes although the original was deleted, so the copy is
        // what reached the server.
        assertEquals(80L << 20, held.getContentLengthLong());
        // Removes the copy so that a later run again finds exactly one match.
        copies[0].delete();
    }

    @Test
    public void creditAContributorOnMyVideo() throws Exception {
        // Two other users are registered first; their id and name are read from the session each
        // login leaves behind.
        login("friend");
        String friend = PrefrenceServices.getInstance().getUserId(), friendName = PrefrenceServices.getInstance().getUserName();
        login("passer");
        String passerName = PrefrenceServices.getInstance().getUserName();
        String me = login("owner");
        // Uploaded straight to the backend with promote_request "0"; only the video_id is needed
        // here.
        String vid = upload(me, "Street band", "0").getString("video_id");
        // as the upload screen starts it after a successful upload
        Activity credit = Robolectric.buildActivity(ContributeOnUploadedByUserVideoActivity.class, new Intent(app, ContributeOnUploadedByUserVideoActivity.class)
                .putExtra("video_id", vid).putExtra("owner_id", me)).setup().get();
        // An empty contributor list shows this error text, so waiting for it confirms the list
        // request was answered.
        Backend.await(() -> text(credit.getWindow().getDecorView(), R.id.txtError).equals("No record found"));
        credit.findViewById(R.id.fab).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Pressing OK before a contributor type is chosen is refused.
        popup.findViewById(R.id.txt_ok).performClick();
        assertEquals("Select the Contributor Type", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.ll_ContributeAs).performClick();
        // The contribute-as field opens a list screen, and pick answers it with Director.
        pick(credit, "Director");
        popup.findViewById(R.id.input_NameSearch).performClick();
        // The name field starts the name search screen, which is built here from the intent it
        // started.
        Intent started = next(credit);
        Activity names = Robolectric.buildActivity(ContributorSearchNameListActivity.class, started).setup().get();
        ListView rows = names.findViewById(R.id.ListView);
        ((SearchView) names.findViewById(R.id.searchViewSearchPosts)).setQuery(passerName, false);
        Backend.await(() -> rows.getAdapter() != null);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick(); // ticked, then unticked: not credited
        ((SearchView) names.findViewById(R.id.searchViewSearchPosts)).setQuery(friendName, false);
        // Waits for the second query's answer, because the adapter is already set from the first
        // one.
        Backend.await(() -> friendName.equals(((HashMap<?, ?>) rows.getAdapter().getItem(0)).get("name")));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick();
        // Selected names are shown with a trailing comma.
        assertEquals(friendName + ",", ((TextView) names.findViewById(R.id.txt_userName)).getText().toString());
        names.findViewById(R.id.ll_Done).performClick();
        // Done sets the search screen's result, and the test delivers it to the credit screen.
        shadowOf(credit).receiveResult(started, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        // inputName holds the chosen contributor type, not a person's name.
        assertEquals("Director", ((TextView) popup.findViewById(R.id.inputName)).getText().toString());
        popup.findViewById(R.id.txt_ok).performClick();
        Backend.await(() -> "Contributor request sent".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray contributors = Backend.call("list_contributor", "video_id", vid).getJSONArray("contributors");
        assertEquals(1, contributors.length());
        JSONObject asked = contributors.getJSONObject(0);
        assertEquals(friend, asked.getString("user_id"));
        assertEquals("Director", asked.getString("name"));
        // "1" is the status of a sent, unanswered request; it becomes "2" once accepted and "3"
        // once rejected, as the later tests check.
        assertEquals("1", asked.getString("status"));
    }

    @Test
    public void contributorsComeBackInTheOrderTapped() throws Exception {
        // Four users, each stored as {id, name}.
        String[][] users = new String[4][];
        for (int i = 0; i < users.length; i++) {
            login("tap");
            users[i] = new String[]{PrefrenceServices.getInstance().getUserId(), PrefrenceServices.getInstance().getUserName()};
        }
        ContributeOnUploadedByUserVideoActivity.myUserName.clear();   // as an earlier credit screen leaves them when it closes
        ContributeOnUploadedByUserVideoActivity.myUserID.clear();
        // as the credit screen's name field starts it
        Activity names = Robolectric.buildActivity(ContributorSearchNameListActivity.class, new Intent(app, ContributorSearchNameListActivity.class)
                .putExtra("Header", "Select Name")).setup().get();
        ListView rows = names.findViewById(R.id.ListView);
        // Expected comma-terminated name and id strings, built in tap order.
        String tapped = "", ids = "";
        for (int i = users.length - 1; i >= 0; i--) {   // the newest first
            String name = users[i][1];
            ((SearchView) names.findViewById(R.id.searchViewSearchPosts)).setQuery(name, false);
            // Waits until the first row is this user, since the adapter from the previous query is
            // already non-null.
            Backend.await(() -> rows.getAdapter() != null && name.equals(((HashMap<?, ?>) rows.getAdapter().getItem(0)).get("name")));
            if (i == 1) {   // a server may answer two users of the same name; picked and then unpicked
                ((HashMap<String, String>) rows.getAdapter().getItem(0)).put("name", users[3][1]);
                // The row is renamed to users[3]'s name, giving a same-name row with users[1]'s
                // id; ticking it appends that name and id.
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick();
                // At this point users 3 and 2 are ticked, so the expected string is
                // name3,name2,name3, id3,id2,id1, with both static lists joined.
                assertEquals(tapped + users[3][1] + ", " + ids + users[1][0] + ",", String.join(",", ContributeOnUploadedByUserVideoActivity.myUserName)
                        + ", " + String.join(",", ContributeOnUploadedByUserVideoActivity.myUserID) + ",");
                // The second tap unticks it, so users[1] is left out of the result.
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick();
                continue;
            }
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick();
            tapped += name + ",";
            ids += users[i][0] + ",";
        }
        names.findViewById(R.id.ll_Done).performClick();
        Intent picked = shadowOf(names).getResultIntent();
        // returnKey carries the names and id the ids, each in tap order; here that is users 3, 2
        // and 0.
        assertEquals(tapped + " " + ids, picked.getStringExtra("returnKey") + " " + picked.getStringExtra("id"));
    }

    @Test
    public void acceptAContributionRequest() throws Exception {
        String owner = login("maker"), ownerName = PrefrenceServices.getInstance().getUserName();
        String vid = upload(owner, "Night market", "0").getString("video_id");
        String me = login("actor");
        // The owner's request is added through the API; ctype "4" is shown as Actor on the row.
        Backend.call("add_contributor", "video_id", vid, "user_id", me, "ctype", "4", "request_by", "1");
        // as a "Contributor" notification opens it
        Activity screen = Robolectric.buildActivity(ContributorsAcceptActivity.class, new Intent(app, ContributorsAcceptActivity.class)).setup().get();
        // txtRequest2 switches to the list of received requests.
        screen.findViewById(R.id.txtRequest2).performClick();
        RecyclerView received = screen.findViewById(R.id.MyRecyclerView);
        Backend.await(() -> received.getAdapter() != null);
        View request = row(received, 0);
        // The expected title has two spaces before "as".
        assertEquals(ownerName + " has sent you a contribution request  as Actor", text(request, R.id.txt_Title));
        assertEquals("Night market", text(request, R.id.txtVideoTitle));
        // Accepting reloads the list with a new adapter, so comparing adapter identity shows when
        // the reload is done.
        RecyclerView.Adapter<?> before = received.getAdapter();
        request.findViewById(R.id.imgSign).performClick();
        Backend.await(() -> received.getAdapter() != before);

        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // On the reloaded row the sign button is hidden once the request is accepted.
        assertEquals(View.GONE, row(received, 0).findViewById(R.id.imgSign).getVisibility());
        assertEquals("2", Backend.call("list_contributor", "video_id", vid).getJSONArray("contributors").getJSONObject(0).getString("status"));
        // The accepted role now appears in the contributor's own contributed-video list.
        assertEquals("Actor", Backend.call("contributedvideo", "user_id", me).getJSONArray("video").getJSONObject(0).getString("role"));
    }

    @Test
    public void aRejectedRequestIsNotCreditedWhereAnAcceptedOneIs() throws Exception {
        String owner = login("crew");
        String vid = upload(owner, "Two takes", "0").getString("video_id");
        String yes = login("yes"), no = login("no");
        // One request covers both users, with their ids comma-joined; ctype "3" later shows as
        // Editor.
        Backend.call("add_contributor", "video_id", vid, "user_id", yes + "," + no, "ctype", "3", "request_by", "1");
        for (String[] answer : new String[][]{{yes, "imgSign"}, {no, "imgCross"}}) {
            // Switching the session user lets each pass through the loop answer as a different
            // invitee.
            PrefrenceServices.getInstance().setUserId(answer[0]);
            Activity screen = Robolectric.buildActivity(ContributorsAcceptActivity.class, new Intent(app, ContributorsAcceptActivity.class)).setup().get();
            screen.findViewById(R.id.txtRequest2).performClick();
            RecyclerView received = screen.findViewById(R.id.MyRecyclerView);
            Backend.await(() -> received.getAdapter() != null);
            RecyclerView.Adapter<?> before = received.getAdapter();
            // The button id is looked up by name: imgSign accepts and imgCross rejects.
            row(received, 0).findViewById(app.getResources().getIdentifier(answer[1], "id", app.getPackageName())).performClick();
            Backend.await(() -> received.getAdapter() != before);
        }
        JSONArray held = Backend.call("list_contributor", "video_id", vid).getJSONArray("contributors");
        // Accepted is stored as status 2 and rejected as 3, in the order of the joined ids.
        assertEquals(yes + "=2 " + no + "=3", held.getJSONObject(0).getString("user_id") + "=" + held.getJSONObject(0).getString("status")
                + " " + held.getJSONObject(1).getString("user_id") + "=" + held.getJSONObject(1).getString("status"));
        // A rejected request gives the user no contributed video.
        assertEquals("No contributed videos", Backend.call("contributedvideo", "user_id", no).optString("message"));
        // the owner's credits list shows the accepted contributor only
        PrefrenceServices.getInstance().setUserId(owner);
        Activity credit = Robolectric.buildActivity(ContributeOnUploadedByUserVideoActivity.class, new Intent(app, ContributeOnUploadedByUserVideoActivity.class)
                .putExtra("video_id", vid).putExtra("owner_id", owner)).setup().get();
        RecyclerView credits = credit.findViewById(R.id.recyclerView);
        Backend.await(() -> credits.getAdapter() != null);
        // Only the accepted contributor is listed.
        assertEquals(1, credits.getAdapter().getItemCount());
        assertEquals("Editor", text(row(credits, 0), R.id.ContributedAs));
    }

    @Test
    public void editThenDeleteMyVideo() throws Exception {
        String me = login("editor");
        // The details' id field, passed as both video_id and VId, as the player's edit button
        // passes it.
        String id = upload(me, "Rough cut", "0").getString("id");
        // as the player's edit button starts it
        Intent intent = new Intent(app, EditVideoDetailsActivity.class).putExtra("video_id", id).putExtra("VId", id);
        Activity edit = Robolectric.buildActivity(EditVideoDetailsActivity.class, intent).setup().get();
        TextView title = edit.findViewById(R.id.input_TITLE);
        // Waits for the form to load the stored title.
        Backend.await(() -> title.getText().toString().equals("Rough cut"));
        title.setText("");
        edit.findViewById(R.id.txtSend).performClick();
        assertEquals("Enter the Video title", ShadowToast.getTextOfLatestToast());
        title.setText(" ");   // passes here, not at the server
        edit.findViewById(R.id.txtSend).performClick();
        View add = edit.findViewById(R.id.AddBtn), percent = edit.findViewById(R.id.txtPercentage);
        Backend.await(() -> add.getVisibility() == View.GONE && percent.getVisibility() == View.GONE);   // sent and answered
        assertEquals(0, edit.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);   // it can be corrected
        title.setText("Final cut");
        ((Switch) edit.findViewById(R.id.SwitchPrivacy)).setChecked(true);
        edit.findViewById(R.id.txtSend).performClick();
        Backend.await(edit::isFinishing);
        assertEquals("Video updated", ShadowToast.getTextOfLatestToast());
        JSONObject held = Backend.call("get_video_details", "video_id", id, "user_id", me).getJSONObject("data");
        // The privacy switch is stored as "1", and the category stays Music, which the direct
        // upload set with category "1".
        assertEquals("Final cut 1 Music", held.getString("title") + " " + held.getString("privacy") + " " + held.getString("category_name"));

        // A fresh edit screen from the same intent shows that the saved title loads back.
        Activity again = Robolectric.buildActivity(EditVideoDetailsActivity.class, intent).setup().get();
        Backend.await(() -> ((TextView) again.findViewById(R.id.input_TITLE)).getText().toString().equals("Final cut"));
        again.findViewById(R.id.imgDelete).performClick();
        // Confirms the deletion dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(again::isFinishing);
        assertEquals("Video removed", ShadowToast.getTextOfLatestToast());
        // Once the video is deleted, its details request answers with api_status "400".
        assertEquals("400", Backend.call("get_video_details", "video_id", id, "user_id", me).getString("api_status"));
    }

    @Test
    public void myUploadsListTheFirstPromotedVideoAndAllUploads() throws Exception {
        String me = login("mine");
        upload(me, "First", "0");
        // Only the second upload asks for promotion.
        String promoted = upload(me, "Second", "1").getString("video_id");
        // the "My Uploads" tab of the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = null;
        // Finds the tab's view among the fragments MainActivity added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyUploadVideosFragment) tab = f.getView();
        RecyclerView top = tab.findViewById(R.id.PromotedRecyclerView), all = tab.findViewById(R.id.RecyclerView);
        Backend.await(() -> top.getAdapter() != null && all.getAdapter() != null);
        View first = row(top, 0);
        // The promoted list's first row is the promoted video, with its Promoted label.
        assertEquals("Second Promoted", text(first, R.id.txt_Title) + " " + text(first, R.id.txt_promote_request));
        assertEquals(2, all.getAdapter().getItemCount());
        // All uploads are listed with the newest first.
        assertEquals("Second First", text(row(all, 0), R.id.txt_Title) + " " + text(row(all, 1), R.id.txt_Title));
        // Rows that are not promoted show an empty label.
        assertEquals("", text(row(all, 0), R.id.txt_promote_request));
        first.findViewById(R.id.main).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        // Tapping the promoted row opens the player with that video's id.
        assertEquals(UserProfileVideoPlayActivity.class.getName() + " " + promoted, play.getComponent().getClassName() + " " + play.getStringExtra("id"));

        // The standalone listing screen is expected to show the same two lists.
        Activity listing = Robolectric.buildActivity(MyUploadListingActivity.class, new Intent(app, MyUploadListingActivity.class)).setup().get();
        RecyclerView listedTop = listing.findViewById(R.id.PromotedRecyclerView), listed = listing.findViewById(R.id.RecyclerView);
        Backend.await(() -> listedTop.getAdapter() != null && listed.getAdapter() != null);
        assertEquals("Second", text(row(listedTop, 0), R.id.txt_Title));
        assertEquals(2, listed.getAdapter().getItemCount());
    }

    @Test
    public void requestPromotionOfMyVideoThenTheOfferIsHidden() throws Exception {
        String me = login("promo");
        String id = upload(me, "Sunrise", "0").getString("id");
        Intent intent = new Intent(app, EditVideoDetailsActivity.class).putExtra("video_id", id).putExtra("VId", id);
        Activity edit = Robolectric.buildActivity(EditVideoDetailsActivity.class, intent).setup().get();
        CheckBox promote = edit.findViewById(R.id.checkPromoteVideo);
        Backend.await(() -> promote.getVisibility() == View.VISIBLE);   // getpromotionstatus: nothing promoted yet
        promote.setChecked(true);
        edit.findViewById(R.id.txtSend).performClick();
        Backend.await(edit::isFinishing);
        // The backend now lists this video as the user's promotion request.
        assertEquals(id, Backend.call("get_promote_request_videos", "user_id", me).getJSONArray("data").getJSONObject(0).getString("id"));

        // the promoted video shows its request ticked; other forms no longer offer one
        Activity promotedEdit = Robolectric.buildActivity(EditVideoDetailsActivity.class, intent).setup().get();
        CheckBox ticked = promotedEdit.findViewById(R.id.checkPromoteVideo);
        // Waits until the form ticks the box for the promoted video.
        Backend.await(ticked::isChecked);
        assertEquals(View.VISIBLE, ticked.getVisibility());
        // The screen is only created, not set up, so the test can force the box visible before the
        // promotion-status answer hides it.
        ContentUploadActivity upload = Robolectric.buildActivity(ContentUploadActivity.class, new Intent(app, ContentUploadActivity.class)).create().get();
        CheckBox offer = upload.findViewById(R.id.checkPromoteVideo);
        offer.setVisibility(View.VISIBLE);   // until getpromotionstatus answers (the main looper holds its answer till the await)
        Backend.await(() -> offer.getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- helpers

    /** Uploads a video straight to the backend (multipart, as the upload screen sends it); returns the video's details. */
    private static JSONObject upload(String owner, String title, String promote) throws Exception {
        // Builds the multipart body by hand with the boundary "xYz": four text fields, then a file
        // part whose content is the three bytes "mp4".
        String b = "xYz", body = "";
        for (String[] f : new String[][]{{"user_id", owner}, {"title", title}, {"category", "1"}, {"promote_request", promote}}) {
            body += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n";
        }
        // The last boundary ends with two extra dashes to close the body.
        body += "--" + b + "\r\nContent-Disposition: form-data; name=\"video\"; filename=\"v.mp4\"\r\n\r\nmp4\r\n--" + b + "--\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("https://videoapp.example/api/v1.0/?type=video_upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reads video_id from the response, then fetches the full details, which carry the id and
        // video_id fields the tests use.
        String vid = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("video_id");
        return Backend.call("get_video_details", "video_id", vid, "user_id", owner).getJSONObject("data");
    }

    /** A row of a list as its adapter shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder on each call instead of reading a laid-out child, so
        // rows render even before layout or when off screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Registers a fresh user and sets the session as the app's login does; returns the user id. */
    private String login(String prefix) throws Exception {
        // Password and confirmation match, and the country field is "1".
        String id = Backend.logIn(Backend.newUser(prefix, "password", "pw", "confirm_password", "pw", "country", "1"));
        PrefrenceServices p = PrefrenceServices.getInstance();
        // Location fields that a signed-in session carries.
        p.setCountry("India");
        p.setSTATE("Goa");
        p.setCITY("Panaji");
        p.setlatitude("15.49");
        p.setlongitude("73.82");
        return id;
    }

    /**
     * Pops the next intent the activity started; each call consumes one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A file of size zero bytes in the cache directory, overwritten if it already exists.
     */
    private File file(String name, int size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** "Add video" > "Choose from Library", and the gallery answers with the file. */
    private static void chooseVideo(Activity upload, File video) {
        upload.findViewById(R.id.addVideo).performClick();
        // Item 1 of the add-video dialog is the library choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Hands the file back as the gallery's answer to the intent the choice started.
        shadowOf(upload).receiveResult(next(upload), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    /** The crop screen that the caller started: the user picks a picture, the screen crops it and answers. */
    private void crop(Activity caller) throws Exception {
        Intent started = next(caller);
        // The activity class is read from the started intent, so this helper works with whatever
        // crop screen the caller starts.
        Activity crop = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        File picture = new File(app.getCacheDir(), "picture.png");
        // A 90×60 bitmap filled with one colour and saved as a PNG to serve as the picked picture.
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff1565c0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(picture.toPath(), png.toByteArray());
        // Answers the crop screen's own picture request; after cropping it is expected to finish.
        shadowOf(crop).receiveResult(next(crop), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(crop.isFinishing());
        // Passes the crop screen's result back to the screen that started it.
        shadowOf(caller).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The list screen that the caller started (SelectionListActivity): taps the row and hands its answer back. */
    private static void pick(Activity caller, String row) throws Exception {
        Intent started = next(caller);
        // The list screen's class is also taken from the started intent.
        Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ListView rows = list.findViewById(R.id.ListView);
        Backend.await(() -> rows.getAdapter() != null);
        // Clicks every row whose txtType equals the wanted text.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View v = rows.getAdapter().getView(i, null, rows);
            if (((TextView) v.findViewById(R.id.txtType)).getText().toString().equals(row)) v.findViewById(R.id.main).performClick();
        }
        // If no row matched, the screen is still open and the row text is the failure message.
        assertTrue(row, list.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }
}
