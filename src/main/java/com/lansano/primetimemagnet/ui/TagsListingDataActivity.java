/*
 * Fetches the videos for one tag and shows them in a one-column list, with a back control that
 * closes the screen. onCreate reads the tag, sets up the list and the status bar, then calls
 * getTagsListingData. That method posts the tag to the search endpoint through the shared Volley
 * queue. The response lambda turns each result into a flat string map for TopTrendingAdapter and
 * installs the adapter, or writes "No Record"; the error lambda maps Volley error types to a
 * toast. showpDialog and hidepDialog bracket the request with one non-cancelable progress dialog.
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos carrying one tag (extra "TagsName", without '#'), found through search_videos with
 * the tag as keyword, listed as CatListingDataActivity lists a category.
 */
public class TagsListingDataActivity extends Activity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView txtError;
    private ProgressDialog pDialog;
    /**
     * Filled from the intent in onCreate and read again by getParams when Volley builds the
     * request body, so it must be set before getTagsListingData runs.
     */
    private String TagsName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pDialog = new ProgressDialog(TagsListingDataActivity.this);
        // Non-cancelable, so the back key cannot close the spinner while the search is out.
        pDialog.setCancelable(false);
        // Must run before getParams calls PrefrenceServices.getInstance() to read the user id.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_listing);

        txtError = findViewById(R.id.txtError);
        recyclerView = findViewById(R.id.recyclerView);
        TextView txtHeader = findViewById(R.id.txtHeader);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        // A span count of 1 lays the results out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        Window window = this.getWindow();
        // The status-bar flags and colour exist only from Lollipop on; older versions keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // If the extra is absent, TagsName is null and the header reads "#null".
        TagsName = getIntent().getStringExtra("TagsName");
        txtHeader.setText("#" + TagsName);
        getTagsListingData();
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void getTagsListingData() {
        showpDialog();
        // A fresh list for each call, captured by the response lambda and handed to the adapter
        // only after the whole response has parsed.
        final ArrayList<HashMap<String, String>> ArrayData = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=search_videos", response -> {
            boolean result = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only an api_status of "200" is parsed; any other status leaves result false, and
                // the screen shows "No Record".
                if (jsonObject.getString("api_status").equals("200")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<>();
                        // Every key of the video as text, then the owner under the names the
                        // adapter reads ("id" is the video's, so the owner's goes to Oid).
                        for (Iterator<String> keys = jsonObject1.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // getString turns numbers, booleans and nested objects into their text
                            // form, so every value the adapter reads is a String; the owner object
                            // is also kept here as JSON text.
                            data.put(key, jsonObject1.getString(key));
                        }
                        // The owner is parsed again from that text. A result with no owner, or an
                        // owner without id, username or avatar, throws JSONException and discards
                        // the whole list, including results already parsed.
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("owner"));
                        data.put("Oid", jsonObject2.getString("id"));
                        data.put("Ousername", jsonObject2.getString("username"));
                        data.put("avatar", jsonObject2.getString("avatar"));
                        ArrayData.add(data);
                    }
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }
            // An empty data array is treated like a failed parse.
            if (result && !ArrayData.isEmpty()) {
                txtError.setText("");
                recyclerView.setAdapter(new TopTrendingAdapter(TagsListingDataActivity.this, ArrayData));
            } else {
                txtError.setText("No Record");
            }
            hidepDialog();
        }, error -> {
            hidepDialog();
            // Error kinds other than the five checked below leave message null.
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
                // getParams runs when Volley builds the body, so the tag and the current user id
                // are read at send time, not when the request is created.
                params.put("keyword", TagsName);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // Volley's DefaultRetryPolicy: the first try waits 30000 ms. The one retry waits 60000 ms,
        // because the backoff multiplier of 1 adds the current timeout once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        // Volley delivers both callbacks on the main thread, which is why they can touch the views
        // directly.
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void showpDialog() {
        // The guard stops a second call from showing it again. setContentView comes after show so
        // that it replaces the layout the dialog installs when first shown, and the transparent
        // background leaves only the progress_bar layout visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // Both the success path and the error path call this, and the guard makes the call
        // harmless when the dialog is already gone.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
