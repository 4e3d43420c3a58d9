/*
 * Runs the app's home screen: a tabbed pager of content fragments plus an end-side drawer of
 * navigation entries, with most drawer entries sending signed-out users to login. onCreate builds
 * the views and pager and starts the location permission check. Each onResume then refreshes the
 * profile, the advert slots, the location and the offline-video cache through Volley POST requests
 * on the shared application queue. Those requests read and write the PrefrenceServices singleton
 * and the static fields of Constant, so PrefrenceServices.init must run before anything else.
 * Several requests share one progress dialog, and a failed or inactive account clears the stored
 * session and restarts at LoginActivity.
 */
package com.lansano.primetimemagnet.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.ForceUpdate.ForceUpdateChecker;
import com.lansano.primetimemagnet.LocationUtil.LocationHelper;
import com.lansano.primetimemagnet.LocationUtil.PermissionUtils;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ViewPagerAdapter;
import com.lansano.primetimemagnet.customView.AdvanceDrawerLayout;
import com.lansano.primetimemagnet.fragment.AccessCodeVerifyNChatFragment;
import com.lansano.primetimemagnet.fragment.CategoryFragment;
import com.lansano.primetimemagnet.fragment.HomeFragment;
import com.lansano.primetimemagnet.fragment.MyNetworkFragment;
import com.lansano.primetimemagnet.fragment.MyUploadVideosFragment;
import com.lansano.primetimemagnet.fragment.RecentlyUploadFragment;
import com.lansano.primetimemagnet.fragment.RecommendedVideosFragment;
import com.lansano.primetimemagnet.fragment.TrendingFragment;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the click listener for every view wired in onCreate. It also receives Google API client
 * connection events, permission results relayed by PermissionUtils, and the update notice from
 * ForceUpdateChecker.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback , ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Multi-line address text assembled by getAddress(); it is only written and logged.
     */
    String CurrentLocation = "";
     /**
      * Static, so it is reachable without an instance; each onCreate replaces it with the new
      * layout's TabLayout.
      */
     public static TabLayout tabLayout;
     ViewPager CatviewPager;
     ImageView menu;

    LinearLayout ll_Advertise, ll_Profile, ll_home, ll_Settings, ll_About, ll_LogOut,ll_NoArea,ll_Notification;
    LinearLayout ll_menu,ll_search,ll_Favouriate,ll_WatchLater,ll_Offline;
    RelativeLayout  ll_drawer;
    TextView txt_LogOut,txtAddress,txt_Name;
    ImageView imgProfile;
    private ImageView imgFooter;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    /**
     * onActivityResult retries getLocation only for results carrying this code with RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;

    /**
     * tab holds the tab selected at startup in setupViewPager; tab1 always holds tab 0, the one
     * given the chat icon.
     */
    public static TabLayout.Tab tab;
    public static TabLayout.Tab tab1;

    public static String FOOTERURL ="";
    public static String WatchURL ="";

    /**
     * Set true only by the PermissionGranted callback and never reset in this class. Being static,
     * it keeps its value for later instances in the same process. It gates getLocation and the
     * upload button.
     */
    public static boolean isPermissionGranted;
    private AdvanceDrawerLayout drawer;
    NavigationView nav_view_notification;
    public ImageButton icon_FooterMe;

    // Fragments
    CategoryFragment Category;
    HomeFragment homeFragment;
    TrendingFragment trendingFragment;
    RecommendedVideosFragment RecommendedVideos ;
    MyNetworkFragment myNetworkFragment;
    MyUploadVideosFragment MyUploadVideos;
    RecentlyUploadFragment recentlyUploadFragment;
    AccessCodeVerifyNChatFragment VIPchatFragment;

    GoogleApiClient mGoogleApiClient;
    LocationHelper locationHelper ;
    double latitude;
    double longitude;
    private Location mLastLocation;
    LocationManager locationManager;
    ProgressDialog pDialog;
    /**
     * True for 2000 ms after a back press with the drawer closed; a second press inside that
     * window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Plain field, not saved in the instance state, so the once-only permission request in
     * getLocationNew is once per activity instance.
     */
    private boolean locationAsked;
    PermissionUtils permissionUtils;
    /**
     * Filled with the fine and coarse permissions in onCreate and passed again to PermissionUtils
     * when the upload button finds no grant.
     */
    ArrayList<String> permissions=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before any view exists because showpDialog and hidepDialog assume it is
        // non-null. Making it non-cancelable means only a response or error callback can close it.
        pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setCancelable(false);
        // Must precede setupViewPager and onResume: both call PrefrenceServices.getInstance() and
        // read the stored user id.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        icon_FooterMe = findViewById(R.id.icon_FooterMe);
        tabLayout = findViewById(R.id.tabLayout);
        CatviewPager = findViewById(R.id.CatviewPager);
        menu = findViewById(R.id.menu);
        ll_menu = findViewById(R.id.ll_menu);
        ll_drawer = findViewById(R.id.ll_drawer);
        ll_Notification = findViewById(R.id.ll_Notification);
        drawer = findViewById(R.id.drawer_layout);
        nav_view_notification =  findViewById(R.id.nav_view_notification);
        ll_Advertise =  findViewById(R.id.ll_Advertise);
        ll_Profile =  findViewById(R.id.ll_Profile);
        ll_home =  findViewById(R.id.ll_home);
        ll_Settings =  findViewById(R.id.ll_Settings);
        ll_About =  findViewById(R.id.ll_About);
        ll_NoArea =  findViewById(R.id.ll_NoArea);
        ll_LogOut =  findViewById(R.id.ll_LogOut);
        txt_LogOut =  findViewById(R.id.txt_LogOut);
        txtAddress =  findViewById(R.id.txtAddress);
        txt_Name =  findViewById(R.id.txt_Name);
        imgProfile =  findViewById(R.id.imgProfile);
        ll_search =  findViewById(R.id.ll_search);
        ll_Favouriate =  findViewById(R.id.ll_Favouriate);
        ll_WatchLater =  findViewById(R.id.ll_WatchLater);
        ll_Offline =  findViewById(R.id.ll_Offline);
        imgFooter =  findViewById(R.id.imgFooter);
        // The pager holds at most eight pages, so a limit of 20 keeps every fragment alive when
        // the user swipes. Pages are never destroyed and recreated.
        CatviewPager.setOffscreenPageLimit(20);
        // Called before the adapter exists. TabLayout follows the pager's adapter, so the tabs are
        // built from the fragment titles once setupViewPager sets it, and only then can getTabAt
        // return tabs.
        tabLayout.setupWithViewPager(CatviewPager);
        icon_FooterMe.setOnClickListener(this);
        menu.setOnClickListener(this);
        ll_menu.setOnClickListener(this);
        ll_Advertise.setOnClickListener(this);
        ll_Profile.setOnClickListener(this);
        ll_home.setOnClickListener(this);
        ll_Settings.setOnClickListener(this);
        ll_About.setOnClickListener(this);
        ll_LogOut.setOnClickListener(this);
        ll_NoArea.setOnClickListener(this);
        ll_Notification.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_Favouriate.setOnClickListener(this);
        ll_WatchLater.setOnClickListener(this);
        ll_Offline.setOnClickListener(this);
        imgFooter.setOnClickListener(this);

        // First argument is the normal tab text color, second the selected one.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#e91f6f"));
        tabLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        CatviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves to the page that was just selected, without animation.
                CatviewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });

        // Links drawer open/close events to the given accessibility strings; syncState aligns the
        // toggle with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // These calls configure only the END side, the side whose drawer (nav_view_notification)
        // every click handler opens and closes.
        drawer.setViewScale(Gravity.END, 0.9f); //set height scale for main view
        drawer.setRadius(Gravity.END, 35); //set end container's corner radius
        drawer.setViewElevation(Gravity.END, 20); //set main view elevation when drawer open


        // Runs after setupWithViewPager so the tabs exist when setupViewPager selects a tab and
        // sets an icon.
        setupViewPager(CatviewPager);

        locationHelper = new LocationHelper(this);
        locationHelper.checkpermission();

        permissionUtils=new PermissionUtils(this);
        permissions.add(ACCESS_FINE_LOCATION);
        permissions.add(ACCESS_COARSE_LOCATION);

        // Uses request code 1. The system answer arrives in onRequestPermissionsResult, is passed
        // to permissionUtils, and on success ends in PermissionGranted setting
        // isPermissionGranted.
        permissionUtils.check_permission(permissions,"Need GPS permission for getting your location",1);

    }

    /**
     * Fills the pager in a fixed order: chat (index 0, no title), Home (1), Top Trending (2), My
     * Network only for a signed-in user, then Recently Uploaded, Recommended, Category and My
     * Uploads. When signed out every page after Trending moves down one index, for example
     * Recently Uploaded goes from 4 to 3.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        VIPchatFragment = new AccessCodeVerifyNChatFragment();
        adapter.addFragment(VIPchatFragment,"");
        homeFragment = new HomeFragment();
        adapter.addFragment(homeFragment,"Home");
        trendingFragment = new TrendingFragment();
        adapter.addFragment(trendingFragment, "Top Trending ");
        // An empty stored user id is how this class recognises a signed-out user throughout.
        if (!PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
            myNetworkFragment = new MyNetworkFragment();
            adapter.addFragment(myNetworkFragment, "My Network");
        }
        recentlyUploadFragment = new RecentlyUploadFragment();
        adapter.addFragment(recentlyUploadFragment, "Recently Uploaded ");
        RecommendedVideos = new RecommendedVideosFragment();
        adapter.addFragment(RecommendedVideos, "Recommended Videos");
        Category = new CategoryFragment();
        adapter.addFragment(Category, "Category");
        MyUploadVideos = new MyUploadVideosFragment();
        adapter.addFragment(MyUploadVideos, "My Uploads");

        viewPager.setAdapter(adapter);

        // "indexing" defaults to true, so a launch with no extras selects Home (tab 1). A launch
        // with goto=2 selects the chat tab (tab 0). With indexing=false no tab is selected here
        // and the pager stays on its first page.
        if (getIntent().getBooleanExtra("indexing", true)) {
            if (getIntent().getIntExtra("goto", 0) == 2) {
                tab = tabLayout.getTabAt(0);
                Objects.requireNonNull(tab).select();
            } else {
                tab = tabLayout.getTabAt(1);
                Objects.requireNonNull(tab).select();
            }

        }

        // Tab 0 has an empty title, so this icon is its only visible label; it can be set only
        // after setAdapter has created the tabs.
        tab1 = tabLayout.getTabAt(0);
        Objects.requireNonNull(tab1).setIcon(R.drawable.vip_chat);
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New Version Available")
                .setCancelable(true)
                .setMessage("Please, Update app to new version to continue.")
                .setNegativeButton("CANCLE",
                        (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("UPDATE",
                        (dialog12, which) -> redirectStore(updateUrl)).create();
        dialog.show();
    }

    /**
     * Opens the update link with whatever app handles ACTION_VIEW for it; FLAG_ACTIVITY_NEW_TASK
     * starts that app in its own task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        txt_LogOut.setText(R.string.logout);
        txt_Name.setText(PrefrenceServices.getInstance().getUserName());
        txtAddress.setText(PrefrenceServices.getInstance().getUserAdd());
        ll_Favouriate.setVisibility(View.VISIBLE);
        ll_WatchLater.setVisibility(View.VISIBLE);
        ll_Offline.setVisibility(View.VISIBLE);
        // Shows the stored avatar path straight away; getUserData's response reloads it with the
        // server's current value.
        Picasso.with(getApplicationContext()).load("https://videohub.example/"+ PrefrenceServices.getInstance().getUserImage()).into(imgProfile);
        // Its response may clear the session and replace this screen with LoginActivity.
        getUserData();
        getListAdvertiseData();

        if (locationHelper.checkPlayServices()) {
            // Building the GoogleApi client
            locationHelper.buildGoogleApiClient();
        }
        // If Play services is missing and the problem cannot be resolved, this calls finish().
        // onResume still continues through the remaining calls because finish() does not return
        // early.
        checkPlayServices();


        getLocation();

        getLocationNew();

        // mLastLocation comes from the fused API, either from getLocation just above or from an
        // earlier onConnected callback. These coordinates are only logged here.
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();

            Log.e("latitude:: ", String.valueOf(latitude));
            Log.e("longitude:: ", String.valueOf(longitude));
        }

        // Runs whether or not a fix was found, so it may send location values stored on an earlier
        // resume.
        sendUpdateLocationDetails();

        getOfflineVideosData();
    }



    @SuppressLint("ResourceType")
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        hidepDialog();
        super.onDestroy();
    }

    /**
     * One dialog serves every request, so the first response or error to arrive hides it even if
     * other requests are still running.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Posts the stored user id and sorts the reply by "api_status". getString turns a numeric 200
     * into "200", so both forms match. "200" refreshes the drawer header and stored profile, and
     * logs out when "active" is "0". "304" shows the server error and logs out. "400" only shows
     * the error. Any other status is ignored, and malformed JSON is only logged.
     */
    private void getUserData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=user_details", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                Log.e("userDataResponse",response);
                String status = jsonObject.getString("api_status");

                switch (status) {
                    case "200":
                        // Reading "data" as a string and parsing it again accepts both a nested
                        // object and an object encoded as a JSON string.
                        JSONObject userObject = new JSONObject(jsonObject.getString("data"));


                        String id = userObject.getString("id");
                        txt_Name.setText(userObject.getString("username"));
                        PrefrenceServices.getInstance().setUserImage(userObject.getString("avatar"));
                        PrefrenceServices.getInstance().setAccessCode(userObject.getString("access_code"));
                        PrefrenceServices.getInstance().setActive(userObject.getString("active"));
                        PrefrenceServices.getInstance().setUserAge(userObject.getString("age"));

                        Picasso.with(getApplicationContext()).load("https://videohub.example/"+userObject.getString("avatar")).into(imgProfile);
                        txtAddress.setText(userObject.getString("address"));


                        // The server's "active" flag decides whether the session survives. An
                        // account reported as "0" gets the same local logout as a "304" reply.
                        if (userObject.getString("active").equalsIgnoreCase("0")){
                            // The same set of preference keys is cleared here, in the "304" branch
                            // and in logoutStatus. A new session-bound key has to be added to all
                            // three for a logout to remove it.
                            PrefrenceServices.getInstance().setUserId("");
                            PrefrenceServices.getInstance().setUserNamed("");
                            PrefrenceServices.getInstance().setUserAdd("");

                            PrefrenceServices.getInstance().setHomeSlider("");
                            PrefrenceServices.getInstance().setSubscribeVideosData("");
                            PrefrenceServices.getInstance().setRelatedVideosCategoryData("");
                            PrefrenceServices.getInstance().setVideosPromotionData("");
                            PrefrenceServices.getInstance().setCatVideoData("");
                            PrefrenceServices.getInstance().setRecentlyData("");
                            PrefrenceServices.getInstance().setTopTrendingData("");
                            PrefrenceServices.getInstance().setDownloadOfflineData("");

                            PrefrenceServices.getInstance().setLastCatID("");
                            PrefrenceServices.getInstance().setUserImage("");
                            PrefrenceServices.getInstance().setAccessCode("");
                            PrefrenceServices.getInstance().setLoginStatus(false);
                            PrefrenceServices.getInstance().setIsFirstTime(false);
                            Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the task before
                            // LoginActivity starts, so Back cannot return to this screen.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);
                            finish();
                        }

                        break;
                    case "304":
                        JSONObject errorObject = new JSONObject(jsonObject.getString("errors"));
                        Toast.makeText(MainActivity.this, errorObject.getString("error_text"), Toast.LENGTH_SHORT).show();
                        PrefrenceServices.getInstance().setUserId("");
                        PrefrenceServices.getInstance().setUserNamed("");
                        PrefrenceServices.getInstance().setUserAdd("");

                        PrefrenceServices.getInstance().setHomeSlider("");
                        PrefrenceServices.getInstance().setSubscribeVideosData("");
                        PrefrenceServices.getInstance().setRelatedVideosCategoryData("");
                        PrefrenceServices.getInstance().setVideosPromotionData("");
                        PrefrenceServices.getInstance().setCatVideoData("");
                        PrefrenceServices.getInstance().setRecentlyData("");
                        PrefrenceServices.getInstance().setTopTrendingData("");
                        PrefrenceServices.getInstance().setDownloadOfflineData("");

                        PrefrenceServices.getInstance().setLastCatID("");
                        PrefrenceServices.getInstance().setUserImage("");
                        PrefrenceServices.getInstance().setAccessCode("");
                        PrefrenceServices.getInstance().setLoginStatus(false);
                        PrefrenceServices.getInstance().setIsFirstTime(false);
                        Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent2);
                        finish();
                        break;

                    case "400":
                        JSONObject errObject = new JSONObject(jsonObject.getString("errors"));
                        Toast.makeText(MainActivity.this, errObject.getString("error_text"), Toast.LENGTH_SHORT).show();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            // Maps each known Volley error type to a user message. Network and auth failures share
            // the same text, and any other error type leaves message null.
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // Each attempt may wait 30000 ms before timing out; retry count and backoff are Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All requests here go through the single queue held by CustomApplicationClass.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }


    /**
     * Loads the current advert for each slot: category, footer, watch, banner, below_banner and
     * video. Each slot's raw text is tokenized, and only a JSON object is read; a value such as
     * false or an array skips that slot. Every field read with getString must be present. A
     * missing key throws, and the shared catch then abandons all later slots, even for fields kept
     * only in unused locals.
     */
    private void getListAdvertiseData() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=list_advertise", response -> {
            if (isDestroyed()) return; // left before the answer came (each resume asks again)
            try {
                JSONObject jsonObject = new JSONObject(response);
                // This endpoint's status key is "status", unlike the "api_status" read by the
                // other requests in this class.
                String status = jsonObject.getString("status");

                switch (status) {
                    case "200":
                         String category = jsonObject.getString("category");
                        Object categoryValue = new JSONTokener(category).nextValue();
                        if (categoryValue instanceof JSONObject) {
                            Log.e("JSONObject", "You have an object");
                            JSONObject object1 = new JSONObject(jsonObject.getString("category"));

                            String id = object1.getString("id");
                            // Stored in a static Constant field for other screens to read.
                            Constant.CatMediaID = id;
                            String name = object1.getString("name");
                            String results = object1.getString("results");
                            String budget = object1.getString("budget");
                            String spent = object1.getString("spent");
                            String status1 = object1.getString("status");
                            String age = object1.getString("age");
                            String gender = object1.getString("gender");
                            String country = object1.getString("country");
                            String state = object1.getString("state");
                            String city = object1.getString("city");
                            String sdate = object1.getString("sdate");
                            String edate = object1.getString("edate");
                            // When the slot's media field is blank, CatMediaURL keeps the value
                            // from an earlier response.
                            if (!object1.getString("media").equals(""))
                            {
                                Constant.CatMediaURL = "https://videohub.example/" + object1.getString("media");
                            }
                            Constant.CatMedia = object1.getString("url");
                            String user_id = object1.getString("user_id");
                            String placement = object1.getString("placement");
                            String posted = object1.getString("posted");
                            String headline = object1.getString("headline");
                            String description = object1.getString("description");
                            String location = object1.getString("location");
                            String type = object1.getString("type");

                            // Reports an impression for this slot's advert. The category, footer,
                            // banner and below_banner slots each report one, so a full response
                            // can trigger four banner_appeared requests.
                            AdBannerView(object1.getString("id"));
                        }
                        String footer = jsonObject.getString("footer");
                        Object footerValue = new JSONTokener(footer).nextValue();
                        if (footerValue instanceof JSONObject) {
                            Log.e("JSONObject", "You have an object");
                            JSONObject object1 = new JSONObject(jsonObject.getString("footer"));

                            String id = object1.getString("id");
                            Constant.FOOTERID = id;
                            String name = object1.getString("name");
                            String results = object1.getString("results");
                            String budget = object1.getString("budget");
                            String spent = object1.getString("spent");
                            String status1 = object1.getString("status");
                            String age = object1.getString("age");
                            String gender = object1.getString("gender");
                            String country = object1.getString("country");
                            String state = object1.getString("state");
                            String city = object1.getString("city");
                            String sdate = object1.getString("sdate");
                            String edate = object1.getString("edate");

                            Constant.FooterMediaURL = "https://videohub.example/" + object1.getString("media");
                            // Percent escapes in the footer link are decoded, so "a%2Fb" becomes
                            // "a/b", and a "+" becomes a space. UTF-8 is always supported, so the
                            // UnsupportedEncodingException catch below is only a formality.
                            Constant.FOOTERURL = URLDecoder.decode(object1.getString("url"), "UTF-8");

                            // Enabling is decided on the raw "url" value, not the decoded
                            // FOOTERURL; a disabled footer image does not deliver clicks to
                            // onClick.
                            if (object1.getString("url").equalsIgnoreCase("")){
                                imgFooter.setEnabled(false);
                            }else {
                                imgFooter.setEnabled(true);
                            }
                            String user_id = object1.getString("user_id");
                            String placement = object1.getString("placement");
                            String posted = object1.getString("posted");
                            String headline = object1.getString("headline");
                            String description = object1.getString("description");
                            String location = object1.getString("location");
                            String type = object1.getString("type");


                            // The placeholder and the error image are the same drawable, so a slow
                            // or failed load shows the default footer bar.
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.footer_nev_bar)
                                    .error(R.drawable.footer_nev_bar);

                            Log.e("FooterMediaURL",Constant.FooterMediaURL);
                            // Glide ties the load to this activity's lifecycle and rejects a
                            // destroyed activity, which is one reason the callback returns early
                            // once isDestroyed() is true.
                            Glide.with(MainActivity.this)
                                    .setDefaultRequestOptions(requestOptions)
                                    .load(Constant.FooterMediaURL)
                                    .into(imgFooter);

                            AdBannerView(object1.getString("id"));
                        }

                        // The watch slot only stores its media and link in Constant; it sends no
                        // impression report.
                        String watch = jsonObject.getString("watch");
                        Object watchValue = new JSONTokener(watch).nextValue();
                        if (watchValue instanceof JSONObject) {
                            JSONObject object1 = new JSONObject(jsonObject.getString("watch"));

                            String id = object1.getString("id");
                            String name = object1.getString("name");
                            String results = object1.getString("results");
                            String budget = object1.getString("budget");
                            String spent = object1.getString("spent");
                            String status1 = object1.getString("status");
                            String age = object1.getString("age");
                            String gender = object1.getString("gender");
                            String country = object1.getString("country");
                            String state = object1.getString("state");
                            String city = object1.getString("city");
                            String sdate = object1.getString("sdate");
                            String edate = object1.getString("edate");

                            Constant.WatchMediaURL = "https://videohub.example/" + object1.getString("media");
                            Constant.WatchURL = object1.getString("url");
                            String user_id = object1.getString("user_id");
                            String placement = object1.getString("placement");
                            String posted = object1.getString("posted");
                            String headline = object1.getString("headline");
                            String description = object1.getString("description");
                            String location = object1.getString("location");
                            String type = object1.getString("type");
                        }

                        String banner = jsonObject.getString("banner");
                        Object bannerValue = new JSONTokener(banner).nextValue();
                        if (bannerValue instanceof JSONObject) {
                            JSONObject object1 = new JSONObject(jsonObject.getString("banner"));

                            String id = object1.getString("id");
                            Constant.BannerID = id;
                            String name = object1.getString("name");
                            String results = object1.getString("results");
                            String budget = object1.getString("budget");
                            String spent = object1.getString("spent");
                            String status1 = object1.getString("status");
                            String age = object1.getString("age");
                            String gender = object1.getString("gender");
                            String country = object1.getString("country");
                            String state = object1.getString("state");
                            String city = object1.getString("city");
                            String sdate = object1.getString("sdate");
                            String edate = object1.getString("edate");

                            Constant.BannerMediaURL = "https://videohub.example/" + object1.getString("media");
                            Constant.BannerURL = object1.getString("url");
                            String user_id = object1.getString("user_id");
                            String placement = object1.getString("placement");
                            String posted = object1.getString("posted");
                            String headline = object1.getString("headline");
                            String description = object1.getString("description");
                            String location = object1.getString("location");
                            String type = object1.getString("type");

                             AdBannerView(object1.getString("id"));
                        }

                        String below_banner = jsonObject.getString("below_banner");
                        Object belowBannerValue = new JSONTokener(below_banner).nextValue();
                        if (belowBannerValue instanceof JSONObject) {
                            JSONObject object1 = new JSONObject(jsonObject.getString("below_banner"));


                            Constant.BelowBannerMediaID = object1.getString("id");
                            String id = object1.getString("id");
                            String name = object1.getString("name");
                            String results = object1.getString("results");
                            String budget = object1.getString("budget");
                            String spent = object1.getString("spent");
                            String status1 = object1.getString("status");
                            String age = object1.getString("age");
                            String gender = object1.getString("gender");
                            String country = object1.getString("country");
                            String state = object1.getString("state");
                            String city = object1.getString("city");
                            String sdate = object1.getString("sdate");
                            String edate = object1.getString("edate");

                            Constant.BelowBannerMediaURL = "https://videohub.example/" + object1.getString("media");
                            String url = object1.getString("url");
                            String user_id = object1.getString("user_id");
                            String placement = object1.getString("placement");
                            String posted = object1.getString("posted");
                            String headline = object1.getString("headline");
                            String description = object1.getString("description");
                            String location = object1.getString("location");
                            String type = object1.getString("type");

                              AdBannerView(object1.getString("id"));
                        }

                        // The video slot keeps its media path without the server prefix the other
                        // slots add, along with the id, name and skip value.
                        String video = jsonObject.getString("video");
                        Object videoValue = new JSONTokener(video).nextValue();
                        if (videoValue instanceof JSONObject) {
                            JSONObject object1 = new JSONObject(jsonObject.getString("video"));

                            Constant.VideoPlayID = object1.getString("id");
                            Constant.VideoPlayLocationURLName = object1.getString("name");
                            String results = object1.getString("results");
                            String budget = object1.getString("budget");
                            String spent = object1.getString("spent");
                            String status1 = object1.getString("status");
                            String age = object1.getString("age");
                            String gender = object1.getString("gender");
                            String country = object1.getString("country");
                            String state = object1.getString("state");
                            String city = object1.getString("city");
                            String sdate = object1.getString("sdate");
                            String edate = object1.getString("edate");

                            Constant.VideoPlayLocationURL = object1.getString("media");
                            Constant.VideoSkip = object1.getString("skip");
                            String url = object1.getString("url");
                            String user_id = object1.getString("user_id");
                            String placement = object1.getString("placement");
                            String posted = object1.getString("posted");
                            String headline = object1.getString("headline");
                            String description = object1.getString("description");
                            String location = object1.getString("location");
                            String type = object1.getString("type");
                        }

                        break;

                    // Status "304" and "400" both show the server's error text and leave the
                    // stored slot values as they were.
                    case "304":
                        JSONObject errorObject = new JSONObject(jsonObject.getString("errors"));
                        Toast.makeText(MainActivity.this, errorObject.getString("error_text"), Toast.LENGTH_SHORT).show();
                        break;

                    case "400":
                        JSONObject errObject = new JSONObject(jsonObject.getString("errors"));
                        Toast.makeText(MainActivity.this, errObject.getString("error_text"), Toast.LENGTH_SHORT).show();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }, error -> {
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("userId", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Reports that an advert was shown, posting the user id and AdvertiseId. The reply's status is
     * parsed, but every branch ignores it. Success, malformed JSON and network errors all end by
     * hiding the shared progress dialog.
     */
    private void AdBannerView(String AdvertiseId) {

        showpDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=banner_appeared", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);

                hidepDialog();
                String status = jsonObject.getString("api_status");

                switch (status) {
                    case "200":
                        break;

                    case "304":

                        break;

                    case "400":

                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                hidepDialog();
            }

        }, error -> hidepDialog()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("ad_id", AdvertiseId);
                Log.e("params", params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Dispatches every click registered in onCreate by view id. Most drawer entries close the
     * drawer first and send a signed-out user to LoginActivity instead of their own screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.icon_FooterMe:

              // Uploading needs the location permission flag. Without it, the app's system
              // settings page opens and the permission request is started again, whose result may
              // set the flag for the next tap.
              if (isPermissionGranted){
                  if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                      startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                  }else {
                      startActivity(new Intent(getApplicationContext(), ContentUploadActivity.class));
                  }

              }else {
                  startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                          Uri.parse("package:" + getPackageName())));
                  Toast.makeText(MainActivity.this,"Go to settings >> apps >> prime time magnet and enable the permissions",Toast.LENGTH_SHORT).show();
                  permissionUtils.check_permission(permissions,"Need GPS permission for getting your location",1);
              }

                break;

            case R.id.menu:
                drawer.openDrawer(nav_view_notification);
                break;

            case R.id.ll_menu:
                drawer.openDrawer(nav_view_notification);
                break;

            case R.id.ll_Notification:
                startActivity(new Intent(getApplicationContext(), NotificationListingActivity.class));
                break;


            case R.id.ll_Advertise:

                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), AdvertiseWithUsActivity.class));
                }

                break;

            case R.id.ll_search:
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                break;

            case R.id.ll_Profile:

                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                }

                break;

            case R.id.ll_home:

                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                }
                break;

            case R.id.ll_Settings:

                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase(""))
                {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }
                break;

            case R.id.ll_About:
                drawer.closeDrawer(nav_view_notification);
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.AboutUs).putExtra("title","About Us"));

                break;

            case R.id.ll_Favouriate:
                drawer.closeDrawer(nav_view_notification);
                startActivity(new Intent(getApplicationContext(), FavouritesActivity.class));
                break;

            case R.id.ll_WatchLater:
                drawer.closeDrawer(nav_view_notification);
                startActivity(new Intent(getApplicationContext(), WatchLaterActivity.class));
                break;

            case R.id.ll_Offline:
                drawer.closeDrawer(nav_view_notification);
                startActivity(new Intent(getApplicationContext(), OfflineVideosListingActivity.class));
                break;

            // For a signed-out user this entry acts as login and relabels itself. Otherwise the
            // user must confirm before logoutStatus runs.
            case R.id.ll_LogOut:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    txt_LogOut.setText(R.string.login);
                    drawer.closeDrawer(nav_view_notification);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    drawer.closeDrawer(nav_view_notification);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Logout");
                    builder.setMessage("Do you want to Logout!");
                    builder.setPositiveButton("OK", (dialog, which) -> {logoutStatus();
                    });
                    builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
                break;


            // Acts only when the footer advert supplied a link. The click is reported first, and
            // then the link opens in whatever app handles ACTION_VIEW.
            case R.id.imgFooter:
                if (!Constant.FOOTERURL.equalsIgnoreCase("")){
                    AdBannerClick();
                    if (!(Constant.FOOTERURL.startsWith("https://") || Constant.FOOTERURL.startsWith("http://"))) {
                        Constant.FOOTERURL = "http://" + Constant.FOOTERURL;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.FOOTERURL)));
                    }else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.FOOTERURL)));
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Reports a footer click with Constant.FOOTERID, which the footer slot of getListAdvertiseData
     * set. The reply is ignored apart from hiding the progress dialog.
     */
    private void AdBannerClick() {

        showpDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=banner_clicked", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);

                hidepDialog();
                String status = jsonObject.getString("api_status");

                switch (status) {
                    case "200":
                        break;

                    case "304":

                        break;

                    case "400":

                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                hidepDialog();
            }

        }, error -> hidepDialog()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("ad_id", Constant.FOOTERID);
                Log.e("params", params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Tells the server the user is leaving. Local session data is cleared and LoginActivity
     * started only when api_status is "200". Other statuses and errors leave the user signed in,
     * with only the dialog hidden and, on errors, a toast shown.
     */
    private void logoutStatus() {

        showpDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=logout", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("api_status");
                if (status.equals("200")) {
                    txt_LogOut.setText(R.string.logout);
                    PrefrenceServices.getInstance().setUserId("");
                    PrefrenceServices.getInstance().setUserNamed("");
                    PrefrenceServices.getInstance().setUserAdd("");

                    PrefrenceServices.getInstance().setHomeSlider("");
                    PrefrenceServices.getInstance().setSubscribeVideosData("");
                    PrefrenceServices.getInstance().setRelatedVideosCategoryData("");
                    PrefrenceServices.getInstance().setVideosPromotionData("");
                    PrefrenceServices.getInstance().setCatVideoData("");
                    PrefrenceServices.getInstance().setRecentlyData("");
                    PrefrenceServices.getInstance().setTopTrendingData("");
                    PrefrenceServices.getInstance().setDownloadOfflineData("");

                    PrefrenceServices.getInstance().setLastCatID("");
                    PrefrenceServices.getInstance().setUserImage("");
                    PrefrenceServices.getInstance().setAccessCode("");
                    PrefrenceServices.getInstance().setLoginStatus(false);
                    PrefrenceServices.getInstance().setIsFirstTime(false);
                    Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                    finish();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after finish() too; the dialog is hidden either way.
            hidepDialog();

        }, error -> {
            hidepDialog();
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }




    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }



    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(nav_view_notification)) {
            drawer.closeDrawer(nav_view_notification);
        } else {

            if (doubleBackToExitPressedOnce){
                finish();
            }
            Toast.makeText(this, R.string.back_double_press, Toast.LENGTH_SHORT).show();
            doubleBackToExitPressedOnce = true;

            // The Handler is bound to the calling thread's looper, here the main thread, so the
            // reset runs there.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }


    /**
     * Reverse-geocodes the latitude and longitude fields and stores city, state, country, area,
     * coordinates and postal code in PrefrenceServices, which sendUpdateLocationDetails later
     * sends. A null Address leaves all stored values untouched.
     */
    public void getAddress() {
        Address locationAddress = getAddress(latitude,longitude);

        if(locationAddress!=null)
        {
            String address = locationAddress.getAddressLine(0);
            String address1 = locationAddress.getAddressLine(1);
            String city = locationAddress.getLocality();
            String state = locationAddress.getAdminArea();
            String country = locationAddress.getCountryName();
            String postalCode = locationAddress.getPostalCode();
            Log.e("city", "" + city);
            Log.e("postalCode", "" + postalCode);
            PrefrenceServices.getInstance().setCITY(city);
            PrefrenceServices.getInstance().setSTATE(state);
            PrefrenceServices.getInstance().setCountry(country);


            PrefrenceServices.getInstance().setAreaAddress(address+", "+address1);
            PrefrenceServices.getInstance().setlatitude(String.valueOf(latitude));
            PrefrenceServices.getInstance().setlongitude(String.valueOf(longitude));
            PrefrenceServices.getInstance().setPinCode(String.valueOf(postalCode));



            // Built line by line with empty parts skipped. For example, address "12 Main St", city
            // "Springfield" and postal code "12345" give "12 Main St\nSpringfield - 12345". With
            // no city, the postal code gets its own line.
            String currentLocation;

            // CurrentLocation changes only when the first address line is non-empty.
            if(!TextUtils.isEmpty(address)){
                currentLocation=address;

                if (!TextUtils.isEmpty(address1))
                    currentLocation+="\n" + address1;


                if (!TextUtils.isEmpty(city)) {
                    currentLocation+="\n" + city;

                    if (!TextUtils.isEmpty(postalCode))
                        currentLocation+=" - " + postalCode;
                } else {
                    if (!TextUtils.isEmpty(postalCode))
                        currentLocation+="\n" + postalCode;
                }


                if (!TextUtils.isEmpty(state))
                    currentLocation+="\n" + state;

                if (!TextUtils.isEmpty(country))
                    currentLocation+="\n" + country;

                CurrentLocation=currentLocation;
                Log.e("CurrentLocation",CurrentLocation);

            }

        }
    }



    /**
     * Geocoder's lookup runs synchronously on the calling thread, here the main thread from
     * onResume, and may need the network. No results or an IOException both yield null.
     */
    public Address getAddress(double latitude, double longitude)
    {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return address;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    getLocation();
                }
        }
    }


    /**
     * Asks the fused location API for its last fix through mGoogleApiClient. Any exception is
     * printed and swallowed, leaving mLastLocation as it was. Nothing happens until
     * PermissionGranted has set the flag.
     */
    private void getLocation() {

        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void getLocationNew() {
        // Requests permission only when neither fine nor coarse location is granted. Request code
        // 1 sends the answer through onRequestPermissionsResult to permissionUtils, just like the
        // check started in onCreate.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // ask once: the answer resumes the screen, which would ask again
            if (!locationAsked) {
                locationAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            Location location = getLastKnownLocation();

            if (location != null) {
                double latti = location.getLatitude();

                double longi = location.getLongitude();

                // Converting through String.valueOf and back leaves the value unchanged, because
                // Double's string form parses back to the same double.
                latitude = Double.parseDouble(String.valueOf(latti));

                longitude = Double.parseDouble(String.valueOf(longi));
                getAddress();

            } else {
                // Shown when no enabled provider has a stored fix, which can happen on every
                // resume until one does.
                Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * A user-resolvable problem shows Play services' own dialog tagged with PLAY_SERVICES_REQUEST.
     * Any other failure shows a toast and closes the activity.
     */
    public void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        permissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);



    }

    @Override
    public void PermissionGranted(int request_code) {

        isPermissionGranted=true;

    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {


    }

    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {


        mLastLocation = locationHelper.getLocation();

    }

    @Override
    public void onConnectionSuspended(int i) {

        locationHelper.connectApiClient();

    }


    /**
     * Posts the location last stored by getAddress plus the user id. The values are read from
     * PrefrenceServices when Volley sends the request. On status "200" the "message" field is read
     * but not shown, and a missing field lands in the catch.
     */
    private void sendUpdateLocationDetails() {


        showpDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=update_location", response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                String status = jsonObject.getString("api_status");
                switch (status) {
                    case "200":
                        jsonObject.getString("message");

                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                hidepDialog();
            }

        }, error -> {

            hidepDialog();

            // Starts from the error's own text, so any failure other than a network error is shown
            // in Volley's raw form.
            String message = error.toString();

            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("clat", PrefrenceServices.getInstance().getlatitude());
                params.put("clong", PrefrenceServices.getInstance().getlongitude());
                params.put("ccountry", PrefrenceServices.getInstance().getCountry());
                params.put("cstate", PrefrenceServices.getInstance().getSTATE());
                params.put("ccity",PrefrenceServices.getInstance().getCITY());
                params.put("carea", PrefrenceServices.getInstance().getAreaAddress());
                params.put("cpincode", PrefrenceServices.getInstance().getPinCode());
                params.put("user_id",PrefrenceServices.getInstance().getUserId());

                Log.e("params", params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Caches the raw response body, unparsed, as the offline-download data for other screens to
     * read. Errors are ignored, so the previous cache stays in place.
     */
    private void getOfflineVideosData() {

        Log.e("urllllllllllllllllll", "https://videohub.example/api/v1.0/?type=get_download_videos");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=get_download_videos", response -> {

            PrefrenceServices.getInstance().setDownloadOfflineData(response);

            }, error -> {
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("device_id", PrefrenceServices.getInstance().getFcmToken());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the most accurate last-known fix among the enabled providers, or null. A fix is read
     * only while fine location is granted; with coarse alone, every provider is skipped and the
     * result is null.
     */
    private Location getLastKnownLocation() {

        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        Location l = null;
        // For example, a GPS fix accurate to 20 m beats a network fix accurate to 1500 m,
        // whichever provider comes first. A provider with no stored fix is skipped.
        for (String provider : providers) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                l = locationManager.getLastKnownLocation(provider);
            }
            if (l == null) {
                continue;
            }
            // keep the most accurate location seen so far
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
