/*
 * Loads the newest and top videos from one POST request and shows them together in one list
 * through TopTrendingAdapter. onCreateView builds the list, sends the request, wires
 * pull-to-refresh to send it again, and adds a scroll listener that watches for the list end. The
 * reply is parsed into string maps, with the "latest" entries first and the "top" entries after
 * them. A failed or non-200 reply sets an error text instead. The progress dialog helpers are not
 * called anywhere in this class.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyUploadFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled only by getRecentlyData's success handler, which swaps in a new adapter each time.
     */
    RecyclerView recyclerView;
    TextView txtError;

    /**
     * Nothing in this class reads or writes these paging fields or the selected string.
     */
    int pageCount, totalPages;
    private String selected = "";

    ProgressDialog pDialog;
    private SwipeRefreshLayout swipeContainer;
    TopTrendingAdapter TopTrending;
    /**
     * Starts true; the scroll listener sets it false once the end threshold is reached, and no
     * code here sets it back.
     */
    private boolean loading = true, requestCalled;
    /**
     * Written by the scroll listener on each downward scroll and used for the end-of-list test.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;


    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments back.
     */
    public static RecentlyUploadFragment newInstance() {

        Bundle args = new Bundle();

        RecentlyUploadFragment fragment = new RecentlyUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public RecentlyUploadFragment() {


    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upload, container, false);
        // Built and made non-cancelable here; the shown code never displays it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
        txtError = (TextView) rootView.findViewById(R.id.txtError);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // This grid manager is replaced by the LinearLayoutManager set further down, which is the
        // one the scroll listener queries.
        GridLayoutManager MyManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(MyManager);
        recyclerView.setHasFixedSize(true);


        recyclerView.setNestedScrollingEnabled(true);


        // The request is sent before the layout manager is replaced. Its reply is handled in a
        // later callback, so the list is already using the LinearLayoutManager by then.
        getRecentlyData();
        // Pull-to-refresh calls the same loader, which replaces the whole adapter and does not add
        // to it.
        swipeContainer.setOnRefreshListener(this::getRecentlyData);
        swipeContainer.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.see_all_color,
                R.color.spark_secondary_color);

        // Kept as a final local so the anonymous scroll listener can read its counts and first
        // visible position.
        final LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) are checked, so upward scrolls never change
                // the end-of-list state.
                if (dy > 0) { //check for scroll down
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when four or fewer items remain past the visible window. For
                        // example, with 5 visible, first visible at 11 and 20 in total, 5 + 11 =
                        // 16 ≥ 20 − 4 = 16, so loading flips to false.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 4) {
                            loading = false;
                            Log.e(".A.B.C", "Last Item Wow");

                            Log.e("visibleItemCount", visibleItemCount + " !");
                            Log.e("totalItemCount", totalItemCount + " !");
                            Log.e("pastVisiblesItems", totalItemCount + " !");
                            Log.e("pastVisiblesItems", totalItemCount + " !");
                        }

                    }


                }
            }
        });

        return rootView;
    }


    /**
     * Posts the user id and builds one list from the reply's "data.latest" and "data.top" arrays,
     * in that order. On success it shows the list; otherwise it sets "No Record".
     */
    private void getRecentlyData() {

        Log.e("url", "https://backend.example/api/v1.0/?type=get_videos");

        final ArrayList<Map<String, String>> arraylist = new ArrayList<>();

        StringRequest post = new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=get_videos", response -> {
            // The response is dropped once the fragment is detached, since the adapter and views
            // need the activity.
            if (getActivity() == null) return;
            boolean state = true;

            // The spinner is stopped on every reply, whether parsing then succeeds or fails.
            swipeContainer.setRefreshing(false);
            //the state will keep us to whether update data in view or not
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("RecentlyData", jsonObject.getString("api_status"));
                if (jsonObject.getString("api_status").equals("200")) {
                    // "data" is itself an object holding two arrays, "latest" and "top", each read
                    // from its string form.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONArray latestVideos = new JSONArray(data.getString("latest"));

                    // Each entry becomes one map. A missing field in any entry throws and discards
                    // the whole reply, including rows already built.
                    for (int i = 0; i < latestVideos.length(); i++) {
                        JSONObject latestVideo = latestVideos.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", latestVideo.getString("id"));
                        map.put("video_id", latestVideo.getString("video_id"));
                        map.put("user_id", latestVideo.getString("user_id"));
                        map.put("title", latestVideo.getString("title"));
                        map.put("thumbnail", latestVideo.getString("thumbnail"));
                        map.put("video_location", latestVideo.getString("video_location"));
                        map.put("duration", latestVideo.getString("duration"));
                        map.put("views", latestVideo.getString("views"));
                        map.put("markup_description", latestVideo.getString("markup_description"));
                        map.put("likes", latestVideo.getString("likes"));

                        // A JSON null owner is replaced with empty strings for every owner key, so
                        // the row still has those keys.
                        if (!latestVideo.isNull("owner")) {
                            JSONObject profile = new JSONObject(latestVideo.getString("owner"));
                            map.put("Oid", profile.getString("id"));
                            map.put("Ousername", profile.getString("username"));
                            map.put("email", profile.getString("email"));
                            map.put("first_name", profile.getString("first_name"));
                            map.put("last_name", profile.getString("last_name"));
                            map.put("avatar", profile.getString("avatar"));
                        } else {
                            map.put("Oid", "");
                            map.put("Ousername", "");
                            map.put("email", "");
                            map.put("first_name", "");
                            map.put("last_name", "");
                            map.put("avatar", "");
                        }
                        // Both "time_alpha" and "time_ago" are read from the server under their
                        // own names.
                        map.put("is_liked", latestVideo.getString("is_liked"));
                        map.put("is_owner", latestVideo.getString("is_owner"));
                        map.put("time_alpha", latestVideo.getString("time_alpha"));
                        map.put("comments_count", latestVideo.getString("comments_count"));
                        map.put("time_ago", latestVideo.getString("time_ago"));
                        map.put("rate", latestVideo.getString("rate"));
                        map.put("category_name", latestVideo.getString("category_name"));

                        arraylist.add(map);
                    }


                    // Top videos are appended after the latest ones. With 3 latest and 2 top
                    // entries, rows 0–2 are latest and rows 3–4 are top.
                    JSONArray topVideos = new JSONArray(data.getString("top"));

                    for (int i = 0; i < topVideos.length(); i++) {
                        JSONObject topVideo = topVideos.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", topVideo.getString("id"));
                        map.put("video_id", topVideo.getString("video_id"));
                        map.put("user_id", topVideo.getString("user_id"));
                        map.put("title", topVideo.getString("title"));
                        map.put("thumbnail", topVideo.getString("thumbnail"));
                        map.put("video_location", topVideo.getString("video_location"));
                        map.put("duration", topVideo.getString("duration"));
                        map.put("views", topVideo.getString("views"));
                        map.put("markup_description", topVideo.getString("markup_description"));
                        map.put("likes", topVideo.getString("likes"));

                        if (!topVideo.isNull("owner")) {
                            JSONObject profile = new JSONObject(topVideo.getString("owner"));
                            map.put("Oid", profile.getString("id"));
                            map.put("Ousername", profile.getString("username"));
                            map.put("email", profile.getString("email"));
                            map.put("first_name", profile.getString("first_name"));
                            map.put("last_name", profile.getString("last_name"));
                            map.put("avatar", profile.getString("avatar"));
                        } else {
                            map.put("Oid", "");
                            map.put("Ousername", "");
                            map.put("email", "");
                            map.put("first_name", "");
                            map.put("last_name", "");
                            map.put("avatar", "");
                        }
                        map.put("is_liked", topVideo.getString("is_liked"));
                        map.put("is_owner", topVideo.getString("is_owner"));
                        map.put("time_alpha", topVideo.getString("time_alpha"));
                        map.put("comments_count", topVideo.getString("comments_count"));
                        map.put("time_ago", topVideo.getString("time_ago"));
                        map.put("rate", topVideo.getString("rate"));
                        map.put("category_name", topVideo.getString("category_name"));

                        arraylist.add(map);
                    }


                } else {
                    state = false;
                }
            } catch (JSONException err) {
                state = false;
                err.printStackTrace();

            }


            // The error text is cleared with setText(""), not hidden through visibility.
            if (state) {
                txtError.setText("");
                TopTrending = new TopTrendingAdapter(getActivity(), (ArrayList) arraylist);
                recyclerView.setAdapter(TopTrending);

            } else {
                // The current adapter is left in place, so the previous rows stay visible under
                // "No Record".
                txtError.setText("No Record");
            }

        }, error -> {
            // Returns if detached, because the Toast needs the activity context; otherwise it
            // stops the spinner before reporting.
            if (getActivity() == null) return;
            swipeContainer.setRefreshing(false);

            // AuthFailureError reuses the network message, and error types not listed leave
            // message null.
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
                final Map<String, String> params = new HashMap<>();
                // The only form field is the stored user id, read from the PrefrenceServices
                // singleton each time the request body is built.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());

                Log.e("params", params.toString());
                return params;
            }

        };

        // A 30000 ms timeout with one retry at multiplier 1.0 gives the retry a 60000 ms timeout.
        post.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));

        // Uses the application-wide queue, so the request is not tied to this fragment's
        // lifecycle.
        RequestQueue rQueue = CustomApplicationClass.getRequestQueue(getActivity());
        rQueue.add(post);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
