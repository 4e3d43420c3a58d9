/*
 * Shows a feed of videos, each row with title, counts, category, rating gauge, promoted badge and
 * a like button. onBindViewHolder turns each row's string map into view state. It copies the ids
 * the click handlers need onto the holder, because holders are reused across rows. A like tap
 * raises the holder's count and posts to the like endpoint. addLike then writes is_liked and likes
 * back into the shared mItems and calls notifyDataSetChanged, so the rebind disables the button.
 * Tapping the row opens UserProfileVideoPlayActivity.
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

import androidx.annotation.NonNull;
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
import com.lansano.primetimemagnet.ui.UserProfileVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MagnetFragmentRecyclerAdapter extends RecyclerView.Adapter<MagnetFragmentRecyclerAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;

    public MagnetFragmentRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_magnet_video, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Every key read here must be present: likes must parse as an integer, rate as a double,
        // and visible and is_liked must be non-null. Otherwise binding throws.
        final HashMap<String, String> map = mItems.get(position);
        holder.txt_Title.setText(map.get("title"));
        holder.txt_time.setText(map.get("duration"));
        // Two ids are kept apart. Id (video_id) goes to the player on row tap, while VId (the
        // map's id) is what addLike sends as video_id.
        holder.Id = map.get("video_id");
        holder.VId = map.get("id");
        holder.video_location = map.get("video_location");
        holder.OId = map.get("Oid");
        holder.txt_view_count.setText(map.get("views"));
        holder.txt_likes.setText(map.get("likes"));
        holder.txt_msg_count.setText(map.get("comments_count"));
        holder.detail_controls_playlist_append.setText(map.get("likes"));
        holder.txtTime.setText(map.get("time_alpha"));
        holder.txt_cat.setText(map.get("category_name"));
        holder.txt_rating.setText(map.get("rate"));
        holder.LikeCount = Integer.valueOf(map.get("likes"));
        // visible "1" shows the Promoted badge. Any other value hides it and clears its text, so a
        // recycled row loses an earlier badge.
        if (map.get("visible").equalsIgnoreCase("1")){
            holder.txt_promote_request.setVisibility(View.VISIBLE);
            holder.txt_promote_request.setText("Promoted");
        }else{
            holder.txt_promote_request.setVisibility(View.GONE);
            holder.txt_promote_request.setText("");
        }

        // A fresh random opaque color is drawn on every bind, so a category label's color changes
        // whenever its row is rebound, including after a like refresh.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.txt_cat.setBackgroundColor(color);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.banner_group_bg).error(R.drawable.banner_group_bg);
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(map.get("thumbnail"))
                .into(holder.ImgVideoThumbnail);

        holder.Rate = map.get("rate");

        // is_liked "1" shows the liked icon and disables the button, so a liked video cannot be
        // liked again from this row.
        if (map.get("is_liked").equalsIgnoreCase("1")) {
            holder.img_like.setBackgroundResource(R.drawable.like);
            holder.img_like.setEnabled(false);
        } else {
            holder.img_like.setBackgroundResource(R.drawable.thumb_up);
            // a recycled row may still carry the disabled state of a liked video
            holder.img_like.setEnabled(true);
        }

        // Rate is parsed once and then mapped to a gauge in six bands. For example, "3.5" falls in
        // [2, 4) and uses speed_meter_s_2, and "10" uses speed_meter_s_5. A value below 0 or above
        // 10 matches no band and leaves the background from the holder's previous row.
        holder.popupCount = Double.parseDouble(holder.Rate);
        if (holder.popupCount >= 0.00 && holder.popupCount < 1.00) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_0);

        } else if (holder.popupCount >= 1.00 && holder.popupCount < 2.00) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_1);

        } else if (holder.popupCount >= 2.00 && holder.popupCount < 4.00) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_2);

        } else if (holder.popupCount >= 4.00 && holder.popupCount < 6.00) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_3);

        } else if (holder.popupCount >= 6.00 && holder.popupCount < 8.00) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_4);

        } else if (holder.popupCount >= 8.00 && holder.popupCount <= 10.0) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_5);

        }

        // The listener reads is_liked from the map captured at bind time. LikeCount is raised on
        // the holder before the request is sent, and the raised value is what addLike stores on
        // success. For example, 12 likes becomes 13.
        holder.img_like.setOnClickListener(v ->
                {
                    if (map.get("is_liked").equalsIgnoreCase("0")) {
                        holder.LikeCount+=1;
                        addLike(holder.VId, position, holder.LikeCount);

                    } else {
                        holder.img_like.setEnabled(false);
                    }

                }
        );

        // Passes the ids copied onto the holder at bind time, plus thumbnail and title from the
        // map. "from" is fixed to "selfProfile".
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                .putExtra("id", holder.Id)
                .putExtra("OId", holder.OId)
                .putExtra("video_location", holder.video_location)
                .putExtra("image", map.get("thumbnail"))
                .putExtra("title", map.get("title"))
                .putExtra("from","selfProfile")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        String Id = "";
        String video_location = "";
        String OId = "";
        String VId = "";
        String Rate = "";
        double popupCount = 0.0;
        /**
         * LikeCount is the boxed Integer from Integer.valueOf. It is unboxed when passed to
         * addLike's int parameter.
         */
        Integer LikeCount = 0;

        public TextView txt_Title;

        LinearLayout main;
        public TextView txt_time;

        public TextView txt_view_count;
        public TextView txt_likes;

        ImageView ImgVideoThumbnail;

        public TextView txtTime;

        public TextView detail_controls_playlist_append;

        public TextView txt_cat;

        ImageView Rating;

        public TextView txt_msg_count;

        public TextView txt_rating;

        ImageView img_like;

        public TextView txt_promote_request;

        MyViewHolder(View view) {
            super(view);
            txt_Title = view.findViewById(R.id.txt_Title);
            main = view.findViewById(R.id.main);
            txt_time = view.findViewById(R.id.txt_time);
            txt_view_count = view.findViewById(R.id.txt_view_count);
            txt_likes = view.findViewById(R.id.txt_likes);
            ImgVideoThumbnail = view.findViewById(R.id.ImgVideoThumbnail);
            txtTime = view.findViewById(R.id.txtTime);
            detail_controls_playlist_append = view.findViewById(R.id.detail_controls_playlist_append);
            txt_cat = view.findViewById(R.id.txt_cat);
            Rating = view.findViewById(R.id.Rating);
            txt_msg_count = view.findViewById(R.id.txt_msg_count);
            txt_rating = view.findViewById(R.id.txt_rating);
            img_like = view.findViewById(R.id.img_like);
            txt_promote_request = view.findViewById(R.id.txt_promote_request);


        }
    }

    /**
     * Posts a like for video id. A 200 reply marks the row at position as liked, stores count as
     * its likes text and toasts the server's message.
     */
    private void addLike(String id, int position, int count) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.videohub.example/api/v1.0/?type=like_video", response -> {
            JSONObject jsonObject;
            Log.e("Like", response);
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equalsIgnoreCase("200")) {
                    mItems.get(position).put("is_liked", "1");
                    mItems.get(position).put("likes", ""+count);
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                String details = e.toString();
                Toast.makeText(context, details, Toast.LENGTH_SHORT).show();
            }
            // Sits outside the try, so the list rebinds after any reply, even one that failed to
            // parse or was not 200.
            notifyDataSetChanged();
        }, error -> {
            // Maps each Volley error subclass to a toast. AuthFailureError reuses the connection
            // message here.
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
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", id);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("Params", params.toString());
                return params;
            }

        };
        // The first attempt times out after 30000 ms. Retry count and backoff keep Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(context);
        requestQueue.add(stringRequest);

    }


}
