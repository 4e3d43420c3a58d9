/*
 * Builds a home screen from several independent POST requests to one JSON video API, each filling
 * its own list, plus a banner carousel. onCreateView looks up the views, gives every list a layout
 * manager and queues the banner, top, latest, per-category and promoted requests. It also queues
 * the followed-channel request when a user id is stored. onResume queues the category-related
 * request whenever a last category id is stored. Each response callback checks for an "api_status"
 * of "200", turns items into string maps, wraps them in a new adapter and attaches it, or else
 * writes a message into the shared txtError view. The requests finish in any order and share one
 * ProgressDialog, one status view and a few scratch fields.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.CatVideosAdapter;
import com.lansano.primetimemagnet.adapter.HomeFragmentAdapter;
import com.lansano.primetimemagnet.adapter.MyNetWorkVideosAdapter;
import com.lansano.primetimemagnet.adapter.PromationDataAdapter;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;
import com.lansano.primetimemagnet.model.Slider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the home tab. All of its data comes from network callbacks that run after
 * onCreateView has returned, so every callback re-checks that the fragment is still attached
 * before it touches views or uses getActivity() as a Context.
 */
public  class Home3Fragment extends Fragment{
    /**
     * One list per home section, each filled by its own request method: recyclerView by
     * getCatData, TopTrending by getTopTrendingData, Recently by getRecentlyData, Followed by
     * getSubscribeVideosData, Category by getCatVideosData, Recommended by
     * getRelatedVideosCategoryData and Promation by getVideosPromationData.
     */
    RecyclerView recyclerView,RecyclerViewTopTrending,RecyclerViewRecently,RecyclerViewFollowed,RecyclerViewCategory
            ,RecyclerViewRecommended,RecyclerViewPromation;
    /**
     * Scratch values for the nested per-group loops in getCatVideosData and
     * getSubscribeVideosData. They are overwritten for every group and every video, so after a
     * callback they hold only the last group or video parsed, not a whole result.
     */
    JSONArray jArrayVideos;
    JSONObject jObjectsVideos;
    /**
     * One dialog shared by every request that calls showpDialog and hidepDialog. hidepDialog
     * dismisses it however many of those requests are still waiting, so the spinner reflects
     * whichever callback ran last.
     */
    ProgressDialog pDialog;
    /**
     * txtError is one status line for all sections. Each callback overwrites its text, so after
     * several responses it shows the outcome of whichever finished last, not of any particular
     * section.
     */
    TextView txtError,lineRecommended,line_MyNetwork;
    /**
     * Assigned only inside getCatData's success branch, and replaced by a new adapter on each
     * successful call.
     */
    HomeFragmentAdapter RecyclerAdapter;
    MyNetWorkVideosAdapter MyNetWorkVideos;
    /**
     * Three callbacks write this field: top trending, latest and related. Each attaches its own
     * new TopTrendingAdapter to a different list, so the field ends up holding whichever adapter
     * was built last. Read it through the RecyclerView you care about rather than through this
     * field.
     */
    TopTrendingAdapter HomeFragmentRecyclerAdapter;
    PromationDataAdapter PromationData;
    CatVideosAdapter CatVideos;
    /**
     * These are looked up with the same ids as RecyclerViewRecommended and RecyclerViewFollowed,
     * so they refer to those same RecyclerView objects typed as plain View. Hiding one hides the
     * other.
     */
    View RL_Recommended,ll_Followed;
    /**
     * Container around the banner pager. showHomeSlider shows it when at least one banner parsed
     * and hides it when the banner list is empty.
     */
    private RelativeLayout rlPager;
    private CircleIndicator indicator;
    /**
     * Banner pager from the AutoScrollViewPager library. showHomeSlider gives it its adapter, its
     * interval and the call that starts paging.
     */
    AutoScrollViewPager viewPager;

    /**
     * Factory that attaches an empty argument Bundle. Nothing in this class reads arguments, so
     * every instance behaves the same.
     */
    public static Home3Fragment newInstance() {

        Bundle args = new Bundle();

        Home3Fragment fragment = new Home3Fragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Prepares the dialog and views, configures each list's layout, then queues the network loads.
     * The views must be looked up before the requests are queued, because any response may arrive
     * soon after and its callback uses these fields directly.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Created before any request method runs, because showpDialog and hidepDialog dereference
        // it without a null check. Making it non-cancelable means the back key cannot dismiss it;
        // only hidepDialog does.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself. Passing true would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
        RecyclerViewTopTrending = (RecyclerView) rootView.findViewById(R.id.RecyclerViewTopTrending);
        RecyclerViewRecently = (RecyclerView) rootView.findViewById(R.id.RecyclerViewRecently);
        RecyclerViewFollowed = (RecyclerView) rootView.findViewById(R.id.RecyclerViewFollowed);
        RecyclerViewCategory = (RecyclerView) rootView.findViewById(R.id.RecyclerViewCategory);
        RecyclerViewRecommended = (RecyclerView) rootView.findViewById(R.id.RecyclerViewRecommended);
        RecyclerViewPromation = (RecyclerView) rootView.findViewById(R.id.RecyclerViewPromation);
        txtError = (TextView) rootView.findViewById(R.id.txtError);
        rlPager = (RelativeLayout) rootView.findViewById(R.id.rlPager);
        indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
        lineRecommended = (TextView) rootView.findViewById(R.id.lineRecommended);
        line_MyNetwork = (TextView) rootView.findViewById(R.id.line_MyNetwork);
        // Same id as RecyclerViewFollowed, so ll_Followed is that RecyclerView. Visibility changes
        // made through either reference affect the same view.
        ll_Followed = rootView.findViewById(R.id.RecyclerViewFollowed);
        RL_Recommended = rootView.findViewById(R.id.RecyclerViewRecommended);

        // Horizontal, non-reversed list for the categories that getCatData loads. That method is
        // not among the loads queued below, so this list stays without an adapter unless
        // getCatData is called from elsewhere.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter its own
        // size, so it can skip a relayout. Turning off nested scrolling keeps it from taking part
        // in a scrolling parent's nested-scroll handling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
        // The same setup is repeated for each section list below.
        GridLayoutManager gridLayoutManagerPRO = new GridLayoutManager(getActivity(), 1);
        RecyclerViewPromation.setLayoutManager(gridLayoutManagerPRO);
        RecyclerViewPromation.setHasFixedSize(true);
        RecyclerViewPromation.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManagerTT = new GridLayoutManager(getActivity(), 1);
        RecyclerViewTopTrending.setLayoutManager(gridLayoutManagerTT);
        RecyclerViewTopTrending.setHasFixedSize(true);
        RecyclerViewTopTrending.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManagerLT = new GridLayoutManager(getActivity(), 1);
        RecyclerViewRecently.setLayoutManager(gridLayoutManagerLT);
        RecyclerViewRecently.setHasFixedSize(true);
        RecyclerViewRecently.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManagerMN = new GridLayoutManager(getActivity(), 1);
        RecyclerViewFollowed.setLayoutManager(gridLayoutManagerMN);
        RecyclerViewFollowed.setHasFixedSize(true);
        RecyclerViewFollowed.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManagerRC = new GridLayoutManager(getActivity(), 1);
        RecyclerViewRecommended.setLayoutManager(gridLayoutManagerRC);
        RecyclerViewRecommended.setHasFixedSize(true);
        RecyclerViewRecommended.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManagerCT = new GridLayoutManager(getActivity(), 1);
        RecyclerViewCategory.setLayoutManager(gridLayoutManagerCT);
        RecyclerViewCategory.setHasFixedSize(true);
        RecyclerViewCategory.setNestedScrollingEnabled(false);


        // Each call only queues a request and returns at once, so responses can complete in any
        // order. getCatVideosData and getRecentlyData never show the dialog; the banner request
        // neither shows nor hides it.
        getHomePageSlider();
        getTopTrendingData();
        getRecentlyData();
        getCatVideosData();
        getVideosPromationData();


        // An empty stored user id is treated as no signed-in user, and then the followed-videos
        // request is not sent. Both branches hide the followed list and its heading. No code in
        // this class makes them visible again, even when the request succeeds.
        if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
            ll_Followed.setVisibility(View.GONE);
            line_MyNetwork.setVisibility(View.GONE);

        } else {
            ll_Followed.setVisibility(View.GONE);
            line_MyNetwork.setVisibility(View.GONE);
            getSubscribeVideosData();

        }
        PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("");

        return rootView;
    }

    /**
     * Runs on every resume, including the first one right after onCreateView. With a stored
     * category id, the related-videos request is queued again each time, and a new adapter
     * replaces the old one when it succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Checks the last category id from preferences. Both branches hide the recommended heading
        // and list; only a non-empty id triggers the request.
        if (PrefrenceServices.getInstance().getLastCatID().equalsIgnoreCase("")) {
            lineRecommended.setVisibility(View.GONE);
            RL_Recommended.setVisibility(View.GONE);

        } else {
            getRelatedVideosCategoryData();
            lineRecommended.setVisibility(View.GONE);
            RL_Recommended.setVisibility(View.GONE);
        }

    }

    /**
     * Posts with no form fields and reads "categories" into maps with id, name and image keys for
     * the horizontal list. It uses the same success and failure handling as the other loaders:
     * status "200" gives an adapter, anything else gives "No Record".
     */
    private void getCatData() {

        showpDialog();
        // Declared final so the response lambda can capture it. The list is filled only inside the
        // callback and then handed to the adapter.
        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=get_categories";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // A null activity means the fragment was detached before the response arrived.
                    // Returning here avoids building adapters or showing text with no Context. The
                    // dialog is also left alone on this path.
                    if (getActivity() == null) return;
                    JSONObject jObject;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    try {
                        jObject = new JSONObject(response);
                        // The status is compared as a string. Any value other than "200",
                        // including a numeric status the server sends as a number that prints
                        // differently, leaves isSuccess false and ends with "No Record".
                        if (jObject.getString("api_status").equals("200")) {

                            // The field is read as a string and then parsed again as an array. A
                            // missing key or a non-array value throws JSONException and ends in
                            // the catch block.
                            jArray = new JSONArray(jObject.getString("categories"));
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject jObjects = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("cat_id", jObjects.getString("cat_id"));
                                map.put("cat_name", jObjects.getString("cat_name"));
                                map.put("cat_img", jObjects.getString("cat_img"));

                                menuList.add(map);
                            }
                            // Set only after the whole loop finishes. If any item lacks one of the
                            // keys read above, getString throws and the items already added are
                            // never shown, because isSuccess stays false.
                            isSuccess = true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isSuccess) {

                        txtError.setText("");
                        RecyclerAdapter = new HomeFragmentAdapter(getActivity(), menuList);
                        recyclerView.setAdapter(RecyclerAdapter);

                    } else {
                        txtError.setText("No Record");
                    }
                    // Runs on both branches, so the dialog closes whether or not parsing
                    // succeeded.
                    hidepDialog();
                }, error -> {
            if (getActivity() == null) return;
            hidepDialog();
            // Only the listed Volley error types get text. Any other VolleyError subclass leaves
            // message null when the Toast is built. An AuthFailureError gets the same text as a
            // network error.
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

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {

            // Overriding getParams is how a Volley StringRequest sends POST form fields. Returning
            // an empty map sends the request with no fields.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        // 30000 ms is the timeout for the first attempt. With Volley's default of one retry and a
        // backoff multiplier of 1, the retry waits 30000 + 30000 × 1 = 60000 ms, so a silent
        // server delays the error callback by about 90 seconds.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // The request runs asynchronously once queued. Nothing in this class cancels it when the
        // view is destroyed, which is why each callback tests getActivity() first.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Loads promoted videos for the stored last category and keeps at most two of them. Each map
     * flattens the video's fields and its owner's fields into one map for PromationDataAdapter.
     */
    private void getVideosPromationData() {
        Log.e("url","https://videohub.example/api/v1.0/?type=getpromotedvideos");
        showpDialog();
        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=getpromotedvideos";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (getActivity() == null) return;
                    Log.e("response->>", "" + response.length());
                    JSONObject jObject;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    // Declared once per response and overwritten for every item before being put
                    // into that item's map, so each map gets its own owner's values, not the
                    // previous item's.
                    String user_id="",user_name="",user_email="",first_name="",last_name="",gender="",lang="",avatar="",cover="",about="";

                    try {
                        jObject = new JSONObject(response);
                        if (jObject.getString("api_status").equals("200")) {

                            jArray = new JSONArray(jObject.getString("data"));

                            // The loop stops at two items or at the array's end. Five items give
                            // two maps, one item gives one, and an empty array gives an empty
                            // list. An empty list still counts as success: the adapter is attached
                            // empty and txtError is cleared.
                            for (int i = 0; i < 2 && i < jArray.length(); i++) {
                                JSONObject jObjects = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", jObjects.getString("id"));
                                map.put("video_id", jObjects.getString("video_id"));
                                map.put("user_id", jObjects.getString("user_id"));
                                map.put("short_id", jObjects.getString("short_id"));
                                map.put("title", jObjects.getString("title"));
                                map.put("description", jObjects.getString("description"));
                                map.put("thumbnail", jObjects.getString("thumbnail"));
                                map.put("video_location", jObjects.getString("video_location"));
                                map.put("time", jObjects.getString("time"));
                                map.put("time_date", jObjects.getString("time_date"));
                                map.put("tags", jObjects.getString("tags"));
                                map.put("duration", jObjects.getString("duration"));
                                map.put("category_id", jObjects.getString("category_id"));
                                map.put("views", jObjects.getString("views"));
                                map.put("privacy", jObjects.getString("privacy"));
                                map.put("age_restriction", jObjects.getString("age_restriction"));
                                map.put("type", jObjects.getString("type"));
                                map.put("240p", jObjects.getString("240p"));
                                map.put("360p", jObjects.getString("360p"));
                                map.put("480p", jObjects.getString("480p"));
                                map.put("720p", jObjects.getString("720p"));
                                map.put("1080p", jObjects.getString("1080p"));
                                map.put("2048p", jObjects.getString("2048p"));
                                map.put("edit_description", jObjects.getString("edit_description"));
                                map.put("markup_description", jObjects.getString("markup_description"));
                                map.put("likes", jObjects.getString("likes"));

                                // The owner is read as a string and parsed again as an object. Any
                                // owner without one of the keys below throws and discards the
                                // whole response.
                                String owner = jObjects.getString("owner");
                                JSONObject jObjectowner = new JSONObject(owner);
                                user_id = jObjectowner.getString("id");
                                user_name = jObjectowner.getString("username");
                                user_email = jObjectowner.getString("email");
                                first_name = jObjectowner.getString("first_name");
                                last_name = jObjectowner.getString("last_name");
                                gender = jObjectowner.getString("gender");
                                lang = jObjectowner.getString("language");
                                avatar = jObjectowner.getString("avatar");
                                cover = jObjectowner.getString("cover");
                                about = jObjectowner.getString("about");
                                map.put("Oid", user_id);
                                map.put("Ousername", user_name);
                                map.put("email", user_email);
                                map.put("first_name", first_name);
                                map.put("last_name", last_name);
                                map.put("gender", gender);
                                map.put("language", lang);
                                map.put("avatar", avatar);
                                map.put("cover", cover);
                                map.put("about", about);
                                map.put("rate", jObjects.getString("rate"));
                                map.put("comments_count", jObjects.getString("comments_count"));
                                map.put("likes", jObjects.getString("likes"));
                                map.put("is_owner", jObjects.getString("is_owner"));
                                map.put("time_alpha", jObjects.getString("time_alpha"));
                                map.put("time_ago", jObjects.getString("time_ago"));
                                map.put("category_name", jObjects.getString("category_name"));

                                menuList.add(map);
                            }
                            isSuccess = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both branches close the dialog. The only difference is whether an adapter is
                    // attached or "No Record" is shown.
                    if (isSuccess) {
                        txtError.setText("");
                        PromationData = new PromationDataAdapter(getActivity(), menuList);
                        RecyclerViewPromation.setAdapter(PromationData);
                        hidepDialog();
                    } else {
                        txtError.setText("No Record");
                        hidepDialog();
                    }

                }, error -> {
            if (getActivity() == null) return;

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

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Sends the same stored category id that onResume checks. The value goes into the
                // request body as the "category_id" form field.
                params.put("category_id", PrefrenceServices.getInstance().getLastCatID());
                Log.e("params",params.toString());
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches videos for the stored last category and shows up to four in the recommended list.
     * onResume calls it only when that id is non-empty, so this request depends on an earlier
     * screen having stored a category.
     */
    private void getRelatedVideosCategoryData() {
        Log.e("url","https://videohub.example/api/v1.0/?type=get_videos_by_category");


        showpDialog();
        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=get_videos_by_category";
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (getActivity() == null) return;

                    Log.e("response->>", "" + response.length());
                    JSONObject jObject;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    String user_id="",user_name="",user_email="",first_name="",last_name="",gender="",lang="",avatar="",cover="",about="";

                    try {
                        jObject = new JSONObject(response);
                        if (jObject.getString("api_status").equals("200")) {

                            jArray = new JSONArray(jObject.getString("data"));

                            // Capped at four items. For example, ten results give four maps and
                            // three results give three.
                            for (int i = 0; i < 4 && i < jArray.length(); i++) {
                                JSONObject jObjects = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", jObjects.getString("id"));
                                map.put("video_id", jObjects.getString("video_id"));
                                map.put("user_id", jObjects.getString("user_id"));
                                map.put("short_id", jObjects.getString("short_id"));
                                map.put("title", jObjects.getString("title"));
                                map.put("description", jObjects.getString("description"));
                                map.put("thumbnail", jObjects.getString("thumbnail"));
                                map.put("video_location", jObjects.getString("video_location"));

                                // The video's external-source fields are added here. "facebook"
                                // and "url" are written again from the owner object further down,
                                // replacing these video values.
                                map.put("youtube", jObjects.getString("youtube"));
                                map.put("vimeo", jObjects.getString("vimeo"));
                                map.put("daily", jObjects.getString("daily"));
                                map.put("facebook", jObjects.getString("facebook"));

                                map.put("time", jObjects.getString("time"));
                                map.put("time_date", jObjects.getString("time_date"));
                                map.put("active", jObjects.getString("active"));
                                map.put("tags", jObjects.getString("tags"));
                                map.put("duration", jObjects.getString("duration"));
                                map.put("size", jObjects.getString("size"));
                                map.put("converted", jObjects.getString("converted"));

                                map.put("category_id", jObjects.getString("category_id"));
                                map.put("views", jObjects.getString("views"));
                                map.put("featured", jObjects.getString("featured"));
                                map.put("registered", jObjects.getString("registered"));
                                map.put("privacy", jObjects.getString("privacy"));
                                map.put("age_restriction", jObjects.getString("age_restriction"));
                                map.put("type", jObjects.getString("type"));
                                map.put("approved", jObjects.getString("approved"));
                                map.put("240p", jObjects.getString("240p"));
                                map.put("360p", jObjects.getString("360p"));
                                map.put("480p", jObjects.getString("480p"));
                                map.put("720p", jObjects.getString("720p"));
                                map.put("1080p", jObjects.getString("1080p"));
                                map.put("2048p", jObjects.getString("2048p"));
                                map.put("4096p", jObjects.getString("4096p"));
                                map.put("org_thumbnail", jObjects.getString("org_thumbnail"));
                                map.put("video_type", jObjects.getString("video_type"));
                                map.put("video_id_", jObjects.getString("video_id_"));
                                map.put("source", jObjects.getString("source"));
                                map.put("url", jObjects.getString("url"));
                                map.put("edit_description", jObjects.getString("edit_description"));
                                map.put("markup_description", jObjects.getString("markup_description"));
                                map.put("likes", jObjects.getString("likes"));

                                String owner = jObjects.getString("owner");
                                JSONObject jObjectowner = new JSONObject(owner);
                                user_id=jObjectowner.getString("id");
                                user_name=jObjectowner.getString("username");
                                user_email=jObjectowner.getString("email");
                                first_name=jObjectowner.getString("first_name");
                                last_name=jObjectowner.getString("last_name");
                                gender=jObjectowner.getString("gender");
                                lang=jObjectowner.getString("language");
                                avatar=jObjectowner.getString("avatar");
                                cover=jObjectowner.getString("cover");
                                about=jObjectowner.getString("about");
                                map.put("Oid", user_id);
                                map.put("Ousername", user_name);
                                map.put("email", user_email);
                                map.put("first_name", first_name);
                                map.put("last_name", last_name);
                                map.put("gender", gender);
                                map.put("language", lang);
                                map.put("avatar", avatar);
                                map.put("cover", cover);
                                map.put("about", about);
                                // A HashMap keeps one value per key, so these "facebook" and "url"
                                // puts replace the video's values stored earlier. Adapters reading
                                // this map therefore see the owner's values under those keys.
                                map.put("google", jObjectowner.getString("google"));
                                map.put("facebook", jObjectowner.getString("facebook"));
                                map.put("twitter", jObjectowner.getString("twitter"));
                                map.put("verified", jObjectowner.getString("verified"));
                                map.put("is_pro", jObjectowner.getString("is_pro"));
                                map.put("url", jObjectowner.getString("url"));

                                map.put("rate", jObjects.getString("rate"));
                                map.put("comments_count", jObjects.getString("comments_count"));
                                map.put("likes", jObjects.getString("likes"));
                                map.put("is_owner", jObjects.getString("is_owner"));
                                map.put("time_alpha", jObjects.getString("time_alpha"));
                                map.put("time_ago", jObjects.getString("time_ago"));
                                map.put("category_name", jObjects.getString("category_name"));


                                menuList.add(map);
                            }
                            isSuccess = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isSuccess) {
                        txtError.setText("");
                        // Reuses the shared TopTrendingAdapter field. Only RecyclerViewRecommended
                        // receives this instance.
                        HomeFragmentRecyclerAdapter = new TopTrendingAdapter(getActivity(), menuList);
                        RecyclerViewRecommended.setAdapter(HomeFragmentRecyclerAdapter);
                        hidepDialog();
                    } else {
                        txtError.setText("No Record");
                        hidepDialog();

                    }
                }, error -> {
            if (getActivity() == null) return;
            //displaying the error in toast if occurrs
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
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("category_id", PrefrenceServices.getInstance().getLastCatID());
                Log.e("params",params.toString());
                return params;
            }

        };
        // Same 30-second initial timeout and default retry settings as the other loaders, written
        // inline.
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomApplicationClass.getRequestQueue(getActivity()).add(stringRequest2);

    }

    /**
     * Reads the "top" array from the "data" object and shows up to two trending videos. The
     * request sends the stored user id.
     */
    private void getTopTrendingData() {

        showpDialog();
        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=get_videos";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (getActivity() == null) return;
                    JSONObject jObject,jObjectdata;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    String user_id="",user_name="",user_email="",first_name="",last_name="",avatar="",cover="",about="";

                    try {
                        jObject = new JSONObject(response);
                        if (jObject.getString("api_status").equals("200")) {

                            // Here "data" is an object holding named arrays, not an array itself
                            // as in the promoted and category responses. getRecentlyData reads the
                            // "latest" array from this same object.
                            jObjectdata = new JSONObject(jObject.getString("data"));

                            jArray = new JSONArray(jObjectdata.getString("top"));

                            // Two-item cap, as in the promoted list. A three-item "top" array
                            // yields maps for indexes 0 and 1 only.
                            for (int i = 0; i < 2 && i < jArray.length(); i++) {
                                JSONObject jObjects = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("id", jObjects.getString("id"));
                                map.put("video_id", jObjects.getString("video_id"));
                                map.put("user_id", jObjects.getString("user_id"));
                                map.put("short_id", jObjects.getString("short_id"));
                                map.put("title", jObjects.getString("title"));
                                map.put("description", jObjects.getString("description"));
                                map.put("thumbnail", jObjects.getString("thumbnail"));
                                map.put("video_location", jObjects.getString("video_location"));

                                map.put("time", jObjects.getString("time"));
                                map.put("time_date", jObjects.getString("time_date"));

                                map.put("tags", jObjects.getString("tags"));
                                map.put("duration", jObjects.getString("duration"));

                                map.put("category_id", jObjects.getString("category_id"));
                                map.put("views", jObjects.getString("views"));

                                map.put("privacy", jObjects.getString("privacy"));
                                map.put("age_restriction", jObjects.getString("age_restriction"));
                                map.put("type", jObjects.getString("type"));
                                map.put("approved", jObjects.getString("approved"));
                                map.put("240p", jObjects.getString("240p"));
                                map.put("360p", jObjects.getString("360p"));
                                map.put("480p", jObjects.getString("480p"));
                                map.put("720p", jObjects.getString("720p"));
                                map.put("1080p", jObjects.getString("1080p"));
                                map.put("2048p", jObjects.getString("2048p"));
                                map.put("org_thumbnail", jObjects.getString("org_thumbnail"));
                                map.put("video_type", jObjects.getString("video_type"));
                                map.put("video_id_", jObjects.getString("video_id_"));
                                map.put("edit_description", jObjects.getString("edit_description"));
                                map.put("markup_description", jObjects.getString("markup_description"));
                                map.put("likes", jObjects.getString("likes"));

                                String owner = jObjects.getString("owner");
                                JSONObject jObjectowner = new JSONObject(owner);
                                user_id=jObjectowner.getString("id");
                                user_name=jObjectowner.getString("username");
                                user_email=jObjectowner.getString("email");
                                first_name=jObjectowner.getString("first_name");
                                last_name=jObjectowner.getString("last_name");
                                avatar=jObjectowner.getString("avatar");
                                cover=jObjectowner.getString("cover");
                                about=jObjectowner.getString("about");
                                map.put("Oid", user_id);
                                map.put("Ousername", user_name);
                                map.put("email", user_email);
                                map.put("first_name", first_name);
                                map.put("last_name", last_name);
                                map.put("avatar", avatar);
                                map.put("cover", cover);
                                map.put("about", about);
                                // The owner's "url" is the only "url" put in this map, because
                                // this loader does not read a video-level "url".
                                map.put("url", jObjectowner.getString("url"));
                                map.put("is_liked", jObjects.getString("is_liked"));
                                map.put("is_owner", jObjects.getString("is_owner"));
                                map.put("time_alpha", jObjects.getString("time_alpha"));
                                map.put("comments_count", jObjects.getString("comments_count"));
                                map.put("rate", jObjects.getString("rate"));

                                map.put("time_ago", jObjects.getString("time_ago"));
                                map.put("category_name", jObjects.getString("category_name"));

                                menuList.add(map);

                            }
                            isSuccess = true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isSuccess) {

                        txtError.setText("");
                        // The new adapter is attached only to the trending list, though the field
                        // it is stored in is shared with two other callbacks.
                        HomeFragmentRecyclerAdapter = new TopTrendingAdapter(getActivity(), menuList);
                        RecyclerViewTopTrending.setAdapter(HomeFragmentRecyclerAdapter);

                    } else {
                        txtError.setText("No Record");
                    }
                    hidepDialog();
                }, error -> {
            if (getActivity() == null) return;
            //displaying the error in toast if occurrs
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

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Sends the stored user id as "user_id". Every item must still supply keys such as
                // "is_liked", or the whole response is discarded by the catch.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params",params.toString());
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Reads an array of groups, each with its own "videos" array, and merges up to four videos per
     * group into one list. It never shows the progress dialog, so neither callback hides it.
     */
    private void getCatVideosData() {//first four videos of each category

        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=getcatvideos";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (getActivity() == null) return;
                    JSONObject jObject;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    String user_id="",user_name="",user_email="",first_name="",last_name="",gender="",lang="",avatar="",cover="";

                    try {
                        jObject = new JSONObject(response);
                        if (jObject.getString("api_status").equals("200")) {

                            jArray = new JSONArray(jObject.getString("data"));

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObjects = jArray.getJSONObject(i);

                                // Each group's "videos" value is parsed again from its string form
                                // into the shared field, replacing the previous group's array.
                                jArrayVideos = new JSONArray(jObjects.getString("videos"));
                                // Cap of four per group. Groups with 6 and 2 videos give 4 + 2 = 6
                                // maps, in group order.
                                for (int j = 0; j < 4 && j < jArrayVideos.length(); j++) {

                                    jObjectsVideos = jArrayVideos.getJSONObject(j);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    // Position within its own group, restarting at "0" for each
                                    // group. With the example above, the values run 0,1,2,3 then
                                    // 0,1.
                                    map.put("no", String.valueOf(j));
                                    map.put("id", jObjectsVideos.getString("id"));
                                    map.put("video_id", jObjectsVideos.getString("video_id"));
                                    map.put("user_id", jObjectsVideos.getString("user_id"));
                                    map.put("short_id", jObjectsVideos.getString("short_id"));
                                    map.put("title", jObjectsVideos.getString("title"));
                                    map.put("description", jObjectsVideos.getString("description"));
                                    map.put("thumbnail", jObjectsVideos.getString("thumbnail"));
                                    map.put("video_location", jObjectsVideos.getString("video_location"));

                                    map.put("time", jObjectsVideos.getString("time"));
                                    map.put("time_date", jObjectsVideos.getString("time_date"));

                                    map.put("active", jObjectsVideos.getString("active"));
                                    map.put("tags", jObjectsVideos.getString("tags"));
                                    map.put("duration", jObjectsVideos.getString("duration"));


                                    map.put("category_id", jObjectsVideos.getString("category_id"));
                                    map.put("views", jObjectsVideos.getString("views"));

                                    map.put("privacy", jObjectsVideos.getString("privacy"));
                                    map.put("age_restriction", jObjectsVideos.getString("age_restriction"));

                                    map.put("240p", jObjectsVideos.getString("240p"));
                                    map.put("360p", jObjectsVideos.getString("360p"));
                                    map.put("480p", jObjectsVideos.getString("480p"));
                                    map.put("720p", jObjectsVideos.getString("720p"));
                                    map.put("1080p", jObjectsVideos.getString("1080p"));
                                    map.put("2048p", jObjectsVideos.getString("2048p"));
                                    map.put("org_thumbnail", jObjectsVideos.getString("org_thumbnail"));
                                    map.put("video_type", jObjectsVideos.getString("video_type"));
                                    map.put("source", jObjectsVideos.getString("source"));
                                    map.put("url", jObjectsVideos.getString("url"));
                                    map.put("edit_description", jObjectsVideos.getString("edit_description"));
                                    map.put("markup_description", jObjectsVideos.getString("markup_description"));

                                    String owner = jObjectsVideos.getString("owner");
                                    JSONObject jObjectowner = new JSONObject(owner);
                                    user_id = jObjectowner.getString("id");
                                    user_name = jObjectowner.getString("username");
                                    user_email = jObjectowner.getString("email");
                                    first_name = jObjectowner.getString("first_name");
                                    last_name = jObjectowner.getString("last_name");
                                    gender = jObjectowner.getString("gender");
                                    lang = jObjectowner.getString("language");
                                    avatar = jObjectowner.getString("avatar");
                                    cover = jObjectowner.getString("cover");
                                    map.put("Oid", user_id);
                                    map.put("Ousername", user_name);
                                    map.put("email", user_email);
                                    map.put("first_name", first_name);
                                    map.put("last_name", last_name);
                                    map.put("gender", gender);
                                    map.put("language", lang);
                                    map.put("avatar", avatar);
                                    map.put("cover", cover);
                                    map.put("likes", jObjectsVideos.getString("likes"));

                                    map.put("is_liked", jObjectsVideos.getString("is_liked"));
                                    map.put("is_owner", jObjectsVideos.getString("is_owner"));

                                    map.put("comments_count", jObjectsVideos.getString("comments_count"));
                                    map.put("rate", jObjectsVideos.getString("rate"));
                                    map.put("time_alpha", jObjectsVideos.getString("time_alpha"));
                                    map.put("time_ago", jObjectsVideos.getString("time_ago"));

                                    map.put("category_name", jObjectsVideos.getString("category_name"));

                                    // Every group's videos go into one flat list, so the only
                                    // per-item trace of the group boundaries is the "no" value and
                                    // the "category_id" and "category_name" keys.
                                    menuList.add(map);

                                }

                            }
                            isSuccess = true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // No hidepDialog here because this method never called showpDialog.
                    if (isSuccess) {

                        txtError.setText("");
                        CatVideos = new CatVideosAdapter(getActivity(), menuList);
                        RecyclerViewCategory.setAdapter(CatVideos);

                    } else {
                        txtError.setText("No Record");
                    }

                }, error -> {
            if (getActivity() == null) return;
            //displaying the error in toast if occurrs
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

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Sent as "user_id". A group lacking a "videos" key, or a video lacking any key
                // read above, throws and drops the whole response.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params",params.toString());
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Loads videos from channels the stored user follows, sending that id as "subscriber_id". It
     * keeps up to two videos per channel in one list for MyNetWorkVideosAdapter. onCreateView
     * calls it only when the stored user id is non-empty.
     */
    private void getSubscribeVideosData() {

        Log.e("url","https://videohub.example/api/v1.0/?type=getsubscribevideos");


        showpDialog();
        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=getsubscribevideos";//SubscribeVideos
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (getActivity() == null) return;

                    JSONObject jObject;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    String user_id = "", user_name = "", user_email = "", first_name = "", last_name = "",
                            gender = "", lang = "", avatar = "", cover = "", about = "";

                    try {
                        jObject = new JSONObject(response);
                        if (jObject.getString("api_status").equals("200")) {

                            jArray = new JSONArray(jObject.getString("data"));

                            // One entry per followed channel. Every channel's videos are appended
                            // to the same menuList, so channel order is kept.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObjects = jArray.getJSONObject(i);




                                jArrayVideos = new JSONArray(jObjects.getString("videos"));
                                // This loop has no cap in its condition. The break after the add
                                // limits it instead.
                                for (int j = 0; j < jArrayVideos.length(); j++) {

                                    jObjectsVideos = jArrayVideos.getJSONObject(j);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    // Index within the channel's own videos. Because of the break
                                    // it is only ever "0" or "1".
                                    map.put("no", String.valueOf(j));
                                    map.put("id", jObjectsVideos.getString("id"));
                                    map.put("video_id", jObjectsVideos.getString("video_id"));
                                    map.put("user_id", jObjectsVideos.getString("user_id"));
                                    map.put("short_id", jObjectsVideos.getString("short_id"));
                                    map.put("title", jObjectsVideos.getString("title"));
                                    map.put("description", jObjectsVideos.getString("description"));
                                    map.put("thumbnail", jObjectsVideos.getString("thumbnail"));
                                    map.put("video_location", jObjectsVideos.getString("video_location"));

                                    map.put("youtube", jObjectsVideos.getString("youtube"));
                                    map.put("vimeo", jObjectsVideos.getString("vimeo"));
                                    map.put("daily", jObjectsVideos.getString("daily"));
                                    map.put("facebook", jObjectsVideos.getString("facebook"));

                                    map.put("time", jObjectsVideos.getString("time"));
                                    map.put("time_date", jObjectsVideos.getString("time_date"));
                                    map.put("active", jObjectsVideos.getString("active"));
                                    map.put("tags", jObjectsVideos.getString("tags"));
                                    map.put("duration", jObjectsVideos.getString("duration"));
                                    map.put("size", jObjectsVideos.getString("size"));
                                    map.put("converted", jObjectsVideos.getString("converted"));

                                    map.put("category_id", jObjectsVideos.getString("category_id"));
                                    map.put("views", jObjectsVideos.getString("views"));
                                    map.put("featured", jObjectsVideos.getString("featured"));
                                    map.put("registered", jObjectsVideos.getString("registered"));
                                    map.put("privacy", jObjectsVideos.getString("privacy"));
                                    map.put("age_restriction", jObjectsVideos.getString("age_restriction"));
                                    map.put("type", jObjectsVideos.getString("type"));
                                    map.put("approved", jObjectsVideos.getString("approved"));
                                    map.put("240p", jObjectsVideos.getString("240p"));
                                    map.put("360p", jObjectsVideos.getString("360p"));
                                    map.put("480p", jObjectsVideos.getString("480p"));
                                    map.put("720p", jObjectsVideos.getString("720p"));
                                    map.put("1080p", jObjectsVideos.getString("1080p"));
                                    map.put("2048p", jObjectsVideos.getString("2048p"));

                                    map.put("4096p", jObjectsVideos.getString("4096p"));
                                    map.put("org_thumbnail", jObjectsVideos.getString("org_thumbnail"));
                                    map.put("video_type", jObjectsVideos.getString("video_type"));
                                    map.put("video_id_", jObjectsVideos.getString("video_id_"));
                                    map.put("source", jObjectsVideos.getString("source"));
                                    map.put("url", jObjectsVideos.getString("url"));
                                    map.put("edit_description", jObjectsVideos.getString("edit_description"));
                                    map.put("markup_description", jObjectsVideos.getString("markup_description"));

                                    String owner = jObjectsVideos.getString("owner");
                                    JSONObject jObjectowner = new JSONObject(owner);
                                    user_id = jObjectowner.getString("id");
                                    user_name = jObjectowner.getString("username");
                                    user_email = jObjectowner.getString("email");
                                    first_name = jObjectowner.getString("first_name");
                                    last_name = jObjectowner.getString("last_name");
                                    gender = jObjectowner.getString("gender");
                                    lang = jObjectowner.getString("language");
                                    avatar = jObjectowner.getString("avatar");
                                    cover = jObjectowner.getString("cover");
                                    about = jObjectowner.getString("about");
                                    map.put("Oid", user_id);
                                    map.put("Ousername", user_name);
                                    map.put("email", user_email);
                                    map.put("first_name", first_name);
                                    map.put("last_name", last_name);
                                    map.put("gender", gender);
                                    map.put("language", lang);
                                    map.put("avatar", avatar);
                                    map.put("cover", cover);
                                    map.put("about", about);
                                    // As in the related loader, the owner's "facebook" and "url"
                                    // replace the video-level values already stored under those
                                    // keys.
                                    map.put("google", jObjectowner.getString("google"));
                                    map.put("facebook", jObjectowner.getString("facebook"));
                                    map.put("twitter", jObjectowner.getString("twitter"));
                                    map.put("verified", jObjectowner.getString("verified"));
                                    map.put("is_pro", jObjectowner.getString("is_pro"));
                                    map.put("url", jObjectowner.getString("url"));

                                    map.put("likes", jObjectsVideos.getString("likes"));
                                    map.put("is_liked", jObjectsVideos.getString("is_liked"));
                                    map.put("is_owner", jObjectsVideos.getString("is_owner"));
                                    map.put("comments_count", jObjectsVideos.getString("comments_count"));
                                    map.put("rate", jObjectsVideos.getString("rate"));
                                    map.put("time_alpha", jObjectsVideos.getString("time_alpha"));
                                    map.put("time_ago", jObjectsVideos.getString("time_ago"));
                                    map.put("category_name", jObjectsVideos.getString("category_name"));


                                    menuList.add(map);

                                    // at most two videos per followed channel
                                    if (j==1){
                                        break;
                                    }

                                }

                            }
                            isSuccess = true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isSuccess) {

                        // Unlike the other callbacks, this one hides txtError instead of clearing
                        // its text. Later callbacks only set text, so the view stays hidden until
                        // this method's failure branch makes it visible again.
                        txtError.setVisibility(View.GONE);
                        MyNetWorkVideos = new MyNetWorkVideosAdapter(getActivity(), menuList);
                        RecyclerViewFollowed.setAdapter(MyNetWorkVideos);

                    } else {
                        // On failure the old adapter is removed so stale followed videos are not
                        // left on screen. The list, which is the same view as ll_Followed, is
                        // hidden again.
                        txtError.setVisibility(View.VISIBLE);
                        txtError.setText("No Video in My Network ");
                        RecyclerViewFollowed.setAdapter(null);
                        ll_Followed.setVisibility(View.GONE);
                        hidepDialog();

                    }

                    // Runs on both outcomes. After the failure branch has already dismissed the
                    // dialog, the isShowing check makes this second call do nothing.
                    hidepDialog();

                }, error -> {
            if (getActivity() == null) return;
            //displaying the error in toast if occurrs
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

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The stored user id goes under "subscriber_id" here, not "user_id" as in the
                // trending, latest and category loaders.
                params.put("subscriber_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params",params.toString());
                return params;
            }

        };
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomApplicationClass.getRequestQueue(getActivity()).add(stringRequest2);
    }

    /**
     * Posts to the same endpoint as getTopTrendingData but reads the "latest" array, keeping up to
     * two videos. It does not use the progress dialog.
     */
    private void getRecentlyData() {

        final ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
        String url = "https://videohub.example/api/v1.0/?type=get_videos";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (getActivity() == null) return;
                    JSONObject jObject,jObjectdata;
                    JSONArray jArray;
                    boolean isSuccess = false;
                    String user_id="",user_name="",user_email="",first_name="",last_name="",gender="",lang="",avatar="",cover="",about="";

                    try {
                        jObject = new JSONObject(response);
                        if (jObject.getString("api_status").equals("200")) {
                            jObjectdata = new JSONObject(jObject.getString("data"));

                            // Same response layout as the trending loader: "data" is an object,
                            // and its "latest" array is parsed again from its string form.
                            jArray = new JSONArray(jObjectdata.getString("latest"));

                            // Two-item cap. An empty "latest" array still counts as success and
                            // attaches an empty adapter.
                            for (int i = 0; i < 2 && i < jArray.length(); i++) {
                                JSONObject jObjects = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", jObjects.getString("id"));
                                map.put("video_id", jObjects.getString("video_id"));
                                map.put("user_id", jObjects.getString("user_id"));
                                map.put("short_id", jObjects.getString("short_id"));
                                map.put("title", jObjects.getString("title"));
                                map.put("description", jObjects.getString("description"));
                                map.put("thumbnail", jObjects.getString("thumbnail"));
                                map.put("video_location", jObjects.getString("video_location"));

                                map.put("time", jObjects.getString("time"));
                                map.put("time_date", jObjects.getString("time_date"));

                                map.put("tags", jObjects.getString("tags"));
                                map.put("duration", jObjects.getString("duration"));
                                map.put("category_id", jObjects.getString("category_id"));
                                map.put("views", jObjects.getString("views"));

                                map.put("privacy", jObjects.getString("privacy"));
                                map.put("age_restriction", jObjects.getString("age_restriction"));
                                map.put("type", jObjects.getString("type"));
                                map.put("240p", jObjects.getString("240p"));
                                map.put("360p", jObjects.getString("360p"));
                                map.put("480p", jObjects.getString("480p"));
                                map.put("720p", jObjects.getString("720p"));
                                map.put("1080p", jObjects.getString("1080p"));
                                map.put("2048p", jObjects.getString("2048p"));
                                map.put("org_thumbnail", jObjects.getString("org_thumbnail"));
                                map.put("source", jObjects.getString("source"));
                                map.put("url", jObjects.getString("url"));
                                map.put("edit_description", jObjects.getString("edit_description"));
                                map.put("markup_description", jObjects.getString("markup_description"));
                                map.put("likes", jObjects.getString("likes"));

                                String owner = jObjects.getString("owner");
                                JSONObject jObjectowner = new JSONObject(owner);
                                user_id = jObjectowner.getString("id");
                                user_name = jObjectowner.getString("username");
                                user_email = jObjectowner.getString("email");
                                first_name = jObjectowner.getString("first_name");
                                last_name = jObjectowner.getString("last_name");
                                gender = jObjectowner.getString("gender");
                                lang = jObjectowner.getString("language");
                                avatar = jObjectowner.getString("avatar");
                                cover = jObjectowner.getString("cover");
                                about = jObjectowner.getString("about");
                                map.put("Oid", user_id);
                                map.put("Ousername", user_name);
                                map.put("email", user_email);
                                map.put("first_name", first_name);
                                map.put("last_name", last_name);
                                map.put("gender", gender);
                                map.put("language", lang);
                                map.put("avatar", avatar);
                                map.put("cover", cover);
                                map.put("about", about);

                                map.put("is_liked", jObjects.getString("is_liked"));
                                map.put("is_owner", jObjects.getString("is_owner"));

                                map.put("comments_count", jObjects.getString("comments_count"));
                                map.put("time_alpha", jObjects.getString("time_alpha"));
                                map.put("rate", jObjects.getString("rate"));

                                map.put("time_ago", jObjects.getString("time_ago"));
                                map.put("category_name", jObjects.getString("category_name"));

                                menuList.add(map);
                            }
                            isSuccess = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isSuccess) {
                        txtError.setText("");
                        // A separate adapter instance is attached to the latest list. The shared
                        // field now points here if this callback ran last.
                        HomeFragmentRecyclerAdapter = new TopTrendingAdapter(getActivity(), menuList);
                        RecyclerViewRecently.setAdapter(HomeFragmentRecyclerAdapter);

                    } else {
                        txtError.setText("No Record");
                    }
                }, error -> {
            if (getActivity() == null) return;
            //displaying the error in toast if occurrs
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

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params",params.toString());
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomApplicationClass.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * The isShowing guard means several loaders starting at once produce one dialog, not a stack
     * of them. show() runs the dialog's own setup, which installs its default layout, so the
     * custom progress layout is set afterwards to replace it.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            // A transparent window background leaves only the custom progress layout visible
            // instead of the dialog's default frame.
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Safe to call repeatedly; when the dialog is already gone this does nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /*-----------------------------------HOME SLIDER----------------------------------*/

    private void getHomePageSlider() {

        // Banners load without the progress dialog. On success the raw response goes to
        // showHomeSlider first and is then handed unchanged to setHomeSlider in preferences.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=get_banners",
                response -> {
                    showHomeSlider(response);
                    PrefrenceServices.getInstance().setHomeSlider(response);
                }, error -> {
            if (getActivity() == null) return;
            // Unlike the other loaders, the error is also logged before the Toast text is picked.
            Log.e("Error", error.toString());
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof NoConnectionError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the banner response into Slider objects and, when there is at least one, starts the
     * auto-scrolling pager with its dot indicator. It is called from the banner callback with the
     * raw response text.
     */
    private void showHomeSlider(String result) {

        ArrayList<Slider> slidersList = new ArrayList();
        JSONObject jObject;
        JSONArray jArray;
        Slider slider;
        boolean isSuccess = false;

        try {
            jObject = new JSONObject(result);
            // Compared ignoring case here, while the other loaders use exact equals. For "200" the
            // two checks give the same result.
            if (jObject.getString("api_status").equalsIgnoreCase("200")) {
                // getJSONArray requires "banners" to be a real array. Unlike the other loaders, it
                // does not parse a string form again.
                jArray = jObject.getJSONArray("banners");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObjects = jArray.getJSONObject(i);
                    slider = new Slider();
                    slider.setId(jObjects.getString("ban_id"));
                    slider.setName(jObjects.getString("ban_name"));
                    slider.setImage(jObjects.getString("ban_img"));

                    slidersList.add(slider);
                }
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a parse failure or a non-"200" status nothing changes, so the pager keeps whatever
        // visibility and adapter it had before.
        if (isSuccess) {
            if (slidersList.size() != 0) {
                rlPager.setVisibility(View.VISIBLE);
                PagerAdapter mAdapter = new SliderAdapter(getActivity(), slidersList);
                viewPager.setAdapter(mAdapter);
                // The indicator is bound after the adapter is set, so it can read the page count
                // for its dots.
                mAdapter.notifyDataSetChanged();
                indicator.setViewPager(viewPager);
                // 4000 ms between automatic page changes. Auto-scroll starts only after the
                // adapter and indicator are in place.
                viewPager.setInterval(4000);
                viewPager.startAutoScroll();

            } else {
                // An empty banner list with status "200" hides the whole pager area, so no blank
                // slot stays on screen.
                rlPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pager adapter for banners, where each page is one image view. The page view itself is the
     * key returned from instantiateItem, which is why isViewFromObject can compare by identity and
     * destroyItem can remove the key directly.
     */
    public class SliderAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<Slider> mItems;
        private Dialog popupDialog;

        /**
         * Stores the Context used to inflate pages and load images, and the banner list, which is
         * read but never changed here.
         */
        SliderAdapter(Context context, ArrayList<Slider> mItems) {
            this.context = context;
            this.mItems = mItems;
        }

        @Override
        public int getCount() {
            // The pager builds exactly one page per parsed banner.
            return mItems.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.row_slider, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);

            Picasso.with(context)
                    .load(mItems.get(position).getImage())
                    .placeholder(R.drawable.banner_group_bg)
                    .into(imageView);

            container.addView(itemView);

            imageView.setOnClickListener(view -> {
            });
            return itemView;
        }

        /**
         * object is the page view that instantiateItem returned, so removing it from the pager
         * undoes the addView done there.
         */
        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as its
         * key.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
