/*
 * Drives the own-profile screen and another user's channel screen under Robolectric, signed in as
 * user 2, and checks what they show and what follow clicks change on the backend. The @Before
 * method starts the backend and stores the user id and name in the preferences singleton before
 * any activity is built. Each test waits for asynchronously loaded content before asserting, and
 * the follow test checks each button label change against a direct check_follow call.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The own profile and another user's channel, signed in as ben (user 2), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Before
    public void signIn() {
        Backend.start();
        // init must run before getInstance, and both must run before the activity is built so the
        // screen is set up for the signed-in user.
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        PrefrenceServices.getInstance().setUserId("2");
        PrefrenceServices.getInstance().setUserNamed("ben");
    }

    @Test
    public void ownProfileShowsTheNameAndOwnVideos() {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The name is asserted only after a video title appears, so the screen has loaded its data
        // before the TextView is read.
        Backend.await(() -> StartApp.texts(profile.getWindow().getDecorView()).contains("Airport Queues"));
        assertEquals("ben", ((TextView) profile.findViewById(R.id.txt_Name)).getText().toString());
        assertTrue(StartApp.texts(profile.getWindow().getDecorView()).contains("Office Meetings"));
    }

    @Test
    public void channelShowsItsVideosAndFollowAndUnfollowReachTheBackend() {
        Activity channel = Robolectric.buildActivity(MagnetProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MagnetProfileActivity.class).putExtra("OId", "4")).setup().get();
        TextView follow = channel.findViewById(R.id.txt_Follow);
        // Waiting for the label to read Follow fixes the starting state as not following, so the
        // first click follows rather than unfollows.
        Backend.await(() -> StartApp.texts(channel.getWindow().getDecorView()).contains("Cricket Nets") && follow.getText().toString().equals("Follow"));
        assertEquals("dara", ((TextView) channel.findViewById(R.id.txt_Name)).getText().toString());

        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Unfollow"));
        // follow_status is 1 after following and 0 after unfollowing, so each label change is
        // matched on the backend side too.
        assertEquals("1", Backend.call("check_follow", "user_id", "2", "follow_id", "4").optString("follow_status"));

        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Follow"));
        assertEquals("0", Backend.call("check_follow", "user_id", "2", "follow_id", "4").optString("follow_status"));
    }
}
