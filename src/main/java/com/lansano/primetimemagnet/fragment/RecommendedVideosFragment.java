/*
 * Shows a single-column list of videos for the category last stored in PrefrenceServices, and
 * reloads it on every resume and on swipe-to-refresh. Each load runs AsyncTaskVideosCategoryData.
 * Its onPreExecute shows the blocking progress dialog, doInBackground only queues a Volley POST
 * and returns, and onPostExecute then hides the dialog, normally before the server answers. The
 * response goes to handleResponse, which turns the JSON data array into string maps and installs a
 * fresh TopTrendingAdapter, or else shows the no-record text. Request failures appear as a toast
 * instead.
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
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedVideosFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView txtError;
    HorizontalScrollView hsv;

    /**
     * A new adapter replaces this on each successful load rather than being updated in place; it
     * is null until the first success.
     */
    TopTrendingAdapter TopTrending;
    /**
     * Built in onCreateView with setCancelable(false), so the back key cannot dismiss it; only
     * hidepDialog closes it.
     */
    ProgressDialog pDialog;
    private SwipeRefreshLayout swipeContainer;


    /**
     * Attaches an empty argument Bundle; nothing is read from it, and the category comes from
     * PrefrenceServices when the request body is built.
     */
    public static RecommendedVideosFragment newInstance() {
        RecommendedVideosFragment fragment = new RecommendedVideosFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared see-all layout is reused; its horizontal scroll view is hidden below and not
        // used by this fragment.
        View view = inflater.inflate(R.layout.fragment_top_trending_see_all, container, false);
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        recyclerView = view.findViewById(R.id.RecyclerView);
        txtError = view.findViewById(R.id.txtError);
        hsv = view.findViewById(R.id.hsv);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        hsv.setVisibility(View.GONE);
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);


        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this::Update);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.see_all_color,
                R.color.spark_secondary_color);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreateView fetches the list again each time the fragment
        // returns to the foreground, which picks up a changed last category id.
        new AsyncTaskVideosCategoryData().execute();
    }

    public void Update() {
        new AsyncTaskVideosCategoryData().execute();
        // The swipe spinner stops at once, before the request completes, rather than tracking the
        // load.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {


    }

    private void showpDialog() {
        // The isShowing guard stops overlapping loads, such as onResume followed by a swipe, from
        // showing the dialog twice.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The layout and the transparent background are set after show() so that progress_bar
            // and the clear window replace the dialog's default progress look.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Only the pre and post hooks touch the UI. doInBackground does no waiting, because Volley
     * runs the network call on its own threads and delivers the result back on the main thread.
     */
    private class AsyncTaskVideosCategoryData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog();

        }

        @Override
        protected String doInBackground(String... params) {
        String url = "https://videos.example/api/v1.0/?type=get_videos_by_category";
        // handleResponse is the success listener. The error listener ignores errors once the
        // fragment has no activity, because the toast needs one as its context.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, this::handleResponse, error -> {
            if (getActivity() == null) return;
            String message = error.toString();
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                // Authentication failures get the same wording as network errors, and error types
                // not listed keep the toString text set above.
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
                Map<String, String> map = new HashMap<String, String>();
                // Both values are read when Volley builds the form body, not when the task starts.
                map.put("category_id", PrefrenceServices.getInstance().getLastCatID());
                map.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", map.toString());
                return map;
            }

        };
        // The first attempt gets a 30 s timeout and there is one retry. With multiplier 1.0,
        // Volley adds the current timeout again, so the retry waits 60 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Adding request to request queue
        CustomApplicationClass.getRequestQueue(getActivity()).add(strReq);
        // The return value is unused; returning lets onPostExecute run right after the request is
        // queued.
        return "Executed";
    }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // Runs as soon as the request is queued, not when the response arrives.
            hidepDialog();
        }

        /**
         * Runs on the main thread. A status other than "200", or a JSONException from any missing
         * key in any item, leaves apiStatus false and shows the no-record text. For example, three
         * items where the second lacks "rate" produce no rows at all.
         */
        void handleResponse(String response) {
            boolean apiStatus = false;
            ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();

            try {
                Log.e("reponse", "" + response.length());
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    // data is a string holding a JSON array, so it is parsed again. An empty array
                    // still counts as success and shows an empty list with no error text.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String, String> article = new HashMap<String, String>();
                        article.put("id", c.getString("id"));
                        article.put("video_id", c.getString("video_id"));
                        article.put("user_id", c.getString("user_id"));
                        article.put("title", c.getString("title"));
                        article.put("thumbnail", c.getString("thumbnail"));
                        article.put("video_location", c.getString("video_location"));
                        article.put("duration", c.getString("duration"));
                        article.put("views", c.getString("views"));
                        article.put("markup_description", c.getString("markup_description"));
                        article.put("likes", c.getString("likes"));

                        // A null or absent owner fills all six owner keys with empty strings, so
                        // every map carries them.
                        if (!c.isNull("owner")) {
                            JSONObject jsonObject1 = new JSONObject(c.getString("owner"));
                            article.put("Oid", jsonObject1.getString("id"));
                            article.put("Ousername", jsonObject1.getString("username"));
                            article.put("email", jsonObject1.getString("email"));
                            article.put("first_name", jsonObject1.getString("first_name"));
                            article.put("last_name", jsonObject1.getString("last_name"));
                            article.put("avatar", jsonObject1.getString("avatar"));
                        } else {
                            article.put("Oid", "");
                            article.put("Ousername", "");
                            article.put("email", "");
                            article.put("first_name", "");
                            article.put("last_name", "");
                            article.put("avatar", "");
                        }

                        article.put("rate", c.getString("rate"));
                        article.put("comments_count", c.getString("comments_count"));
                        article.put("likes", c.getString("likes"));
                        article.put("time_ago", c.getString("time_ago"));

                        contactList.add(article);
                    }
                    apiStatus = true;


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (apiStatus) {
                txtError.setText("");
                // Building a new adapter drops the previous list entirely instead of merging into
                // it.
                TopTrending = new TopTrendingAdapter(getActivity(), contactList);
                recyclerView.setAdapter(TopTrending);
            } else {
                txtError.setText(R.string.no_record);
            }
        }
    }
}
