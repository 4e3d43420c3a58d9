/*
 * Binds a list of video rows, each held as a string map, to cards that show thumbnail, title,
 * stats and channel owner. onCreateViewHolder inflates row_cat_videos and MyViewHolder looks up
 * its views once; onBindViewHolder then fills them from the map at that position and attaches
 * click handlers. Tapping the card opens the player, the category labels open the category
 * listing, and the owner's avatar, name or time opens either the signed-in user's own profile or
 * the owner's profile. The adapter and its listeners launch screens through the context given to
 * the constructor.
 */
package com.lansano.primetimemagnet.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.customView.CircleImageView;
import com.lansano.primetimemagnet.ui.CatListingDataActivity;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

public class CatVideosAdapter extends RecyclerView.Adapter<CatVideosAdapter.MyViewHolder> {

    private Context context;
    /**
     * Each map is one video keyed by the server field names read in onBindViewHolder, such as
     * "video_id", "Oid", "thumbnail" and "category_id". The list is held by reference, so the row
     * count follows whatever the caller puts in it.
     */
    private ArrayList<HashMap<String, String>> mItems;


    public CatVideosAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cat_videos, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int i) {
        // Keys missing from the map give null, and setText(null) leaves the view empty rather than
        // failing.
        final HashMap<String, String> item = mItems.get(i);

        holder.txt_Title.setText(item.get("category_name"));
        holder.txtVideosTitle.setText(item.get("title"));
        holder.txt_time.setText(item.get("duration"));
        holder.Id = item.get("video_id");
        holder.OId = item.get("Oid");
        holder.txt_view_count.setText(item.get("views"));
        holder.txt_likes.setText(item.get("likes"));
        holder.txt_rating.setText(item.get("rate"));
        holder.video_location = item.get("video_location");
        holder.txt_Channel_ownerName.setText(item.get("Ousername"));
        holder.txt_channelTym.setText(item.get("time_ago"));
        holder.txt_ChannelDesc.setText(item.get("markup_description"));
        holder.txt_msg_count.setText(item.get("comments_count"));
        Log.e("CatVideosAdapter",item.get("comments_count"));

        // The thumbnail and avatar each get their own placeholder and error image, so a failed
        // avatar load shows the profile drawable and not the banner.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.banner_group_bg);
        requestOptions.error(R.drawable.banner_group_bg);

        RequestOptions requestOptionsProfile = new RequestOptions();
        requestOptionsProfile.placeholder(R.drawable.profile);
        requestOptionsProfile.error(R.drawable.profile);

        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(item.get("thumbnail"))
                .into(holder.ImgVideoThumbnailFollow);

        Glide.with(context)
                .setDefaultRequestOptions(requestOptionsProfile)
                .load(item.get("avatar"))
                .into(holder.OwnerImage);

        // Each channel is drawn from 0 to 254, because nextInt(255) excludes 255; for example 10,
        // 200, 0 gives a green text color. The color is picked again on each bind, so a row
        // scrolled off and back may change color.
        Random rnd = new Random();
        int color = Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
        holder.txt_SeeAll.setTextColor(color);

        // A row map with no "no" entry makes requireNonNull throw a NullPointerException during
        // bind.
        if (Objects.requireNonNull(item.get("no")).equalsIgnoreCase("0")) {
            holder.txt_Title.setVisibility(View.GONE);
        } else {
            holder.txt_Title.setVisibility(View.GONE);
        }

        if (Objects.requireNonNull(item.get("no")).equalsIgnoreCase("0")) {
            holder.txt_TitleSeeAll.setVisibility(View.GONE);
        } else {
            holder.txt_TitleSeeAll.setVisibility(View.GONE);
        }


        // Id, OId and video_location are read from the holder when the tap happens, so the click
        // always uses the row last bound to this holder. FLAG_ACTIVITY_NEW_TASK lets the start
        // succeed when the context is not an Activity.
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                .putExtra("id", holder.Id)
                .putExtra("OId", holder.OId)
                .putExtra("video_location", holder.video_location)
                .putExtra("image", item.get("thumbnail"))
                .putExtra("title", item.get("title"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

        // The three category handlers are identical, each sending the category id and name to the
        // listing screen.
        holder.txt_SeeAll.setOnClickListener(v -> {
            context.startActivity(new Intent(context, CatListingDataActivity.class)
                    .putExtra("id", item.get("category_id"))
                    .putExtra("title", item.get("category_name"))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        });

        holder.txt_TitleSeeAll.setOnClickListener(v -> {
            context.startActivity(new Intent(context, CatListingDataActivity.class)
                    .putExtra("id", item.get("category_id"))
                    .putExtra("title", item.get("category_name"))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        });

        holder.txt_Title.setOnClickListener(v -> {
            context.startActivity(new Intent(context, CatListingDataActivity.class)
                    .putExtra("id", item.get("category_id"))
                    .putExtra("title", item.get("category_name"))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        });

        // The owner id is compared with the stored user id ignoring case; on a match the user's
        // own profile opens with no extras, otherwise the owner's profile opens with OId. If the
        // row had no "Oid" value, the click throws because OId is null.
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
        // Reads the live list size, so the caller must call a notify method after changing mItems.
        return mItems.size();
    }

    /**
     * Caches view references so findViewById runs only when a holder is created, not on every
     * bind. The string fields start as empty strings and are replaced on each bind, possibly by
     * null if the map lacks the key.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_Title;
        String Id = "";
        LinearLayout main;
        String video_location = "";
        TextView txt_time;
        ImageView ImgVideoThumbnailFollow;
        TextView txt_view_count, txt_likes, txt_rating, txtVideosTitle, txt_SeeAll;
        String OId = "";
        CircleImageView OwnerImage;
        TextView txt_Channel_ownerName, txt_channelTym, txt_ChannelDesc, txt_TitleSeeAll;
        CardView card_view;
        TextView txt_msg_count;

        public MyViewHolder(View itemView) {
            super(itemView);

            txt_Title = itemView.findViewById(R.id.txt_Title);
            main = itemView.findViewById(R.id.main);
            txt_time = itemView.findViewById(R.id.txt_time);
            ImgVideoThumbnailFollow = itemView.findViewById(R.id.ImgVideoThumbnailFollow);
            txt_view_count = itemView.findViewById(R.id.txt_view_count);
            txt_likes = itemView.findViewById(R.id.txt_likes);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            txtVideosTitle = itemView.findViewById(R.id.txtVideosTitle);
            txt_SeeAll = itemView.findViewById(R.id.txt_SeeAll);
            OwnerImage = itemView.findViewById(R.id.OwnerImage);
            txt_Channel_ownerName = itemView.findViewById(R.id.txt_Channel_ownerName);
            txt_channelTym = itemView.findViewById(R.id.txt_channelTym);
            txt_ChannelDesc = itemView.findViewById(R.id.txt_ChannelDesc);
            txt_TitleSeeAll = itemView.findViewById(R.id.txt_TitleSeeAll);
            card_view = itemView.findViewById(R.id.card_view);
            txt_msg_count = itemView.findViewById(R.id.txt_msg_count);


        }
    }
}
