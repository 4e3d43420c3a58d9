/*
 * Lets the user pick ad-targeting values (gender, age, media placement, country, state or city, or
 * a language for any other header) from a server list, and hands the choice back to the calling
 * activity as a result. onCreate reads the "Header" extra to choose the mode and the "text" extra
 * as the comma-separated names already chosen. getSelectionData then posts to that mode's endpoint
 * and turns the JSON reply into listProduct rows, which ProfileListingAdapter shows with a check
 * mark. Taps flip each row's "id" flag between "0" and "1" in those shared row maps, and some
 * modes finish on the tap. Otherwise Done joins the checked names and their server ids into
 * comma-separated "returnKey" and "id" extras. The search box narrows the same list object that
 * the adapter and Done read.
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

/**
 * Started for a result. On success it returns RESULT_OK with "returnKey" holding display names and
 * "id" holding the matching server ids. When several rows are checked, both are comma-joined in
 * list order, not tap order.
 */
public class AdvertiseSelectionListActivity extends Activity implements View.OnClickListener {
    private TextView txtHeader;
    private LinearLayout ll_Search;
    private LinearLayout ll_back,ll_Done;
    private String url;
    private ListView ListView;
    private ProfileListingAdapter adapter;
    /**
     * Rows currently backing the list. Each map has "name", a flag under "id" ("1" checked, "0"
     * not; in the language mode it holds lang_id instead), and the server id under a mode key:
     * Tid, AgeId, MId, Cid, Sid or CITYid. Once shown, this is the very list object the adapter
     * holds as mItems, so filtering and taps change it in place.
     */
    private ArrayList<HashMap<String, String>> listProduct = new ArrayList<HashMap<String, String>>();
    private TextView txtError;
    /**
     * SelectedData is the raw "text" extra. data and the id strings collect the Done result; each
     * starts empty and is only appended to, with a comma before every entry after the first.
     */
    private String Header="", SelectedData="",data="",CID="",SID="",CITYid="",AgeId="",Tid="",searchText="",MId="";
    /**
     * SelectedData split on commas with no trimming. A row starts checked only when its name
     * equals an entry ignoring case, so "Male, Female" checks Male but not Female, because the
     * second entry is " Female".
     */
    private String[] stringArray;
    private ProgressDialog pDialog;
    private SearchView searchViewSearchPosts;
    SearchView.SearchAutoComplete searchAutoComplete;
    RequestQueue requestQueueSearch;
    StringRequest stringRequestSearch;
    /**
     * Set by Done once any checked row is found. Nothing in this class sets it back to false.
     */
    private boolean isSelected=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the spinner stays until the request's success or error callback calls
        // hidepDialog.
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        setContentView(R.layout.avtivity_selection_list_data);
        ll_Done =  findViewById(R.id.ll_Done);
        this.txtError = findViewById(R.id.txtError);
        this.ListView = findViewById(R.id.ListView);
        this.ll_back =  findViewById(R.id.ll_back);
        this.txtHeader =  findViewById(R.id.txtHeader);
        this.ll_Search =  findViewById(R.id.ll_Search);
        this.searchViewSearchPosts =  findViewById(R.id.searchViewSearchPosts);
        this.searchAutoComplete = searchViewSearchPosts .findViewById(R.id.search_src_text);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchViewSearchPosts.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        this.Header = getIntent().getStringExtra("Header");
        this.txtHeader.setText(Header);
        this.ll_back.setOnClickListener(this);
        this.ll_Done.setOnClickListener(this);
        // Header is dereferenced here, so the "Header" extra is required. In each of the six named
        // modes the "text" extra is required as well, since it is split with no null check.
        if (this.Header.equalsIgnoreCase("Gender target")) {
            this.ll_Done.setVisibility(View.VISIBLE);
            this.ll_Search.setVisibility(View.GONE);
            this.SelectedData = getIntent().getStringExtra("text");
            this.stringArray=this.SelectedData.split(",");
            getSelectionData();
        } else if (this.Header.equalsIgnoreCase("Age Target")) {
            this.ll_Done.setVisibility(View.VISIBLE);
            this.ll_Search.setVisibility(View.GONE);
            this.SelectedData = getIntent().getStringExtra("text");
            this.stringArray=SelectedData.split(",");
            getSelectionData();
        } else if (this.Header.equalsIgnoreCase("Media Placement")) {
            this.ll_Done.setVisibility(View.GONE);
            this.ll_Search.setVisibility(View.GONE);
            this.SelectedData = getIntent().getStringExtra("text");
            this.stringArray=this.SelectedData.split(",");
            getSelectionData();
        } else if (this.Header.equalsIgnoreCase("Country")) {
            this.ll_Done.setVisibility(View.VISIBLE);
            this.ll_Search.setVisibility(View.VISIBLE);
            this.SelectedData = getIntent().getStringExtra("text");
            this.stringArray=this.SelectedData.split(",");
            getSelectionData();
        } else if (this.Header.equalsIgnoreCase("State")) {
            this.ll_Done.setVisibility(View.VISIBLE);
            this.ll_Search.setVisibility(View.VISIBLE);
            this.SelectedData = getIntent().getStringExtra("text");
            this.stringArray=this.SelectedData.split(",");
            getSelectionData();
        } else if (this.Header.equalsIgnoreCase("City")) {
            this.ll_Done.setVisibility(View.VISIBLE);
            this.ll_Search.setVisibility(View.VISIBLE);
            this.SelectedData = getIntent().getStringExtra("text");
            this.stringArray=this.SelectedData.split(",");
            getSelectionData();
        } else {
            this.ll_Done.setVisibility(View.GONE);
            getSelectionData();
        }
        this.searchViewSearchPosts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The submitted text is kept in searchText. Clearing focus hides the keyboard, and
                // setIconified(false) keeps the box expanded.
                AdvertiseSelectionListActivity.this.searchText = s;
                searchViewSearchPosts.setIconified(false);
                searchViewSearchPosts.clearFocus();
                // onQueryTextChange has already filtered for every keystroke, so queries longer
                // than two characters are consumed here without filtering again. Returning true
                // stops the SearchView's default submit action.
                if (searchText.length()> 2) {
                    System.out.println("--->" + searchText);
                    return true;
                }
                // Shorter queries are filtered again, which restores all rows for two or fewer
                // characters. Returning false then leaves the SearchView to run its default submit
                // action.
                String text = searchText.toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                searchText = s;
                // Filtering starts at 2 characters, but filter only narrows at 3 or more, so 2
                // characters shows every row. Without a loaded list there is nothing to filter.
                if (s.length() > 1 && adapter != null) {
                    if (requestQueueSearch != null) {
                        stringRequestSearch.cancel();
                    }
                    // Going from three or more characters to under two in one step, as a full
                    // clear does, calls no filter. The narrowed rows then stay until the close
                    // listener reloads or Done refilters.
                    String text = searchText.toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
                return false;
            }
        });
        // Closing the search reloads from the server and rebuilds the checks from the original
        // "text" extra, so taps made during this visit are dropped. Returning false lets the
        // SearchView clear and collapse as usual.
        searchViewSearchPosts.setOnCloseListener(() -> {
            if (Header.equalsIgnoreCase("Gender target")) {
                ll_Done.setVisibility(View.GONE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray=SelectedData.split(",");
                getSelectionData();
            } else if (Header.equalsIgnoreCase("Age Target")) {
                ll_Done.setVisibility(View.VISIBLE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray=SelectedData.split(",");
                getSelectionData();
            } else if (Header.equalsIgnoreCase("Media Placement")) {
                ll_Done.setVisibility(View.GONE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray=SelectedData.split(",");
                getSelectionData();
            } else if (Header.equalsIgnoreCase("Country")) {
                ll_Done.setVisibility(View.VISIBLE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray=SelectedData.split(",");
                getSelectionData();

            } else if (Header.equalsIgnoreCase("State")) {
                ll_Done.setVisibility(View.VISIBLE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray=SelectedData.split(",");
                getSelectionData();
            } else if (Header.equalsIgnoreCase("City")) {
                ll_Done.setVisibility(View.VISIBLE);
                SelectedData = getIntent().getStringExtra("text");
                stringArray=SelectedData.split(",");
                getSelectionData();
            } else {
                ll_Done.setVisibility(View.GONE);
                getSelectionData();
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        // Done builds the result from listProduct, and back just finishes; each mode's Done branch
        // follows the same two-pass pattern.
        int viewId = view.getId();
        if (viewId == R.id.ll_Done) {
                Intent intent_result = new Intent();
                // The first pass only decides whether anything is checked, and the second joins
                // the checked names and Tids in list order. Example: rows Male (Tid 1, checked)
                // and Female (Tid 2, checked) give returnKey "Male,Female" and id "1,2".
                if(Header.equalsIgnoreCase("Gender target")) {
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                // data is still empty only at the first checked row, which is what
                                // keeps a leading comma out of both strings.
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                    Tid = listProduct.get(i).get("Tid");
                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                    Tid = Tid + "," + listProduct.get(i).get("Tid");
                                }
                            }
                        }
                        intent_result.putExtra("returnKey", data);
                        intent_result.putExtra("id", Tid);
                        setResult(RESULT_OK, intent_result);
                        finish();
                    } else {
                        // With nothing checked, no result is set and the screen stays open.
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }else if(Header.equalsIgnoreCase("Age Target")) {
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                    AgeId = listProduct.get(i).get("AgeId");
                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                    AgeId = AgeId + "," + listProduct.get(i).get("AgeId");
                                }
                            }
                        }
                        intent_result.putExtra("returnKey", data);
                        intent_result.putExtra("id", AgeId);
                        setResult(RESULT_OK, intent_result);
                        finish();
                    } else {
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }else if(Header.equalsIgnoreCase("Media Placement")) {
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                    MId = listProduct.get(i).get("MId");
                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                    MId = MId + "," + listProduct.get(i).get("MId");
                                }
                            }
                        }
                        intent_result.putExtra("returnKey", data);
                        intent_result.putExtra("id", MId);
                        setResult(RESULT_OK, intent_result);
                        finish();
                    } else {
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }else if(Header.equalsIgnoreCase("Country")) {
                    // filter("") refills mItems, which is listProduct itself, from the adapter's
                    // full set of row maps. Without it, rows hidden by a search would be missing
                    // from the scan. With Canada and France checked and "fra" typed, listProduct
                    // holds only France, and Done would return just France.
                    if (adapter != null) {
                        adapter.filter("");
                    }
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                    // Cid holds the country's server id, read from the reply's
                                    // "id".
                                    CID = listProduct.get(i).get("Cid");

                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                    CID = CID + "," + listProduct.get(i).get("Cid");
                                }
                            }
                        }
                        intent_result.putExtra("returnKey", data);
                        intent_result.putExtra("id", CID);
                        setResult(RESULT_OK, intent_result);
                        finish();
                    } else {
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }else if(Header.equalsIgnoreCase("State")) {
                    if (adapter != null) {
                        adapter.filter("");
                    }
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                    SID = listProduct.get(i).get("Sid");
                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                    SID = SID + "," + listProduct.get(i).get("Sid");
                                }
                            }
                        }
                        intent_result.putExtra("returnKey", data);
                        intent_result.putExtra("id", SID);
                        setResult(RESULT_OK, intent_result);
                        finish();
                    } else {
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }else if(Header.equalsIgnoreCase("City")) {
                    // Same refill and two passes as Country, joining CITYid values.
                    if (adapter != null) {
                        adapter.filter("");
                    }
                    for (int i = 0; i < listProduct.size(); i++) {
                        if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        for (int i = 0; i < listProduct.size(); i++) {
                            if (Objects.requireNonNull(listProduct.get(i).get("id")).equalsIgnoreCase("1")) {
                                if (data.equalsIgnoreCase("")) {
                                    data = listProduct.get(i).get("name");
                                    CITYid = listProduct.get(i).get("CITYid");
                                } else {
                                    data = data + "," + listProduct.get(i).get("name");
                                    CITYid = CITYid + "," + listProduct.get(i).get("CITYid");
                                }
                            }
                        }
                        intent_result.putExtra("returnKey", data);
                        intent_result.putExtra("id", CITYid);
                        setResult(RESULT_OK, intent_result);
                        finish();
                    } else {
                        Toast.makeText(this, "Please select  " + Header, Toast.LENGTH_SHORT).show();
                    }
                }
        } else if (viewId == R.id.ll_back) {
                // Finishes without calling setResult here, so the caller gets whatever result was
                // last set, if any.
                finish();
        }
    }

    /**
     * Guarded so overlapping loads do not show the dialog twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom layout is set after show(), because the dialog installs its own layout
            // when first shown and would replace one set earlier.
            pDialog.setContentView(R.layout.progress_bar);
            // A transparent window background leaves only the progress_bar layout visible.
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Both request callbacks call this; the isShowing check skips the dismiss when the dialog is
     * already hidden.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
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
     * Shows one row per map in mItems with its name, plus a check mark when "id" is "1", and wires
     * each row's tap by mode. mItems is the list passed in and is changed in place. listFilter is
     * a separate list holding the same map objects, so flags changed while filtered are still seen
     * after the filter is cleared.
     */
    public class ProfileListingAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> mItems;
        private List<HashMap<String, String>> listFilter;
        /**
         * Stored but not read; getView branches on the activity's Header, which has the same
         * value.
         */
        String header;
        private ProgressDialog pDialog;

        ProfileListingAdapter(Context con, ArrayList<HashMap<String, String>> items, String head) {

            this.context = con;
            this.header = head;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            this.mItems = items;
            this.listFilter = new ArrayList<HashMap<String, String>>();
            // listProduct was just passed in as items, so this snapshot holds every loaded row
            // even after filter shrinks mItems.
            listFilter.addAll(AdvertiseSelectionListActivity.this.listProduct);

        }

        @Override
        public int getCount() {
            // Follows mItems, so after a filter and notifyDataSetChanged the list shows only the
            // matching rows.
            return this.mItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return this.mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id names a different row once a filter changes mItems.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {


            ViewHolder mholder;
            // Recycled views carry their holder in the tag, so findViewById runs only when a row
            // view is first inflated.
            if (convertView == null) {

                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.row_listing, parent, false);

                mholder = new ViewHolder();

                mholder.txtType = convertView.findViewById(R.id.txtType);
                mholder.main =  convertView.findViewById(R.id.main);
                mholder.checked = convertView.findViewById(R.id.checked);
                convertView.setTag(mholder);

            } else {
                mholder = (ViewHolder) convertView.getTag();
            }


            HashMap<String, String> item = this.mItems.get(pos);
            mholder.txtType.setText(item.get("name"));
            // Only the language-mode tap reads this, where it holds lang_id.
            mholder.id = item.get("id");

            if (Header.equalsIgnoreCase("Gender target")) {
                // The check mark is set for both states because views are recycled; a reused view
                // would otherwise keep the previous row's mark.
                if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("0")){
                    mholder.checked.setVisibility(View.GONE);
                }else{
                    mholder.checked.setVisibility(View.VISIBLE);
                }
                // The listener captures the position at bind time. notifyDataSetChanged rebinds
                // visible rows, which installs fresh listeners with current positions.
                mholder.main.setOnClickListener(v -> {

                    if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("1")){
                        mItems.get(pos).put("id","0");
                    }else{
                        mItems.get(pos).put("id","1");

                    }
                    // After the toggle, if the first row is checked, the tap ends the screen and
                    // returns the tapped row's name and Tid alone; otherwise the list just
                    // redraws. Tapping an unchecked row 0 checks it and returns row 0. With row 0
                    // already checked, tapping row 2 returns row 2.
                    if(Objects.requireNonNull(getItem(0).get("id")).equalsIgnoreCase("1")){
                        Intent intent = new Intent();
                        intent.putExtra("returnKey", listProduct.get(pos).get("name"));
                        intent.putExtra("id", listProduct.get(pos).get("Tid"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    // Redraws so the check mark follows the flag just flipped.
                    adapter.notifyDataSetChanged();

                });
            } else if (Header.equalsIgnoreCase("Age Target")) {
                if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("0")){
                    mholder.checked.setVisibility(View.GONE);
                }else{
                    mholder.checked.setVisibility(View.VISIBLE);
                }
                mholder.main.setOnClickListener(v -> {
                    if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("1")){
                        mItems.get(pos).put("id","0");
                    }else{
                        mItems.get(pos).put("id","1");

                    }
                    // Once the first row is checked after the toggle, the result is always the
                    // first row's name and AgeId, whichever row was tapped. Tapping row 3 while
                    // row 0 is checked returns row 0.
                    if(Objects.requireNonNull(getItem(0).get("id")).equalsIgnoreCase("1")){
                        Intent intent = new Intent();
                        intent.putExtra("returnKey", listProduct.get(0).get("name"));
                        intent.putExtra("id", listProduct.get(0).get("AgeId"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    adapter.notifyDataSetChanged();

                });
            } else if (Header.equalsIgnoreCase("Media Placement")) {
                // Rows named Video, in any case, have their content hidden so they cannot be
                // tapped. The else branch is needed because views are recycled: a view reused from
                // a Video row would otherwise stay hidden.
                if (getItem(pos).get("name").equalsIgnoreCase("Video")) {
                    mholder.main.setVisibility(View.GONE);
                } else {
                    mholder.main.setVisibility(View.VISIBLE);
                }
                if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("0")){
                    mholder.checked.setVisibility(View.GONE);
                }else{
                    mholder.checked.setVisibility(View.VISIBLE);
                }
                // Single pick: the tap flips the flag, then always returns the tapped row's name
                // and MId and finishes.
                mholder.main.setOnClickListener(v -> {

                    if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("1")){
                        mItems.get(pos).put("id","0");
                    }else{
                        mItems.get(pos).put("id","1");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("returnKey", listProduct.get(pos).get("name"));
                    intent.putExtra("id", listProduct.get(pos).get("MId"));
                    setResult(RESULT_OK, intent);
                    finish();
                    finish();
                    adapter.notifyDataSetChanged();
                });

            } else if (Header.equalsIgnoreCase("Country")) {
                if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("0")){
                    mholder.checked.setVisibility(View.GONE);
                }else{
                    mholder.checked.setVisibility(View.VISIBLE);
                }
                mholder.main.setOnClickListener(v -> {
                    if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("1")){
                        mItems.get(pos).put("id","0");
                    }else{
                        mItems.get(pos).put("id","1");
                    }
                    // When the first row is checked after the toggle, the result is set to the
                    // first row. The screen closes only if that row is named "All". Otherwise it
                    // stays open with the result already set: Done replaces it, while back
                    // delivers it.
                    if(Objects.requireNonNull(getItem(0).get("id")).equalsIgnoreCase("1")){
                        Intent intent = new Intent();
                        intent.putExtra("returnKey", listProduct.get(0).get("name"));
                        intent.putExtra("id", listProduct.get(0).get("Cid"));
                        setResult(RESULT_OK, intent);
                        if (getItem(0).get("name").equalsIgnoreCase("All")) {
                            finish();
                        }
                    }
                    adapter.notifyDataSetChanged();
                });

            } else if (Header.equalsIgnoreCase("State")) {
                if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("0")){
                    mholder.checked.setVisibility(View.GONE);
                }else{
                    mholder.checked.setVisibility(View.VISIBLE);
                }
                // The tap only flips the flag; the State result comes from Done.
                mholder.main.setOnClickListener(v -> {

                    if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("1")){
                        mItems.get(pos).put("id","0");
                    }else{
                        mItems.get(pos).put("id","1");

                    }
                    adapter.notifyDataSetChanged();

                });
            } else if (Header.equalsIgnoreCase("City")) {
                if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("0")){
                    mholder.checked.setVisibility(View.GONE);
                }else{
                    mholder.checked.setVisibility(View.VISIBLE);
                }
                // The tap only flips the flag; the City result comes from Done.
                mholder.main.setOnClickListener(v -> {
                    if(Objects.requireNonNull(getItem(pos).get("id")).equalsIgnoreCase("1")){
                        mItems.get(pos).put("id","0");
                    }else{
                        mItems.get(pos).put("id","1");

                    }
                    adapter.notifyDataSetChanged();
                });
            } else {
                // The holder is copied to a final local for the lambda. Because the holder is
                // reused, the tap reads whatever row is bound to this view at tap time.
                final ViewHolder finalHolder = mholder;
                mholder.main.setOnClickListener(v -> {

                    Intent intent = new Intent();
                    // getText returns a CharSequence, so this mode's returnKey is stored as a
                    // CharSequence extra.
                    intent.putExtra("returnKey", finalHolder.txtType.getText());
                    intent.putExtra("id", finalHolder.id);
                    setResult(RESULT_OK, intent);
                    finish();
                });

            }


            return convertView;


        }

        /**
         * Rebuilds mItems, which is the activity's listProduct, from the listFilter snapshot.
         */
        void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            mItems.clear();
            // Two characters or fewer restore every row. For example, "un" shows all rows, while
            // "uni" keeps names containing it, such as "United Kingdom" and "Tunisia".
            if (charText.length() <= 2) {
                Log.e("length", String.valueOf(charText.length()));
                mItems.addAll(listFilter);
            } else {
                Log.e("length", String.valueOf(charText.length()));
                for (HashMap<String, String> temp : listFilter) {

                    // The test is a case-insensitive substring match in the default locale, and
                    // each row must have a non-null "name".
                    if (Objects.requireNonNull(temp.get("name")).toLowerCase(Locale.getDefault()).contains(charText)) {

                        mItems.add(temp);
                    }
                }
            }
            // Redraws with the new row set; getCount reads the resized mItems.
            notifyDataSetChanged();
        }

        /**
         * Per-row view references, plus the row's "id" value as of the last bind.
         */
        private class ViewHolder {
            TextView txtType;
            String id;
            ImageView checked;
            RelativeLayout main;


        }


    }
    /**
     * Each call, including the one from the close listener, queues a new request. When replies
     * arrive they are applied in their arrival order, each replacing listProduct.
     */
    private void getSelectionData() {
        int determinant=-1;
        // A String switch is case-sensitive, unlike the equalsIgnoreCase checks elsewhere. Any
        // other Header is the fallback mode, which lists the languages (the "categories" of
        // lang_id and lang_name parsed below).
        switch (Header){
            case "Country":
                determinant = 3;
                break;
            case "Age Target":
                determinant = 1;
                break;
            case "Gender target":
                determinant = 0;
                break;
            case "State":
                determinant = 4;
                break;
            case "Media Placement":
                determinant = 2;
                break;
            case "City":
                determinant = 5;
                break;
        }
        // Codes 0 to 5 each pick a fee endpoint. -1, left when no Header case matched, falls to
        // the languages endpoint on a different host.
        switch (determinant){
            case 0:
                url = "https://adserver.example/api/v1.0/?type=gender_fee";
                break;
            case 1:
                url = "https://adserver.example/api/v1.0/?type=age_fee";
                break;
            case 2:
                url = "https://adserver.example/api/v1.0/?type=placement_fee";
                break;
            case 3:
                url = "https://adserver.example/api/v1.0/?type=country_fee";
                break;
            case 4:
                url = "https://adserver.example/api/v1.0/?type=state_fee";
                break;
            case 5:
                url = "https://adserver.example/api/v1.0/?type=city_fee";
                break;
            default:
                url = "https://service.example/api/v1.0/?type=get_langs";
                break;

        }
        // Shown before queuing, and hidden again in both the success and error callbacks.
        showpDialog();
        // The rows are read into a fresh list, which becomes listProduct only once the whole reply
        // has parsed. Until then, and after a failed load, listProduct stays the list that the
        // shown adapter holds, so Done scans the rows on screen.
        final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // A POST; its form fields come from getParams below.
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, response -> {
            Boolean status = false;
            String responseType = null;
            try {
                JSONObject responseObj = new JSONObject(response);
                // api_status must be the text "200". Any other value leaves status false, so
                // listProduct, the adapter and the error text stay as they were.
                if (responseObj.getString("api_status").equals("200")) {
                    JSONArray feed;
                    // The array under the mode's key is fetched as text and parsed again. A
                    // missing key throws JSONException, which leaves status false.
                    switch (Header){
                        case "Gender target":
                            responseType = responseObj.getString("genders");
                            feed = new JSONArray(responseType);
                            break;
                        case "Age Target":
                            responseType = responseObj.getString("ages");
                            feed = new JSONArray(responseType);
                            break;
                        case "Media Placement":
                            responseType = responseObj.getString("places");
                            feed = new JSONArray(responseType);
                            break;
                        case "Country":
                            responseType = responseObj.getString("countries");
                            feed = new JSONArray(responseType);
                            break;
                        case "State":
                            responseType = responseObj.getString("states");
                            feed = new JSONArray(responseType);
                            break;
                        case "City":
                            responseType = responseObj.getString("cities");
                            feed = new JSONArray(responseType);
                            break;
                        default:
                            responseType = responseObj.getString("categories");
                            feed = new JSONArray(responseType);
                            break;
                    }
                    // "id" is "1" for entries already chosen in the passed-in selection, "0" otherwise
                    switch (Header) {
                        // Placement rows are built in their own loop; its inner switch has just
                        // the one case.
                        case "Media Placement":
                            for (int i = 0; i < feed.length(); i++) {
                                JSONObject obj = feed.getJSONObject(i);
                                HashMap<String, String> hashMapAuto = new HashMap<String, String>();
                                switch (Header){
                                    case "Media Placement":
                                        hashMapAuto.put("id", "0");
                                        // Marks the row checked when its name equals any earlier
                                        // pick, ignoring case. Prior text "Banner" with names
                                        // Banner and Video gives Banner "1" and Video "0". An
                                        // empty "text" splits to one empty entry, which matches
                                        // only an empty name.
                                        for(String d:stringArray){
                                            if(d.equalsIgnoreCase(obj.getString("name"))){
                                                hashMapAuto.put("id", "1");
                                            }
                                        }

                                        hashMapAuto.put("name", obj.getString("name"));
                                        // The server id goes under MId, leaving "id" free for the
                                        // check flag.
                                        hashMapAuto.put("MId", obj.getString("id"));

                                        break;
                                }


                                rows.add(hashMapAuto);
                            }
                            break;
                        default:
                            for (int i = 0; i < feed.length(); i++) {
                                JSONObject obj = feed.getJSONObject(i);
                                HashMap<String, String> hashMapAuto = new HashMap<String, String>();

                                switch (Header) {
                                    case "Gender target":
                                        hashMapAuto.put("id", "0");
                                        for(String d:stringArray){
                                            if(d.equalsIgnoreCase(obj.getString("name"))){
                                                hashMapAuto.put("id", "1");
                                            }
                                        }
                                        hashMapAuto.put("name", obj.getString("name"));
                                        hashMapAuto.put("Tid", obj.getString("id"));
                                        break;
                                    case "Age Target":
                                        hashMapAuto.put("id", "0");
                                        for(String d:stringArray){
                                            if(d.equalsIgnoreCase(obj.getString("name"))){
                                                hashMapAuto.put("id", "1");
                                            }
                                        }
                                        hashMapAuto.put("AgeId", obj.getString("id"));
                                        hashMapAuto.put("name", obj.getString("name"));
                                        break;
                                    case "Country":
                                        hashMapAuto.put("id", "0");
                                        for(String d:stringArray){
                                            if(d.equalsIgnoreCase(obj.getString("name"))){
                                                hashMapAuto.put("id", "1");
                                            }
                                        }
                                        hashMapAuto.put("name", obj.getString("name"));
                                        hashMapAuto.put("Cid", obj.getString("id"));
                                        // Every key read here must be present. One row without
                                        // "ad_price" throws and drops the whole reply, not just
                                        // that row.
                                        hashMapAuto.put("ad_price", obj.getString("ad_price"));
                                        break;
                                    case "State":
                                        hashMapAuto.put("id", "0");
                                        for(String d:stringArray){
                                            if(d.equalsIgnoreCase(obj.getString("name"))){
                                                hashMapAuto.put("id", "1");
                                            }
                                        }
                                        hashMapAuto.put("name", obj.getString("name"));
                                        hashMapAuto.put("Sid", obj.getString("id"));
                                        hashMapAuto.put("ad_price", obj.getString("ad_price"));

                                        break;
                                    case "City":
                                        hashMapAuto.put("id", "0");
                                        for(String d:stringArray){
                                            if(d.equalsIgnoreCase(obj.getString("name"))){
                                                hashMapAuto.put("id", "1");
                                            }
                                        }
                                        hashMapAuto.put("name", obj.getString("name"));
                                        hashMapAuto.put("CITYid", obj.getString("id"));
                                        hashMapAuto.put("ad_price", obj.getString("ad_price"));
                                        break;
                                    // Language mode: "id" takes lang_id rather than a flag, and
                                    // the row tap returns it through the holder.
                                    default:
                                        hashMapAuto.put("id", obj.getString("lang_id"));
                                        hashMapAuto.put("name", obj.getString("lang_name"));
                                        break;
                                }



                                rows.add(hashMapAuto);
                            }
                            break;
                    }
                    // Reached only after every row has parsed, so a partial reply never replaces
                    // the list.
                    status = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

            if (status) {
                // The swap happens on the whole parsed reply at once, replacing the list the old
                // adapter held.
                listProduct = rows;
                txtError.setText("");
                if (!listProduct.isEmpty()) {
                    // A new adapter takes its snapshot now, so each load resets filtering. Any
                    // text still in the search box is not applied to the new rows.
                    adapter = new ProfileListingAdapter(AdvertiseSelectionListActivity.this, listProduct, Header);
                    ListView.setAdapter(adapter);
                    ListView.setTextFilterEnabled(true);
                } else {
                    // An empty reply shows the not-found text, and no new adapter is installed.
                    txtError.setText(R.string.product_not_found);
                }

            }
            hidepDialog();
        }, error -> {
            hidepDialog();
            String message = null;
            // Volley's NoConnectionError is a NetworkError subclass, so it gets this connection
            // message too.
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
            // Other VolleyError types leave message null before this toast.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only State and City send a parent id, read from static fields on
                // AdvertiseWithUsActivity. Volley calls getParams when it builds the POST body, so
                // whatever value is current at that moment is sent. All other modes send no
                // fields.
                Map<String, String> params = new HashMap<String, String>();
                switch (Header) {

                    case "State":
                        params.put("country_id", AdvertiseWithUsActivity.selectedMultipleCountryId);
                        break;
                    case "City":
                        params.put("state_id", AdvertiseWithUsActivity.selectedMultipleStateId);
                        break;
                }



                return params;
            }

        };
        int socketTimeout = 30000;
        // Timeout of 30000 ms with one retry and a backoff multiplier of 1.0, so the timeout
        // doubles to 60000 ms for the retry. In the worst case the error callback fires after
        // about 90 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        // The request goes on the queue supplied by CustomApplicationClass rather than one made
        // here.
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(strReq);
    }
}
