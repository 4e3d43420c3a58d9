/*
 * Binds video rows, each a string map, into the same row_cat_videos layout for a longer list. It
 * fills the text views, loads the thumbnail and avatar with Glide, and routes clicks to the
 * player, the banner link or a profile. onCreateViewHolder inflates the row, and MyViewHolder,
 * which also holds txt_TitleSeeAll, finds the views once. onBindViewHolder then stores the video
 * id, owner id and video location on the holder for the listeners to use. The banner appears only
 * at row index 4 and always loads Constant.CatMediaURL. A banner click queues a click record
 * through AdBannerClick before it opens Constant.CatMedia.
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
 * The adapter keeps a reference to the caller's list rather than a copy, so the caller must notify
 * the adapter after changing that list.
 */
public class MyNetWorkViewAllVideosAdapter extends RecyclerView.Adapter<MyNetWorkViewAllVideosAdapter.MyViewHolder> {
    /**
     * This context is used for Glide and for every launch. Each intent sets
     * FLAG_ACTIVITY_NEW_TASK, so the launch works even when the context is not an Activity.
     */
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;

    public MyNetWorkViewAllVideosAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {

        this.context = context;
        this.mItems = mItems;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cat_videos, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // position indexes the list whose size getItemCount reports.
        final HashMap<String, String> item = mItems.get(position);
        holder.txt_Title.setText(item.get("Ousername"));
        // Listeners read holder.OId when clicked, so they always use the owner of the row bound
        // last. A missing "Oid" makes the profile listeners throw on equalsIgnoreCase.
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


        // Separate options keep the banner, thumbnail and avatar drawables apart, each shown
        // during loading and after a failed load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ad_bg)
                .error(R.drawable.ad_bg);

        RequestOptions requestOptionsThumbnail = new RequestOptions()
                .placeholder(R.drawable.banner_group_bg)
                .error(R.drawable.banner_group_bg);

        RequestOptions requestOptionsProfile = new RequestOptions()
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile);

        Glide.with(context).setDefaultRequestOptions(requestOptionsThumbnail)
                .load(item.get("thumbnail"))
                .into(holder.ImgVideoThumbnailFollow);

        Glide.with(context).setDefaultRequestOptions(requestOptionsProfile)
                .load(item.get("avatar"))
                .into(holder.OwnerImage);

        Random rnd = new Random();
        // Only txt_TitleSeeAll gets the random colour here, with each channel ranging from 0 to
        // 254. A new Random on each bind means every rebind picks a new colour.
        holder.txt_TitleSeeAll.setTextColor(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)));

        // Only the fifth row (index 4) shows the banner, and it loads whatever CatMediaURL holds
        // without checking for an empty value. A failed load shows the ad_bg drawable. Other rows
        // set GONE, so a recycled banner row does not carry the banner over.
        if (position == 4) {
            holder.ImgAd.setVisibility(View.VISIBLE);
            Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constant.CatMediaURL)
                    .into(holder.ImgAd);
        } else
            holder.ImgAd.setVisibility(View.GONE);

        // item.get("no") is used without a null check, so a row missing "no" throws a
        // NullPointerException here. The values "0" to "3" hide the title, txt_TitleSeeAll and See
        // All. Any other value sets no visibility at all, so the three views keep whatever state
        // the layout or an earlier bind left them in.
        if (item.get("no").equalsIgnoreCase("0")) {
            holder.txt_Title.setVisibility(View.GONE);
            holder.txt_TitleSeeAll.setVisibility(View.GONE);
            holder.txt_SeeAll.setVisibility(View.GONE);

        } else if (item.get("no").equalsIgnoreCase("1")) {
            holder.txt_Title.setVisibility(View.GONE);
            holder.txt_SeeAll.setVisibility(View.GONE);
            holder.txt_TitleSeeAll.setVisibility(View.GONE);

        } else if (item.get("no").equalsIgnoreCase("2")) {
            holder.txt_Title.setVisibility(View.GONE);
            holder.txt_SeeAll.setVisibility(View.GONE);
            holder.txt_TitleSeeAll.setVisibility(View.GONE);

        } else if (item.get("no").equalsIgnoreCase("3")) {
            holder.txt_Title.setVisibility(View.GONE);
            holder.txt_SeeAll.setVisibility(View.GONE);
            holder.txt_TitleSeeAll.setVisibility(View.GONE);

        }


        // Recording the click comes before opening the link. Both read the shared Constant fields
        // when tapped.
        holder.ImgAd.setOnClickListener(v -> {

            AdBannerClick();

            // A link that already has an http or https scheme is opened as it is.
            if (Constant.CatMedia.startsWith("https://") || Constant.CatMedia.startsWith("http://")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.CatMedia)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else {

                Constant.CatMedia = "http://" + Constant.CatMedia;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.CatMedia)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The video id, owner id and location come from the holder, and the thumbnail and title
        // from the captured row map.
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                .putExtra("id", holder.Id)
                .putExtra("OId", holder.OId)
                .putExtra("video_location", holder.video_location)
                .putExtra("image", item.get("thumbnail"))
                .putExtra("title", item.get("title"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

        // Compares the row owner with the signed-in user id, ignoring case. Your own rows open
        // ProfileActivity with no extras, and other owners open MagnetProfileActivity with OId.
        // The other four owner views repeat this routing.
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

        holder.txt_TitleSeeAll.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.OId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });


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

    }

    /**
     * Posts user_id and ad_id as form fields. The api_status in the reply is read, but each case
     * just breaks, so nothing in the UI depends on it. JSON errors are printed and network errors
     * are dropped.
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
        // The timeout is 30000 ms with one retry. With a multiplier of 1, the retry waits up to
        // 30000 + 30000 × 1 = 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Every click goes on the app's one request queue. A null context throws before the request
        // is queued.
        CustomApplicationClass.getRequestQueue(Objects.requireNonNull(context)).add(request);

    }

    @Override
    public int getItemCount() {

        // This is the size of the caller's list, so an empty list shows no rows and no banner.
        return mItems.size();
    }

    /**
     * Each holder caches the view lookups for one inflated row. Id, video_location and OId begin
     * as "" and are replaced on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Title, txt_time, txt_view_count, txt_likes, txt_ChannelDesc;
        TextView txt_rating, txtVideosTitle, txt_SeeAll, txt_channelTym, txt_Channel_ownerName, txt_TitleSeeAll;
        ImageView ImgVideoThumbnailFollow, ImgAd;
        CircleImageView OwnerImage;
        String Id = "", video_location = "", OId = "";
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
            // txt_TitleSeeAll is a view of its own in this holder and has its own colour,
            // visibility and profile click.
            txt_TitleSeeAll = itemView.findViewById(R.id.txt_TitleSeeAll);
            txt_channelTym = itemView.findViewById(R.id.txt_channelTym);
            txt_Channel_ownerName = itemView.findViewById(R.id.txt_Channel_ownerName);
            txt_ChannelDesc = itemView.findViewById(R.id.txt_ChannelDesc);
            ImgAd = itemView.findViewById(R.id.ImgAd);
        }
    }
}
