/*
 * Lists a profile's contributed videos as cards showing the title, duration, counts, category, a
 * role or promotion label, a rating gauge and the like state. A like button posts to the server,
 * and tapping the card opens the video player. onBindViewHolder copies each row's string map into
 * views and holder fields. The like listener calls addLike, which on an api_status of "200" writes
 * is_liked and the new likes count back into the same map. It then calls notifyDataSetChanged, so
 * the next bind shows the liked state. The list passed to the constructor is shared with the
 * caller and changed in place by addLike.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileContributorsRecyclerAdapter extends RecyclerView.Adapter<ProfileContributorsRecyclerAdapter.MyViewHolder> {

    private Context context;
    /**
     * Keys read per row: title, duration, video_id, id, video_location, Oid, views, likes,
     * time_alpha, thumbnail, category_name, comments_count, visible, promote_request, role, rate
     * and is_liked.
     */
    private ArrayList<HashMap<String, String>> mItems;

    public ProfileContributorsRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        mItems = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_magnet_video, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Id holds video_id and is used to open the player. VId holds the row's id and is the value
     * sent to the like request. LikeCount is the parsed likes value, which the like listener
     * raises by one.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Title;
        public TextView txt_time;
        public TextView txt_view_count;
        public TextView txt_likes;
        public TextView txtTime;
        public TextView txt_cat;
        public TextView txt_msg_count;
        public TextView txt_Role;
        public TextView detail_controls_playlist_append;
        public TextView txt_promote_request;
        public TextView txt_rating;
        ImageView img_like;
        ImageView Rating;
        ImageView ImgVideoThumbnail;
        String Id = "";
        String video_location = "";
        String OId = "";
        String VId = "";
        String Rate = "";
        double popupCount = 0.0;
        Integer LikeCount = 0;
        LinearLayout main;

        MyViewHolder(View view) {
            super(view);
            txt_Title =  view.findViewById(R.id.txt_Title);
            main =  view.findViewById(R.id.main);
            txt_time =  view.findViewById(R.id.txt_time);
            txt_view_count =  view.findViewById(R.id.txt_view_count);
            txt_likes =  view.findViewById(R.id.txt_likes);
            txtTime =  view.findViewById(R.id.txtTime);
            ImgVideoThumbnail =  view.findViewById(R.id.ImgVideoThumbnail);
            txt_cat =  view.findViewById(R.id.txt_cat);
            txt_msg_count =  view.findViewById(R.id.txt_msg_count);
            txt_Role =  view.findViewById(R.id.txt_Role);
            detail_controls_playlist_append =  view.findViewById(R.id.detail_controls_playlist_append);
            txt_promote_request =  view.findViewById(R.id.txt_promote_request);
            Rating =  view.findViewById(R.id.Rating);
            txt_rating =  view.findViewById(R.id.txt_rating);
            img_like =  view.findViewById(R.id.img_like);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HashMap<String, String> item = mItems.get(position);
        holder.txt_Title.setText(item.get("title"));
        holder.txt_time.setText(item.get("duration"));
        holder.Id = item.get("video_id");
        holder.VId = item.get("id");
        holder.video_location = item.get("video_location");
        // The key here is "Oid", with a lowercase d, unlike the "OId" extra it feeds.
        holder.OId = item.get("Oid");
        holder.txt_view_count.setText(item.get("views"));
        holder.txt_likes.setText(item.get("likes"));
        // The likes value is shown in two views, txt_likes and detail_controls_playlist_append.
        holder.detail_controls_playlist_append.setText(item.get("likes"));
        holder.txtTime.setText(item.get("time_alpha"));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.banner_group_bg)
                .error(R.drawable.banner_group_bg);
        Glide.with(context).
                setDefaultRequestOptions(requestOptions)
                .load(item.get("thumbnail"))
                .into(holder.ImgVideoThumbnail);

        holder.txt_cat.setText(item.get("category_name"));
        holder.txt_msg_count.setText(item.get("comments_count"));
        // likes must be an integer string; Integer.valueOf throws NumberFormatException for
        // anything else, including an empty value.
        holder.LikeCount = Integer.valueOf(item.get("likes"));

        holder.txt_Role.setVisibility(View.VISIBLE);
        // When visible is "1", the role is hidden and "Promoted" shows only if promote_request is
        // also "1". Any other visible value shows the role and hides the promoted label. Both
        // views are set in every branch because holders are reused across rows.
        if (item.get("visible").equalsIgnoreCase("1")) {
            if (item.get("promote_request").equalsIgnoreCase("1")) {
                holder.txt_promote_request.setVisibility(View.VISIBLE);
                holder.txt_promote_request.setText("Promoted");
            } else {
                holder.txt_promote_request.setVisibility(View.GONE);
                holder.txt_promote_request.setText("");
            }
            holder.txt_Role.setText("");
            holder.txt_Role.setVisibility(View.GONE);
        } else {
            holder.txt_Role.setText("Contributes : " + item.get("role"));
            holder.txt_promote_request.setVisibility(View.GONE);
            holder.txt_promote_request.setText("");
        }

        // Random background colour for the category label
        Random rnd = new Random();
        // A fresh opaque colour is drawn on each bind, so the same row can change colour when it
        // scrolls back into view.
        int random_color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.txt_cat.setBackgroundColor(random_color);

        holder.txt_rating.setText(item.get("rate"));
        holder.Rate = item.get("rate");

        // When is_liked is "1", the like button is disabled so the same video cannot be liked
        // again from this row.
        if (item.get("is_liked").equalsIgnoreCase("1")) {
            holder.img_like.setBackgroundResource(R.drawable.like);
            holder.img_like.setEnabled(false);
        } else {
            holder.img_like.setBackgroundResource(R.drawable.thumb_up);
            holder.img_like.setEnabled(true);
        }

        // rate must parse as a double. The gauge bands are [0,0.99), [1,1.99), [2,3.99), [4,5.99),
        // [6,7.99) and [8,10], mapped to s_0 through s_5; for example, 4.5 selects
        // speed_meter_s_3. Values in the gaps, such as 1.995, negatives or values above 10 match
        // no band and keep the previous background.
        holder.popupCount = Double.parseDouble(item.get("rate"));
        if (holder.popupCount >= 0 && holder.popupCount < 0.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_0);
        } else if (holder.popupCount >= 1.0 && holder.popupCount < 1.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_1);
        } else if (holder.popupCount >= 2.0 && holder.popupCount < 3.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_2);
        } else if (holder.popupCount >= 4.0 && holder.popupCount < 5.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_3);
        } else if (holder.popupCount >= 6.0 && holder.popupCount < 7.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_4);
        } else if (holder.popupCount >= 8.0 && holder.popupCount <= 10.0) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_5);
        }

        // is_liked is read from the map at tap time, so after a successful like has set it to "1",
        // a later tap only disables the button. LikeCount is raised before the request: for
        // example, likes "7" sends 8 to addLike, and 8 is stored if the server accepts.
        holder.img_like.setOnClickListener(view -> {
            if (item.get("is_liked").equalsIgnoreCase("0")) {
                holder.LikeCount = holder.LikeCount + 1;
                addLike(holder.VId,position, holder.LikeCount);
            } else {
                holder.img_like.setEnabled(false);
            }
        });

        // The card tap passes video_id as id, along with Oid, the location, thumbnail and title,
        // and marks the source as ContributorsProfile.
        holder.main.setOnClickListener(view ->
                context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                .putExtra("id", holder.Id)
                .putExtra("OId", holder.OId)
                .putExtra("video_location", holder.video_location)
                .putExtra("image", item.get("thumbnail"))
                .putExtra("title", item.get("title"))
                .putExtra("from", "ContributorsProfile")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Sends video_id and the stored user id as POST form fields through getParams. position and
     * likeCount are captured so the response handler can update that list entry.
     */
    private void addLike(final String vid, final int position, final int likeCount) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=like_video",
                response -> {
                    Log.e("Like", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only an api_status of "200" updates the map and shows the server's
                        // message; any other status changes nothing.
                        if (jsonObject.getString("api_status").equalsIgnoreCase("200")) {
                            mItems.get(position).put("is_liked",  "1");
                            mItems.get(position).put("likes",  "" +likeCount);
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String error = e.toString();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                    // notifyDataSetChanged runs after success, after a non-200 status and after a
                    // JSON failure alike, so the rows rebind from the maps.
                    notifyDataSetChanged();
                },
                error -> {
                    // Volley error subclasses are mapped to user messages, with AuthFailureError
                    // sharing the network message; any other error type leaves message null.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof
                            TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("video_id", vid);
                hashMap.put("user_id", PrefrenceServices.getInstance().getUserId());
                return hashMap;
            }
        };
        // Sets a 30000 ms timeout with one retry; Volley grows the timeout by 30000 × 1.0, so the
        // retry waits 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The request goes on the queue held by the application class rather than on a new queue
        // per call.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
