/*
 * Binds a list of trending-video rows, each a string map with keys such as "title", "rate" and
 * "thumbnail", into cards showing text, Glide-loaded images, a speed-meter rating picture and, in
 * one row, a banner ad. onCreateViewHolder inflates the row layout and MyViewHolder caches its
 * views. onBindViewHolder then fills those views and attaches click listeners. Tapping the card
 * opens the video player, and tapping the owner's avatar, name or time opens either the signed-in
 * user's profile or the owner's. Tapping the ad posts a click report through the shared Volley
 * queue and then opens the ad link in a browser, using static values on Constant read at bind or
 * click time.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.customView.CircleImageView;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TopTrendingAdapter extends RecyclerView.Adapter<TopTrendingAdapter.MyViewHolder> {
    private Context context;
    /**
     * The constructor stores the caller's list itself, not a copy, so later edits by the caller
     * appear on the next bind once the adapter is notified, and getItemCount reads its current
     * size.
     */
    private ArrayList<HashMap<String, String>> mItems;

    /**
     * Looks up every row view once per holder; beyond views it keeps the bound row's ids, video
     * path and rating, which onBindViewHolder writes and the click listeners read back at tap
     * time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView
                txt_Title,
                txt_msg_count,
                txt_time;
        CardView card_view;
        ImageView ImgVideoThumbnail, Rating, ImgAd;
        CircleImageView OwnerImage;
        TextView txt_channelTym,
                txt_Channel_ownerName,
                txt_ChannelDesc,
                txt_view_count,
                txt_likes,
                txt_rating;
        LinearLayout main;
        /**
         * Overwritten on every bind, and the listeners read them from the holder when tapped, so a
         * recycled holder acts on the row it currently shows.
         */
        String Id = "", OId = "", video_location = "",
                Rate = "";
        /**
         * Numeric form of Rate, used only to choose the meter drawable.
         */
        double popupCount = 0;

        MyViewHolder(View itemView) {
            super(itemView);
            txt_Title = itemView.findViewById(R.id.txt_Title);
            main = itemView.findViewById(R.id.main);
            ImgVideoThumbnail = itemView.findViewById(R.id.ImgVideoThumbnail);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_view_count = itemView.findViewById(R.id.txt_view_count);
            txt_likes = itemView.findViewById(R.id.txt_likes);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            txt_msg_count = itemView.findViewById(R.id.txt_msg_count);
            Rating = itemView.findViewById(R.id.Rating);
            OwnerImage = itemView.findViewById(R.id.OwnerImage);
            txt_channelTym = itemView.findViewById(R.id.txt_channelTym);
            txt_Channel_ownerName = itemView.findViewById(R.id.txt_Channel_ownerName);
            txt_ChannelDesc = itemView.findViewById(R.id.txt_ChannelDesc);
            ImgAd = itemView.findViewById(R.id.ImgAd);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }

    public TopTrendingAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row XML's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_top_trening, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final HashMap<String, String> map = mItems.get(position);

        holder.txt_Title.setText(map.get("title"));
        holder.txt_time.setText(map.get("duration"));
        holder.txt_view_count.setText(map.get("views"));
        holder.txt_likes.setText(map.get("likes"));
        holder.txt_rating.setText(map.get("rate"));
        holder.txt_msg_count.setText(map.get("comments_count"));
        Log.e("TopTrendeingAdapter", map.get("comments_count"));
        holder.txt_Channel_ownerName.setText(map.get("Ousername"));
        holder.txt_channelTym.setText(map.get("time_ago"));
        holder.Id = map.get("video_id");
        holder.OId = map.get("Oid");
        holder.video_location = map.get("video_location");
        holder.txt_ChannelDesc.setText(map.get("markup_description"));

        // Each image type gets its own placeholder shown while loading and the same drawable as
        // fallback when the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile);

        RequestOptions requestOptionsAd = new RequestOptions()
                .placeholder(R.drawable.ad_bg)
                .error(R.drawable.ad_bg);

        RequestOptions requestOptionsThumbnail = new RequestOptions()
                .placeholder(R.drawable.banner_group_bg)
                .error(R.drawable.banner_group_bg);

        // setDefaultRequestOptions applies the thumbnail placeholder to this load, and into()
        // replaces any earlier load still pending on a recycled ImageView, so an old row's picture
        // cannot land late on this one.
        Glide.with(context)
                .setDefaultRequestOptions(requestOptionsThumbnail)
                .load(map.get("thumbnail"))
                .into(holder.ImgVideoThumbnail);

        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(map.get("avatar"))
                .into(holder.OwnerImage);

        // Pick the speed-meter image matching the rating (0-10 scale)
        holder.Rate = map.get("rate");
        // "rate" must be a numeric string or parseDouble throws NumberFormatException. For example
        // "5.2" falls in the 4 to 5.99 band and picks speed_meter_s_3, while "9" picks
        // speed_meter_s_5.
        holder.popupCount = Double.parseDouble(holder.Rate);
        if (holder.popupCount >= 0 && holder.popupCount < 0.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_0);
        } else if (holder.popupCount >= 1 && holder.popupCount < 1.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_1);
        } else if (holder.popupCount >= 2 && holder.popupCount < 3.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_2);
        } else if (holder.popupCount >= 4 && holder.popupCount < 5.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_3);
        } else if (holder.popupCount >= 6 && holder.popupCount < 7.99) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_4);
        } else if (holder.popupCount >= 8 && holder.popupCount <= 10) {
            holder.Rating.setBackgroundResource(R.drawable.speed_meter_s_5);
        }

        // The banner ad is only shown in the fifth row
        if (position == 4) {
            // An empty CatMediaURL means no ad image is configured, so the slot stays hidden even
            // in the fifth row.
            if (Constant.CatMediaURL.equalsIgnoreCase("")) {
                holder.ImgAd.setVisibility(View.GONE);
            } else {
                holder.ImgAd.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptionsAd)
                        .load(Constant.CatMediaURL)
                        .into(holder.ImgAd);
            }
        } else {
            // Hiding the slot explicitly on every other row matters because holders are recycled:
            // one that showed the ad at position 4 would otherwise keep it visible when rebound to
            // another row.
            holder.ImgAd.setVisibility(View.GONE);
        }

        holder.main.setOnClickListener(view -> {

            // Three launch variants. A null VideoPlayLocationURL starts the player with default
            // flags, and an empty one adds FLAG_ACTIVITY_CLEAR_TOP. Any other value also clears
            // top but sends no "userId" extra. In all three, ids come from the holder and the rest
            // from the row map.
            if (Constant.VideoPlayLocationURL == null) {
                context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                        .putExtra("userId", map.get("id"))
                        .putExtra("id", holder.Id)
                        .putExtra("OId", holder.OId)
                        .putExtra("image", map.get("thumbnail"))
                        .putExtra("title", map.get("title"))
                        .putExtra("video_location", map.get("video_location")));
            } else if (Constant.VideoPlayLocationURL.equalsIgnoreCase("")) {
                context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                        .putExtra("userId", map.get("id"))
                        .putExtra("id", holder.Id)
                        .putExtra("OId", holder.OId)
                        .putExtra("image", map.get("thumbnail"))
                        .putExtra("title", map.get("title"))
                        .putExtra("video_location", map.get("video_location"))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                        .putExtra("id", holder.Id)
                        .putExtra("OId", holder.OId)
                        .putExtra("image", map.get("thumbnail"))
                        .putExtra("title", map.get("title"))
                        .putExtra("video_location", map.get("video_location"))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

        });

        holder.OwnerImage.setOnClickListener(view -> {
            // Compares the owner id with the signed-in user id from preferences, ignoring case. A
            // match opens ProfileActivity with no extras; otherwise MagnetProfileActivity receives
            // the owner id. FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not
            // an Activity.
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // Same routing as the avatar tap, so name and avatar always lead to the same screen.
        holder.txt_Channel_ownerName.setOnClickListener(view -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // The time label shares that routing too, making the whole owner strip one tap target.
        holder.txt_channelTym.setOnClickListener(view -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });


        // The click report is queued before the browser opens; the request runs asynchronously, so
        // leaving the app does not cancel it.
        holder.ImgAd.setOnClickListener(view -> {
            AdBannerClick();
            if (!Constant.CatMedia.startsWith("https://") && !Constant.CatMedia.startsWith("http://")) {
                Constant.CatMedia = "http://" + Constant.CatMedia;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.CatMedia))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.CatMedia))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    // Reports the banner click to the server; the response is not acted upon
    private void AdBannerClick() {
        // Any api_status of 200, 304 or 400, or an unlisted one, leads to no action. A body that
        // is not JSON or lacks api_status only prints a stack trace, and the empty error listener
        // drops network failures, so a lost report never reaches the user.
        StringRequest request = new StringRequest(Request.Method.POST, "https://videos.example/api/v1.0/?type=banner_clicked",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        switch (jsonObject.getString("api_status")) {
                            case "200": {
                                break;
                            }
                            case "304": {
                                break;
                            }
                            case "400": {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("user_id", PrefrenceServices.getInstance().getUserId());
                stringStringMap.put("ad_id", Constant.CatMediaID);
                Log.e("params", stringStringMap.toString());
                return stringStringMap;
            }
        };
        // A 30000 ms timeout with one retry. With a multiplier of 1, Volley grows the timeout by
        // its own length, so the retry waits up to 60000 ms. Because a retry is a second POST, a
        // click whose first attempt reached the server but timed out can be reported twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Every click goes through the app's one shared request queue. A null context throws here
        // before anything is sent.
        CustomApplicationClass.getRequestQueue(Objects.requireNonNull(context)).add(request);
    }

    @Override
    public int getItemCount() {
        // Counts every row, including the fifth, which also hosts the ad slot; the ad adds no
        // extra item of its own.
        return mItems.size();
    }

}
