/*
 * Shows the top videos for the current user, loaded once when the view is created and again on
 * swipe-to-refresh. AsyncTaskTopTrendingData shows the progress dialog, queues a Volley POST and
 * hides the dialog as soon as the request is queued. The response listener parses data.top into
 * string maps and installs a new TopTrendingAdapter. Only after that adapter exists does
 * getListAdvertiseData run; it writes the ad fields into the static Constant values and rebinds
 * one adapter row. The shared TopTrending field is what ties the advert request to the video load.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingFragment extends Fragment implements View.OnClickListener {


    RecyclerView recyclerView;
    TextView txtError;
    HorizontalScrollView hsv;

    /**
     * Set by the video response before getListAdvertiseData is called; that method calls
     * notifyItemChanged on it, so the adapter must exist first.
     */
    TopTrendingAdapter TopTrending;
    ProgressDialog pDialog;
    private SwipeRefreshLayout swipeContainer;


    public static TrendingFragment newInstance() {
        // The local variable reuses the class name; it is simply the new instance, given an empty
        // Bundle.
        TrendingFragment TrendingFragment = new TrendingFragment();
        Bundle args = new Bundle();

        TrendingFragment.setArguments(args);
        return TrendingFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_top_trending_see_all, container, false);
        // The dialog uses the activity as its context and cannot be cancelled by the user.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        recyclerView = view.findViewById(R.id.RecyclerView);
        txtError = view.findViewById(R.id.txtError);
        hsv = view.findViewById(R.id.hsv);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        hsv.setVisibility(View.GONE);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        // Fetching happens only here and on refresh, so coming back from another screen keeps the
        // list already shown.
        new AsyncTaskTopTrendingData().execute();


        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this::Update);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.see_all_color,
                R.color.spark_secondary_color);


        return view;
    }

    /**
     * Fetches the current ad for the user and copies its media and url into Constant. Request
     * errors are ignored silently. A response whose status is not "200" changes nothing.
     */
    private void getListAdvertiseData() {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videos.example/api/v1.0/?type=list_advertise", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // This endpoint reports success under the key status, not api_status as the video
                // endpoint does.
                switch (jsonObject.getString("status")) {

                    case "200":
                        // category is a string holding a JSON object and is parsed again; if it is
                        // not an object, the JSONException ends the update here.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("category"));
                        // Every field is required; a missing key aborts the update
                        jsonObject1.getString("id");
                        jsonObject1.getString("name");
                        jsonObject1.getString("results");
                        jsonObject1.getString("budget");
                        jsonObject1.getString("spent");
                        jsonObject1.getString("status");
                        jsonObject1.getString("age");
                        jsonObject1.getString("gender");
                        jsonObject1.getString("country");
                        jsonObject1.getString("state");
                        jsonObject1.getString("city");
                        jsonObject1.getString("sdate");
                        jsonObject1.getString("edate");

                        // An empty media value leaves CatMediaURL at its previous value; otherwise
                        // the relative path is appended to the site root.
                        if (!jsonObject1.getString("media").equals("")) {
                            Constant.CatMediaURL = "https://videos.example/" + jsonObject1.getString("media");

                        }
                        // The Constant fields are already written at this point, so a key missing
                        // further down leaves them updated but skips the row refresh.
                        Constant.CatMedia = jsonObject1.getString("url");
                        jsonObject1.getString("user_id");
                        jsonObject1.getString("placement");
                        jsonObject1.getString("posted");
                        jsonObject1.getString("headline");
                        jsonObject1.getString("description");
                        jsonObject1.getString("location");
                        jsonObject1.getString("type");
                        // Rebinds only position 4, the fifth row, after the Constant ad fields
                        // change; the rest of the list is not redrawn.
                        TopTrending.notifyItemChanged(4);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                params.put("user_id", PrefrenceServices.getInstance().getUserId());


                return params;

            }

        };

        // The first attempt gets a 30 s timeout with one retry, and the retry's timeout doubles to
        // 60 s because the multiplier is 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Adding request to request queue
        CustomApplicationClass.getRequestQueue(getActivity()).add(strReq);
    }

    public void Update() {
        new AsyncTaskTopTrendingData().execute();
        // The swipe spinner stops immediately rather than when the data arrives.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


        }
    }

    private void showpDialog() {
        // The guard stops a second show when a refresh starts while a load is still in progress.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Applied after show() so the progress_bar layout and the transparent background
            // replace the default dialog look.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * As on the category screen, doInBackground only queues the request, and all parsing runs in
     * the Volley listener on the main thread.
     */
    private class AsyncTaskTopTrendingData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog();

        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://videos.example/api/v1.0/?type=get_videos";
            Log.e("url", url);
            // Created for each task run and captured by the listener, so each refresh fills its
            // own list, and a list handed to an adapter is never filled by a later load.
            ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
            StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
                // A response arriving after the fragment has detached is dropped before any view
                // is touched.
                if (getActivity() == null) return;
                boolean apiStatus = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("api_status").equals("200")) {
                        // Here data is an object whose top key holds the video array, instead of a
                        // bare array.
                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(jsonData.getString("top"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            HashMap<String, String> article = new HashMap<String, String>();
                            article.put("id", c.getString("id"));
                            article.put("video_id", c.getString("video_id"));
                            article.put("user_id", c.getString("user_id"));
                            article.put("title", c.getString("title"));
                            article.put("description", c.getString("description"));
                            article.put("thumbnail", c.getString("thumbnail"));
                            article.put("video_location", c.getString("video_location"));
                            article.put("duration", c.getString("duration"));
                            article.put("views", c.getString("views"));
                            article.put("markup_description", c.getString("markup_description"));
                            article.put("likes", c.getString("likes"));
                            // A null or absent owner puts empty strings under the five owner keys,
                            // including cover.
                            if (!c.isNull("owner")) {
                                JSONObject jsonObject1 = new JSONObject(c.getString("owner"));
                                article.put("Oid", jsonObject1.getString("id"));
                                article.put("Ousername", jsonObject1.getString("username"));
                                article.put("email", jsonObject1.getString("email"));
                                article.put("avatar", jsonObject1.getString("avatar"));
                                article.put("cover", jsonObject1.getString("cover"));

                            } else {
                                article.put("Oid", "");
                                article.put("Ousername", "");
                                article.put("email", "");
                                article.put("avatar", "");
                                article.put("cover", "");
                            }
                            article.put("is_liked", c.getString("is_liked"));
                            article.put("is_owner", c.getString("is_owner"));
                            article.put("comments_count", c.getString("comments_count"));
                            article.put("rate", c.getString("rate"));
                            article.put("time_ago", c.getString("time_ago"));
                            contactList.add(article);
                        }
                        Log.e("sizeeee2", String.valueOf(contactList.size()));
                        // Reached only when every item parsed. One missing key in any item
                        // discards the whole list and shows "No Record".
                        apiStatus = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (apiStatus) {
                    txtError.setText("");
                    TopTrending = new TopTrendingAdapter(getActivity(), contactList);
                    recyclerView.setAdapter(TopTrending);
                    // Called only after setAdapter, so TopTrending is non-null when the advert
                    // response notifies it.
                    getListAdvertiseData();

                } else txtError.setText("No Record");


            }, error -> {
                if (getActivity() == null) return;
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    // Authentication failures reuse the network-error wording.
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the user id is sent, read when Volley builds the form body.
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    Log.e("userId", String.valueOf(params));
                    return params;

                }

            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            // Adding request to request queue
            CustomApplicationClass.getRequestQueue(getActivity()).add(strReq);
            // The value is unused; returning lets onPostExecute hide the dialog right after
            // queuing.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // Runs once the request is queued, not once the list is shown.
            hidepDialog();
        }
    }
}
