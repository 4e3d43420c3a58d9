/*
 * Confirms the one-time code sent to a mobile number during registration, then opens MainActivity
 * in a fresh task. onCreate reads the number from the "mobile" extra and wires the verify button.
 * onClick refuses an empty code and otherwise calls sendOtpDetails, which posts the mobile and the
 * code to validate_otp through the shared Volley queue. The response handler shows the server's
 * message or error text as a toast, and the error handler maps Volley error types to fixed
 * messages.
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

public class VarifyOTPRegisterActivity extends Activity implements View.OnClickListener {
    private EditText edt_otp;
    private TextView txtMobile, txtVerify;
    private ProgressDialog pDialog;
    private String Mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pDialog = new ProgressDialog(VarifyOTPRegisterActivity.this);
        // Non-cancelable, so the back key cannot close the spinner while the check is out.
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varify_otp_register);

        edt_otp = findViewById(R.id.edt_otp);
        txtMobile = findViewById(R.id.txtMobile);
        txtVerify = findViewById(R.id.txtVerify);
        txtVerify.setOnClickListener(this);

        // If the extra is absent, Mobile is null and the prompt ends in "null".
        Mobile = getIntent().getStringExtra("mobile");
        txtMobile.setText("Enter the OTP sent to " + Mobile);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtVerify) {
            // Only the trimmed code is checked, and the same trim is applied when it is sent.
            if (edt_otp.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Enter the OTP", Toast.LENGTH_SHORT).show();
                edt_otp.requestFocus();
            } else {
                sendOtpDetails();
            }
        }
    }

    private void sendOtpDetails() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=validate_otp", response -> {
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The spinner closes once the body has parsed as JSON.
                hidepDialog();
                // Only "200" and "400" are handled; any other status leaves message empty, and the
                // toast shows blank text.
                switch (jsonObject.getString("api_status")) {
                    case "200":
                        message = jsonObject.getString("message");
                        // CLEAR_TASK removes the registration screens from the task, so back from
                        // MainActivity cannot return here.
                        startActivity(new Intent(VarifyOTPRegisterActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                    case "400":
                        // The server's reason is nested as error_text inside an errors object,
                        // parsed from its own text.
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
                // getParams runs at send time, so the code is read from the field as it is when
                // the request leaves.
                params.put("otp", edt_otp.getText().toString().trim());
                return params;
            }
        };
        // First try 30000 ms, then one retry at 60000 ms, since the backoff multiplier of 1 adds
        // the timeout once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            // setContentView after show replaces the dialog's own layout with progress_bar; the
            // transparent window hides its frame.
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // Called from both callbacks, so the guard keeps a second call harmless.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
