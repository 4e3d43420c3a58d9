/*
 * Loads and shows two lists of contribution requests for the signed-in user and lets each row be
 * accepted or rejected. The activity holds two RecyclerViews that two tabs switch between. Each
 * list is fetched by POSTing the stored user id with Volley, turning the "contributors" JSON array
 * into string maps and handing them to one of two inner adapters. Rows open a video player and
 * send a status update, and a successful update reloads both lists. One progress dialog is shared
 * by every request, including those the adapters start.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.cardview.widget.CardView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the two lists, the tab switching and the shared progress dialog. The inner adapters reach
 * back into it to show or hide that dialog and to reload both lists.
 */
public class ContributorsAcceptActivity extends Activity implements View.OnClickListener {
    private TextView txtError;

    private TextView txtRequest1, txtRequest2;
    /**
     * ll is forced visible in onCreate, and a tap on ll_back closes the screen.
     */
    private LinearLayout ll, ll_back;
    private ImageView fab;
    private View line1, line2;
    /**
     * recyclerView shows the contributerequest results through ContributorsMyVideosAcceptAdapter.
     * MyRecyclerView shows the mycontributors results through ContributorsAcceptListAdapter.
     */
    private RecyclerView recyclerView, MyRecyclerView;
    private ContributorsAcceptListAdapter RecyclerAdapter;
    private ContributorsMyVideosAcceptAdapter VideosAcceptAdapter;
    /**
     * One dialog for the whole screen, so any request, including one started from an adapter row,
     * shows and hides this same instance.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made non-cancelable, so the user cannot dismiss it with back while a request runs; only
        // hidepDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Initialised before any request is queued, because every getParams reads the user id
        // through PrefrenceServices.getInstance().
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_contributors_screen);
        ll = (LinearLayout) findViewById(R.id.ll);
        txtError = (TextView) findViewById(R.id.txtError);
        txtRequest2 = (TextView) findViewById(R.id.txtRequest2);
        txtRequest1 = (TextView) findViewById(R.id.txtRequest1);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        MyRecyclerView = (RecyclerView) findViewById(R.id.MyRecyclerView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        fab = (ImageView) findViewById(R.id.fab);
        // Each RecyclerView gets its own LayoutManager instance, since one manager cannot be
        // attached to two RecyclerViews at once.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager MyLay = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        MyRecyclerView.setLayoutManager(MyLay);
        MyRecyclerView.setHasFixedSize(true);
        MyRecyclerView.setNestedScrollingEnabled(true);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor below to take effect
        // on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Translucent status is cleared so the solid colour set below is drawn rather than a
        // see-through bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        ll.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        txtRequest2.setOnClickListener(this);
        txtRequest1.setOnClickListener(this);
        fab.setVisibility(View.GONE);
        // Only the first tab's list is fetched at start; the second list is first fetched when
        // txtRequest2 is tapped.
        getSelfVideosContributorsAccept();
    }

    @Override
    public void onClick(View v) {
        // The two request tabs show one RecyclerView and hide the other, and move the underline
        // from one tab to the other. Each tap fetches that tab's list again, so the data is fresh
        // on every switch.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.txtRequest1:
                recyclerView.setVisibility(View.VISIBLE);
                MyRecyclerView.setVisibility(View.GONE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                getSelfVideosContributorsAccept();
                break;

            case R.id.txtRequest2 :
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                MyRecyclerView.setVisibility(View.VISIBLE);
                getMyContributors();
                break;

        }
    }

    /**
     * Fetches the mycontributors list for the stored user id and puts it into MyRecyclerView. Any
     * failure to get usable data leaves that view with no adapter, which empties it.
     */
    private void getMyContributors() {
        ArrayList<HashMap<String, String>> contributorList = new ArrayList<>();
        showpDialog();
        // Volley sends the map returned by getParams as the POST form body. The response arrives
        // as a raw string and is parsed on the main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=mycontributors", response -> {
            boolean hasData = false;
            try {
                Log.e("getMyContributors Resp", response);
                // Parsing json object response
                // response will be a json object
                JSONObject obj = new JSONObject(response);

                // api_status is compared as a string. Any value other than "200", for example
                // "400", leaves hasData false, and the list is then cleared below.
                if (obj.getString("api_status").equals("200")) {
                    String contributors = obj.getString("contributors");
                    JSONArray contributorArray = new JSONArray(contributors);
                    // getString throws JSONException when a key is missing, so one bad entry
                    // aborts the whole loop. The list built so far is then thrown away, because
                    // hasData is never set.
                    for (int i = 0; i < contributorArray.length(); i++) {
                        JSONObject contributorObject = contributorArray.getJSONObject(i);
                        HashMap<String, String> contributorMap = new HashMap<>();
                        contributorMap.put("user_name", contributorObject.getString("user_name"));
                        contributorMap.put("name", contributorObject.getString("name"));
                        contributorMap.put("thumbnail", contributorObject.getString("thumbnail"));
                        contributorMap.put("title", contributorObject.getString("title"));
                        contributorMap.put("status", contributorObject.getString("status"));
                        contributorMap.put("id", contributorObject.getString("id"));
                        contributorMap.put("req_by", contributorObject.getString("req_by"));
                        contributorMap.put("owner_id", contributorObject.getString("owner_id"));
                        contributorMap.put("video_id", contributorObject.getString("video_id"));
                        contributorMap.put("video_loc", contributorObject.getString("video_loc"));
                        contributorMap.put("date", contributorObject.getString("date"));
                        contributorMap.put("sender_id", contributorObject.getString("sender_id"));

                        contributorList.add(contributorMap);
                    }
                    // A "200" reply with an empty array still reaches this line, giving an adapter
                    // with zero rows rather than a null adapter.
                    hasData = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (hasData) {
                // A new adapter is built on each fetch instead of updating the old one. The
                // application context passed here is what the adapter later uses for startActivity
                // and Glide.
                RecyclerAdapter = new ContributorsAcceptListAdapter(getApplicationContext(), contributorList);
                MyRecyclerView.setAdapter(RecyclerAdapter);
            } else {
                // Clearing the adapter removes any rows left from an earlier successful fetch.
                MyRecyclerView.setAdapter(null);

            }
            // The dialog is hidden only after the adapter swap, so it stays up until the list has
            // changed.
            hidepDialog();
        }, error -> {
            // Volley failures skip parsing entirely and leave the current adapter in place; only a
            // toast is shown.
            hidepDialog();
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
            // The message depends on which Volley error subclass arrived. AuthFailureError reuses
            // the connection message in this method.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // 30000 ms initial timeout with one retry and multiplier 1.0: Volley grows the timeout by
        // timeout × multiplier, so the retry waits up to 60000 ms, about 90 s in all before the
        // error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
    }

    /**
     * Binds mycontributors rows, shown in MyRecyclerView, whose title reads as a request sent to
     * the user. Its accept and reject icons post a status change and then reload both lists in the
     * activity.
     */
    public class ContributorsAcceptListAdapter extends RecyclerView.Adapter<ContributorsAcceptListAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> mItems;
        private ProgressDialog pDialog;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txt_Title,txtVideoDate,txtVideoTitle;
            ImageView imgSign,imgCross;
            ImageView Img_Video_previews;
            CardView card_view;
            LinearLayout main;

            /**
             * Per-row values copied from the map on each bind. The click lambdas read them when
             * tapped, so a recycled holder always acts on the row it currently shows.
             */
            String Id="",status="",req_by = "",video_location = "",OId = "";

            MyViewHolder(View view) {
                super(view);
                txt_Title = (TextView) view.findViewById(R.id.txt_Title);
                txtVideoDate = (TextView) view.findViewById(R.id.txtVideoDate);
                main = (LinearLayout) view.findViewById(R.id.main);
                Img_Video_previews = (ImageView) view.findViewById(R.id.Img_Video_previews);
                txtVideoTitle = (TextView) view.findViewById(R.id.txtVideoTitle);
                imgSign = (ImageView) view.findViewById(R.id.imgSign);
                imgCross = (ImageView) view.findViewById(R.id.imgCross);
                card_view = (CardView) view.findViewById(R.id.card_view);

            }
        }

        /**
         * Keeps the caller's list by reference. getItemCount and onBindViewHolder read that same
         * list.
         */
        ContributorsAcceptListAdapter(Context mContext, ArrayList<HashMap<String, String>> listData) {
            this.context = mContext;
            this.mItems = listData;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // attachToRoot is false because RecyclerView attaches the row view itself. Passing
            // parent still lets the row's layout params resolve.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contributors_accept_list, parent, false);
            return new MyViewHolder(v);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // position indexes mItems directly; each entry is one map built by getMyContributors
            // with the same string keys used below.
            HashMap<String, String> map = mItems.get(position);

            holder.txt_Title.setText(map.get("user_name")+" has sent you a contribution request " +" as "+map.get("name"));
            holder.txtVideoTitle.setText(map.get("title"));
            holder.txtVideoDate.setText(map.get("date"));
            // Copied into the holder so the icon and preview click handlers, which run later, use
            // this row's values.
            holder.Id = map.get("id");
            holder.status = map.get("status");
            holder.req_by = map.get("req_by");
            holder.OId = map.get("owner_id");
            holder.video_location = map.get("video_loc");

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.cart)
                    .error(R.drawable.cart);

            // Without a thumbnail, a frame of the video itself is used as preview
            if (Objects.requireNonNull(map.get("thumbnail")).equalsIgnoreCase("")) {

                // With no thumbnail, Glide decodes a bitmap from the video URL. The result is set
                // as the view's background, so the placeholder and error options used in the else
                // branch do not apply to this path.
                Glide.with(context).asBitmap().load(map.get("video_loc")).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                        holder.Img_Video_previews.setBackground(bitmapDrawable);

                    }

                });
            } else {

                // Shows the thumbnail URL as the image source, with the cart drawable while
                // loading and on failure.
                Glide.with(context).setDefaultRequestOptions(options).load(map.get("thumbnail")).into(holder.Img_Video_previews);
            }
            // Shows both icons only for status "1" with req_by "2". The block further down runs
            // after this one and sets the final visibility.
            if (holder.status.equalsIgnoreCase("1")) {
                if (holder.req_by.equalsIgnoreCase("2")) {
                    holder.imgCross.setVisibility(View.VISIBLE);
                    holder.imgSign.setVisibility(View.VISIBLE);
                }
                else{
                    holder.imgCross.setVisibility(View.GONE);
                    holder.imgSign.setVisibility(View.GONE);
                }
            }
            else {
                holder.imgCross.setVisibility(View.GONE);
                holder.imgSign.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, replacing the one from the holder's earlier
            // row. map is captured here, so the extras come from the row bound last.
            holder.Img_Video_previews.setOnClickListener(view -> {
                // A row whose owner_id equals the stored user id opens
                // UserProfileVideoPlayActivity; any other owner opens VideoPlayActivityNewAd. Both
                // get the same extras.
                if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                    // context is the application context, not an Activity, so
                    // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to launch from it.
                    context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                            .putExtra("id", map.get("video_id"))
                            .putExtra("OId", holder.OId)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", map.get("title"))
                            .putExtra("image", map.get("thumbnail"))
                            .putExtra("from", "Contributors")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                            .putExtra("id", map.get("video_id"))
                            .putExtra("OId", holder.OId)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", map.get("title"))
                            .putExtra("image", map.get("thumbnail"))
                            .putExtra("from", "Contributors")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });

            // This check decides the icons the user sees. Example: status "1" with req_by "1" is
            // hidden by the block above and shown here. Status "1" with "1" or "2" shows both
            // icons; any other status or req_by hides them.
            if (holder.status.equalsIgnoreCase("1")) {
                if (holder.req_by.equalsIgnoreCase("1")) {
                    holder.imgCross.setVisibility(View.VISIBLE);
                    holder.imgSign.setVisibility(View.VISIBLE);
                } else if (holder.req_by.equalsIgnoreCase("2")) {
                    holder.imgCross.setVisibility(View.VISIBLE);
                    holder.imgSign.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCross.setVisibility(View.GONE);
                    holder.imgSign.setVisibility(View.GONE);
                }
            } else {
                holder.imgCross.setVisibility(View.GONE);
                holder.imgSign.setVisibility(View.GONE);
            }
            // Tapping the cross posts status "3" and tapping the sign posts status "2", both for
            // this row's id.
            holder.imgCross.setOnClickListener(v -> {
                UpdateContributor(holder.Id, "3");
            });
            holder.imgSign.setOnClickListener(v -> {
                UpdateContributor(holder.Id, "2");

            });

        }


        @Override
        public int getItemCount() {
            // The row count is the size of the list passed in; a zero-length list shows an empty
            // view.
            return mItems.size();
        }

        /**
         * Posts a new status for one contributor id. The showpDialog and hidepDialog calls in this
         * method reach the activity's shared dialog.
         */
        private void UpdateContributor(String id, String Status) {
            showpDialog();
            Log.e("UpdateContributor", "https://videoapp.example/api/v1.0/?type=update_contributor");
            StringRequest strReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=update_contributor", response -> {
                Log.e("UpdateContributor", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The dialog is hidden as soon as the reply parses, before the status checks.
                    // A JSONException path hides it in the catch block instead.
                    hidepDialog();
                    if (jObj.getString("api_status").equals("200")) {
                        Toast.makeText(context, "Updated Successfully", Toast.LENGTH_SHORT).show();
                        // Both lists are fetched again. Each fetch installs a fresh adapter, so
                        // this adapter is replaced in MyRecyclerView once the mycontributors reply
                        // lands.
                        getMyContributors();
                        getSelfVideosContributorsAccept();
                    }if (jObj.getString("api_status").equals("400")) {
                        Toast.makeText(context, "Error in  Updating", Toast.LENGTH_SHORT).show();
                    }
                // Runs after any parsed reply, whatever the status, and redraws rows from the
                // unchanged mItems of this adapter.
                notifyDataSetChanged();

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks api_status, hides the dialog and
                    // shows the exception text as a toast.
                    e.printStackTrace();
                    hidepDialog();
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                // Network-level failures hide the dialog and show a message chosen by error type.
                // Neither list is refreshed in this case.
                hidepDialog();
                String message = null;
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
                    // contributor_id is the row's id field, and status is "2" or "3" depending on
                    // which icon was tapped.
                    params.put("contributor_id", id);
                    params.put("status", Status);
                    Log.e("UpdateContributor", params.toString());
                    return params;
                }
            };
            // Same policy as the list fetches: a 30 s first attempt, then one retry allowed 60 s.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
        }
    }
    /**
     * Binds contributerequest rows, shown in recyclerView, whose title reads as a request the user
     * sent. Its preview and icon handling match the other adapter, and its update path is the
     * same.
     */
    public class ContributorsMyVideosAcceptAdapter extends RecyclerView.Adapter<ContributorsMyVideosAcceptAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> mItems;
        private ProgressDialog pDialog;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txt_Title,txtVideoDate,txtVideoTitle;
            ImageView imgSign,imgCross;
            ImageView Img_Video_previews;
            CardView card_view;
            LinearLayout main;

            String Id="",status="",req_by = "",video_location = "",OId = "";

            MyViewHolder(View view) {
                super(view);
                txt_Title = (TextView) view.findViewById(R.id.txt_Title);
                txtVideoDate = (TextView) view.findViewById(R.id.txtVideoDate);
                main = (LinearLayout) view.findViewById(R.id.main);
                Img_Video_previews = (ImageView) view.findViewById(R.id.Img_Video_previews);
                txtVideoTitle = (TextView) view.findViewById(R.id.txtVideoTitle);
                imgSign = (ImageView) view.findViewById(R.id.imgSign);
                imgCross = (ImageView) view.findViewById(R.id.imgCross);
                card_view = (CardView) view.findViewById(R.id.card_view);

            }
        }

        ContributorsMyVideosAcceptAdapter(Context mContext, ArrayList<HashMap<String, String>> listData) {
            this.context = mContext;
            this.mItems = listData;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contributors_accept_list, parent, false);
            return new MyViewHolder(v);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            HashMap<String, String> map = mItems.get(position);

            // The title here names the other user as the recipient of the user's request, unlike
            // the other adapter's wording.
            holder.txt_Title.setText("You have sent contribution request to "+map.get("user_name")+" as a "+map.get("name"));
            holder.txtVideoTitle.setText(map.get("title"));
            holder.Id = map.get("id");
            holder.status = map.get("status");
            holder.req_by = map.get("req_by");
            holder.OId = map.get("owner_id");
            holder.video_location = map.get("video_loc");
            // Date comes from the same "date" key that the contributerequest parser fills.
            holder.txtVideoDate.setText(map.get("date"));

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.cart)
                    .error(R.drawable.cart);

            // Without a thumbnail, a frame of the video itself is used as preview
            if (Objects.requireNonNull(map.get("thumbnail")).equalsIgnoreCase("")) {

                // As in the other adapter, a missing thumbnail makes Glide decode the video URL
                // into a bitmap, which is set as the background.
                Glide.with(context).asBitmap().load(map.get("video_loc")).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                        holder.Img_Video_previews.setBackground(bitmapDrawable);

                    }

                });
            } else {

                Glide.with(context).setDefaultRequestOptions(options).load(map.get("thumbnail")).into(holder.Img_Video_previews);
            }
            // Same owner test as the other adapter: the current user's own video opens the profile
            // player, and any other video opens the ad player, with FLAG_ACTIVITY_NEW_TASK needed
            // for the application context.
            holder.Img_Video_previews.setOnClickListener(view -> {
                if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                    context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                            .putExtra("id", map.get("video_id"))
                            .putExtra("OId", holder.OId)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", map.get("title"))
                            .putExtra("image", map.get("thumbnail"))
                            .putExtra("from", "Contributors")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                            .putExtra("id", map.get("video_id"))
                            .putExtra("OId", holder.OId)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", map.get("title"))
                            .putExtra("image", map.get("thumbnail"))
                            .putExtra("from", "Contributors")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });

            // Same status codes as the other adapter: the cross sends "3" and the sign sends "2"
            // for this row's id.
            holder.imgCross.setOnClickListener(v -> UpdateContributor(holder.Id, "3"));
            holder.imgSign.setOnClickListener(v -> UpdateContributor(holder.Id, "2"));

        }


        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Same request, handling and refresh as ContributorsAcceptListAdapter.UpdateContributor,
         * only without the logging.
         */
        private void UpdateContributor(String id, String Status) {
            showpDialog();
            StringRequest strReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=update_contributor", response -> {
                try {
                    JSONObject jObj = new JSONObject(response);
                    hidepDialog();
                    if (jObj.getString("api_status").equals("200")) {
                        Toast.makeText(context, "Updated Successfully", Toast.LENGTH_SHORT).show();
                        // Reloading both lists replaces this adapter in recyclerView once the
                        // contributerequest reply arrives.
                        getMyContributors();
                        getSelfVideosContributorsAccept();
                    }if (jObj.getString("api_status").equals("400")) {
                        Toast.makeText(context, "Error in  Updating", Toast.LENGTH_SHORT).show();
                    }
                // Runs for any parsed reply, whatever the api_status; only the JSONException path
                // skips it.
                notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    hidepDialog();
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                hidepDialog();
                String message = null;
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
                // The toast uses the application context, and the message depends on the Volley
                // error subclass as in the other handlers.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("contributor_id", id);
                    params.put("status", Status);
                    return params;
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
        }
    }

    /**
     * Fetches the contributerequest list for the stored user id and puts it into recyclerView. It
     * parses the same fields as getMyContributors plus owner_name, and clears the view on any
     * non-"200" status or parse failure.
     */
    private void getSelfVideosContributorsAccept(){
        ArrayList<HashMap<String, String>> contributorList = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=contributerequest", response -> {
            boolean hasData = false;
            try {
                Log.e("ContributeRequest", response);
                // Parsing json object response
                // response will be a json object
                JSONObject obj = new JSONObject(response);

                if (obj.getString("api_status").equals("200")) {
                    String contributors = obj.getString("contributors");
                    JSONArray contributorArray = new JSONArray(contributors);
                    // A missing key in any entry throws JSONException, which skips hasData = true,
                    // so the whole list is cleared instead of shown in part.
                    for (int i = 0; i < contributorArray.length(); i++) {
                        JSONObject contributorObject = contributorArray.getJSONObject(i);
                        HashMap<String, String> contributorMap = new HashMap<>();
                        contributorMap.put("user_name", contributorObject.getString("user_name"));
                        contributorMap.put("owner_name", contributorObject.getString("owner_name"));
                        contributorMap.put("name", contributorObject.getString("name"));
                        contributorMap.put("thumbnail", contributorObject.getString("thumbnail"));
                        contributorMap.put("title", contributorObject.getString("title"));
                        contributorMap.put("status", contributorObject.getString("status"));
                        contributorMap.put("id", contributorObject.getString("id"));
                        contributorMap.put("req_by", contributorObject.getString("req_by"));
                        contributorMap.put("owner_id", contributorObject.getString("owner_id"));
                        contributorMap.put("video_id", contributorObject.getString("video_id"));
                        contributorMap.put("video_loc", contributorObject.getString("video_loc"));
                        contributorMap.put("date", contributorObject.getString("date"));
                        contributorMap.put("sender_id", contributorObject.getString("sender_id"));
                        contributorList.add(contributorMap);
                    }
                    hasData = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (hasData) {
                // A new ContributorsMyVideosAcceptAdapter is built for every reply, so old
                // adapters are not reused after an update.
                VideosAcceptAdapter = new ContributorsMyVideosAcceptAdapter(getApplicationContext(), contributorList);
                recyclerView.setAdapter(VideosAcceptAdapter);
            } else {
                // Clears recyclerView, so rows from an earlier fetch do not stay after a failed or
                // non-"200" reply.
                recyclerView.setAdapter(null);

            }
            hidepDialog();
        }, error -> {
            hidepDialog();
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
                return params;
            }
        };
        // A 30000 ms first attempt and one retry; with multiplier 1.0 the retry's timeout doubles
        // to 60000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
    }
    /**
     * Guarded by isShowing, so when several requests overlap, for example the two reloads after an
     * update, the dialog is shown once, not stacked.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom layout is set after show(), so it replaces the content that
            // ProgressDialog builds when it is first created.
            pDialog.setContentView(R.layout.progress_bar);
            // A transparent window background leaves only the progress_bar layout visible, without
            // the default dialog frame.
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The first response to arrive dismisses the shared dialog, even if another request started
     * alongside it is still running.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();

        }
    }



}
