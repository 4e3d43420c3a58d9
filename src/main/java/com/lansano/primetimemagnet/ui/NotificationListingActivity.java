/*
 * Lists the stored user's notifications in a vertical RecyclerView. onCreate sets up the list and
 * the status bar, then posts user_id to notification_list. The response listener maps each JSON
 * entry into a string map for NotificationListAdapter, or shows an error text and clears the list.
 * Leaving through the back row or the back key may first start MainActivity, depending on the
 * "indexing" intent extra.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lansano.primetimemagnet.adapter.NotificationListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListingActivity extends Activity implements View.OnClickListener {

    RecyclerView recyclerView;
    NotificationListAdapter RecyclerAdapter;
    TextView txtError;
    ProgressDialog pDialog;
    LinearLayout ll_back;
    /**
     * Checked by both onClick and onBackPressed before the activity leaves; it starts as true.
     */
    boolean isBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Initialised before any request so that getParams can read the user id.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_notification_listing);

        txtError = findViewById(R.id.txtError);
        ll_back = findViewById(R.id.ll_back);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // clear FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(NotificationListingActivity.this, R.color.colorPrimary));
        }

        ll_back.setOnClickListener(this);
        getNotificationListData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            if (isBack) {
                // A missing "indexing" extra defaults to true, so a plain launch returns to
                // MainActivity, while a caller that passes false only finishes.
                if (getIntent().getBooleanExtra("indexing", true)) {
                    startActivity(new Intent(NotificationListingActivity.this, MainActivity.class));
                }
                finish();
            }
        }
    }

    /**
     * Posts the user id and replaces the list's adapter on success, or clears it on a non-"200"
     * status or a JSON error.
     */
    private void getNotificationListData() {

        final ArrayList<Map<String, String>> fullDataList = new ArrayList<Map<String, String>>();

        showpDialog();
        StringRequest updatereq = new StringRequest(Request.Method.POST, "https://media-app.example/api/v1.0/?type=notification_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean res;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The raw body is logged before the status check, so failed responses are
                    // logged too.
                    Log.e("notificationListingResp",response);
                    if (jsonObject.getString("api_status").equals("200")) {

                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            Map<String, String> dataMap = new HashMap<String, String>();
                            // The server's notifer_* fields are stored under the shorter keys id,
                            // name and img.
                            dataMap.put("id", object.getString("notifer_id"));
                            dataMap.put("name", object.getString("notifer_name"));
                            dataMap.put("img", object.getString("notifer_photo"));

                            dataMap.put("video_id", object.getString("video_id"));
                            dataMap.put("video", object.getString("video"));
                            dataMap.put("video_location", object.getString("video_location"));
                            dataMap.put("video_title", object.getString("video_title"));
                            dataMap.put("type", object.getString("type"));

                            // A missing key in any entry throws, which discards the whole list
                            // through the catch block below.
                            dataMap.put("msg", object.getString("msg"));
                            dataMap.put("time", object.getString("time"));
                            dataMap.put("date", object.getString("date"));
                            dataMap.put("role", object.getString("role"));
                            fullDataList.add(dataMap);
                        }

                        // An empty array still counts as success and shows an empty list with
                        // txtError hidden.
                        res = true;
                    } else {
                        res = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    res = false;
                }

                if (res) {
                    txtError.setText("");
                    txtError.setVisibility(View.GONE);
                    RecyclerAdapter = new NotificationListAdapter(getApplicationContext(), (ArrayList) fullDataList);
                    recyclerView.setAdapter(RecyclerAdapter);
                } else {
                    txtError.setText("No Data In Notification");
                    txtError.setVisibility(View.VISIBLE);
                    // Removing the adapter clears any rows left from an earlier load behind the
                    // error text.
                    recyclerView.setAdapter(null);
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();

                String message = null;
                // Only these five error types get a text, and AuthFailureError reuses the network
                // message.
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // At most two attempts: 30 000 ms, then 60 000 ms for the retry under the default backoff
        // multiplier of 1.
        updatereq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(updatereq);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            // requireNonNull throws at once if the dialog has no window, rather than failing
            // later.
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from staying attached to a
        // destroyed activity.
        hidepDialog();
        super.onDestroy();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity, and MainActivity can still be
        // started after that, following the same "indexing" rule as onClick.
        super.onBackPressed();
        if (isBack) {
            if (getIntent().getBooleanExtra("indexing", true)) {
                startActivity(new Intent(NotificationListingActivity.this, MainActivity.class));
            }
            finish();
        }
    }
}
