/*
 * Each time the tab resumes for a logged-in user it reloads the chat list from the server; the
 * Verify button posts the typed code with the user id and, on success, clears the field and
 * reloads the same list. Both requests are Volley form posts whose replies arrive on the main
 * thread and share showError for failures. Only the verify request shows the progress dialog,
 * which showError hides either way.
 */
package com.lansano.primetimemagnet.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.ui.LoginActivity;
import com.lansano.primetimemagnet.ui.MessageSendingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VIP chat tab. A user who enters another user's access code (shared from that user's
 * profile) is put in that user's chat list and they in theirs, so the list shows at once on
 * every later visit; a row opens the thread in MessageSendingActivity. Guests are sent to log in.
 */
public class AccessCodeVerifyNChatFragment extends Fragment implements View.OnClickListener {

    private EditText edt_AccessCode;
    private TextView txtError;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;

    public AccessCodeVerifyNChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_code_verify_n_chat, container, false);
        // Initialized here, before onResume and the click handler read the stored user id through
        // getInstance.
        PrefrenceServices.init(requireActivity());
        pDialog = new ProgressDialog(getActivity());
        // Back does not dismiss it; only hidepDialog does.
        pDialog.setCancelable(false);
        edt_AccessCode = view.findViewById(R.id.edt_AccessCode);
        txtError = view.findViewById(R.id.txtError);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        view.findViewById(R.id.txtVerify).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty stored user id counts as a guest, who gets the login prompt instead of a
        // request. The list reloads on every resume, so coming back from a thread fetches fresh
        // rows.
        if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
            txtError.setText("Please login to chat");
        } else {
            getChatList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtVerify) {
            // Login is checked before the code, so a guest goes to LoginActivity even with an
            // empty field; the code is trimmed, so blanks alone count as empty.
            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (edt_AccessCode.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please enter access code", Toast.LENGTH_SHORT).show();
            } else {
                verifyAccessCode(edt_AccessCode.getText().toString().trim());
            }
        }
    }

    private void verifyAccessCode(final String code) {
        showpDialog();
        // Success is judged by api_status in the body; an HTTP failure goes to showError instead.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=access_code_verification", response -> {
            hidepDialog();
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("api_status").equals("200")) {
                    Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    edt_AccessCode.setText("");
                    // Reloads so the newly linked partner appears without leaving the tab.
                    getChatList();
                } else {
                    // On failure the errors field is itself a JSON string, parsed a second time
                    // for error_text.
                    Toast.makeText(getActivity(), new JSONObject(object.getString("errors")).getString("error_text"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that does not parse, or lacks a field, is only logged: no toast is shown
                // and the list is not reloaded.
                e.printStackTrace();
            }
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                // Read when Volley sends the request, so it uses the user id stored at that
                // moment.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("access_code", code);
                return params;
            }
        };
        // 30 s for the first try and one retry; Volley adds timeout × 1.0 before retrying, so the
        // retry gets 60 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(requireActivity()).add(strReq);
    }

    private void getChatList() {
        // Built fresh for each load, so repeated resumes replace the rows instead of adding
        // duplicates.
        final ArrayList<HashMap<String, String>> DataArrayList = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=show_chat_list", response -> {
            boolean success = false;
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("api_status").equals("200")) {
                    JSONArray MainArray = new JSONArray(object.getString("data"));
                    for (int i = 0; i < MainArray.length(); i++) {
                        JSONObject json = MainArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // All five keys are required: a missing one throws, ends the loop with
                        // success false and drops the whole list. With three rows where the second
                        // lacks unread, the tab shows the prompt and no rows.
                        map.put("user_id", json.getString("user_id"));
                        map.put("user_name", json.getString("user_name"));
                        map.put("avatar", json.getString("avatar"));
                        map.put("message", json.getString("message"));
                        map.put("unread", json.getString("unread"));
                        DataArrayList.add(map);
                    }
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty list and a failed reply look the same: any earlier adapter is removed and
            // the prompt returns.
            if (success && !DataArrayList.isEmpty()) {
                txtError.setText("");
                recyclerView.setAdapter(new ChatListAdapter(DataArrayList));
            } else {
                recyclerView.setAdapter(null);
                txtError.setText("Enter a VIP access code to start a chat");
            }
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(requireActivity()).add(strReq);
    }

    private void showError(VolleyError error) {
        // Hides the dialog first; when getChatList fails no dialog is up and hidepDialog does
        // nothing.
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
        // The reply can arrive after the fragment has left its activity; then no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showpDialog() {
        // The guard keeps a second call from showing the dialog twice; the layout is set after
        // show(), once the dialog has built its own content, and the transparent window leaves
        // only the progress_bar layout visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /** One row_follow row a chat partner: name, last message and the count of unread ones. */
    public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> {
        /**
         * Stored as given; each load builds a new list and a new adapter instead of changing this
         * one.
         */
        private final ArrayList<HashMap<String, String>> mItems;

        ChatListAdapter(ArrayList<HashMap<String, String>> mItems) {
            this.mItems = mItems;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final HashMap<String, String> map = mItems.get(position);
            holder.txt_Title.setText(map.get("user_name"));
            holder.txt_rate.setText(map.get("message"));
            // Visibility is set on every bind because holders are reused and keep the state of
            // their previous row.
            holder.txt_rate.setVisibility(View.VISIBLE);
            holder.txt_Follow.setText(map.get("unread"));
            // Only the exact string "0" hides the unread badge; any other value, such as "3", is
            // shown as text.
            holder.txt_Follow.setVisibility(Objects.equals(map.get("unread"), "0") ? View.GONE : View.VISIBLE);
            // The profile drawable shows while the avatar loads and stays if loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile);
            Glide.with(holder.itemView.getContext())
                    .setDefaultRequestOptions(requestOptions)
                    .load(map.get("avatar"))
                    .into(holder.Img_Video_previews);
            // The thread screen receives the partner's user_id as "id" and user_name as "name".
            holder.main.setOnClickListener(v -> startActivity(new Intent(getActivity(), MessageSendingActivity.class)
                    .putExtra("id", map.get("user_id"))
                    .putExtra("name", map.get("user_name"))));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_Title, txt_rate, txt_Follow;
            LinearLayout main;
            ImageView Img_Video_previews;

            /**
             * Views are looked up once per holder, so binding does no findViewById calls.
             */
            MyViewHolder(View view) {
                super(view);
                txt_Title = view.findViewById(R.id.txt_Title);
                txt_rate = view.findViewById(R.id.txt_rate);
                txt_Follow = view.findViewById(R.id.txt_Follow);
                main = view.findViewById(R.id.main);
                Img_Video_previews = view.findViewById(R.id.Img_Video_previews);
            }
        }
    }
}
