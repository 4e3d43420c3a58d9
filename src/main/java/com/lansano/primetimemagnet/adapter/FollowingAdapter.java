/*
 * Lists users with a follow button on each row and lets the signed-in user follow or unfollow them
 * in place. Each row's follow_status string picks the button text: "1" Unfollow, "0" Follow, "2"
 * Pending, "-1" hidden. The signed-in user's own row never shows the button. A button tap sends a
 * Volley POST through follow or Unfollow. On a 200 reply, the handler writes the new status back
 * into the shared mItems map at the row's position and calls notifyDataSetChanged, and the rebind
 * then redraws the label. Tapping the row body opens either the user's own profile or the other
 * user's profile.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.ui.MagnetProfileActivity;
import com.lansano.primetimemagnet.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mItems is the caller's list, not a copy. Status updates from the network callbacks change it
 * directly.
 */
public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;

    public FollowingAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
        this.context = context;
        this.mItems = mItems;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        HashMap<String, String> map = mItems.get(position);

        holder.txt_Title.setText(map.get("user_name"));
        // Id and follow_status are copied onto the holder because the click listeners read them
        // from there at tap time. Each bind overwrites them for the recycled holder.
        holder.Id = map.get("id");
        holder.follow_status = map.get("follow_status");

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.profile).error(R.drawable.profile);
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(map.get("avatar"))
                .into(holder.Img_Video_previews);

        // Each known status sets the text and then hides the button when the row's id equals the
        // signed-in user's id. A status outside "-1", "0", "1" and "2" leaves the visibility and
        // text from the holder's previous row. follow_status must be present in the map, or
        // equalsIgnoreCase throws.
        if (holder.follow_status.equalsIgnoreCase("1")) {
            holder.txt_Follow.setVisibility(View.VISIBLE);
            holder.txt_Follow.setText("Unfollow");
            if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())){
                holder.txt_Follow.setVisibility(View.GONE);
            }else{
                holder.txt_Follow.setVisibility(View.VISIBLE);
            }
        } else if (holder.follow_status.equalsIgnoreCase("0")) {
            holder.txt_Follow.setVisibility(View.VISIBLE);
            holder.txt_Follow.setText("Follow");
            if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())){
                holder.txt_Follow.setVisibility(View.GONE);
            }else{
                holder.txt_Follow.setVisibility(View.VISIBLE);
            }

        } else if (holder.follow_status.equalsIgnoreCase("2")) {
            holder.txt_Follow.setVisibility(View.VISIBLE);
            holder.txt_Follow.setText("Pending");
            if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())){
                holder.txt_Follow.setVisibility(View.GONE);
            }else{
                holder.txt_Follow.setVisibility(View.VISIBLE);
            }

        } else if (holder.follow_status.equalsIgnoreCase("-1")) {
            holder.txt_Follow.setVisibility(View.GONE);
        }

        // "1" (following) and "2" (pending) both go to Unfollow, so a pending request is withdrawn
        // the same way a follow is removed. "-1" and unknown values do nothing. position is the
        // one captured at bind time, and the handlers use it to find the map to update.
        holder.txt_Follow.setOnClickListener(v -> {
            if (holder.follow_status.equalsIgnoreCase("0")) {
                follow(holder.Id, position);
            } else if (holder.follow_status.equalsIgnoreCase("1")) {
                Unfollow(holder.Id, position);
            }else if (holder.follow_status.equalsIgnoreCase("2")) {
                Unfollow(holder.Id, position);
            }

        });

        // Comparing with the stored user id sends the user's own row to ProfileActivity with no
        // extras. Any other user goes to MagnetProfileActivity with their id as "OId".
        holder.main.setOnClickListener(v -> {
            if (holder.Id.equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                context.startActivity(new Intent(context, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(new Intent(context, MagnetProfileActivity.class)
                        .putExtra("OId", holder.Id)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        String Id = "";
        String follow_status = "";

        public TextView txt_Title;
        TextView txt_Follow;

        LinearLayout main;

        ImageView Img_Video_previews;


        MyViewHolder(View view) {
            super(view);
            txt_Title = view.findViewById(R.id.txt_Title);
            main = view.findViewById(R.id.main);
            txt_Follow = view.findViewById(R.id.txt_Follow);
            Img_Video_previews = view.findViewById(R.id.Img_Video_previews);

        }
    }

    /**
     * Sends the follow request for user id and, on success, records the new status at list index
     * pos. The signed-in user id and the target id go both in the query string (user_id,
     * channel_id) and in the POST body (user_id, id).
     */
    private void follow(String id, int pos) {
        String follow_url = "https://api.videohub.example/api/v1.0/?type=follow&user_id=" + PrefrenceServices.getInstance().getUserId() + "&channel_id=" + id;
        Log.e("follow", follow_url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                follow_url, response -> {
            Log.e("follow", response);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // A 200 reply whose message is "pending" stores "2", so the row shows Pending. Any
                // other 200 message stores "1" (Unfollow). For example, message "Pending" matches,
                // because the check ignores case.
                if (jsonObject.getString("api_status").equals("200")) {
                    if (jsonObject.getString("message").equalsIgnoreCase("pending")) {
                        mItems.get(pos).put("follow_status", "2");
                    } else {
                        mItems.get(pos).put("follow_status", "1");
                    }
                }
                // A 400 reply carries an "errors" value that is parsed again as a JSON object, and
                // its error_text is shown as a toast. The row's status is left unchanged.
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject errors = new JSONObject(jsonObject.getString("errors"));
                    String message = errors.getString("error_text");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                // Runs after any parsed reply, successful or not, so every visible row rebinds
                // from mItems.
                notifyDataSetChanged();
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks api_status, lands here. The exception
                // text is shown as a toast and the list is not refreshed.
                e.printStackTrace();
                String details = e.toString();
                Toast.makeText(context, details, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // Each Volley error subclass gets its own user message.
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Authintaction Failure Error.";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", params.toString());

                return params;
            }

        };
        // 30000 ms is the initial socket timeout per attempt. Retries and backoff keep Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the app-wide queue from CustomApplicationClass rather than a queue
        // owned by this adapter.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Unlike follow, the target id travels only in the POST body, as channel_id. A 200 reply
     * resets the row to "0", so it shows Follow again.
     */
    private void Unfollow(String id, int pos) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.videohub.example/api/v1.0/?type=unfollow", response -> {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    // The same reset serves both cases: leaving a user who is followed, and
                    // withdrawing a pending request.
                    mItems.get(pos).put("follow_status", "0");
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject errors = new JSONObject(jsonObject.getString("errors"));
                    String message = errors.getString("error_text");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                String details = e.toString();
                Toast.makeText(context, details, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Authintaction Failure Error.";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("channel_id", id);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", params.toString());
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}
