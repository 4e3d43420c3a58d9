/*
 * Checks CountryCodeAdapter against country data from the backend. The test posts the countries
 * request through a Volley queue and turns each JSON country into an id/name/phonecode map. Once
 * rows arrive it builds the adapter, then checks that a name filter narrows the rows and an empty
 * filter restores them.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lansano.primetimemagnet.adapter.CountryCodeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeAdapterTest {

    /** The dial-code popup of sign-up: countries fetched from the backend as SignUpActivity does, one row each, filtered by name. */
    @Test
    public void countriesFromTheBackendFillAndFilterTheDialCodeRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Filled from the Volley callback; the await below holds back building the adapter until
        // the list has rows.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Backend.start();
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=countries", response -> {
            try {
                JSONArray countries = new JSONObject(response).getJSONArray("countries");
                for (int i = 0; i < countries.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", countries.getJSONObject(i).getString("id"));
                    map.put("name", countries.getJSONObject(i).getString("name"));
                    map.put("phonecode", countries.getJSONObject(i).getString("phonecode"));
                    rows.add(map);
                }
            } catch (Exception e) {
                // A malformed response fails the test from inside the callback instead of silently
                // leaving rows empty.
                throw new AssertionError(e);
            }
        }, error -> {
            throw new AssertionError(error);
        }));
        Backend.await(() -> !rows.isEmpty());
        CountryCodeAdapter adapter = new CountryCodeAdapter(context, rows);
        // Kept so the test can check that clearing the filter brings back the full count.
        int all = adapter.getCount();

        // An upper-case query that the test expects to match exactly one row, whose label shows
        // the name with the dial code in parentheses.
        adapter.filter("KING");
        TextView row = adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.spinnertext);

        assertEquals(1, adapter.getCount());
        assertEquals("United Kingdom (+44 )", row.getText().toString());
        // An empty query is expected to restore every row counted before filtering.
        adapter.filter("");
        assertEquals(all, adapter.getCount());
    }
}
