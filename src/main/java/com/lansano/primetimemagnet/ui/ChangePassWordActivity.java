/*
 * Lets the logged-in user change their password. onClick checks the three fields in turn. When
 * they pass, sendChangePasswordDetails POSTs the stored user id and the three field values through
 * the app-wide Volley queue behind a non-cancellable progress dialog. On api_status "200" it
 * blanks the stored session and cached data in PrefrenceServices and restarts at LoginActivity in
 * a new task. On "400" it shows the server's error text, and transport failures get a fixed toast.
 */
package com.lansano.primetimemagnet.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends ActivityManagePermission implements View.OnClickListener {
    private EditText edt_Current_PassWord, edt_password, edt_CNFPassWord;
    private TextView txtSend;
    private LinearLayout ll_back;
    private ImageView img_Image;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so showpDialog and hidepDialog can use it. Back cannot
        // cancel it; only hidepDialog closes it.
        pDialog = new ProgressDialog(ChangePassWordActivity.this);
        pDialog.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        edt_Current_PassWord = findViewById(R.id.edt_Current_PassWord);
        edt_password = findViewById(R.id.edt_password);
        edt_CNFPassWord = findViewById(R.id.edt_CNFPassWord);
        txtSend = findViewById(R.id.txtSend);
        img_Image = findViewById(R.id.img_Image);
        ll_back = findViewById(R.id.ll_back);
        txtSend.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // The avatar URL is the site base followed by the stored image path. The placeholder shows
        // while the image loads.
        Picasso.with(getApplicationContext()).load("https://videosite.example/" + PrefrenceServices.getInstance().getUserImage()).placeholder(R.drawable.banner_group_bg).into(img_Image);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.txtSend) {
            // The checks stop at the first failure and focus that field. For example, a
            // 4-character current password is rejected. The new password is only checked for being
            // non-empty.
            if (edt_Current_PassWord.getText().toString().length() < 5) {
                Toast.makeText(this, "Enter The Valid Password", Toast.LENGTH_SHORT).show();
                edt_Current_PassWord.requestFocus();
            } else if (edt_password.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter The Password ", Toast.LENGTH_SHORT).show();
                edt_password.requestFocus();
            } else if (edt_CNFPassWord.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter The Confirm Password ", Toast.LENGTH_SHORT).show();
                edt_CNFPassWord.requestFocus();
            } else if (edt_password.getText().toString().equals(edt_CNFPassWord.getText().toString())) {
                sendChangePasswordDetails();
            } else {
                Toast.makeText(this, "Passwords not matching. Please try again and Enter the valid password", Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void sendChangePasswordDetails() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videosite.example/api/v1.0/?type=changepassword", response -> {
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Hidden only after the response parses. If the parse throws, the catch hides the
                // dialog instead.
                hidepDialog();
                // Any status other than "200" or "400" leaves message empty, and an empty toast is
                // still shown.
                switch (jsonObject.getString("api_status")) {
                    case "200":
                        message = (jsonObject.getString("message"));
                        // A successful change logs the user out. The stored id, name, image,
                        // access code and every cached list are blanked, and the login and
                        // first-time flags are set to false.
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
                        // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                        // task, so back cannot return to this screen or to earlier logged-in
                        // screens.
                        startActivity(new Intent(ChangePassWordActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                    case "400":
                        // "errors" is read as text and parsed again as an object holding
                        // error_text.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                        message = (jsonObject1.getString("error_text"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hidepDialog();
                // The exception's text becomes the toast message.
                message = e.toString();
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }, error -> {
            hidepDialog();
            // Starts from error.toString(), so failure types not matched below still show some
            // text.
            String message = error.toString();
            if (error instanceof NetworkError) {
                message = ("Cannot connect to Internet...Please check your connection!");
            } else if (error instanceof ServerError) {
                message = ("The server could not be found. Please try again after some time!!");
            } else if (error instanceof AuthFailureError) {
                message = ("Authintaction Failure Error.");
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
                // The user id comes from PrefrenceServices, and the three values are read from the
                // fields when Volley builds the POST body.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("current_password", edt_Current_PassWord.getText().toString());
                params.put("new_password", edt_password.getText().toString());
                params.put("confirm_password", edt_CNFPassWord.getText().toString());
                return params;
            }
        };
        // Each attempt waits 30 seconds, with at most one retry; the retry resends the same form
        // fields.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Set after show() so it replaces the ProgressDialog's own layout. requireNonNull
            // throws if the dialog has no window.
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window while a request is
        // pending.
        hidepDialog();
        super.onDestroy();
    }

    /**
     * Does nothing if the dialog is already closed, so the callbacks and onDestroy can all call
     * it.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
