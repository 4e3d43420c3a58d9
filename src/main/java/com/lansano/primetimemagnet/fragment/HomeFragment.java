/*
 * Builds the app's home screen from several Volley requests sent through the application's shared
 * queue: a banner slider, promoted, top, network, category and latest video lists, related videos
 * for the last category, recently viewed videos and a below-banner advert image. Most success
 * callbacks pass the raw JSON to a parse-and-render method and also store it in PrefrenceServices,
 * so onResume can run the same render methods on cached strings when offline. Advert fields are
 * written into static Constant fields, which the slider parser, the ad reports and the click
 * handlers read later, so what they see depends on which responses have already been handled. One
 * non-cancelable ProgressDialog is shared by all requests.
 */
package com.lansano.primetimemagnet.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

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
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.Utils.ConnectionDetector;
import com.lansano.primetimemagnet.adapter.CatVideosAdapter;
import com.lansano.primetimemagnet.adapter.MyNetWorkVideosAdapter;
import com.lansano.primetimemagnet.adapter.PromationDataAdapter;
import com.lansano.primetimemagnet.adapter.RecentlyViewedAdapter;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;
import com.lansano.primetimemagnet.model.Slider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole home screen. The view fields are bound once in onCreateView and then reused by
 * every render method, so those methods rely on onCreateView having run first.
 */
public class HomeFragment extends Fragment {
    /**
     * Per-section parse results written by HomePageData. Each flag is set true before its section
     * is parsed and set false if that section throws. The render step then picks a new adapter or
     * a null adapter for each section. These are fields, but every flag is rewritten on each
     * successful top-level parse before it is read.
     */
    boolean responseLetestSuccess;
    boolean responseNetworkSuccess;
    boolean responseTOPSuccess;
    boolean responsePromotionSuccess;
    /**
     * Only this flag is initialised explicitly; the other four get the same false default from
     * Java, and all five are overwritten before use.
     */
    boolean responseCatSuccess = false;
    /**
     * Shared loading overlay, created once per view creation and shown or dismissed only through
     * showpDialog and hidepDialog.
     */
    private ProgressDialog pDialog;
    /**
     * Reassigned for three different lists: related, top and latest videos. After a home page
     * render it refers to the latest-videos adapter, not the top one.
     */
    private TopTrendingAdapter HomeFragmentRecyclerAdapter;
    private PromationDataAdapter PromationData;
    private TextView txtError;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private RecyclerView RecyclerViewFollowed;
    private RecyclerView RecyclerViewRecently;
    private RecyclerView RecyclerViewPromation;
    private RecyclerView RecyclerViewTopTrending;
    private RecyclerView RecyclerViewRecommended;
    private RecyclerView RecyclerViewCategory;
    private RecyclerView RecyclerViewRecently_Viewed;
    private AutoScrollViewPager viewPager;
    private CircleIndicator indicator;
    private ImageView imgAddBelowBannerImage;
    private RelativeLayout rlPager;
    private MyNetWorkVideosAdapter MyNetWorkVideos;
    private CatVideosAdapter CatVideos;
    private RecentlyViewedAdapter RecentlyViewed;
    private NestedScrollView NestedScroll;
    /**
     * Recreated on every onResume with the current activity; its result is copied into
     * isInternetPresent.
     */
    private ConnectionDetector connectionDetector;
    private boolean isInternetPresent = false;
    /**
     * Target of the below-banner image. It is set from the decoded url field of the advert
     * response and rewritten by the click handler when that handler adds a scheme.
     */
    private String BelowBannerURl = "";

    /**
     * Factory that attaches an empty argument Bundle; no argument is read back anywhere in this
     * class.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Binds views, sets up every list, starts the first loads and wires the refresh and click
     * handlers. On first display onResume runs right after this, so the home page request is sent
     * twice: once here and once from onResume.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-cancelable, so the back key cannot dismiss it; it goes away only when a callback
        // calls hidepDialog.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = view.findViewById(R.id.RecyclerView);
        RecyclerViewTopTrending = view.findViewById(R.id.RecyclerViewTopTrending);
        RecyclerViewRecently = view.findViewById(R.id.RecyclerViewRecently);
        RecyclerViewFollowed = view.findViewById(R.id.RecyclerViewFollowed);
        RecyclerViewCategory = view.findViewById(R.id.RecyclerViewCategory);
        RecyclerViewRecommended = view.findViewById(R.id.RecyclerViewRecommended);
        RecyclerViewPromation = view.findViewById(R.id.RecyclerViewPromation);
        RecyclerViewRecently_Viewed = view.findViewById(R.id.RecyclerViewRecently_Viewed);
        txtError = view.findViewById(R.id.txtError);
        rlPager = view.findViewById(R.id.rlPager);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.pager);
        NestedScroll = view.findViewById(R.id.NestedScroll);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        imgAddBelowBannerImage = view.findViewById(R.id.imgAddBelowBannerImage);
        // This list scrolls horizontally, unlike every other list here, which uses a one-column
        // grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off on each list so the enclosing NestedScrollView handles
        // the drag and the lists move with the page instead of scrolling inside themselves.
        recyclerView.setNestedScrollingEnabled(false);

        // A GridLayoutManager with span count 1 lays items out as a single column. Vertical is its
        // default orientation, so this list needs no setOrientation call, while the lists below
        // set the same value explicitly.
        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 1);
        RecyclerViewPromation.setLayoutManager(layoutManager1);
        RecyclerViewPromation.setHasFixedSize(true);
        RecyclerViewPromation.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManagerTrending = new GridLayoutManager(getActivity(), 1);
        layoutManagerTrending.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewTopTrending.setLayoutManager(layoutManagerTrending);
        RecyclerViewTopTrending.setHasFixedSize(true);
        RecyclerViewTopTrending.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManagerRecently = new GridLayoutManager(getActivity(), 1);
        layoutManagerRecently.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewRecently.setLayoutManager(layoutManagerRecently);
        RecyclerViewRecently.setHasFixedSize(true);
        RecyclerViewRecently.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManagerFollowed = new GridLayoutManager(getActivity(), 1);
        layoutManagerFollowed.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewFollowed.setLayoutManager(layoutManagerFollowed);
        RecyclerViewFollowed.setHasFixedSize(true);
        RecyclerViewFollowed.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManagerRecommended = new GridLayoutManager(getActivity(), 1);
        layoutManagerRecommended.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewRecommended.setLayoutManager(layoutManagerRecommended);
        RecyclerViewRecommended.setHasFixedSize(true);
        RecyclerViewRecommended.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManagerCategory = new GridLayoutManager(getActivity(), 1);
        layoutManagerCategory.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewCategory.setLayoutManager(layoutManagerCategory);
        RecyclerViewCategory.setHasFixedSize(true);
        RecyclerViewCategory.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManagerRecently_Viewed = new GridLayoutManager(getActivity(), 1);
        layoutManagerRecently_Viewed.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewRecently_Viewed.setLayoutManager(layoutManagerRecently_Viewed);
        RecyclerViewRecently_Viewed.setHasFixedSize(true);
        RecyclerViewRecently_Viewed.setNestedScrollingEnabled(false);
        // First load order: slider, home page sections, the banner appearance report, then
        // recently viewed. All four are asynchronous, so their callbacks can finish in any order.
        // AdBannerView reads Constant.BannerID only when its body is built, so it sends whatever
        // value that field holds at that moment.
        getHomePageSlider();
        ShowHomePageData();
        AdBannerView();
        getRecentlyViewedVideosData();
        // Pull-to-refresh repeats only the slider, the home page and the appearance report;
        // related, recently viewed and advert data are not requested again here. ShowHomePageData
        // stops the swipe spinner at once, and the ProgressDialog shows progress instead.
        swipeContainer.setOnRefreshListener(() -> {
            getHomePageSlider();
            ShowHomePageData();
            AdBannerView();
        });
        // Colours the refresh spinner cycles through while it is visible.
        swipeContainer.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.see_all_color,
                R.color.spark_secondary_color);
        // Reports the click with the below-banner id first, then opens the target URL in whichever
        // app handles ACTION_VIEW for it.
        imgAddBelowBannerImage.setOnClickListener(view1 -> {
            AdBannerClick(Constant.BelowBannerMediaID);
            if (BelowBannerURl.startsWith("https://") || BelowBannerURl.startsWith("http://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BelowBannerURl)));
            } else {
                BelowBannerURl = "http://" + BelowBannerURl;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BelowBannerURl)));
            }
        });
        // Scrolls the page to the top so the view opens at the slider.
        NestedScroll.fullScroll(ScrollView.FOCUS_UP);
        return view;
    }

    /**
     * Runs on every return to the fragment. It re-sends the home page, related-videos and advert
     * requests, then checks connectivity. Those requests are queued before the check, so when
     * offline they are still sent and go through their error listeners, while the cached responses
     * below are rendered at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShowHomePageData();
        getRelatedVideosCategoryData();
        getListAdvertiseData();
        connectionDetector = new ConnectionDetector(getActivity());
        isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Offline: show the last cached responses
            showHomeSlider(PrefrenceServices.getInstance().getHomeSlider());
            // Each render method parses the cached string exactly as it would a live response. A
            // cached string that is not valid JSON raises a JSONException, which the method
            // catches and treats as a failed response.
            ShowRelatedVideosCategoryData(PrefrenceServices.getInstance().getRelatedVideosCategoryData());
            ShowRecentlyViewedVideosData(PrefrenceServices.getInstance().getRecentlyViewedVideosData());
            HomePageData(PrefrenceServices.getInstance().getHomePageData());
            // This toast appears in addition to any toasts from the failing requests' error
            // listeners.
            Toast.makeText(getActivity(),"Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads advert placements for the current user. On status "200" it copies the optional
     * "banner" object into Constant.BannerID, Constant.BannerMediaURL and Constant.BannerURL for
     * the slider. It then reads the required "below_banner" object into
     * Constant.BelowBannerMediaID, Constant.BelowBannerMediaURL and BelowBannerURl and shows its
     * image. This request neither shows nor dismisses the ProgressDialog.
     */
    private void getListAdvertiseData() {

        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=list_advertise", s -> {
            // The response can arrive after the fragment has been detached; returning here keeps
            // the callback from touching views or a missing context.
            if (getActivity() == null) return;
            try {
                JSONObject jsonObject = new JSONObject(s);
                Log.e("adsResponse11111", jsonObject.getString("status"));
                Log.e("adsResponse", s);

                String status = jsonObject.getString("status");
                switch (status) {
                    case "200": {
                        // An empty banner object skips all of these assignments, so the Constant
                        // banner fields keep whatever values they held before.
                        if (jsonObject.getJSONObject("banner").length() != 0) {
                            JSONObject jsonBanner = jsonObject.getJSONObject("banner");

                            // Each getString here throws JSONException when its key is absent,
                            // which stops the rest of the handler. Fields assigned before that
                            // point keep their new values, later ones are not set, and
                            // below_banner is not processed at all. The values read into locals
                            // are not used after this block.
                            Constant.BannerID = (jsonBanner.getString("id"));
                            String name = (jsonBanner.getString("name"));
                            String results = (jsonBanner.getString("results"));
                            String budget = (jsonBanner.getString("budget"));
                            String spent = (jsonBanner.getString("spent"));
                            String bannerStatus = (jsonBanner.getString("status"));
                            String age = (jsonBanner.getString("age"));
                            String gender = (jsonBanner.getString("gender"));
                            String country = (jsonBanner.getString("country"));
                            String state = (jsonBanner.getString("state"));
                            String city = (jsonBanner.getString("city"));
                            String sdate = (jsonBanner.getString("sdate"));
                            String edate = (jsonBanner.getString("edate"));
                            // The media field is a path relative to the host, so it is joined to
                            // the host prefix; the banner target URL is stored as received.
                            Constant.BannerMediaURL = "https://videohub.example/" + (jsonBanner.getString("media"));
                            Constant.BannerURL = (jsonBanner.getString("url"));
                            String user_id = (jsonBanner.getString("user_id"));
                            String placement = (jsonBanner.getString("placement"));
                            String posted = (jsonBanner.getString("posted"));
                            String headline = (jsonBanner.getString("headline"));
                            String description = (jsonBanner.getString("description"));
                            String location = (jsonBanner.getString("location"));
                            String type = (jsonBanner.getString("type"));
                        }

                        // getJSONObject throws if below_banner is absent or not an object, which
                        // ends the handler through the JSONException catch.
                        JSONObject jsonBel = jsonObject.getJSONObject("below_banner");
                        String id = (jsonBel.getString("id"));
                        // Kept in Constant so the image click handler can report the click with
                        // this id.
                        Constant.BelowBannerMediaID = (jsonBel.getString("id"));
                        String name = (jsonBel.getString("name"));
                        String results = (jsonBel.getString("results"));
                        String budget = (jsonBel.getString("budget"));
                        String spent = (jsonBel.getString("spent"));
                        String bannerStatus = (jsonBel.getString("status"));
                        String age = (jsonBel.getString("age"));
                        String gender = (jsonBel.getString("gender"));
                        String country = (jsonBel.getString("country"));
                        String state = (jsonBel.getString("state"));
                        String city = (jsonBel.getString("city"));
                        String sdate = (jsonBel.getString("sdate"));
                        String edate = (jsonBel.getString("edate"));
                        Constant.BelowBannerMediaURL = "https://videohub.example/" + (jsonBel.getString("media"));
                        Log.e("adImage", Constant.BelowBannerMediaURL);
                        // The URL arrives form-encoded and is decoded as UTF-8. For example,
                        // "abc%2Foffer%3Fa%3D1" becomes "abc/offer?a=1", and a "+" would become a
                        // space.
                        BelowBannerURl = URLDecoder.decode((jsonBel.getString("url")),"UTF-8");
                        String user_id = (jsonBel.getString("user_id"));
                        String placement = (jsonBel.getString("placement"));
                        String posted = (jsonBel.getString("posted"));
                        String headline = (jsonBel.getString("headline"));
                        String description = (jsonBel.getString("description"));
                        String location = (jsonBel.getString("location"));
                        String type = (jsonBel.getString("type"));
                        // The image is loaded and made visible only when media is non-empty;
                        // otherwise the view's visibility is left as it was.
                        if (!jsonBel.getString("media").equals("")) {

                            // The ad background drawable is shown while the image loads and if the
                            // load fails.
                            RequestOptions option = new RequestOptions()
                                    .placeholder(R.drawable.ad_bg)
                                    .error(R.drawable.ad_bg);
                            imgAddBelowBannerImage.setVisibility(View.VISIBLE);

                            // getActivity was checked non-null at the top of the callback, so the
                            // context is present here.
                            Glide.with(Objects.requireNonNull(getContext())).setDefaultRequestOptions(option)
                                    .load(Constant.BelowBannerMediaURL)
                                    .into(imgAddBelowBannerImage);
                        }
                    }
                    break;
                    // Statuses "400" and "304", and any status not listed, are accepted without
                    // changing anything.
                    case "400":
                        break;
                    case "304":
                        break;
                }

            } catch (JSONException e) {
                // A parse failure keeps any assignments already made and shows no message.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                // URLDecoder.decode with a charset name declares this checked exception, so it
                // must be caught even though Java guarantees UTF-8 support.
                e.printStackTrace();
            }

        }, volleyError -> {
            // Maps the Volley error class to a user message. An error type not listed here leaves
            // message as null when the toast is made.
            if (getActivity() == null) return;
            String message = null;
            if (volleyError instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {
            // Sent as a form-encoded POST body. Volley calls this when it builds the body, so the
            // user id is read at that point, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());

                return params;
            }
        };
        // The first attempt times out after 30 s and one retry is allowed. With a backoff
        // multiplier of 1.0, Volley adds 30000 × 1.0 to the timeout, so the retry waits up to 60
        // s. Every request in this class uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // All requests share the application's queue, so they run concurrently and their callbacks
        // return on the main thread in the order they complete.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getContext()));
        requestQueue.add(request);
    }

    /**
     * Fetches the banner list with an empty POST body. The success callback renders and caches the
     * response but does not call hidepDialog. The dialog shown here is dismissed when some other
     * callback calls hidepDialog.
     */
    private void getHomePageSlider() {
        showpDialog();

        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=get_banners", s -> {
            // The response is rendered before it is cached. The raw string is cached whatever its
            // status, so a later offline render shows the same result as this one.
            showHomeSlider(s);

        	PrefrenceServices.getInstance().setHomeSlider(s);
        }, volleyError -> {
            // Unlike the success path, this path dismisses the dialog. It returns early when the
            // fragment is detached.
            if (getActivity() == null) return;
            hidepDialog();
            Log.e("Error", volleyError.toString());
            String message = null;
            if (volleyError instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getContext()));
        requestQueue.add(request);
    }

    /**
     * Parses a banners response, live or cached, and rebuilds the slider. Only status "200"
     * changes the screen. Any other status, or a parse error, leaves the current pager, adapter
     * and visibility untouched.
     */
    private void showHomeSlider(String response) {
        boolean success = false;
        ArrayList<Slider> listSlider = new ArrayList<>();
        try {
            Log.e("bannerResponse", response);
            JSONObject objJson = new JSONObject(response);
            String requestSuccess = objJson.getString("api_status");

            if (requestSuccess.equalsIgnoreCase("200")) {
		        JSONArray jsonarray = objJson.getJSONArray("banners");
                int size = jsonarray.length();
                // When an advert media URL is known, the loop runs one extra time. For example,
                // with 3 banners i goes from 0 to 3: indexes 0 to 2 come from JSON and index 3
                // becomes the advert, giving 4 pages.
                if (!Constant.BannerMediaURL.equalsIgnoreCase("")) {
                    // The advertised banner is appended after the regular banners
                    for (int i = 0; i <= size; i++) {
                        Slider slider = new Slider();
                        if(i==size){
                            slider.setId(Constant.BannerID);
                            // For the advert page the name slot holds its target URL, because the
                            // click handler opens getName() as a URI for every page.
                            slider.setName(Constant.BannerURL);
                            slider.setImage(Constant.BannerMediaURL);
                            // Marks the page as the advert, so a click on it is also reported and
                            // opens Constant.BannerURL.
                            slider.setADtype("yes");
                        }else {
                            JSONObject jsonBanner = jsonarray.getJSONObject(i);
                            slider.setId(jsonBanner.getString("ban_id"));
                            slider.setName(jsonBanner.getString("ban_name"));
                            slider.setImage(jsonBanner.getString("ban_img"));
                            // Regular banner pages are marked "no", so a click on one only opens
                            // its name as a URI.
                            slider.setADtype("no");
                        }
                        listSlider.add(slider);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        Slider slider = new Slider();

                        JSONObject jsonBanner = jsonarray.getJSONObject(i);
                        slider.setId(jsonBanner.getString("ban_id"));
                        slider.setName(jsonBanner.getString("ban_name"));
                        slider.setImage(jsonBanner.getString("ban_img"));
                        slider.setADtype("no");

                        listSlider.add(slider);
                    }
                }
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A "200" response with no banners hides the pager container instead of showing an empty
        // slider.
        if (success) {
            if (listSlider.size() != 0) {
           rlPager.setVisibility(View.VISIBLE);

                // A new adapter is built on every render, replacing the previous one and its
                // pages.
                PagerAdapter adapter = new SliderAdapter(getActivity(), listSlider);

                viewPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Bound after setAdapter so the indicator reads the new page count.
                indicator.setViewPager(viewPager);
                // Pages advance every 4000 ms until auto-scroll is stopped.
                viewPager.setInterval(4000);
                viewPager.startAutoScroll();
            } else {
             rlPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Non-static inner pager adapter. It calls the fragment's startActivity and AdBannerClick, so
     * it needs the enclosing instance. Each page is an inflated row_slider view, and that view
     * itself is the key object handed back to the pager.
     */
    public class SliderAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<Slider> mItems;

        SliderAdapter(Context context, ArrayList<Slider> mItems) {
            this.context = context;
            this.mItems = mItems;
        }

        /**
         * The list is fixed when the adapter is built and is not changed afterwards in this class,
         * so the count stays stable.
         */
        @Override
        public int getCount() {
            return mItems.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The row is inflated with attachToRoot false and then added to the container by hand,
            // which is how a PagerAdapter is expected to attach its pages.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.row_slider, container, false);
            ImageView imageView = view.findViewById(R.id.imageView);
            RequestOptions option = new RequestOptions()
                    .placeholder(R.drawable.banner_group_bg)
                    .error(R.drawable.banner_group_bg);

            // The banner placeholder drawable covers both loading and failed loads.
            Glide.with(context).setDefaultRequestOptions(option).load(mItems.get(position).getImage()).into(imageView);
            container.addView(view);
            // Every click first tries to open the page's name as a URI. ActivityNotFoundException
            // is caught and only logged, so a value no app can open does nothing visible instead
            // of crashing.
            imageView.setOnClickListener(v -> {
                Log.e("bannerUrl", mItems.get(position).getName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mItems.get(position).getName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (mItems.get(position).getADtype().equalsIgnoreCase("yes")){
                    AdBannerClick(Constant.BannerID);
                    String url = "http://" + Constant.BannerURL;
                    if (Constant.BannerURL.toLowerCase().contains("http")) {
                        url = Constant.BannerURL;
                    }
                    Log.e("bannerUrl", url);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    try {
                        startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            });
            return view;
        }

        /**
         * Removes the page view passed back as the key. This override uses the View-based overload
         * and casts the container to ViewPager.
         */
        @Override
        public void destroyItem(View container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * An identity comparison is enough because instantiateItem returns the page view itself as
         * the key.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }

    /**
     * Reports that the advert banner was shown, sending the user id and Constant.BannerID as they
     * are when Volley builds the body. The dialog is dismissed only after a response parses as
     * JSON. The error listener is empty, so failures show nothing and leave the dialog as it is.
     */
    private void AdBannerView() {
        showpDialog();

        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=banner_appeared", s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                hidepDialog();
                // Every status, listed or not, is accepted without further action; the response
                // only triggers the dialog dismissal.
                String status = jsonObject.getString("api_status");
                switch (status) {
                    case "200":
                        break;
                    case "400":
                        break;
                    case "304":
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, volleyError -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("ad_id", Constant.BannerID);
                Log.e("params", params.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Uses getActivity rather than getContext; for an attached fragment both give the host
        // activity, and requireNonNull throws if the fragment is detached at call time.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(request);
    }

    /**
     * Reports a click on an advert. The Id is passed in because both the slider advert
     * (Constant.BannerID) and the below-banner image (Constant.BelowBannerMediaID) use this
     * method. Like AdBannerView, it shows the dialog, hides it only after a JSON response, and
     * ignores failures.
     */
    private void AdBannerClick(String Id) {
        showpDialog();

        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=banner_clicked", s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                hidepDialog();
                String status = jsonObject.getString("api_status");
                switch (status) {
                    case "200":
                        break;
                    case "400":
                        break;
                    case "304":
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, volleyError -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                // Captured by the anonymous request, so the id sent is the one passed to this call
                // even if the Constant fields change before the body is built.
                params.put("ad_id", Id);
                Log.e("params", params.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(request);
    }

    /**
     * Loads videos for the category stored as the last one in PrefrenceServices. On success it
     * renders, dismisses the dialog and caches the raw response. On failure it dismisses the
     * dialog and shows a toast.
     */
    private void getRelatedVideosCategoryData() {
        Log.e("url", "https://videohub.example/api/v1.0/?type=get_videos_by_category");
        showpDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=get_videos_by_category", s -> {
            ShowRelatedVideosCategoryData(s);

            hidepDialog();

        	PrefrenceServices.getInstance().setRelatedVideosCategoryData(s);
        }, volleyError -> {
            if (getActivity() == null) return;
            hidepDialog();
            String message = null;
            if (volleyError instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, so a category saved just before sending is the
                // one used.
                params.put("category_id", PrefrenceServices.getInstance().getLastCatID());
                Log.e("params", params.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getContext()));
        requestQueue.add(request);
    }

    /**
     * Turns a related-videos response into maps for a TopTrendingAdapter on the recommended list.
     * A missing key in any of the first four items throws, which discards the whole list and shows
     * the no-record text instead.
     */
    private void ShowRelatedVideosCategoryData(String response) {
        boolean success = false;
        ArrayList<HashMap<String, String>> listMyVideos = new ArrayList<>();
        try {
            JSONObject jsonObjectl = new JSONObject(response);

            if (jsonObjectl.getString("api_status").equals("200")) {
               // "data" is read as a string and parsed again. This gives the same array when the
               // value is an array, and also accepts a string that holds array JSON.
               JSONArray jsonArraydata = new JSONArray(jsonObjectl.getString("data"));
                // At most four related videos are shown
                for (int i = 0; i < 4 && i < jsonArraydata.length(); i++) {
                    // For example, 7 items in the array give 4 maps and 2 items give 2.
                    JSONObject object = jsonArraydata.getJSONObject(i);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("id", object.getString("id"));
                    hm.put("video_id", object.getString("video_id"));
                    hm.put("user_id", object.getString("user_id"));

                    hm.put("title", object.getString("title"));

                    hm.put("description", object.getString("description"));
                    hm.put("thumbnail", object.getString("thumbnail"));
                    hm.put("video_location", object.getString("video_location"));
                    hm.put("duration", object.getString("duration"));
                    hm.put("views", object.getString("views"));
                    hm.put("markup_description", object.getString("markup_description"));
                    hm.put("likes", object.getString("likes"));

                    // The owner object is parsed from its string form in the same way. Its id is
                    // stored under "Oid" so it does not overwrite the video's own "id".
                    JSONObject jsonOwner = new JSONObject(object.getString("owner"));
                    hm.put("Oid", jsonOwner.getString("id"));
                    hm.put("Ousername", jsonOwner.getString("username"));
                    hm.put("email", jsonOwner.getString("email"));
                    hm.put("first_name", jsonOwner.getString("first_name"));
                    hm.put("last_name", jsonOwner.getString("last_name"));
                    hm.put("avatar", jsonOwner.getString("avatar"));

                    hm.put("rate", object.getString("rate"));
                    hm.put("comments_count", object.getString("comments_count"));
                    // Writes "likes" a second time with the same value, so the map still holds a
                    // single entry for it.
                    hm.put("likes", object.getString("likes"));
                    hm.put("is_owner", object.getString("is_owner"));
                    hm.put("time_ago", object.getString("time_ago"));

                    listMyVideos.add(hm);
                }
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure the recommended list keeps its previous adapter; only the error text changes.
        if (success) {
            txtError.setText("");
            HomeFragmentRecyclerAdapter = new TopTrendingAdapter(getActivity(), listMyVideos);
            RecyclerViewRecommended.setAdapter(HomeFragmentRecyclerAdapter);

        } else {
            txtError.setText(R.string.no_record);
        }
    }

    /**
     * Loads the user's recently viewed videos. It is sent from onCreateView only, and the offline
     * path of onResume uses its cached response. It neither shows nor dismisses the dialog.
     */
    private void getRecentlyViewedVideosData() {

        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=recently_viewed", s -> {
            ShowRecentlyViewedVideosData(s);

        	PrefrenceServices.getInstance().setRecentlyViewedVideosData(s);

        }, volleyError -> {
            if (getActivity() == null) return;
            // Starts from the error's own text, so an error type not listed below still produces a
            // message.
            String message = volleyError.toString();
            if (volleyError instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", params.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(request);
    }

    /**
     * Renders recently viewed videos. A failed or non-"200" response clears the list by setting a
     * null adapter. As in the other parsers, one missing key in any item discards the whole list.
     */
    private void ShowRecentlyViewedVideosData(String response) {
        boolean success = false;
        ArrayList<HashMap<String, String>> listMyVideos = new ArrayList<>();
        try {
            JSONObject jsonObjectl = new JSONObject(response);

            if (jsonObjectl.getString("api_status").equals("200")) {
                JSONArray jsonArraydata = new JSONArray(jsonObjectl.getString("data"));
                for (int i = 0; i < jsonArraydata.length(); i++) {
                    JSONObject object = jsonArraydata.getJSONObject(i);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("id", object.getString("id"));
                    hm.put("video_id", object.getString("video_id"));
                    hm.put("user_id", object.getString("user_id"));

                    hm.put("title", object.getString("title"));

                    hm.put("description", object.getString("description"));
                    hm.put("thumbnail", object.getString("thumbnail"));
                    hm.put("video_location", object.getString("video_location"));
                    hm.put("duration", object.getString("duration"));
                    hm.put("views", object.getString("views"));
                    hm.put("markup_description", object.getString("markup_description"));

                    JSONObject jsonOwner = new JSONObject(object.getString("owner"));
                    hm.put("Oid", jsonOwner.getString("id"));
                    hm.put("Ousername", jsonOwner.getString("username"));
                    hm.put("email", jsonOwner.getString("email"));
                    hm.put("first_name", jsonOwner.getString("first_name"));
                    hm.put("last_name", jsonOwner.getString("last_name"));
                    hm.put("avatar", jsonOwner.getString("avatar"));

                    hm.put("likes", object.getString("likes"));
                    hm.put("is_liked", object.getString("is_liked"));
                    hm.put("is_owner", object.getString("is_owner"));
                    hm.put("comments_count", object.getString("comments_count"));
                    hm.put("rate", object.getString("rate"));
                    hm.put("time_ago", object.getString("time_ago"));
                    hm.put("category_name", object.getString("category_name"));
                    listMyVideos.add(hm);
                }
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            RecentlyViewed = new RecentlyViewedAdapter(getActivity(), listMyVideos);
            RecyclerViewRecently_Viewed.setAdapter(RecentlyViewed);
        } else {
            RecyclerViewRecently_Viewed.setAdapter(null);
        }
    }

    /**
     * The isShowing check keeps overlapping requests from showing the dialog again. setContentView
     * comes after show() so the progress layout replaces the content the dialog installs when it
     * is first shown. The window background is then made transparent around it.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Guarded so that callbacks finishing after the dialog has already closed do not dismiss it
     * again.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Loads all home page sections with a GET that appends the user id to the query string. On
     * success it renders and caches the response. On failure it dismisses the dialog and shows a
     * toast.
     */
    private void ShowHomePageData() {
        String url = "https://videohub.example/api/v1.0/?type=homepage"+"&user_id="+PrefrenceServices.getInstance().getUserId();
        Log.e("urlllll", url);

        showpDialog();
        // Stops the swipe spinner as soon as the request starts, so during a refresh only the
        // ProgressDialog shows progress.
        swipeContainer.setRefreshing(false);

        StringRequest request = new StringRequest(Request.Method.GET, url, s -> {
            HomePageData(s);

        	PrefrenceServices.getInstance().setHomePageData(s);
        }, volleyError -> {
            if (getActivity() == null) return;
            hidepDialog();
            String message = null;
            if (volleyError instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(request);
    }

    /**
     * Parses the home page response into five lists: promoted, top, network, category and latest.
     * Each section has its own try block and flag. Once the top-level status is "200", the render
     * step runs even if every section failed, and each failed section gets a null adapter.
     */
    private void HomePageData(String response) {
        boolean success = false;
        ArrayList<HashMap<String, String>> listMyVideos = new ArrayList<>();

        ArrayList<HashMap<String, String>> listTop = new ArrayList<>();
        ArrayList<HashMap<String, String>> listPromaties = new ArrayList<>();
        ArrayList<HashMap<String, String>> listMyNetwork = new ArrayList<>();
        ArrayList<HashMap<String, String>> listMyCat = new ArrayList<>();
        try {
            JSONObject jsonObjectl = new JSONObject(response);
            // A missing api_status key throws here and is caught by the outer catch, which counts
            // as a top-level failure.
            Log.e("resp", jsonObjectl.getString("api_status"));
            if (jsonObjectl.getString("api_status").equals("200")) {

                // "data" is read as a string and parsed again, so it may be an object or a string
                // that holds object JSON.
                JSONObject jsonData = new JSONObject(jsonObjectl.getString("data"));
                // Each section is parsed on its own so that one bad section does not hide the others
                try {
                    // Set true before parsing. A JSONException anywhere in the section sets it
                    // false, and the partly filled list is then not shown.
                    responsePromotionSuccess = true;
                    JSONArray jsonArray = new JSONArray(jsonData.getString("promoted"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("id", object.getString("id"));
                        hm.put("video_id", object.getString("video_id"));
                        hm.put("user_id", object.getString("user_id"));
                        hm.put("title", object.getString("title"));
                        hm.put("description", object.getString("description"));
                        hm.put("thumbnail", object.getString("thumbnail"));
                        hm.put("video_location", object.getString("video_location"));
                        hm.put("duration", object.getString("duration"));
                        hm.put("views", object.getString("views"));
                        hm.put("markup_description", object.getString("markup_description"));
                        hm.put("likes", object.getString("likes"));
                        JSONObject jsonOwner = new JSONObject(object.getString("owner"));
                        hm.put("Oid", jsonOwner.getString("id"));
                        hm.put("Ousername", jsonOwner.getString("username"));
                        hm.put("email", jsonOwner.getString("email"));
                        hm.put("first_name", jsonOwner.getString("first_name"));
                        hm.put("last_name", jsonOwner.getString("last_name"));
                        hm.put("avatar", jsonOwner.getString("avatar"));
                        // Only promoted items copy the owner's cover field.
                        hm.put("cover", jsonOwner.getString("cover"));
                        hm.put("rate", object.getString("rate"));
                        hm.put("comments_count", object.getString("comments_count"));
                        hm.put("time_ago", object.getString("time_ago"));

                        listPromaties.add(hm);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    responsePromotionSuccess = false;
                }
                try {
                    responseTOPSuccess = true;
                    JSONArray jsonArrayTop = new JSONArray(jsonData.getString("top"));
                    for (int j = 0; j < jsonArrayTop.length(); j++) {
                        JSONObject objectTop = jsonArrayTop.getJSONObject(j);
                        HashMap<String, String> hmTop = new HashMap<>();

                        hmTop.put("id", objectTop.getString("id"));
                        hmTop.put("video_id", objectTop.getString("video_id"));
                        hmTop.put("user_id", objectTop.getString("user_id"));
                        hmTop.put("title", objectTop.getString("title"));
                        hmTop.put("description", objectTop.getString("description"));
                        hmTop.put("thumbnail", objectTop.getString("thumbnail"));
                        hmTop.put("video_location", objectTop.getString("video_location"));
                        hmTop.put("duration", objectTop.getString("duration"));
                        hmTop.put("views", objectTop.getString("views"));
                        // Only top items carry privacy, age_restriction and type.
                        hmTop.put("privacy", objectTop.getString("privacy"));
                        hmTop.put("age_restriction", objectTop.getString("age_restriction"));
                        hmTop.put("type", objectTop.getString("type"));
                        hmTop.put("markup_description", objectTop.getString("markup_description"));
                        hmTop.put("likes", objectTop.getString("likes"));

                        JSONObject jsonOwner = new JSONObject(objectTop.getString("owner"));
                        hmTop.put("Oid", jsonOwner.getString("id"));
                        hmTop.put("Ousername", jsonOwner.getString("username"));
                        hmTop.put("email", jsonOwner.getString("email"));
                        hmTop.put("first_name", jsonOwner.getString("first_name"));
                        hmTop.put("last_name", jsonOwner.getString("last_name"));
                        hmTop.put("avatar", jsonOwner.getString("avatar"));
                        hmTop.put("comments_count", objectTop.getString("comments_count"));
                        hmTop.put("rate", objectTop.getString("rate"));
                        hmTop.put("time_ago", objectTop.getString("time_ago"));
                        listTop.add(hmTop);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    responseTOPSuccess = false;
                }
                try {
                    responseNetworkSuccess = true;
                    // "network" is an array of arrays that is flattened into one list. For
                    // example, [[a, b], [c]] yields a, b, c with "no" values "0", "1", "0".
                    JSONArray jsonArrayNetwork = new JSONArray(jsonData.getString("network"));
                    for (int j = 0; j < jsonArrayNetwork.length(); j++) {

                        for (int i = 0; i < jsonArrayNetwork.getJSONArray(j).length(); i++) {

                            JSONObject objectNetwork = jsonArrayNetwork.getJSONArray(j).getJSONObject(i);

                            HashMap<String, String> hmNetwork = new HashMap<>();

                            // "no" is the index inside the inner array, not in the flattened list,
                            // so it restarts at 0 for each group.
                            hmNetwork.put("no", String.valueOf(i));
                            hmNetwork.put("id", objectNetwork.getString("id"));
                            hmNetwork.put("video_id", objectNetwork.getString("video_id"));
                            hmNetwork.put("user_id", objectNetwork.getString("user_id"));
                            hmNetwork.put("title", objectNetwork.getString("title"));
                            hmNetwork.put("thumbnail", objectNetwork.getString("thumbnail"));
                            hmNetwork.put("video_location", objectNetwork.getString("video_location"));
                            hmNetwork.put("duration", objectNetwork.getString("duration"));
                            hmNetwork.put("views", objectNetwork.getString("views"));
                            hmNetwork.put("markup_description", objectNetwork.getString("markup_description"));
                            JSONObject jsonOwner = new JSONObject(objectNetwork.getString("owner"));
                            hmNetwork.put("Oid", jsonOwner.getString("id"));
                            hmNetwork.put("Ousername", jsonOwner.getString("username"));
                            hmNetwork.put("email", jsonOwner.getString("email"));
                            hmNetwork.put("first_name", jsonOwner.getString("first_name"));
                            hmNetwork.put("last_name", jsonOwner.getString("last_name"));
                            hmNetwork.put("avatar", jsonOwner.getString("avatar"));
                            hmNetwork.put("likes", objectNetwork.getString("likes"));
                            hmNetwork.put("comments_count", objectNetwork.getString("comments_count"));
                            hmNetwork.put("rate", objectNetwork.getString("rate"));
                            hmNetwork.put("time_ago", objectNetwork.getString("time_ago"));
                            hmNetwork.put("category_name", objectNetwork.getString("category_name"));
                            listMyNetwork.add(hmNetwork);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseNetworkSuccess = false;
                }
                try {
                    responseCatSuccess = true;
                    // Flattened the same way as the network section. Category items also carry
                    // category_id, is_liked and is_owner.
                    JSONArray jsonArrayMyCat = new JSONArray(jsonData.getString("category"));
                    for (int j = 0; j < jsonArrayMyCat.length(); j++) {

                        for (int i = 0; i < jsonArrayMyCat.getJSONArray(j).length(); i++) {

                            JSONObject objectMyCat = jsonArrayMyCat.getJSONArray(j).getJSONObject(i);

                            HashMap<String, String> hmMyCat = new HashMap<>();

                            hmMyCat.put("no", String.valueOf(i));

                            hmMyCat.put("id", objectMyCat.getString("id"));
                            hmMyCat.put("video_id", objectMyCat.getString("video_id"));
                            hmMyCat.put("user_id", objectMyCat.getString("user_id"));
                            hmMyCat.put("title", objectMyCat.getString("title"));
                            hmMyCat.put("description", objectMyCat.getString("description"));
                            hmMyCat.put("thumbnail", objectMyCat.getString("thumbnail"));
                            hmMyCat.put("video_location", objectMyCat.getString("video_location"));
                            hmMyCat.put("duration", objectMyCat.getString("duration"));
                            hmMyCat.put("views", objectMyCat.getString("views"));
                            hmMyCat.put("markup_description", objectMyCat.getString("markup_description"));

                            JSONObject jsonOwner = new JSONObject(objectMyCat.getString("owner"));
                            hmMyCat.put("Oid", jsonOwner.getString("id"));
                            hmMyCat.put("Ousername", jsonOwner.getString("username"));
                            hmMyCat.put("email", jsonOwner.getString("email"));
                            hmMyCat.put("first_name", jsonOwner.getString("first_name"));
                            hmMyCat.put("last_name", jsonOwner.getString("last_name"));
                            hmMyCat.put("avatar", jsonOwner.getString("avatar"));

                            hmMyCat.put("likes", objectMyCat.getString("likes"));
                            hmMyCat.put("is_liked", objectMyCat.getString("is_liked"));
                            hmMyCat.put("is_owner", objectMyCat.getString("is_owner"));
                            hmMyCat.put("comments_count", objectMyCat.getString("comments_count"));
                            hmMyCat.put("rate", objectMyCat.getString("rate"));
                            hmMyCat.put("time_ago", objectMyCat.getString("time_ago"));
                            hmMyCat.put("category_name", objectMyCat.getString("category_name"));
                            hmMyCat.put("category_id", objectMyCat.getString("category_id"));

                            listMyCat.add(hmMyCat);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseCatSuccess = false;
                }

                try {
                    responseLetestSuccess = true;
                    // The "latest" section fills listMyVideos, which is shown in
                    // RecyclerViewRecently.
                    JSONArray jsonArrayLetest = new JSONArray(jsonData.getString("latest"));
                    for (int j = 0; j < jsonArrayLetest.length(); j++) {
                        JSONObject objectLetest = jsonArrayLetest.getJSONObject(j);
                        HashMap<String, String> hmLatest = new HashMap<>();

                        hmLatest.put("id", objectLetest.getString("id"));
                        hmLatest.put("video_id", objectLetest.getString("video_id"));
                        hmLatest.put("user_id", objectLetest.getString("user_id"));
                        hmLatest.put("title", objectLetest.getString("title"));
                        hmLatest.put("description", objectLetest.getString("description"));
                        hmLatest.put("thumbnail", objectLetest.getString("thumbnail"));
                        hmLatest.put("video_location", objectLetest.getString("video_location"));
                        hmLatest.put("duration", objectLetest.getString("duration"));
                        hmLatest.put("views", objectLetest.getString("views"));
                        hmLatest.put("markup_description", objectLetest.getString("markup_description"));
                        hmLatest.put("likes", objectLetest.getString("likes"));

                        JSONObject jsonOwner = new JSONObject(objectLetest.getString("owner"));
                        hmLatest.put("Oid", jsonOwner.getString("id"));
                        hmLatest.put("Ousername", jsonOwner.getString("username"));
                        hmLatest.put("email", jsonOwner.getString("email"));
                        hmLatest.put("first_name", jsonOwner.getString("first_name"));
                        hmLatest.put("last_name", jsonOwner.getString("last_name"));
                        hmLatest.put("avatar", jsonOwner.getString("avatar"));
                        hmLatest.put("comments_count", objectLetest.getString("comments_count"));
                        hmLatest.put("rate", objectLetest.getString("rate"));
                        hmLatest.put("time_ago", objectLetest.getString("time_ago"));
                        listMyVideos.add(hmLatest);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    responseLetestSuccess = false;
                }
                // Top-level success only needs status "200" and a parsable data object; section
                // failures are handled by their own flags.
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            // Each list gets a new adapter when its section parsed. When it did not, the list gets
            // a null adapter, which clears it.
            if (responsePromotionSuccess) {
                PromationData = new PromationDataAdapter(getActivity(), listPromaties);
                RecyclerViewPromation.setAdapter(PromationData);
            } else {
                RecyclerViewPromation.setAdapter(null);
            }
            Log.e("listMyNetWorkSize", String.valueOf(listMyNetwork.size()));
            if (responseNetworkSuccess) {
                MyNetWorkVideos = new MyNetWorkVideosAdapter(getActivity(), listMyNetwork);
                RecyclerViewFollowed.setAdapter(MyNetWorkVideos);
            } else {
                RecyclerViewFollowed.setAdapter(null);
            }
            if (responseTOPSuccess) {
                HomeFragmentRecyclerAdapter = new TopTrendingAdapter(getActivity(), listTop);
                RecyclerViewTopTrending.setAdapter(HomeFragmentRecyclerAdapter);
            } else {
                RecyclerViewTopTrending.setAdapter(null);
            }
            if (responseLetestSuccess) {
                // Reuses the same field, which from here on refers to the latest-videos adapter.
                HomeFragmentRecyclerAdapter = new TopTrendingAdapter(getActivity(), listMyVideos);
                RecyclerViewRecently.setAdapter(HomeFragmentRecyclerAdapter);
            } else {
                RecyclerViewRecently.setAdapter(null);
            }
            if (responseCatSuccess) {
                CatVideos = new CatVideosAdapter(getActivity(), listMyCat);
                RecyclerViewCategory.setAdapter(CatVideos);
            } else {
                RecyclerViewCategory.setAdapter(null);
            }
            // The dialog is dismissed on both branches once the lists are set.
            hidepDialog();
        } else {
            RecyclerViewCategory.setAdapter(null);
            RecyclerViewTopTrending.setAdapter(null);
            RecyclerViewRecently.setAdapter(null);
            RecyclerViewFollowed.setAdapter(null);
            RecyclerViewPromation.setAdapter(null);
            hidepDialog();
        }
    }

}
