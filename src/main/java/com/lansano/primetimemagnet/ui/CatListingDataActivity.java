/*
 * Shows the videos of one category as a single-column list. onCreate reads the category id and
 * title from the launching Intent, sets up the list and the status bar, then calls
 * getVideosCategoryData. That method POSTs the id through the app-wide Volley queue while a modal
 * progress dialog is shown. The success callback turns each video and its owner into one string
 * map and gives the whole list to TopTrendingAdapter, or writes "No Record" into txtError. Both
 * callbacks close the dialog, and onDestroy closes it too.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatListingDataActivity extends Activity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView txtHeader,txtError;
    /**
     * Shared by showpDialog and hidepDialog, so it must exist before the first request, which
     * onCreate starts.
     */
    private ProgressDialog pDialog;
    private LinearLayout ll_back;
    /**
     * Replaced in onCreate by the "id" extra; getStringExtra gives null when the Intent has no
     * such extra.
     */
    private String ID="";
    private TopTrendingAdapter VideoPlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate. setCancelable(false) stops the back key from closing it, so
        // only hidepDialog dismisses it.
        pDialog = new ProgressDialog(CatListingDataActivity.this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_listing);

        txtError=findViewById(R.id.txtError);
        recyclerView = findViewById(R.id.recyclerView);
        txtHeader = findViewById(R.id.txtHeader);
        ll_back = findViewById(R.id.ll_back);
        // A span count of 1 lays the grid out as a plain one-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, which is why one flag is added and the other cleared
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        ID = getIntent().getStringExtra("id");
        txtHeader.setText(getIntent().getStringExtra("title"));
        // The request starts at once; its callbacks run later on the main thread, after onCreate
        // has returned.
        getVideosCategoryData(ID);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        }
    }
    /**
     * Each call builds a new list and, on success, a new adapter that replaces any earlier one.
     * The UI changes only in the Volley callbacks.
     */
    private void getVideosCategoryData(final String CatId) {
        showpDialog();
        // Created outside the callback so the lambda can capture it; it is filled only once the
        // response arrives.
        final ArrayList<HashMap<String, String>> ArrayData = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videosite.example/api/v1.0/?type=get_videos_by_category", response -> {
            boolean result = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // api_status is compared as text. Any value other than "200" leaves result false,
                // so the screen shows "No Record".
                if (jsonObject.getString("api_status").equals("200")) {
                    // getString returns the array's JSON text, which is parsed again into a
                    // JSONArray.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    // getString throws JSONException when a key is missing. The catch then
                    // discards every item parsed so far, so one incomplete video makes the whole
                    // screen show "No Record".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("id", jsonObject1.getString("id"));
                        data.put("video_id", jsonObject1.getString("video_id"));
                        data.put("user_id", jsonObject1.getString("user_id"));
                        data.put("short_id", jsonObject1.getString("short_id"));
                        data.put("title", jsonObject1.getString("title"));
                        data.put("description", jsonObject1.getString("description"));
                        data.put("thumbnail", jsonObject1.getString("thumbnail"));
                        data.put("video_location", jsonObject1.getString("video_location"));
                        data.put("youtube", jsonObject1.getString("youtube"));
                        data.put("vimeo", jsonObject1.getString("vimeo"));
                        data.put("daily", jsonObject1.getString("daily"));
                        data.put("facebook", jsonObject1.getString("facebook"));
                        data.put("time", jsonObject1.getString("time"));
                        data.put("time_date", jsonObject1.getString("time_date"));
                        data.put("active", jsonObject1.getString("active"));
                        data.put("tags", jsonObject1.getString("tags"));
                        data.put("duration", jsonObject1.getString("duration"));
                        data.put("size", jsonObject1.getString("size"));
                        data.put("converted", jsonObject1.getString("converted"));
                        data.put("category_id", jsonObject1.getString("category_id"));
                        data.put("views", jsonObject1.getString("views"));
                        data.put("featured", jsonObject1.getString("featured"));
                        data.put("registered", jsonObject1.getString("registered"));
                        data.put("privacy", jsonObject1.getString("privacy"));
                        data.put("age_restriction", jsonObject1.getString("age_restriction"));
                        data.put("type", jsonObject1.getString("type"));
                        data.put("approved", jsonObject1.getString("approved"));
                        data.put("240p", jsonObject1.getString("240p"));
                        data.put("360p", jsonObject1.getString("360p"));
                        data.put("480p", jsonObject1.getString("480p"));
                        data.put("720p", jsonObject1.getString("720p"));
                        data.put("1080p", jsonObject1.getString("1080p"));
                        data.put("2048p", jsonObject1.getString("2048p"));
                        data.put("4096p", jsonObject1.getString("4096p"));
                        data.put("org_thumbnail", jsonObject1.getString("org_thumbnail"));
                        data.put("video_type", jsonObject1.getString("video_type"));
                        data.put("video_id_", jsonObject1.getString("video_id_"));
                        data.put("source", jsonObject1.getString("source"));
                        data.put("url", jsonObject1.getString("url"));
                        data.put("edit_description", jsonObject1.getString("edit_description"));
                        data.put("markup_description", jsonObject1.getString("markup_description"));
                        data.put("likes", jsonObject1.getString("likes"));

                        // The owner's id, facebook and url are stored under "Oid", "Ofacebook" and
                        // "Ourl" so they do not overwrite the video's "id", "facebook" and "url"
                        // in the same map. Its other fields keep their own names.
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("owner"));
                        data.put("Oid", jsonObject2.getString("id"));
                        data.put("Ousername", jsonObject2.getString("username"));
                        data.put("email", jsonObject2.getString("email"));
                        data.put("first_name", jsonObject2.getString("first_name"));
                        data.put("last_name", jsonObject2.getString("last_name"));
                        data.put("gender", jsonObject2.getString("gender"));
                        data.put("language", jsonObject2.getString("language"));
                        data.put("avatar", jsonObject2.getString("avatar"));
                        data.put("cover", jsonObject2.getString("cover"));
                        data.put("about", jsonObject2.getString("about"));
                        data.put("google", jsonObject2.getString("google"));
                        data.put("Ofacebook", jsonObject2.getString("facebook"));
                        data.put("twitter", jsonObject2.getString("twitter"));
                        data.put("verified", jsonObject2.getString("verified"));
                        data.put("is_pro", jsonObject2.getString("is_pro"));
                        data.put("Ourl", jsonObject2.getString("url"));
                        // From here the values come from the video object again, not from the
                        // owner.
                        data.put("rate", jsonObject1.getString("rate"));
                        data.put("comments_count", jsonObject1.getString("comments_count"));
                        data.put("likes", jsonObject1.getString("likes"));
                        data.put("is_owner", jsonObject1.getString("is_owner"));
                        data.put("time_alpha", jsonObject1.getString("time_alpha"));
                        data.put("time_ago", jsonObject1.getString("time_ago"));
                        data.put("category_name", jsonObject1.getString("category_name"));
                        // The maps keep server order. For a data array of three videos, ArrayData
                        // ends with three maps, and the adapter shows them in that order.
                        ArrayData.add(data);
                    }
                    // Set only after every item has parsed. An empty data array still counts as
                    // success and shows an empty list with no error text.
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }
            if (result) {
                // The error text is cleared so that only the list is visible.
                txtError.setText("");
                VideoPlay = new TopTrendingAdapter(CatListingDataActivity.this, ArrayData);
                recyclerView.setAdapter(VideoPlay);
            } else {
                txtError.setText("No Record");
            }
            // Called after either branch, so the dialog closes whether or not parsing worked.
            hidepDialog();
        }, error -> {
            // Network, server, auth, parse and timeout failures each get a fixed toast; the dialog
            // is closed first.
            hidepDialog();
            String message = null;
            if (error instanceof NetworkError) {
                message = ("Cannot connect to Internet...Please check your connection!");
            } else if (error instanceof ServerError) {
                message = ("The server could not be found. Please try again after some time!!");
            } else if (error instanceof AuthFailureError) {
                message = ("Cannot connect to Internet...Please check your connection!");
            } else if (error instanceof ParseError) {
                message = ("Parsing error! Please try again after some time!!");
            } else if (error instanceof TimeoutError) {
                message = ("Connection TimeOut! Please check your internet connection.");
            }
            Toast.makeText(getApplicationContext(), message,
                    Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category_id", CatId);
                return params;
            }
        };
        // Each attempt waits 30 seconds, with at most one retry. Volley grows the timeout by the
        // multiplier of 1, so the retry waits about 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        // The shared application queue sends the request and delivers both callbacks on the main
        // thread.
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * The isShowing guard stops a second call from showing the dialog again while it is already
     * open.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Set after show() because ProgressDialog installs its own layout when first shown,
            // which would replace content set earlier. The transparent background leaves only the
            // progress_bar layout visible.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the activity's window if a request is
        // still pending.
        hidepDialog();
        super.onDestroy();
    }

    /**
     * Does nothing when the dialog is already closed, so both callbacks and onDestroy can call it
     * in any order.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
