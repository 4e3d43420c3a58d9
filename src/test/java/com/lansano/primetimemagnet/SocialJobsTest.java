/*
 * Exercises the channel, followers, followings and notification screens under Robolectric, each
 * test creating its own users through the backend so no state leaks between tests. The helpers
 * create users, sign in by writing a user id to the preferences singleton, query follow status,
 * build activities with the extras the app uses, and read list sizes and row buttons. Tests seed
 * backend state with direct calls, open a screen, wait for its content, click, and then check both
 * the label and the backend. upload is package-visible so other tests can post a video the way the
 * upload screen does.
 */
package com.lansano.primetimemagnet;

import static com.lansano.primetimemagnet.WatchJobsTest.awaitToast;
import static com.lansano.primetimemagnet.WatchJobsTest.row;
import static com.lansano.primetimemagnet.WatchJobsTest.shown;
import static com.lansano.primetimemagnet.WatchJobsTest.startedByApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.primetimemagnet.fragment.MagnetVideosFragment;
import com.lansano.primetimemagnet.ui.ContributorsAcceptActivity;
import com.lansano.primetimemagnet.ui.FollowersActivity;
import com.lansano.primetimemagnet.ui.FollowingsActivity;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.NotificationListingActivity;
import com.lansano.primetimemagnet.ui.UserProfileVideoPlayActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Channels, followers, followings and notifications (jobs.md 4.5), each user fresh, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private static String newUser(String name) {
        // optString yields an empty string rather than throwing if the response has no user_id.
        return Backend.newUser(name, "password", "pw", "confirm_password", "pw").optString("user_id");
    }

    private static void signIn(String userId) {
        // init runs on every sign-in because one test signs in twice to switch users.
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        PrefrenceServices.getInstance().setUserId(userId);
    }

    private static String name(String userId) {
        return Backend.call("user_details", "user_id", userId).optJSONObject("data").optString("username");
    }

    private static String followStatus(String user, String channel) {
        return Backend.call("check_follow", "user_id", user, "follow_id", channel).optString("follow_status");
    }

    private static Activity channel(String ownerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagnetProfileActivity.class).putExtra("OId", ownerId);
        return Robolectric.buildActivity(MagnetProfileActivity.class, intent).setup().get();
    }

    private static Activity list(Class<? extends Activity> screen) {
        // From=self opens the list for the signed-in user; the notification test expects follower
        // routes to carry the same extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("From", "self");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int count(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        // Returns -1 while no adapter is set, so a wait for < 1 passes on an unloaded or empty
        // list, while == 0 needs a loaded list that is empty.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static TextView followButton(Activity screen, int list) {
        // Looks up the first row afresh on every call, so callers re-fetch the button after a
        // click instead of keeping an older reference.
        return row(screen.findViewById(list), 0).findViewById(R.id.txt_Follow);
    }

    /** Uploads a video as the upload screen sends it (multipart); returns its video_id. */
    static String upload(String owner, String title) throws Exception {
        // The nanoTime boundary changes on every call. The body holds four text parts, then a file
        // part named video whose content is the three bytes mp4, then the closing --boundary--
        // line.
        String b = "social" + System.nanoTime(), body = "";
        for (String[] f : new String[][]{{"user_id", owner}, {"title", title}, {"category", "2"}, {"privacy", "0"}}) {
            body += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n";
        }
        body += "--" + b + "\r\nContent-Disposition: form-data; name=\"video\"; filename=\"v.mp4\"\r\n\r\nmp4\r\n--" + b + "--\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("https://videoapp.example/api/v1.0/?type=video_upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getString throws a JSONException if video_id is missing, which fails the calling test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("video_id");
    }

    @Test
    public void channelShowsWhatItContributedToAndIsBlockedThenUnblocked() {
        String channel = newUser("maker"), me = newUser("viewer");
        // The new channel has uploaded nothing, so the title awaited below can only come from this
        // contribution once the channel accepts it.
        Backend.call("add_contributor", "video_id", "Ab3kQx9LmZ1", "ctype", "1", "user_id", channel, "request_by", "1");
        // Takes the first request, which is the only one this fresh channel has.
        String request = Backend.call("mycontributors", "user_id", channel).optJSONArray("contributors").optJSONObject(0).optString("id");
        Backend.call("update_contributor", "contributor_id", request, "status", "2", "user_id", channel);
        signIn(me);
        Activity screen = channel(channel);
        TextView block = screen.findViewById(R.id.txt_Block), follow = screen.findViewById(R.id.txt_Follow);
        // Waiting for the Block label fixes the starting state, so the first click blocks.
        Backend.await(() -> shown(screen).contains("Monsoon Raga") && block.getText().toString().equals("Block"));

        block.performClick();
        Backend.await(() -> block.getText().toString().equals("Unblock"));
        assertEquals("1", Backend.call("check_follow", "user_id", me, "follow_id", channel).optString("block_status"));
        // While blocked, a follow click only shows a toast and leaves follow_status at 0.
        follow.performClick();
        awaitToast("You can't follow this channel");
        assertEquals("0", followStatus(me, channel));

        block.performClick();
        Backend.await(() -> block.getText().toString().equals("Block"));
        assertEquals("0", Backend.call("check_follow", "user_id", me, "follow_id", channel).optString("block_status"));
    }

    /** A channel's video that one has not liked keeps its like button on, also in a row that showed a liked one. */
    @Test
    public void aChannelsVideoNotLikedYetCanBeLikedInARecycledRow() {
        String me = newUser("liker");
        // The like is made before the screen opens, so the channel's list loads with one liked and
        // one unliked video.
        Backend.call("like_video", "video_id", "Mn4gHi1WxH3", "user_id", me); // dara's Cricket Nets
        signIn(me);
        Activity screen = channel("4");
        Backend.await(() -> shown(screen).contains("Five-a-side Final"));
        RecyclerView list = null;
        // list stays null if no MagnetVideosFragment is attached, and the test then fails on
        // getAdapter.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof MagnetVideosFragment) list = f.getView().findViewById(R.id.RecyclerView);
        }
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> videos = list.getAdapter();
        // One holder is created and rebound for every position to copy how RecyclerView reuses a
        // row.
        RecyclerView.ViewHolder holder = videos.createViewHolder(list, 0);
        View like = holder.itemView.findViewById(R.id.img_like);
        // The liked title is bound first and the unliked one second in the same holder, so a
        // disabled like left over from the first bind would fail the second assertion. If a title
        // is never found, the last position stays bound and is the one checked.
        for (String title : new String[]{"Cricket Nets", "Five-a-side Final"}) {
            for (int i = 0; i < videos.getItemCount(); i++) {
                videos.bindViewHolder(holder, i);
                if (((TextView) holder.itemView.findViewById(R.id.txt_Title)).getText().toString().equals(title)) break;
            }
            assertEquals(title.equals("Five-a-side Final"), like.isEnabled());
        }
    }

    /** A private channel's follow stays pending, listed apart, until the channel accepts it. */
    @Test
    public void privateChannelAcceptsAPendingFollowFromItsFollowersScreen() {
        String owner = newUser("private"), fan = newUser("fan");
        // Privacy 1 makes the channel private, so the fan's follow becomes status 2 and the button
        // reads Pending.
        Backend.call("privacy_status", "user_id", owner, "privacy", "1");
        signIn(fan);
        Activity channel = channel(owner);
        TextView follow = channel.findViewById(R.id.txt_Follow);
        Backend.await(() -> follow.getText().toString().equals("Follow"));
        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Pending"));
        assertEquals("2", followStatus(fan, owner));

        // Signing in again switches the current user; only activities built after this see the
        // owner.
        signIn(owner);
        Activity followers = list(FollowersActivity.class);
        // The pending list must hold exactly one row while the accepted list is empty or not
        // loaded yet.
        Backend.await(() -> count(followers, R.id.PendingRecyclerView) == 1 && count(followers, R.id.recyclerView) < 1);
        TextView accept = followButton(followers, R.id.PendingRecyclerView);
        assertEquals("Accept Request", accept.getText().toString());
        assertTrue(shown(followers).contains(name(fan)));
        accept.performClick();
        // Accepting moves the row from the pending list to the followers list and sets
        // follow_status to 1.
        Backend.await(() -> count(followers, R.id.PendingRecyclerView) == 0 && count(followers, R.id.recyclerView) == 1);
        assertEquals("1", followStatus(fan, owner));
        assertEquals("Follow", followButton(followers, R.id.recyclerView).getText().toString());
    }

    @Test
    public void followingsListUnfollowsAndFollowsAgain() {
        String me = newUser("follower");
        // The follow is made on the backend before the list opens, so the list starts with one row
        // showing Unfollow.
        Backend.call("follow", "user_id", me, "channel_id", "1");
        signIn(me);
        Activity followings = list(FollowingsActivity.class);
        Backend.await(() -> count(followings, R.id.recyclerView) == 1);
        assertTrue(shown(followings).contains("asha"));
        TextView button = followButton(followings, R.id.recyclerView);
        assertEquals("Unfollow", button.getText().toString());

        button.performClick();
        Backend.await(() -> followButton(followings, R.id.recyclerView).getText().toString().equals("Follow"));
        assertEquals("0", followStatus(me, "1"));
        followButton(followings, R.id.recyclerView).performClick();
        Backend.await(() -> followButton(followings, R.id.recyclerView).getText().toString().equals("Unfollow"));
        assertEquals("1", followStatus(me, "1"));
    }

    /** Every notification type, made by the actions that make it, and the screen each row opens. */
    @Test
    public void eachNotificationRowOpensWhatItsTypeNames() throws Exception {
        String me = newUser("notified"), other = newUser("actor");
        signIn(me);
        Activity empty = Robolectric.buildActivity(NotificationListingActivity.class).setup().get();
        // Checks the empty message before any action creates a notification.
        Backend.await(() -> ((TextView) empty.findViewById(R.id.txtError)).getText().toString().equals("No Data In Notification"));

        // The other user is made private first, so the follow becomes a request that the accept
        // turns into an accepted_follow notification.
        Backend.call("privacy_status", "user_id", other, "privacy", "1");
        Backend.call("follow", "user_id", me, "channel_id", other);
        Backend.call("accept_request", "user_id", other, "requester_id", me);                 // accepted_follow
        String theirs = upload(other, "Their Clip");                                            // added_video
        Backend.call("add_contributor", "video_id", theirs, "ctype", "2", "user_id", me);      // Contributor
        String mine = upload(me, "My Clip");
        Backend.call("add_comment", "video_id", mine, "user_id", other, "text", "Nice");      // commented_ur_video
        Backend.call("like_video", "video_id", mine, "user_id", other);                        // liked_ur_video
        Backend.call("add_comment", "video_id", theirs, "user_id", me, "text", "Thanks");
        // The only comment on that video is the one just added, so the first entry is it.
        String comment = Backend.call("get_video_comments", "video_id", theirs).optJSONArray("data").optJSONObject(0).optString("id");
        Backend.call("like_comments", "id", comment, "user_id", other);                         // liked_ur_comment
        Backend.call("follow", "user_id", other, "channel_id", me);                             // follow
        Backend.call("unfollow", "user_id", other, "channel_id", me);                           // unfollow
        // This user turns private only after the plain follow and unfollow, so only the second
        // follow becomes a follow request; doing it earlier would make the first follow a request
        // too.
        Backend.call("privacy_status", "user_id", me, "privacy", "1");
        Backend.call("follow", "user_id", other, "channel_id", me);                             // follow_request

        Activity screen = Robolectric.buildActivity(NotificationListingActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter() != null);
        Map<String, String> routes = new HashMap<>();
        // Each row's card is clicked, and the intent it started is recorded under the row's text
        // with the actor's name replaced by X.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            row.findViewById(R.id.card_view).performClick();
            Intent opened = startedByApp();
            String title = ((TextView) row.findViewById(R.id.txt_Title)).getText().toString();
            // The value joins the activity's simple class name, From, OId and id; a missing extra
            // concatenates as null, giving for example MagnetProfileActivity|null|<actor id>|null.
            routes.put(title.replace(name(other), "X"), opened.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + "|" + opened.getStringExtra("From") + "|" + opened.getStringExtra("OId") + "|" + opened.getStringExtra("id"));
        }
        // Nine distinct keys prove that each of the nine notification types produced a row with
        // its own text, since rows with the same text would overwrite one another.
        assertEquals(9, routes.size());
        assertEquals("UserProfileVideoPlayActivity|notification|" + other + "|" + mine, routes.get("X has commented on your video My Clip."));
        assertEquals("UserProfileVideoPlayActivity|notification|" + other + "|" + mine, routes.get("X has like on your video My Clip."));
        assertEquals("UserProfileVideoPlayActivity|null|" + other + "|" + theirs, routes.get("X has liked your comment."));
        assertEquals("MagnetProfileActivity|null|" + other + "|null", routes.get("X has started following you ."));
        assertEquals("MagnetProfileActivity|null|" + other + "|null", routes.get("X has Un followed you ."));
        assertEquals("FollowersActivity|self|null|null", routes.get("you have follow request from X"));
        assertEquals("FollowersActivity|self|null|null", routes.get("X has accepted your follow request ."));
        assertEquals("ContributorsAcceptActivity|null|null|null", routes.get("X has sent you a contribution request as Producer for Their Clip video ."));
        assertEquals("VideoPlayActivityNewAd|null|null|" + theirs, routes.get("X Their Clip"));
        // The empty message must be gone once rows exist.
        assertFalse(shown(screen).contains("No Data In Notification"));
    }
}
