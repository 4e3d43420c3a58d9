/*
 * Shows the signed-in user's downloaded videos as a one-column list and lets the user play, open
 * the owner's profile or remove each one. onCreate queues a POST for the list and then at once
 * renders the JSON cached in preferences. When the network reply arrives, GetOfflineData parses
 * it, rebuilds the adapter and caches it for the next launch. Each video becomes a flat string map
 * that OfflineAdapter binds to a row. A delete tap posts a removal request, whose success triggers
 * a fresh fetch, and deletes the matching local file inside the app's download folder.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.customView.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineVideosListingActivity extends Activity implements View.OnClickListener
{
    RecyclerView recyclerView;
    TextView txtError;
    LinearLayout ll_back;
    TextView txtHeader;
    ProgressDialog pDialog;
    OfflineAdapter Offline;
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Runs before any PrefrenceServices.getInstance() call in this activity, including the
        // cached read and the request parameters.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavouriates);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        recyclerView=findViewById(R.id.RecyclerView);
        txtError=findViewById(R.id.txtError);
        ll_back=findViewById(R.id.ll_back);
        txtHeader=findViewById(R.id.txtHeader);


        /* draw the status bar background ourselves in the primary colour */
        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Clearing the translucent flag lets the status bar colour set below show instead of a
        // see-through bar.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // A grid with a span count of 1 lays rows out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(OfflineVideosListingActivity.this.getApplicationContext(),1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        ll_back.setOnClickListener(this);
        txtHeader.setText("Offline Videos ");
        //-----------Api Calling------------
        getOfflineVideosData();
        // The request above is only queued, and Volley delivers its reply later on the main
        // thread, so the cached response is always rendered first. If nothing valid is cached,
        // parsing fails and the error text shows until the network reply replaces it.
        GetOfflineData(PrefrenceServices.getInstance().getDownloadOfflineData());
    }

    private void getOfflineVideosData() {

        // A POST whose form body comes from getParams below; the response body is handed over as a
        // raw string.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=get_download_videos",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                Log.e("offlinevideoresponse",response);
                // Renders first, then stores the same raw text, so the next launch starts from
                // this list.
                GetOfflineData(response);
                PrefrenceServices.getInstance().setDownloadOfflineData(response);
            }
        }, new Response.ErrorListener() {
            // Failures are dropped, so the screen keeps whatever the cached render produced.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                // The device is identified by its FCM token, the same value RemoveOffline sends.
                params.put("device_id", PrefrenceServices.getInstance().getFcmToken());
                return params;
            }
        };
        // 30 second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    //------parsing----------
    private void GetOfflineData(String response) {
        // Stays false unless the status is "200" and every entry parses. A single missing key
        // throws JSONException and drops the whole list to the error state.
        boolean success = false;

        ArrayList<HashMap<String, String>> myLocalData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The status is compared as text, so a numeric 200 read through getString still
            // matches, while any other status leaves success false.
            String api_status = jsonObject.getString("api_status");
            if(api_status.equals("200")){
                String video = jsonObject.getString("video");
                // getString returns the array's JSON text, which is parsed again here; the owner
                // object at the next step is handled the same way.
                JSONArray videoArray = new JSONArray(video);
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject videoJsonObject = videoArray.getJSONObject(i);
                    // One flat map per video. The owner's id goes under "Oid" so it does not
                    // overwrite the video's own "id".
                    HashMap<String, String> map = new HashMap<>();
                    String id = videoJsonObject.getString("id");
                    String user_id = videoJsonObject.getString("user_id");
                    String short_id = videoJsonObject.getString("short_id");
                    String video_id = videoJsonObject.getString("video_id");
                    String title = videoJsonObject.getString("title");
                    String duration = videoJsonObject.getString("duration");
                    String views = videoJsonObject.getString("views");
                    String likes = videoJsonObject.getString("likes");
                    String rate = videoJsonObject.getString("rate");
                    String comments_count = videoJsonObject.getString("comments_count");
                    String time_ago = videoJsonObject.getString("time_ago");
                    String video_location= videoJsonObject.getString("video_location");
                    String markup_description = videoJsonObject.getString("markup_description");
                    String thumbnail = videoJsonObject.getString("thumbnail");

                    //-------owner------------
                    String owner = videoJsonObject.getString("owner");
                    JSONObject ownerObject = new JSONObject(owner);
                    String OId = ownerObject.getString("id");
                    String Ousername = ownerObject.getString("username");
                    String email = ownerObject.getString("email");
                    String first_name = ownerObject.getString("first_name");
                    String last_name = ownerObject.getString("last_name");
                    String gender = ownerObject.getString("gender");
                    String language = ownerObject.getString("language");
                    String avatar = ownerObject.getString("avatar");
                    String cover = ownerObject.getString("cover");
                    String about = ownerObject.getString("about");
                    String url = ownerObject.getString("url");

                    map.put("id",id);
                    map.put("user_id",user_id);
                    map.put("short_id",short_id);
                    map.put("video_id",video_id);
                    map.put("title",title);
                    map.put("duration",duration);
                    map.put("views",views);
                    map.put("likes",likes);
                    map.put("rate",rate);
                    map.put("comments_count",comments_count);
                    map.put("time_ago",time_ago);
                    map.put("video_location",video_location);
                    map.put("markup_description",markup_description);
                    map.put("thumbnail",thumbnail);

                    map.put("Oid",OId);
                    map.put("Ousername",Ousername);
                    map.put("email",email);
                    map.put("first_name",first_name);
                    map.put("last_name",last_name);
                    map.put("gender",gender);
                    map.put("language",language);
                    map.put("avatar",avatar);
                    map.put("cover",cover);
                    map.put("about",about);
                    map.put("url",url);

                    myLocalData.add(map);
                }
                // An empty array still counts as success: {"api_status":"200","video":[]} gives an
                // empty list with the error text hidden.
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //----------Adapter------------
        if(success==true) {
            txtError.setText("");
            txtError.setVisibility(View.GONE);
            // Each successful parse replaces the adapter outright rather than updating the
            // existing one.
            Offline = new OfflineAdapter(OfflineVideosListingActivity.this.getApplicationContext(), myLocalData);
            recyclerView.setAdapter(Offline);
        }
        else {
            // Detaching the adapter also clears a list rendered earlier from the cache when a
            // later response fails to parse.
            recyclerView.setAdapter(null);
            txtError.setText("No Offline  Video in Your account");
            txtError.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back area is registered with this listener.
        if (id == R.id.ll_back) {
            finish();
        }
    }

    /**
     * Binds the parsed maps to row_watch_later rows. It holds the application context passed in by
     * the activity, so the activities it starts need a new-task flag.
     */
    public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> mItems;
        private Context context;
        private ProgressDialog pDialog;

        OfflineAdapter(Context Context, ArrayList<HashMap<String, String>> items) {
            this.context = Context;
            this.mItems = items;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout main;
            public TextView txt_Title;
            ImageView ImgVideoThumbnail;
            public TextView txt_time;
            TextView txt_view_count;
            TextView txt_likes;
            TextView txt_rating;
            public TextView txt_msg_count;
            ImageView Rating;
            CircleImageView OwnerImage;
            TextView txt_channelTym;
            TextView txt_Channel_ownerName;
            TextView txt_ChannelDesc;
            CardView card_view;
            TextView imgDelete;
            /**
             * Per-row ids captured at bind time and read by the click lambdas. Rebinding a
             * recycled holder overwrites them, so clicks always act on the current row.
             */
            String Id ="";
            String  OId ="";
            String  Vid ="";
            String  video_location="";

            String Rate = "";
            /**
             * Holds the rate as a number, expected in the 0 to 10 range.
             */
            double popupCount=0;

            MyViewHolder(View itemView) {
                super(itemView);
                txt_Title = (TextView) itemView.findViewById(R.id.txt_Title);
                main = (LinearLayout) itemView.findViewById(R.id.main);
                ImgVideoThumbnail = (ImageView) itemView.findViewById(R.id.ImgVideoThumbnail);
                txt_time = (TextView) itemView.findViewById(R.id.txt_time);
                txt_view_count = (TextView) itemView.findViewById(R.id.txt_view_count);
                txt_likes = (TextView) itemView.findViewById(R.id.txt_likes);
                txt_rating = (TextView) itemView.findViewById(R.id.txt_rating);
                txt_msg_count = (TextView) itemView.findViewById(R.id.txt_msg_count);
                Rating = (ImageView) itemView.findViewById(R.id.Rating);
                OwnerImage = (CircleImageView) itemView.findViewById(R.id.OwnerImage);
                txt_channelTym = (TextView) itemView.findViewById(R.id.txt_channelTym);
                txt_Channel_ownerName = (TextView) itemView.findViewById(R.id.txt_Channel_ownerName);
                txt_ChannelDesc = (TextView) itemView.findViewById(R.id.txt_ChannelDesc);
                imgDelete = (TextView) itemView.findViewById(R.id.imgDelete);
                card_view = (CardView) itemView.findViewById(R.id.card_view);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_watch_later, parent, false);

            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final OfflineAdapter.MyViewHolder holder, final int pos) {
            // pos indexes mItems directly, so the list and the adapter count must stay in step.
            final HashMap<String, String> o = mItems.get(pos);
            holder.txt_Title.setText(o.get("title"));
            holder.txt_time.setText(o.get("duration"));
            holder.txt_view_count.setText(o.get("views"));
            holder.txt_likes.setText(o.get("likes"));
            holder.txt_rating.setText(o.get("rate"));
            holder.txt_msg_count.setText(o.get("comments_count"));
            holder.txt_Channel_ownerName.setText(o.get("Ousername"));
            holder.txt_channelTym.setText(o.get("time_ago"));
            // Id carries the server's video_id and goes to the player. Vid carries the row "id"
            // and is what the removal request sends.
            holder.Id = o.get("video_id");
            holder.Vid = o.get("id");
            holder.OId = o.get("Oid");
            holder.video_location = o.get("video_location");
            holder.txt_ChannelDesc.setText(o.get("markup_description"));

            // The same drawable serves as placeholder and error image for both the thumbnail and
            // the avatar loads.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.banner_group_bg)
                    .error(R.drawable.banner_group_bg);
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(o.get("thumbnail"))
                    .into(holder.ImgVideoThumbnail);
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(o.get("avatar"))
                    .into(holder.OwnerImage);

            holder.Rate = o.get("rate");
            // The rate text is parsed as a double and picks one of six meter drawables. For
            // example, "5.2" falls in the 4 to 5.99 branch and shows speed_meter_s_3, and "9"
            // shows speed_meter_s_5.
            holder.popupCount = Double.parseDouble(holder.Rate); //0-10
            //-----------Setting-------------------
            if(holder.popupCount>=0 && holder.popupCount<0.99){
                holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_0);
            }else if(holder.popupCount>=1 && holder.popupCount<1.99){
                holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_1);
            }
            else if(holder.popupCount>=2 && holder.popupCount<3.99){
                holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_2);
            }
            else if(holder.popupCount>=4 && holder.popupCount<5.99){
                holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_3);
            }
            else if(holder.popupCount>=6 && holder.popupCount<7.99){
                holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_4);
            }
            else if(holder.popupCount>=8 && holder.popupCount<=10){
                holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_5);
            }

            // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not
            // an Activity.
            holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, OfflineVideoPlayActivity.class)
                    .putExtra("id",holder.Id)
                    .putExtra("OId",holder.OId)
                    .putExtra("image",o.get("thumbnail"))
                    .putExtra("title",o.get("title"))
                    .putExtra("video_location",holder.video_location)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            // The avatar, the owner name and the time label all open the same profile screen for
            // the row's owner id.
            holder.OwnerImage.setOnClickListener(v -> context.startActivity(new Intent(context,MagnetProfileActivity.class).putExtra("OId",holder.OId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            holder.imgDelete.setOnClickListener(v -> {
                // The server removal is queued first. The local file is then deleted right away,
                // without waiting for the server's answer.
                RemoveOffline(holder.Vid,pos);
                // The file name is the prefix "PrimeTimeMagnet" joined directly to the displayed
                // title. A title "Intro" gives ".../.PrimeTimeMagnet/PrimeTimeMagnetIntro".
                String destPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.lansano.primetimemagnet/files/.PrimeTimeMagnet/PrimeTimeMagnet" + holder.txt_Title.getText();
                File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.lansano.primetimemagnet/files/.PrimeTimeMagnet");
                File fileToDelete = new File(destPath);
                // Deletion only happens when the file exists and its canonical path lies under the
                // download folder, so a title whose ".." segments lead elsewhere leaves the file
                // alone.
                if (fileToDelete.exists() && isInsideDir(downloadDir, fileToDelete)) {
                    // The result of delete() is only printed; the list is not changed here.
                    if (fileToDelete.delete()) {
                        System.out.println("file Deleted :" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.lansano.primetimemagnet/files/.PrimeTimeMagnet/PrimeTimeMagnet" + holder.txt_Title.getText());
                    } else {
                        System.out.println("file not Deleted :" + Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.lansano.primetimemagnet/files/.PrimeTimeMagnet/PrimeTimeMagnet" + holder.txt_Title.getText());
                    }
                }
            });
            holder.txt_Channel_ownerName.setOnClickListener(v -> context.startActivity(new Intent(context,MagnetProfileActivity.class).putExtra("OId",holder.OId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            holder.txt_channelTym.setOnClickListener(v -> context.startActivity(new Intent(context,MagnetProfileActivity.class).putExtra("OId",holder.OId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        }

        @Override
        public int getItemCount() {
            // Sized from the same list onBindViewHolder reads, so positions stay within range.
            return mItems.size();
        }

        /**
         * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
         * stops a sibling such as ".PrimeTimeMagnetX/a" from matching the ".PrimeTimeMagnet"
         * prefix. An IOException counts as outside, so nothing is deleted.
         */
        private boolean isInsideDir(File dir, File file) {
            try {
                String dirPath = dir.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(dirPath);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Posts the removal for one video. On a "200" status it calls the activity's
         * getOfflineVideosData, whose reply rebuilds the adapter and refreshes the cache.
         */
        private void RemoveOffline(String delVideo,int pos) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=remove_download_list",
                    response -> {
                        Log.e("RemoveOffline",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status comparison ignores case, unlike the text match in
                            // GetOfflineData.
                            if (jsonObject.getString("api_status").equalsIgnoreCase("200")) {
                                getOfflineVideosData();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            e.toString();
                        }
                        // Runs on every response, before the refetch returns, so it redraws the
                        // rows still held in mItems.
                        notifyDataSetChanged();
            }, error -> {
                        // Maps Volley's error subclasses to user messages; an auth failure gets
                        // the same text as a network error.
                        String message;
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
                        } else {
                            message = null;
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sends the row "id" value (Vid), not the video_id that the player receives.
                    params.put("video_id", delVideo);
                    params.put("device_id",  PrefrenceServices.getInstance().getFcmToken());
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    return params;
                }
            };
            // Same 30 second, single-retry policy as the list request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(context);
            requestQueue.add(stringRequest);
        }

    }

    /**
     * The isShowing check means repeated calls neither show the dialog twice nor reapply the
     * layout. After showing, it swaps in the progress_bar layout on a transparent window
     * background.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
        {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Dismisses only when showing, so extra calls do nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
