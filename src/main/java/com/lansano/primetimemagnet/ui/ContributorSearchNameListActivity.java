/*
 * Searches users by keyword against a remote endpoint and lets the user pick one or more of them,
 * handing the picks back to the calling activity. Text typed in the SearchView triggers a Volley
 * POST. The response is parsed into maps in listProduct and shown through ProfileListingAdapter.
 * Tapping a row flips its "id" flag between "0" and "1" and adds or removes that user's name and
 * id in the static lists myUserName and myUserID of ContributeOnUploadedByUserVideoActivity, so
 * picks from earlier searches are kept. Done joins those shared lists into comma-ended strings and
 * returns them, but row picking and Done only work when the "Header" extra equals "Select Name",
 * ignoring case.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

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
import com.hootsuite.nachos.NachoTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back and Done bars itself through onClick.
 */
public class ContributorSearchNameListActivity extends Activity implements View.OnClickListener {

    LinearLayout ll_Done, ll_back;
    TextView txtHeader, txtError;
    String url;
    NachoTextView txt_userName;

    ListView ListView;
    /**
     * Rows of the latest search; each map holds "id" (selection flag "0" or "1"), "avatar", "name"
     * and "Uid". A new list replaces it on every response.
     */
    ArrayList<HashMap<String, String>> listProduct = new ArrayList<>();
    /**
     * Mode string taken from the "Header" intent extra; "Select Name" turns on row selection and
     * the Done bar.
     */
    String Header = "";
    String SelectedData = "";
    private ProfileListingAdapter adapter;
    private ProgressDialog pDialog;
    String Test = "";
    private String data = "";
    private String[] stringArray;
    HashSet<String> UniquenameSet;
    HashSet<String> UniqueIDSet;
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * The last search request is kept so that the next keystroke can cancel it before a new search
     * is sent.
     */
    private StringRequest stringRequestSearch;
    /**
     * Stays null until the first search is queued, so a non-null value also means
     * stringRequestSearch has been created.
     */
    private RequestQueue requestQueueSearch;
    private String searchText = "";

    SearchView searchViewSearchPosts;
    /**
     * Set true in onClick once any row of the current list carries the flag "1".
     */
    private boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);

        setContentView(R.layout.activity_name_list);

        ll_Done = findViewById(R.id.ll_Done);
        txtError = findViewById(R.id.txtError);
        ListView = findViewById(R.id.ListView);
        ll_back = findViewById(R.id.ll_back);
        txtHeader = findViewById(R.id.txtHeader);
        txt_userName = findViewById(R.id.txt_userName);
        searchViewSearchPosts = findViewById(R.id.searchViewSearchPosts);
        searchAutoComplete = searchViewSearchPosts.findViewById(R.id.search_src_text);

        // Links the SearchView to this activity's searchable configuration from the manifest.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchViewSearchPosts.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The caller must supply the "Header" extra, because it is dereferenced just below without
        // a null check.
        Header = getIntent().getStringExtra("Header");
        txtHeader.setText(Header);
        ll_back.setOnClickListener(this);
        ll_Done.setOnClickListener(this);


        if (Header.equalsIgnoreCase("Select Name")) {

            ll_Done.setVisibility(View.VISIBLE);
        } else {


            ll_Done.setVisibility(View.GONE);
        }
        searchViewSearchPosts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keeps the search field expanded and drops focus, which hides the soft keyboard
                // after submitting.
                searchViewSearchPosts.setIconified(false);
                searchViewSearchPosts.clearFocus();
                // Submit needs at least three characters: "abc" searches, while "ab" returns false
                // and leaves the query to the SearchView's default handling.
                if (query.length() > 2) {
                    System.out.println("--->" + query);
                    getContributeData(query);
                    return true;
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;
                // Typing needs at least two characters: "a" sends nothing, "ab" starts a search.
                if(searchText.length()>1) {
                    // drop the previous search before starting a new one
                    if (requestQueueSearch != null)
                        stringRequestSearch.cancel();
                    getContributeData(newText);
                }
                return false;
            }
        });

        // Returning false lets the SearchView clear and collapse in its usual way.
        searchViewSearchPosts.setOnCloseListener(() -> false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ll_Done) {
            Intent intent = new Intent();


            if (Header.equalsIgnoreCase("Select Name")) {


                // Only rows of the current search are checked; users picked in earlier searches
                // come back with flag "0", so they do not count here.
                for (int i = 0; i < listProduct.size(); i++) {

                    if (listProduct.get(i).get("id").equalsIgnoreCase("1")) {

                        isSelected = true;
                    }
                }
                if (isSelected == true) {
                    String listStringName = "", StringUserID = "";

                    // Names and ids are joined in list order with a trailing comma, for example
                    // names [a, b] and ids [7, 9] give "a,b," and "7,9,". The two strings line up
                    // because each name sits at its id's index.
                    for (String ListString : ContributeOnUploadedByUserVideoActivity.myUserName) {

                        listStringName += ListString + ",";
                    }
                    Log.e("listStringName", listStringName);
                    for (String UserID : ContributeOnUploadedByUserVideoActivity.myUserID) {

                        StringUserID += UserID + ",";
                    }
                    Log.e("StringUserID", StringUserID);
                    intent.putExtra("returnKey", listStringName);
                    intent.putExtra("id", StringUserID);

                    // The caller reads the names under "returnKey" and the ids under "id".
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                }


            }
        } else if (id == R.id.ll_back) {
            // No result is set on this path, so the caller gets the default RESULT_CANCELED.
            finish();

        }

    }


    /**
     * The guard stops a second show when a new search starts while one is still loading. The
     * custom layout is set after show() because the dialog builds its own content when first
     * shown, which would replace a layout set earlier.
     */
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


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds search rows and, in "Select Name" mode, turns a row tap into a toggle of both the row
     * flag and the shared selection lists.
     */
    public class ProfileListingAdapter extends BaseAdapter {
        private Context context;
        /**
         * This is the same list object passed in from listProduct, so flag changes made here are
         * what onClick scans.
         */
        private ArrayList<HashMap<String, String>> mItems;
        private List<HashMap<String, String>> listFilter;
        private ProgressDialog pDialog;
        private int lastCatSelected = 0;
        private String header;

        public ProfileListingAdapter(Context context, ArrayList<HashMap<String, String>> mItems, String Header) {
            this.context = context;
            header=Header;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            this.mItems = mItems;
            listFilter = new ArrayList<>();
            listFilter.addAll(listProduct);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }


        @Override
        public HashMap<String, String> getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking the views
            // up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_listing, parent, false);
                holder = new ViewHolder();
                holder.txtType = convertView.findViewById(R.id.txtType);
                holder.main = convertView.findViewById(R.id.main);
                holder.checked = convertView.findViewById(R.id.checked);
                holder.imgUserProfile = convertView.findViewById(R.id.imgUserProfile);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> item = mItems.get(position);

            // This check reads the activity's Header, not the header field, though both hold the
            // same value.
            if (Header.equalsIgnoreCase("Select Name")) {
                holder.txtType.setText(item.get("name"));
                // The holder keeps the Uid and name of the row it is bound to now. The click
                // listener below is attached again on every bind, so it always matches the current
                // position.
                holder.id = item.get("id");
                holder.Uid=item.get("Uid");
                holder.Name=item.get("name");
                Picasso.with(context).load(item.get("avatar")).into(holder.imgUserProfile);
            }
            if (Header.equalsIgnoreCase("Select Name")) {
                // The checkmark is hidden only for flag "0"; any other flag value shows it.
                if (getItem(position).get("id").toString().equalsIgnoreCase("0")) {
                    holder.checked.setVisibility(View.GONE);
                } else {
                    holder.checked.setVisibility(View.VISIBLE);
                }
                holder.main.setOnClickListener(view -> {
                    // Flag "1" means the row is selected, so this tap deselects it.
                    if (getItem(position).get("id").toString().equalsIgnoreCase("1")) {
                        mItems.get(position).put("id", "0");
                        // the name goes at its id's place: two users may share a name
                        int at = ContributeOnUploadedByUserVideoActivity.myUserID.indexOf(holder.Uid);
                        // indexOf gives -1 when the id is not in the shared list, and then nothing
                        // is removed.
                        if (at >= 0) {
                            ContributeOnUploadedByUserVideoActivity.myUserName.remove(at);
                            ContributeOnUploadedByUserVideoActivity.myUserID.remove(at);
                        }
                    } else {
                        // Flag "0" means the row is not selected, so this tap selects it.
                        mItems.get(position).put("id", "1");

                        // a user picked again in a later search is not added twice
                        if (!ContributeOnUploadedByUserVideoActivity.myUserID.contains(holder.Uid)) {
                            ContributeOnUploadedByUserVideoActivity.myUserName.add(holder.Name);
                            ContributeOnUploadedByUserVideoActivity.myUserID.add(holder.Uid);
                        }
                        Log.e("TEst-------->", String.valueOf(ContributeOnUploadedByUserVideoActivity.myUserName));
                        Log.e("TEstmyUserID-------->", String.valueOf(ContributeOnUploadedByUserVideoActivity.myUserID));
                        // The names are not refilled from a set: two users may share a name, and each
                        // name stays at its id's place. The set only joins them for the field below.
                        UniquenameSet = new LinkedHashSet<>();
                        UniquenameSet.addAll(ContributeOnUploadedByUserVideoActivity.myUserName);

                        Log.e("hasSet", String.valueOf(UniquenameSet));
                        String joinedNames = "", joinedIds = "";

                        for (String ListString : UniquenameSet) {

                            joinedNames += ListString + ",";
                        }
                        Log.e("listStringID", joinedNames);


                        // A LinkedHashSet keeps first-seen order, so writing it back into myUserID
                        // keeps the order of the ids and leaves only one copy of each.
                        UniqueIDSet = new LinkedHashSet<>();
                        UniqueIDSet.addAll(ContributeOnUploadedByUserVideoActivity.myUserID);

                        ContributeOnUploadedByUserVideoActivity.myUserID.clear();
                        ContributeOnUploadedByUserVideoActivity.myUserID.addAll(UniqueIDSet);
                        Log.e("hasSet", String.valueOf(UniqueIDSet));


                        for (String UserID : UniqueIDSet) {

                            joinedIds += UserID + ",";
                        }
                        Log.e("listStringName", joinedIds);

                        // joinedNames holds the joined names from UniquenameSet, for example
                        // "a,b,".
                        txt_userName.setText(joinedNames);
                    }
                    // Redraws all rows so the checkmark follows the new flag. It uses the
                    // activity's adapter field, which holds this adapter from the latest search.
                    adapter.notifyDataSetChanged();
                });
            }

            return convertView;
        }

        /**
         * Caches row views, plus the bound row's id, Uid and name for the click handler.
         */
        private class ViewHolder {
            TextView txtType;
            RelativeLayout main;
            ImageView imgUserProfile;
            String id;
            String Uid;
            String Name;
            ImageView checked;
        }

    }

    /**
     * Posts the keyword as form field "keyword". On success it rebuilds listProduct and swaps in a
     * new adapter; on failure it shows a toast. The progress dialog is shown before sending and
     * hidden on both paths.
     */
    private void getContributeData(final String Query) {
        url = "https://videoapp.example/api/v1.0/?type=search_users";
        showpDialog();
        Log.e("url", url);
        // Stored in the field so that onQueryTextChange can cancel it when the text changes again.
        stringRequestSearch = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.e("categories", response);
                    boolean resultsFound = false;
                    try {
                        // The adapter in view still holds the old list until a new adapter is set
                        // below. If parsing fails, listProduct is left empty or partly filled
                        // while the screen keeps the old rows.
                        listProduct = new ArrayList<>();
                        JSONObject jObj = new JSONObject(response);
                        String apiStatus = jObj.getString("api_status");
                        // getString returns the value as text, so a numeric 200 in the JSON also
                        // matches "200".
                        if (apiStatus.equals("200")) {
                            // The users value is read as text and parsed again into an array.
                            JSONArray usersJsonArr = new JSONArray(jObj.getString("users"));
                            for (int i = 0; i < usersJsonArr.length(); i++) {

                                JSONObject userJsonObj = usersJsonArr.getJSONObject(i);
                                HashMap<String, String> item = new HashMap<>();
                                // Every fresh row starts with flag "0", even for users already in
                                // the shared lists, so earlier picks show unchecked after a new
                                // search.
                                item.put("id", "0");
                                item.put("avatar", userJsonObj.getString("avatar"));
                                item.put("name", userJsonObj.getString("username"));
                                item.put("Uid", userJsonObj.getString("id"));
                                listProduct.add(item);
                            }

                            // Set only when the status is "200" and every user parsed; a
                            // JSONException or another status leaves the list view and the error
                            // text as they were.
                            resultsFound = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (resultsFound) {
                        txtError.setText("");
                        // An empty user array clears the list and shows a message instead of an
                        // empty adapter.
                        if (!listProduct.isEmpty()) {
                            adapter = new ProfileListingAdapter(ContributorSearchNameListActivity.this, listProduct,Header);
                            ListView.setAdapter(adapter);
                            ListView.setTextFilterEnabled(true);
                            txtError.setText("");
                        } else {
                            ListView.setAdapter(null);
                            txtError.setText("No search results found");
                        }
                    }
                    hidepDialog();
                }, error -> {
            hidepDialog();
            String message = null;
            // Volley error types are mapped to toast texts; NetworkError and AuthFailureError
            // share one message.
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
            Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", Query);

                Log.e("ProfileDetails", params.toString());
                return params;
            }
        };
        // 30 s initial timeout and one retry. With backoff multiplier 1.0, Volley adds 30 s × 1.0
        // to the timeout, so the retry waits up to 60 s.
        stringRequestSearch.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Uses the request queue supplied by the application class instead of creating one per
        // search.
        requestQueueSearch = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueueSearch.add(stringRequestSearch);
    }
}
