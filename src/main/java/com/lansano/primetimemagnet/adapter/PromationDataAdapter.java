/*
 * Shows a list of video rows, each a string map, in a RecyclerView. onCreateViewHolder inflates
 * the promotion row and MyViewHolder caches its views once. onBindViewHolder then fills the text,
 * the two images and the rating gauge from the map, and sets the click handlers. The holder keeps
 * the video id, owner id and video location, so a click always uses the row the holder shows now.
 * Tapping the row opens the video player, and tapping the owner's avatar, name or time opens a
 * profile.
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

import androidx.cardview.widget.CardView;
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

public class PromationDataAdapter extends RecyclerView.Adapter<PromationDataAdapter.MyViewHolder> {
    private android.content.Context context;
    /**
     * Stored as the same list the caller passed, so the row count and binding see the caller's
     * list as it is at each call.
     */
    private ArrayList<HashMap<String, String>> mItems;

    public PromationDataAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies layout params, but the view is not attached because RecyclerView
        // adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_promation, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A key missing from the map gives null, which is then passed on as is.
        final HashMap<String, String> map = mItems.get(position);
        holder.txt_Title.setText(map.get("title"));
        holder.txt_time.setText(map.get("duration"));
        holder.txt_view_count.setText(map.get("views"));
        holder.txt_likes.setText(map.get("likes"));
        holder.txt_rating.setText(map.get("rate"));
        holder.txt_Channel_ownerName.setText(map.get("Ousername"));
        holder.txt_channelTym.setText(map.get("time_ago"));
        holder.txt_msg_count.setText(map.get("comments_count"));
        Log.e("PromationDataAdapter", map.get("comments_count"));
        holder.txt_ChannelDesc.setText(map.get("markup_description"));
        // A recycled holder gets these fields overwritten, so the click handlers below send the
        // ids of the row now bound rather than an earlier one.
        holder.Id = map.get("video_id");
        holder.OId = map.get("Oid");
        holder.video_location = map.get("video_location");

        // The avatar falls back to the profile drawable and the thumbnail to the banner
        // background, both while loading and when a load fails.
        RequestOptions requestOptions_cir = new RequestOptions()
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.banner_group_bg)
                .error(R.drawable.banner_group_bg);

        // The options are set as defaults on the request manager for this context right before
        // each load, so each image gets its own placeholder.
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(map.get("thumbnail"))
                .into(holder.ImgVideoThumbnail);

        Glide.with(context).setDefaultRequestOptions(requestOptions_cir)
                .load(map.get("avatar"))
                .into(holder.OwnerImage);

        holder.Rate = map.get("rate");
        // The rate text is parsed to pick one of six gauge drawables. For example, "3.5" is at
        // least 2 and below 3.99, so speed_meter_s_2 is shown, and "9" gives speed_meter_s_5. A
        // value between buckets, such as 1.995, or outside 0 to 10 matches no branch and leaves
        // the background as it was.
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

        // The avatar, owner name and time text share one rule. If the owner id matches the stored
        // user id, ignoring case, the own profile opens with no extras. Otherwise the owner's
        // profile opens with the id under "OId".
        holder.OwnerImage.setOnClickListener(v -> {
            if (holder.OId.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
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

        // The ids and location come from the holder, while the thumbnail and title come from the
        // map captured at this bind.
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class).putExtra("id", holder.Id).putExtra("OId", holder.OId).putExtra("image", map.get("thumbnail")).putExtra("title", map.get("title")).putExtra("video_location", holder.video_location).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Views are looked up once per inflated row, so binding does no searching. The string fields
     * start empty and are replaced on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Title, txt_time, txt_msg_count;

        String Id = "";
        String OId = "";
        String video_location = "";
        String Rate = "";
        /**
         * The parsed form of Rate, used only to choose the gauge drawable.
         */
        double popupCount = 0;
        LinearLayout main;
        ImageView ImgVideoThumbnail;

        TextView txt_view_count, txt_likes, txt_rating, txt_channelTym, txt_Channel_ownerName,
                txt_ChannelDesc;
        ImageView delete_icon;

        ImageView Rating;
        CircleImageView OwnerImage;
        CardView card_view;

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
            card_view = view.findViewById(R.id.card_view);
            delete_icon = view.findViewById(R.id.delete_icon);
        }
    }
}
