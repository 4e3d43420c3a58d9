/*
 * Shows contributors in a RecyclerView from a list of string maps. onCreateViewHolder inflates
 * row_contributors_list_name, and MyViewHolder looks up its views once. onBindViewHolder then
 * fills them from the map at that position, loading the avatar with Glide.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansano.primetimemagnet.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contributor list. Each item is a string map, and only entries with status "2" get their avatar,
 * user name and contribution name bound; a status "1" row shows them cleared.
 */
public class ContributorsListNameAdapter extends RecyclerView.Adapter<ContributorsListNameAdapter.MyViewHolder> {

    /**
     * Held by reference to the caller's list; edits to it need a notify call on this adapter
     * before they show.
     */
    private ArrayList<HashMap<String, String>> mItems;
    private Context context;


    public ContributorsListNameAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        mItems = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contributors_list_name, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every item must carry a "status" entry, because the value is compared with
        // equalsIgnoreCase and a missing one makes that call throw.
        final HashMap<String, String> item = mItems.get(position);

        // Status "1" clears what a recycled holder last showed (and any avatar load still under way).
        if (item.get("status").equalsIgnoreCase("1")) {
            Glide.with(context).clear(holder.Img_Video_previews);
            holder.Img_Video_previews.setImageResource(R.drawable.profile);
            holder.txt_Title.setText("");
            holder.ContributedAs.setText("");
        } else if (item.get("status").equalsIgnoreCase("2")) {

            // Glide loads the avatar asynchronously into the image view; a new request on the same
            // view replaces any load still running from the holder's previous row.
            Glide.with(context).load(item.get("avatar")).into(holder.Img_Video_previews);

            holder.txt_Title.setText(item.get("user_name"));
            holder.ContributedAs.setText(item.get("name"));
            Log.e("controbutorName", item.get("user_name"));
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Title, ContributedAs, textWaitForApproval;
        String Id = "";
        LinearLayout main;
        ImageView Img_Video_previews;

        /**
         * Views are looked up once here and reused for every row this holder is bound to.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            txt_Title = itemView.findViewById(R.id.txt_Title);
            main = itemView.findViewById(R.id.main);
            Img_Video_previews = itemView.findViewById(R.id.Img_Video_previews);
            ContributedAs = itemView.findViewById(R.id.ContributedAs);
            textWaitForApproval = itemView.findViewById(R.id.textWaitForApproval);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
