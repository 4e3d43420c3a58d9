/*
 * Opening a thread stores the partner id in the static RUserID, then calls update_read_status and
 * loads the show_chat history into the list. Send posts a multipart request through
 * AsyncHttpClient to start_chat. An attached file goes first with an empty message; on success,
 * sendMessage calls itself once more to send any typed text, then clears the box and reloads the
 * history. Attachments from the system picker are copied into the cache directory by copyToFile so
 * they can be uploaded as a File. chosenFile is the state shared by the picker result, the send
 * check and this two-step send.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ChatHistoryListAdapter;
import com.lansano.primetimemagnet.model.ChatMessageHistory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One VIP chat thread with the user in the extras "id" and "name": the messages both ways
 * (through ChatHistoryListAdapter, oldest first), a text box and an attachment. Opening the
 * thread marks the other party's messages read.
 */
public class MessageSendingActivity extends Activity implements View.OnClickListener {

    /** The other party's user id; ChatHistoryListAdapter draws that user's rows on the left. */
    public static String RUserID = "";
    /**
     * Request code for the content picker; onActivityResult ignores results with any other code.
     */
    private static final int FILE_RESULT = 107;
    private ListView listChat;
    private EditText edt_Message;
    private TextView txtFileName;
    /**
     * The picked attachment as a local file; null means none. It is cleared only after a
     * successful send.
     */
    private File chosenFile;
    /**
     * Shown only by sendMessage, but also dismissed by showError for the Volley requests. The
     * isShowing checks make that harmless.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_sending);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        listChat = findViewById(R.id.listChat);
        edt_Message = findViewById(R.id.edt_Message);
        txtFileName = findViewById(R.id.txtFileName);
        TextView txtHeader = findViewById(R.id.txtHeader);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        findViewById(R.id.txtSend).setOnClickListener(this);
        findViewById(R.id.txtAttach).setOnClickListener(this);

        // Set before the two requests below, whose getParams read it when Volley builds each body.
        RUserID = getIntent().getStringExtra("id");
        txtHeader.setText(getIntent().getStringExtra("name"));
        updateReadStatus();
        getChatHistory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.txtAttach) {
            // Lets the user pick any openable file. The result comes back to onActivityResult with
            // FILE_RESULT.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), FILE_RESULT);
        } else if (id == R.id.txtSend) {
            // Sending needs text or an attachment; text of only whitespace counts as empty.
            if (edt_Message.getText().toString().trim().equalsIgnoreCase("") && chosenFile == null) {
                Toast.makeText(getApplicationContext(), "Please enter a message", Toast.LENGTH_SHORT).show();
            } else {
                sendMessage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri keeps any earlier attachment.
        if (requestCode == FILE_RESULT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                chosenFile = copyToFile(data.getData());
                txtFileName.setText(chosenFile.getName());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "File not readable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** A picked file as a local File under its own name, the server telling its type by the extension. */
    private File copyToFile(Uri uri) throws IOException {
        // file: Uris already name a path, so they are used in place without copying.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(Objects.requireNonNull(uri.getPath()));
        }
        // Fallback name, used when the provider reports no DISPLAY_NAME column.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            // Only the first row of the query is read.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }
        // getName keeps only the part after the last slash, so the copy lands directly in the
        // cache directory. Picking a second file with the same name overwrites the first copy.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = Objects.requireNonNull(in).read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    private void sendMessage() {
        showpDialog();
        RequestParams params = new RequestParams();
        params.put("user_id", PrefrenceServices.getInstance().getUserId());
        params.put("receiver_id", RUserID);
        // A picked file goes in a message of its own (a row shows a text or a file); the text follows it.
        params.put("message", chosenFile == null ? edt_Message.getText().toString().trim() : "");
        if (chosenFile != null) {
            try {
                params.put("file", chosenFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The body is multipart so the file can travel with the fields. The handler's callbacks
        // run on the calling thread, which here is the main thread.
        new AsyncHttpClient().post(this, "https://videohub.example/api/v1.0/?type=start_chat", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hidepDialog();
                try {
                    if (response.getString("api_status").equalsIgnoreCase("200")) {
                        txtFileName.setText("");
                        // Example: a file plus the text "hi". The first call sends the file with
                        // message "". Then chosenFile is cleared and this method runs again, now
                        // sending "hi". The second success finds chosenFile null and reloads the
                        // list.
                        if (chosenFile != null && !edt_Message.getText().toString().trim().isEmpty()) {
                            chosenFile = null;
                            // Returns before the text box is cleared, because the second call
                            // reads the text from it.
                            MessageSendingActivity.this.sendMessage();
                            return;
                        }
                        chosenFile = null;
                        edt_Message.setText("");
                        getChatHistory();
                    } else {
                        // "errors" is a JSON string that holds error_text.
                        Toast.makeText(getApplicationContext(), new JSONObject(response.getString("errors")).getString("error_text"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hidepDialog();
                Toast.makeText(getApplicationContext(), "network issues..please try again in better connectivity", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getChatHistory() {
        // A fresh list on each call: the whole thread is fetched and redrawn, not appended to.
        final ArrayList<ChatMessageHistory> chatList = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=show_chat", response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("api_status").equals("200")) {
                    JSONArray MainArray = new JSONArray(object.getString("data"));
                    for (int i = 0; i < MainArray.length(); i++) {
                        JSONObject json = MainArray.getJSONObject(i);
                        chatList.add(new ChatMessageHistory(json.getString("id"), json.getString("message"),
                                json.getString("date"), json.getString("file_type"), json.getString("media")));
                    }
                    // A new adapter each time, so "Just Now" and the other ages count from now.
                    listChat.setAdapter(new ChatHistoryListAdapter(MessageSendingActivity.this, chatList));
                    // Scrolls to the last row, the newest message.
                    listChat.setSelection(chatList.size() - 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("receiver_id", RUserID);
                return params;
            }
        };
        // Timeout 30000 ms, one retry, multiplier 1.0. The retry waits up to 60000 ms, so about 90
        // s pass before showError runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
    }

    private void updateReadStatus() {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=update_read_status",
                response -> { }, this::showError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("receiver_id", RUserID);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strReq);
    }

    private void showError(VolleyError error) {
        hidepDialog();
        String message = null;
        if (error instanceof NetworkError) {
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            message = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            // AuthFailureError reuses the connection message here.
            message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof TimeoutError) {
            message = "Connection TimeOut! Please check your internet connection.";
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // Called after show, so the progress_bar layout replaces the one ProgressDialog builds
            // when it is first shown.
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
