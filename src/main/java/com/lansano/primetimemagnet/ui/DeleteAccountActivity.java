/*
 * Runs one account deletion: onCreate shows a spinner and posts the stored user id to the
 * delete_user action. The response listener reads api_status. On "200" it blanks the stored user
 * fields and cached feed strings in PrefrenceServices, turns off the login and first-time flags,
 * and opens LoginActivity. Any other status shows the server's error_text. Both the response and
 * error listeners dismiss the dialog and call finish, so the screen closes after any reply or
 * failure.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the signed-in account as soon as it opens (ProfileEditActivity has already asked for
 * confirmation). On success the session is cleared as logout clears it and LoginActivity starts a
 * new task; otherwise the screen closes with the error.
 */
public class DeleteAccountActivity extends Activity {

    /**
     * Created in onCreate before deleteUser runs. showpDialog and hidepDialog both check
     * isShowing, so calling either one twice does no harm.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before every PrefrenceServices.getInstance call made by deleteUser and its
        // listeners.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        pDialog = new ProgressDialog(this);
        // Non-cancelable, so Back cannot dismiss the spinner while the delete is in flight.
        pDialog.setCancelable(false);
        // There is no button; the request starts as soon as the layout is set.
        deleteUser();
    }

    private void deleteUser() {
        showpDialog();
        // Volley calls both listeners on the main thread, so they can touch views and toasts
        // directly. The form body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=delete_user", response -> {
            hidepDialog();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The status is compared as a string; getString also turns a numeric 200 into
                // "200".
                if (jsonObject.getString("api_status").equals("200")) {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // Identity fields are set to empty strings rather than removed.
                    // MagnetProfileActivity treats an empty user id as signed out.
                    PrefrenceServices.getInstance().setUserId("");
                    PrefrenceServices.getInstance().setUserNamed("");
                    PrefrenceServices.getInstance().setUserAdd("");

                    // Empties every cached feed string that belongs to this session.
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
                    // Together with the blank user id, this leaves the app signed out. isFirstTime
                    // is also set to false.
                    PrefrenceServices.getInstance().setLoginStatus(false);
                    PrefrenceServices.getInstance().setIsFirstTime(false);
                    Intent intent = new Intent(DeleteAccountActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // LoginActivity has nothing to return to.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // "errors" holds a nested JSON string, which is parsed again to read
                    // error_text. A missing key throws JSONException, which is only logged.
                    Toast.makeText(getApplicationContext(), new JSONObject(jsonObject.getString("errors")).getString("error_text"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after success, a server error or a parse failure alike.
            finish();
        }, error -> {
            hidepDialog();
            String message = null;
            // Each branch maps one Volley error class to user text. AuthFailureError reuses the
            // connection message.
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
            finish();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, not when the request object is created.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // A 30 s timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Called after show, so the progress_bar layout replaces the one ProgressDialog builds
            // when it is first shown.
            pDialog.setContentView(R.layout.progress_bar);
            // A transparent window background leaves only the layout's own spinner visible.
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
