/*
 * Shows the signed-in user's profile: a header with name and avatar, buttons to the followers,
 * followings and edit screens, and two tabs of video lists in a ViewPager. onCreate wires the
 * views and builds the tabs once. onResume shows the stored user name at once, then asks the
 * server for the user details; the reply replaces the name and loads the avatar. Requests go
 * through the app-wide Volley queue, whose callbacks run on the main thread, so they touch the
 * views directly.
 */
package com.lansano.primetimemagnet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ViewPagerAdapter;
import com.lansano.primetimemagnet.fragment.ContributorVideosFragment;
import com.lansano.primetimemagnet.fragment.MagnetProfileVideosFragment;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView imgProfile;
    private TextView txt_Name, txt_Followers, txt_Followings, txt_Edit;
    private LinearLayout ll_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialising the preference singleton before super.onCreate makes it ready before any
        // fragment the framework restores inside super.onCreate is created.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        imgProfile = findViewById(R.id.imgProfile);
        txt_Name = findViewById(R.id.txt_Name);
        txt_Followers = findViewById(R.id.txt_Followers);
        txt_Followings = findViewById(R.id.txt_Followings);
        txt_Edit = findViewById(R.id.txt_Edit);
        ll_back = findViewById(R.id.ll_back);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        txt_Followers.setOnClickListener(this);
        txt_Followings.setOnClickListener(this);
        txt_Edit.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // the contributed videos list reads whose channel it shows from Constant.UserID
        Constant.UserID = PrefrenceServices.getInstance().getUserId();
        // Tabs follow the order of addFragment, so Videos is the first page and Contributed the
        // second; setupWithViewPager builds the tabs from this adapter.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MagnetProfileVideosFragment.newInstance(), "Videos");
        adapter.addFragment(ContributorVideosFragment.newInstance(), "Contributed");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate means that coming back from ProfileEditActivity
        // reloads the name and avatar; the stored name fills the gap until the reply arrives.
        super.onResume();
        txt_Name.setText(PrefrenceServices.getInstance().getUserName());
        getUserData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.txt_Followers:
                startActivity(new Intent(this, FollowersActivity.class).putExtra("From", "self"));
                break;
            case R.id.txt_Followings:
                startActivity(new Intent(this, FollowingsActivity.class).putExtra("From", "self"));
                break;
            case R.id.txt_Edit:
                startActivity(new Intent(this, ProfileEditActivity.class));
                break;
        }
    }

    /**
     * Posts the user's own id as both user_id and checking_id and fills the header from the reply;
     * the request is only queued, so the method returns at once.
     */
    private void getUserData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=user_details", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // api_status arrives as a string; only "200" and "400" are handled, and any other
                // value leaves the header as it is.
                switch (jsonObject.getString("api_status")) {
                    case "200":
                        // The data field is read as a string and parsed again as its own JSON
                        // object.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        txt_Name.setText(data.getString("username"));
                        // The avatar value is a path joined to the site root; Picasso shows the
                        // profile drawable until the image loads.
                        Picasso.with(getApplicationContext()).load("https://videohub.example/" + data.getString("avatar")).placeholder(R.drawable.profile).into(imgProfile);
                        break;
                    case "400":
                        JSONObject errObject = new JSONObject(jsonObject.getString("errors"));
                        Toast.makeText(ProfileActivity.this, errObject.getString("error_text"), Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                // A malformed reply or a missing field is only logged; no toast is shown.
                e.printStackTrace();
            }
        }, error -> {
            // Picks a toast text by Volley error type; network and auth failures share the
            // connection message.
            String message = null;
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("checking_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // Waits 30 s per attempt, with Volley's default retry count and backoff multiplier for the
        // rest.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
