/*
 * Lets a user pick or record an MP4 video, preview it, fill in metadata and post it all as one
 * multipart form to a video upload API. onCreate wires the views and asks the server whether the
 * promotion checkbox should be shown. onClick routes taps to permission prompts, the video source
 * dialog, the category and language selection screens, or validation and submission.
 * onActivityResult turns each returned result into state: the video path, size and preview, the
 * category id, the language chips or a cropped thumbnail. Submission reads state shared through
 * fields: the static filePath, tempFile and FileSIZE, plus Age, Privacy, Categoryid and
 * EncodeThumbnailImage. Compression swaps tempFile for its output only when it succeeds, so a send
 * made before that uploads the file as picked.
 */
package com.lansano.primetimemagnet.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.Utils.Util;
import com.lansano.primetimemagnet.cropImage.CropImage;
import com.lansano.primetimemagnet.cropImage.CropImageView;
import com.lansano.primetimemagnet.exoplayer.media.SimpleMediaSource;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoPlaybackControlView;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;
import com.lansano.primetimemagnet.marshmallowpermissions.PermissionResult;
import com.lansano.primetimemagnet.videocompressor.VideoCompress;
import com.hootsuite.nachos.NachoTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentUploadActivity extends ActivityManagePermission implements View.OnClickListener {
    private ImageView addVideoThumbnail;
    /**
     * Comma-separated languages last returned by the language screen; once Constant.isDataChange
     * is true it is handed back to that screen as the preselection.
     */
    public String selectedMultipleDataLanguage = "";
    /**
     * Handed to the language screen as the preselection while Constant.isDataChange is false; this
     * class only reads it.
     */
    public String AboutLanguage = "";

    private ExoVideoView videoPreview;
    private LinearLayout addVideo,ll_back,ll_Category,ll_LanguageKnow;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture; they
     * must stay distinct from 106, 103 and the crop library's code.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 1;
    private static final int VIDEO_CAPTURED = 3;
    /**
     * Static, so it is shared by every instance; an empty value means no video is chosen, and that
     * blocks submission.
     */
    static String filePath = "";
    private TextView txtPercentage;
    private ProgressBar progressBar;

    /**
     * Request codes for the two selection screens, matched in onActivityResult.
     */
    private static final int Category_RESULT = 106;
    private static final int Language_RESULT = 103;
    private NachoTextView input_Category,input_Tags,input_LanguageKnow;
    /**
     * encodeImage keeps the last Base64 string made by encodeImage(); EncodeThumbnailImage is the
     * one sent, and while it is empty a thumbnail is taken from the video at send time.
     */
    private String encodeImage="",EncodeThumbnailImage="";
    private EditText input_TITLE,input_Description;
    private TextView txtAge,txtForPublic;
    /**
     * "1" or "0", kept in step with SwitchAge and sent as the age field.
     */
    private String Age = "0";
    /**
     * "1" or "0", kept in step with SwitchPrivacy and sent as the privacy field.
     */
    private String Privacy = "0";
    private ScrollView Scroll;
    private Switch SwitchAge,SwitchPrivacy;
    /**
     * Tags and Language are rebuilt from the chip fields on every send.
     */
    private String Tags = "";
    private String Language = "";
    /**
     * Set from checkPromoteVideo at send time and posted as promote_request.
     */
    private String PromoteVideo = "0";
    /**
     * Replaced by the server's promotion_status; "1" hides the promotion checkbox.
     */
    private String PromoteRequestVideos = "1";

    private TextView txtSend,txtAddBtn;
    private ImageView AddBtn;
    /**
     * Progress dialog shown only while a video is being compressed; it cannot be cancelled by the
     * user.
     */
    private ProgressDialog pDialog;

    private CheckBox checkPromoteVideo;

    /**
     * Reads the single locale field, which is deprecated from API 24 onward.
     */
    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    /**
     * API 24+ keeps a ranked locale list; the first entry is the primary locale.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // Must run before any PrefrenceServices.getInstance() call, including the one in
    // GetPromotionStatus at the end of this method.
    PrefrenceServices.init(this);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        progressBar = new ProgressBar(ContentUploadActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_upload);
        videoPreview=(ExoVideoView)findViewById(R.id.videoPreview);
        txtPercentage = (TextView)findViewById(R.id.txtPercentage);
        addVideo = (LinearLayout)findViewById(R.id.addVideo);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        addVideoThumbnail = (ImageView)findViewById(R.id.addVideoThumbnail);
        input_TITLE  =  findViewById(R.id.input_TITLE);
        input_Description = findViewById(R.id.input_Description);
        input_Category = findViewById(R.id.input_Category);
        ll_Category = findViewById(R.id.ll_Category);

        input_Tags = (NachoTextView)findViewById(R.id.input_Tags);
        input_LanguageKnow = (NachoTextView)findViewById(R.id.input_LanguageKnow);
        ll_LanguageKnow = (LinearLayout)findViewById(R.id.ll_LanguageKnow);
        txtSend = (TextView)findViewById(R.id.txtSend);
        txtAddBtn = (TextView)findViewById(R.id.txtAddBtn);
        AddBtn = (ImageView)findViewById(R.id.AddBtn);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        Scroll = (ScrollView)findViewById(R.id.Scroll);
        SwitchPrivacy = (Switch)findViewById(R.id.SwitchPrivacy);
        SwitchAge = (Switch)findViewById(R.id.SwitchAge);
        txtAge = (TextView)findViewById(R.id.txtAge);
        txtForPublic = (TextView)findViewById(R.id.txtForPublic);
        input_Tags = (NachoTextView)findViewById(R.id.input_Tags);
        checkPromoteVideo = (CheckBox)findViewById(R.id.checkPromoteVideo);
        // Drawing the system bar background needs API 21, and the translucent status flag is
        // cleared so the colour set below is shown.
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.add_details_header));
        }
        txtSend.setOnClickListener(this);
        addVideo.setOnClickListener(this);
        addVideoThumbnail.setOnClickListener(this);
        input_Category.setOnClickListener(this);
        ll_Category.setOnClickListener(this);
        input_LanguageKnow.setOnClickListener(this);
        ll_LanguageKnow.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        videoPreview.setControllerAutoShow(false);
        // When the player is in fullscreen, its back action closes this whole screen.
        videoPreview.setBackListener((v, fullscreen) -> {
            if(fullscreen){
                finish();
            }
            return false;
        });

        // The switches only record "1" or "0"; nothing is sent until the user taps send.
        SwitchAge.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                Age = "1";
            }else{
                Age = "0";
            }
        });

        SwitchPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                Privacy ="1";
            }else{
                Privacy ="0";
            }
        });

        // Typing a space ends the current tag as a chip.
        input_Tags.addChipTerminator(' ', 2);
        // A new form has no video yet; the path of an earlier form's video is not sent again.
        filePath = "";
        // Queried once per creation; the reply decides whether checkPromoteVideo is visible.
        GetPromotionStatus();

    }


    @Override
    public void onClick(View view) {
        // Video and thumbnail choices both need camera and storage permissions first; a refusal
        // for the video closes the screen, while a refusal for the thumbnail does nothing.
        switch (view.getId()) {
            case R.id.addVideo:
                askCompactPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {

                    @Override
                    public void permissionGranted() {
                        selectVideo();
                    }

                    @Override
                    public void permissionDenied() {
                        finish();
                    }

                });
                break;


            case R.id.addVideoThumbnail:
                askCompactPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {

                    @Override
                    public void permissionGranted() {
                        selectThumbnailImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }

                });
                break;

            // Checks run in order: title, category, language, then video; the first empty one
            // shows a toast and nothing is sent.
            case R.id.txtSend:

                if (input_TITLE.getText().toString().isEmpty()) {
                    Toast.makeText(ContentUploadActivity.this, "Enter the Video title", Toast.LENGTH_SHORT).show();
                    input_TITLE.requestFocus();
                } else if (input_Category.getText().toString().isEmpty()) {
                    Toast.makeText(ContentUploadActivity.this, "Enter the Video Category", Toast.LENGTH_SHORT).show();
                    input_Category.requestFocus();
                }   else if (input_LanguageKnow.getText().toString().isEmpty()) {
                    Toast.makeText(ContentUploadActivity.this, "Select The Language", Toast.LENGTH_SHORT).show();
                    input_LanguageKnow.requestFocus();
                }
                else if (filePath.equalsIgnoreCase("")) {
                    Toast.makeText(ContentUploadActivity.this, "Select Video", Toast.LENGTH_SHORT).show();
                } else {
                    if(!checkPromoteVideo.isChecked()){
                        PromoteVideo ="0";
                    }else{
                        PromoteVideo ="1";
                    }
                    // Chip lists print as "[a, b]"; strip the brackets
                    String tagChips = input_Tags.getAllChips().toString();
                    // Example: chips "music" and "live" print as "[music, live]" and become
                    // "music, live"; with no chips "[]" becomes "".
                    Tags = tagChips.substring(1,tagChips.length()-1);

                    String language = input_LanguageKnow.getAllChips().toString();
                    Language = language.substring(1,language.length()-1);

                    // A thumbnail is made from the video only when the user has not cropped one;
                    // MINI_KIND asks for a small frame.
                    if(EncodeThumbnailImage.equalsIgnoreCase("")){
                        Bitmap bmThumbnail;
                        bmThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                        // null when no frame can be read from the video: it is sent without a thumbnail
                        if (bmThumbnail != null) {
                            EncodeThumbnailImage = encodeImage(bmThumbnail);
                        }
                    }
                    // The upload runs asynchronously; this method returns before any reply
                    // arrives.
                    UpdateSumissionVideoData(Tags,Language,PromoteVideo);

                    // Brings the form back to its top once the upload has started.
                    Scroll.fullScroll(View.FOCUS_UP);
                }

                break;

            case  R.id.ll_back :
                finish();
                break;

            case R.id.input_Category:
            case R.id.ll_Category:
                // The selection screen replies under Category_RESULT with names in "returnKey" and
                // an id in "id".
                Intent categoryIntent = new Intent(getApplicationContext(), SelectionListActivity.class);
                categoryIntent.putExtra("Header", "Category");
                startActivityForResult(categoryIntent, Category_RESULT);
                break;

            case R.id.input_LanguageKnow:
            case R.id.ll_LanguageKnow:
                Intent intent = new Intent(getApplicationContext(), SelectionListActivity.class);
                intent.putExtra("Header", "Video Language ");
                // After the first language result, the previous choice is passed back so the
                // screen opens preselected.
                if(Constant.isDataChange){
                    intent.putExtra("text", selectedMultipleDataLanguage);
                } else{
                    intent.putExtra("text", AboutLanguage);
                }
                startActivityForResult(intent,Language_RESULT);
                break;
        }
}

    /**
     * Opens the crop screen with guidelines at a 3:2 aspect ratio; its result arrives in
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void selectThumbnailImage() {
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(3, 2).start(ContentUploadActivity.this);
    }


    /**
     * Compresses to JPEG at quality 70 and Base64-encodes with NO_WRAP, so the form field holds
     * one string with no line breaks; the result is also stored in the encodeImage field.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        encodeImage = Base64.encodeToString(b, Base64.NO_WRAP);
        return encodeImage;
    }

    /**
     * Options are matched by their label text, so a renamed label must also be renamed in the
     * comparisons below.
     */
    private void selectVideo() {
        final CharSequence[] item = {"Take Video", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder alert = new AlertDialog.Builder(ContentUploadActivity.this);
        alert.setTitle("Add Video");
        alert.setItems(item, (dialog, which) -> {
            if (item[which].equals("Take Video")) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Capture starts only if some app can handle it; otherwise the tap does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, VIDEO_CAPTURED);
                }
            } else if (item[which].equals("Choose from Library")) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                // The chooser lets the user pick any app that can return a video; the reply comes
                // back under REQUEST_TAKE_GALLERY_VIDEO.
                startActivityForResult(Intent.createChooser(intent, "Select Video File"), REQUEST_TAKE_GALLERY_VIDEO);

            } else if (item[which].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        alert.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and camera results share the same steps: turn the URI into a file path, record
        // its size, require ".mp4", then preview.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            if (resultCode == RESULT_OK) {
                try {
                    filePath = Objects.requireNonNull(data.getData()).getPath();
                    // In both branches the path is replaced by the MediaStore DATA column; the
                    // second branch keeps the URI path when the query returns no cursor.
                    if(!filePath.contains(".")) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        filePath = cursor.getString(columnIndex);
                    }else {
                        Uri contentUri = data.getData();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor mCursor = getContentResolver().query(contentUri, proj, null, null, null);
                        if (mCursor != null) {
                            int column_index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            mCursor.moveToFirst();
                            filePath = mCursor.getString(column_index);
                        }
                    }
                    tempFile = new File(filePath);
                    Log.e("filePath1",filePath);
                    // Size is truncated to whole megabytes: 157,286,400 bytes is 153,600 KB and
                    // 150 MB, while 83,886,079 bytes is 81,919 KB and only 79 MB.
                    double bytes = tempFile.length();
                    int kilobytes = (int) (bytes / 1024);
                    int megabytes = kilobytes / 1024;
                    FileSIZE = megabytes;

                    // Only paths containing ".mp4" go on to preview and compression.
                    if(!filePath.contains(".mp4")){
                        Toast.makeText(this, "Video formate not supportable", Toast.LENGTH_SHORT).show();
                        return;
                    }

                   onVideoSelected(tempFile.getPath());

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == VIDEO_CAPTURED) {
            if (resultCode == RESULT_OK) {
                try {
                    filePath = Objects.requireNonNull(data.getData()).getPath();
                    if(!filePath.contains(".")){
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    filePath = cursor.getString(columnIndex);
                    }else {
                        Uri contentUri = data.getData();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor mCursor = getContentResolver().query(contentUri, proj, null, null, null);
                        if (mCursor != null) {
                            int column_index = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            mCursor.moveToFirst();
                            filePath = mCursor.getString(column_index);
                        }
                    }
                    tempFile = new File(filePath);
                    Log.e("filePath2",filePath);
                    double bytes = tempFile.length();
                    int kilobytes = (int) (bytes / 1024);
                    int megabytes = kilobytes / 1024;
                    FileSIZE = megabytes;
                    if(!filePath.contains(".mp4")){
                        Toast.makeText(this, "Video formate not supportable", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    onVideoSelected(tempFile.getPath());

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == Category_RESULT) {
            if (resultCode == RESULT_OK) {
            // "returnKey" holds comma-separated names shown as chips, and "id" is what gets sent
            // as the category; the id is stored even when the names are empty.
            Bundle bundle = data.getExtras();
            String result = bundle.getString("returnKey");
            Categoryid = bundle.getString("id");
            if(!result.equalsIgnoreCase("")){
                String[] items = result.split(",");
                selectedList = new ArrayList<String>();
                selectedList.addAll(Arrays.asList(items));
                input_Category.setText(selectedList);
            }
            }
        }else if (requestCode == Language_RESULT) {
            if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
                // Marks that a language choice exists, so the next opening of the selection screen
                // preselects selectedMultipleDataLanguage.
                Constant.isDataChange = true;
            selectedMultipleDataLanguage = bundle.getString("returnKey");
            // An empty result leaves the chips as they were.
            if(!selectedMultipleDataLanguage.equalsIgnoreCase("")){
                String[] items = selectedMultipleDataLanguage.split(",");
                selectedList = new ArrayList<String>();
                selectedList.addAll(Arrays.asList(items));
                input_LanguageKnow.setText(selectedList);
            }
            }
        }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Result of the crop screen
            if (resultCode == RESULT_OK) {
                // The cropped image is shown, then decoded and encoded as the thumbnail, so send
                // no longer takes a frame from the video.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                addVideoThumbnail.setImageURI(result.getUri());
                Uri uri = result.getUri();
                InputStream imageStream = null;
                try {
                    imageStream = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                EncodeThumbnailImage = encodeImage(selectedImage);
            }
        }
    }

    /**
     * The file that is uploaded: first the chosen video, then the compressed output once
     * compression succeeds.
     */
    private static File tempFile;
    /**
     * Size of the chosen video in whole megabytes, used to pick the compression tier.
     */
    public static int FileSIZE;

    /**
     * Plays the video as a preview, then picks a tier: under 80 MB it is uploaded as is, 80 to 150
     * MB uses low compression, and over 150 MB uses medium.
     */
    private void onVideoSelected(String Video) {
        SimpleMediaSource mSimpleMediaSource = new SimpleMediaSource(Uri.parse(Video));
        mSimpleMediaSource.setDisplayName(String.valueOf(Uri.parse(Video)));
        videoPreview.play(mSimpleMediaSource,false);

        // onFinish fires after about 1.2 seconds and pauses playback, leaving an early frame on
        // screen.
        new CountDownTimer(1200, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                videoPreview.pause();
            }
        }.start();
        if((FileSIZE >= 80) && (FileSIZE <= 150)){
            // The output goes to the public Downloads folder as VID_ followed by the current date
            // and time in yyyyMMdd_HHmmss form and ".mp4", so two runs in the same second share a
            // name.
            String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss",getLocale()).format(new Date()) + ".mp4";
            Log.e("destPath", destPath);
            VideoCompress.compressVideoLow(Video, destPath, new VideoCompress.CompressListener() {

                @Override
                public void onStart() {
                    pDialog.setMessage("Compressing... Please wait");
                    pDialog.setProgress(0);
                    pDialog.show();
                    // Records start and end times through Util.writeFile.
                    Util.writeFile(ContentUploadActivity.this, "Start at: " + new SimpleDateFormat("HH:mm:ss",getLocale()).format(new Date()) + "\n");
                }

                @Override
                public void onSuccess() {
                    pDialog.dismiss();
                    Util.writeFile(ContentUploadActivity.this, "End at: " + new SimpleDateFormat("HH:mm:ss",getLocale()).format(new Date()) + "\n");
                    Util.writeFile(ContentUploadActivity.this);
                    // From here tempFile points at the compressed file, while filePath still names
                    // the original and is used for any thumbnail made at send time.
                    tempFile = new File(destPath);
                    Double mb = (double) (tempFile.length() / 1024 / 1024);
                }

                @Override
                public void onFail() {
                    pDialog.setMessage("Compressing... Failed");
                    // On failure the message stays for about 3 seconds before the dialog closes;
                    // tempFile keeps the original video.
                    new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            pDialog.dismiss();
                        }
                    }.start();

                }

                @Override
                public void onProgress(float percent) {

                    // Example: 42.5 shows "42.5 %" and sets the bar to 42.
                    final DecimalFormat df = new DecimalFormat("##.##");
                    pDialog.setMessage("Compressing... Please wait "+ df.format(percent) + " %");
                    pDialog.setProgress((int) percent);


                }
            });


        }else if(FileSIZE > 150) {
            // Same flow as the 80 to 150 MB tier, using the medium compression level.
            String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss",getLocale()).format(new Date()) + ".mp4";
            Log.e("destPath", destPath);
            VideoCompress.compressVideoMedium(Video, destPath, new VideoCompress.CompressListener() {




                @Override
                public void onStart() {
                    pDialog.setMessage("Compressing... Please wait");
                    pDialog.setProgress(0);
                    pDialog.show();
                    Util.writeFile(ContentUploadActivity.this, "Start at: " + new SimpleDateFormat("HH:mm:ss",getLocale()).format(new Date()) + "\n");

                }

                @Override
                public void onSuccess() {

                    pDialog.dismiss();
                    Util.writeFile(ContentUploadActivity.this, "End at: " + new SimpleDateFormat("HH:mm:ss",getLocale()).format(new Date()) + "\n");
                    Util.writeFile(ContentUploadActivity.this);
                    tempFile = new File(destPath);
                    Double mb = (double) (tempFile.length() / 1024 / 1024);

                }

                @Override
                public void onFail() {
                    pDialog.setMessage("Compressing... Failed");
                    new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            pDialog.dismiss();
                        }
                    }.start();

                }

                @Override
                public void onProgress(float percent) {

                    final DecimalFormat df = new DecimalFormat("##.##");
                    pDialog.setMessage("Compressing... Please wait "+ df.format(percent) + " %");
                    pDialog.setProgress((int) percent);


                }
            });

        }
    }

    /**
     * Locale for the timestamp formats; chooses the locale API to match the device's version.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getSystemLocale(config) : getSystemLocaleLegacy(config);
    }

    /**
     * Sends the form fields, the tempFile video and the Base64 thumbnail as one multipart POST;
     * user and location values come from PrefrenceServices.
     */
    private void UpdateSumissionVideoData(String  Tags ,String Language,String PromoteVideo){
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        String url = "https://videoportal.example/api/v1.0/?type=video_upload";
        RequestParams params = new RequestParams();
        params.put("title",input_TITLE.getText().toString());
        params.put("desc",input_Description.getText().toString());
        params.put("category",Categoryid);
        params.put("tags",Tags);
        params.put("privacy",Privacy);
        params.put("lang",Language);
        params.put("age",Age);
        params.put("country",PrefrenceServices.getInstance().getCountry());
        params.put("state",PrefrenceServices.getInstance().getSTATE());
        params.put("city",PrefrenceServices.getInstance().getCITY());
        params.put("latlong",PrefrenceServices.getInstance().getlatitude()+","+PrefrenceServices.getInstance().getlongitude());
        params.put("promote_request" ,PromoteVideo);


        // If tempFile cannot be found, the exception is printed and the request is still sent.
        try {
            params.put("video", tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("thumbnail",EncodeThumbnailImage);
        params.put("user_id", PrefrenceServices.getInstance().getUserId());
        // Duration is whatever text the player's duration view shows at send time.
        params.put("duration",ExoVideoPlaybackControlView.durationView.getText().toString());

        Log.e("paramsssssss", String.valueOf(params));

        mAsyncHttpClient.post(this,url,params, new JsonHttpResponseHandler(){

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                txtPercentage.setVisibility(View.VISIBLE);
                // Counts in KB to keep the values in int range: 52,428,800 of 104,857,600 bytes is
                // 51,200 * 100 / 102,400 = 50%; totals under 1024 bytes show 0.
                int progressPercentage = totalSize >= 1024 ? (int) (bytesWritten / 1024) * 100 / (int) (totalSize / 1024) : 0;
                txtPercentage.setText(progressPercentage + "%");
                progressBar.setVisibility(View.VISIBLE);
                txtAddBtn.setVisibility(View.GONE);
                AddBtn.setVisibility(View.GONE);
                input_TITLE.requestFocus();
                // Blocks touches on the window during the upload; both the success and failure
                // paths clear this flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                progressBar.setProgress(progressPercentage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("response", String.valueOf(response));
                try {
                    // Only api_status "200" closes this screen and opens the next one with the
                    // returned video_id and owner_id; any other status just hides the progress UI.
                    if (response.getString("api_status").equalsIgnoreCase("200")) {
                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(getApplicationContext(), ContributeOnUploadedByUserVideoActivity.class).putExtra("video_id",response.getString("video_id")).putExtra("owner_id",response.getString("owner_id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);
                txtPercentage.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(),"network issues..please try again in better connectivity",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                txtPercentage.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            // A timeout, a lost connection or an error reply with a JSON body arrives here
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Passes the JSON error on as text, or null, so both failure paths reset the UI
                // the same way.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }

        });
    }

    /**
     * Rebuilt from each selection result before it is shown as chips.
     */
    private List<String> selectedList;
    /**
     * Id returned by the category screen; sent as the category field.
     */
    private String Categoryid ="";

    /**
     * Above API 23 the player is resumed in onStart and paused in onStop; at 23 and below this
     * happens in onResume and onPause, so each version handles it once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT > 23) {
            videoPreview.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((Build.VERSION.SDK_INT <= 23)) {
            videoPreview.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= 23) {
            videoPreview.pause();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > 23) {
            videoPreview.pause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the screen is destroyed.
        videoPreview.releasePlayer();
    }

    /**
     * Posts the user id and reads promotion_status: "1" hides the promotion checkbox, and any
     * other value shows it; a non-"200" status changes nothing.
     */
    private void GetPromotionStatus(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoportal.example/api/v1.0/?type=getpromotionstatus", response -> {
            try {
                JSONObject object = new JSONObject(response);
                switch (object.getString("api_status")) {
                    case "200":

                        PromoteRequestVideos = object.getString("promotion_status");

                        if(!PromoteRequestVideos.equalsIgnoreCase("1")){
                            checkPromoteVideo.setVisibility(View.VISIBLE);
                        }else{
                            checkPromoteVideo.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Error types not listed here leave the message null.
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
            Toast.makeText(getApplicationContext(),  message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("user_id", PrefrenceServices.getInstance().getUserId());

                return params;
            }
        };
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Runs on the app-wide request queue, so the reply can arrive after this screen has
        // closed.
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

}
