/*
 * Shows a list of choices fetched from the server (languages, categories, countries, states,
 * cities or contributor types) and returns the picked value to the calling activity with
 * setResult. The "Header" intent extra sets the mode. It chooses the URL, the JSON array key, the
 * row fields and the POST parameters, and it decides whether the list is single-pick or
 * multi-pick. onCreate starts one fetch, whose response fills listProduct and builds a
 * ProfileListingAdapter over it, and the search box then filters that adapter in place.
 * Single-pick rows finish the activity on tap with "returnKey" and "id"; in "Language Known" mode
 * rows toggle a flag, and the Done button joins the chosen names.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionListActivity extends Activity implements View.OnClickListener {

    ListView ListView;
    LinearLayout ll_Done;
    LinearLayout ll_back;
    TextView txtHeader;
    TextView txtError;
    LinearLayout ll_Search;
    SearchView searchViewSearchPosts;
    /**
     * Rows from the latest fetch, each a map holding at least "id" and "name". Every fetch
     * replaces it with a new list, so an adapter built from an earlier fetch keeps its own older
     * rows.
     */
    ArrayList<HashMap<String, String>> listProduct = new ArrayList<>();
    /**
     * Mode key taken from the "Header" intent extra and also shown as the title. It must be
     * present, since onCreate calls equalsIgnoreCase on it straight away.
     */
    String Header = "";
    /**
     * Current value from the "text" extra. In single-pick location modes, the row whose name
     * equals it (ignoring case) gets the check mark. In "Language Known" mode it is a
     * comma-separated list of chosen names. It stays "" in modes that never read the extra.
     */
    String SelectedData = "";
    /**
     * Comma-joined names built by the Done handler in "Language Known" mode and returned as
     * "returnKey".
     */
    private String data = "";
    private ProfileListingAdapter adapter;
    private ProgressDialog pDialog;
    private RequestQueue requestQueueSearch;
    String url;
    private StringRequest stringRequestSearch;
    private String searchText = "";
    /**
     * Names from SelectedData split on commas. Parsing reads them to preset each language row's
     * flag, so they must be set before the fetch response arrives.
     */
    private String[] stringArray;
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Only the Done handler assigns this, and only to true, so once set it stays set for the life
     * of the activity.
     */
    private boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancelable, so the back key cannot dismiss the loading dialog while a fetch is
        // running.
        pDialog = new ProgressDialog(SelectionListActivity.this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        setContentView(R.layout.avtivity_selection_list_data);
        ll_Done = findViewById(R.id.ll_Done);
        txtError = findViewById(R.id.txtError);
        ListView = findViewById(R.id.ListView);
        ll_back = findViewById(R.id.ll_back);
        txtHeader = findViewById(R.id.txtHeader);
        ll_Search = findViewById(R.id.ll_Search);
        searchViewSearchPosts = findViewById(R.id.searchViewSearchPosts);
        searchAutoComplete = searchViewSearchPosts.findViewById(R.id.search_src_text);

        // getSearchableInfo returns the searchable configuration declared for this component. The
        // SearchView uses it for its default submit action, which onQueryTextSubmit below can
        // suppress.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchViewSearchPosts.setSearchableInfo(searchableInfo);


        Header = getIntent().getStringExtra("Header");
        txtHeader.setText(Header);

        ll_back.setOnClickListener(this);
        ll_Done.setOnClickListener(this);

        // The branches differ only in which controls they show and whether they read "text". Every
        // branch except "Contributor" loads through getSelectionData. "Language Known" is the only
        // multi-pick mode, so it is the only one that shows Done. These checks ignore case, but
        // getSelectionData switches on Header exactly.
        if (Header.equalsIgnoreCase("Language Known")) {
            ll_Done.setVisibility(View.VISIBLE);
            ll_Search.setVisibility(View.VISIBLE);
            SelectedData = getIntent().getStringExtra("text");
            // Split happens before the fetch so parsing can preset flags; for example,
            // "English,Hindi" gives two names. The parts are not trimmed, so a space after a comma
            // becomes part of the next name.
            stringArray = SelectedData.split(",");
            getSelectionData();
        } else if (Header.equalsIgnoreCase("Contributor")) {
            ll_Done.setVisibility(View.GONE);
            getContributeData();
        } else if (Header.equalsIgnoreCase("Country")) {
            SelectedData = getIntent().getStringExtra("text");
            ll_Search.setVisibility(View.VISIBLE);
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        } else if (Header.equalsIgnoreCase("Select Country")) {
            SelectedData = getIntent().getStringExtra("text");
            ll_Search.setVisibility(View.VISIBLE);
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        } else if (Header.equalsIgnoreCase("State")) {
            ll_Search.setVisibility(View.VISIBLE);
            SelectedData = getIntent().getStringExtra("text");
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        } else if (Header.equalsIgnoreCase("Select State")) {
            ll_Search.setVisibility(View.VISIBLE);
            SelectedData = getIntent().getStringExtra("text");
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        } else if (Header.equalsIgnoreCase("City")) {
            ll_Search.setVisibility(View.VISIBLE);
            SelectedData = getIntent().getStringExtra("text");
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        } else if (Header.equalsIgnoreCase("Select City")) {
            ll_Search.setVisibility(View.VISIBLE);
            SelectedData = getIntent().getStringExtra("text");
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        } else {
            ll_Done.setVisibility(View.GONE);
            getSelectionData();
        }

        searchViewSearchPosts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                searchText = newText;

                // Below two characters nothing is refiltered, so the rows stay as the last filter
                // left them. At exactly two characters, filter() restores every row, and from
                // three on it narrows by substring.
                if (searchText.length() > 1) {
                    if (requestQueueSearch != null) {
                        stringRequestSearch.cancel();
                    }
                    String text = searchText.toLowerCase(Locale.getDefault());
                    if (adapter != null) adapter.filter(text);
                }
                // Returning false leaves the SearchView's own handling of text changes in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;

                // setIconified(false) keeps the box expanded, while clearFocus drops focus from
                // it, leaving the filtered list in view.
                searchViewSearchPosts.setIconified(false);
                searchViewSearchPosts.clearFocus();

                // Queries longer than two characters were already applied by onQueryTextChange, so
                // here they only print and return true. Returning true stops the SearchView from
                // launching a search with the searchable info set in onCreate. Shorter queries are
                // filtered again and return false, which lets that default search action run.
                if (searchText.length() > 2) {
                    System.out.println("--->" + searchText);
                    return true;
                } else {
                    String text = searchText.toLowerCase(Locale.getDefault());
                    if (adapter != null) adapter.filter(text);
                    return false;
                }
            }
        });

        // Closing the search box refetches the whole list rather than calling filter(), so
        // listProduct and the adapter are rebuilt. In "Language Known" mode the flags are preset
        // again from the "text" extra, replacing any toggles made before closing. Returning false
        // lets the SearchView clear and collapse as usual.
        searchViewSearchPosts.setOnCloseListener(() -> {

            if (Header.equalsIgnoreCase("Language Known")) {
                ll_Done.setVisibility(View.VISIBLE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray = SelectedData.split(",");
                getSelectionData();
            } else if (Header.equalsIgnoreCase("Contributor")) {
                ll_Done.setVisibility(View.GONE);
                getContributeData();
            } else {
                ll_Done.setVisibility(View.GONE);
                getSelectionData();

            }
            return false;
        });

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Only the back and Done views use this listener. Done acts only in "Language Known" mode,
        // the one mode where it is visible and the only way that mode returns a result.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_Done:
                intent = new Intent();
                if (Header.equalsIgnoreCase("Language Known")) {
                    // listProduct keeps every fetched row while a search narrows the shown ones,
                    // so chosen rows hidden by the filter are read here too. For "Language Known"
                    // the "id" field is a selection flag ("1" chosen, "0" not), not a server id.
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    // Example: if the rows named A and C are flagged and B is not, data becomes
                    // "A,C", in list order. With no flagged row, a toast asks for a selection and
                    // the activity stays open.
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                }
                            }
                        }
                        intent.putExtra("returnKey", data);
                        setResult(RESULT_OK, intent);
                        this.finish();
                    }else {
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {//Loading Dialog
            pDialog.show();
            // The custom layout is set after show() because ProgressDialog builds its own layout
            // when it is first shown, which would replace a view set earlier. The transparent
            // background leaves only that layout visible.
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the activity goes away, so the dialog is not left
        // attached to a destroyed window.
        hidepDialog();
        super.onDestroy();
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
     * Fetches the list for the current Header with a form POST, parses the reply into new row maps
     * and, on success, builds a fresh adapter. onCreate calls it, and so does the search close
     * listener. The switch matches Header exactly, so a header that differs only in case from a
     * listed one takes the default URL here.
     */
    private void getSelectionData() {

        switch (Header) {
            case "Language Known":
                url = "https://service.example/api/v1.0/?type=get_langs";
                break;
            case "Native language":
                url = "https://service.example/api/v1.0/?type=get_langs";
                break;
            case "Category":
                url = "https://service.example/api/v1.0/?type=get_categories";
                break;
            case "Country":
                url = "https://service.example/api/v1.0/?type=countries";
                break;
            case "State":
                url = "https://service.example/api/v1.0/?type=states";
                break;
            case "City":
                url = "https://service.example/api/v1.0/?type=cities";
                break;
            case "Select Country":
                url = "https://service.example/api/v1.0/?type=countries";
                break;
            case "Select State":
                url = "https://service.example/api/v1.0/?type=states";
                break;
            case "Select City":
                url = "https://service.example/api/v1.0/?type=cities";
                break;
            // "Language Known", "Native language" and any unlisted header all use the language
            // endpoint.
            default:
                url = "https://service.example/api/v1.0/?type=get_langs";
                break;
        }

        // Both the response and the error callbacks hide the dialog, so it is cleared when the
        // request ends either way.
        showpDialog();
        Log.e("url", url);
        // New rows go into a new list, so they never mix with an earlier fetch. What the ListView
        // shows changes only when a successful response builds a new adapter.
        listProduct = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            Log.e("Category", response);
            boolean status = false;
            try {
                JSONObject jObj = new JSONObject(response);
                // getString returns the status as text whether the JSON holds it as a string or a
                // number, so 200 matches in both forms. Any other status leaves status false, so
                // the list and txtError stay untouched.
                if (jObj.getString("api_status").equals("200")) {
                    JSONArray productarray = null;

                    // Location modes read their own array key; every other mode, languages
                    // included, reads "categories".
                    switch (Header) {
                        case "Country":
                            productarray = new JSONArray(jObj.getString("countries"));
                            break;
                        case "State":
                            productarray = new JSONArray(jObj.getString("states"));
                            break;
                        case "City":
                            productarray = new JSONArray(jObj.getString("cities"));
                            break;
                        case "Select Country":
                            productarray = new JSONArray(jObj.getString("countries"));
                            break;
                        case "Select State":
                            productarray = new JSONArray(jObj.getString("states"));
                            break;
                        case "Select City":
                            productarray = new JSONArray(jObj.getString("cities"));
                            break;
                        default:
                            productarray = new JSONArray(jObj.getString("categories"));
                            break;
                    }

                    // A missing field in any element throws JSONException. That skips the
                    // remaining elements and leaves listProduct partly filled with status false,
                    // so no adapter is built.
                    for (int i = 0; i < productarray.length(); i++) {
                        JSONObject c = productarray.getJSONObject(i);
                        HashMap<String, String> json = new HashMap<>();
                        switch (Header) {
                            case "Country":
                                json.put("id", c.getString("id"));
                                json.put("sortname", c.getString("sortname"));
                                json.put("name", c.getString("name"));
                                json.put("phonecode", c.getString("phonecode"));
                                break;
                            case "State":
                                json.put("id", c.getString("id"));
                                json.put("name", c.getString("name"));
                                break;
                            case "City":
                                json.put("id", c.getString("id"));
                                json.put("name", c.getString("name"));
                                break;
                            case "Select Country":
                                json.put("id", c.getString("id"));
                                json.put("sortname", c.getString("sortname"));
                                json.put("name", c.getString("name"));
                                json.put("phonecode", c.getString("phonecode"));
                                break;
                            case "Select State":
                                json.put("id", c.getString("id"));
                                json.put("name", c.getString("name"));
                                break;
                            case "Select City":
                                json.put("id", c.getString("id"));
                                json.put("name", c.getString("name"));
                                break;
                            // Here "id" becomes a flag: "1" if lang_name equals any name from
                            // stringArray ignoring case, otherwise "0". For example, stringArray
                            // ["English", "Hindi"] and lang_name "hindi" give "1".
                            case "Language Known":
                                json.put("id", "0");
                                for (String s : stringArray) {
                                    if (s.equalsIgnoreCase(c.getString("lang_name"))) {
                                        json.put("id", "1");
                                    }
                                }
                                json.put("name", c.getString("lang_name"));
                                break;
                            // "-1" stands in for the id, and the single-pick tap handler returns
                            // it as "id".
                            case "Native language":
                                json.put("id", "-1");
                                json.put("name", c.getString("lang_name"));
                                break;
                            case "Category":
                                json.put("id", c.getString("cat_id"));
                                json.put("name", c.getString("cat_name"));
                                break;
                            // Unlisted headers read language rows and keep the server's lang_id.
                            default:
                                json.put("id", c.getString("lang_id"));
                                json.put("name", c.getString("lang_name"));
                                break;
                        }
                        listProduct.add(json);
                    }
                    status = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A valid but empty array shows the not-found text and builds no adapter, so any
            // adapter from an earlier fetch stays on the ListView.
            if (status) {
                txtError.setText("");
                if (!listProduct.isEmpty()) {
                    adapter = new ProfileListingAdapter(SelectionListActivity.this, listProduct, Header);
                    ListView.setAdapter(adapter);
                    ListView.setTextFilterEnabled(true);
                } else {
                    txtError.setText(R.string.product_not_found);
                }
            }
            hidepDialog();
        }, error -> {
            hidepDialog();
            // Only these five Volley error types set a message; any other error type leaves it
            // null.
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
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            // These values are sent as form fields of the POST. State and city lookups read the
            // parent id from static fields of SignUpActivity (plain modes) or ProfileEditActivity
            // ("Select …" modes), so the caller must set those before starting this activity.
            // Every other mode sends an empty form.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                switch (Header) {
                    case "State":
                        params.put("country_id", SignUpActivity.countryId);
                        break;
                    case "City":
                        params.put("state_id", SignUpActivity.stateId);
                        break;
                    case "Select State":
                        params.put("country_id", ProfileEditActivity.countryId);
                        break;
                    case "Select City":
                        params.put("state_id", ProfileEditActivity.stateId);
                        break;
                }
                Log.e("ProfileDetails", params.toString());
                return params;
            }
        };

        // 30-second initial timeout with one retry. With a backoff multiplier of 1.0, Volley
        // doubles the timeout to 60 seconds for that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Every fetch goes through the one app-wide RequestQueue.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Same fetch, parse and display flow as getSelectionData, used in "Contributor" mode by both
     * onCreate and the search close listener. Rows come from the "banners" array and keep the
     * server's id and name.
     */
    private void getContributeData() {

        url = "https://service.example/api/v1.0/?type=get_contributor_types";

        showpDialog();
        Log.e("url", url);
        listProduct = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            Log.e("Contribute", response);
            boolean status = false;
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.getString("api_status").equals("200")) {
                    JSONArray productarray = null;

                    productarray = new JSONArray(jObj.getString("banners"));

                    for (int i = 0; i < productarray.length(); i++) {
                        JSONObject c = productarray.getJSONObject(i);
                        HashMap<String, String> json = new HashMap<>();
                        // Both cases store the same two fields, so the mode does not change the
                        // row shape here.
                        switch (Header) {
                            case "Contributor":
                                json.put("id", c.getString("id"));
                                json.put("name", c.getString("name"));
                                break;
                            default:
                                json.put("id", c.getString("id"));
                                json.put("name", c.getString("name"));
                                break;
                        }
                        listProduct.add(json);
                    }
                    status = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (status) {
                txtError.setText("");
                if (!listProduct.isEmpty()) {
                    adapter = new ProfileListingAdapter(SelectionListActivity.this, listProduct, Header);
                    ListView.setAdapter(adapter);
                    ListView.setTextFilterEnabled(true);
                } else {
                    txtError.setText(R.string.product_not_found);
                }
            }
            hidepDialog();
        }, error -> {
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
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // No fields are added, so the request carries an empty form.
                switch (Header) {
                    case "Contributor":
                        break;
                }
                Log.e("ProfileDetails", params.toString());
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Backs the ListView in every mode. What a row shows and what a tap does depend on the
     * activity's Header field, not on the header passed to the constructor.
     */
    public class ProfileListingAdapter extends BaseAdapter {

        private Context context;
        private String header;
        private ProgressDialog pDialog;
        private int lastCatSelected = 0;
        private ArrayList<HashMap<String, String>> mItems;
        private List<HashMap<String, String>> listFilter;


        public ProfileListingAdapter(Context context, ArrayList<HashMap<String, String>> mItems, String header) {
            this.context = context;
            this.header = header;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            // mItems is a copy, so filter() narrows the shown rows and leaves the activity's
            // listProduct whole. Both hold the same row maps, so a toggled "id" shows in both.
            this.mItems = new ArrayList<>(mItems);
            this.listFilter = new ArrayList<>();
            // Snapshot of the full result, taken once at construction. filter() rebuilds mItems
            // from it, so it must hold every row from the fetch. Reading listProduct here works
            // because it holds the same rows as mItems at this point.
            this.listFilter.addAll(listProduct);

        }

        @Override
        public int getCount() {
            // Counts only the rows currently shown, which filter() may have narrowed.
            return mItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return mItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id; the server id lives in the row map and in the
            // ViewHolder instead.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, and keeps its child views in a
            // ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_listing, parent, false);
                holder = new ViewHolder();
                holder.txtType = convertView.findViewById(R.id.txtType);
                holder.main = convertView.findViewById(R.id.main);
                holder.checked = convertView.findViewById(R.id.checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> item = mItems.get(position);

            // In the six location modes, the check mark shows on the row whose name equals
            // SelectedData ignoring case. If SelectedData is only the bare word "Country", "State"
            // or "City", no row is checked. The "Select …" modes test those same bare words. Both
            // branches set visibility because a recycled view keeps the mark from its last row.
            if (Header.equalsIgnoreCase("Country")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
                if (!SelectedData.equalsIgnoreCase("Country") && SelectedData.equalsIgnoreCase(holder.txtType.getText().toString())) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Header.equalsIgnoreCase("State")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
                if (!SelectedData.equalsIgnoreCase("State") && SelectedData.equalsIgnoreCase(holder.txtType.getText().toString())) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Header.equalsIgnoreCase("City")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
                if (!SelectedData.equalsIgnoreCase("City") && SelectedData.equalsIgnoreCase(holder.txtType.getText().toString())) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Header.equalsIgnoreCase("Select Country")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
                if (!SelectedData.equalsIgnoreCase("Country") && SelectedData.equalsIgnoreCase(holder.txtType.getText().toString())) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Header.equalsIgnoreCase("Select State")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
                if (!SelectedData.equalsIgnoreCase("State") && SelectedData.equalsIgnoreCase(holder.txtType.getText().toString())) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Header.equalsIgnoreCase("Select City")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
                if (!SelectedData.equalsIgnoreCase("City") && SelectedData.equalsIgnoreCase(holder.txtType.getText().toString())) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Header.equalsIgnoreCase("Category")) {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
            } else {
                holder.txtType.setText(item.get("name"));
                holder.id = item.get("id");
            }

            // In this mode the mark simply mirrors the row's "1"/"0" flag, set in both branches
            // because views are recycled.
            if (Header.equalsIgnoreCase("Language Known")) {
                if (getItem(position).get("id").equalsIgnoreCase("0")) {
                    holder.checked.setVisibility(View.GONE);
                } else {
                    holder.checked.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind, so a recycled view toggles the row at
                // its current position. It flips the flag between "1" and "0" on the shared row
                // map and redraws the list.
                holder.main.setOnClickListener(v -> {
                    if (getItem(position).get("id").equalsIgnoreCase("1")) {
                        mItems.get(position).put("id", "0");
                    } else {
                        mItems.get(position).put("id", "1");
                    }
                    adapter.notifyDataSetChanged();
                });
            } else {
                // Returns the shown name as "returnKey" and the bound row's id as "id", then
                // closes. The lambda captures holder, which was just rebound to this row, so a tap
                // reads the values of the row on screen.
                holder.main.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("returnKey", holder.txtType.getText());
                    intent.putExtra("id", holder.id);
                    setResult(RESULT_OK, intent);
                    SelectionListActivity.this.finish();

                });
            }

            return convertView;
        }

        /**
         * Narrows the shown rows to names containing charText, compared in lower case. Text of two
         * characters or fewer restores every row. mItems is the adapter's own list, so the
         * activity's listProduct keeps every row. listFilter holds the same HashMap instances, so a
         * toggled "id" survives filtering.
         */
        public void filter(String charText) {
            // Lowercased again here, so callers may pass text in any case.
            charText = charText.toLowerCase(Locale.getDefault());
            mItems.clear();
            if (charText.length() <= 2) {
                Log.e("length", String.valueOf(charText.length()));
                mItems.addAll(listFilter);
            } else {
                Log.e("length", String.valueOf(charText.length()));

                // Matching is by substring, not prefix: "ndi" keeps a row named "India". Every
                // parsed row has "name", since each parse branch stores one.
                for (HashMap<String, String> wp : listFilter) {
                    if (wp.get("name").toLowerCase(Locale.getDefault()).contains(charText)) {
                        mItems.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Caches a row's child views along with the id of the row last bound, so getView and the
         * tap handler need no lookups.
         */
        private class ViewHolder {
            TextView txtType;
            RelativeLayout main;
            ImageView checked;
            String id;
        }
    }
}
