/*
 * Signs a user in. Taps on Login first check that the name and password boxes are not empty, then
 * post them with the stored FCM token to the login action. On api_status "200" it saves user_id,
 * user_name and user_addr from the nested data object, sets the login flag and starts MainActivity
 * as a fresh task. On "400" it shows the server's error_text. The forgot-password and sign-up
 * links only start their activities. The spinner is shown before the request and dismissed by both
 * listeners.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick serves the three text buttons wired in
 * onCreate.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText edt_user_name, edt_password;
    private TextView txtLogin, txtForgotPassword, txtSignUp;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setCancelable(false);
        // Runs before any PrefrenceServices.getInstance call in this class.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_user_name = findViewById(R.id.edt_user_name);
        edt_password = findViewById(R.id.edt_password);
        txtLogin = findViewById(R.id.txtLogin);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        txtSignUp = findViewById(R.id.txtSignUp);
        txtLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtLogin:
                // The name is trimmed before this check and again when sent, so a name of only
                // spaces counts as empty.
                if (edt_user_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Enter the User Name, Email or Mobile Number", Toast.LENGTH_SHORT).show();
                    edt_user_name.requestFocus();
                } else if (edt_password.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Password ", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                } else {
                    sendLoginDetails();
                }
                break;
            case R.id.txtForgotPassword:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.txtSignUp:
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                break;
        }
    }

    private void sendLoginDetails() {
        showpDialog();
        // The response listener always ends by toasting message, so every path through it sets
        // that value.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=login", response -> {
            // Starts empty, so an api_status other than "200" or "400" toasts an empty string.
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                switch (jsonObject.getString("api_status")) {
                    case "200":
                        message = jsonObject.getString("message");
                        // "data" may arrive as a JSON string or an object. getString followed by a
                        // new JSONObject handles both.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        PrefrenceServices.getInstance().setUserId(object.getString("user_id"));
                        PrefrenceServices.getInstance().setUserNamed(object.getString("user_name"));
                        PrefrenceServices.getInstance().setUserAdd(object.getString("user_addr"));
                        // Together with the stored id, this marks the session signed in.
                        // DeleteAccountActivity clears these same keys.
                        PrefrenceServices.getInstance().setLoginStatus(true);
                        // NEW_TASK with CLEAR_TASK drops LoginActivity and anything beneath it,
                        // and finish also ends this instance.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                    case "400":
                        // "errors" is another JSON string that holds error_text.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                        message = jsonObject1.getString("error_text");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On malformed JSON, the exception text itself becomes the toast.
                message = e.toString();
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }, error -> {
            hidepDialog();
            // Defaults to the error's toString, so error types not listed below still show some
            // text.
            String message = error.toString();
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Authintaction Failure Error.";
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
                // Volley calls getParams when it builds the body, so the boxes are read at that
                // moment. Trimming matches the empty check in onClick.
                params.put("user_name", edt_user_name.getText().toString().trim());
                params.put("password", edt_password.getText().toString());
                // The stored FCM token is sent as token_id along with the credentials.
                params.put("token_id", PrefrenceServices.getInstance().getFcmToken());
                return params;
            }
        };
        // Timeout 30000 ms, one retry, multiplier 1. The retry's timeout grows to 30000 + 30000 ×
        // 1 = 60000 ms, so a request that never answers reaches the error listener after about 90
        // s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            // A transparent window background leaves only the progress_bar layout visible.
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
