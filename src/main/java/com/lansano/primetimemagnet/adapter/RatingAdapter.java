/*
 * Shows a list of user rating rows, each a string map, in a RecyclerView using the follow-row
 * layout. Each row shows a user's name, the rating they gave and their avatar. Tapping a row opens
 * the own profile when the row's user id matches the stored user id, and otherwise that user's
 * profile.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.MyViewHolder> {
    private ArrayList<HashMap<String, String>> mItems;
    private Context context;

    public RatingAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_follow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Keys read are user_name, video_rating, video_id, user_id and avatar, and a missing key
        // gives null.
        HashMap<String, String> map = mItems.get(position);
        holder.txt_Title.setText(map.get("user_name"));
        holder.txt_rate.setText(map.get("video_rating"));
        // The ids live on the holder, so after recycling the click handler uses the row now bound.
        holder.VId = map.get("video_id");
        holder.Id = map.get("user_id");
        // Visibility is set on every bind, so a recycled row always shows the rating whatever the
        // layout's default is.
        holder.txt_rate.setVisibility(View.VISIBLE);
        // The profile drawable is shown while the avatar loads and if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile);

        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(map.get("avatar"))
                .into(holder.Img_Video_previews);

        // The ids are compared ignoring case. A match opens the own profile with no extras.
        // Otherwise this user's id goes under "OId", and NEW_TASK lets a non-Activity context
        // start the screen.
        holder.main.setOnClickListener(v -> {
            if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class).putExtra("OId", holder.Id).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Caches the row's views once per inflated layout, and binding overwrites the two id fields
     * each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Title;
        public TextView txt_rate, txt_Follow;
        String Id = "";
        String VId = "";

        LinearLayout main;
        ImageView Img_Video_previews;

        MyViewHolder(View view) {
            super(view);
            txt_Title = (TextView)
                    view.findViewById(R.id.txt_Title);
            main = (LinearLayout)
                    view.findViewById(R.id.main);

            Img_Video_previews = (ImageView)
                    view.findViewById(R.id.Img_Video_previews);
            txt_Follow = (TextView)
                    view.findViewById(R.id.txt_Follow);
            txt_rate = (TextView)
                    view.findViewById(R.id.txt_rate);

        }
    }
}
