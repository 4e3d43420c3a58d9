/*
 * Binds a list of categories, each row showing the category name and its image loaded with Glide.
 * The profile drawable stands in while an image loads and if it fails. The adapter has no click
 * handling and no network calls of its own.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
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
import com.lansano.primetimemagnet.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;

    /**
     * The list is kept by reference, so the caller's later changes show up after a notify call on
     * this adapter.
     */
    public HomeFragmentAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_page, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        HashMap<String, String> map = mItems.get(position);

        holder.txt_Name.setText(map.get("cat_name"));
        // The category id is kept on the holder with its row, but nothing in this adapter reads it
        // back.
        holder.Id = map.get("cat_id");

        RequestOptions requestOptions = new RequestOptions();
        // Glide shows the profile drawable while the category image loads and when it fails to
        // load, so a row never shows an empty image slot.
        requestOptions = requestOptions.placeholder(R.drawable.profile).error(R.drawable.profile);
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(map.get("cat_img"))
                .into(holder.Img_Profile);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        String Id = "";
        TextView txt_Name;

        LinearLayout main;

        ImageView Img_Profile;

        MyViewHolder(View view) {
            super(view);
            txt_Name = view.findViewById(R.id.txt_Name);
            main = view.findViewById(R.id.main);
            Img_Profile = view.findViewById(R.id.Img_Profile);
        }
    }


}
