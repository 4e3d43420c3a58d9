/*
 * Shows a list of notifications, each a map of string fields, as cards whose sentence and icon
 * depend on the "type" field, and opens a screen chosen by that same type when a card is tapped.
 * onBindViewHolder copies id, type, video and video_location from the row's map into the holder.
 * It then builds HTML text with the actor's name and the video title coloured through
 * getColoredSpanned. Last, it attaches a click listener that reads those holder fields back at tap
 * time. The adapter holds the caller's list by reference, so changes to that list appear only
 * after the owner notifies the adapter.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.ui.ContributorsAcceptActivity;
import com.lansano.primetimemagnet.ui.FollowersActivity;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.UserProfileVideoPlayActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Each map is one notification; the keys read here are id, img, type, video, video_location,
     * time, date, name, video_title and role.
     */
    private ArrayList<HashMap<String, String>> mItems;

    public NotificationListAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification_listing, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Besides its views, the holder carries the bound row's id, type, video and video_location,
     * and the click listener reads them from here when the card is tapped.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Title;
        ImageView Img_Video_previews;
        TextView txt_Time;
        LinearLayout main;
        ImageView imgType;
        /**
         * These empty defaults are overwritten on every bind with the map's values, so a key
         * missing from the map leaves null in the field.
         */
        String Id = "";
        String type = "";
        String video = "";
        String video_location = "";
        CardView card_view;

        MyViewHolder(View view) {
            super(view);
            txt_Title =  view.findViewById(R.id.txt_Title);
            main =  view.findViewById(R.id.main);
            Img_Video_previews =  view.findViewById(R.id.Img_Video_previews);
            txt_Time =  view.findViewById(R.id.txt_Time);
            imgType =  view.findViewById(R.id.imgType);
            card_view =  view.findViewById(R.id.card_view);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HashMap<String, String> item = mItems.get(position);
        holder.Id = item.get("id");
        RequestOptions requestOptions = new RequestOptions();
        // The profile drawable is shown while the image loads and again if loading fails.
        requestOptions = requestOptions.placeholder(R.drawable.profile).error(R.drawable.profile);
        Glide.with(context).
                setDefaultRequestOptions(requestOptions)
                .load(item.get("img"))
                .into(holder.Img_Video_previews);
        holder.type = item.get("type");
        holder.video = item.get("video");
        holder.video_location = item.get("video_location");
        Log.e("time", item.get("time"));
        // Shows the time first and then the date, separated by one space.
        String date = item.get("time") + " " + item.get("date");
        holder.txt_Time.setText(date);

        // The name and the title are wrapped in font tags with this colour, so Html.fromHtml
        // renders them coloured inside the surrounding plain sentence.
        String Color = "#e9266b";
        String Reason = getColoredSpanned(item.get("name"), Color);
        String Title = getColoredSpanned(item.get("video_title"), Color);

        // Type matching ignores case, and each known type picks a sentence and an icon. The
        // follow, follow_request and unfollow types use share_icon, commented_ur_video uses
        // comment_icon, and the remaining known types use like_icon.
        if (holder.type.equalsIgnoreCase("commented_ur_video")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has commented on your video " + Title + "."));
            holder.imgType.setImageResource(R.drawable.comment_icon);
        } else if (holder.type.equalsIgnoreCase("liked_ur_video")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has like on your video " + Title + "."));
            holder.imgType.setImageResource(R.drawable.like_icon);
        } else if (holder.type.equalsIgnoreCase("follow")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has started following  you ."));
            holder.imgType.setImageResource(R.drawable.share_icon);
        } else if (holder.type.equalsIgnoreCase("follow_request")) {
            holder.txt_Title.setText(Html.fromHtml(" you have follow request from " + Reason));
            holder.imgType.setImageResource(R.drawable.share_icon);
        } else if (holder.type.equalsIgnoreCase("unfollow")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has Un followed you ."));
            holder.imgType.setImageResource(R.drawable.share_icon);
        } else if (holder.type.equalsIgnoreCase("liked_ur_comment")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has liked your comment."));
            holder.imgType.setImageResource(R.drawable.like_icon);
        } else if (holder.type.equalsIgnoreCase("like_comment")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has liked your comment."));
            holder.imgType.setImageResource(R.drawable.like_icon);
        } else if (holder.type.equalsIgnoreCase("accepted_follow")) {
            holder.txt_Title.setText(Html.fromHtml(Reason + " has accepted your follow request ."));
            holder.imgType.setImageResource(R.drawable.like_icon);
        } else if (holder.type.equalsIgnoreCase("Contributor")) {
            // The role is escaped here because it does not go through getColoredSpanned;
            // String.valueOf turns a missing role into the text "null".
            holder.txt_Title.setText(Html.fromHtml(Reason + " has sent you a contribution request as "
                            + Html.escapeHtml(String.valueOf(item.get("role"))) + " for " + Title + " video ."));
            holder.imgType.setImageResource(R.drawable.like_icon);
        } else {
            // Any other type, added_video included, shows only the name and the title and leaves
            // imgType as it was.
            holder.txt_Title.setText(Html.fromHtml(Reason + " " + Title));
        }

        // The click routing repeats the type checks of the text branches and adds added_video,
        // which opens VideoPlayActivityNewAd. Types with no branch do nothing when tapped. Every
        // start sets FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
        // Activity.
        holder.card_view.setOnClickListener(view -> {
            if (holder.type.equalsIgnoreCase("commented_ur_video")) {
                // The video types open the player only when a video id is present; an empty id
                // makes the tap do nothing.
                if (!holder.video.equalsIgnoreCase("")) {
                    context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                            .putExtra("id", holder.video)
                            .putExtra("OId", holder.Id)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", item.get("video_title"))
                            .putExtra("From", "notification")
                            .putExtra("image", "")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (holder.type.equalsIgnoreCase("liked_ur_video")) {
                if (!holder.video.equalsIgnoreCase("")) {
                    context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                            .putExtra("id", holder.video)
                            .putExtra("OId", holder.Id)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", item.get("video_title"))
                            .putExtra("image", "")
                            .putExtra("From", "notification")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (holder.type.equalsIgnoreCase("follow")) {
                // follow and unfollow both open the actor's profile, passing the notification's id
                // as OId.
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.Id)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (holder.type.equalsIgnoreCase("follow_request")) {
                // follow_request and accepted_follow both open FollowersActivity with From set to
                // "self" rather than opening the other user.
                context.startActivity(new Intent(context, FollowersActivity.class)
                        .putExtra("From", "self")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }  else if (holder.type.equalsIgnoreCase("unfollow")) {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.Id)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (holder.type.equalsIgnoreCase("liked_ur_comment")) {
                if (!holder.video.equalsIgnoreCase("")) {
                    context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                            .putExtra("id", holder.video)
                            .putExtra("OId", holder.Id)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", item.get("video_title"))
                            .putExtra("from", "notification")
                            .putExtra("image", "")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (holder.type.equalsIgnoreCase("like_comment")) {
                if (!holder.video.equalsIgnoreCase("")) {
                    context.startActivity(new Intent(context, UserProfileVideoPlayActivity.class)
                            .putExtra("id", holder.video)
                            .putExtra("OId", holder.Id)
                            .putExtra("video_location", holder.video_location)
                            .putExtra("title", item.get("video_title"))
                            .putExtra("from", "notification")
                            .putExtra("image", "")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (holder.type.equalsIgnoreCase("accepted_follow")) {
                context.startActivity(new Intent(context, FollowersActivity.class)
                        .putExtra("From", "self")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (holder.type.equalsIgnoreCase("Contributor")) {
                // A contribution request opens the screen where requests are answered; no row data
                // is passed.
                context.startActivity(new Intent(context, ContributorsAcceptActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if(holder.type.equalsIgnoreCase("added_video")) {
                context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                        .putExtra("id",holder.video)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    /**
     * Escapes the text before wrapping it, so characters such as < or & in a name show literally
     * instead of being read as markup. For example, "A & B" becomes <font color=#e9266b>A &amp;
     * B</font>. String.valueOf makes a null text appear as "null".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + Html.escapeHtml(String.valueOf(text)) + "</font>";
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return mItems.size();
    }

}
