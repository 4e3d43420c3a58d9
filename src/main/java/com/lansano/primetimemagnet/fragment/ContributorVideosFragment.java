/*
 * Requests videos from the contributedvideo API, with a limit of 50 in the query, and shows them
 * in a two-column grid through ProfileContributorsRecyclerAdapter. The request posts
 * Constant.UserID as user_id and the stored preference user id as checking_id. onCreateView builds
 * the grid and calls getContributedVideoData once. That method shows a blocking progress dialog,
 * posts the request on the application-wide Volley queue and, on response, flattens each video and
 * its owner into one string map before setting a new adapter. Nothing reloads the data after that
 * first call for the view.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ProfileContributorsRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributorVideosFragment extends Fragment {

    RecyclerView RecyclerView;
    ProfileContributorsRecyclerAdapter RecyclerAdapter;
    TextView txtError;
    private ProgressDialog pDialog;

    /**
     * Attaches an empty argument bundle; the request takes its ids from Constant.UserID and the
     * preferences, not from arguments.
     */
    public static ContributorVideosFragment newInstance() {
        Bundle args = new Bundle();
        ContributorVideosFragment fragment = new ContributorVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not cancelable, so the dialog blocks the screen until the response or error callback
        // dismisses it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        View contributorVideosView = inflater.inflate(R.layout.fragment_contributor_videos, container, false);

        RecyclerView = contributorVideosView.findViewById(R.id.RecyclerView);
        txtError = contributorVideosView.findViewById(R.id.txtError);
        RecyclerView = contributorVideosView.findViewById(R.id.RecyclerView);
        txtError = contributorVideosView.findViewById(R.id.txtError);
        GridLayoutManager mLayoutManager;
        // Two columns; the first-row check in SpacesItemDecoration matches this span count of 2.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        RecyclerView.setLayoutManager(mLayoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        RecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        getContributedVideoData();

        return contributorVideosView;
    }

    /**
     * Builds one string map per returned video from its own fields and its owner's fields, then
     * shows them. A JSON error or a non-200 status shows the no-video text instead.
     */
    private void getContributedVideoData() {
        List<Map<String, String>> videoList = new ArrayList<>();
        showpDialog();
        StringRequest videoRequest = new StringRequest(Request.Method.POST, "https://videos.example/api/v1.0/?type=contributedvideo&limit=50",
                response -> {
                    Boolean status = false;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String str_status = jsonObject.getString("api_status");
                        if (str_status.equals("200")) {
                            // Reading the value as text and then parsing it accepts either a JSON
                            // array or a string containing one under the video key.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("video"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Map<String, String> productsMap = new HashMap<>();
                                productsMap.put("id", jsonObject1.getString("id"));
                                productsMap.put("video_id", jsonObject1.getString("video_id"));
                                productsMap.put("user_id", jsonObject1.getString("user_id"));
                                productsMap.put("title", jsonObject1.getString("title"));
                                productsMap.put("thumbnail", jsonObject1.getString("thumbnail"));
                                productsMap.put("video_location", jsonObject1.getString("video_location"));
                                productsMap.put("duration", jsonObject1.getString("duration"));
                                productsMap.put("likes", jsonObject1.getString("likes"));
                                productsMap.put("views", jsonObject1.getString("views"));
                                // Stored under time_alpha but filled from the server's time_ago
                                // field.
                                productsMap.put("time_alpha", jsonObject1.getString("time_ago"));
                                productsMap.put("category_name", jsonObject1.getString("category_name"));
                                productsMap.put("rate", jsonObject1.getString("rate"));
                                productsMap.put("comments_count", jsonObject1.getString("comments_count"));
                                productsMap.put("is_liked", jsonObject1.getString("is_liked"));
                                productsMap.put("role", jsonObject1.getString("role"));
                                // Not taken from the server: every row starts with visible set to
                                // 0.
                                productsMap.put("visible", "0");

                                // The owner is required here: an absent owner makes getString
                                // throw, and a JSON null owner yields text that does not parse as
                                // an object. Either way the whole list fails and the no-video text
                                // is shown.
                                JSONObject ownerData = new JSONObject(jsonObject1.getString("owner"));
                                productsMap.put("Oid", ownerData.getString("id"));
                                productsMap.put("Ousername", ownerData.getString("username"));
                                productsMap.put("email", ownerData.getString("email"));
                                productsMap.put("first_name", ownerData.getString("first_name"));
                                productsMap.put("last_name", ownerData.getString("last_name"));
                                productsMap.put("gender", ownerData.getString("gender"));
                                productsMap.put("language", ownerData.getString("language"));
                                productsMap.put("avatar", ownerData.getString("avatar"));
                                productsMap.put("cover", ownerData.getString("cover"));
                                productsMap.put("about", ownerData.getString("about"));
                                productsMap.put("google", ownerData.getString("google"));
                                productsMap.put("facebook", ownerData.getString("facebook"));
                                productsMap.put("twitter", ownerData.getString("twitter"));
                                productsMap.put("verified", ownerData.getString("verified"));
                                productsMap.put("is_pro", ownerData.getString("is_pro"));
                                productsMap.put("url", ownerData.getString("url"));
                                videoList.add(productsMap);
                            }
                            status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A 200 response with an empty array sets an empty adapter and clears the
                    // text, so the screen shows nothing at all.
                    if (status) {
                        txtError.setText("");
                        RecyclerAdapter = new ProfileContributorsRecyclerAdapter(getActivity(), (ArrayList) videoList);
                        RecyclerView.setAdapter(RecyclerAdapter);
                    } else {
                        txtError.setText("No Contributor video in your profile");
                    }
                    // Runs after both outcomes of parsing, so the dialog comes down once the
                    // response is handled.
                    hidepDialog();
                },
                error -> {
                    // Returns before touching the dialog when the fragment is detached; otherwise
                    // it maps Volley error types to toast messages, with AuthFailureError sharing
                    // the no-connection text.
                    if (getActivity() == null) return;
                    hidepDialog();
                    String message = error.toString();
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }) {
            // Read by Volley when it builds the form-encoded POST body, so these two ids are sent
            // as fields rather than in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id",Constant.UserID);
                params.put("checking_id",PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // 30-second initial timeout with one retry and a backoff multiplier of 1.0.
        videoRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // requireNonNull fails immediately if the fragment has no Activity when the request is
        // queued.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(videoRequest);
    }



    /**
     * Shows the dialog only if it is not already up, then swaps in the progress_bar layout on a
     * transparent window background.
     */
    private void showpDialog() {
        if(!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if(pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Item decoration for the two-column grid. It sets the left, right and bottom offsets to zero
     * for every item, and the top offset to zero for the first row.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            int position = parent.getChildAdapterPosition(view); // item position
            outRect.left = 0;
            outRect.right = 0;

            // With two columns, positions 0 and 1 form the top row: position 1 gets a top of 0,
            // while position 2 keeps whatever top value outRect already holds.
            if(position < 2) {
                outRect.top = 0;
            }

        }
    }

}
