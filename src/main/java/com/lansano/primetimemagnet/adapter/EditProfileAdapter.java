/*
 * Shows the signed-in user's own videos as a grid of rows, each with a duration label and a
 * thumbnail. When a row has no thumbnail URL, Glide loads a bitmap from the video file's location
 * and sets it as the view's background. Rows whose thumbnail URL is set load that image straight
 * into the view. Tapping a row opens VideoPlayActivityNewAd for that video.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class EditProfileAdapter extends RecyclerView.Adapter<EditProfileAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;

    public EditProfileAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edit_profile, parent, false);
        EditProfileAdapter.MyViewHolder vh = new EditProfileAdapter.MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The map is final because both the Glide callback and the click listener capture it and
        // read it after this method returns.
        final HashMap<String, String> map = mItems.get(position);

        holder.txt_time.setText(map.get("duration"));
        holder.Id = map.get("id");

        // The cart drawable is shown while a thumbnail URL loads and if it fails. These options
        // are used only in the thumbnail branch below, not for the frame taken from the video.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.cart).error(R.drawable.cart);

        // A recycled holder drops the frame an earlier row set as its background.
        holder.imgThubmnail.setBackground(null);
        // Objects.requireNonNull throws if the map has no "thumbnail" entry. Only an empty value
        // sends the row down the video-frame path.
        if (Objects.requireNonNull(map.get("thumbnail")).equalsIgnoreCase("")) {
            // Cancels any request still aimed at this recycled view, such as a thumbnail load from
            // an earlier row, so that it cannot paint over this row.
            Glide.with(context).clear(holder.imgThubmnail);
            // The frame arrives as a Bitmap through a SimpleTarget rather than straight into the
            // view. That is why the id check below can decide whether to apply it.
            Glide.with(context)
                    .asBitmap()
                    .load(map.get("video_location"))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                            // A frame that comes after the holder was bound to another row is dropped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Objects.equals(holder.Id, map.get("id"))) {
                                holder.imgThubmnail.setBackground(drawable);
                            }
                        }
                    });

        } else {
            // setDefaultRequestOptions applies the cart placeholder and error image to this load
            // into the view.
            Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(map.get("thumbnail"))
                    .into(holder.imgThubmnail);

        }

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
        // Activity. "OId" is always the signed-in user's id, so the player treats the video as the
        // user's own.
        holder.main.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivityNewAd.class)
                .putExtra("id", map.get("video_id"))
                .putExtra("OId", PrefrenceServices.getInstance().getUserId())
                .putExtra("video_location", map.get("video_location"))
                .putExtra("image", map.get("thumbnail"))
                .putExtra("title", map.get("title"))
                .putExtra("from", "selfProfile")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        String Id = "";

        public TextView txt_time;
        LinearLayout main;
        ImageView imgThubmnail;

        MyViewHolder(View view) {
            super(view);
            txt_time = view.findViewById(R.id.txt_time);
            main = view.findViewById(R.id.main);
            imgThubmnail = view.findViewById(R.id.imgThubmnail);

        }
    }


}
