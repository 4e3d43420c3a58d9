/*
 * Lets a user ask for a password-reset code by mobile number, then passes control to the OTP
 * verification screen. On start getCountry downloads the country list into arrayContact. Tapping
 * the country field opens popupContact, a searchable list built from that data, and picking a row
 * stores its phone code in Code and shows it with a "+" prefix. The send button checks the chosen
 * code and the number length before sendForgotPasswordDetails posts the number. Both requests
 * share one non-cancellable progress dialog through showpDialog and hidepDialog, and they report
 * Volley failures as toasts.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.CountryCodeAdapter;
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends ActivityManagePermission implements View.OnClickListener {
    private ProgressDialog pDialog;
    private EditText edt_mobile_number;
    private TextView txtSend, edt_country_code;
    private LinearLayout ll_back;

    /**
     * Country rows from the server, each holding the keys id, name and phonecode. getCountry
     * replaces it with a new empty list each time it starts.
     */
    private ArrayList<HashMap<String, String>> arrayContact;
    /**
     * Created again each time the popup opens, and the search box filters it.
     */
    private CountryCodeAdapter adapter;
    /**
     * Last picked phone code without the plus sign, for example "44" while the field shows "+44".
     */
    private String Code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so that it exists when getCountry shows it at the end of
        // onCreate.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        edt_mobile_number = findViewById(R.id.edt_mobile_number);
        txtSend = findViewById(R.id.txtSend);
        ll_back = findViewById(R.id.ll_back);
        edt_country_code = findViewById(R.id.edt_country_code);


        txtSend.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        edt_country_code.setOnClickListener(this);

        // Starts loading the country list at once. Until the response fills arrayContact, the
        // picker closes as soon as it opens.
        getCountry();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.edt_country_code:
                popupContact("vip_chat");
                break;
            // The checks run in order and stop at the first failure. A country code must have been
            // chosen, and then the number needs at least 5 characters: "1234" is rejected and
            // "12345" passes. Only the length of the number is checked here.
            case R.id.txtSend: {
                if (edt_country_code.getText().toString().isEmpty()) {
                    Toast.makeText(ForgetPasswordActivity.this, R.string.country_code, Toast.LENGTH_SHORT).show();
                    edt_country_code.requestFocus();
                } else if (edt_mobile_number.getText().toString().length() < 5) {
                    Toast.makeText(ForgetPasswordActivity.this, "Enter the registered Mobile Number", Toast.LENGTH_SHORT).show();
                    edt_mobile_number.requestFocus();
                } else {
                    sendForgotPasswordDetails();
                }
            }
            break;
        }
    }

    /**
     * Opens a centred dialog without a title that lists the downloaded countries, with a search
     * box above them.
     */
    private void popupContact(final String typeChat) {


        final Dialog dialog = new Dialog(ForgetPasswordActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout lnrPopup = popupView.findViewById(R.id.popupNumber);
        RelativeLayout scroll = popupView.findViewById(R.id.scroll);
        ListView listContact = popupView.findViewById(R.id.listContact);
        final EditText edtSearch = popupView.findViewById(R.id.edtSearch);
        TextView txtHeader = popupView.findViewById(R.id.txtHeader);
        // Of the popup layout only the country list is used here: the scroll section is hidden,
        // and the padding and margins around the popup are set to zero.
        scroll.setVisibility(View.GONE);
        listContact.setVisibility(View.VISIBLE);
        lnrPopup.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        lnrPopup.setLayoutParams(layoutParams);
        dialog.setContentView(popupView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        dialog.getWindow().setAttributes(lp);


        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        // With no countries loaded (request still running, failed, or a non-200 status) the dialog
        // closes right after it opens, so the tap appears to do nothing.
        if (arrayContact.isEmpty()) {
            dialog.dismiss();
        } else {
            adapter = new CountryCodeAdapter(getApplicationContext(), arrayContact);
            listContact.setAdapter(adapter);
            listContact.setTextFilterEnabled(true);
        }
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // On every change the whole search text is lowercased with the default locale and
            // passed to the adapter's filter.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

        // The tapped position indexes arrayContact directly. The phone code is kept in Code and
        // shown with a leading "+", so "44" appears as "+44".
        listContact.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            Code = arrayContact.get(position).get("phonecode");
            edt_country_code.setText("+" + Code);
        });
    }


    /**
     * Downloads the country list into arrayContact. The list is replaced before the request is
     * sent, so a picker opened in the meantime finds it empty.
     */
    private void getCountry() {
        arrayContact = new ArrayList<>();
        String URL = "https://backend.example/api/v1.0/?type=countries";
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Any status other than "200" leaves the list empty and shows no message.
                if (jsonObject.getString("api_status").equals("200")) {
                    JSONArray countriesArray = jsonObject.getJSONArray("countries");

                    for (int i = 0; i < countriesArray.length(); i++) {
                        JSONObject jsonObjectMain = countriesArray.getJSONObject(i);
                        HashMap<String, String> countryMap = new HashMap<>();
                        countryMap.put("id", jsonObjectMain.getString("id"));
                        countryMap.put("name", jsonObjectMain.getString("name"));
                        countryMap.put("phonecode", jsonObjectMain.getString("phonecode"));
                        // Rows are added one at a time. A JSONException part-way through keeps the
                        // rows already added and shows the exception text in a toast.
                        arrayContact.add(countryMap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
            hidepDialog();
        }, error -> {
            // Starts from the error's own text, so an error type not matched below still produces
            // a message.
            String errorMsg = error.toString();
            hidepDialog();
            if (error instanceof NetworkError) {
                errorMsg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                errorMsg = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                errorMsg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                errorMsg = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                errorMsg = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        });
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(strReq);

    }

    /**
     * Posts the entered number to the forgot-password endpoint and acts on api_status. "200" opens
     * the OTP screen, "400" shows the server's error_text, and any other value shows a generic
     * invalid-number toast.
     */
    private void sendForgotPasswordDetails() {
        showpDialog();
        String Url = "https://backend.example/api/v1.0/?type=forgot_password";

        Log.e("Forgot_Password", Url);
        StringRequest strReq = new StringRequest(Request.Method.POST, Url, response -> {
            Log.e("Forgot_Password", response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                // Hidden before the status is handled. The later hidepDialog call then finds the
                // dialog closed and does nothing.
                hidepDialog();
                switch (jsonObject.getString("api_status")) {
                    case "200":
                        Toast.makeText(ForgetPasswordActivity.this,"Otp Sent to Your number ", Toast.LENGTH_SHORT).show();
                        // The OTP screen gets the extra "Form" set to "ForgetPassword" and the
                        // number as typed under "mobile". This screen then finishes, so pressing
                        // back does not return to it.
                        startActivity(new Intent(ForgetPasswordActivity.this, VarifyOTPActivity.class)
                                .putExtra("Form", "ForgetPassword")
                                .putExtra("mobile",edt_mobile_number.getText().toString()));
                        finish();
                        break;
                    case "400":
                        // The errors value is read as a string and parsed again as an object, and
                        // then its error_text is shown.
                        JSONObject jsonErrorObject = new JSONObject(jsonObject.getString("errors"));
                        String error = jsonErrorObject.getString("error_text");
                        Toast.makeText(getApplicationContext(),error, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        String msg = "Enter the Valid number";
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();

                String msg = e.toString();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
            hidepDialog();

            // An error type not matched below leaves msg null.
            String msg = null;
            if (error instanceof NetworkError) {
                msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                msg = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                msg = "Authentication Failure Error.";
            } else if (error instanceof ParseError) {
                msg = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                msg = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }) {
            // Only the typed number is posted, under "number", exactly as it appears in the field.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("number", edt_mobile_number.getText().toString());
                Log.e("params", params.toString());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(strReq);
    }

    /**
     * Passes straight to the superclass back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shows the shared dialog once, with the progress_bar layout on a transparent background.
     * requireNonNull throws if the dialog has no window.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Does nothing when the dialog is already hidden, so the repeated calls in the response path
     * have no effect.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
