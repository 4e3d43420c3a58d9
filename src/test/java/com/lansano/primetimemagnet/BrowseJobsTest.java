/*
 * Robolectric tests of the app's browse screens: the MainActivity tabs, the home feed, category
 * listings, search and tag listings. Each test builds a screen, waits with Backend.await until its
 * lists are filled, and compares what their rows show with what the same endpoint returns when
 * called directly through Backend.call, so the expected values follow whatever data the backend
 * holds at that moment. Rows are bound through the adapter, and clicks are checked through the
 * Intent that Robolectric records. Offline cases switch the JVM proxy properties in unreachable.
 * The answered and openAndLeave helpers count the app's Volley requests so that answers can arrive
 * after a screen is gone.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.lansano.primetimemagnet.fragment.CategoryFragment;
import com.lansano.primetimemagnet.fragment.ContributorVideosFragment;
import com.lansano.primetimemagnet.fragment.Home3Fragment;
import com.lansano.primetimemagnet.fragment.HomeFragment;
import com.lansano.primetimemagnet.fragment.MagnetProfileVideosFragment;
import com.lansano.primetimemagnet.fragment.MagnetVideosFragment;
import com.lansano.primetimemagnet.fragment.MyNetworkFragment;
import com.lansano.primetimemagnet.fragment.MyUploadVideosFragment;
import com.lansano.primetimemagnet.fragment.RecentlyUploadFragment;
import com.lansano.primetimemagnet.fragment.RecommendedVideosFragment;
import com.lansano.primetimemagnet.fragment.TrendingFragment;
import com.lansano.primetimemagnet.ui.CatListingDataActivity;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.MainActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;
import com.lansano.primetimemagnet.ui.SearchActivity;
import com.lansano.primetimemagnet.ui.SelectionCityActivity;
import com.lansano.primetimemagnet.ui.TagsListingDataActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** Browse jobs (jobs.md 4.2): the main screen's tabs, the home feed, the lists, category, search and tags. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Runs before every test, so the backend is up before any screen or direct call reaches it;
     * Backend.start returns the stored address without starting again once the backend.address
     * property is set.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    /** Logged in: the home feed's sections as the backend serves them; their rows open the player or a profile, a banner its page. */
    @Test
    public void homeFeedShowsEverySection() throws JSONException {
        // The session lives in PrefrenceServices, so it must be set before main() builds the
        // screen that reads it.
        String me = login("asha", "secret1");
        Backend.call("video_view_user", "user_id", me, "video_id", "Ef1sVu8KxB6");
        // tab() looks through MainActivity's fragments for a HomeFragment and returns that
        // fragment's view.
        View home = tab(main(), HomeFragment.class);
        // Each list() call waits until its RecyclerView has an adapter, so all seven sections have
        // had a first answer before anything is compared.
        RecyclerView promoted = list(home, R.id.RecyclerViewPromation), top = list(home, R.id.RecyclerViewTopTrending),
                latest = list(home, R.id.RecyclerViewRecently), network = list(home, R.id.RecyclerViewFollowed),
                category = list(home, R.id.RecyclerViewCategory), recommended = list(home, R.id.RecyclerViewRecommended),
                viewed = list(home, R.id.RecyclerViewRecently_Viewed);
        // The expected titles come from the same endpoint with the same user id, fetched only
        // after the screen is filled.
        JSONObject data = Backend.call("homepage", "user_id", me).getJSONObject("data");
        assertEquals(titles(data.getJSONArray("promoted")), titles(promoted, R.id.txt_Title));
        assertEquals(titles(data.getJSONArray("top")), titles(top, R.id.txt_Title));
        assertEquals(titles(data.getJSONArray("latest")), titles(latest, R.id.txt_Title));
        // network and category are arrays of arrays, one group per channel or category; flat joins
        // them in order, so [[a, b], [c]] is expected as rows a, b, c, each read from
        // txtVideosTitle rather than txt_Title.
        assertEquals(flat(data.getJSONArray("network")), titles(network, R.id.txtVideosTitle));
        assertEquals(flat(data.getJSONArray("category")), titles(category, R.id.txtVideosTitle));
        // The recommended section is expected to hold exactly four rows, whatever the backend
        // serves.
        assertEquals(4, recommended.getAdapter().getItemCount());
        JSONArray seen = Backend.call("recently_viewed", "user_id", me).getJSONArray("data");
        assertEquals("Office Meetings", seen.getJSONObject(0).getString("title"));
        assertEquals(titles(seen), titles(viewed, R.id.txt_Title));

        // click() returns the Intent started by the click, and assertPlayer checks that it targets
        // VideoPlayActivityNewAd with the expected "id" extra.
        assertPlayer(click(row(promoted, 0).findViewById(R.id.main)), data.getJSONArray("promoted").getJSONObject(0).getString("video_id"));
        assertPlayer(click(row(network, 0).findViewById(R.id.main)), data.getJSONArray("network").getJSONArray(0).getJSONObject(0).getString("video_id"));
        assertPlayer(click(row(category, 0).findViewById(R.id.main)), data.getJSONArray("category").getJSONArray(0).getJSONObject(0).getString("video_id"));
        assertPlayer(click(row(viewed, 0).findViewById(R.id.main)), "Ef1sVu8KxB6");
        // Tapping the owner's name in a recently viewed row is expected to open
        // MagnetProfileActivity with OId equal to owner.id from the reply.
        assertProfile(click(row(viewed, 0).findViewById(R.id.txt_Channel_ownerName)), seen.getJSONObject(0));
        assertProfile(click(row(network, 0).findViewById(R.id.OwnerImage)), data.getJSONArray("network").getJSONArray(0).getJSONObject(0));

        ViewPager slider = home.findViewById(R.id.pager);
        JSONArray banners = Backend.call("get_banners").getJSONArray("banners");
        // The assertion uses at least rather than equality, so the slider may hold more pages than
        // get_banners returns.
        assertTrue(slider.getAdapter().getCount() >= banners.length());
        // instantiateItem builds page 0 directly, so its image can be clicked without a layout
        // pass; the click's data string is expected to be the banner's ban_name.
        View slide = (View) slider.getAdapter().instantiateItem(slider, 0);
        assertEquals(banners.getJSONObject(0).getString("ban_name"), click(slide.findViewById(R.id.imageView)).getDataString());

        // the ad below the banners: its click is counted, then its page opens
        int clicks = Backend.call("list_advertise").getJSONObject("below_banner").getInt("results");
        // clicks was read from list_advertise before the click. The image must be VISIBLE before
        // it is clicked, so the test polls for that first.
        Backend.await(() -> home.findViewById(R.id.imgAddBelowBannerImage).getVisibility() == View.VISIBLE);
        // The ad click is expected to open a plain ACTION_VIEW Intent.
        assertEquals(Intent.ACTION_VIEW, click(home.findViewById(R.id.imgAddBelowBannerImage)).getAction());
        // The click report reaches the backend asynchronously, so this polls until the stored
        // count is one higher than the count read before the click. Each poll idles the main
        // looper, and the wait fails after about 30 s.
        Backend.await(() -> Backend.call("list_advertise").optJSONObject("below_banner").optInt("results") == clicks + 1);
    }

    /** Offline: with no network and the backend unreachable, the home feed shows its cached copy. */
    @Test
    public void homeFeedFallsBackToItsCacheOffline() throws JSONException {
        // The titles are captured while the backend is still reachable; the offline screen must
        // show the same ones from its cache.
        RecyclerView top = list(tab(main(), HomeFragment.class), R.id.RecyclerViewTopTrending);
        List<String> online = titles(top, R.id.txt_Title);
        // Robolectric's shadow of ConnectivityManager lets the test replace the NetworkInfo
        // reported for each network type.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked DISCONNECTED, so a check of either type sees no
        // network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // The proxy switch affects the whole JVM, Backend's own HttpURLConnection included, so no
        // Backend.call may run until it is switched off.
        unreachable(true);
        // The finally block restores direct connections even when an assertion fails, so later
        // tests are not left offline.
        try {
            View home = tab(main(), HomeFragment.class);
            assertTrue(ShadowToast.showedToast("Please Check Your Internet Connection"));
            assertEquals(online, titles(list(home, R.id.RecyclerViewTopTrending), R.id.txt_Title));
            assertTrue(list(home, R.id.RecyclerViewCategory).getAdapter().getItemCount() > 0);
            assertEquals(4, list(home, R.id.RecyclerViewRecommended).getAdapter().getItemCount());
            assertTrue(((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        } finally {
            unreachable(false);
        }
    }

    /** Guest: no My Network tab; the Top Trending tab lists data.top in order, the category ad in its fifth row. */
    @Test
    public void topTrendingListsTheTopVideos() throws JSONException {
        // No login is done here, so the screen is built for a guest and has no My Network tab.
        MainActivity main = main();
        // tabs() reads the static MainActivity.tabLayout, which holds the tab layout of the
        // MainActivity built last. The expected names include an empty first tab and trailing
        // spaces exactly as the screen shows them.
        assertEquals(List.of("", "Home", "Top Trending ", "Recently Uploaded ", "Recommended Videos", "Category", "My Uploads"), tabs());
        // select matches the tab name exactly, so "Top Trending" without its trailing space would
        // not be found.
        select("Top Trending ");
        RecyclerView list = list(tab(main, TrendingFragment.class), R.id.RecyclerView);
        // An empty user_id asks the backend for the guest view.
        JSONArray top = Backend.call("get_videos", "user_id", "").getJSONObject("data").getJSONArray("top");
        assertEquals(titles(top), titles(list, R.id.txt_Title));
        // Waits until the static Constant.CatMediaURL has been filled before checking which rows
        // show the ad image.
        Backend.await(() -> !Constant.CatMediaURL.isEmpty());
        // Positions start at 0, so row 4 is the fifth row, which is expected to show ImgAd while
        // row 3 hides it.
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.ImgAd).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.ImgAd).getVisibility());
        assertPlayer(click(row(list, 2).findViewById(R.id.main)), top.getJSONObject(2).getString("video_id"));
        assertProfile(click(row(list, 1).findViewById(R.id.OwnerImage)), top.getJSONObject(1));
    }

    /** Recently Uploaded tab, logged in: the newest videos then the top ones; one's own avatar opens one's own profile. */
    @Test
    public void recentlyUploadedListsLatestThenTop() throws JSONException {
        // The logged-in user's own uploads are among the latest videos, which the avatar check
        // below relies on.
        String me = login("asha", "secret1");
        MainActivity main = main();
        select("Recently Uploaded ");
        RecyclerView list = list(tab(main, RecentlyUploadFragment.class), R.id.RecyclerView);
        JSONObject data = Backend.call("get_videos", "user_id", me).getJSONObject("data");
        // The tab is expected to show latest followed by top in one list; for example, 3 latest
        // and 5 top give 8 rows in that order.
        List<String> expected = titles(data.getJSONArray("latest"));
        expected.addAll(titles(data.getJSONArray("top")));
        assertEquals(expected, titles(list, R.id.txt_Title));
        JSONArray latest = data.getJSONArray("latest");
        // Each index keeps the last matching position: user ids [me, x, me] give mine = 2 and
        // other = 1. If every latest video were the user's own, other would stay 0.
        int mine = 0, other = 0;
        for (int i = 0; i < latest.length(); i++) {
            if (latest.getJSONObject(i).getString("user_id").equals(me)) mine = i; else other = i;
        }
        // ShadowLog keeps every Log call made in the test, so the RecentlyData messages can be
        // searched for another user's email.
        String email = latest.getJSONObject(other).getJSONObject("owner").getString("email"); // the reply, others' emails in it, is not logged
        assertTrue(ShadowLog.getLogsForTag("RecentlyData").stream().noneMatch(log -> log.msg.contains(email)));
        // The user's own avatar is expected to open ProfileActivity, not the MagnetProfileActivity
        // that other owners open.
        assertEquals(ProfileActivity.class.getName(), click(row(list, mine).findViewById(R.id.OwnerImage)).getComponent().getClassName());
        assertProfile(click(row(list, other).findViewById(R.id.txt_Channel_ownerName)), latest.getJSONObject(other));
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), latest.getJSONObject(0).getString("video_id"));
    }

    /** Recommended: the videos of the category of the last video played, in the tab and (four) on the home feed. */
    @Test
    public void recommendedFollowsTheLastPlayedCategory() throws JSONException {
        // init must come before getInstance; the last category id is stored before the screen is
        // built, so its request uses category 2.
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        PrefrenceServices.getInstance().setLastCatID("2");
        MainActivity main = main();
        select("Recommended Videos");
        RecyclerView list = list(tab(main, RecommendedVideosFragment.class), R.id.RecyclerView);
        // The user_id is empty, matching the guest session this test runs under.
        JSONArray videos = Backend.call("get_videos_by_category", "category_id", "2", "user_id", "").getJSONArray("data");
        assertTrue(videos.length() > 0);
        assertEquals(titles(videos), titles(list, R.id.txt_Title));
        // The home feed shows at most the first four of the same list: 7 videos give the first 4,
        // and 2 videos give both.
        assertEquals(titles(videos).subList(0, Math.min(4, videos.length())), titles(list(tab(main, HomeFragment.class), R.id.RecyclerViewRecommended), R.id.txt_Title));
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), videos.getJSONObject(0).getString("video_id"));
    }

    /** Category tab: one chip a category, the first chosen; another chip lists its own videos. */
    @Test
    public void categoryTabListsTheChosenCategory() throws JSONException {
        // No login is done here, so the Category tab is filled for a guest.
        MainActivity main = main();
        select("Category");
        View tab = tab(main, CategoryFragment.class);
        RecyclerView list = list(tab, R.id.RecyclerView);
        JSONArray categories = Backend.call("get_categories").getJSONArray("categories");
        ViewGroup chips = tab.findViewById(R.id.llCategory);
        // One chip per category, in the order get_categories returns them.
        assertEquals(categories.length(), chips.getChildCount());
        // The first category's videos are expected to be listed before any chip is touched.
        assertEquals(titles(Backend.call("get_videos_by_category", "category_id", categories.getJSONObject(0).getString("cat_id")).getJSONArray("data")),
                titles(list, R.id.txt_Title));
        // Index 3 is the fourth chip; its label is checked against the fourth category's cat_name.
        TextView sports = chips.getChildAt(3).findViewById(R.id.txtCat);
        assertEquals(categories.getJSONObject(3).getString("cat_name"), sports.getText().toString());
        sports.performClick();
        JSONArray videos = Backend.call("get_videos_by_category", "category_id", categories.getJSONObject(3).getString("cat_id")).getJSONArray("data");
        // A chip click starts a new request, so this polls until the list holds as many rows as
        // the backend returns for that category.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == videos.length());
        assertEquals(titles(videos), titles(list, R.id.txt_Title));
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), videos.getJSONObject(0).getString("video_id"));
    }

    /** A home category's "See All" opens CatListingDataActivity on that category, whose rows open the player. */
    @Test
    public void categorySeeAllListsTheWholeCategory() throws JSONException {
        // The first category section of the home feed supplies both the See All link and the
        // header text expected on the next screen.
        RecyclerView sections = list(tab(main(), HomeFragment.class), R.id.RecyclerViewCategory);
        View row = row(sections, 0);
        Intent seeAll = click(row.findViewById(R.id.txt_SeeAll));
        assertEquals(CatListingDataActivity.class.getName(), seeAll.getComponent().getClassName());
        // The category id reaches CatListingDataActivity only through this "id" extra.
        String category = seeAll.getStringExtra("id");
        // Robolectric does not launch started activities, so the listing is built from the exact
        // Intent the click produced.
        Activity listing = Robolectric.buildActivity(CatListingDataActivity.class, seeAll).setup().get();
        assertEquals(((TextView) row.findViewById(R.id.txt_Title)).getText().toString(), ((TextView) listing.findViewById(R.id.txtHeader)).getText().toString());
        RecyclerView list = list(listing.getWindow().getDecorView(), R.id.recyclerView);
        JSONArray videos = Backend.call("get_videos_by_category", "category_id", category).getJSONArray("data");
        assertEquals(titles(videos), titles(list, R.id.txt_Title));
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), videos.getJSONObject(0).getString("video_id"));
    }

    /** Logged in: the My Network tab appears and lists up to four videos of each followed channel. */
    @Test
    public void myNetworkListsFollowedChannelsWhenLoggedIn() throws JSONException {
        // The My Network tab is expected only for a logged-in user.
        String me = login("asha", "secret1");
        MainActivity main = main();
        assertEquals(List.of("", "Home", "Top Trending ", "My Network", "Recently Uploaded ", "Recommended Videos", "Category", "My Uploads"), tabs());
        select("My Network");
        RecyclerView list = list(tab(main, MyNetworkFragment.class), R.id.RecyclerView);
        // The followed channels' videos are grouped per channel, each group with its own videos
        // array.
        JSONArray groups = Backend.call("getsubscribevideos", "subscriber_id", me).getJSONArray("data");
        List<String> expected = new ArrayList<>();
        // At most four videos are taken from each group: groups of 6 and 2 videos give 4 + 2 = 6
        // expected rows.
        for (int i = 0; i < groups.length(); i++) expected.addAll(titles(groups.getJSONObject(i).getJSONArray("videos")).subList(0, Math.min(4, groups.getJSONObject(i).getJSONArray("videos").length())));
        // The assertion makes sure the seeded user follows at least one channel, so the comparison
        // below is not trivially empty.
        assertFalse(expected.isEmpty());
        assertEquals(expected, titles(list, R.id.txtVideosTitle));
        JSONObject video = groups.getJSONObject(0).getJSONArray("videos").getJSONObject(0);
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), video.getString("video_id"));
        assertProfile(click(row(list, 0).findViewById(R.id.OwnerImage)), video);
        // The home feed's followed section is expected to be filled as well.
        assertTrue(list(tab(main, HomeFragment.class), R.id.RecyclerViewFollowed).getAdapter().getItemCount() > 0);
    }

    /** Home feed: a followed channel's videos from its third on show the owner and See All, also in a row that showed its first. */
    @Test
    @SuppressWarnings("unchecked")
    public void homeNetworkRowsFromTheThirdOnShowTheOwner() throws Exception {
        // Backend.newUser gives each user a name and mobile unused in this JVM, so this channel
        // has only the three clips uploaded on the next line.
        String channel = Backend.newUser("maker", "password", "pw1234", "confirm_password", "pw1234").getString("user_id");
        for (String title : new String[]{"Clip one", "Clip two", "Clip three"}) SocialJobsTest.upload(channel, title);
        // A fresh follower who follows only that channel, so the followed section holds just its
        // three videos.
        String me = Backend.logIn(Backend.newUser("fan", "password", "pw1234", "confirm_password", "pw1234"));
        Backend.call("follow", "user_id", me, "channel_id", channel);
        RecyclerView network = list(tab(main(), HomeFragment.class), R.id.RecyclerViewFollowed);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = network.getAdapter();
        // One holder is created with view type 0 and bound first to position 0, then to position
        // 2. The second check thus proves that binding a later position turns back on views hidden
        // for the first.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(network, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.txt_SeeAll).getVisibility());
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txt_Title).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txt_SeeAll).getVisibility());
    }

    /** Drawer Search: a city chosen in SelectionCityActivity (Done with none is refused), then a keyword lists the matching videos. */
    @Test
    public void searchFindsVideosInTheChosenCity() throws JSONException {
        // The menu button opens the drawer; its Search entry's click gives the Intent for
        // SearchActivity.
        MainActivity main = main();
        main.findViewById(R.id.menu).performClick();
        Intent open = click(main.findViewById(R.id.ll_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        TextView city = search.findViewById(R.id.Location);
        assertEquals("Select your City", city.getHint().toString());
        // Clicking the city field is expected to start SelectionCityActivity with Header "City".
        Intent choose = click(city);
        assertEquals("City", choose.getStringExtra("Header"));
        SelectionCityActivity cities = Robolectric.buildActivity(SelectionCityActivity.class, choose).setup().get();
        ListView rows = cities.findViewById(R.id.ListView);
        // The cities arrive asynchronously; the ListView has an adapter only once they are in.
        Backend.await(() -> rows.getAdapter() != null);
        // Done with no city chosen must show the toast and keep the screen open.
        cities.findViewById(R.id.ll_Done).performClick();
        assertEquals("Please select  City", ShadowToast.getTextOfLatestToast());
        assertFalse(cities.isFinishing());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row for each index, and clicking its
            // main view selects that city.
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.txtType)).getText().toString().equals("Mumbai")) row.findViewById(R.id.main).performClick();
        }
        cities.findViewById(R.id.ll_Done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // Robolectric does not return results between activities, so the chooser's result Intent
        // is handed to SearchActivity as Android would deliver it.
        shadowOf(search).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("Mumbai", city.getText().toString());
        // The chosen city is also expected to be stored in PrefrenceServices.
        assertEquals("Mumbai", PrefrenceServices.getInstance().getSearchCITY());

        ((SearchView) search.findViewById(R.id.searchViewSearchPosts)).setQuery("raga", true);
        // setQuery with submit true on the line above submits the query, which starts the search
        // request.
        RecyclerView list = list(search.getWindow().getDecorView(), R.id.recyclerView);
        // The direct call passes the same keyword, the guest's empty user id and the chosen city.
        JSONArray found = Backend.call("search_videos", "keyword", "raga", "user_id", "", "city", "Mumbai").getJSONArray("data");
        assertEquals(titles(found), titles(list, R.id.txt_Title));
        assertTrue(titles(list, R.id.txt_Title).contains("Monsoon Raga"));
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), found.getJSONObject(0).getString("video_id"));
    }

    /** A player's tag chip opens TagsListingDataActivity: the videos carrying that tag, under "#tag". */
    @Test
    public void tagListsTheVideosCarryingIt() throws JSONException {
        // The tag screen is started from a hand-built Intent carrying only TagsName, as the
        // player's chip would pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsListingDataActivity.class).putExtra("TagsName", "comedy");
        Activity tags = Robolectric.buildActivity(TagsListingDataActivity.class, intent).setup().get();
        assertEquals("#comedy", ((TextView) tags.findViewById(R.id.txtHeader)).getText().toString());
        RecyclerView list = list(tags.getWindow().getDecorView(), R.id.recyclerView);
        // Tag listings are compared with a plain keyword search for the same tag.
        JSONArray found = Backend.call("search_videos", "keyword", "comedy").getJSONArray("data");
        assertTrue(titles(found).contains("Office Meetings"));
        assertEquals(titles(found), titles(list, R.id.txt_Title));
        assertPlayer(click(row(list, 0).findViewById(R.id.main)), found.getJSONObject(0).getString("video_id"));
        assertProfile(click(row(list, 0).findViewById(R.id.txt_Channel_ownerName)), found.getJSONObject(0));
    }

    /** An empty result shows its text: a search that matches nothing, a tag that no video carries, a network of no one. */
    @Test
    public void emptyResultsShowNoRecord() {
        // Built without an Intent, so the search screen starts with no city chosen.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.searchViewSearchPosts)).setQuery("qqzzxx", true);
        // The adapter is set even when nothing matches, so list() returns and the row count can be
        // 0.
        RecyclerView list = list(search.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Record", ((TextView) search.findViewById(R.id.txtError)).getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsListingDataActivity.class).putExtra("TagsName", "qqzzxx");
        Activity tags = Robolectric.buildActivity(TagsListingDataActivity.class, intent).setup().get();
        TextView error = tags.findViewById(R.id.txtError);
        // The tag screen sets its error text asynchronously, so the test polls until it is not
        // empty.
        Backend.await(() -> error.getText().length() > 0);
        assertEquals("No Record", error.getText().toString());

        // A brand-new user follows nobody, so the network request can only come back empty.
        Backend.logIn(Backend.newUser("loner", "password", "pw1234", "confirm_password", "pw1234")); // follows nobody
        MainActivity main = main();
        select("My Network");
        TextView none = tab(main, MyNetworkFragment.class).findViewById(R.id.txtError);
        Backend.await(() -> none.getText().length() > 0);
        assertEquals("No Video in My Network ", none.getText().toString());
    }

    /** Home3Fragment opens (its hidden sections are found), and a recommended category of fewer than four videos lists them all. */
    @Test
    public void home3ListsAShortRecommendedCategory() throws JSONException {
        // Probes category ids 1 to 6 and stops at the first whose data array has fewer than four
        // entries, zero included. For example, 5 videos in category 1, no data array in 2 and 2
        // videos in 3 stop the loop at 3. If none qualifies, the loop ends at 6 and the assertion
        // fails.
        int category = 0; // one with one to three videos, whatever the other tests have uploaded
        JSONArray videos;
        do {
            videos = Backend.call("get_videos_by_category", "category_id", String.valueOf(++category)).optJSONArray("data");
        } while ((videos == null || videos.length() >= 4) && category < 6);
        assertTrue(videos != null && videos.length() < 4);
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        // The recommended section follows the last category id, so the probed category is stored
        // before the fragment is built.
        PrefrenceServices.getInstance().setLastCatID(String.valueOf(category));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists before list() looks it up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Home3Fragment()).commitNow();
        assertEquals(titles(videos), titles(list(host.getWindow().getDecorView(), R.id.RecyclerViewRecommended), R.id.txt_Title));
    }

    /** Offline, a pull to refresh of Recently Uploaded or of a category ends when its request fails: the spinner stops. */
    @Test
    public void pullToRefreshOfflineStopsTheSpinner() throws ReflectiveOperationException {
        // The loop runs once per fragment type, each on the same main screen.
        MainActivity main = main();
        for (Class<? extends Fragment> type : List.of(RecentlyUploadFragment.class, CategoryFragment.class)) {
            View tab = tab(main, type);
            // Waits for the first load while the backend is reachable, so the refresh is the only
            // request that fails.
            list(tab, R.id.RecyclerView);
            SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeContainer);
            // SwipeRefreshLayout keeps its listener in the private field mListener; reading it
            // lets the test run the same callback a pull would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener pulled = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
            unreachable(true);
            try {
                // answered returns only once every request started by the refresh has finished; a
                // failed Volley request counts as finished too.
                answered(() -> {
                    swipe.setRefreshing(true); // as the pull gesture leaves it, then its listener runs
                    pulled.onRefresh();
                });
            } finally {
                unreachable(false);
            }
            // The fragment's simple name labels the failure, showing which of the two screens kept
            // spinning.
            assertFalse(type.getSimpleName(), swipe.isRefreshing());
        }
    }

    /** The lists of the tabs and profiles, left before their requests answer: late answers and failures find no screen and are dropped. */
    @Test
    public void listsLeftBeforeTheirRequestsAnswerDropThem() throws JSONException {
        // login already called PrefrenceServices.init, so getInstance on the next line is usable.
        login("asha", "secret1");
        PrefrenceServices.getInstance().setLastCatID("2");
        // Every fragment is opened twice: first with late successful answers, then with late
        // connection failures.
        for (boolean offline : new boolean[]{false, true}) {
            unreachable(offline);
            try {
                for (Supplier<Fragment> list : List.<Supplier<Fragment>>of(HomeFragment::new, Home3Fragment::new, TrendingFragment::new,
                        MyNetworkFragment::new, RecentlyUploadFragment::new, RecommendedVideosFragment::new, CategoryFragment::new,
                        MyUploadVideosFragment::new, MagnetProfileVideosFragment::new, MagnetVideosFragment::new, ContributorVideosFragment::new)) {
                    // Passing means no listener threw when it ran after its screen had been
                    // destroyed.
                    openAndLeave(list.get());
                }
            } finally {
                unreachable(false);
            }
        }
    }

    /** The main screen, left before its ad list answers: the late answer finds no screen and is dropped. */
    @Test
    public void mainScreenLeftBeforeItsAdsAnswer() throws JSONException {
        login("asha", "secret1");
        // The same queue that answered and openAndLeave watch.
        RequestQueue queue = CustomApplicationClass.getRequestQueue(RuntimeEnvironment.getApplication());
        // While stopped, the queue holds MainActivity's requests without sending them.
        queue.stop();
        answered(() -> {
            // The screen goes through pause, stop and destroy before the queue starts again, so
            // every answer arrives after destroy.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            queue.start();
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen as the launcher starts it, once the backend is up. */
    private static MainActivity main() {
        // setup drives the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in through the backend and keeps the session as LoginActivity does; returns the user id. */
    private static String login(String name, String password) throws JSONException {
        // getString throws a JSONException if the reply lacks a field, where Backend.logIn would
        // store an empty string instead.
        JSONObject data = Backend.call("login", "user_name", name, "password", password, "token_id", "").getJSONObject("data");
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        PrefrenceServices.getInstance().setUserId(data.getString("user_id"));
        PrefrenceServices.getInstance().setUserNamed(data.getString("user_name"));
        PrefrenceServices.getInstance().setUserAdd(data.getString("user_addr"));
        PrefrenceServices.getInstance().setLoginStatus(true);
        return data.getString("user_id");
    }

    /**
     * String.valueOf turns a tab with null text into "null"; the first tab is expected to read "".
     */
    private static List<String> tabs() {
        List<String> names = new ArrayList<>();
        TabLayout tabs = MainActivity.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        return names;
    }

    /**
     * indexOf gives -1 for a name not shown, and getTabAt(-1) then returns null, so the select
     * call fails.
     */
    private static void select(String name) {
        int index = tabs().indexOf(name);
        MainActivity.tabLayout.getTabAt(index).select();
        // Confirms that the selection took effect before the test reads that tab.
        assertEquals(index, MainActivity.tabLayout.getSelectedTabPosition());
    }

    /**
     * Returns the view of the first fragment of that type in the manager's list, or fails if the
     * screen has none.
     */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName() + " is not a tab");
    }

    /** A list once its first response has filled it. */
    private static RecyclerView list(View root, int id) {
        // Backend.await fails after about 30 s if no adapter is ever set.
        RecyclerView list = root.findViewById(id);
        Backend.await(() -> list.getAdapter() != null);
        return list;
    }

    /** The row at that position, bound by the list's adapter as the list would bind it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // A fresh holder is created for each call, with the view type of that position, and bound
        // without being attached to the list, so rows off screen can be read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> titles(RecyclerView list, int id) {
        List<String> titles = new ArrayList<>();
        // Needs an adapter already set, so callers first go through list().
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return titles;
    }

    /** The titles of an array of arrays of videos, in order. */
    private static List<String> flat(JSONArray groups) throws JSONException {
        List<String> titles = new ArrayList<>();
        // Groups are joined in array order, and each group's titles keep their own order.
        for (int i = 0; i < groups.length(); i++) titles.addAll(titles(groups.getJSONArray(i)));
        return titles;
    }

    private static List<String> titles(JSONArray videos) throws JSONException {
        List<String> titles = new ArrayList<>();
        // getString throws for a video without a title, which fails the test.
        for (int i = 0; i < videos.length(); i++) titles.add(videos.getJSONObject(i).getString("title"));
        return titles;
    }

    /** Clicks the view and returns the screen it started. */
    private static Intent click(View view) {
        // Start records are cleared first, so an Intent left by an earlier click is never
        // returned.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        // performClick returns true only when a click listener ran.
        assertTrue(view.performClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was started");
        return next;
    }

    private static void assertPlayer(Intent intent, String videoId) {
        assertEquals(VideoPlayActivityNewAd.class.getName(), intent.getComponent().getClassName());
        assertEquals(videoId, intent.getStringExtra("id"));
    }

    /** Someone else's avatar or name opens their channel (MagnetProfileActivity with OId). */
    private static void assertProfile(Intent intent, JSONObject video) throws JSONException {
        assertEquals(MagnetProfileActivity.class.getName(), intent.getComponent().getClassName());
        // OId is expected to be owner.id from the video's JSON, not its user_id.
        assertEquals(video.getJSONObject("owner").getString("id"), intent.getStringExtra("OId"));
    }

    /** Runs what starts the requests, then the main looper until every request on the app's queue has been answered (its listener run). */
    private static void answered(Runnable start) {
        // The listener is added before start runs, so only requests queued by start are counted.
        RequestQueue queue = CustomApplicationClass.getRequestQueue(RuntimeEnvironment.getApplication());
        // Events can come from Volley's dispatcher threads as well as the main thread, hence a
        // concurrent set.
        Set<Request<?>> open = ConcurrentHashMap.newKeySet(); // only the requests queued from here on
        RequestQueue.RequestEventListener count = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(request);
        };
        queue.addRequestEventListener(count);
        try {
            start.run();
            // Backend.await idles the main looper, where Volley delivers, until the set is empty,
            // and fails after about 30 s.
            Backend.await(open::isEmpty);
        } finally {
            // The listener is removed even on failure, so later tests are not counted.
            queue.removeRequestEventListener(count);
        }
    }

    /** Opens the fragment on a screen of its own and leaves that screen while the app's queue is held, then lets its requests be answered. */
    private static void openAndLeave(Fragment fragment) {
        // The queue is stopped before the host exists, so the fragment's requests wait in it.
        RequestQueue queue = CustomApplicationClass.getRequestQueue(RuntimeEnvironment.getApplication());
        queue.stop();
        answered(() -> {
            // A bare FragmentActivity hosts the fragment, so only that fragment's own requests are
            // queued.
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // The host is destroyed while its requests are still held in the queue.
            host.pause().stop().destroy();
            // Restarting inside the runnable means every request was queued while answered was
            // listening, so it waits for all of them.
            queue.start();
        });
    }

    /** Sends the app's HTTP(S) through a closed loopback port, so that every request fails to connect. */
    private static void unreachable(boolean on) {
        // HttpURLConnection's default proxy selection reads the standard http.proxyHost,
        // http.proxyPort, https.proxyHost and https.proxyPort system properties, so both schemes
        // are switched.
        for (String scheme : new String[]{"http", "https"}) {
            if (on) {
                // Nothing listens on loopback port 1, so each proxied connection is refused at
                // once.
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "1");
            } else {
                // Clearing the properties restores direct connections for the whole JVM, Backend's
                // own calls included.
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }
}
