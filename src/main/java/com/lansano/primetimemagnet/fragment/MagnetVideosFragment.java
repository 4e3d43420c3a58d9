/*
 * Loads two grids of video entries for the user in Constant.UserID: a promoted list and a gallery
 * list. Each list comes from its own form-encoded POST, queued on the shared Volley queue as soon
 * as the view is created. Each response handler flattens the JSON items and their owner objects
 * into string maps, wraps them in a ProfileContributorsRecyclerAdapter and attaches it to its
 * grid. Both requests share one progress dialog and one error label. Whichever response arrives
 * last sets the label text, and the first to finish dismisses the dialog while the other may still
 * be pending.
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ProfileContributorsRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagnetVideosFragment extends Fragment {
    /**
     * The field named RecyclerView shows the gallery list and PromotedRecyclerView shows the
     * promoted list. In this class's expressions the bare name RecyclerView resolves to the field,
     * while in type positions, such as the nested decoration's signature, it still names the
     * class.
     */
    RecyclerView RecyclerView,PromotedRecyclerView;
    /**
     * Each successful response reassigns this, so it holds whichever adapter was built last rather
     * than a fixed adapter per grid.
     */
    ProfileContributorsRecyclerAdapter RecyclerAdapter;
    TextView txtError;
    /**
     * One dialog serves both requests; it is created in onCreateView and must exist before
     * showpDialog or hidepDialog runs.
     */
    private ProgressDialog pDialog;
    public MagnetVideosFragment()
    {

    }
    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments, so this only gives
     * the fragment a non-null arguments object.
     */
    public static MagnetVideosFragment newInstance() {
        Bundle args = new Bundle();
        MagnetVideosFragment fragment = new MagnetVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pDialog = new ProgressDialog(getContext());
        // Non-cancelable, so Back or an outside tap cannot close it; it goes away only through
        // hidepDialog when a response or error arrives.
        pDialog.setCancelable(false);
        View view=inflater.inflate(R.layout.fragment_magnet_videos,container,false);
        RecyclerView=view.findViewById(R.id.RecyclerView);
        PromotedRecyclerView=view.findViewById(R.id.PromotedRecyclerView);
        txtError = view.findViewById(R.id.txtError);
        // Two columns per row; SpacesItemDecoration treats adapter positions 0 and 1 as the first
        // row, which matches this span count of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        RecyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.space);
        RecyclerView.addItemDecoration(new SpacesItemDecoration( spacing));
        RecyclerView.setHasFixedSize(true);
        RecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 2);
        PromotedRecyclerView.setLayoutManager(layoutManager2);
        int spacing2 = getResources().getDimensionPixelSize(R.dimen.space);
        PromotedRecyclerView.addItemDecoration(new SpacesItemDecoration( spacing2));
        PromotedRecyclerView.setHasFixedSize(true);
        PromotedRecyclerView.setNestedScrollingEnabled(false);
        // Both requests are queued only after every view their callbacks write to is bound. The
        // promoted request is queued first, but its response is not guaranteed to arrive first.
        getVideoPromotedData( );
        getVideoGalleryData( );

        return view;
    }
    /**
     * Fetches the promoted videos and fills PromotedRecyclerView. The listener captures a list
     * built fresh for this call, so results from earlier calls are never merged in.
     */
    private void getVideoPromotedData() {
        final ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://videos.example/api/v1.0/?type=get_promote_request_videos", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                boolean status = false;
                try
                {
                    Log.e("promotedData", "" + response.length());
                    JSONObject jObj = new JSONObject(response);
                    // getString turns a numeric api_status into text, so both 200 and "200" pass
                    // this check. Any other status leaves status false and shows "No Record".
                    String Status = jObj.getString("api_status");
                    if (Status.equals("200"))
                    {
                        // The data value is read as a string and parsed again. This works whether
                        // the server sends a nested array, whose JSON text getString returns, or a
                        // string that encodes one.
                        JSONArray videoArray = new JSONArray(jObj.getString("data"));
                        for (int i = 0; i < videoArray.length(); i++) {
                            // A missing key in an item or its owner throws JSONException and
                            // abandons the whole loop. The status stays false, the items parsed so
                            // far are dropped, the grid keeps its old adapter and "No Record" is
                            // shown.
                            JSONObject c = videoArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", c.getString("id"));
                            map.put("video_id", c.getString("video_id"));
                            map.put("user_id", c.getString("user_id"));
                            map.put("title", c.getString("title"));
                            map.put("thumbnail", c.getString("thumbnail"));
                            map.put("video_location", c.getString("video_location"));
                            map.put("duration", c.getString("duration"));
                            map.put("likes", c.getString("likes"));
                            map.put("views", c.getString("views"));
                            // The JSON field time_ago is stored under the key time_alpha.
                            map.put("time_alpha", c.getString("time_ago"));
                            map.put("category_name", c.getString("category_name"));
                            map.put("rate", c.getString("rate"));
                            map.put("comments_count", c.getString("comments_count"));
                            map.put("is_liked", c.getString("is_liked"));
                            map.put("promote_request", c.getString("promote_request"));
                            // Each item gets visible set to "1"; the value does not come from the
                            // response.
                            map.put("visible", "1");
                            // The owner object is parsed again the same way as data. Its fields
                            // share the flat map with the video's fields, and Oid and Ousername
                            // keep the owner's id and username apart from the video's own id.
                            JSONObject ownerJson = new JSONObject(c.getString("owner"));
                            map.put("Oid", ownerJson.getString("id"));
                            map.put("Ousername", ownerJson.getString("username"));
                            map.put("email", ownerJson.getString("email"));
                            map.put("first_name", ownerJson.getString("first_name"));
                            map.put("last_name", ownerJson.getString("last_name"));
                            map.put("gender", ownerJson.getString("gender"));
                            map.put("language", ownerJson.getString("language"));
                            map.put("avatar", ownerJson.getString("avatar"));
                            map.put("cover", ownerJson.getString("cover"));
                            map.put("about", ownerJson.getString("about"));
                            map.put("google", ownerJson.getString("google"));
                            map.put("facebook", ownerJson.getString("facebook"));
                            map.put("twitter", ownerJson.getString("twitter"));
                            map.put("verified", ownerJson.getString("verified"));
                            map.put("is_pro", ownerJson.getString("is_pro"));
                            map.put("url", ownerJson.getString("url"));
                            mylist.add(map);
                        }
                        // Reached only when every item parsed; an empty data array also gets here
                        // and yields an empty grid with the label cleared.
                        status = true;

                    }
                }
                catch (JSONException e)
                {
                    // JSON error
                    e.printStackTrace();
                }
                if(status)
                {
                    // On success a new adapter replaces any earlier one rather than updating it.
                    RecyclerAdapter = new ProfileContributorsRecyclerAdapter(getActivity(), mylist);
                    PromotedRecyclerView.setAdapter(RecyclerAdapter);
                    txtError.setText("");
                }
                else
                {
                    txtError.setText("No Record");
                }
                // Runs on both the success and failure paths. If the gallery request is still
                // running, its progress indicator disappears here too, because both requests share
                // the dialog.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment is detached there is no context for the Toast, so the handler
                // returns before touching the dialog.
                if (getActivity() == null) return;
                hidepDialog();
                // Kept only when the error matches none of the types below. AuthFailureError gets
                // the same connection message as NetworkError.
                String message = error.toString();;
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
                // Sent as form fields in the POST body; checking_id is the user id stored in
                // PrefrenceServices.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", Constant.UserID);
                params.put("checking_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params",String.valueOf(params));
                return params;
            }
        };
        // Timeout 30000 ms, one retry and backoff multiplier 1. Volley adds timeout × multiplier
        // before retrying, so the retry waits 60000 ms and the error listener can run about 90 s
        // after queuing.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1));

        // Adding request to request queue
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        // requireNonNull on the line above throws NullPointerException if the fragment is detached
        // when this runs, so then nothing is queued.
        requestQueue.add(strReq);
    }
    /**
     * Follows the same parse-and-display flow as getVideoPromotedData but for user_details, and it
     * fills RecyclerView instead of PromotedRecyclerView.
     */
    private void getVideoGalleryData() {
        final ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://videos.example/api/v1.0/?type=user_details", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                boolean status = false;
                try
                {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("api_status");
                    if (Status.equals("200"))
                    {
                        // Items come from the video key here, not data; parsing the string again
                        // works for a nested array or an encoded string alike.
                        JSONArray videoArray = new JSONArray(jObj.getString("video"));
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject c = videoArray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", c.getString("id"));
                            map.put("video_id", c.getString("video_id"));
                            map.put("user_id", c.getString("user_id"));
                            map.put("title", c.getString("title"));
                            map.put("thumbnail", c.getString("thumbnail"));
                            map.put("video_location", c.getString("video_location"));
                            map.put("duration", c.getString("duration"));
                            map.put("likes", c.getString("likes"));
                            map.put("views", c.getString("views"));
                            map.put("time_alpha", c.getString("time_ago"));
                            map.put("category_name", c.getString("category_name"));
                            map.put("rate", c.getString("rate"));
                            map.put("comments_count", c.getString("comments_count"));
                            map.put("is_liked", c.getString("is_liked"));
                            map.put("promote_request", c.getString("promote_request"));
                            map.put("visible", "1");
                            JSONObject ownerJson = new JSONObject(c.getString("owner"));
                            map.put("Oid", ownerJson.getString("id"));
                            map.put("Ousername", ownerJson.getString("username"));
                            map.put("email", ownerJson.getString("email"));
                            map.put("first_name", ownerJson.getString("first_name"));
                            map.put("last_name", ownerJson.getString("last_name"));
                            map.put("gender", ownerJson.getString("gender"));
                            map.put("language", ownerJson.getString("language"));
                            map.put("avatar", ownerJson.getString("avatar"));
                            map.put("cover", ownerJson.getString("cover"));
                            map.put("about", ownerJson.getString("about"));
                            map.put("google", ownerJson.getString("google"));
                            map.put("facebook", ownerJson.getString("facebook"));
                            map.put("twitter", ownerJson.getString("twitter"));
                            map.put("verified", ownerJson.getString("verified"));
                            map.put("is_pro", ownerJson.getString("is_pro"));
                            map.put("url", ownerJson.getString("url"));
                            mylist.add(map);
                        }
                        status = true;
                    }
                }
                catch (JSONException e)
                {
                    // JSON error
                    e.printStackTrace();
                }
                if(status)
                {
                    // Clearing the label here can also erase a "No Record" that a failed promoted
                    // response set, since both handlers write the same TextView.
                    txtError.setText("");
                    RecyclerAdapter = new ProfileContributorsRecyclerAdapter(getActivity(), mylist);
                    RecyclerView.setAdapter(RecyclerAdapter);
                }
                else
                {
                    txtError.setText("No Record");
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            /**
             * Called when the request fails; shows a readable message.
             *
             * @param error the Volley error
             */
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                hidepDialog();
                String message = error.toString();;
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
                params.put("user_id", Constant.UserID);
                params.put("checking_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1));

        // Adding request to request queue
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(strReq);
    }
    /*Api calling settings*/
    private void showpDialog() {
        // The check lets both requests call this back to back while only one dialog appears; the
        // second call does nothing.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The content is set after show() so that the custom layout replaces the one
            // AlertDialog installs when first created. The transparent window background then
            // leaves only that layout visible.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // The guard turns the second hide, from whichever request finishes later, into a no-op.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Sets per-item offsets for both two-column grids; every offset it assigns is zero.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;

            // Can be RecyclerView.NO_POSITION (-1) for a view that is being removed, and that
            // value also falls into the first-row branch below.
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;

            // No top spacing for the first row
            if (itemPosition < 2) {
                // Positions 0 and 1 fill the first row of a two-column grid. For later positions
                // top is not assigned here, so it keeps whatever value outRect held when passed
                // in.
                outRect.top = 0;
            }
        }
    }
}
