/*
 * Shows a user's followers in a list and, when opened for the signed-in account, also lists that
 * account's pending follow requests. onCreate reads the "From" extra to pick between another
 * user's followers (id from the intent) and the user's own (id from preferences). It then sends
 * Volley POST requests whose JSON replies are parsed into lists of string maps and handed to
 * adapters. Both load methods share one blocking progress dialog and the txtError label. The inner
 * AcceptFollowingAdapter draws each row's follow, unfollow or accept button; accepting calls back
 * into the activity to reload both lists with OID, so OID must already be set by onCreate.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

public class FollowersActivity extends Activity implements View.OnClickListener {
    RecyclerView recyclerView;
    FollowingAdapter RecyclerAdapter;
    TextView txtError;
    ProgressDialog pDialog;
    /**
     * Id of the user whose followers are loaded; set once in onCreate and reused by the
     * swipe-refresh listener and by the adapter's Accept callback.
     */
    String OID = "";
    LinearLayout ll_back;
    TextView txtHeader;
    /**
     * Either "Magnet" or "self", compared case-insensitively; getFollowersData and its getParams
     * read it again, so it must be set before any load starts.
     */
    String From = "";
    private SwipeRefreshLayout swipeContainer;
    /**
     * Second list for pending follow requests; made visible only in the "self" branch of onCreate.
     */
    RecyclerView PendingRecyclerView;
    AcceptFollowingAdapter AcceptAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is built before anything else because both load methods call showpDialog,
        // which dereferences pDialog, and preferences are initialised before any getInstance call
        // below.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_follow_screen);
        txtError = findViewById(R.id.txtError);
        recyclerView = findViewById(R.id.recyclerView);
        ll_back = findViewById(R.id.ll_back);
        txtHeader = findViewById(R.id.txtHeader);
        swipeContainer = findViewById(R.id.swipeContainer);

        PendingRecyclerView = findViewById(R.id.PendingRecyclerView);
        // Each RecyclerView gets its own LinearLayoutManager because RecyclerView refuses a layout
        // manager that is already attached to another RecyclerView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        PendingRecyclerView.setLayoutManager(mLayoutManager);
        PendingRecyclerView.setHasFixedSize(true);
        PendingRecyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager LayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(LayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);


        // On Lollipop and later the status bar is tinted with colorPrimary; clearing
        // FLAG_TRANSLUCENT_STATUS lets that colour show instead of a translucent bar.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(FollowersActivity.this, R.color.colorPrimary));
        }
        ll_back.setOnClickListener(this);
        txtHeader.setText("Followers");
        // The caller's "From" extra picks the mode; a value matching neither branch starts no
        // request and leaves both lists empty.
        From = getIntent().getStringExtra("From");
        if (From.equalsIgnoreCase("Magnet")) {
            // Viewing someone else's followers: their id comes from the "OwnerId" extra and the
            // pending list stays hidden, since only the owner may accept requests.
            OID = getIntent().getStringExtra("OwnerId");
            getFollowersData(OID);
            PendingRecyclerView.setVisibility(View.GONE);
        } else if (From.equalsIgnoreCase("self")) {
            // Viewing the user's own account: both requests start together and share one dialog,
            // which showpDialog shows only once and whichever response arrives first hides.
            OID = PrefrenceServices.getInstance().getUserId();
            getFollowersData(OID);
            getPendingData(OID);
            PendingRecyclerView.setVisibility(View.VISIBLE);
        }

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(() -> getFollowersData(OID));
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.see_all_color, R.color.spark_secondary_color);

    }

    /**
     * Only ll_back is registered with this listener, so every other id falls through to the empty
     * default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the follower list for Oid and installs a fresh FollowingAdapter on success. Both
     * modes post to the same endpoint and differ only in getParams; if From matches neither mode,
     * Url stays empty.
     */
    private void getFollowersData(String Oid) {
        String Url = "";
        if (From.equalsIgnoreCase("Magnet")) {
            Url = "https://backend.example/api/v1.0/?type=myfollower_details";
        } else if (From.equalsIgnoreCase("self")) {
            Url = "https://backend.example/api/v1.0/?type=myfollower_details";
        }
        Log.e("url", Url);
        // The swipe spinner is stopped as soon as the request starts rather than when it finishes,
        // so a pull-to-refresh shows only the blocking dialog while loading.
        swipeContainer.setRefreshing(false);

        // A new list is built on every call, so each load replaces the shown data instead of
        // appending to it.
        ArrayList<HashMap<String, String>> followersList = new ArrayList<>();
        showpDialog();


        StringRequest stringrequest = new StringRequest(Request.Method.POST, Url,
                response -> {
                    boolean Status = false;

                    try {
                        JSONObject jsonObjectPrint = new JSONObject(response);
                        Log.e("response", response);
                        // api_status is compared as the string "200". Any other value, such as
                        // "404", leaves Status false; the old adapter then stays attached while
                        // txtError shows "No Record".
                        if (jsonObjectPrint.getString("api_status").equals("200")) {
                            // The "followers" value is read as a string and re-parsed as an array.
                            // Each element must carry id, user_name, avatar and follow_status, or
                            // getString throws and the whole load is treated as failed.
                            JSONArray followersArray = new JSONArray(jsonObjectPrint.getString("followers"));

                            for (int i = 0; i < followersArray.length(); i++) {
                                JSONObject ObjFlower = followersArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                // Both modes copy the same four keys, so rows look the same
                                // whichever screen opened this activity.
                                if (From.equalsIgnoreCase("Magnet")) {
                                    map.put("id", ObjFlower.getString("id"));
                                    map.put("user_name", ObjFlower.getString("user_name"));
                                    map.put("avatar", ObjFlower.getString("avatar"));
                                    map.put("follow_status", ObjFlower.getString("follow_status"));
                                } else if (From.equalsIgnoreCase("self")) {
                                    map.put("id", ObjFlower.getString("id"));
                                    map.put("user_name", ObjFlower.getString("user_name"));
                                    map.put("avatar", ObjFlower.getString("avatar"));
                                    map.put("follow_status", ObjFlower.getString("follow_status"));
                                }
                                followersList.add(map);
                            }
                            Status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Status is true only after every element parsed. With an empty "followers"
                    // array, an empty adapter is set and the error text is cleared.
                    if (Status) {
                        txtError.setText("");
                        RecyclerAdapter = new FollowingAdapter(getApplicationContext(), followersList);
                        recyclerView.setAdapter(RecyclerAdapter);
                    } else {
                        txtError.setText("No Record");
                    }
                    hidepDialog();
                }, error -> {
            hidepDialog();
            String Msg = null;
            if (error instanceof NetworkError) {
                Msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                Msg = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                Msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                Msg = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                Msg = "Connection TimeOut! Please check your internet connection.";
            }

            Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();

        }) {
            // Volley calls this when it builds the POST body. For "Magnet", user_id is the viewer
            // and checking_id is the profile owner; for "self", both carry the user's own id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (From.equalsIgnoreCase("Magnet")) {
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    params.put("checking_id", Oid);
                } else if (From.equalsIgnoreCase("self")) {
                    params.put("user_id", Oid);
                    params.put("checking_id", Oid);
                }
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        // A 30000 ms timeout with one retry and a backoff multiplier of 1.0: the retry's timeout
        // grows to 30000 + 30000 × 1.0 = 60000 ms, so an unreachable server can take about 90 s
        // before the error callback runs.
        stringrequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        // The request goes onto the app-wide queue; Volley delivers both callbacks on the main
        // thread, so they may touch views directly.
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringrequest);
    }


    /**
     * Loads incoming follow requests into PendingRecyclerView. The body carries only the signed-in
     * user's id from preferences.
     */
    private void getPendingData(String Oid) {
        String Url = "https://backend.example/api/v1.0/?type=pending_request";

        Log.e("url", Url);


        ArrayList<HashMap<String, String>> pendingList = new ArrayList<>();
        showpDialog();


        StringRequest stringrequest = new StringRequest(Request.Method.POST, Url,
                response -> {
                    boolean Status = false;

                    try {
                        JSONObject jsonObjectPrint = new JSONObject(response);
                        Log.e("response", response);
                        if (jsonObjectPrint.getString("api_status").equals("200")) {
                            // Requests sit under the "pending" key with the same four fields as
                            // followers; a missing field aborts the whole parse.
                            JSONArray pendingArray = new JSONArray(jsonObjectPrint.getString("pending"));

                            for (int i = 0; i < pendingArray.length(); i++) {
                                JSONObject ObjFlower = pendingArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();

                                map.put("id", ObjFlower.getString("id"));
                                map.put("user_name", ObjFlower.getString("user_name"));
                                map.put("avatar", ObjFlower.getString("avatar"));
                                map.put("follow_status", ObjFlower.getString("follow_status"));
                                pendingList.add(map);
                            }
                            Status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the followers load, a failure here also detaches the adapter, so
                    // stale requests disappear. txtError is shared with the followers load, so
                    // whichever response lands last decides the label.
                    if (Status) {
                        txtError.setText("");
                        AcceptAdapter = new AcceptFollowingAdapter(getApplicationContext(), pendingList);
                        PendingRecyclerView.setAdapter(AcceptAdapter);
                    } else {
                        PendingRecyclerView.setAdapter(null);
                        txtError.setText("No Record");
                    }
                    hidepDialog();
                }, error -> {
            hidepDialog();
            String Msg = null;
            if (error instanceof NetworkError) {
                Msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                Msg = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                Msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                Msg = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                Msg = "Connection TimeOut! Please check your internet connection.";
            }

            Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        // Same retry policy as the followers request: 30 s first try, then one retry with a 60 s
        // timeout.
        stringrequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringrequest);
    }


    /**
     * The isShowing guard stops two parallel loads from showing the dialog twice. The custom
     * layout is set after show() so it replaces the default ProgressDialog views built during the
     * first show, and the transparent window background leaves only progress_bar visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    /**
     * Safe to call from every callback; it does nothing if another response already dismissed the
     * dialog.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Renders pending-request rows from row_follow and sends the follow, unfollow and accept
     * calls. It keeps the list it was given and edits those maps in place when a call succeeds, so
     * later rebinds show the new status.
     */
    public class AcceptFollowingAdapter extends RecyclerView.Adapter<AcceptFollowingAdapter.MyViewHolder> {
        private ArrayList<HashMap<String, String>> mItems;
        private ProgressDialog pDialog;
        private Context context;

        public AcceptFollowingAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
            this.context = context;
            this.mItems = mItems;
            this.pDialog = new ProgressDialog(context);
            this.pDialog.setCancelable(false);

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow, parent, false);
            return new AcceptFollowingAdapter.MyViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull AcceptFollowingAdapter.MyViewHolder holder, int position) {
            HashMap<String, String> mModel = mItems.get(position);

            holder.txt_Title.setText(mModel.get("user_name"));
            holder.Id = mModel.get("id");
            holder.follow_status = mModel.get("follow_status");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile);

            // Glide shows the profile drawable while the avatar loads and also when it fails, so
            // an empty or bad avatar URL still shows a placeholder.
            Glide.with(context).setDefaultRequestOptions(options).load(mModel.get("avatar"))
                    .into(holder.Img_Video_previews);

            if (holder.follow_status.equalsIgnoreCase("1")) {
                holder.txt_Follow.setVisibility(View.VISIBLE);
                holder.txt_Follow.setText("Unfollow");
                if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                    holder.txt_Follow.setVisibility(View.GONE);
                } else {
                    holder.txt_Follow.setVisibility(View.VISIBLE);
                }
            } else if (holder.follow_status.equalsIgnoreCase("0")) {
                holder.txt_Follow.setVisibility(View.VISIBLE);
                holder.txt_Follow.setText("Follow");
                if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                    holder.txt_Follow.setVisibility(View.GONE);
                } else {
                    holder.txt_Follow.setVisibility(View.VISIBLE);
                }
            } else if (holder.follow_status.equalsIgnoreCase("2")) {
                holder.txt_Follow.setVisibility(View.VISIBLE);
                holder.txt_Follow.setText("Accept Request");
                if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                    holder.txt_Follow.setVisibility(View.GONE);
                } else {
                    holder.txt_Follow.setVisibility(View.VISIBLE);
                }
            } else if (holder.follow_status.equalsIgnoreCase("-1")) {
                holder.txt_Follow.setVisibility(View.GONE);
            }


            // The handler uses the status and position stored at bind time. For example, a row
            // bound with "2" calls Accept; once a call updates the map and the adapter is
            // notified, the row rebinds and gets a new handler.
            holder.txt_Follow.setOnClickListener(v -> {
                if (holder.follow_status.equalsIgnoreCase("0")) {
                    follow(holder.Id, position);
                } else if (holder.follow_status.equalsIgnoreCase("1")) {
                    Unfollow(holder.Id, position);
                } else if (holder.follow_status.equalsIgnoreCase("2")) {
                    Accept(holder.Id, position);
                }

            });
            // Tapping the row opens the user's own profile or the other user's profile with the
            // "OId" extra. FLAG_ACTIVITY_NEW_TASK is needed because the context passed in is the
            // application context, not an Activity.
            holder.main.setOnClickListener(view -> {
                if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                    context.startActivity(new Intent(context, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startActivity(new Intent(context, MagnetProfileActivity.class).putExtra("OId", holder.Id).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });


        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Id and follow_status start as empty strings and are overwritten on every bind, before
         * any click handler can read them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_Title;
            public TextView txt_Follow;
            ImageView Img_Video_previews;
            String Id = "";
            String follow_status = "";
            LinearLayout main;

            MyViewHolder(View view) {
                super(view);
                txt_Title = view.findViewById(R.id.txt_Title);
                main = view.findViewById(R.id.main);
                Img_Video_previews = view.findViewById(R.id.Img_Video_previews);
                txt_Follow = view.findViewById(R.id.txt_Follow);
            }
        }

        /**
         * Follows ID: the target goes into the query string as channel_id and into the body as id,
         * with the signed-in user as user_id in both.
         */
        private void follow(String ID, int pos) {

            String Url = "https://backend.example/api/v1.0/?type=follow" + "&user_id=" + PrefrenceServices.getInstance().getUserId() + "&channel_id=" + ID;

            Log.e("follow", Url);

            StringRequest stringrequest = new StringRequest(Request.Method.POST, Url,
                    response -> {
                        Log.e("follow", response);
                        try {
                            JSONObject jsonObjectPrint = new JSONObject(response);
                            if (jsonObjectPrint.getString("api_status").equals("200")) {
                                // A "pending" message marks the row "2", which rebinds it as
                                // Accept Request; any other success message marks it "1", which
                                // rebinds it as Unfollow.
                                if (jsonObjectPrint.getString("message").equalsIgnoreCase("pending")) {
                                    mItems.get(pos).put("follow_status", "2");
                                } else {
                                    mItems.get(pos).put("follow_status", "1");
                                }
                            }
                            // A "400" status carries a nested "errors" JSON string whose
                            // error_text is shown as a toast; the row's status is left unchanged.
                            if (jsonObjectPrint.getString("api_status").equals("400")) {
                                JSONObject JSO = new JSONObject(jsonObjectPrint.getString("errors"));
                                String ErrorMsg = JSO.getString("error_text");
                                Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();

                            }

                            // The whole list is refreshed after any reply that parsed, whatever
                            // its status, so the row rebinds from the updated map.
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                String Msg = null;
                if (error instanceof NetworkError) {
                    Msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    Msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    Msg = "Authintaction Failure Error.";
                } else if (error instanceof ParseError) {
                    Msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    Msg = "Connection TimeOut! Please check your internet connection.";
                }

                Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", ID);
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    Log.e("params", params.toString());
                    return params;
                }

            };

            stringrequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));

            CustomApplicationClass.getRequestQueue(context).add(stringrequest);
        }

        /**
         * Accepts the follow request from ID by posting it as requester_id together with the
         * signed-in user's id.
         */
        private void Accept(String ID, int pos) {

            String Url = "https://backend.example/api/v1.0/?type=accept_request";
            Log.e("Accept", Url);

            StringRequest stringrequest = new StringRequest(Request.Method.POST, Url,
                    response -> {
                        Log.e("Accept", response);
                        try {
                            JSONObject jsonObjectPrint = new JSONObject(response);
                            if (jsonObjectPrint.getString("api_status").equals("200")) {
                                // On success the map is marked "1". The activity then reloads both
                                // lists with OID, and those responses attach new adapters that
                                // replace this one.
                                mItems.get(pos).put("follow_status", "1");
                                getFollowersData(OID);
                                getPendingData(OID);
                            }
                            if (jsonObjectPrint.getString("api_status").equals("400")) {
                                JSONObject JSO = new JSONObject(jsonObjectPrint.getString("errors"));
                                String ErrorMsg = JSO.getString("error_text");
                                Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();

                            }

                            // notifyItemRemoved is followed at once by a full
                            // notifyDataSetChanged, so all rows rebind from mItems, which still
                            // holds the accepted entry until the reload lands.
                            notifyItemRemoved(pos);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                String Msg = null;
                if (error instanceof NetworkError) {
                    Msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    Msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    Msg = "Authintaction Failure Error.";
                } else if (error instanceof ParseError) {
                    Msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    Msg = "Connection TimeOut! Please check your internet connection.";
                }

                Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("requester_id", ID);
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    Log.e("params", params.toString());
                    return params;
                }

            };

            stringrequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));

            CustomApplicationClass.getRequestQueue(context).add(stringrequest);
        }

        /**
         * Unfollows ID, sent as channel_id; a "200" reply turns the row back to "0", which rebinds
         * it with a Follow button.
         */
        private void Unfollow(String ID, int pos) {
            String Url = "https://backend.example/api/v1.0/?type=unfollow";
            Log.e("Unfollow", Url);

            StringRequest stringrequest = new StringRequest(Request.Method.POST, Url,
                    response -> {
                        Log.e("Unfollow", response);
                        try {
                            JSONObject jsonObjectPrint = new JSONObject(response);
                            if (jsonObjectPrint.getString("api_status").equals("200")) {
                                mItems.get(pos).put("follow_status", "0");

                            }
                            // Error replies use the same nested "errors" and error_text shape as
                            // follow and Accept, and leave the row's status as it was.
                            if (jsonObjectPrint.getString("api_status").equals("400")) {
                                JSONObject JSO = new JSONObject(jsonObjectPrint.getString("errors"));
                                String ErrorMsg = JSO.getString("error_text");
                                Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();

                            }

                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, error -> {
                String Msg = null;
                if (error instanceof NetworkError) {
                    Msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    Msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    Msg = "Authintaction Failure Error.";
                } else if (error instanceof ParseError) {
                    Msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    Msg = "Connection TimeOut! Please check your internet connection.";
                }

                Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("channel_id", ID);
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    Log.e("params", params.toString());
                    return params;
                }

            };

            // Same policy as the other calls: a 30 s first attempt and one retry that waits 60 s.
            stringrequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));

            CustomApplicationClass.getRequestQueue(context).add(stringrequest);
        }
    }

}
