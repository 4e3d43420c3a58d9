/*
 * Shows another user's channel. The owner's id comes from the "OId" extra. user_details supplies
 * the name and avatar, and a tab pager holds that owner's videos and contributions. When someone
 * is signed in, check_follow fills follow_status and block_status. Those two strings decide both
 * the Follow and Block labels and which action a tap sends. Every request goes through post, which
 * supplies the form body, one shared error toast and the retry policy.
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ViewPagerAdapter;
import com.lansano.primetimemagnet.fragment.ContributorVideosFragment;
import com.lansano.primetimemagnet.fragment.MagnetVideosFragment;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so getSupportFragmentManager can back the tab pager.
 */
public class MagnetProfileActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView imgProfile;
    private TextView txt_Name, txt_Follow, txt_Block, txt_Followers, txt_Followings;
    private LinearLayout ll_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * follow_status and block_status start at "0", which means the Follow and Block actions, until
     * check_follow answers.
     */
    private String OId = "", follow_status = "0", block_status = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnet_profile);

        imgProfile = findViewById(R.id.imgProfile);
        txt_Name = findViewById(R.id.txt_Name);
        txt_Follow = findViewById(R.id.txt_Follow);
        txt_Block = findViewById(R.id.txt_Block);
        txt_Followers = findViewById(R.id.txt_Followers);
        txt_Followings = findViewById(R.id.txt_Followings);
        ll_back = findViewById(R.id.ll_back);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        txt_Follow.setOnClickListener(this);
        txt_Block.setOnClickListener(this);
        txt_Followers.setOnClickListener(this);
        txt_Followings.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // The owner's id. It feeds every request here and the Followers and Followings extras.
        OId = getIntent().getStringExtra("OId");
        // the channel's fragments read whose videos they show from Constant.UserID
        Constant.UserID = OId;
        // Two pages in order: the owner's videos, then contributions. setupWithViewPager makes one
        // tab per adapter page.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MagnetVideosFragment.newInstance(), "Videos");
        adapter.addFragment(ContributorVideosFragment.newInstance(), "Contributed");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // On one's own channel the follow and block buttons are hidden. The id comparison ignores
        // case.
        if (OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
            txt_Follow.setVisibility(View.GONE);
            txt_Block.setVisibility(View.GONE);
        }
        // Details load even when nobody is signed in; checking_id is then the empty stored id.
        getUserData();
        // An empty stored id means nobody is signed in. In that case check_follow is skipped and
        // both states stay "0".
        if (!PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
            checkFollow();
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click rather than cached, so a login started from here is seen on the next
        // tap.
        String me = PrefrenceServices.getInstance().getUserId();
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.txt_Followers:
                startActivity(new Intent(this, FollowersActivity.class).putExtra("From", "Magnet").putExtra("OwnerId", OId));
                break;
            case R.id.txt_Followings:
                startActivity(new Intent(this, FollowingsActivity.class).putExtra("From", "Magnet").putExtra("OwnerId", OId));
                break;
            case R.id.txt_Follow: {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", me);
                if (me.equalsIgnoreCase("")) {
                    // LoginActivity is started without finish, so Back returns to this profile.
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (follow_status.equalsIgnoreCase("0")) {
                    params.put("id", OId);
                    // follow carries user_id and channel_id in the query string, plus user_id and
                    // id in the form body.
                    sendChannelAction("https://api.videohub.example/api/v1.0/?type=follow&user_id=" + me + "&channel_id=" + OId, params);
                } else {
                    // unfollow names the channel as channel_id in the body instead of id.
                    params.put("channel_id", OId);
                    sendChannelAction("https://api.videohub.example/api/v1.0/?type=unfollow", params);
                }
                break;
            }
            case R.id.txt_Block: {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", me);
                params.put("block_id", OId);
                if (me.equalsIgnoreCase("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (block_status.equalsIgnoreCase("1")) {
                    sendChannelAction("https://api.videohub.example/api/v1.0/?type=unblock_user", params);
                } else {
                    sendChannelAction("https://api.videohub.example/api/v1.0/?type=block_user", params);
                }
                break;
            }
        }
    }

    private void getUserData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", OId);
        params.put("checking_id", PrefrenceServices.getInstance().getUserId());
        post("https://videohub.example/api/v1.0/?type=user_details", params, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A status other than "200" or "400" is ignored.
                if (jsonObject.getString("api_status").equals("200")) {
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    txt_Name.setText(data.getString("username"));
                    // avatar is a path appended to the site's base address. The profile drawable
                    // shows while the image loads.
                    Picasso.with(getApplicationContext()).load("https://videohub.example/" + data.getString("avatar")).placeholder(R.drawable.profile).into(imgProfile);
                } else if (jsonObject.getString("api_status").equals("400")) {
                    showError(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void checkFollow() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PrefrenceServices.getInstance().getUserId());
        params.put("follow_id", OId);
        post("https://api.videohub.example/api/v1.0/?type=check_follow", params, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    // Both states are kept as strings and later compared case-insensitively in
                    // onClick.
                    follow_status = jsonObject.getString("follow_status");
                    block_status = jsonObject.getString("block_status");
                    // Example: "1" gives Unfollow, "2" gives Pending, and anything else, such as
                    // "0", gives Follow.
                    if (follow_status.equalsIgnoreCase("1")) {
                        txt_Follow.setText("Unfollow");
                    } else if (follow_status.equalsIgnoreCase("2")) {
                        txt_Follow.setText("Pending");
                    } else {
                        txt_Follow.setText("Follow");
                    }
                    txt_Block.setText(block_status.equalsIgnoreCase("1") ? "Unblock" : "Block");
                } else if (jsonObject.getString("api_status").equals("400")) {
                    showError(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // follow, unfollow, block and unblock: on success the buttons are read again from check_follow
    private void sendChannelAction(String url, Map<String, String> params) {
        post(url, params, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    checkFollow();
                } else if (jsonObject.getString("api_status").equals("400")) {
                    showError(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the other handlers here, a parse failure is also shown to the user.
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Throws JSONException if "errors" or "error_text" is missing. Each caller sits inside its own
     * JSONException catch.
     */
    private void showError(JSONObject jsonObject) throws JSONException {
        JSONObject errObject = new JSONObject(jsonObject.getString("errors"));
        Toast.makeText(MagnetProfileActivity.this, errObject.getString("error_text"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every request in this class goes through here. The captured params map is returned as the
     * form body, and only the success listener differs per caller.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, (VolleyError error) -> {
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                // AuthFailureError gets its own text here instead of the connection message.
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
                return params;
            }
        };
        // A 30 s timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
