/*
 * Shows the contributors attached to one video and lets the user add another through a popup form.
 * On creation it reads the video and owner ids from the launching intent and posts a listing
 * request, whose response fills a RecyclerView. The floating button opens the popup, whose fields
 * launch two picker activities; their results come back through onActivityResult into shared
 * fields. Confirming the popup posts an add request built from those fields, and a successful add
 * triggers a fresh listing. A single progress dialog is shared by both requests, and the static
 * name and id lists are cleared on back, destroy and successful add.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ContributorsListNameAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributeOnUploadedByUserVideoActivity extends Activity implements View.OnClickListener {

    private EditText inputName, input_NameSearch;
    private Dialog popupDialog;
    private ImageView fab;
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a name pick
     * (103) from a contributor type pick (106).
     */
    private int SelectName_RESULT = 103;
    private int ContributorType_RESULT = 106;
    /**
     * Raw picker results: mylist and mylistID hold the chosen contributor type name and id,
     * mylistUsers and mylistUserID the chosen user names and ids. They persist after the popup
     * closes.
     */
    private String mylist = "", mylistUsers = "", mylistID = "", mylistUserID = "";

    /**
     * Static, so they belong to the class rather than to one screen; this activity never adds to
     * them, it only clears them on leaving or after a successful add.
     */
    public static List<String> myUserName = new ArrayList<>();
    public static List<String> myUserID = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayout ll_back;
    private ContributorsListNameAdapter RecyclerAdapter;
    private ArrayList<HashMap<String, String>> listProduct;
    private String VideoId = "";
    private ProgressDialog pDialog;
    private TextView txtError;
    /**
     * Copies of the picked user names and ids with the last character removed; these are what the
     * add request posts, not the raw strings.
     */
    private StringBuilder UserNamebuilder, UserIDbuilder;
    private String OwnerId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog is created before any request is queued, because getVideoListing
        // calls showpDialog later in this method and needs a non-null dialog.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(ContributeOnUploadedByUserVideoActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_contributors_screen);


        txtError = (TextView) findViewById(R.id.txtError);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (ImageView) findViewById(R.id.fab);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Both ids come from the launching intent and are reused by every request this screen
        // sends; VideoId is also used to reload the list after a successful add.
        VideoId = getIntent().getStringExtra("video_id");

        OwnerId = getIntent().getStringExtra("owner_id");
        Log.e("VideoId", VideoId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        //Colored Status Bar
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(ContributeOnUploadedByUserVideoActivity.this, R.color.colorPrimary));
        }


        // The first listing request goes out as soon as the views are bound, so the list loads
        // without user action.
        getVideoListing(VideoId);


        fab.setOnClickListener(this);
        ll_back.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.fab:

                showPopup();

                break;
            case R.id.ll_back:

                // finish() does not end this method, so the shared lists are still cleared after
                // it returns.
                finish();
                myUserID.clear();
                myUserName.clear();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results only arrive from pickers launched inside the popup, so inputName and
        // input_NameSearch have already been assigned when these branches run.
        if (resultCode == RESULT_OK && requestCode == ContributorType_RESULT) {

            Bundle extras = data.getExtras();
            mylist = extras.getString("returnKey");
            mylistID = extras.getString("id");
            inputName.setText(mylist);
            Log.e("ReturnKey", mylist);
            Log.e("ReturnKey", mylistID);
        }

        if (resultCode == RESULT_OK && requestCode == SelectName_RESULT) {

            Bundle extras = data.getExtras();
            mylistUsers = extras.getString("returnKey");
            mylistUserID = extras.getString("id");
            // deleteCharAt drops the final character of each returned string, so a picked value
            // such as "x,y," would be posted as "x,y". The visible field below keeps the untrimmed
            // text.
            UserNamebuilder = new StringBuilder(mylistUsers);
            UserNamebuilder.deleteCharAt(mylistUsers.length() - 1);
            UserIDbuilder = new StringBuilder(mylistUserID);
            UserIDbuilder.deleteCharAt(mylistUserID.length() - 1);
            input_NameSearch.setText(mylistUsers);

            Log.e("UserIDS", String.valueOf(UserIDbuilder));
            Log.e("UserName", String.valueOf(UserNamebuilder));
            Log.e("ReturnKey", mylistUserID);
            Log.e("ReturnKeyID", mylistUserID);
        }

    }

    /**
     * Builds a fresh dialog on every call and reassigns inputName and input_NameSearch, so results
     * always go to the fields of the latest popup.
     */
    private void showPopup() {

        popupDialog = new Dialog(ContributeOnUploadedByUserVideoActivity.this);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflaterAndroid.inflate(R.layout.pop_up_manage_contributor, null);

        TextView tvOk = popupView.findViewById(R.id.txt_ok);

        inputName = popupView.findViewById(R.id.inputName);
        input_NameSearch = popupView.findViewById(R.id.input_NameSearch);
        LinearLayout btnSelector = popupView.findViewById(R.id.ll_ContributeAs);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final RelativeLayout relativeLayout = popupView.findViewById(R.id.popup_bundle);


        // Wrap-content size with zero margins lets the dialog shrink to the popup's own content;
        // the transparent window background set below hides the default dialog frame.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        params.setMargins(0, 0, 0, 0);

        relativeLayout.setLayoutParams(params);

        popupDialog.setContentView(popupView);
        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams WM = popupDialog.getWindow()
                .getAttributes();
        popupDialog.getWindow().setAttributes(WM);

        popupDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        popupDialog.show();


        tvOk.setOnClickListener(v -> {
            // Checks run in order: contributor type first, then name. Because mylistID outlives
            // the popup, a type chosen in an earlier popup also satisfies the first check.
            if (mylistID.equalsIgnoreCase("")) {
                Toast.makeText(ContributeOnUploadedByUserVideoActivity.this, "Select the Contributor Type", Toast.LENGTH_SHORT).show();
            } else if (input_NameSearch.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(ContributeOnUploadedByUserVideoActivity.this, "Select the Name", Toast.LENGTH_SHORT).show();
            } else {
                // The request reads the shared fields when Volley calls getParams, so the dialog
                // can be dismissed right after queuing it.
                sendRequestCont();
                popupDialog.dismiss();
            }

        });

        // The row and the text field both open the same type picker with the same request code, so
        // either tap produces the same result.
        btnSelector.setOnClickListener(v -> {

            Intent intent = new Intent(getApplicationContext(), SelectionListActivity.class);
            intent.putExtra("Header", "Contributor");
            startActivityForResult(intent, ContributorType_RESULT);
        });


        inputName.setOnClickListener(v -> {

            Intent intent = new Intent(getApplicationContext(), SelectionListActivity.class);
            intent.putExtra("Header", "Contributor");
            startActivityForResult(intent, ContributorType_RESULT);
        });


        // Making the field non-focusable stops the keyboard from opening; a tap then only launches
        // the name search picker.
        input_NameSearch.setFocusableInTouchMode(false);
        input_NameSearch.setFocusable(false);
        input_NameSearch.setOnClickListener(v -> {

            Intent intent = new Intent(getApplicationContext(), ContributorSearchNameListActivity.class);
            intent.putExtra("Header", "Select Name");
            startActivityForResult(intent, SelectName_RESULT);
        });

    }


    // Adds the selected contributor to the video

    private void sendRequestCont() {
        showpDialog();
        Log.e("url", "https://video-portal.example/api/v1.0/?type=add_contributor");

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://video-portal.example/api/v1.0/?type=add_contributor",
                response -> {
                    String msg = "";
                    String error_msg;
                    Log.e("add_contributor", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // api_status is compared as a string. "200" shows the server message,
                        // reloads the list and clears the shared lists; "400" parses the errors
                        // field as a nested JSON string and shows its error_text. Any other status
                        // leaves msg empty.
                        if (jsonObject.getString("api_status").equals("200")) {
                            msg = jsonObject.getString("message");
                            getVideoListing(VideoId);
                            myUserName.clear();
                            myUserID.clear();
                        }
                        if (jsonObject.getString("api_status").equals("400")) {
                            JSONObject errorJson = new JSONObject(jsonObject.getString("errors"));
                            Log.e("error_text", errorJson.getString("error_text"));
                            error_msg = errorJson.getString("error_text");
                            msg = error_msg;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = e.toString();
                    }
                    hidepDialog();
                    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    toast.show();
                }, error -> {
            // message stays null for Volley error types not listed below; the finally block shows
            // the toast whichever branch ran.
            String message = null;
            try {
                hidepDialog();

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

            } finally {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url

                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("video_user", OwnerId);
                // Posts the trimmed builders, not the raw picker strings, so the trailing
                // character dropped in onActivityResult never reaches the server.
                params.put("user_name", String.valueOf(UserNamebuilder));
                params.put("user_id", String.valueOf(UserIDbuilder));
                params.put("ctype", mylistID);
                params.put("request_by", "1");

                Log.e("Requestparams", params.toString());

                return params;
            }

        };

        // Each try waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier applied between tries.
        int MY_SOCKET_TIMEOUT_MS = 30000;
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
    }


    // Loads the contributors of the video
    private void getVideoListing(final String Id) {
        // A new list is made on every call, so a reload replaces the rows rather than appending to
        // the previous ones.
        listProduct = new ArrayList<>();

        showpDialog();


        StringRequest strReq = new StringRequest(Request.Method.POST, "https://video-portal.example/api/v1.0/?type=list_contributor",
                response -> {
                    Log.e("getVideoListUPURL", "https://video-portal.example/api/v1.0/?type=list_contributor");
                    Log.e("getVideoListUP Resp", response);
                    boolean success = false;

                    try {
                        JSONObject jObj = new JSONObject(response);

                        if (jObj.getString("api_status").equals("200")) {
                            JSONArray jsonArray = new JSONArray(jObj.getString("contributors"));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();

                                // Only contributors whose status is "2" become rows. Other entries
                                // set the no-record text, but when the response parses fully,
                                // success overwrites it with an empty string below.
                                if (object.getString("status").equalsIgnoreCase("2")) {
                                    map.put("user_name", object.getString("user_name"));
                                    map.put("name", object.getString("name"));
                                    map.put("avatar", object.getString("avatar"));

                                    map.put("status", object.getString("status"));
                                    listProduct.add(map);
                                } else {
                                    txtError.setText(R.string.no_record);
                                }


                            }
                            // success is set only after every entry parsed. If parsing fails
                            // partway, the rows already built are discarded and the no-record text
                            // is shown instead.
                            success = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success) {
                        txtError.setText("");
                        // A new adapter is created for each response instead of updating the old
                        // one, so the list shown always matches the last successful listing.
                        RecyclerAdapter = new ContributorsListNameAdapter(ContributeOnUploadedByUserVideoActivity.this, listProduct);
                        recyclerView.setAdapter(RecyclerAdapter);
                    } else {
                        txtError.setText(R.string.no_record);
                    }

                    hidepDialog();
                }, error -> {
            String message = null;
            try {
                hidepDialog();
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


            } finally {

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url

                Map<String, String> params = new HashMap<>();
                params.put("video_id", Id);
                // Unlike the add request, the listing sends only the video id and a fixed status
                // value.
                params.put("status", "1");

                Log.e("Paramsvideo", params.toString());

                return params;
            }

        };

        int MY_SOCKET_TIMEOUT_MS = 30000;
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);


    }

    private void showpDialog() {
        // The isShowing guard keeps overlapping calls, such as a reload started from the add
        // response, from showing the dialog twice.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // setContentView is called after show() so the custom progress layout replaces the
            // default dialog content; the transparent background then removes the dialog frame.
            pDialog.setContentView(R.layout.progress_bar);

            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // Safe to call when nothing is shown, so each response and error path can call it without
        // tracking whether a dialog is up.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back, the back button row and onDestroy all clear the same two static lists, so they do
        // not carry picks over to the next time this screen opens.
        myUserID.clear();
        myUserName.clear();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUserID.clear();
        myUserName.clear();
    }


}
