/*
 * Verifies a one-time code for a mobile number and then sets a new password, all in one screen.
 * onCreate shows the number from the "mobile" extra and hides the password section. The verify
 * button runs onClick, which checks the input and calls sendOtpDetails with the step name. The
 * first successful "validate_otp" sets otpVerified, locks the code field and reveals the password
 * fields. The next click then sends "new_password" with the same mobile and code plus the
 * password, and its success restarts the app at LoginActivity in a fresh task.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.lansano.primetimemagnet.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VarifyOTPActivity extends Activity implements View.OnClickListener {
    private EditText edt_otp, edt_password, edt_CNFPassWord;
    private TextView txtMobile, txtVerify;
    private LinearLayout ll_back, ll_NewPassword;
    private ProgressDialog pDialog;
    /**
     * Set once from the intent and sent as "mobile" in both steps; a missing extra leaves it null.
     */
    private String Mobile = "";
    /**
     * The only state carried between the two steps. It decides which request the verify button
     * sends and is never cleared in this screen.
     */
    private boolean otpVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Non-cancelable, so the back key cannot close it while a request is out.
        pDialog = new ProgressDialog(VarifyOTPActivity.this);
        pDialog.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varify_otp);

        edt_otp = findViewById(R.id.edt_otp);
        edt_password = findViewById(R.id.edt_password);
        edt_CNFPassWord = findViewById(R.id.edt_CNFPassWord);
        txtMobile = findViewById(R.id.txtMobile);
        txtVerify = findViewById(R.id.txtVerify);
        ll_back = findViewById(R.id.ll_back);
        ll_NewPassword = findViewById(R.id.ll_NewPassword);
        txtVerify.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        Mobile = getIntent().getStringExtra("mobile");
        txtMobile.setText("Enter the OTP sent to " + Mobile);
        // Hidden until validate_otp succeeds; the response handler makes it visible.
        ll_NewPassword.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.txtVerify:
                // The code check runs first on every click, even after verification. The field is
                // disabled by then but keeps its text, so it still passes.
                if (edt_otp.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Enter the OTP", Toast.LENGTH_SHORT).show();
                    edt_otp.requestFocus();
                } else if (!otpVerified) {
                    sendOtpDetails("validate_otp");
                } else if (edt_password.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Password ", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                } else if (edt_CNFPassWord.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Confirm Password ", Toast.LENGTH_SHORT).show();
                    edt_CNFPassWord.requestFocus();
                } else if (edt_password.getText().toString().equals(edt_CNFPassWord.getText().toString())) {
                    sendOtpDetails("new_password");
                } else {
                    Toast.makeText(this, "Passwords not matching. Please try again and Enter the valid password", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // validate_otp checks the code; new_password then sets the password with the same code
    private void sendOtpDetails(final String type) {
        showpDialog();
        // The step name becomes the type query parameter, so "validate_otp" posts to
        // "...?type=validate_otp".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=" + type, response -> {
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                // Only "200" and "400" are handled; any other status leaves message empty, and the
                // toast shows blank text.
                switch (jsonObject.getString("api_status")) {
                    case "200":
                        message = jsonObject.getString("message");
                        // One handler serves both steps; type, captured from the call, picks the
                        // follow-up.
                        if (type.equals("validate_otp")) {
                            otpVerified = true;
                            edt_otp.setEnabled(false);
                            ll_NewPassword.setVisibility(View.VISIBLE);
                            // The new label only marks the switch to the password step; the click
                            // handler relies on otpVerified, not on this text.
                            txtVerify.setText("Submit");
                        } else {
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so back from the login screen cannot return here; finish ends
                            // this one as well.
                            startActivity(new Intent(VarifyOTPActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        }
                        break;
                    case "400":
                        // On "400" the server's reason sits as error_text inside an errors object,
                        // which is parsed from its own text.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                        message = jsonObject1.getString("error_text");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON shows the exception text as the toast.
                message = e.toString();
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }, error -> {
            hidepDialog();
            // Starts from the error's own text, so kinds not listed below still show something.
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
                params.put("mobile", Mobile);
                // The code is trimmed, as in the empty check. The password is sent untrimmed,
                // matching the comparison in onClick.
                params.put("otp", edt_otp.getText().toString().trim());
                // Only the password step adds the password; validate_otp sends the mobile and the
                // code alone.
                if (type.equals("new_password")) {
                    params.put("password", edt_password.getText().toString());
                }
                return params;
            }
        };
        // First try 30000 ms; the one retry gets 60000 ms, because Volley's multiplier of 1 adds
        // the timeout once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            // setContentView after show replaces the dialog's built-in layout with progress_bar,
            // and the transparent window leaves only that layout visible.
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // Both callbacks call this, so the guard keeps a second call harmless.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
