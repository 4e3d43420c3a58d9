/*
 * Shows a row of category tabs loaded from the server and, under them, a one-column list of the
 * videos in the selected category. onCreateView sets up the views and calls getWatchSubData. Its
 * response builds the tabs, selects the first one and calls getVideosCategoryData with that
 * category's id. Tapping a tab or pulling to refresh calls getVideosCategoryData again with the id
 * held in the shared field id. Each video load shows a blocking progress dialog and, on success,
 * replaces the list adapter with a fresh TopTrendingAdapter built only from that response; both
 * requests are POSTs sent through the application-wide Volley queue.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnClickListener {

    //Adapter
    TopTrendingAdapter VideoPlay;
    /**
     * Container that the category tab views are appended to, one inflated row per category.
     */
    LinearLayout llCategory;

    /**
     * Id of the selected category. It stays empty until the category list arrives, is set to the
     * first category's id then and to the tapped tab's id on each tap, and is read by the
     * pull-to-refresh listener.
     */
    String id = "";
    ProgressDialog pDialog;
    TextView txtError;
    /**
     * Index of the tab currently highlighted, so that a tap can reset that tab before highlighting
     * the new one; 0 matches the first tab, which the category response highlights.
     */
    private int lastSelectedIndex = 0;

    RecyclerView recyclerView;
    /**
     * Pull-to-refresh wrapper; its spinner is turned off in both the success and error callbacks
     * of the video request.
     */
    private SwipeRefreshLayout swipeContainer;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments, so all content
     * comes from the two network calls.
     */
    public static CategoryFragment newInstance() {

        Bundle args = new Bundle();

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_trending_see_all, container, false);
        // Created once per view and reused by every video load; because it is not cancelable it
        // stays on screen until hidepDialog dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        recyclerView = view.findViewById(R.id.RecyclerView);
        txtError = view.findViewById(R.id.txtError);
        llCategory = view.findViewById(R.id.llCategory);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        GridLayoutManager mLayoutManager;
        // A span count of 1 lays the grid out as a single-column list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // The RecyclerView's own size does not depend on its contents, so replacing or clearing
        // the adapter does not need to relayout the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        // Starts the category request; the first video request is only issued from its response,
        // so the list stays empty until categories arrive.
        getWatchSubData();
        // Refresh reloads only the videos of the current category, not the tabs; if it fires
        // before categories load, id is still empty and is posted as it is.
        swipeContainer.setOnRefreshListener(() -> getVideosCategoryData(id));
        swipeContainer.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.see_all_color, R.color.spark_secondary_color);
        return view;
    }

    /**
     * Fetches the category list and turns it into tab views. Each category becomes a map with
     * cat_id, cat_name and cat_img, and tabs are added only after the whole array parses, so one
     * malformed entry yields no tabs at all and the not-found text instead.
     */
    private void getWatchSubData() {
        List<Map<String, String>> SubCategory = new ArrayList<>();

        // No getParams override here, so the POST carries no form fields.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://videos.example/api/v1.0/?type=get_categories",
                response -> {
                    // Volley delivers on the main thread, possibly after the fragment has been
                    // detached; with no Activity the inflater lookup below would fail, so the
                    // callback simply exits.
                    if (getActivity() == null) return;
                    Boolean status = false;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String str_status;
                        Log.e("categoryResp", response);
                        str_status = jsonObject.getString("api_status");
                        if (str_status.equals("200")) {
                            // getString returns the value's JSON text whether the server sent an
                            // array or a string holding one, and the JSONArray constructor parses
                            // either form.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("categories"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Map<String, String> productsMap = new HashMap<>();
                                productsMap.put("cat_id", jsonObject1.getString("cat_id"));
                                productsMap.put("cat_name", jsonObject1.getString("cat_name"));
                                productsMap.put("cat_img", jsonObject1.getString("cat_img"));
                                SubCategory.add(productsMap);
                            }
                            status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status) {
                        // The array is shared by every click listener created below, so each
                        // listener can reach both the previously selected tab and its own.
                        TextView[] tvcategory = new TextView[SubCategory.size()];
                        for (int i = 0; i < SubCategory.size(); i++) {
                            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated with no parent, the row's root layout params are not
                            // applied; addView below gives it the LinearLayout defaults instead.
                            View v = vi.inflate(R.layout.row_header_cat, null);
                            tvcategory[i] = (TextView) v.findViewById(R.id.txtCat);
                            // Only the first category is preselected: it gets the selected style
                            // and its videos are requested at once. With an empty category array,
                            // no tab is built, no video request is made and no error text is set.
                            if (i == 0) {
                                id = SubCategory.get(i).get("cat_id");
                                tvcategory[i].setBackgroundResource(R.drawable.category_bg);
                                tvcategory[i].setTextColor(getResources().getColor(R.color.white));
                                Log.e("CATid", id);
                                getVideosCategoryData(id);
                            }
                            tvcategory[i].setText(SubCategory.get(i).get("cat_name"));
                            llCategory.addView(v);
                            // Copy of the loop index that the lambda can capture, since i changes
                            // on each iteration.
                            int finalI = i;
                            // Example: tapping tab 2 while tab 0 is selected gives tab 0 the
                            // unselected style and tab 2 the selected style. id becomes category
                            // 2's cat_id, the old list is cleared, a new request is sent and
                            // lastSelectedIndex becomes 2. Tapping the already selected tab
                            // restyles that same tab and reloads it.
                            tvcategory[i].setOnClickListener(v1 -> {
                                tvcategory[lastSelectedIndex].setBackgroundResource(R.drawable.unselected_bg_my_profile);
                                tvcategory[lastSelectedIndex].setTextColor(getResources().getColor(R.color.UnselectedColor));
                                tvcategory[finalI].setBackgroundResource(R.drawable.category_bg);
                                tvcategory[finalI].setTextColor(getResources().getColor(R.color.white));
                                id = SubCategory.get(finalI).get("cat_id");
                                // Clearing the adapter empties the list immediately, so the
                                // previous category's videos do not stay visible while the new
                                // request is pending.
                                recyclerView.setAdapter(null);
                                getVideosCategoryData(id);
                                lastSelectedIndex = finalI;
                            });
                        }
                    } else {
                        // Shown when the status is not 200 or the JSON could not be parsed.
                        txtError.setText(R.string.product_not_found);
                    }
                },
                error -> {
                    // Maps Volley's error subclasses to user messages, with the first matching
                    // check winning. AuthFailureError reuses the no-connection text, and any other
                    // error type shows its toString.
                    if (getActivity() == null) return;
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
                });
        // Starts with a 30-second timeout and allows one retry, with Volley's backoff multiplier
        // set to 1.0.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // requireNonNull throws right away when the fragment has no Activity, instead of passing
        // null to the queue lookup.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the videos of category CatId and shows them in the list. Each array entry becomes a
     * flat string map of video fields plus its owner's fields. The list is local to this call, so
     * every successful response replaces the shown list entirely instead of appending to it.
     */
    private void getVideosCategoryData(String CatId) {
        Log.e("url", "https://videos.example/api/v1.0/?type=get_videos_by_category");
        // Shown before the request; hidepDialog runs in both the success and error callbacks.
        showpDialog();
        List<Map<String, String>> videoList = new ArrayList<>();
        StringRequest videoRequest = new StringRequest(Request.Method.POST, "https://videos.example/api/v1.0/?type=get_videos_by_category",
                response -> {
                    // Stops the refresh spinner whether this load came from a swipe, a tab tap or
                    // the initial category response.
                    swipeContainer.setRefreshing(false); //Disable the loader.
                    Boolean status = false;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String str_status;
                        Log.e("categoryData", jsonObject.getString("api_status"));
                        str_status = jsonObject.getString("api_status");
                        if (str_status.equals("200")) {
                            // An entry missing any of the keys read below makes getString throw
                            // JSONException, which fails the whole response.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Map<String, String> productsMap = new HashMap<String, String>();
                                productsMap.put("id", jsonObject1.getString("id"));
                                productsMap.put("video_id", jsonObject1.getString("video_id"));
                                productsMap.put("user_id", jsonObject1.getString("user_id"));
                                productsMap.put("short_id", jsonObject1.getString("short_id"));
                                productsMap.put("title", jsonObject1.getString("title"));
                                productsMap.put("description", jsonObject1.getString("description"));
                                productsMap.put("thumbnail", jsonObject1.getString("thumbnail"));
                                productsMap.put("video_location", jsonObject1.getString("video_location"));
                                productsMap.put("youtube", jsonObject1.getString("youtube"));
                                productsMap.put("vimeo", jsonObject1.getString("vimeo"));
                                productsMap.put("daily", jsonObject1.getString("daily"));
                                productsMap.put("facebook", jsonObject1.getString("facebook"));
                                productsMap.put("time", jsonObject1.getString("time"));
                                productsMap.put("time_date", jsonObject1.getString("time_date"));
                                productsMap.put("active", jsonObject1.getString("active"));
                                productsMap.put("tags", jsonObject1.getString("tags"));
                                productsMap.put("duration", jsonObject1.getString("duration"));
                                productsMap.put("size", jsonObject1.getString("size"));
                                productsMap.put("converted", jsonObject1.getString("converted"));
                                productsMap.put("category_id", jsonObject1.getString("category_id"));
                                productsMap.put("views", jsonObject1.getString("views"));
                                productsMap.put("featured", jsonObject1.getString("featured"));
                                productsMap.put("registered", jsonObject1.getString("registered"));
                                productsMap.put("privacy", jsonObject1.getString("privacy"));
                                productsMap.put("age_restriction", jsonObject1.getString("age_restriction"));
                                productsMap.put("type", jsonObject1.getString("type"));
                                productsMap.put("approved", jsonObject1.getString("approved"));
                                productsMap.put("240p", jsonObject1.getString("240p"));
                                productsMap.put("360p", jsonObject1.getString("360p"));
                                productsMap.put("480p", jsonObject1.getString("480p"));
                                productsMap.put("720p", jsonObject1.getString("720p"));
                                productsMap.put("1080p", jsonObject1.getString("1080p"));
                                productsMap.put("2048p", jsonObject1.getString("2048p"));
                                productsMap.put("4096p", jsonObject1.getString("4096p"));
                                productsMap.put("org_thumbnail", jsonObject1.getString("org_thumbnail"));
                                productsMap.put("url", jsonObject1.getString("url"));
                                productsMap.put("edit_description", jsonObject1.getString("edit_description"));
                                productsMap.put("markup_description", jsonObject1.getString("markup_description"));
                                productsMap.put("likes", jsonObject1.getString("likes"));

                                // isNull is true both for an absent owner key and for JSON null.
                                // In that case every owner key is filled with an empty string, so
                                // each row carries the same sixteen owner keys either way; a
                                // present owner is parsed from its JSON text, as the arrays are.
                                if (!jsonObject1.isNull("owner")) {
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
                                } else {
                                    productsMap.put("Oid", "");
                                    productsMap.put("Ousername", "");
                                    productsMap.put("email", "");
                                    productsMap.put("first_name", "");
                                    productsMap.put("last_name", "");
                                    productsMap.put("gender", "");
                                    productsMap.put("language", "");
                                    productsMap.put("avatar", "");
                                    productsMap.put("cover", "");
                                    productsMap.put("about", "");
                                    productsMap.put("google", "");
                                    productsMap.put("facebook", "");
                                    productsMap.put("twitter", "");
                                    productsMap.put("verified", "");
                                    productsMap.put("is_pro", "");
                                    productsMap.put("url", "");
                                }
                                productsMap.put("rate", jsonObject1.getString("rate"));
                                productsMap.put("comments_count", jsonObject1.getString("comments_count"));
                                productsMap.put("likes", jsonObject1.getString("likes"));
                                productsMap.put("is_owner", jsonObject1.getString("is_owner"));
                                productsMap.put("time_alpha", jsonObject1.getString("time_alpha"));
                                productsMap.put("time_ago", jsonObject1.getString("time_ago"));
                                productsMap.put("category_name", jsonObject1.getString("category_name"));
                                videoList.add(productsMap);
                            }
                            status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On success the error text is cleared and hidden; on failure it is made
                    // visible again, since an earlier success may have hidden it.
                    if (status) {
                        txtError.setText("");
                        // A new adapter is created for each response, so earlier adapters are
                        // dropped together with their lists.
                        VideoPlay = new TopTrendingAdapter(getActivity(), (ArrayList) videoList);
                        recyclerView.setAdapter(VideoPlay);
                        txtError.setVisibility(View.GONE);
                    } else {
                        txtError.setVisibility(View.VISIBLE);
                        txtError.setText(R.string.no_record);
                    }
                    // Reached both when the list parsed and when parsing failed, so the dialog
                    // comes down once the response has been handled.
                    hidepDialog();
                },
                error -> {
                    // Returns when the fragment is detached; otherwise the dialog and the refresh
                    // spinner are stopped before the toast, just as on success.
                    if (getActivity() == null) return;
                    hidepDialog();
                    swipeContainer.setRefreshing(false);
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
            // Volley calls this when it builds the form-encoded POST body, so CatId and the stored
            // user id are sent as the category_id and user_id fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category_id", CatId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", params.toString());
                return params;
            }
        };

        // Same 30-second initial timeout and single retry as the category request.
        videoRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(videoRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The isShowing check keeps a second load, such as a quick tab tap, from showing the dialog
     * again while it is already up. The content is set after show because ProgressDialog builds
     * its own view when first shown; setting progress_bar afterwards replaces that view. The
     * transparent window background leaves only that layout visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Dismisses only when showing, so the success and error paths can both call it without
     * checking first.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
