/*
 * Keeps two account flags, a private channel and notifications, in sync with the server and opens
 * related screens. On creation both switches get their listener, and getPrivacyData reads the
 * saved flags. While the saved flags are applied the listeners are detached, so only a flip by the
 * user reaches onCheckedChanged, which posts that one flag through sendStatus. Both requests share
 * showError for failures and a non-cancelable progress dialog that each reply or error hides.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's settings: a private channel and notifications on or off (each switch is
 * saved as it is flipped), links to edit the profile and change the password, and the site's
 * terms, privacy, FAQ and help pages.
 */
public class SettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch SwitchPrivacy, SwitchNotify;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        SwitchPrivacy = findViewById(R.id.SwitchPrivacy);
        SwitchNotify = findViewById(R.id.SwitchNotify);
        ll_back.setOnClickListener(this);
        findViewById(R.id.txtEditProfile).setOnClickListener(this);
        findViewById(R.id.txtChangePassword).setOnClickListener(this);
        findViewById(R.id.txtTermOFUse).setOnClickListener(this);
        findViewById(R.id.txtPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.txtFaq).setOnClickListener(this);
        findViewById(R.id.txtHelp).setOnClickListener(this);
        // The listeners are attached before the load; getPrivacyData swaps them out while it sets
        // the saved values.
        SwitchPrivacy.setOnCheckedChangeListener(this);
        SwitchNotify.setOnCheckedChangeListener(this);
        getPrivacyData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.txtEditProfile) {
            startActivity(new Intent(getApplicationContext(), ProfileEditActivity.class));
        } else if (id == R.id.txtChangePassword) {
            startActivity(new Intent(getApplicationContext(), ChangePassWordActivity.class));
        } else if (id == R.id.txtTermOFUse) {
            // Each web page opens the same WebViewActivity and differs only in the url constant
            // and title passed.
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.TERMOFUSE).putExtra("title", "Term OF Use"));
        } else if (id == R.id.txtPrivacyPolicy) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.PrivacyPolicy).putExtra("title", "Privacy & Cookie Policy"));
        } else if (id == R.id.txtFaq) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.faq).putExtra("title", "FAQ"));
        } else if (id == R.id.txtHelp) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.HELP).putExtra("title", "Help & Feedback"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any switch other than SwitchPrivacy is treated as notifications, and only the two
        // switches are registered. Checked maps to "1" and unchecked to "0"; for example, turning
        // privacy on posts privacy=1 with type privacy_status.
        if (buttonView.getId() == R.id.SwitchPrivacy) {
            sendStatus("privacy_status", "privacy", isChecked ? "1" : "0");
        } else {
            sendStatus("notify_status", "notify", isChecked ? "1" : "0");
        }
    }

    /** Sets both switches from the server without saving them back. */
    private void getPrivacyData() {
        // The dialog covers the switches until the saved values arrive.
        showpDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=view_privacy", s -> {
            try {
                JSONObject jobject = new JSONObject(s);
                // A non-200 reply leaves the switches as the layout set them.
                if (jobject.getString("api_status").equals("200")) {
                    JSONObject data = new JSONObject(jobject.getString("data"));
                    // setChecked calls a registered listener whenever the state changes, so
                    // without detaching, loading would post each value back to the server.
                    SwitchPrivacy.setOnCheckedChangeListener(null);
                    SwitchNotify.setOnCheckedChangeListener(null);
                    // Any value other than "1" leaves a switch off.
                    SwitchPrivacy.setChecked(data.getString("privacy").equals("1"));
                    SwitchNotify.setChecked(data.getString("notify").equals("1"));
                    SwitchPrivacy.setOnCheckedChangeListener(this);
                    SwitchNotify.setOnCheckedChangeListener(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on every reply, parsed or not.
            hidepDialog();
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(request);
    }

    /**
     * type picks the endpoint through the query string, and key/value is the single flag sent with
     * the user id. Each flip sends its own request, so quick flips queue several.
     */
    private void sendStatus(String type, final String key, final String value) {
        showpDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=" + type, s -> {
            try {
                JSONObject jobject = new JSONObject(s);
                if (jobject.getString("api_status").equals("200")) {
                    // On 200 the server's message is toasted; any other status reads
                    // errors.error_text instead.
                    Toast.makeText(getApplicationContext(), jobject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), new JSONObject(jobject.getString("errors")).getString("error_text"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hidepDialog();
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put(key, value);
                return params;
            }
        };
        // 30 s timeout with one retry, which Volley gives double the timeout at a multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(request);
    }

    /**
     * Shared error listener for both requests. It hides the dialog first, then toasts a text
     * chosen by error type; network and auth failures share one message.
     */
    private void showError(VolleyError volleyError) {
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
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * setContentView follows show() so it replaces the layout the dialog builds when first shown;
     * the transparent background leaves only progress_bar visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Dismisses only a visible dialog, so each callback can call it.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
