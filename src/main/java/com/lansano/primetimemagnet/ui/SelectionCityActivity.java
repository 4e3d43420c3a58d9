/*
 * Lets the user pick several cities from server search results and hands the picked names and ids
 * back to the caller. onCreate seeds the choice from the "text" extra and loads results for an
 * empty keyword. Every query change calls getCities, which cancels any pending request and
 * replaces the shown results when a good reply arrives. The selected map is shared by three parts:
 * the response handler fills in ids for seeded names, the adapter toggles entries on tap, and the
 * Done handler joins it into the result.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * City picker for SearchActivity ("Header" = "City", "text" = the names already chosen,
 * comma-separated). Typing searches the server's cities; rows toggle, and the choice survives
 * new searches. Done returns RESULT_OK with "returnKey" (names) and "id" (city ids), each
 * comma-joined in the order chosen, as AdvertiseSelectionListActivity returns them.
 */
public class SelectionCityActivity extends Activity implements View.OnClickListener {

    private ListView ListView;
    private TextView txtError;
    private ProgressDialog pDialog;
    /**
     * Shown as the screen title and reused in the empty-choice toast.
     */
    private String Header = "";
    /** Chosen city names to their ids; a name passed in "text" keeps "" until a search shows it. */
    private final LinkedHashMap<String, String> selected = new LinkedHashMap<>();
    /**
     * Results of the newest successful search; replaced as a whole, never merged, and read live by
     * CityListingAdapter.
     */
    private ArrayList<HashMap<String, String>> listProduct = new ArrayList<>();
    /**
     * Null until the first getCities call, then holds the app-wide queue, kept for cancelling by
     * tag.
     */
    private RequestQueue requestQueueSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        setContentView(R.layout.activity_selection_city);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        LinearLayout ll_Done = findViewById(R.id.ll_Done);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtError = findViewById(R.id.txtError);
        ListView = findViewById(R.id.ListView);
        SearchView searchViewSearchPosts = findViewById(R.id.searchViewSearchPosts);

        Header = getIntent().getStringExtra("Header");
        txtHeader.setText(Header);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            // Names are trimmed and blank parts skipped, so "A, ,B" seeds keys "A" and "B", each
            // with an empty id.
            for (String name : text.split(",")) {
                if (!name.trim().equalsIgnoreCase("")) {
                    selected.put(name.trim(), "");
                }
            }
        }
        ll_back.setOnClickListener(this);
        ll_Done.setOnClickListener(this);
        searchViewSearchPosts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting clears focus from the box and repeats the search; returning true
                // marks the submit as handled.
                searchViewSearchPosts.clearFocus();
                getCities(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke searches; returning false leaves the default handling of the
                // change in place.
                getCities(s);
                return false;
            }
        });
        // The first load uses an empty keyword, which is also the only case that shows the dialog.
        getCities("");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_Done) {
            // With nothing chosen the screen stays open and shows a toast, for example "Please
            // select  City".
            if (selected.isEmpty()) {
                Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent_result = new Intent();
                // Keys and values are joined in the same insertion order, so the nth name matches
                // the nth id. A seeded name that no search has shown yields an empty slot: {A:"",
                // B:"7"} gives returnKey "A,B" and id ",7".
                intent_result.putExtra("returnKey", TextUtils.join(",", selected.keySet()));
                intent_result.putExtra("id", TextUtils.join(",", selected.values()));
                setResult(RESULT_OK, intent_result);
                finish();
            }
        } else if (viewId == R.id.ll_back) {
            finish();
        }
    }

    private void getCities(final String keyword) {
        // Only the newest search may fill the list.
        if (requestQueueSearch != null) {
            // cancelAll(this) drops only requests tagged with this activity, so other screens'
            // requests on the shared queue go on. A cancelled request calls neither listener, so
            // hiding its dialog is left to the newer request.
            requestQueueSearch.cancelAll(this);
        }
        // The dialog would take the focus from the search box, so typing searches without it.
        if (keyword.equalsIgnoreCase("")) {
            showpDialog();
        }
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "https://videohub.example/api/v1.0/?type=search_cities", response -> {
            boolean status = false;
            // Results go into a local list first, so a failed parse cannot leave listProduct
            // half-filled.
            ArrayList<HashMap<String, String>> cities = new ArrayList<>();
            try {
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getString("api_status").equals("200")) {
                    JSONArray feed = new JSONArray(responseObj.getString("data"));
                    for (int i = 0; i < feed.length(); i++) {
                        JSONObject obj = feed.getJSONObject(i);
                        HashMap<String, String> hashMapAuto = new HashMap<>();
                        hashMapAuto.put("name", obj.getString("name"));
                        hashMapAuto.put("CITYid", obj.getString("city_id"));
                        // A seeded name gets its id when a result carries exactly the same name,
                        // case-sensitive; if the name appears twice in the results, the later id
                        // wins.
                        if (selected.containsKey(obj.getString("name"))) {
                            selected.put(obj.getString("name"), obj.getString("city_id"));
                        }
                        cities.add(hashMapAuto);
                    }
                    status = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After a non-200 or unparsable reply, the previous results stay on screen.
            if (status) {
                listProduct = cities;
                // A good reply with no cities shows product_not_found over an empty list.
                txtError.setText(listProduct.isEmpty() ? getString(R.string.product_not_found) : "");
                ListView.setAdapter(new CityListingAdapter());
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
                params.put("keyword", keyword);
                return params;
            }
        };
        // The tag is what cancelAll(this) matches on the next search.
        strReq.setTag(this);
        // 30 s timeout and one retry, whose timeout the multiplier of 1 doubles.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        if (requestQueueSearch == null) {
            requestQueueSearch = CustomApplicationClass.getRequestQueue(getApplicationContext());
        }
        requestQueueSearch.add(strReq);
    }

    /**
     * setContentView after show() replaces the layout the dialog builds on its first show; the
     * guard avoids showing it twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Called on every reply and error; it dismisses only when the dialog is up.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /** One row_listing row a city; a tap adds or removes it from the choice. */
    public class CityListingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listProduct.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return listProduct.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field and the click listener are set again for the
            // current item below.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectionCityActivity.this).inflate(R.layout.row_listing, parent, false);
            }
            TextView txtType = convertView.findViewById(R.id.txtType);
            ImageView checked = convertView.findViewById(R.id.checked);
            final HashMap<String, String> item = getItem(pos);
            txtType.setText(item.get("name"));
            // The tick depends only on the name being a key of selected, so a seeded name shows
            // ticked once it appears in the results.
            checked.setVisibility(selected.containsKey(item.get("name")) ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.main).setOnClickListener(v -> {
                // Selection is keyed by name, so two results with the same name toggle together;
                // re-adding an entry puts it at the end of the order.
                if (selected.containsKey(item.get("name"))) {
                    selected.remove(item.get("name"));
                } else {
                    selected.put(item.get("name"), item.get("CITYid"));
                }
                notifyDataSetChanged();
            });
            return convertView;
        }
    }
}
