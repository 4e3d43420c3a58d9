/*
 * Shows the signed-in user's uploaded videos in one list and a single promoted video in a second
 * list. onCreateView sets up both RecyclerViews and then sends two independent POST requests
 * through the app-wide Volley queue. Each reply is parsed into a list of string maps and handed to
 * a new MagnetFragmentRecyclerAdapter. Both requests share one progress dialog and the
 * RecyclerAdapter field, so whichever reply arrives first dismisses the dialog. Pull-to-refresh
 * sends both requests again.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.MagnetFragmentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUploadVideosFragment extends Fragment {

    /**
     * Holds the adapter built by whichever request replied last, because each success handler
     * overwrites it.
     */
    MagnetFragmentRecyclerAdapter RecyclerAdapter;
    /**
     * Main list for the user's uploads and a separate list for the promoted video; only the
     * network callbacks attach adapters to them.
     */
    RecyclerView RecyclerView, PromotedRecyclerView;
    TextView txtError;

    /**
     * Shared by both requests and created in onCreateView, so showpDialog and hidepDialog must not
     * run before the view is built.
     */
    private ProgressDialog pDialog;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments back.
     */
    public static MyUploadVideosFragment newInstance() {

        Bundle args = new Bundle();

        MyUploadVideosFragment fragment = new MyUploadVideosFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public MyUploadVideosFragment() {


    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-cancelable, so back presses cannot close it; only hidepDialog dismisses it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        View v = inflater.inflate(R.layout.fragment_my_upload_videos, container, false);

        RecyclerView = (RecyclerView) v.findViewById(R.id.RecyclerView);
        PromotedRecyclerView = (RecyclerView) v.findViewById(R.id.PromotedRecyclerView);
        txtError = (TextView) v.findViewById(R.id.txtError);

        swipeContainer = v.findViewById(R.id.swipeContainer);
        // A one-column grid lays the items out as a single vertical list.
        GridLayoutManager MyManager = new GridLayoutManager(getActivity(), 1);
        RecyclerView.setLayoutManager(MyManager);
        RecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
        RecyclerView.setHasFixedSize(true);
        RecyclerView.setNestedScrollingEnabled(false);


        GridLayoutManager MyManager2 = new GridLayoutManager(getActivity(), 1);
        PromotedRecyclerView.setLayoutManager(MyManager2);
        PromotedRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
        PromotedRecyclerView.setHasFixedSize(true);
        PromotedRecyclerView.setNestedScrollingEnabled(false);

        // Refresh sends both requests again; getVideoGalleryData turns the swipe spinner off at
        // once, and the progress dialog shows the wait instead.
        swipeContainer.setOnRefreshListener(() -> {
            getVideoGalleryData();
            getVideoPromotedData();
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.see_all_color,
                R.color.spark_secondary_color);

        // Both calls return immediately and the replies arrive asynchronously, so the order of
        // these two lines does not fix the order in which the lists fill.
        getVideoPromotedData();
        getVideoGalleryData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Every offset it writes is zero, and the top offset is written only for adapter positions
     * below 2.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = 0;

            // A view with no adapter position yields RecyclerView.NO_POSITION (-1), which is below
            // 2 and so also gets a zero top.
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;

            if (itemPosition < 2) {
                outRect.top = 0;
            }
        }
    }


    /**
     * Posts the user id, keeps only the first entry of the reply's "data" array, and shows it in
     * PromotedRecyclerView. Any parse failure or non-200 status clears that list.
     */
    private void getVideoPromotedData() {
        final ArrayList<Map<String, String>> arraylist = new ArrayList<>();

        showpDialog();
        StringRequest post = new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=get_promote_request_videos", response -> {
            boolean state = true;

            //the state will keep us to whether update data in view or not
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("videoPromotedResp", response);

                // The status is compared as a string, so only the exact text "200" counts as
                // success.
                if (jsonObject.getString("api_status").equals("200")) {

                    JSONArray videos = new JSONArray(jsonObject.getString("data"));


                    // only the first promoted video is shown
                    for (int i = 0; i < 1; i++) {
                        // Only index 0 is read. If "data" is an empty array, getJSONObject(0)
                        // throws JSONException, state becomes false, and the promoted list is
                        // cleared.
                        JSONObject video = videos.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", video.getString("id"));
                        map.put("video_id", video.getString("video_id"));
                        map.put("user_id", video.getString("user_id"));
                        map.put("title", video.getString("title"));
                        map.put("thumbnail", video.getString("thumbnail"));
                        map.put("video_location", video.getString("video_location"));
                        map.put("duration", video.getString("duration"));
                        map.put("likes", video.getString("likes"));
                        map.put("views", video.getString("views"));

                        // The server's "time_ago" value is stored under the key "time_alpha".
                        map.put("time_alpha", video.getString("time_ago"));
                        map.put("category_name", video.getString("category_name"));
                        map.put("rate", video.getString("rate"));
                        map.put("comments_count", video.getString("comments_count"));
                        map.put("is_liked", video.getString("is_liked"));
                        map.put("promote_request", video.getString("promote_request"));
                        // Rows from this request are tagged "1", and rows from the gallery request
                        // are tagged "0".
                        map.put("visible", "1");



                            // The owner is read as text and parsed again as an object. A missing
                            // field in it throws and drops the whole reply, not just this row.
                            JSONObject profile = new JSONObject(video.getString("owner"));
                            map.put("Oid", profile.getString("id"));
                            map.put("Ousername", profile.getString("username"));
                        map.put("email", profile.getString("email"));
                        map.put("first_name", profile.getString("first_name"));
                        map.put("last_name", profile.getString("last_name"));
                            map.put("avatar", profile.getString("avatar"));
                            map.put("cover", profile.getString("cover"));
                        map.put("about", profile.getString("about"));


                        arraylist.add(map);
                    }

                } else {
                    state = false;
                }
            } catch (JSONException err) {
                state = false;
               err.printStackTrace();
            }


            // txtError is hidden in both branches, so a failed promoted load shows no message;
            // only the gallery request sets the error text.
            if (state) {
                RecyclerAdapter = new MagnetFragmentRecyclerAdapter(getActivity(), (ArrayList) arraylist);
                PromotedRecyclerView.setAdapter(RecyclerAdapter);
                txtError.setVisibility(View.GONE);

            } else {
                PromotedRecyclerView.setAdapter(null);
                txtError.setVisibility(View.GONE);
            }
            hidepDialog();

        }, error -> {
            // Returns early once the fragment is detached, because the Toast below needs the
            // activity as its context.
            if (getActivity() == null) return;

            hidepDialog();

            String message = null;
            // Each Volley error subclass maps to a message, and AuthFailureError reuses the
            // network message. Any other error type leaves message null.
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


            Toast.makeText(getActivity(), message,
                    Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id comes from the PrefrenceServices singleton and is sent as a form
                // field of the POST body.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());



                return params;
            }

        };

        // A 30000 ms timeout with one retry and a backoff multiplier of 1.0 gives the retry a
        // 30000 + 30000 × 1.0 = 60000 ms timeout, so a reply can take up to about 90 s in all.
        post.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));

        // The request goes onto the queue supplied by CustomApplicationClass, which also delivers
        // the callbacks above.
        RequestQueue rQueue = CustomApplicationClass.getRequestQueue(getActivity());
        rQueue.add(post);

    }

    /**
     * Posts the user id and fills RecyclerView with every entry of the reply's "video" array. On
     * failure it clears the list and shows "No Video Uploaded".
     */
    private void getVideoGalleryData() {
        final ArrayList<Map<String, String>> arraylist = new ArrayList<>();

        showpDialog();
        // Stops the pull-to-refresh spinner as soon as the request is sent, not when it finishes;
        // the modal dialog covers the wait.
        swipeContainer.setRefreshing(false);
        StringRequest post = new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=user_details", response -> {
            boolean state = true;

            //the state will keep us to whether update data in view or not
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("videoGalleryData", response);

                if (jsonObject.getString("api_status").equals("200")) {

                    // This endpoint returns the list under "video", not "data" as the promoted
                    // request does.
                    JSONArray videos = new JSONArray(jsonObject.getString("video"));


                    // An empty array gives an empty adapter with the error text hidden, not the
                    // "No Video Uploaded" message.
                    for (int i = 0; i <  videos.length(); i++) {
                        JSONObject video = videos.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", video.getString("id"));
                        map.put("video_id", video.getString("video_id"));
                        map.put("user_id", video.getString("user_id"));
                        map.put("title", video.getString("title"));
                        map.put("thumbnail", video.getString("thumbnail"));
                        map.put("video_location", video.getString("video_location"));
                        map.put("duration", video.getString("duration"));
                        map.put("likes", video.getString("likes"));
                        map.put("views", video.getString("views"));

                        map.put("time_alpha", video.getString("time_ago"));
                        map.put("category_name", video.getString("category_name"));
                        map.put("rate", video.getString("rate"));
                        map.put("comments_count", video.getString("comments_count"));
                        map.put("is_liked", video.getString("is_liked"));
                        map.put("promote_request", video.getString("promote_request"));
                        map.put("visible", "0");



                            // Unlike the promoted request, this one does not copy the owner's
                            // email into the map.
                            JSONObject profile = new JSONObject(video.getString("owner"));
                            map.put("Oid", profile.getString("id"));
                            map.put("Ousername", profile.getString("username"));
                        map.put("first_name", profile.getString("first_name"));
                        map.put("last_name", profile.getString("last_name"));
                            map.put("avatar", profile.getString("avatar"));
                            map.put("cover", profile.getString("cover"));
                        map.put("about", profile.getString("about"));


                        arraylist.add(map);
                    }

                } else {
                    state = false;
                }
            } catch (JSONException err) {
                state = false;
               err.printStackTrace();
            }


            // On failure the adapter is removed, so the old rows disappear instead of staying on
            // screen under the error text.
            if (state) {
                txtError.setVisibility(View.GONE);
                RecyclerAdapter = new MagnetFragmentRecyclerAdapter(getActivity(), (ArrayList) arraylist);
                RecyclerView.setAdapter(RecyclerAdapter);

            } else {
                RecyclerView.setAdapter(null);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText("No Video Uploaded");
            }
            hidepDialog();

        }, error -> {
            if (getActivity() == null) return;

            hidepDialog();

            String message = null;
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


            Toast.makeText(getActivity(), message,
                    Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                // The same user id is sent twice, as "user_id" and as "checking_id".
                params.put("checking_id", PrefrenceServices.getInstance().getUserId());



                return params;
            }

        };

        post.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));

        RequestQueue rQueue = CustomApplicationClass.getRequestQueue(getActivity());
        rQueue.add(post);

    }


    /**
     * The isShowing guard means the two back-to-back calls from onCreateView show the dialog only
     * once.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // After show, the content is replaced by the progress_bar layout and the window
            // background is made transparent, so only that layout appears.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Safe to call when the dialog is already hidden. The first reply to arrive closes the dialog
     * even if the other request is still pending.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
