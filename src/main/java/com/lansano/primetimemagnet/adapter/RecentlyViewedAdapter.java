/*
 * Shows a list of video rows, each a string map, in a RecyclerView using the trending row layout.
 * MyViewHolder finds the row's views once, and onBindViewHolder fills the text, thumbnail, avatar
 * and rating gauge, then sets the click handlers. The video id, owner id and location are copied
 * onto the holder at each bind, so the handlers act on the row now shown. The row opens the video
 * player, and the avatar, owner name and time text open either the user's own profile or the
 * owner's.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.customView.CircleImageView;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentlyViewedAdapter extends RecyclerView.Adapter<RecentlyViewedAdapter.MyViewHolder> {
    private android.content.Context context;
    /**
     * The caller's list itself, not a copy, so the count and binding follow it.
     */
    private ArrayList<HashMap<String, String>> mItems;

    public RecentlyViewedAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without attaching it to the parent, because RecyclerView attaches
        // it while still using the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_top_trening, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured once per bind, and the player click reads the thumbnail and title from this
        // map.
        final HashMap<String, String> map = mItems.get(position);
        holder.txt_Title.setText(map.get("title"));
        holder.txt_time.setText(map.get("duration"));
        holder.txt_view_count.setText(map.get("views"));
        holder.txt_likes.setText(map.get("likes"));
        holder.txt_rating.setText(map.get("rate"));
        holder.txt_msg_count.setText(map.get("comments_count"));
        Log.e("RecentlyReviewdAdapter", map.get("comments_count"));
        holder.txt_Channel_ownerName.setText(map.get("Ousername"));
        holder.txt_channelTym.setText(map.get("time_ago"));
        // These fields replace the values left on a recycled holder, and the click handlers read
        // them at click time.
        holder.Id = map.get("video_id");
        holder.OId = map.get("Oid");
        holder.video_location = map.get("video_location");
        holder.txt_ChannelDesc.setText(map.get("markup_description"));
        // The avatar uses the profile drawable and the thumbnail uses the banner background, both
        // as placeholder and as error image.
        RequestOptions requestOptions_cir = new RequestOptions()
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.banner_group_bg)
                .error(R.drawable.banner_group_bg);

        // The defaults are set on this context's request manager right before each load, so each
        // image gets its own fallback.
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(map.get("thumbnail"))
                .into(holder.ImgVideoThumbnail);

        Glide.with(context).setDefaultRequestOptions(requestOptions_cir)
                .load(map.get("avatar"))
                .into(holder.OwnerImage);


        holder.Rate = map.get("rate");
        // The rate text is parsed to choose the gauge drawable. For example, "5" is at least 4 and
        // below 5.99, giving speed_meter_s_3, and "0.5" gives speed_meter_s_0. Values in the gaps,
        // such as 7.995, or outside 0 to 10 leave the background unchanged.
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


        // The player gets the video id, owner id and location from the holder, plus this bind's
        // thumbnail and title.
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class).putExtra("id", holder.Id).putExtra("OId", holder.OId).putExtra("image", map.get("thumbnail")).putExtra("title", map.get("title")).putExtra("video_location", holder.video_location).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        // The avatar, name and time share one rule. An owner id equal to the stored user id,
        // ignoring case, opens the own profile. Any other id opens the owner's profile with the id
        // under "OId", and NEW_TASK allows starting from a non-Activity context.
        holder.OwnerImage.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class).putExtra("OId", holder.OId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        holder.txt_Channel_ownerName.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class).putExtra("OId", holder.OId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        holder.txt_channelTym.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class).putExtra("OId", holder.OId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Caches the row's views once. The id, location and rate strings start empty until the first
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Title, txt_time, txt_msg_count;

        String Id = "";
        String OId = "";
        String video_location = "";

        String Rate = "";
        /**
         * The numeric rate, used only to select a gauge drawable.
         */
        double popupCount = 0;

        LinearLayout main;
        ImageView ImgVideoThumbnail;

        TextView txt_view_count, txt_likes, txt_rating, txt_channelTym, txt_Channel_ownerName,
                txt_ChannelDesc;

        ImageView Rating;
        CircleImageView OwnerImage;

        MyViewHolder(View view) {
            super(view);

            txt_Title = (TextView)
                    view.findViewById(R.id.txt_Title);
            main = (LinearLayout)
                    view.findViewById(R.id.main);
            ImgVideoThumbnail = (ImageView)
                    view.findViewById(R.id.ImgVideoThumbnail);
            txt_time = (TextView)
                    view.findViewById(R.id.txt_time);

            txt_view_count = (TextView)
                    view.findViewById(R.id.txt_view_count);
            txt_likes = (TextView)
                    view.findViewById(R.id.txt_likes);
            txt_rating = (TextView)
                    view.findViewById(R.id.txt_rating);
            txt_msg_count = (TextView)
                    view.findViewById(R.id.txt_msg_count);

            Rating = (ImageView)
                    view.findViewById(R.id.Rating);
            OwnerImage = (CircleImageView)
                    view.findViewById(R.id.OwnerImage);
            txt_channelTym = (TextView)
                    view.findViewById(R.id.txt_channelTym);
            txt_Channel_ownerName = (TextView)
                    view.findViewById(R.id.txt_Channel_ownerName);
            txt_ChannelDesc = (TextView)
                    view.findViewById(R.id.txt_ChannelDesc);
        }
    }
}
