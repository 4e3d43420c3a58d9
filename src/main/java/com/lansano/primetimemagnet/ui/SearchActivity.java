/*
 * Runs a live video search. As the user types in the SearchView, the query is URL-encoded and
 * getTagListingData posts it with the stored user id and the city shown in Location. Each result
 * is turned into a string map and handed to a TopTrendingAdapter in a single-column list. The
 * Location label opens SelectionCityActivity for a result; the chosen cities are displayed, saved
 * as the search city in preferences and sent with later searches. The queue and current request
 * are kept in fields so each new keystroke can cancel the previous search first.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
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
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {
    LinearLayout ll_back;
    TextView txtHeader,txtError;
    String url;
    /**
     * Both stay null until the first search. The text listener checks the queue field before
     * cancelling, so it only touches stringRequestSearch once a request has been built.
     */
    private RequestQueue requestQueueSearch;
    private com.android.volley.toolbox.StringRequest stringRequestSearch;
    private String[] stringArray;
    private ProgressDialog pDialog;
    TextView Location;
    public String selectedMultipleCityData = "";
    private List<String> selectedList;
    /**
     * Request code that ties the city picker launched from Location to its reply in
     * onActivityResult.
     */
    private static final int TARGET_AUDIENCE_RESULT = 103;
    public String AboutSelection = "";
    public String selectedCityNames = "";
    public String selectedCityIds = "";
    /**
     * Read by the ll_Done case, which looks for an entry whose "id" is "1".
     */
    ArrayList<HashMap<String, String>> listProduct = new ArrayList<HashMap<String, String>>();
    String Header = "";
    String SelectedData = "";

    private SearchView.SearchAutoComplete searchAutoComplete;
    SearchView searchViewSearchPosts;
    private String data = "";
    private String searchText = "";
    TopTrendingAdapter topTrendingAdapter;
    RecyclerView recyclerView;
    private boolean isSelected = false;
    HashSet<String> UniqueIDSet;
    HashSet<String> UniquenameSet;
    String Test = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*ProgressDialog*/
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        setContentView(R.layout.activity_search_list);

        txtError = (TextView)findViewById(R.id.txtError);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        Location = (TextView) findViewById(R.id.Location);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 lays items out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        searchViewSearchPosts = (SearchView) findViewById(R.id.searchViewSearchPosts);
        searchAutoComplete = (SearchView.SearchAutoComplete) searchViewSearchPosts.findViewById(androidx.appcompat.R.id.search_src_text);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Registers this activity's searchable configuration, so a submit that the listener does
        // not consume is handled by the system search.
        searchViewSearchPosts.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        Header = "Search";
        txtHeader.setText(Header);

        ll_back.setOnClickListener(this);
        Location.setOnClickListener(this);

        // The hint appears only when both the saved city and the saved search city are empty;
        // otherwise the saved city is shown. Whatever Location holds is what getTagListingData
        // sends as the city filter.
        if (PrefrenceServices.getInstance().getCITY().equalsIgnoreCase("") && PrefrenceServices.getInstance().getSearchCITY().equalsIgnoreCase("")) {
            Location.setHint("Select your City");
        } else {
            Location.setText(PrefrenceServices.getInstance().getCITY());
        }

        searchViewSearchPosts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;

                // Searches start from the second character: "a" does nothing and "ab" sends a
                // request. The earlier request is cancelled first, so Volley delivers no stale
                // results over the new ones.
                if (searchText.length() > 1) {
                    if (requestQueueSearch != null) {
                        stringRequestSearch.cancel();
                    }
                    String url = null;
                    try {
                        // URLEncoder turns spaces into "+", so "new york" becomes "new+york" in
                        // the keyword parameter.
                        url = URLEncoder.encode(newText, "UTF-8");
                        getTagListingData(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the SearchView's default text-change handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keeps the view expanded while dropping focus, which hides the soft keyboard.
                searchViewSearchPosts.setIconified(false);
                searchViewSearchPosts.clearFocus();
                // Submit needs three or more characters, one more than typing does. For "ab" this
                // returns false, so the SearchView falls back to its default action. For "abc" it
                // searches and returns true to mark the submit as handled.
                if (query.length() > 2) {
                    System.out.println("--->" + query);

                    String url = null;
                    try {

                        url = URLEncoder.encode(query, "UTF-8");
                        getTagListingData(url);
                    } catch (
                            UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        searchViewSearchPosts.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView carry out its default close behaviour.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_Done:
                Intent returnIntent = new Intent();

                if (Header.equalsIgnoreCase("Search")) {
                    // Header is set to "Search" in onCreate, so this branch runs. A result is
                    // returned only when some listProduct entry has id "1".
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (listProduct.get(i).get("id").equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        // Names and ids come from static collections on
                        // ContributeOnUploadedByUserVideoActivity. Each value is followed by a
                        // comma, so names a and b give "a,b,".
                        String nameInpuString = "";
                        for (String s : ContributeOnUploadedByUserVideoActivity.myUserName) {
                            nameInpuString += s + ",";
                        }
                        String UserIDNameInpuString = "";
                        for (String s : ContributeOnUploadedByUserVideoActivity.myUserID) {
                            UserIDNameInpuString += s + ",";
                        }

                        returnIntent.putExtra("returnKey", nameInpuString);
                        returnIntent.putExtra("id", UserIDNameInpuString);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
                break;
            case R.id.Location:
                Intent j = new Intent(getApplicationContext(), SelectionCityActivity.class);
                j.putExtra("Header", "City");
                // Constant.isDataChange is set once a city result has come back. It decides
                // whether the picker is seeded with selectedMultipleCityData or AboutSelection.
                if (Constant.isDataChange) {
                    j.putExtra("text", selectedMultipleCityData);
                } else {
                    j.putExtra("text", AboutSelection);
                }
                startActivityForResult(j, TARGET_AUDIENCE_RESULT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TARGET_AUDIENCE_RESULT:
                // Only an OK result is applied; a cancelled picker leaves the city text and
                // preferences unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    Constant.isDataChange = true;
                    selectedCityNames = bundle.getString("returnKey");
                    selectedCityIds = bundle.getString("id");
                    Location.setText(selectedCityNames);
                    // Saving as the search city keeps the choice in preferences. Location's new
                    // text is also what the next search sends.
                    PrefrenceServices.getInstance().setSearchCITY(selectedCityNames);
                    if (!selectedCityNames.equalsIgnoreCase("")) {
                        // The comma-separated names become list entries, so "CityA,CityB" yields
                        // two entries. An empty result skips this and keeps the previous
                        // selectedList.
                        String[] cities = selectedCityNames.split(",");
                        selectedList = new ArrayList<>();
                        selectedList.addAll(Arrays.asList(cities));
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the result count, as a string, from the last successful parse; "0" drives the "No
     * Record" message.
     */
    String Total = "";

    /**
     * The parameter is the already URL-encoded keyword and shadows the searchText field. All
     * parameters travel in the query string and no request body is defined. The city text is
     * encoded with Uri.encode, which writes spaces as "%20".
     */
    private void getTagListingData(String searchText) {
        String url = "https://videoapp.example/api/v1.0/?type=search_videos" + "&keyword=" + searchText + "" +
                "&user_id=" + PrefrenceServices.getInstance().getUserId() + "" + "&city=" + Uri.encode(Location.getText().toString());
        // A fresh list is made for each call and handed to the adapter, so each search replaces
        // rather than appends to earlier results.
        ArrayList ItemOfTrendingList = new ArrayList();

        stringRequestSearch = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url,
                response -> {

                    boolean status = false;
                    JSONObject jsonResponce;

                    try {
                        jsonResponce = new JSONObject(response);
                        Log.e("searchVideo", response);

                        // Only status "200" ends with status true. Any other status, or a
                        // JSONException from a missing key in any item, leaves it false and
                        // discards the items parsed so far.
                        if (jsonResponce.getString("api_status").equals("200")) {
                            // "data" holds the result array; each element is flattened into one
                            // map with every value read as a string.
                            JSONArray jsonMainArr = new JSONArray(jsonResponce.getString("data"));
                            Total = String.valueOf(jsonMainArr.length());
                            for (int i = 0; i < jsonMainArr.length(); i++) {
                                JSONObject child = jsonMainArr.getJSONObject(i);
                                HashMap<String, String> topTrendingHashMap = new HashMap<>();
                                topTrendingHashMap.put("id", child.getString("id"));
                                topTrendingHashMap.put("video_id", child.getString("video_id"));
                                topTrendingHashMap.put("user_id", child.getString("user_id"));
                                topTrendingHashMap.put("short_id", child.getString("short_id"));
                                topTrendingHashMap.put("title", child.getString("title"));
                                topTrendingHashMap.put("description", child.getString("description"));
                                topTrendingHashMap.put("thumbnail", child.getString("thumbnail"));
                                topTrendingHashMap.put("video_location", child.getString("video_location"));
                                topTrendingHashMap.put("youtube", child.getString("youtube"));
                                topTrendingHashMap.put("facebook", child.getString("facebook"));
                                topTrendingHashMap.put("time", child.getString("time"));
                                topTrendingHashMap.put("time_date", child.getString("time_date"));
                                topTrendingHashMap.put("tags", child.getString("tags"));
                                topTrendingHashMap.put("duration", child.getString("duration"));
                                topTrendingHashMap.put("size", child.getString("size"));
                                topTrendingHashMap.put("converted", child.getString("converted"));
                                topTrendingHashMap.put("category_id", child.getString("category_id"));
                                topTrendingHashMap.put("views", child.getString("views"));
                                topTrendingHashMap.put("featured", child.getString("featured"));
                                topTrendingHashMap.put("registered", child.getString("registered"));
                                topTrendingHashMap.put("privacy", child.getString("privacy"));
                                topTrendingHashMap.put("age_restriction", child.getString("age_restriction"));
                                topTrendingHashMap.put("type", child.getString("type"));
                                topTrendingHashMap.put("approved", child.getString("approved"));
                                topTrendingHashMap.put("240p", child.getString("240p"));
                                topTrendingHashMap.put("360p", child.getString("360p"));
                                topTrendingHashMap.put("480p", child.getString("480p"));
                                topTrendingHashMap.put("720p", child.getString("720p"));
                                topTrendingHashMap.put("1080p", child.getString("1080p"));
                                topTrendingHashMap.put("2048p", child.getString("2048p"));
                                topTrendingHashMap.put("4096p", child.getString("4096p"));
                                topTrendingHashMap.put("org_thumbnail", child.getString("org_thumbnail"));
                                topTrendingHashMap.put("url", child.getString("url"));
                                topTrendingHashMap.put("edit_description", child.getString("edit_description"));
                                topTrendingHashMap.put("markup_description", child.getString("markup_description"));

                                // The owner is a nested object. Its id, facebook and url are
                                // stored as Oid, Ofacebook and Ourl so they don't overwrite the
                                // video's own id, facebook and url keys.
                                JSONObject ObjOwner = new JSONObject(child.getString("owner"));

                                topTrendingHashMap.put("Oid", ObjOwner.getString("id"));
                                topTrendingHashMap.put("Ousername", ObjOwner.getString("username"));
                                topTrendingHashMap.put("email", ObjOwner.getString("email"));
                                topTrendingHashMap.put("first_name", ObjOwner.getString("first_name"));
                                topTrendingHashMap.put("last_name", ObjOwner.getString("last_name"));
                                topTrendingHashMap.put("gender", ObjOwner.getString("gender"));
                                topTrendingHashMap.put("language", ObjOwner.getString("language"));
                                topTrendingHashMap.put("avatar", ObjOwner.getString("avatar"));
                                topTrendingHashMap.put("cover", ObjOwner.getString("cover"));
                                topTrendingHashMap.put("about", ObjOwner.getString("about"));
                                topTrendingHashMap.put("google", ObjOwner.getString("google"));
                                topTrendingHashMap.put("Ofacebook", ObjOwner.getString("facebook"));
                                topTrendingHashMap.put("twitter", ObjOwner.getString("twitter"));
                                topTrendingHashMap.put("verified", ObjOwner.getString("verified"));
                                topTrendingHashMap.put("is_pro", ObjOwner.getString("is_pro"));
                                topTrendingHashMap.put("Ourl", ObjOwner.getString("url"));
                                topTrendingHashMap.put("is_liked", child.getString("is_liked"));
                                topTrendingHashMap.put("likes", child.getString("likes"));
                                topTrendingHashMap.put("is_owner", child.getString("is_owner"));
                                topTrendingHashMap.put("rate", child.getString("rate"));
                                topTrendingHashMap.put("comments_count", child.getString("comments_count"));
                                topTrendingHashMap.put("time_alpha", child.getString("time_alpha"));
                                topTrendingHashMap.put("time_ago", child.getString("time_ago"));
                                topTrendingHashMap.put("category_name", child.getString("category_name"));
                                ItemOfTrendingList.add(topTrendingHashMap);
                            }
                            status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status = false;
                    }

                    if (status) {

                        // An empty result array still counts as success: the adapter gets an empty
                        // list and "No Record" is shown. Otherwise the message is blanked with a
                        // single space.
                        if (Total.equalsIgnoreCase("0")) {
                            txtError.setText("No Record");
                        } else {
                            txtError.setText(" ");
                        }

                        // Inside the lambda, this is the activity, so the adapter gets the
                        // activity as its context.
                        topTrendingAdapter = new TopTrendingAdapter(this, ItemOfTrendingList);
                        recyclerView.setAdapter(topTrendingAdapter);
                    } else {
                        // Clearing the adapter removes the previous search's results when this one
                        // fails.
                        recyclerView.setAdapter(null);
                        txtError.setText("No Record");

                    }

                }, error -> {
            // Searches use no progress dialog, so nothing needs hiding here. AuthFailureError
            // shares the network message, and msg stays null for error types not listed.
            String msg = null;

            if (error instanceof NetworkError) {
                msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                msg = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                msg = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                msg = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                msg = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        });

        // The first attempt waits 30 seconds and there is one retry. The 1.0 multiplier lets the
        // retry wait up to 60 seconds.
        stringRequestSearch.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        // The queue is fetched from the application class on each call. It is stored in the field
        // that onQueryTextChange checks before cancelling.
        requestQueueSearch = CustomApplicationClass.getRequestQueue(this);
        requestQueueSearch.add(stringRequestSearch);
    }
}
