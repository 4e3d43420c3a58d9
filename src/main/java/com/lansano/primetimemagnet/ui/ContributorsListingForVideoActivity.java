/*
 * Loads the contributors of one video once, when the screen is created, and shows them through
 * ContributorsListNameAdapter or a no-record message. The video id comes from the launching intent
 * and is read by the request's getParams; a progress dialog covers the request and is hidden on
 * success and on error. Back closes the screen.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lansano.primetimemagnet.adapter.ContributorsListNameAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contributors credited on a video (extra "id", the video's id): only accepted credits
 * (status "2") are listed, each with its role.
 */
public class ContributorsListingForVideoActivity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView txtError;
    private ProgressDialog pDialog;
    private String VideoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributors_listing_for_video);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        recyclerView = findViewById(R.id.recyclerView);
        txtError = findViewById(R.id.txtError);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        ll_back.setOnClickListener(this);

        // getParams runs later, when Volley sends the request, and takes whatever VideoId holds
        // then.
        VideoId = getIntent().getStringExtra("id");
        getContributorsData();
    }

    private void getContributorsData() {
        final ArrayList<HashMap<String, String>> DataArrayList = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://video-portal.example/api/v1.0/?type=list_contributor", response -> {
            boolean success = false;
            try {
                JSONObject object = new JSONObject(response);
                // api_status arrives as a string and is compared as one; any other value leaves
                // success false and leads to the no-record text.
                if (object.getString("api_status").equals("200")) {
                    JSONArray MainArray = new JSONArray(object.getString("contributors"));
                    for (int i = 0; i < MainArray.length(); i++) {
                        JSONObject json = MainArray.getJSONObject(i);
                        // Requests still pending ("1") or rejected ("3") are no credits yet.
                        if (json.getString("status").equalsIgnoreCase("2")) {
                            // The four keys must all exist: a missing one throws, abandoning the
                            // loop with success false. Five contributors where the fourth accepted
                            // one lacks avatar show no rows, not three.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_name", json.getString("user_name"));
                            map.put("name", json.getString("name"));
                            map.put("avatar", json.getString("avatar"));
                            // After the filter this value is always "2".
                            map.put("status", json.getString("status"));
                            DataArrayList.add(map);
                        }
                    }
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty result after filtering, such as two contributors both still pending, shows
            // the same no-record text as a failure and clears any earlier adapter.
            if (success && !DataArrayList.isEmpty()) {
                txtError.setText("");
                recyclerView.setAdapter(new ContributorsListNameAdapter(ContributorsListingForVideoActivity.this, DataArrayList));
            } else {
                recyclerView.setAdapter(null);
                txtError.setText(R.string.no_record);
            }
            // Hidden only after the list is set, so the dialog also covers the parsing.
            hidepDialog();
        }, error -> {
            hidepDialog();
            // Maps the Volley error class to a message; AuthFailureError shares the network text,
            // and a class not listed leaves message null.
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
                params.put("video_id", VideoId);
                // Sent as a fixed "1" with every request; the reply is filtered to status "2"
                // either way.
                params.put("status", "1");
                return params;
            }
        };
        // 30 s for the first try and one retry; Volley adds timeout × 1.0 before retrying, so the
        // retry gets 60 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void showpDialog() {
        // The guard keeps a second call from showing the dialog twice; the layout is set after
        // show(), and the transparent window leaves only progress_bar visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // Does nothing when the dialog is not showing, so both callbacks can call it
        // unconditionally.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
