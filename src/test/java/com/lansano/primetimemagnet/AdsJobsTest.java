/*
 * Exercises the advertising form, the serving and counting of ads, settings, static pages,
 * location reporting, the force-update prompt and push notifications under Robolectric. Each test
 * starts the Backend, grants location, camera and storage permissions and usually registers a
 * fresh user through login(). Child screens are driven by helpers: next() consumes the intent a
 * screen started, and pick() and crop() build that screen, operate it and return its result to the
 * caller through receiveResult. Static fields of Constant and System properties act as shared
 * state; tests set them and restore them in finally blocks where they do so. Asynchronous answers
 * are awaited with Backend.await, and the main looper is idled by hand wherever work is posted to
 * it.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoPlaybackControlView;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.firenbasenotification.MyFirebaseMessagingService;
import com.lansano.primetimemagnet.fragment.HomeFragment;
import com.lansano.primetimemagnet.fragment.TrendingFragment;
import com.lansano.primetimemagnet.ui.AdvertiseSelectionListActivity;
import com.lansano.primetimemagnet.ui.AdvertiseWithUsActivity;
import com.lansano.primetimemagnet.ui.AdvertisementVideoPlayActivity;
import com.lansano.primetimemagnet.ui.MainActivity;
import com.lansano.primetimemagnet.ui.NotificationListingActivity;
import com.lansano.primetimemagnet.ui.SettingsActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;
import com.lansano.primetimemagnet.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issue #13: advertising, ads shown and clicked, settings, pages, location, force update, push messages (jobs.md 4.6, 4.7). */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * The application context, used for granting permissions, reaching system services and
     * building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        // Granted up front so screens that check these permissions find them held; the
        // refused-location test denies the location ones again itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A static flag that would otherwise keep whatever value an earlier test left in it.
        Constant.isDataChange = false;
    }

    @Test
    public void advertiseWithUs() throws Exception {
        login("adv");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Advertise).performClick();
        // next(main) consumes the intent the drawer click started, so the form is built with the
        // extras the main screen supplied.
        AdvertiseWithUsActivity form = Robolectric.buildActivity(AdvertiseWithUsActivity.class, next(main)).setup().get();
        type(form, "Image");
        form.findViewById(R.id.ll_TargetAudience).performClick();
        // With true, pick taps the Done button after the rows; the placement list below is passed
        // false because a tap alone answers it.
        pick(form, true, "Female");
        form.findViewById(R.id.ll_AgeTraget).performClick();
        pick(form, true, "18-24", "25-34");
        form.findViewById(R.id.ll_MediaPlacement).performClick();
        pick(form, false, "Below Banner (1080 X 120)");
        // Choosing the below-banner placement reveals the image row for that slot, which the next
        // click uses.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_BelowBanner).getVisibility());
        form.findViewById(R.id.imgAdBelowBannerImage).performClick();
        // crop answers with a 108 by 12 PNG, the same 9 to 1 shape as the 1080 by 120 slot.
        crop(form);
        form.findViewById(R.id.ll_Country).performClick();
        pick(form, true, "India");
        form.findViewById(R.id.ll_State).performClick();
        pick(form, true, "Maharashtra");
        form.findViewById(R.id.ll_City).performClick();
        pick(form, true, "Pune");
        // A suffix from 0 to 99999 varies the name from run to run, so the lookup at the end
        // matches the ad this run saved.
        String name = "Tea Stall " + System.nanoTime() % 100000;
        // fill takes alternating view ids and texts, ten arguments giving five fields here.
        fill(form, R.id.txtName, name, R.id.txtURL, "chai.example/menu", R.id.txtTitle, "Fresh chai",
                R.id.txtDescription, "Hot tea near the station", R.id.edt_budget, "150");
        LocalDate start = LocalDate.now();
        date(form, R.id.ll_StartDate, start);
        date(form, R.id.ll_EndDate, start.plusDays(10));
        form.findViewById(R.id.RTGS).performClick();
        form.findViewById(R.id.txt_pay_now).performClick();
        // A budget of 150 is under the form's minimum, so the form refuses it itself and the toast
        // is there right after the click without waiting.
        assertEquals("Please enter the  Budget amount more then Rs. 200 of the  Advertise ", ShadowToast.getTextOfLatestToast());

        fill(form, R.id.edt_budget, "500", R.id.txtName, " ");   // passes the form, the server wants a name
        form.findViewById(R.id.txt_pay_now).performClick();
        Backend.await(() -> "Please enter a name".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);   // it can be corrected
        fill(form, R.id.txtName, name);
        form.findViewById(R.id.txt_pay_now).performClick();
        // The form finishes only after the server accepts the campaign.
        Backend.await(form::isFinishing);
        assertEquals("Your advertisement is saved", ShadowToast.getTextOfLatestToast());
        // The price per view read from the form after it finished: a budget of 500 shows as
        // 500.00.
        assertEquals("500.00", text(form, R.id.txt_price_per_view));
        assertTrue(Integer.parseInt(text(form, R.id.txt_audience_reach)) > 0);

        Backend.call("banner_appeared", "ad_id", "2");   // the seed ad in that slot has been seen once, the new one not yet
        JSONObject ad = Backend.call("list_advertise").getJSONObject("below_banner");
        assertEquals(name, ad.getString("name"));
        assertEquals("Fresh chai", ad.getString("headline"));
        assertEquals("chai.example/menu", ad.getString("url"));
        // The selections come back as codes: Female as "2", and the age bands 18-24 and 25-34 as
        // "2,3".
        assertEquals("2", ad.getString("gender"));
        assertEquals("2,3", ad.getString("age"));
        // The picked city, state and country are joined into one string, most specific first.
        assertEquals("Pune, Maharashtra, India", ad.getString("location"));
        // LocalDate.toString gives yyyy-MM-dd, so the stored start and end dates are compared in
        // that form.
        assertEquals(start + "/" + start.plusDays(10), ad.getString("sdate") + "/" + ad.getString("edate"));
        // The uploaded picture is stored under a name ending in .jpg although a PNG was supplied.
        assertTrue(ad.getString("media").endsWith(".jpg"));
    }

    @Test
    public void adsShownAndClicked() throws Exception {
        login("seen");
        // The counts before the clicks, so the check further down is relative to whatever earlier
        // runs left.
        int footerClicks = results("footer");
        int bannerClicks = results("banner");
        // Cleared so the await below can tell when the main screen has filled them again.
        Constant.FOOTERURL = "";
        Constant.CatMediaURL = "";
        Constant.BannerMediaURL = "";
        Robolectric.buildActivity(MainActivity.class).setup();   // the main screen loads the ads ...
        Backend.await(() -> !Constant.FOOTERURL.isEmpty() && !Constant.CatMediaURL.isEmpty() && !Constant.BannerMediaURL.isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // ... and shows them when it is back
        JSONObject footer = Backend.call("list_advertise").getJSONObject("footer");
        // The footer the main screen keeps is the one the backend serves for that slot.
        assertEquals(footer.getString("id"), Constant.FOOTERID);
        main.findViewById(R.id.imgFooter).performClick();
        // Tapping the footer starts a view of the ad's URL as the intent data.
        assertEquals(Uri.parse(footer.getString("url")), next(main).getData());

        // the home slider ends with the banner ad, and the ad below it opens its page
        View home = fragment(main, HomeFragment.class).getView();
        ViewPager slider = home.findViewById(R.id.pager);
        int banners = Backend.call("get_banners").getJSONArray("banners").length();
        // The slider holds one page per banner plus one more for the banner ad, so with 3 banners
        // it waits for 4 pages and the ad is at index 3, which is banners.
        Backend.await(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == banners + 1);
        ((View) slider.getAdapter().instantiateItem(slider, banners)).findViewById(R.id.imageView).performClick();
        assertEquals(Uri.parse(Constant.BannerURL), next(main).getData());
        // The banner click starts a second activity as well; this call discards it so the
        // following assertion reads the below-banner click.
        next(main);
        View below = home.findViewById(R.id.imgAddBelowBannerImage);
        Backend.await(() -> below.getVisibility() == View.VISIBLE);
        below.performClick();
        // Only the scheme of the below-banner ad's target is checked.
        assertEquals("https", next(main).getData().getScheme());

        // the category ad in the fifth row of the Top Trending list (the same ad as the footer's)
        RecyclerView rows = fragment(main, TrendingFragment.class).getView().findViewById(R.id.RecyclerView);
        // At least five rows must exist for position 4 to be bound.
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 4);
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        // Binding position 4, the fifth row, is what places the category ad in it.
        rows.getAdapter().bindViewHolder(row, 4);
        View ad = row.itemView.findViewById(R.id.ImgAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        assertEquals(Uri.parse(Constant.CatMedia), next(main).getData());
        // Footer clicks rise by 2, from the footer tap and the category ad tap on the same ad;
        // banner clicks rise by 1 from the slider's ad.
        Backend.await(() -> results("footer") == footerClicks + 2 && results("banner") == bannerClicks + 1);

        // the row's video plays with the watch ad beside it
        row.itemView.findViewById(R.id.main).performClick();
        // The row's tap started VideoPlayActivityNewAd; building it from that intent gives it the
        // row's video.
        Activity player = Robolectric.buildActivity(VideoPlayActivityNewAd.class, next(main)).setup().get();
        View watch = player.findViewById(R.id.imgAdSectionWatch);
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        assertEquals(Uri.parse(Constant.WatchURL), next(player).getData());
    }

    @Test
    public void settingsAndPages() throws Exception {
        // The new user's id, used to read the stored privacy settings back.
        String me = login("set");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Settings).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next(main)).setup().get();
        Switch privacy = settings.findViewById(R.id.SwitchPrivacy);
        Switch notify = settings.findViewById(R.id.SwitchNotify);
        // Waits for the loaded settings: notifications start on and privacy off.
        Backend.await(() -> notify.isChecked());
        assertFalse(privacy.isChecked());

        privacy.performClick();
        Backend.await(() -> "Your channel is private".equals(ShadowToast.getTextOfLatestToast()));
        notify.performClick();
        Backend.await(() -> "Notifications off".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject held = Backend.call("view_privacy", "user_id", me).getJSONObject("data");
        // "1/0" means privacy is now on and notifications off, both held by the server.
        assertEquals("1/0", held.getString("privacy") + "/" + held.getString("notify"));

        // the static pages: FAQ from the settings, About Us from the drawer
        settings.findViewById(R.id.txtFaq).performClick();
        // next(settings) is the intent the FAQ link started; assertPage checks it opens the FAQ
        // page.
        assertPage(next(settings), "FAQ", Constant.faq);
        main.findViewById(R.id.ll_About).performClick();
        assertPage(next(main), "About Us", Constant.AboutUs);
    }

    /**
     * Builds the page screen, checks its header and the URL its WebView last loaded, then fetches
     * that URL over the network and checks the page text contains the title.
     */
    private static void assertPage(Intent started, String title, String url) throws Exception {
        Activity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(title, text(page, R.id.txtHeader));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    @Config(shadows = AdsJobsTest.Place.class)
    public void locationUpdate() throws Exception {
        String me = login("loc");
        // A GPS location in Pune, set as the last known one, so the main screen finds it without
        // waiting for updates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.86);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Place, configured for this test, answers the geocoder for this location.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The city is stored locally during setup, so no wait is needed; the server copy is
        // awaited next.
        assertEquals("Pune", PrefrenceServices.getInstance().getCITY());
        Backend.await(() -> "Pune".equals(location(me).optString("ccity")));
        JSONObject held = location(me);
        assertEquals("18.52/73.86", held.getString("clat") + "/" + held.getString("clong"));
        assertEquals("Maharashtra/India/411001", held.getString("cstate") + "/" + held.getString("ccountry") + "/" + held.getString("cpincode"));
        // The area is the geocoder's two address lines joined with a comma and a space.
        assertEquals("FC Road, Shivajinagar", held.getString("carea"));
    }

    /** Location refused: the main screen asks once, not again on each resume that the answer brings. */
    @Test
    public void refusedLocationIsNotAskedForOnEveryResume() {
        // Overrides the grants made in setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        // Hands the screen a denial for the request it made during setup.
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        main.pause().resume();
        // assertSame passes only if the recorded request is still the very same object, so the
        // pause and resume made no new request.
        assertSame(asked, shadowOf(main.get()).getLastRequestedPermission());
    }

    /** The device's geocoder: one address for any point. */
    @Implements(Geocoder.class)
    public static class Place {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "FC Road");
            a.setAddressLine(1, "Shivajinagar");
            a.setLocality("Pune");
            a.setAdminArea("Maharashtra");
            a.setCountryName("India");
            a.setPostalCode("411001");
            return Collections.singletonList(a);
        }
    }

    /** The players read the place on resume and on leaving; where the geocoder knows no address (an empty list) the place stays. */
    @Test
    public void aPlaceWithNoAddressLeavesThePlayersPlaceAsItWas() {
        login("geo");
        // Set first so the assertion can show neither getAddress call changed it.
        PrefrenceServices.getInstance().setCITY("Pune");
        // getAddress is called directly on both players, with no Place shadow configured in this
        // test.
        WatchJobsTest.play("Cd7pRt2NwY4").getAddress();
        Intent row = new Intent(app, AdvertisementVideoPlayActivity.class).putExtra("id", "Cd7pRt2NwY4").putExtra("OId", "1")
                .putExtra("image", "").putExtra("title", "").putExtra("video_location", "");
        Robolectric.buildActivity(AdvertisementVideoPlayActivity.class, row).setup().get().getAddress();
        assertEquals("Pune", PrefrenceServices.getInstance().getCITY());
    }

    private static JSONObject location(String me) {
        // The location object nested in the user's details, where the server keeps the reported
        // place.
        return Backend.call("user_details", "user_id", me).optJSONObject("data").optJSONObject("location");
    }

    @Test
    public void forceUpdateOnlyForAnOlderVersion() {
        login("upd");
        // The prompt's settings are read from System properties; the finally block clears all
        // three so later tests see no prompt.
        System.setProperty("force_update_required", "true");
        System.setProperty("force_update_store_url", "market://details?id=com.lansano.primetimemagnet");
        try {
            System.setProperty("force_update_current_version", "1.0");   // the installed version
            Robolectric.buildActivity(MainActivity.class).setup();
            // With version 1.0 no update dialog is shown.
            assertNull(updatePrompt());

            // With 1.0.1 the main screen shows the update dialog.
            System.setProperty("force_update_current_version", "1.0.1");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog prompt = updatePrompt();
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work the button click posted before the started intents are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = next(main);
            while (!Intent.ACTION_VIEW.equals(store.getAction())) store = next(main);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.lansano.primetimemagnet", store.getDataString());
        } finally {
            System.clearProperty("force_update_required");
            System.clearProperty("force_update_current_version");
            System.clearProperty("force_update_store_url");
        }
    }

    /**
     * Searches every dialog shown so far by its title; returns null when no update prompt was
     * shown.
     */
    private static AlertDialog updatePrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "New Version Available".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void pushMessagesOpenTheirScreens() {
        login("push");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Data messages carrying a video_id; each should open its own video.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("video_id", "Ef1sVu8KxB6")
                .addData("title", "Uploaded Video").addData("body", "chen uploaded Office Meetings").build());
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("video_id", "Ab3kQx9LmZ1")
                .addData("title", "Uploaded Video").addData("body", "asha uploaded Raga Yaman").build());
        service.onMessageReceived(message("Message", "asha sent you a message"));
        service.onMessageReceived(message("Like", "ben liked your video"));
        service.onMessageReceived(message("Comment", "dara commented on your video"));
        // Unlike the two above, this one arrives as a notification message with no video_id in its
        // data.
        service.onMessageReceived(message("Uploaded Video", "ben uploaded Airport Queues")); // no link to take an id from
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Six messages give six notifications, one for each.
        assertEquals(6, posted.size());
        Intent video = opens(posted, "chen uploaded Office Meetings");
        assertEquals(VideoPlayActivityNewAd.class.getName(), video.getComponent().getClassName());
        assertEquals("Ef1sVu8KxB6", video.getStringExtra("id"));
        assertEquals("Ab3kQx9LmZ1", opens(posted, "asha uploaded Raga Yaman").getStringExtra("id")); // each its own video
        Intent chat = opens(posted, "asha sent you a message");
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        // A chat message opens the main screen with goto set to 2.
        assertEquals(2, chat.getIntExtra("goto", 0));
        assertEquals(NotificationListingActivity.class.getName(), opens(posted, "ben liked your video").getComponent().getClassName());
        assertEquals(NotificationListingActivity.class.getName(), opens(posted, "dara commented on your video").getComponent().getClassName());
        assertEquals(NotificationListingActivity.class.getName(), opens(posted, "ben uploaded Airport Queues").getComponent().getClassName());

        PrefrenceServices.getInstance().setLoginStatus(false);   // logged out: nothing is shown
        service.onMessageReceived(message("Like", "asha liked your video"));
        // Still six: the message received while logged out posted nothing.
        assertEquals(6, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /** A notification message as FCM hands it over (the wire bundle's gcm.n.* keys). */
    private static RemoteMessage message(String title, String body) {
        Bundle b = new Bundle();
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        // Setting gcm.n.e to "1" is the flag by which the Firebase library reads the bundle as
        // carrying a notification.
        b.putString("gcm.n.e", "1");
        return new RemoteMessage(b);
    }

    private static Intent opens(List<Notification> posted, String body) {
        for (Notification n : posted) {
            // Matches the notification by its body text and returns the intent saved in its
            // content PendingIntent; fails the test if none matches.
            if (body.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return shadowOf(n.contentIntent).getSavedIntent();
        }
        throw new AssertionError("no notification " + body);
    }

    @Test
    public void budgetMinimumAndRequiredFields() throws Exception {
        login("rule");
        AdvertiseWithUsActivity form = Robolectric.buildActivity(AdvertiseWithUsActivity.class).setup().get();
        // With no type chosen the form stops at its first check.
        form.findViewById(R.id.txt_get_budget_now).performClick();
        assertEquals("Please select the  Advertise Type ", ShadowToast.getTextOfLatestToast());
        type(form, "Broadcast Message");
        form.findViewById(R.id.ll_TargetAudience).performClick();
        pick(form, true, "Male");
        form.findViewById(R.id.ll_AgeTraget).performClick();
        pick(form, true, "35-44");
        // 199 is one below the 200 minimum and is refused.
        fill(form, R.id.edt_budget, "199");
        date(form, R.id.ll_StartDate, LocalDate.now());
        date(form, R.id.ll_EndDate, LocalDate.now().plusDays(3));
        form.findViewById(R.id.txt_get_budget_now).performClick();
        assertEquals("Please enter the  Budget amount more then Rs. 200 of the  Advertise ", ShadowToast.getTextOfLatestToast());
        // 25000000000 is above 2147483647; the form gets past the budget check and stops at the
        // country check, so the large value is not refused as a budget.
        fill(form, R.id.edt_budget, "25000000000");   // more than an int holds
        form.findViewById(R.id.txt_get_budget_now).performClick();
        assertEquals("Please enter the  Country of  the  Advertise ", ShadowToast.getTextOfLatestToast());

        // Exactly 200 passes the budget check, so the minimum is inclusive.
        fill(form, R.id.edt_budget, "200");
        form.findViewById(R.id.txt_get_budget_now).performClick();
        assertEquals("Please enter the  Country of  the  Advertise ", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_Country).performClick();
        pick(form, true, "United States");
        // "Get budget now" only asks for a price; the pay button is never pressed in this test.
        form.findViewById(R.id.txt_get_budget_now).performClick();
        // priced by the server only: the campaign is not posted (the server would turn it away for its missing name)
        Backend.await(() -> text(form, R.id.txt_price_per_view).equals("200.00"));
        // About 1.5 seconds of 10 ms sleeps with the looper idled, so any late answer would land;
        // the unchanged toast and open form then show nothing was posted.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Please enter the  Country of  the  Advertise ", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void pickerWithNoRowsAndTheLanguageFallback() {
        // A static field read by the State list; clearing it leaves the list with no rows.
        AdvertiseWithUsActivity.selectedMultipleCountryId = "";   // no country chosen: the State list has no rows
        Activity states = Robolectric.buildActivity(AdvertiseSelectionListActivity.class, new Intent(app, AdvertiseSelectionListActivity.class)
                .putExtra("Header", "State").putExtra("text", "")).setup().get();
        Backend.await(() -> text(states, R.id.txtError).equals("Nothing found"));
        ((SearchView) states.findViewById(R.id.searchViewSearchPosts)).setQuery("ma", false);
        states.findViewById(R.id.ll_Done).performClick();
        assertEquals("Please select  State", ShadowToast.getTextOfLatestToast());
        assertFalse(states.isFinishing());

        // any other header lists the languages, and a tap returns the one tapped
        Activity langs = Robolectric.buildActivity(AdvertiseSelectionListActivity.class, new Intent(app, AdvertiseSelectionListActivity.class)
                .putExtra("Header", "Language")).setup().get();
        ListView rows = langs.findViewById(R.id.ListView);
        Backend.await(() -> rows.getAdapter() != null);
        // Position 1 is the row for Hindi, whose id is "2".
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.main).performClick();
        Intent chosen = shadowOf(langs).getResultIntent();
        assertEquals("Hindi 2", chosen.getCharSequenceExtra("returnKey") + " " + chosen.getStringExtra("id"));
    }

    @Test
    public void videoAdOfAtMost30Seconds() throws Exception {
        login("vid");
        AdvertiseWithUsActivity form = Robolectric.buildActivity(AdvertiseWithUsActivity.class).setup().get();
        type(form, "Video");
        // 2048 zero bytes: the file's content is never played; its length in time comes from
        // ShadowMediaPlayer's info provider set below.
        File clip = new File(app.getCacheDir(), "spot.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        form.findViewById(R.id.ll_TargetAudience).performClick();
        pick(form, true, "Female");
        form.findViewById(R.id.ll_AgeTraget).performClick();
        pick(form, true, "25-34");
        form.findViewById(R.id.ll_Country).performClick();
        pick(form, true, "Canada");
        fill(form, R.id.txtName, "Ski week", R.id.txtURL, "https://ski.example", R.id.txtTitle, "Ski week",
                R.id.txtDescription, "Lessons for all", R.id.edt_budget, "300");
        LocalDate start = LocalDate.now().plusYears(1);   // a later campaign: not served yet
        date(form, R.id.ll_StartDate, start);
        date(form, R.id.ll_EndDate, start.plusDays(7));
        // Makes the ad skippable, and the CCavenue option chooses the payment.
        form.findViewById(R.id.SwitchSkippable).performClick();
        form.findViewById(R.id.CCavenue).performClick();
        // 31000 ms is one second over the 30 second limit, so the clip is refused.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(31000, 0));
        chooseVideo(form, clip);
        assertEquals("Video Time should not be more than 30 Seconds.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.ImgCancle).getVisibility());
        form.findViewById(R.id.txt_pay_now).performClick(); // the refused clip is not posted
        assertEquals("Please select the Video of  the  Advertise ", ShadowToast.getTextOfLatestToast());

        // 30000 ms is accepted, so a clip of exactly 30 seconds passes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        chooseVideo(form, clip);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ImgCancle).getVisibility());
        // Gives the form's delayed work just over a second to run before the duration label is
        // written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ExoVideoPlaybackControlView.durationView.setText("00:30");   // the label as the player has filled it by now
        // A further 200 ms lets the form copy the label into its own duration text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("00:30", text(form, R.id.txtVideoDuration));

        form.findViewById(R.id.txt_pay_now).performClick();
        Backend.await(form::isFinishing);
        assertEquals("Your advertisement is saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preRollMaySkipOnlyWhenItsAdSaysSo() throws Exception {
        login("pre");
        JSONObject served = Backend.call("list_advertise").getJSONObject("banner");   // stands in as the video slot's ad
        Constant.VideoPlayID = served.getString("id");
        Constant.VideoPlayLocationURLName = served.getString("name");
        Constant.VideoPlayLocationURL = served.getString("media");
        // The banner count before, to show that only the ad watched to its end is counted.
        int watched = results("banner");
        try {
            Constant.VideoSkip = "1";
            ActivityController<AdvertisementVideoPlayActivity> shown = preRoll();
            Activity ad = shown.get();
            View skip = ad.findViewById(R.id.txtSkipBtn);
            // Hidden after 4 seconds and shown after 5: the skip button appears between the fourth
            // and fifth second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.GONE, skip.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, skip.getVisibility());
            System.setProperty("https.proxyHost", "127.0.0.1"); // a skip that cannot be reported leaves the screen usable
            System.setProperty("https.proxyPort", "1");
            try {
                skip.performClick();
                // The dialog shown for the report closes even though the report failed, and the
                // skip button can be tapped again.
                Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            } finally {
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
            }
            // Without the proxy the skip is reported and the ad screen finishes, starting the
            // content video.
            skip.performClick();
            Backend.await(ad::isFinishing);
            assertEquals("Cd7pRt2NwY4", next(ad).getStringExtra("id"));
            // The first ad screen is torn down before the second one is opened.
            shown.pause().stop().destroy();

            Constant.VideoSkip = "0";
            Activity unskippable = preRoll().get();
            // After 6 seconds an unskippable ad still shows no skip button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(View.GONE, unskippable.findViewById(R.id.txtSkipBtn).getVisibility());
            ExoVideoView.VideoEnd = true;   // as the player sets it at the end of the ad
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Backend.await(unskippable::isFinishing);
            Intent content = next(unskippable);
            assertEquals(VideoPlayActivityNewAd.class.getName(), content.getComponent().getClassName());
            assertEquals("Cd7pRt2NwY4", content.getStringExtra("id"));
            // Two ads were shown but only the one that ended is counted: the skipped one added
            // nothing.
            assertEquals(watched + 1, results("banner"));
        } finally {
            // Reset even on failure, so other tests do not see a video ad in the slot or a skip
            // setting.
            Constant.VideoPlayLocationURL = "";
            Constant.VideoSkip = "";
        }
    }

    /** A list row opens the player (as TopTrendingAdapter does); with a video ad served, the ad plays first. */
    private ActivityController<AdvertisementVideoPlayActivity> preRoll() {
        // The static flag is reset before each open so a value left by an earlier player does not
        // carry into this one.
        Constant.isAdActivity = false;
        Intent row = new Intent(app, VideoPlayActivityNewAd.class).putExtra("id", "Cd7pRt2NwY4").putExtra("OId", "1")
                .putExtra("image", "").putExtra("title", "Learn Notes in Ten Minutes").putExtra("video_location", "");
        // Only create() runs: the player finishes there and starts the ad screen instead of
        // showing the video.
        Activity player = Robolectric.buildActivity(VideoPlayActivityNewAd.class, row).create().get();
        assertTrue(player.isFinishing());
        Intent started = next(player);
        assertEquals(AdvertisementVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AdvertisementVideoPlayActivity> ad = Robolectric.buildActivity(AdvertisementVideoPlayActivity.class, started).setup();
        // The row's title passed through to the ad screen shows the intent's extras reached it.
        Backend.await(() -> text(ad.get(), R.id.detail_video_title_view).equals("Learn Notes in Ten Minutes"));
        return ad;
    }

    /** "Add video" > "Choose from Library", and the gallery answers with the file. */
    private static void chooseVideo(Activity form, File video) {
        form.findViewById(R.id.addVideo).performClick();
        // Item 1 of the chooser dialog is "Choose from Library".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Answers the gallery intent the choice started with the file's URI.
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    // ---------------------------------------------------------------- helpers

    /** What the backend counts for the ad that it serves in a slot (clicks and full views). */
    private static int results(String slot) {
        // Reads the served ad's count fresh on each call; parseInt throws if the slot has no
        // results value.
        return Integer.parseInt(Backend.call("list_advertise").optJSONObject(slot).optString("results"));
    }

    private static <T> T fragment(FragmentActivity host, Class<T> type) {
        // Returns the first attached fragment of that type; fails with the type's simple name when
        // none is attached.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }


    /** Registers a fresh user and sets the session as the app's login does; returns the user id. */
    private String login(String prefix) {
        // Registers a user whose name starts with the prefix, with password "pw" and country "1",
        // and logs in with it.
        return Backend.logIn(Backend.newUser(prefix, "password", "pw", "confirm_password", "pw", "country", "1"));
    }

    private static Intent next(Activity activity) {
        // Consumes the next started intent; returns null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void fill(Activity screen, Object... idText) {
        // Walks the pairs two at a time; an odd count fails at the last index.
        for (int i = 0; i < idText.length; i += 2) ((TextView) screen.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    private static void type(Activity form, String label) {
        Spinner spinner = form.findViewById(R.id.Type_Of_Ad);
        // Every matching entry is selected, with no break; a label that is not in the list leaves
        // the selection as it was.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(label)) spinner.setSelection(i);
        // Idling delivers the selection callback, so the form reacts to the type before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker that the form started (AdvertiseSelectionListActivity): taps the rows, then Done if it has one, and hands the answer back. */
    private static void pick(Activity form, boolean done, String... rows) throws Exception {
        Intent started = next(form);
        // Builds whatever activity the intent names, so the same helper serves each list the form
        // opens.
        Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ListView view = list.findViewById(R.id.ListView);
        Backend.await(() -> view.getAdapter() != null);
        for (String row : rows) {
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                View v = view.getAdapter().getView(i, null, view);
                // Each wanted label is compared with every row, and every matching row is tapped.
                if (((TextView) v.findViewById(R.id.txtType)).getText().toString().equals(row)) v.findViewById(R.id.main).performClick();
            }
        }
        if (done) list.findViewById(R.id.ll_Done).performClick();
        // The list must have finished, by Done or by a tap, before its result is taken.
        assertTrue(list.isFinishing());
        // Passes the list's result code and data back to the form as its answer.
        shadowOf(form).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Opens the form's date dialog and sets the date with its OK button. */
    private static void date(Activity form, int row, LocalDate day) {
        form.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, so March is 3 here and 2 in
        // the dialog.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the form handle the chosen date before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The crop screen that the caller started: the user picks a picture, the screen crops it and answers. */
    private void crop(Activity caller) throws Exception {
        // The crop screen itself starts a picture picker, which is answered with the file below.
        Intent started = next(caller);
        Activity crop = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        File picture = new File(app.getCacheDir(), "ad.png");
        // 108 by 12 keeps the 9 to 1 shape of the below-banner slot.
        Bitmap bitmap = Bitmap.createBitmap(108, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(next(crop), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Relays the crop screen's result to the screen that started it.
        shadowOf(caller).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
