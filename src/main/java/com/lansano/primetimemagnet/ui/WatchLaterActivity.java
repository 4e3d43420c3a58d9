/*
 * Shows the user's watch-later videos, reloaded from the server with a POST on every onResume. The
 * JSON items are flattened into string maps and bound by the inner adapter. Tapping a row opens
 * VideoPlayActivityNewAd, and the row's delete control calls removeWatchLater, which reloads the
 * list once the server answers 200. Both requests share one non-cancelable progress dialog and one
 * error handler. Each request sends the stored user id.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos the user put aside to watch later, fetched again on every onResume. A row plays
 * the video; its delete control takes it off the list.
 */
public class WatchLaterActivity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView txtError;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both requests read PrefrenceServices.getInstance() in getParams, so init runs first in
        // onCreate.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_later);
        pDialog = new ProgressDialog(this);
        // Back cannot dismiss the dialog; only hidepDialog closes it, on success or through
        // showError.
        pDialog.setCancelable(false);
        recyclerView = findViewById(R.id.recyclerView);
        txtError = findViewById(R.id.txtError);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        // A span count of 1 lays the rows out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWatchLaterData();
    }

    private void getWatchLaterData() {
        // A fresh list is made for each request. The response lambda fills it, and a new adapter
        // is given it.
        final ArrayList<HashMap<String, String>> DataArrayList = new ArrayList<>();
        showpDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=get_watchlater_videos", s -> {
            boolean status = false;
            try {
                JSONObject jobject = new JSONObject(s);
                // The status is compared as the string "200". Any other value leaves status false,
                // so the no_record text is shown.
                if (jobject.getString("api_status").equals("200")) {
                    JSONArray jarray = new JSONArray(jobject.getString("data"));
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject json = jarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // Every field of the item is copied as a string. A nested object such as
                        // owner becomes its JSON text, which is why it is parsed again below.
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            map.put(key, json.getString(key));
                        }
                        // The owner's id, username and avatar are stored under Oid, Ousername and
                        // avatar. These are written after the copy loop, so they replace any
                        // top-level "avatar" field.
                        JSONObject owner = new JSONObject(json.getString("owner"));
                        map.put("Oid", owner.getString("id"));
                        map.put("Ousername", owner.getString("username"));
                        map.put("avatar", owner.getString("avatar"));
                        DataArrayList.add(map);
                    }
                    // This is reached only if every item parsed. A JSONException midway leaves
                    // status false, so the partly filled list is dropped and no_record is shown.
                    status = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A 200 reply with an empty data array also ends in no_record.
            if (status && !DataArrayList.isEmpty()) {
                txtError.setText("");
                recyclerView.setAdapter(new WatchLaterAdapter(WatchLaterActivity.this, DataArrayList));
            } else {
                // Clearing the adapter removes stale rows, for example after the last video was
                // deleted.
                recyclerView.setAdapter(null);
                txtError.setText(R.string.no_record);
            }
            hidepDialog();
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // 30 s timeout and one retry. With a backoff multiplier of 1, Volley doubles the timeout
        // for the retry, to 60 s, so a silent server gives about 90 s before showError.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(request);
    }

    /** Takes one video (its numeric id, as the player added it) off the list, then reloads it. */
    private void removeWatchLater(final String videoId) {
        showpDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=remove_watch_later", s -> {
            // The dialog is hidden before parsing. On success getWatchLaterData shows it again for
            // the reload.
            hidepDialog();
            try {
                JSONObject jobject = new JSONObject(s);
                if (jobject.getString("api_status").equals("200")) {
                    Toast.makeText(getApplicationContext(), jobject.getString("message"), Toast.LENGTH_SHORT).show();
                    getWatchLaterData();
                } else {
                    // On failure, "errors" holds JSON text whose error_text is toasted. A parse
                    // failure here shows no toast.
                    Toast.makeText(getApplicationContext(), new JSONObject(jobject.getString("errors")).getString("error_text"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_id", videoId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(request);
    }

    private void showError(VolleyError volleyError) {
        hidepDialog();
        String message = null;
        // The checks run in order and the first matching subtype sets the text. AuthFailureError
        // reuses the network text.
        if (volleyError instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (volleyError instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
        } else if (volleyError instanceof AuthFailureError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (volleyError instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
        } else if (volleyError instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void showpDialog() {
        // The guard keeps back-to-back calls, such as a delete followed by its reload, from
        // showing the dialog twice.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The layout is set after show, because showing a ProgressDialog the first time builds
            // its own content, which would replace a layout set earlier. The transparent window
            // background leaves only the progress_bar layout visible.
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The adapter is an inner class so that each row's delete control can call the activity's
     * removeWatchLater.
     */
    public class WatchLaterAdapter extends RecyclerView.Adapter<WatchLaterAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> mItems;
        private Context context;

        /**
         * Keeps the list it is given; a reload builds a new adapter rather than changing this
         * list.
         */
        WatchLaterAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.mItems = items;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout main;
            TextView txt_Title, txt_time, txt_view_count, txt_likes, txt_rating, txt_msg_count;
            TextView txt_channelTym, txt_Channel_ownerName, txt_ChannelDesc, imgDelete;
            ImageView ImgVideoThumbnail, OwnerImage;

            MyViewHolder(View itemView) {
                super(itemView);
                main = itemView.findViewById(R.id.main);
                txt_Title = itemView.findViewById(R.id.txt_Title);
                txt_time = itemView.findViewById(R.id.txt_time);
                txt_view_count = itemView.findViewById(R.id.txt_view_count);
                txt_likes = itemView.findViewById(R.id.txt_likes);
                txt_rating = itemView.findViewById(R.id.txt_rating);
                txt_msg_count = itemView.findViewById(R.id.txt_msg_count);
                txt_channelTym = itemView.findViewById(R.id.txt_channelTym);
                txt_Channel_ownerName = itemView.findViewById(R.id.txt_Channel_ownerName);
                txt_ChannelDesc = itemView.findViewById(R.id.txt_ChannelDesc);
                imgDelete = itemView.findViewById(R.id.imgDelete);
                ImgVideoThumbnail = itemView.findViewById(R.id.ImgVideoThumbnail);
                OwnerImage = itemView.findViewById(R.id.OwnerImage);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_watch_later, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int pos) {
            // Keys are the API item's own field names plus Oid, Ousername and avatar, added during
            // parsing.
            final HashMap<String, String> o = mItems.get(pos);
            holder.txt_Title.setText(o.get("title"));
            holder.txt_time.setText(o.get("duration"));
            holder.txt_view_count.setText(o.get("views"));
            holder.txt_likes.setText(o.get("likes"));
            holder.txt_rating.setText(o.get("rate"));
            holder.txt_msg_count.setText(o.get("comments_count"));
            holder.txt_Channel_ownerName.setText(o.get("Ousername"));
            holder.txt_channelTym.setText(o.get("time_ago"));
            holder.txt_ChannelDesc.setText(o.get("markup_description"));

            // The same banner image shows while each picture loads and when it fails.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.banner_group_bg)
                    .error(R.drawable.banner_group_bg);
            // Each picture is loaded per bind with these options, for the thumbnail and the owner
            // avatar alike.
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(o.get("thumbnail")).into(holder.ImgVideoThumbnail);
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(o.get("avatar")).into(holder.OwnerImage);

            // Playing passes "video_id" and the owner's Oid, along with the thumbnail, title and
            // video_location, to the player screen.
            holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                    .putExtra("id", o.get("video_id"))
                    .putExtra("OId", o.get("Oid"))
                    .putExtra("image", o.get("thumbnail"))
                    .putExtra("title", o.get("title"))
                    .putExtra("video_location", o.get("video_location"))));
            // Delete sends the entry's "id", not "video_id". The list is reloaded only after the
            // server accepts it.
            holder.imgDelete.setOnClickListener(v -> removeWatchLater(o.get("id")));
        }

        @Override
        public int getItemCount() {
            // The count follows the list passed in; it changes only when a reload sets a new
            // adapter.
            return mItems.size();
        }
    }
}
