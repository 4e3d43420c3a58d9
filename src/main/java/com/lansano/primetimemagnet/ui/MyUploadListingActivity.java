/*
 * Shows the videos tied to the stored user id in two two-column grids: a promoted list on top and
 * the full gallery below. onCreate sets up both RecyclerViews and the status bar, then fires two
 * independent Volley POST requests, each of which sends that user id. Each response listener
 * flattens every JSON video object, with its nested owner object, into one string map and hands
 * the list to a new MagnetFragmentRecyclerAdapter for its own grid. The two requests share one
 * ProgressDialog, the txtError view and the RecyclerAdapter field, and their responses can arrive
 * in either order.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.MagnetFragmentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUploadListingActivity extends Activity implements View.OnClickListener {

    /**
     * PromotedRecyclerView receives the get_promote_request_videos results, and RecyclerView
     * receives the "video" array of the user_details response.
     */
    RecyclerView RecyclerView, PromotedRecyclerView;
    /**
     * Shared by both response listeners, so it ends up holding whichever adapter was built last.
     */
    MagnetFragmentRecyclerAdapter RecyclerAdapter;
    TextView txtError, txtHeader;
    ProgressDialog pDialog;
    LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that PrefrenceServices.getInstance() can supply the user id when each
        // request's getParams is called.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myuploads);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss the spinner while a request is still
        // running.
        pDialog.setCancelable(false);

        txtError = findViewById(R.id.txtError);
        ll_back = findViewById(R.id.ll_back);
        txtHeader = findViewById(R.id.txtHeader);

        RecyclerView = findViewById(R.id.RecyclerView);
        PromotedRecyclerView = findViewById(R.id.PromotedRecyclerView);


        // Two spans per row, so adapter positions 0 and 1 form the first row, which
        // SpacesItemDecoration relies on.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        RecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
        RecyclerView.setHasFixedSize(true);
        RecyclerView.setNestedScrollingEnabled(false);

        // A second manager is needed because a LayoutManager instance can be attached to only one
        // RecyclerView at a time.
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(getApplicationContext(), 2);
        PromotedRecyclerView.setLayoutManager(mLayoutManager2);
        PromotedRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
        PromotedRecyclerView.setHasFixedSize(true);
        PromotedRecyclerView.setNestedScrollingEnabled(false);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The translucent flag is cleared so that the solid colour set below is actually drawn
        // behind the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(MyUploadListingActivity.this, R.color.colorPrimary));
        }

        ll_back.setOnClickListener(this);

        // Both requests are queued immediately, and neither waits for the other, so either grid
        // may fill first.
        getVideoPromotedData();
        getVideoGalleryData();
    }

    /**
     * Posts user_id to get_promote_request_videos and fills PromotedRecyclerView. On a non-"200"
     * status or any JSON error it shows nothing and leaves txtError untouched, unlike the gallery
     * request.
     */
    private void getVideoPromotedData() {

        // Captured by the anonymous listener and filled only inside onResponse, on the thread
        // Volley delivers responses on.
        final ArrayList<Map<String, String>> videofullDataList = new ArrayList<Map<String, String>>();

        // If the dialog is already up, this call does nothing, and whichever of the two responses
        // returns first dismisses it for both.
        showpDialog();
        StringRequest videosReq = new StringRequest(Request.Method.POST, "https://media-app.example/api/v1.0/?type=get_promote_request_videos", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean res;

                Log.e("url", "https://media-app.example/api/v1.0/?type=get_promote_request_videos");
                Log.e("Promotedresponse", response);


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is compared as a string, so anything other than "200" makes the
                    // whole response count as a failure.
                    if (jsonObject.getString("api_status").equals("200")) {

                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        // An empty array still ends with res set to true, which attaches an empty
                        // adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            Map<String, String> videoDataMap = new HashMap<String, String>();
                            // getString throws JSONException for a missing key, so a single
                            // incomplete entry sends the whole response to the catch block and no
                            // list is shown.
                            videoDataMap.put("id", object.getString("id"));
                            videoDataMap.put("video_id", object.getString("video_id"));
                            videoDataMap.put("user_id", object.getString("user_id"));
                            videoDataMap.put("title", object.getString("title"));
                            videoDataMap.put("thumbnail", object.getString("thumbnail"));
                            videoDataMap.put("video_location", object.getString("video_location"));
                            videoDataMap.put("duration", object.getString("duration"));
                            videoDataMap.put("likes", object.getString("likes"));
                            videoDataMap.put("views", object.getString("views"));
                            // The server's time_ago value is stored under the key time_alpha.
                            videoDataMap.put("time_alpha", object.getString("time_ago"));
                            videoDataMap.put("category_name", object.getString("category_name"));
                            videoDataMap.put("rate", object.getString("rate"));
                            videoDataMap.put("comments_count", object.getString("comments_count"));
                            videoDataMap.put("is_liked", object.getString("is_liked"));
                            videoDataMap.put("promote_request", object.getString("promote_request"));
                            // Marks promoted rows with "1", whereas getVideoGalleryData marks its
                            // rows with "0".
                            videoDataMap.put("visible", "1");

                            // The owner value is read as text and parsed again as its own JSON
                            // object.
                            JSONObject videoOwnerDetails = new JSONObject(object.getString("owner"));
                            // The owner's id goes under Oid so that it does not overwrite the
                            // video's own id key in the same map.
                            videoDataMap.put("Oid", videoOwnerDetails.getString("id"));
                            videoDataMap.put("Ousername", videoOwnerDetails.getString("username"));
                            videoDataMap.put("email", videoOwnerDetails.getString("email"));
                            videoDataMap.put("first_name", videoOwnerDetails.getString("first_name"));
                            videoDataMap.put("last_name", videoOwnerDetails.getString("last_name"));
                            videoDataMap.put("gender", videoOwnerDetails.getString("gender"));
                            videoDataMap.put("language", videoOwnerDetails.getString("language"));
                            videoDataMap.put("avatar", videoOwnerDetails.getString("avatar"));
                            videoDataMap.put("cover", videoOwnerDetails.getString("cover"));
                            videoDataMap.put("about", videoOwnerDetails.getString("about"));
                            videoDataMap.put("google", videoOwnerDetails.getString("google"));
                            videoDataMap.put("facebook", videoOwnerDetails.getString("facebook"));
                            videoDataMap.put("twitter", videoOwnerDetails.getString("twitter"));
                            videoDataMap.put("verified", videoOwnerDetails.getString("verified"));
                            videoDataMap.put("is_pro", videoOwnerDetails.getString("is_pro"));
                            videoDataMap.put("url", videoOwnerDetails.getString("url"));

                            videofullDataList.add(videoDataMap);
                        }

                        res = true;
                    } else {
                        res = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    res = false;
                }

                if (res) {
                    txtError.setVisibility(View.GONE);
                    txtError.setText("");
                    // The raw ArrayList cast passes the list of maps to the adapter constructor
                    // without a generic type check.
                    RecyclerAdapter = new MagnetFragmentRecyclerAdapter(getApplicationContext(), (ArrayList) videofullDataList);
                    PromotedRecyclerView.setAdapter(RecyclerAdapter);
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                String message = null;
                // Only these five VolleyError subclasses get a text, and AuthFailureError reuses
                // the network message.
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
            }
        }) {
            // Call Params
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };

        // 30 000 ms timeout with one retry: with the default backoff multiplier of 1, the retry
        // waits 30 000 + 30 000 × 1 = 60 000 ms, so there are at most two attempts.
        videosReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue comes from CustomApplicationClass rather than being created for this activity.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(videosReq);
    }

    /**
     * Same flow as getVideoPromotedData, but it posts to user_details, reads the "video" array,
     * marks rows with visible "0", fills RecyclerView and shows an error text when it fails.
     */
    private void getVideoGalleryData() {

        final ArrayList<Map<String, String>> videofullDataList = new ArrayList<Map<String, String>>();

        showpDialog();
        StringRequest videosReq = new StringRequest(Request.Method.POST, "https://media-app.example/api/v1.0/?type=user_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean res;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("api_status").equals("200")) {

                        // This endpoint carries the list under "video", not "data".
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("video"));
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            Map<String, String> videoDataMap = new HashMap<String, String>();
                            videoDataMap.put("id", object.getString("id"));
                            videoDataMap.put("video_id", object.getString("video_id"));
                            videoDataMap.put("user_id", object.getString("user_id"));
                            videoDataMap.put("title", object.getString("title"));
                            videoDataMap.put("thumbnail", object.getString("thumbnail"));
                            videoDataMap.put("video_location", object.getString("video_location"));
                            videoDataMap.put("duration", object.getString("duration"));
                            videoDataMap.put("likes", object.getString("likes"));
                            videoDataMap.put("views", object.getString("views"));
                            videoDataMap.put("time_alpha", object.getString("time_ago"));
                            videoDataMap.put("category_name", object.getString("category_name"));
                            videoDataMap.put("rate", object.getString("rate"));
                            videoDataMap.put("comments_count", object.getString("comments_count"));
                            videoDataMap.put("is_liked", object.getString("is_liked"));
                            videoDataMap.put("promote_request", object.getString("promote_request"));
                            videoDataMap.put("visible", "0");

                            JSONObject videoOwnerDetails = new JSONObject(object.getString("owner"));
                            videoDataMap.put("Oid", videoOwnerDetails.getString("id"));
                            videoDataMap.put("Ousername", videoOwnerDetails.getString("username"));
                            videoDataMap.put("email", videoOwnerDetails.getString("email"));
                            videoDataMap.put("first_name", videoOwnerDetails.getString("first_name"));
                            videoDataMap.put("last_name", videoOwnerDetails.getString("last_name"));
                            videoDataMap.put("gender", videoOwnerDetails.getString("gender"));
                            videoDataMap.put("language", videoOwnerDetails.getString("language"));
                            videoDataMap.put("avatar", videoOwnerDetails.getString("avatar"));
                            videoDataMap.put("cover", videoOwnerDetails.getString("cover"));
                            videoDataMap.put("about", videoOwnerDetails.getString("about"));
                            videoDataMap.put("google", videoOwnerDetails.getString("google"));
                            videoDataMap.put("facebook", videoOwnerDetails.getString("facebook"));
                            videoDataMap.put("twitter", videoOwnerDetails.getString("twitter"));
                            videoDataMap.put("verified", videoOwnerDetails.getString("verified"));
                            videoDataMap.put("is_pro", videoOwnerDetails.getString("is_pro"));
                            videoDataMap.put("url", videoOwnerDetails.getString("url"));

                            videofullDataList.add(videoDataMap);
                        }

                        res = true;
                    } else {
                        res = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    res = false;
                }

                // An empty "video" array still counts as success here, so txtError stays hidden
                // and the grid stays empty.
                if (res) {
                    txtError.setVisibility(View.GONE);
                    txtError.setText("");
                    RecyclerAdapter = new MagnetFragmentRecyclerAdapter(getApplicationContext(), (ArrayList) videofullDataList);
                    RecyclerView.setAdapter(RecyclerAdapter);
                } else {
                    txtError.setText("No Video in Magnet Profile ");
                    txtError.setVisibility(View.VISIBLE);
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
            }
        }) {
            // Call Params
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };

        videosReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(videosReq);
    }

    /**
     * Sets item offsets for the two grids, and the same instance type is attached to each.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while a view is
            // being removed, and that value also passes the check below.
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            // In a two-column grid, positions 0 and 1 are the first row.
            if (pos < 2) {
                outRect.top = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            // Tapping the back row simply closes this activity and does not start any other
            // screen.
            finish();
        }
    }

    /**
     * Shared by both requests, and the isShowing check keeps a second call from showing the dialog
     * again.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // setContentView is called after show() so that the progress_bar layout replaces the
            // layout ProgressDialog installs when it is first shown.
            pDialog.setContentView(R.layout.progress_bar);
            // The transparent window background leaves only the custom layout visible.
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The guard makes repeated calls harmless, since both listeners of both requests call this
     * method.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
