/*
 * Lets the user edit the details of a video they already uploaded, or delete it. onCreate reads
 * two ids from the launching intent and fetches the video's current details with a Volley GET,
 * which fill the form, the switches and the thumbnail and start a briefly played preview. The
 * category and language fields open SelectionListActivity, and the results come back through
 * onActivityResult, as does a cropped thumbnail, which is kept as a Base64 JPEG string. Send
 * checks the title and category, then posts every form value plus that string with
 * AsyncHttpClient, while delete posts only the user and video ids. The fields Categoryid, Age,
 * Privacy and EncodeThumbnailImage are written by listeners and callbacks and read only when the
 * edit is sent.
 */
package com.lansano.primetimemagnet.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.cropImage.CropImage;
import com.lansano.primetimemagnet.cropImage.CropImageView;
import com.lansano.primetimemagnet.exoplayer.media.SimpleMediaSource;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;
import com.lansano.primetimemagnet.marshmallowpermissions.PermissionResult;
import com.hootsuite.nachos.NachoTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityManagePermission so askCompactPermissions can gate the thumbnail picker, and is
 * itself the click listener for each view registered in onStart.
 */
public class EditVideoDetailsActivity extends ActivityManagePermission implements View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on to tell the language and category pickers
     * apart; as case labels they must differ from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int Language_RESULT = 103;
    /**
     * Comma-separated languages last returned by the language picker, handed back to the picker as
     * its preselection when Constant.isDataChange is set; AboutLanguage is handed over otherwise.
     */
    public String selectedMultipleDataLanguage = "";
    public String AboutLanguage = "";
    private static final int Category_RESULT = 106;

    private ProgressDialog pDialog;
    private ProgressBar progressBar;
    private TextView txtPercentage;

    private ExoVideoView videoPreview;
    private ImageView addVideoThumbnail;
    private ImageView AddBtn;
    private TextView txtAddBtn;
    private ScrollView Scroll;

    private EditText input_TITLE;
    private NachoTextView input_Tags;

    private EditText input_Description;
    private NachoTextView input_Category;
    private NachoTextView input_LanguageKnow;

    private Switch SwitchPrivacy;
    private Switch SwitchAge;
    private CheckBox checkPromoteVideo;

    private TextView txtSend;
    private LinearLayout ll_LanguageKnow;
    private LinearLayout ll_Category;
    private LinearLayout ll_back;
    private ImageView imgDelete;

    private List<String> selectedList;

    /**
     * Server id of the chosen category, posted as "category"; set from the loaded details and
     * replaced by each category picker result.
     */
    private String Categoryid = "";
    /**
     * Age and Privacy hold "0" or "1" and mirror the two switches through the listeners set in
     * onStart.
     */
    private String Age = "0";
    private String Privacy = "0";
    /**
     * Tags and Language are rebuilt from the chips each time Send is tapped.
     */
    private String Tags = "";
    /**
     * VideoID identifies the video in the edit and delete requests, while VId is used only to
     * fetch the details; if an extra is missing, the value is null and "null" ends up in the URL
     * or parameters.
     */
    private String VideoID = "";
    private String VId = "";
    private String Language = "";
    /**
     * "1" when the promote checkbox was ticked at send time, posted as "promote_request".
     */
    private String PromoteVideo = "0";

    /**
     * encodeImage keeps the last result of encodeImage(); EncodeThumbnailImage stays "" unless the
     * user crops a new thumbnail, so the "thumbnail" parameter is empty when the image is
     * unchanged.
     */
    String encodeImage = "";
    String EncodeThumbnailImage = "";
    /**
     * Holds the "promotion_status" returned by GetPromotionStatus, starting at "1".
     */
    private String PromoteRequestVideos = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The dialog cannot be cancelled, so the user cannot dismiss it while the details are
        // loading or a delete is running.
        pDialog = new ProgressDialog(EditVideoDetailsActivity.this);
        pDialog.setCancelable(false);

        progressBar = new ProgressBar(EditVideoDetailsActivity.this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_video_details);

        videoPreview = (ExoVideoView) findViewById(R.id.videoPreview);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addVideoThumbnail = (ImageView) findViewById(R.id.addVideoThumbnail);
        input_TITLE = (EditText) findViewById(R.id.input_TITLE);
        input_Description = (EditText) findViewById(R.id.input_Description);
        input_Category = (NachoTextView) findViewById(R.id.input_Category);
        ll_Category = (LinearLayout) findViewById(R.id.ll_Category);
        input_Tags = (NachoTextView) findViewById(R.id.input_Tags);
        input_LanguageKnow = (NachoTextView) findViewById(R.id.input_LanguageKnow);
        ll_LanguageKnow = (LinearLayout) findViewById(R.id.ll_LanguageKnow);

        txtSend = (TextView) findViewById(R.id.txtSend);
        txtAddBtn = (TextView) findViewById(R.id.txtAddBtn);
        AddBtn = (ImageView) findViewById(R.id.AddBtn);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        Scroll = (ScrollView) findViewById(R.id.Scroll);

        SwitchPrivacy = (Switch) findViewById(R.id.SwitchPrivacy);
        SwitchAge = (Switch) findViewById(R.id.SwitchAge);
        input_Tags = (NachoTextView) findViewById(R.id.input_Tags);
        checkPromoteVideo = findViewById(R.id.checkPromoteVideo);
        imgDelete = findViewById(R.id.imgDelete);

        VideoID = getIntent().getStringExtra("video_id");
        VId = getIntent().getStringExtra("VId");

        // The details arrive later on the main thread, after onStart has attached the switch
        // listeners, so calling setChecked in the response also sets Age and Privacy.
        getVideoContentData(VId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setStatusBarColor only takes effect once the translucent-status flag is cleared and the
        // window draws the system bar backgrounds, hence the two flag changes around it.
        Window window = EditVideoDetailsActivity.this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.add_details_header));
        }

        // Listeners are set on every onStart; setting them again replaces the earlier ones, so
        // repeated starts do not stack handlers.
        txtSend.setOnClickListener(this);
        addVideoThumbnail.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        input_Category.setOnClickListener(this);
        ll_Category.setOnClickListener(this);
        input_LanguageKnow.setOnClickListener(this);
        ll_LanguageKnow.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        videoPreview.setControllerAutoShow(false);
        // Back from the player finishes the screen only in full-screen mode; otherwise nothing
        // happens here.
        videoPreview.setBackListener((view, isFullScreen) -> {
            if (isFullScreen) {
                finish();
            }
            return false;
        });

        // Mirrors the switch into the "0"/"1" string posted as "age".
        SwitchAge.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isChecked is true if the switch is in the On position
            if (isChecked) {
                Age = "1";
            } else {
                Age = "0";
            }

        });

        SwitchPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Privacy = "1";
            } else {
                Privacy = "0";
            }

        });

        // Comma and space close a chip in tags and languages, but category uses only the comma, so
        // a category name with spaces stays one chip.
        input_Tags.addChipTerminator(',', 2);
        input_Tags.addChipTerminator(' ', 2);

        input_Category.addChipTerminator(',', 2);
        input_LanguageKnow.addChipTerminator(',', 2);
        input_LanguageKnow.addChipTerminator(' ', 2);

        // Above API M the player resumes in onStart and pauses in onStop; at M and below, onResume
        // and onPause do it instead, so each level uses one pair only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            videoPreview.resume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addVideoThumbnail:
                // The cropper opens only after camera and storage permissions are all granted; a
                // denial does nothing.
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        //permission granted
                        selectThumbnailImage();
                    }

                    @Override
                    public void permissionDenied() {
                        //permission denied
                    }

                });
                break;
            case R.id.imgDelete:
                // Deletion runs only from the DELETE button of this confirmation; CANCEL just
                // closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Remove Video");
                builder.setMessage("Are you sure you want to remove this video from your profile !");

                builder.setPositiveButton("DELETE", (dialog, which) -> RemoveVideo());

                builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());

                AlertDialog alert = builder.create();
                alert.show();
                break;

            case R.id.input_Category:
            case R.id.ll_Category:
                Intent categoryIntent = new Intent(getApplicationContext(), SelectionListActivity.class);
                categoryIntent.putExtra("Header", "Category");
                startActivityForResult(categoryIntent, Category_RESULT);
                break;

            case R.id.input_LanguageKnow:
            case R.id.ll_LanguageKnow:
                Intent languageIntent = new Intent(getApplicationContext(), SelectionListActivity.class);
                languageIntent.putExtra("Header", "Video Language");

                // Constant.isDataChange is a static flag set when a language pick returns, and its
                // value outlives this activity instance.
                if (Constant.isDataChange) {
                    languageIntent.putExtra("text", selectedMultipleDataLanguage);
                } else {
                    languageIntent.putExtra("text", AboutLanguage);
                }
                startActivityForResult(languageIntent, Language_RESULT);
                break;

            case R.id.ll_back:
                finish();
                break;

            case R.id.txtSend:
                // Title is checked before category; the first empty one gets a toast and focus,
                // and nothing is sent.
                if (input_TITLE.getText().toString().isEmpty()) {
                    Toast.makeText(EditVideoDetailsActivity.this, "Enter the Video title", Toast.LENGTH_SHORT).show();
                    input_TITLE.requestFocus();
                } else if (input_Category.getText().toString().isEmpty()) {
                    Toast.makeText(EditVideoDetailsActivity.this, "Enter the Video Category", Toast.LENGTH_SHORT).show();
                    input_Category.requestFocus();
                } else {
                    // The checkbox state is read at send time, so a hidden but checked box still
                    // sends "1".
                    if (!checkPromoteVideo.isChecked()) {
                        PromoteVideo = "0";
                    } else {
                        PromoteVideo = "1";
                    }
                    // A list prints as "[a, b]", so dropping the first and last characters leaves
                    // items joined by ", ": chips music and live give "music, live", and no chips
                    // give "[]" and then "".
                    String tagvalue = input_Tags.getAllChips().toString();
                    Tags = tagvalue.substring(1, tagvalue.length() - 1);
                    String languageknow = input_LanguageKnow.getAllChips().toString();
                    Language = languageknow.substring(1, languageknow.length() - 1);
                    UpdateSumissionVideoData(Tags, Language, PromoteVideo);
                    Scroll.fullScroll(View.FOCUS_UP);
                }
                break;
        }
    }

    /**
     * Opens the picker and then the cropper at a 3:2 ratio; the result returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void selectThumbnailImage() {
        // start picker to get image for cropping and then use the image in cropping activity
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(3, 2)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Language_RESULT:
                // "returnKey" holds the picked names separated by commas; the flag is set even
                // when the pick is empty, but an empty pick leaves the chips unchanged.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleDataLanguage = bundle.getString("returnKey");
                    if (!selectedMultipleDataLanguage.equalsIgnoreCase("")) {
                        // Each comma-separated piece becomes one chip when the list is passed to
                        // setText.
                        String[] selectedAbout = selectedMultipleDataLanguage.split(",");
                        // to convert the array of String to list of String -
                        selectedList = new ArrayList<>();
                        selectedList.addAll(Arrays.asList(selectedAbout));
                        input_LanguageKnow.setText(selectedList);
                    }
                }
                break;

            case Category_RESULT:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String selectedCategory = bundle.getString("returnKey");
                    // The id is taken even when the returned names are empty, so Categoryid may
                    // change while the chips do not.
                    Categoryid = bundle.getString("id");
                    if (!selectedCategory.equalsIgnoreCase("")) {
                        String[] categoryArray = selectedCategory.split(",");
                        // to convert the array of String to list of String -
                        selectedList = new ArrayList<>();
                        selectedList.addAll(Arrays.asList(categoryArray));
                        input_Category.setText(selectedList);
                    }
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The cropped URI is shown at once and then read again as a stream to build
                    // the bitmap that is encoded; a missing file is only logged.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    addVideoThumbnail.setImageURI(result.getUri());

                    Uri filepath = result.getUri();
                    InputStream imageStream = null;
                    try {
                        imageStream = getContentResolver().openInputStream(filepath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    EncodeThumbnailImage = encodeImage(selectedImage);
                }
                break;
        }
    }

    /**
     * Compresses to JPEG at quality 70 and encodes it with NO_WRAP, so the posted string has no
     * line breaks; the result is also kept in the encodeImage field.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        encodeImage = Base64.encodeToString(b, Base64.NO_WRAP);

        return encodeImage;
    }

    private void onVideoSelected(String videoUrl) {
        // Uses the URL string itself as the display name.
        SimpleMediaSource source = new SimpleMediaSource(Uri.parse(videoUrl));
        source.setDisplayName(String.valueOf(Uri.parse(videoUrl)));
        videoPreview.play(source, false);
        // pause shortly after start so the first frame stays as a preview
        CountDownTimer yourCountDownTimer = new CountDownTimer(1200, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                videoPreview.pause();
            }
        };
        yourCountDownTimer.start();
    }

    /**
     * The parameters shadow the fields of the same names; Send passes the values it just stored in
     * them. The remaining values come from the form, Categoryid, Privacy, Age and the encoded
     * thumbnail.
     */
    private void UpdateSumissionVideoData(final String Tags, final String Language, String PromoteVideo) {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("title", input_TITLE.getText().toString());
        params.put("video_id", VideoID);
        params.put("desc", input_Description.getText().toString());
        params.put("category", Categoryid);
        params.put("tags", Tags);
        params.put("privacy", Privacy);
        params.put("lang", Language);
        params.put("age", Age);
        params.put("promote_request", PromoteVideo);
        params.put("thumbnail", EncodeThumbnailImage);
        Log.e("url", "https://api.example/api/v1.0/?type=video_upload");
        Log.e("params", String.valueOf(params));

        client.post(EditVideoDetailsActivity.this, "https://api.example/api/v1.0/?type=edit_video", params, new JsonHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                txtPercentage.setVisibility(View.VISIBLE);

                // Works in whole KB: 300 KB written of 1200 KB gives 300 * 100 / 1200 = 25%. A
                // total under 1024 bytes or an unknown total gives totalKb 0, and the guard then
                // shows 0% instead of dividing by zero.
                int writtenKb = (int) (bytesWritten / 1024);
                int totalKb = (int) (totalSize / 1024);
                int percentage = totalKb > 0 ? (writtenKb * 100 / totalKb) : 0;
                txtPercentage.setText(percentage + "%");
                Log.e("percentage", percentage + " ");
                progressBar.setVisibility(View.VISIBLE);
                txtAddBtn.setVisibility(View.GONE);
                AddBtn.setVisibility(View.GONE);
                input_TITLE.requestFocus();
                // FLAG_NOT_TOUCHABLE makes the window ignore every touch; both the success and
                // failure paths clear it again.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setProgress(percentage);

            }

            @Override
            public void onSuccess(int status, Header[] headers, JSONObject jObj) {
                super.onSuccess(status, headers, jObj);
                Log.e("JSONObject", jObj.toString());
                try {
                    if (jObj.getString("api_status").equalsIgnoreCase("200")) {
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                txtPercentage.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(int status, Header[] headers, String res, Throwable t) {
                Toast.makeText(getApplicationContext(), "network issues..please try again in better connectivity", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                txtPercentage.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            // A timeout, a lost connection or an error reply with a JSON body arrives here
            @Override
            public void onFailure(int status, Header[] headers, Throwable t, JSONObject errorResponse) {
                // errorResponse may be null, so it is converted to a string only when present
                // before going through the text-body handler.
                onFailure(status, headers, errorResponse == null ? null : errorResponse.toString(), t);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            videoPreview.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            videoPreview.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            videoPreview.pause();
    }

    private void getVideoContentData(String vId) {
        // The user id comes from PrefrenceServices; the loading dialog opened here is hidden on
        // both the response path and the error path.
        String url = "https://api.example/api/v1.0/?type=get_video_details&video_id=" + vId + "&user_id=" + PrefrenceServices.getInstance().getUserId();
        showpDialog();
        StringRequest req = new StringRequest(Request.Method.GET,
                url, response -> {

            try {
                JSONObject jObj = new JSONObject(response);
                // Only status "200" fills the form. getString returns the "data" member as JSON
                // text whether it arrives as an object or a string, and it is then parsed again.
                if (jObj.getString("api_status").equals("200")) {
                    JSONObject dataObj = new JSONObject(jObj.getString("data"));

                    // Html.fromHtml turns HTML markup and entities in the stored title and
                    // description back into display text.
                    input_TITLE.setText(Html.fromHtml(dataObj.getString("title")));
                    input_Description.setText(Html.fromHtml(dataObj.getString("description")));
                    // The trailing comma and the trailing spaces match the chip terminators set in
                    // onStart.
                    input_Category.setText(dataObj.getString("category_name") + ",");
                    Categoryid = dataObj.getString("category_id");
                    input_LanguageKnow.setText(dataObj.getString("lang") + " ");
                    input_Tags.setText(dataObj.getString("tags") + " ");
                    if (dataObj.getString("privacy").equalsIgnoreCase("1")) {
                        SwitchPrivacy.setChecked(true);
                    } else {
                        SwitchPrivacy.setChecked(false);
                    }

                    // A pending promote request shows the box already checked; otherwise the box
                    // stays hidden until GetPromotionStatus decides.
                    if (dataObj.getString("promote_request").equalsIgnoreCase("1")) {
                        checkPromoteVideo.setVisibility(View.VISIBLE);
                        checkPromoteVideo.setChecked(true);
                    } else {
                        checkPromoteVideo.setVisibility(View.GONE);
                        GetPromotionStatus();
                    }


                    Log.e("age_restriction", dataObj.getString("age_restriction"));
                    if (dataObj.getString("age_restriction").equalsIgnoreCase("1")) {
                        SwitchAge.setChecked(true);
                    } else {
                        SwitchAge.setChecked(false);
                    }
                    // An empty thumbnail URL leaves the current image; otherwise Picasso shows the
                    // placeholder until the image loads.
                    if (!dataObj.getString("thumbnail").equalsIgnoreCase("")) {
                        Picasso.with(getApplicationContext()).load(dataObj.getString("thumbnail")).placeholder(R.drawable.profile).into(addVideoThumbnail);
                    }

                    onVideoSelected(dataObj.getString("video_location"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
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
        });

        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                (float) 1.0));
        // The request queue is shared and comes from the application class rather than being built
        // per request.
        RequestQueue mRequestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        mRequestQueue.add(req);

    }

    @Override
    protected void onDestroy() {
        // The player is released only here, after the pause done in onStop or onPause.
        super.onDestroy();
        videoPreview.releasePlayer();
    }

    /**
     * Posts the user and video ids. On "200" it closes the screen and toasts the server message;
     * another status toasts an empty message, and unparsable JSON toasts the exception text.
     */
    private void RemoveVideo() {
        showpDialog();
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://api.example/api/v1.0/?type=delete_video", response -> {
            String message = "";
            try {
                JSONObject jObj = new JSONObject(response);

                if (jObj.getString("api_status").equals("200")) {
                    message = jObj.getString("message");
                    finish();
                }
            } catch (JSONException e) {
                message = e.toString();
                e.printStackTrace();
            }
            hidepDialog();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }, error -> {
            hidepDialog();
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Authentication Failure Error.";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the delete url
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_id", VideoID);

                Log.e("RemoveVideo", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                (float) 1.0));
        RequestQueue mRequestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        mRequestQueue.add(req);

    }

    /**
     * Runs only when the loaded video has no pending promote request. A "promotion_status" other
     * than "1" shows the promote checkbox, "1" hides it, and any other api_status changes nothing.
     * No dialog is shown during this request.
     */
    private void GetPromotionStatus() {
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://api.example/api/v1.0/?type=getpromotionstatus", response -> {
            try {
                JSONObject jObj = new JSONObject(response);
                switch (jObj.getString("api_status")) {
                    case "200":
                        PromoteRequestVideos = jObj.getString("promotion_status");
                        if (!PromoteRequestVideos.equalsIgnoreCase("1")) {
                            checkPromoteVideo.setVisibility(View.VISIBLE);

                        } else {
                            checkPromoteVideo.setVisibility(View.GONE);

                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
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
                // Posting parameters to the promotion status url
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };

        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                (float) 1.0));
        RequestQueue mRequestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        mRequestQueue.add(req);

    }

    /**
     * The custom layout and transparent background are applied after show(), replacing the
     * dialog's default look; the isShowing check keeps a second call from showing it again.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The isShowing check lets both result paths call this even if the dialog is already closed.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
