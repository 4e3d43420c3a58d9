/*
 * Binds a list of video rows, each a string map, into the row_cat_videos layout: it fills the text
 * views, loads the thumbnail and avatar with Glide, and wires up clicks. onCreateViewHolder
 * inflates a row and MyViewHolder finds its views once. onBindViewHolder then reads keys such as
 * "title", "Oid" and "no" from the map at the bound position, and copies the video id, owner id
 * and video location onto the holder for the click handlers to read later. Only row index 1 can
 * show the banner, which reads the shared Constant.CatMediaURL, CatMedia and CatMediaID fields. A
 * banner click first queues a click record through AdBannerClick and then opens the banner link,
 * while a click on the row opens the player and a click on the owner views opens a profile.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the list the caller passed in, not from a copy, so a change to that list shows
 * only after the caller notifies the adapter.
 */
public class MyNetWorkVideosAdapter extends RecyclerView.Adapter<MyNetWorkVideosAdapter.MyViewHolder> {
    /**
     * Used for Glide and for every startActivity call. Each intent sets FLAG_ACTIVITY_NEW_TASK,
     * which lets the launch work even when this context is not an Activity.
     */
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;
    public MyNetWorkVideosAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes its layout params from the parent while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cat_videos, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // getItemCount returns the size of this same list, so position is always a valid index
        // here.
        final HashMap<String, String> item = mItems.get(position);
        // The owner's username fills both this title and txt_Channel_ownerName further down.
        holder.txt_Title.setText(item.get("Ousername"));
        // The owner id is stored on the holder because the profile listeners read holder.OId at
        // click time. A row without "Oid" leaves it null, and the equalsIgnoreCase call in those
        // listeners then throws.
        holder.OId = item.get("Oid");
        holder.txtVideosTitle.setText(item.get("title"));
        holder.txt_time.setText(item.get("duration"));
        holder.Id = item.get("video_id");
        holder.txt_view_count.setText(item.get("views"));
        holder.txt_likes.setText(item.get("likes"));
        holder.txt_rating.setText(item.get("rate"));
        holder.video_location = item.get("video_location");
        holder.txt_Channel_ownerName.setText(item.get("Ousername"));
        holder.txt_channelTym.setText(item.get("time_ago"));
        holder.txt_ChannelDesc.setText(item.get("markup_description"));
        holder.txt_msg_count.setText(item.get("comments_count"));
        Log.e("MyNetworkAdapter",item.get("comments_count"));

        // Three option sets give the banner, the thumbnail and the avatar their own drawables,
        // each shown while loading and again if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ad_bg)
                .error(R.drawable.ad_bg);

        RequestOptions requestOptionsThumbnail = new RequestOptions()
                .placeholder(R.drawable.banner_group_bg)
                .error(R.drawable.banner_group_bg);

        RequestOptions requestOptionsProfile = new RequestOptions()
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile);
        // The default options are set on the same chain just before each load, so every image kind
        // gets its matching placeholder.
        Glide.with(context).setDefaultRequestOptions(requestOptionsThumbnail)
                .load(item.get("thumbnail"))
                .into(holder.ImgVideoThumbnailFollow);

        Glide.with(context).setDefaultRequestOptions(requestOptionsProfile)
                .load(item.get("avatar"))
                .into(holder.OwnerImage);

        // Only the second row (index 1) can carry the banner, and an empty CatMediaURL hides it
        // even there. Every other row sets GONE explicitly, so a recycled view that once held the
        // banner does not keep showing it.
        if (position == 1) {
            if (Constant.CatMediaURL.equalsIgnoreCase("")) {
                holder.ImgAd.setVisibility(View.GONE);
            } else {
                Log.e("CatMediaURLkkkk", Constant.CatMediaURL);

                holder.ImgAd.setVisibility(View.VISIBLE);
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                        .load(Constant.CatMediaURL)
                        .into(holder.ImgAd);
            }
        } else {
            holder.ImgAd.setVisibility(View.GONE);
        }

        // A new Random is made on each bind, so a rebind repaints See All in a fresh colour.
        // nextInt(255) gives 0 to 254 per channel, for example rgb(12, 200, 254).
        Random rnd = new Random();
        holder.txt_SeeAll.setTextColor(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)));

        // requireNonNull makes a row without a "no" key fail here with an exception. "0" and "1"
        // hide the title and See All. Any other value shows them.
        if (Objects.requireNonNull(item.get("no")).equalsIgnoreCase("0")) {
            holder.txt_Title.setVisibility(View.GONE);
            holder.txt_SeeAll.setVisibility(View.GONE);
        } else if (Objects.requireNonNull(item.get("no")).equalsIgnoreCase("1")) {
            holder.txt_Title.setVisibility(View.GONE);
            holder.txt_SeeAll.setVisibility(View.GONE);
        } else {
            holder.txt_Title.setVisibility(View.VISIBLE);
            holder.txt_SeeAll.setVisibility(View.VISIBLE);
        }


        // The click is recorded first and the link is opened second. Both steps read the shared
        // Constant fields at click time, not at bind time.
        holder.ImgAd.setOnClickListener(v -> {

            AdBannerClick();

            // Only a link that already starts with an http or https scheme is opened unchanged.
            if (Constant.CatMedia.startsWith("https://") || Constant.CatMedia.startsWith("http://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.CatMedia)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else {
                Constant.CatMedia = "http://" + Constant.CatMedia;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.CatMedia)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The id, OId and video_location extras come from the holder fields, while the thumbnail
        // and title come from the row map that this lambda captures.
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                .putExtra("id", holder.Id)
                .putExtra("OId", holder.OId)
                .putExtra("video_location", holder.video_location)
                .putExtra("image", item.get("thumbnail"))
                .putExtra("title", item.get("title"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));


        // The row owner's id is compared, ignoring case, with the signed-in user id. A match opens
        // the user's own ProfileActivity with no extras, and any other owner opens
        // MagnetProfileActivity with that OId. The name, time, title and See All listeners below
        // follow the same rule.
        holder.OwnerImage.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        holder.txt_Channel_ownerName.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        holder.txt_channelTym.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });


        holder.txt_Title.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        holder.txt_SeeAll.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

    }


    /**
     * Sends a form POST with user_id and ad_id. The reply's api_status is parsed, but every case
     * only breaks, so the result never changes the UI. A JSON parse error is printed and a network
     * error is ignored.
     */
    private void AdBannerClick() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.example/api/v1.0/?type=banner_clicked",
                response -> {
                    try {
                        JSONObject status = new JSONObject(response);
                        switch (status.getString("api_status")) {
                            case "200":
                                break;

                            case "400":
                            case "304":
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", PrefrenceServices.getInstance().getUserId());
                param.put("ad_id", Constant.CatMediaID);
                Log.e("params", param.toString());
                return param;
            }
        };
        // The timeout is 30 s, with one retry and a backoff multiplier of 1. Volley then grows the
        // timeout to 30000 + 30000 × 1 = 60000 ms for the second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Every click goes through the app's one shared request queue. A null context throws here
        // before anything is sent.
        CustomApplicationClass.getRequestQueue(Objects.requireNonNull(context)).add(request);

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, and so no banner either.
        return mItems.size();
    }

    /**
     * Each holder caches its view lookups for one inflated row. Id, video_location and OId start
     * as "" and are overwritten on every bind, so they always belong to the row bound most
     * recently.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Title, txt_time, txt_view_count, txt_likes, txt_ChannelDesc;

        TextView txt_rating, txtVideosTitle, txt_SeeAll, txt_channelTym, txt_Channel_ownerName, txt_msg_count;
        ImageView ImgVideoThumbnailFollow, ImgAd;
        CircleImageView OwnerImage;
        String Id = "", video_location = "", OId = "";

        CardView card_view;
        LinearLayout main;

        MyViewHolder(View itemView) {
            super(itemView);
            txt_Title = itemView.findViewById(R.id.txt_Title);
            main = itemView.findViewById(R.id.main);
            txt_time = itemView.findViewById(R.id.txt_time);
            ImgVideoThumbnailFollow = itemView.findViewById(R.id.ImgVideoThumbnailFollow);
            txt_view_count = itemView.findViewById(R.id.txt_view_count);
            txt_likes = itemView.findViewById(R.id.txt_likes);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            txtVideosTitle = itemView.findViewById(R.id.txtVideosTitle);
            OwnerImage = itemView.findViewById(R.id.OwnerImage);
            txt_SeeAll = itemView.findViewById(R.id.txt_SeeAll);
            txt_channelTym = itemView.findViewById(R.id.txt_channelTym);
            txt_Channel_ownerName = itemView.findViewById(R.id.txt_Channel_ownerName);
            txt_ChannelDesc = itemView.findViewById(R.id.txt_ChannelDesc);
            ImgAd = itemView.findViewById(R.id.ImgAd);
            card_view = itemView.findViewById(R.id.card_view);
            txt_msg_count = itemView.findViewById(R.id.txt_msg_count);
        }
    }
}
