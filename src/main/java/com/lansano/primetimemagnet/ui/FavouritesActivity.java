/*
 * Shows the signed-in user's favourite videos as a one-column list loaded from a remote API.
 * onCreate wires the views, the status bar and the layout manager, but loads nothing. onResume
 * starts getMyFavouriatesData, so the list is fetched again each time the screen comes to the
 * front. That method posts the stored user id, turns the JSON reply into one map per video and
 * hands the list to TopTrendingAdapter, or shows a no-record text instead. A modal progress dialog
 * is shown before each request and hidden by whichever callback runs, or by onDestroy.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesActivity extends Activity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView txtError;
    TopTrendingAdapter TopTrending;
    ProgressDialog pDialog;

    LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request's getParams reads PrefrenceServices.getInstance(), so init has to run before
        // the first fetch, which onResume starts after onCreate.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavouriates);
        pDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so only the response or error callback
        // closes it, or onDestroy when the screen goes first.
        pDialog.setCancelable(false);
        recyclerView = findViewById(R.id.RecyclerView);
        txtError = findViewById(R.id.txtError);

        ll_back = findViewById(R.id.ll_back);

        Window window = getWindow();
        // The status bar colour only takes effect when the window draws the system bar
        // backgrounds, and both calls exist only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // A translucent status bar would hide the colour set below, so that flag is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        /*
         *Grid layout setup
         */
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        ll_back.setOnClickListener(this);

    }


    /**
     * Each call builds a fresh local list, so a reload replaces the adapter instead of adding to
     * the old rows. Volley delivers both callbacks on the main thread, which lets them touch the
     * views directly.
     */
    private void getMyFavouriatesData() {
        String url = "https://videos.example/api/v1.0/?type=myfavouriates";
        Log.e("url", url);

        final ArrayList<HashMap<String, Object>> minitemtrending = new ArrayList<>();

        showpDialog();

        StringRequest request = new StringRequest(Request.Method.POST, url, s -> {
            JSONObject jsonObject = null;
            JSONArray videoArray = null;
            // status turns true only if api_status is "200" and every item parses. One missing key
            // throws JSONException, drops the items parsed so far and leads to the no-record text.
            Boolean status = false;
            try {
                jsonObject = new JSONObject(s);
                // Android's getString coerces a numeric 200 to "200", so a status sent as a number
                // or as a string both match.
                if (jsonObject.getString("api_status").equals("200")) {
                    // "video" is read as text and parsed again, which works because getString
                    // returns the array's JSON text.
                    videoArray = new JSONArray(jsonObject.getString("video"));
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject json = videoArray.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", json.getString("id"));
                        map.put("video_id", json.getString("video_id"));
                        map.put("user_id", json.getString("user_id"));
                        map.put("short_id", json.getString("short_id"));
                        map.put("title", json.getString("title"));
                        map.put("description", json.getString("description"));
                        map.put("thumbnail", json.getString("thumbnail"));
                        map.put("video_location", json.getString("video_location"));
                        map.put("youtube", json.getString("youtube"));
                        map.put("vimeo", json.getString("vimeo"));
                        map.put("daily", json.getString("daily"));
                        map.put("facebook", json.getString("facebook"));
                        map.put("time", json.getString("time"));
                        map.put("time_date", json.getString("time_date"));
                        map.put("active", json.getString("active"));
                        map.put("tags", json.getString("tags"));
                        map.put("duration", json.getString("duration"));
                        map.put("size", json.getString("size"));
                        map.put("converted", json.getString("converted"));
                        map.put("category_id", json.getString("category_id"));
                        map.put("views", json.getString("views"));
                        map.put("featured", json.getString("featured"));
                        map.put("registered", json.getString("registered"));
                        map.put("privacy", json.getString("privacy"));
                        map.put("age_restriction", json.getString("age_restriction"));
                        map.put("type", json.getString("type"));
                        map.put("approved", json.getString("approved"));
                        map.put("240p", json.getString("240p"));
                        map.put("360p", json.getString("360p"));
                        map.put("480p", json.getString("480p"));
                        map.put("720p", json.getString("720p"));
                        map.put("1080p", json.getString("1080p"));
                        map.put("2048p", json.getString("2048p"));
                        map.put("org_thumbnail", json.getString("org_thumbnail"));
                        map.put("url", json.getString("url"));
                        map.put("edit_description", json.getString("edit_description"));
                        map.put("markup_description", json.getString("markup_description"));
                        map.put("likes", json.getString("likes"));
                        map.put("comments_count", json.getString("comments_count"));

                        // "owner" is a nested object, read as text and parsed again, like "video".
                        JSONObject owner = new JSONObject(json.getString("owner"));

                        // The owner's id and username get an O prefix so they do not overwrite the
                        // video's own "id" already in the map; the other owner fields go in
                        // unprefixed.
                        map.put("Oid", owner.getString("id"));
                        map.put("Ousername", owner.getString("username"));
                        map.put("email", owner.getString("email"));
                        map.put("first_name", owner.getString("first_name"));
                        map.put("last_name", owner.getString("last_name"));
                        map.put("gender", owner.getString("gender"));
                        map.put("language", owner.getString("language"));
                        map.put("avatar", owner.getString("avatar"));
                        map.put("cover", owner.getString("cover"));
                        map.put("about", owner.getString("about"));
                        // These fields come from the video object again, not from owner.
                        map.put("is_liked", json.getString("is_liked"));
                        map.put("is_owner", json.getString("is_owner"));
                        map.put("time_alpha", json.getString("time_alpha"));
                        map.put("rate", json.getString("rate"));
                        map.put("time_ago", json.getString("time_ago"));
                        map.put("category_name", json.getString("category_name"));
                        minitemtrending.add(map);
                    }
                    status = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (status) {
                txtError.setText("");
                // The raw ArrayList cast lets the list of maps pass the adapter constructor's
                // parameter type.
                TopTrending = new TopTrendingAdapter(FavouritesActivity.this, (ArrayList) minitemtrending);
                recyclerView.setAdapter(TopTrending);

            } else {
                // Removing the adapter clears rows left over from an earlier resume, so only the
                // error text remains.
                recyclerView.setAdapter(null);
                txtError.setText(R.string.no_record);
            }
            hidepDialog();
        }, volleyError -> {
            // AuthFailureError, and any VolleyError type not checked below, leave message null.
            String message = null;
            hidepDialog();
            if (volleyError instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                message = null;
            } else if (volleyError instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("my favouriate", params.toString());

                return params;
            }
        };

        // The timeout starts at 30 s and allows Volley's default retry count. With a multiplier of
        // 1, each retry adds the whole current timeout, so the first retry waits 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        // Each call, so each onResume, adds to the one app-wide queue.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(request);

    }

    @Override
    public void onClick(View v) {
        // ll_back is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here, not in onCreate, keeps the list current when the user returns from
        // another screen.
        getMyFavouriatesData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left showing on a
        // destroyed window.
        hidepDialog();
        super.onDestroy();
    }

    /**
     * The isShowing guard makes repeated calls, such as a resume while a request is still pending,
     * show only one dialog.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom layout replaces the dialog's content after show, and the transparent
            // window background leaves only progress_bar visible.
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The guard lets both a callback and onDestroy call this, in either order.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

}
