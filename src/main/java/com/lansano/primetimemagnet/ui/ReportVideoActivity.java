/*
 * Lets the user report one video. The calling intent supplies the video id, name and thumbnail,
 * and the screen shows the name and thumbnail. The send button posts the typed reason, the video
 * id and the stored user id to the report endpoint through the app-wide Volley queue. A
 * non-cancelable progress dialog is shown before the request and hidden again in the success,
 * parse-failure and error paths. A successful reply closes the activity, and every outcome ends
 * with a toast.
 */
package com.lansano.primetimemagnet.ui;

import android.app.ProgressDialog;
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
import com.android.volley.RequestQueue;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVideoActivity extends ActivityManagePermission implements View.OnClickListener {

    /*UI*/
    LinearLayout ll_back;
    TextView txtSend,txtHeader;
    EditText edt_Reason_of_reporting;
    String VId="";
    String VideoName="";
    ImageView img_logo;
    String ThumbnailImage="";
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        edt_Reason_of_reporting = (EditText) findViewById(R.id.edt_Reason_of_reporting);
        txtSend = (TextView) findViewById(R.id.txtSend);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        img_logo = (ImageView)findViewById(R.id.img_logo);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        ll_back.setOnClickListener(this);
        txtSend.setOnClickListener(this);

        if (getIntent() != null) {
            VId = getIntent().getStringExtra("VId");
            VideoName = getIntent().getStringExtra("VideoName");
            ThumbnailImage = getIntent().getStringExtra("Image");
            txtHeader.setText("Report Video " + VideoName);


            // An empty thumbnail URL uses the banner drawable directly. Otherwise Picasso loads
            // the URL and shows that same drawable as a placeholder until the image arrives.
            if (ThumbnailImage.isEmpty()) {
                img_logo.setImageResource(R.drawable.banner_group_bg);
            } else {
                Picasso.with(this).load(ThumbnailImage)
                        .placeholder(R.drawable.banner_group_bg)
                        .into(img_logo);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.txtSend:
                // Shorter text is rejected with a toast and focus returns to the field, so no
                // request is sent. Exactly 10 characters already passes: a 9-character reason is
                // refused and a 10-character one is sent.
                if (edt_Reason_of_reporting.getText().toString().length() < 10) {
                    Toast.makeText(this, " please enter the reason for reporting in more than 10 characters", Toast.LENGTH_SHORT).show();
                    edt_Reason_of_reporting.requestFocus();
                } else {
                    sendReport_VideoDetails();
                }
                break;
        }
    }

    private void sendReport_VideoDetails() {

        showpDialog();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=report_video",
                response -> {
                    String MSG = "";
                    JSONObject jsonResponse;
                    try {

                        jsonResponse = new JSONObject(response);
                        // The dialog is hidden as soon as the reply parses; if parsing fails, the
                        // catch block hides it instead.
                        hidepDialog();

                        // Status "200" takes the server message and finishes the activity. Status
                        // "400" carries an "errors" value that is itself a JSON string, so it is
                        // parsed again for "error_text". Any other status leaves MSG empty for the
                        // toast.
                        if (jsonResponse.getString("api_status").equals("200")) {
                            MSG = jsonResponse.getString("message");
                            finish();
                        }
                        if (jsonResponse.getString("api_status").equals("400")) {
                            String err = jsonResponse.getString("errors");
                            JSONObject errRes = new JSONObject(err);
                            MSG = errRes.getString("error_text");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply or a missing key puts the exception text in the toast.
                        MSG = e.toString();
                        hidepDialog();
                    }

                    Toast.makeText(getApplicationContext(), MSG, Toast.LENGTH_LONG).show();

                }, error -> {
            hidepDialog();
            // MSG stays null when the error is none of the listed types.
            String MSG = null;
            if (error instanceof NetworkError) {
                MSG = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                MSG = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                MSG = "Authintaction Failure Error.";
            } else if (error instanceof ParseError) {
                MSG = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                MSG = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), MSG, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the reason is read from the
                // field at send time. The three entries are sent form-encoded as text, video_id
                // and user_id.
                Map<String, String> params = new HashMap<>();
                params.put("text", edt_Reason_of_reporting.getText().toString());
                params.put("video_id", VId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };

        // The first attempt waits 30 seconds and there is one retry. Volley grows the timeout by
        // the 1.0 multiplier, so the retry waits up to 60 seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showpDialog() {
        // The isShowing guard makes repeated calls no-ops. The progress_bar layout is set after
        // show so the dialog's own setup on first show does not replace it. The transparent window
        // background leaves only that layout visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
