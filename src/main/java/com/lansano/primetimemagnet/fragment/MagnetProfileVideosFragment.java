/*
 * Shows a user's videos and promoted videos as two-column grids, each filled from its own POST
 * request to the video API. Both requests run when the view is created and again on each
 * swipe-to-refresh. Each success listener turns the JSON array into a list of string maps and
 * hands it to a new MagnetFragmentRecyclerAdapter for its grid. The two fetches share one blocking
 * progress dialog and the RecyclerAdapter field. The progress dialog must be created in
 * onCreateView before either fetch runs, because both fetches show and hide it.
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
import com.lansano.primetimemagnet.adapter.MagnetFragmentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view holds the plain and promoted video grids, an error label and a
 * swipe-to-refresh container, all bound in onCreateView.
 */
public class MagnetProfileVideosFragment extends Fragment {
      /**
       * Shared by both fetches and replaced on every successful response, so it ends up holding
       * whichever grid's adapter was built last.
       */
      MagnetFragmentRecyclerAdapter RecyclerAdapter;
    RecyclerView RecyclerView;
    RecyclerView PromotedRecyclerView;
    TextView txtError;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Created non-cancelable in onCreateView, so the back button cannot close it; only hidepDialog
     * does.
     */
    private ProgressDialog pDialog;


    /**
     * Attaches an empty argument Bundle; nothing in this fragment reads arguments back.
     */
    public static MagnetProfileVideosFragment newInstance() {
        Bundle args = new Bundle();
        MagnetProfileVideosFragment fragment = new MagnetProfileVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds the view, configures both grids and the refresh colors, then fires both requests at
     * once. The callbacks fill the grids later, on the main thread.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_magnet_videos, container, false);

        RecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
        PromotedRecyclerView = (RecyclerView) view.findViewById(R.id.PromotedRecyclerView);
        txtError = view.findViewById(R.id.txtError);
        swipeContainer =  view.findViewById(R.id.swipeContainer);


        // Two spans per row. SpacesItemDecoration relies on this when it treats adapter positions
        // 0 and 1 as the first row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        RecyclerView.setLayoutManager(gridLayoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        RecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        RecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off for both grids, so the surrounding layout scrolls instead
        // of each grid scrolling on its own.
        RecyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager PromotedgridLayoutManager = new GridLayoutManager(getActivity(), 2);
        PromotedRecyclerView.setLayoutManager(PromotedgridLayoutManager);
        int PromotedspacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        PromotedRecyclerView.addItemDecoration(new SpacesItemDecoration(PromotedspacingInPixels));
        PromotedRecyclerView.setHasFixedSize(true);
        PromotedRecyclerView.setNestedScrollingEnabled(false);


        swipeContainer.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimary,
                R.color.see_all_color,
                R.color.spark_secondary_color);

        // A refresh repeats the same two requests. Each successful response builds a fresh list
        // and adapter, so refreshed data replaces the old grid rather than adding to it.
        swipeContainer.setOnRefreshListener(() -> {
            getVideoGalleryData();
            getVideoPromotedData();
        });
        getVideoGalleryData();
        getVideoPromotedData();

        return view;
    }
    /**
     * Fetches promoted videos for the stored user. When the status is not "200" or parsing fails,
     * it changes neither the promoted grid nor the error label; it only dismisses the dialog.
     */
    private void getVideoPromotedData() {
        ArrayList<Map<String, String>> VideoDeatils = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://videoportal.example/api/v1.0/?type=get_promote_request_videos", response -> {
            // Goes false on a non-"200" status or on any JSONException. Partial results are then
            // thrown away even though earlier entries were already added to the list.
            boolean success = true;
            try {
                JSONObject jObj = new JSONObject(response);
                // getString turns a numeric status into text, so a response with api_status 200 or
                // "200" both match here.
                String api_status = jObj.getString("api_status");
                if (api_status.equals("200")) {
                    // The "data" value is read as a string and parsed again, so it works whether
                    // the server sends a real array or a JSON-encoded string.
                    JSONArray videos = new JSONArray(jObj.getString("data"));
                    for (int i = 0; i < videos.length(); i++)
                    {
                        JSONObject jsonObject = videos.getJSONObject(i);
                        Map<String, String> VideosList = new HashMap<>();

                        // Every getString throws if its key is missing. For example, if the third
                        // of five entries has no "rate", the catch below runs and the grid is not
                        // updated at all.
                        VideosList.put("id", jsonObject.getString("id"));
                        VideosList.put("video_id", jsonObject.getString("video_id"));
                        VideosList.put("user_id", jsonObject.getString("user_id"));
                        VideosList.put("title", jsonObject.getString("title"));
                        VideosList.put("thumbnail", jsonObject.getString("thumbnail"));
                        VideosList.put("video_location", jsonObject.getString("video_location"));
                        VideosList.put("duration", jsonObject.getString("duration"));
                        VideosList.put("likes", jsonObject.getString("likes"));
                        VideosList.put("views", jsonObject.getString("views"));
                        // The JSON key "time_ago" is stored under the map key "time_alpha", the
                        // name the adapter's maps use.
                        VideosList.put("time_alpha", jsonObject.getString("time_ago"));
                        VideosList.put("category_name", jsonObject.getString("category_name"));
                        VideosList.put("rate", jsonObject.getString("rate"));
                        VideosList.put("comments_count", jsonObject.getString("comments_count"));
                        VideosList.put("is_liked", jsonObject.getString("is_liked"));
                        VideosList.put("promote_request", jsonObject.getString("promote_request"));
                        // Promoted entries are tagged "1" here, while the gallery fetch tags its
                        // entries "0". This is the only field that tells the two lists apart
                        // inside their maps.
                        VideosList.put("visible", "1");

                        // Owner fields share the video's map. The owner id goes under "Oid" so it
                        // does not overwrite the video's "id".
                        JSONObject ownerJson = new JSONObject(jsonObject.getString("owner"));
                        VideosList.put("Oid", ownerJson.getString("id"));
                        VideosList.put("Ousername", ownerJson.getString("username"));
                        VideosList.put("email", ownerJson.getString("email"));
                        VideosList.put("first_name", ownerJson.getString("first_name"));
                        VideosList.put("last_name", ownerJson.getString("last_name"));
                        VideosList.put("gender", ownerJson.getString("gender"));
                        VideosList.put("language", ownerJson.getString("language"));
                        VideosList.put("avatar", ownerJson.getString("avatar"));
                        VideosList.put("cover", ownerJson.getString("cover"));
                        VideosList.put("about", ownerJson.getString("about"));
                        VideosList.put("google", ownerJson.getString("google"));
                        VideosList.put("facebook", ownerJson.getString("facebook"));
                        VideosList.put("twitter", ownerJson.getString("twitter"));
                        VideosList.put("verified", ownerJson.getString("verified"));
                        VideosList.put("is_pro", ownerJson.getString("is_pro"));
                        VideosList.put("url", ownerJson.getString("url"));


                        VideoDeatils.add(VideosList);
                    }
                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
            if (success) {
                txtError.setVisibility(View.GONE);
                txtError.setText("");
                // The raw ArrayList cast passes the list of maps to the adapter constructor
                // unchanged.
                RecyclerAdapter = new MagnetFragmentRecyclerAdapter(getActivity(), (ArrayList) VideoDeatils);
                PromotedRecyclerView.setAdapter(RecyclerAdapter);
            }
            // Both fetches call showpDialog, but the second call does nothing while the dialog is
            // already up. So whichever response arrives first dismisses the dialog, even if the
            // other request is still pending.
            hidepDialog();
        }, error -> {
            // When the fragment is no longer attached, the listener returns without touching the
            // dialog or showing a toast.
            if (getActivity() == null) return;
            hidepDialog();
            // Error types not matched below, such as a plain VolleyError, leave the message null.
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
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // user_id and checking_id are both the stored user's own id, so the server is
                // asked about the user's own videos.
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("checking_id", PrefrenceServices.getInstance().getUserId());

                return params;
            }
        };
        // Timeout of 30000 ms with one retry. Volley grows the timeout by the multiplier times
        // itself, so the retry waits 30000 + 30000 × 1.0 = 60000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        // requireNonNull throws a NullPointerException when the fragment is not attached, instead
        // of passing null to the queue.
        CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity())).add(strReq);


    }

    /**
     * Fetches the user's own videos from the user_details endpoint and fills the main grid. It is
     * the only fetch that shows the error label when the status is not "200" or parsing fails.
     */
    private void getVideoGalleryData() {
        ArrayList<Map<String, String>> VideoDeatils = new ArrayList<>();
        showpDialog();
        // The swipe spinner stops as soon as the request is queued, and the progress dialog shows
        // the wait instead.
        swipeContainer.setRefreshing(false);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://videoportal.example/api/v1.0/?type=user_details", response -> {
            boolean success = true;
            try {
                JSONObject jObj = new JSONObject(response);
                String api_status = jObj.getString("api_status");
                if (api_status.equals("200")) {
                    // Unlike the promoted fetch, this one reads its array from the "video" key.
                    JSONArray videos = new JSONArray(jObj.getString("video"));
                    for (int i = 0; i < videos.length(); i++)
                    {
                        JSONObject jsonObject = videos.getJSONObject(i);
                        Map<String, String> VideosList = new HashMap<>();

                        VideosList.put("id", jsonObject.getString("id"));
                        VideosList.put("video_id", jsonObject.getString("video_id"));
                        VideosList.put("user_id", jsonObject.getString("user_id"));
                        VideosList.put("title", jsonObject.getString("title"));
                        VideosList.put("thumbnail", jsonObject.getString("thumbnail"));
                        VideosList.put("video_location", jsonObject.getString("video_location"));
                        VideosList.put("duration", jsonObject.getString("duration"));
                        VideosList.put("likes", jsonObject.getString("likes"));
                        VideosList.put("views", jsonObject.getString("views"));
                        VideosList.put("time_alpha", jsonObject.getString("time_ago"));
                        VideosList.put("category_name", jsonObject.getString("category_name"));
                        VideosList.put("rate", jsonObject.getString("rate"));
                        VideosList.put("comments_count", jsonObject.getString("comments_count"));
                        VideosList.put("is_liked", jsonObject.getString("is_liked"));
                        VideosList.put("promote_request", jsonObject.getString("promote_request"));
                        VideosList.put("visible", "0");

                        JSONObject ownerJson = new JSONObject(jsonObject.getString("owner"));
                        VideosList.put("Oid", ownerJson.getString("id"));
                        VideosList.put("Ousername", ownerJson.getString("username"));
                        VideosList.put("email", ownerJson.getString("email"));
                        VideosList.put("first_name", ownerJson.getString("first_name"));
                        VideosList.put("last_name", ownerJson.getString("last_name"));
                        VideosList.put("gender", ownerJson.getString("gender"));
                        VideosList.put("language", ownerJson.getString("language"));
                        VideosList.put("avatar", ownerJson.getString("avatar"));
                        VideosList.put("cover", ownerJson.getString("cover"));
                        VideosList.put("about", ownerJson.getString("about"));
                        VideosList.put("google", ownerJson.getString("google"));
                        VideosList.put("facebook", ownerJson.getString("facebook"));
                        VideosList.put("twitter", ownerJson.getString("twitter"));
                        VideosList.put("verified", ownerJson.getString("verified"));
                        VideosList.put("is_pro", ownerJson.getString("is_pro"));
                        VideosList.put("url", ownerJson.getString("url"));


                        VideoDeatils.add(VideosList);

                    }

                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
            // An empty "video" array still counts as success: the label is hidden and the grid
            // gets an adapter with zero items.
            if (success) {
                txtError.setVisibility(View.GONE);
                txtError.setText("");
                RecyclerAdapter = new MagnetFragmentRecyclerAdapter(getActivity(), (ArrayList) VideoDeatils);
                RecyclerView.setAdapter(RecyclerAdapter);
            }
            else {
                // Shown on a non-"200" status or a parse failure, not for network errors, which
                // only produce a toast.
                txtError.setText("No Video in Magnet Profile ");
                txtError.setVisibility(View.VISIBLE);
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
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("checking_id", PrefrenceServices.getInstance().getUserId());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        // Unlike the promoted fetch, getActivity() is passed to the queue here without a null
        // check.
        CustomApplicationClass.getRequestQueue(getActivity()).add(strReq);
    }

    /**
     * Showing the dialog twice would stack nothing, because of the isShowing guard.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Once shown, the dialog's content is replaced with the progress_bar layout, and its
            // window background is made transparent so only that layout is visible.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Item decoration shared by both grids, built from the dimension resource R.dimen.space.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Bottom, left and right offsets are set to zero for every item. The top is set only for
         * the first row.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = 0;
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right=0;
            // Positions 0 and 1 form the first row of the two-column grid. NO_POSITION (-1),
            // returned for a view that is not bound, is also below 2 and so is treated the same
            // way.
            if (itemPosition < 2) {
                outRect.top = 0;
            }
        }
    }
}
