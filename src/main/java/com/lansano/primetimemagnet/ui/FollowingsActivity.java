/*
 * Shows the accounts a user follows, either for another member or for the signed-in user, chosen
 * by the "From" intent extra. onCreate reads that extra into From and the target id into OID, then
 * getFollowingsData posts to an endpoint picked by From, turns the returned "followings" array
 * into string maps and hands them to a new FollowingAdapter. From is read again in the request,
 * its parameters and the parser, so it must be set before any load starts. Swipe-to-refresh
 * reloads the same OID, and a non-cancellable progress dialog covers each request until a callback
 * hides it.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.lansano.primetimemagnet.adapter.FollowingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingsActivity extends Activity implements View.OnClickListener
{
    RecyclerView recyclerView;
    TextView txtError;
    FollowingAdapter RecyclerAdapter;
    ProgressDialog pDialog;
    private SwipeRefreshLayout swipeContainer;
    LinearLayout ll_back;

    /**
     * Id whose followings are loaded; set once in onCreate and reused by every refresh. It stays
     * empty when From matches neither mode.
     */
    String OID="";
    /**
     * Mode taken from the intent, "Magnet" or "self", and compared case-insensitively everywhere
     * it is read.
     */
    String From="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Built before super.onCreate and made non-cancellable, so the user cannot close it while
        // a request is running.
        pDialog = new ProgressDialog(FollowingsActivity.this);
        pDialog.setCancelable(false);

        // Must run before the PrefrenceServices.getInstance() calls below and in getParams, which
        // read the stored user id.
        PrefrenceServices.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_follow_screen);

        txtError =findViewById(R.id.txtError);
        recyclerView = findViewById(R.id.recyclerView);
        ll_back=findViewById(R.id.ll_back);
        swipeContainer=findViewById(R.id.swipeContainer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        // On Lollipop and later the window draws its own status bar background, and the
        // translucent flag is cleared so that the colour set below is shown.
        Window window = FollowingsActivity.this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));

        ll_back.setOnClickListener(this);

        From=getIntent().getStringExtra("From");
        // Only the two known modes start a load here. Any other value starts no request and leaves
        // OID empty.
        if(From.equalsIgnoreCase("Magnet"))
        {
            OID=getIntent().getStringExtra("OwnerId");

            getFollowingsData(OID);
        }
        else if(From.equalsIgnoreCase("self"))
        {
            OID=PrefrenceServices.getInstance().getUserId();

            getFollowingsData(OID);
        }

        // Each pull reloads the same OID. The spinner is stopped at the start of
        // getFollowingsData, and the progress dialog shows instead.
        swipeContainer.setOnRefreshListener(() -> {
            getFollowingsData(OID);
        });
        swipeContainer.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimary,
                R.color.see_all_color,
                R.color.spark_secondary_color);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back:
                finish();
                break;
        }
    }
    /**
     * Posts the followings request for the given id and replaces the list on success. "Magnet"
     * mode uses the details endpoint and "self" the plain one.
     */
    private void getFollowingsData(final String OID)
    {
        String URL="";
        if(From.equalsIgnoreCase("Magnet"))
        {
            URL= "https://backend.example/api/v1.0/?type=myfollowings_details";
        }
        else if(From.equalsIgnoreCase("self"))
        {

            URL="https://backend.example/api/v1.0/?type=myfollowings";
        }
        Log.e("url",URL);
        // The swipe spinner stops at once, and the dialog shows progress for the rest of the
        // request.
        swipeContainer.setRefreshing(false);
        // A fresh list for each call, filled only inside the response callback, so rows from an
        // earlier load are never mixed in.
        final ArrayList<HashMap<String, String>> DataArrayList = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, response -> {
            boolean success = false;
            try
            {
                JSONObject object=new JSONObject(response);
                Log.e("response",response);
                // Only status "200" is read further. Any other status, or any missing key, leaves
                // success false and the screen shows "No Record".
                if(object.getString("api_status").equals("200"))
                {
                    // The value is read with getString and parsed again, so it is accepted whether
                    // the server sends a JSON array or a JSON-encoded string.
                    JSONArray MainArray=new JSONArray(object.getString("followings"));
                    for(int i=0;i<MainArray.length();i++)
                    {
                        JSONObject MainObject=MainArray.getJSONObject(i);
                        HashMap<String, String> followingMap = new HashMap<>();
                        // Both branches copy the same four keys as strings: id, user_name, avatar
                        // and follow_status.
                        if(From.equalsIgnoreCase("Magnet"))
                        {
                            followingMap.put("id",MainObject.getString("id"));
                            followingMap.put("user_name",MainObject.getString("user_name"));
                            followingMap.put("avatar",MainObject.getString("avatar"));
                            followingMap.put("follow_status",MainObject.getString("follow_status"));
                        }
                        else if(From.equalsIgnoreCase("self"))
                        {

                            followingMap.put("id",MainObject.getString("id"));
                            followingMap.put("user_name",MainObject.getString("user_name"));
                            followingMap.put("avatar",MainObject.getString("avatar"));
                            followingMap.put("follow_status",MainObject.getString("follow_status"));
                        }
                        DataArrayList.add(followingMap);

                    }
                    // Set only after every entry has been parsed. A JSONException part-way through
                    // leaves it false, so a partly built list is never shown.
                    success=true;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (success)
            {
                txtError.setText("");
                // Each load creates a new adapter, which replaces the old one rather than updating
                // it.
                RecyclerAdapter = new FollowingAdapter(getApplicationContext(),DataArrayList);
                recyclerView.setAdapter(RecyclerAdapter);
            }
            else
            {
                txtError.setText("No Record");
            }
            hidepDialog();

        }, error -> {
            // Each Volley error subclass is mapped to a message. An error of any other type leaves
            // the text null.
            String errorMsg = null;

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
        })
        {
            // In Magnet mode the signed-in user asks about OID, so user_id and checking_id differ.
            // In self mode the user's own id is sent as both.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if(From.equalsIgnoreCase("Magnet"))
                {
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    params.put("checking_id", OID);
                }
                else if(From.equalsIgnoreCase("self"))
                {
                    params.put("user_id", OID);
                    params.put("checking_id", OID);
                }
                Log.e("params",String.valueOf(params));
                return params;
            }
        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queues the request. Volley later runs the response or error listener above on the main
        // thread.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(strReq);

    }

    /**
     * The isShowing check stops repeated calls from showing the dialog twice. The progress_bar
     * layout and transparent background are applied after show() because the dialog installs its
     * own content when it is first shown.
     */
    private void showpDialog()
    {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Dismisses only when the dialog is showing, so further calls have no effect.
     */
    private void hidepDialog()
    {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
