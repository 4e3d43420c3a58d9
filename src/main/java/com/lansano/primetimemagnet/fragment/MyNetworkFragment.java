/*
 * Shows videos from the user's subscriptions in a single-column list. They are fetched by POST
 * when the view is created and again on each pull-to-refresh. The response nests a videos array
 * inside each subscription, and up to four videos from each are flattened into string maps for
 * MyNetWorkViewAllVideosAdapter. After a successful load, a second request fetches advertisement
 * data, copies its media path and url into Constant fields and asks the adapter to rebind the item
 * at position 4. The ad request must follow the video load because it notifies the adapter that
 * the first request creates.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.MyNetWorkViewAllVideosAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNetworkFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    /**
     * Each successful load replaces this, and getListAdvertiseData notifies whichever instance is
     * current when its response arrives.
     */
    MyNetWorkViewAllVideosAdapter MyNetWorkVideos;
    TextView txtError;
    private SwipeRefreshLayout swipeContainer;
    ProgressDialog pDialog;
    /**
     * Used only as loop variables in the response handler; after a parse they hold the last
     * subscription's videos array and the last video read.
     */
    JSONObject jObjectsVideos;
    JSONArray jArrayVideos;
    public MyNetworkFragment()
    {
    }
    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static MyNetworkFragment newInstance() {
        Bundle args = new Bundle();
        MyNetworkFragment fragment = new MyNetworkFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /*lifecycle starts*/
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /*lifecycle ends*/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_follow_see_all,container,false);
        // Created before getSubscribeVideosData first runs, because showpDialog dereferences it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        recyclerView = (RecyclerView)  view.findViewById(R.id.RecyclerView);
        txtError = view.findViewById(R.id.txtError);
        swipeContainer =  view.findViewById(R.id.swipeContainer);
        // A span count of 1 makes the grid a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this::getSubscribeVideosData);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.see_all_color,
                R.color.spark_secondary_color);
        // A refresh runs this same method, so a pull both spins the swipe indicator and shows the
        // blocking dialog; the response and error handlers clear both.
        getSubscribeVideosData();
        return view;
    }
    /**
     * Builds a fresh list on each call, so a refresh replaces the shown videos instead of
     * appending to them.
     */
    private void getSubscribeVideosData() {
        showpDialog();
        final ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://videos.example/api/v1.0/?type=getsubscribevideos", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // If the fragment has been detached, this returns before touching any view, and
                // the dialog and swipe indicator are left as they were.
                if (getActivity() == null) return;
                boolean status = false;
                // The indicator is stopped before parsing so that it clears even when parsing
                // fails.
                swipeContainer.setRefreshing(false);
                try {
                    JSONObject jObj;
                    Log.e("myNetworkResp", "" + response.length());
                    jObj = new JSONObject(response);
                    String Status = jObj.getString("api_status");
                    if (Status.equals("200"))
                    {
                        // Walks two levels: each element of data is a subscription whose videos
                        // array is parsed from its string form. A missing key anywhere throws
                        // JSONException, drops everything parsed so far and shows the empty
                        // message.
                        JSONArray jArrayData = new JSONArray(jObj.getString("data"));
                        for (int i = 0; i < jArrayData.length(); i++) {
                            JSONObject c = jArrayData.getJSONObject(i);
                            jArrayVideos = new JSONArray(c.getString("videos"));
                            for (int j = 0; j < jArrayVideos.length(); j++) {
                                 jObjectsVideos = jArrayVideos.getJSONObject(j);
                                HashMap<String, String> map = new HashMap<>();
                                // The no key holds the index within its own subscription, so it
                                // restarts at 0 for each subscription and reaches 3 at most.
                                map.put("no", String.valueOf(j));
                                map.put("id", jObjectsVideos.getString("id"));
                                map.put("video_id", jObjectsVideos.getString("video_id"));
                                map.put("user_id", jObjectsVideos.getString("user_id"));
                                map.put("title", jObjectsVideos.getString("title"));
                                map.put("thumbnail", jObjectsVideos.getString("thumbnail"));
                                map.put("video_location", jObjectsVideos.getString("video_location"));
                                map.put("duration", jObjectsVideos.getString("duration"));
                                map.put("views", jObjectsVideos.getString("views"));
                                map.put("privacy", jObjectsVideos.getString("privacy"));
                                map.put("markup_description", jObjectsVideos.getString("markup_description"));
                                JSONObject ownerJson = new JSONObject(jObjectsVideos.getString("owner"));
                                map.put("Oid", ownerJson.getString("id"));
                                map.put("Ousername", ownerJson.getString("username"));
                                map.put("email", ownerJson.getString("email"));
                                map.put("first_name", ownerJson.getString("first_name"));
                                map.put("last_name", ownerJson.getString("last_name"));
                                map.put("avatar", ownerJson.getString("avatar"));
                                map.put("likes", jObjectsVideos.getString("likes"));
                                map.put("comments_count", jObjectsVideos.getString("comments_count"));
                                map.put("rate", jObjectsVideos.getString("rate"));
                                map.put("time_ago", jObjectsVideos.getString("time_ago"));
                                map.put("category_name", jObjectsVideos.getString("category_name"));
                                // Each item gets the FooterMediaURL value read at parse time, so a
                                // later change to that constant does not reach maps already built.
                                map.put("adImage", Constant.FooterMediaURL);
                                mylist.add(map);
                                // At most four videos per subscription
                                if(j==3)
                                {
                                    // The break comes after the add, so indices 0 to 3 are kept. A
                                    // subscription with six videos contributes four, and one with
                                    // two contributes both.
                                    break;
                                }
                            }
                        }
                        // Also reached when data is empty, which gives an empty list with the
                        // message hidden.
                        status = true;
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                if (status) {
                    txtError.setText("");
                    txtError.setVisibility(View.GONE);
                    MyNetWorkVideos = new MyNetWorkViewAllVideosAdapter(getActivity(), mylist);
                    recyclerView.setAdapter(MyNetWorkVideos);
                    // The ad request is chained here so that MyNetWorkVideos is already set when
                    // its response calls notifyItemChanged.
                    getListAdvertiseData();
                } else {
                    // On failure the adapter is detached, so results from an earlier load are
                    // cleared rather than left on screen.
                    recyclerView.setAdapter(null);
                    txtError.setVisibility(View.VISIBLE);
                    txtError.setText("No Video in My Network ");
                }
                hidepDialog();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                hidepDialog();
                swipeContainer.setRefreshing(false);
                // Kept only for error types not matched below. AuthFailureError gets the same
                // connection message as NetworkError.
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

                Toast.makeText(getActivity(),
                        message, Toast.LENGTH_SHORT).show();
            }

        }) {

            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only form field: the stored user id, sent as subscriber_id.
                params.put("subscriber_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }

        };
        // The first attempt times out after 30 s and the single retry after 60 s (timeout plus
        // timeout × 1), so a failure is reported after about 90 s at worst.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1));

        // Adding request to request queue
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(strReq);
    }
    /**
     * Fetches advertisement data for the stored user. It never shows the dialog or touches
     * txtError, and its empty error listener reports no failure to the user.
     */
    private void getListAdvertiseData() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://videos.example/api/v1.0/?type=list_advertise", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);
                    // This endpoint reports its status under status, not api_status. Any value
                    // other than "200" falls through the switch and changes nothing.
                    String Status = jObj.getString("status");
                    switch (Status) {
                        case "200":
                            // Each getString below throws JSONException if its key is absent, even
                            // where the result is discarded. That jumps to the catch and skips any
                            // Constant update after it as well as the notifyItemChanged call.
                            JSONObject jObjCategory = new JSONObject(jObj.getString("category"));
                            jObjCategory.getString("id");
                            jObjCategory.getString("name");
                            jObjCategory.getString("results");
                            jObjCategory.getString("budget");
                            jObjCategory.getString("spent");
                            jObjCategory.getString("status");
                            jObjCategory.getString("age");
                            jObjCategory.getString("gender");
                            jObjCategory.getString("country");
                            jObjCategory.getString("state");
                            jObjCategory.getString("city");
                            jObjCategory.getString("sdate");
                            jObjCategory.getString("edate");
                            // An empty media value keeps the previous CatMediaURL, while CatMedia
                            // is overwritten from url in every case.
                            if (!jObjCategory.getString("media").equals(""))
                            {
                                Constant.CatMediaURL = "https://videos.example/" + jObjCategory.getString("media");
                            }
                            Constant.CatMedia=jObjCategory.getString("url");
                            jObjCategory.getString("user_id");
                            jObjCategory.getString("placement");
                            jObjCategory.getString("posted");
                            jObjCategory.getString("headline");
                            jObjCategory.getString("description");
                            jObjCategory.getString("location");
                            jObjCategory.getString("type");
                            // Rebinds only adapter position 4, after the Constant fields above
                            // have been set.
                            MyNetWorkVideos.notifyItemChanged(4);
                            break;

                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {

            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getActivity());
        requestQueue.add(strReq);

    }
    /*Api calling settings*/
    private void showpDialog() {
        // Calling again while the dialog is showing, as when a refresh overlaps a load, does
        // nothing.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Setting the content after show() swaps in the progress_bar layout for the dialog's
            // default one, and the transparent background hides the dialog frame around it.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // The guard makes the second dismissal, from the response handler or the error handler,
        // harmless.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    /*On Click*/
    @Override
    public void onClick(View view) {

    }
}
