/*
 * Plays one uploaded video and builds the screen around it: details, tags, comments, and actions
 * to like, favourite, rate, comment, share, download, save for later and answer a surprise
 * question. onCreate reads the launch extras, starts the player from "video_location" and requests
 * the details for the "id" extra. That response fills the views, stores the server video id and
 * the per-user flags, and chains the comment and surprise-question requests. Later actions read
 * this shared state, post through the application's Volley queue and update the same flags. A
 * one-second timer loop watches the player's static end flag to open the surprise popup.
 */
package com.lansano.primetimemagnet.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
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
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.SparkButton.SparkButton;
import com.lansano.primetimemagnet.SparkButton.SparkEventListener;
import com.lansano.primetimemagnet.customView.CircleImageView;
import com.lansano.primetimemagnet.exoplayer.media.ExoMediaSource;
import com.lansano.primetimemagnet.exoplayer.media.SimpleMediaSource;
import com.lansano.primetimemagnet.exoplayer.media.SimpleQuality;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;
import com.lansano.primetimemagnet.marshmallowpermissions.PermissionResult;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityManagePermission to get askCompactPermissions, which guards the more menu. The
 * activity is the single click listener for its own views and for the share bottom sheet's views,
 * so onClick switches on ids from two layouts. Most write actions first check the stored user id:
 * an empty id opens LoginActivity instead of calling the server.
 */
public class UserProfileVideoPlayActivity extends ActivityManagePermission implements View.OnClickListener {
    private ExoVideoView videoView;
    private NestedScrollView detail_main_content;
    private LinearLayout ll_contribute, ll_Star, detail_description_root_layout, llCategory;
    private TextView txtError, txt_rating, detail_description_view, detail_uploader_text_view,
            txt_view_count, Category_name, tags, txt_Published, video_type, detail_upload_date_view,txtSurprise,txt_EditProfileBtn;
    private CircleImageView detail_uploader_thumbnail_view;
    private String title;
    private ImageView detail_toggle_description_view, imgRating, rating,imgAddWatch;
    private EditText txtComment;
    private ImageView imgAddCommentBtn;
    /**
     * Filled by the share handlers that look for an installed target app; each share tap
     * overwrites it with a fresh query result, so no earlier value is ever reused.
     */
    private List<ResolveInfo> activityList;
    private ImageView Like,VideoThumbnailImage;
    private ProgressDialog pDialog;
    private TextView LikeCount;
    private RecyclerView RecyclerCommentList;
    private BottomSheetDialog dialog;
    private Intent shareIntent;
    private PackageManager pm;
    private AnimationDrawable animationDrawable;


    private ImageView imageView;
    /**
     * Holds the "is_liked" value from the details response; any value other than "0" shows the
     * filled like image and disables the like button.
     */
    private String isLike = "";
    /**
     * image starts as the "image" launch extra used for the player artwork, then is overwritten
     * with the server thumbnail URL when details arrive. selectedMultipleDataTags keeps the raw
     * comma-separated tag string from the same response.
     */
    private String image = "", selectedMultipleDataTags = "";
    /**
     * Built by StringTOArrayTags from the raw tag string; it stays null when that string is empty,
     * and getTagsData is reached only after it has been filled.
     */
    private List<String> selectedListTags;
    /**
     * Id is the "id" launch extra: it drives the details request, every share link
     * (Constant.AppLink + Id) and the edit screen. OId is the owner id, posted as "video_user" or
     * passed as "owner_id". SurpriseQuestion is filled by getSurpriseQuestion and shown in the
     * surprise popup.
     */
    private String Id = "", OId = "",SurpriseQuestion="";
    /**
     * VideoId stays "" until the details response sets it from data.id; each request that posts
     * video_id sends this value, so an action tapped before details load sends an empty id. The
     * is_* fields keep server flags as strings and are tested with equalsIgnoreCase("1"), so ""
     * counts as not set.
     */
    private String VideoId = "", is_subscribed = "", is_fav = "", is_rated = "", is_watch_later = "", is_downloaded = "",is_Surprise="";
    private ImageView heart_button;
    private VideoCommentAdapter VideoComment;
    private TextView videoTitleTextView;
    private Bitmap bitmap1;
    private BitmapDrawable bitmapDrawable;
    /**
     * From holds the "from" launch extra. Question_id is stored together with the surprise
     * question and posted back with the answer.
     */
    private String From = "",Question_id="";
    /**
     * The video's average rate parsed as a double; only used to pick one of the six speed-meter
     * images, both after details load and after a rating is submitted.
     */
    private double popupCount = 0;
    /**
     * Rating is the number picked in the rating popup as a string, "" when nothing is picked; it
     * is reset after every submit response and when the popup is closed. ThumbnailImage holds the
     * owner's avatar URL, which the report screen receives as "Image". video_location is the
     * playable URL from the launch extras, used for playback and download.
     */
    private String Rating = "", ThumbnailImage = "",video_location;
    /**
     * One field shared by the more menu, the rating popup and the surprise popup; each open
     * replaces it, so a later dismiss through this field closes whichever of them was opened last.
     */
    private Dialog popupDialog;
    private CircleImageView imgProfileImage;
    /**
     * share_url from the details response and its UTF-8 URL-decoded form.
     */
    private String ShearUrl="",ShearUrlAfterDecode="";
    String shareText = "";
    /**
     * The most recent timer started by getVideoEndStatus; every poll replaces it, so onPause
     * cancels only the one that is still pending.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate so the preference singleton exists before anything
        // below reads getInstance() for the user id, the token or the stored profile image.
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_video_play);

        // Created once and shared by nearly every request through showpDialog and hidepDialog;
        // setCancelable(false) means the user cannot close it, so each success, parse-failure and
        // error path that shows it must hide it again.
        pDialog = new ProgressDialog(UserProfileVideoPlayActivity.this);
        pDialog.setCancelable(false);
        RecyclerCommentList = findViewById(R.id.RecyclerCommmentList);
        txtError = findViewById(R.id.txtError);
        detail_toggle_description_view = findViewById(R.id.detail_toggle_description_view);
        detail_description_root_layout = findViewById(R.id.detail_description_root_layout);
        videoTitleTextView = findViewById(R.id.detail_video_title_view);
        txt_Published = findViewById(R.id.txt_Published);
        detail_description_view = findViewById(R.id.detail_description_view);
        tags = findViewById(R.id.tags);
        detail_upload_date_view = findViewById(R.id.detail_upload_date_view);
        video_type = findViewById(R.id.video_type);
        Category_name = findViewById(R.id.Category_name);
        detail_uploader_text_view = findViewById(R.id.detail_uploader_text_view);

        detail_uploader_thumbnail_view = findViewById(R.id.detail_uploader_thumbnail_view);
        imgProfileImage = findViewById(R.id.imgProfileImage);

        videoView = findViewById(R.id.videoView);
        detail_main_content = findViewById(R.id.detail_main_content);
        imageView = findViewById(R.id.imageView);
        ll_contribute = findViewById(R.id.ll_contribute);
        heart_button = findViewById(R.id.heart_button);
        txtComment = findViewById(R.id.txtComment);
        Like = findViewById(R.id.Like);
        imgAddCommentBtn = findViewById(R.id.imgAddCommentBtn);
        llCategory = findViewById(R.id.llCategory);
        txt_rating = findViewById(R.id.txt_rating);
        rating = findViewById(R.id.rating);
        ll_Star = findViewById(R.id.ll_Star);
        txt_view_count = findViewById(R.id.txt_view_count);
        LikeCount = findViewById(R.id.LikeCount);
        LinearLayout ll_more = findViewById(R.id.ll_more);
        txtSurprise = findViewById(R.id.txtSurprise);
        VideoThumbnailImage = findViewById(R.id.VideoThumbnailImage);
        txt_EditProfileBtn = findViewById(R.id.txt_EditProfileBtn);
        imgRating = findViewById(R.id.imgRating);
        spark_whistle = findViewById(R.id.spark_whistle);
        spark_clap = findViewById(R.id.spark_clap);
        imgAddWatch = findViewById(R.id.imgAddWatch);

        // The "image" extra must be present: equalsIgnoreCase on a missing, null value throws. An
        // empty string skips the artwork load; any other value is fetched by LoadBitMap and handed
        // to the player as its default artwork.
        if (getIntent() != null) {
            image = getIntent().getStringExtra("image");
            if (!image.equalsIgnoreCase("")) {
                LoadBitMap();
            }
        }


        // These extras are read once; video_location and title must be set before quality() below
        // reads them, and Id before getVideoContentData uses it.
        Id = Objects.requireNonNull(getIntent()).getStringExtra("id");
        OId = getIntent().getStringExtra("OId");
        video_location = getIntent().getStringExtra("video_location");
        title = getIntent().getStringExtra("title");
        From = getIntent().getStringExtra("from");
        // The send button starts hidden and is shown only by the TextWatcher below once the
        // comment field holds text.
        imgAddCommentBtn.setVisibility(View.GONE);

        GridLayoutManager gridLayoutManager;
        // A GridLayoutManager with span count 1 lays comments out as a single vertical column.
        // Disabling nested scrolling lets the outer NestedScrollView scroll the comments together
        // with the details instead of the list scrolling on its own.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        RecyclerCommentList.setLayoutManager(gridLayoutManager);
        RecyclerCommentList.setHasFixedSize(true);
        RecyclerCommentList.setNestedScrollingEnabled(false);
        detail_toggle_description_view.setOnClickListener(this);
        ll_contribute.setOnClickListener(this);
        Like.setOnClickListener(this);
        heart_button.setOnClickListener(this);
        imgAddCommentBtn.setOnClickListener(this);
        txt_rating.setOnClickListener(this);
        rating.setOnClickListener(this);
        ll_Star.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        txt_EditProfileBtn.setOnClickListener(this);
        detail_uploader_thumbnail_view.setOnClickListener(this);
        detail_uploader_text_view.setOnClickListener(this);

        // The details request runs asynchronously while quality() starts playback at once from the
        // launch extra, so the video can play before VideoId and the user flags have arrived.
        getVideoContentData(Id);
        quality();

        // The player's back control closes the screen only while in portrait; in landscape the
        // callback does nothing here, and it returns false in both cases.
        videoView.setBackListener((view, isPortrait) -> {
            if (isPortrait){
                finish();
            }
            return false;
        });

        // txtSurprise's background must be an AnimationDrawable or this cast throws. Frames fade
        // in over 2000 ms and out over 3000 ms; the drawable itself is started in onResume and
        // stopped in onPause.
        Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        txtSurprise.startAnimation(animFadein);
        animationDrawable = (AnimationDrawable) txtSurprise.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(3000);

        // Rotation value 0 maps to portrait and 1 to landscape; any other value leaves the layout
        // untouched.
        videoView.setOrientationListener(rotation -> {
            if (rotation == 0) {
                changeToPortrait();
            } else if (rotation == 1) {
                changeToLandscape();
            }
        });

        // The send button follows the text: beforeTextChanged hides it and onTextChanged shows it
        // only for non-empty text. Example: after a posted comment, setText("") gives length 0, so
        // the button stays hidden until the user types again.
        txtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imgAddCommentBtn.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imgAddCommentBtn.setVisibility(View.VISIBLE);
                if (charSequence.length() == 0) {
                    imgAddCommentBtn.setVisibility(View.GONE);
                } else {
                    imgAddCommentBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only a change to the set state posts; unsetting sends nothing. The whistle posts a
        // comment with emoji "2", the clap "1" and a typed comment "0"; VideoCommentAdapter draws
        // "2" as the whistle image and "1" as the clap image. AddComment also sends whatever text
        // is in txtComment at that moment.
        spark_whistle.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                if (buttonState) {
                    if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else {
                        AddComment("2");
                    }
                }

            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });


        // Same flow as the whistle button, but with emoji "1", which the comment list draws as the
        // clap image.
        spark_clap.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                if (buttonState) {
                    if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else {
                        AddComment("1");
                    }

                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        // The share bottom sheet is built once here and reused every time the share row of the
        // more menu is chosen; its buttons route into onClick below.
        init_modal_bottomsheet();
    }

    @Override
    public void onClick(View v) {
        // Cases come from the activity layout and from the share sheet layout. Every share case
        // first hides the sheet and builds its link as Constant.AppLink + Id, using the launch id
        // rather than the server VideoId.
        switch (v.getId()) {
            case R.id.Like:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    VideoLike();
                }
                break;
            // hide() keeps the sheet instance alive, which matters because the same single
            // instance built in init_modal_bottomsheet is shown again on the next share.
            case R.id.btn_cancel:
                dialog.hide();
                Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
                break;

            case R.id.detail_toggle_description_view:
                toggleTitleAndDescription();
                break;

            case R.id.detail_uploader_text_view:
            case R.id.detail_uploader_thumbnail_view:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class).putExtra("OId", OId));
                }
                break;

            // The choice between remove and add rests on is_fav, which only the server responses
            // change; a second tap before the first response arrives therefore sends the same
            // request again.
            case R.id.heart_button:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    if (is_fav.equalsIgnoreCase("1")) {
                        RemoveFavouriate();
                    } else {
                        AddFavouriate();
                    }
                }
                break;

            // The button and keyboard are hidden at once; emoji "0" marks this as a plain text
            // comment.
            case R.id.imgAddCommentBtn:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    imgAddCommentBtn.setVisibility(View.GONE);
                    AddComment("0");
                    Constant.hide_keyboard(UserProfileVideoPlayActivity.this);
                }

                break;

            // Delegates to shareOnFacebook, which uses an installed app when it finds one and
            // otherwise opens a web share page in a browser.
            case R.id.imgFacebook:
                dialog.hide();
                Toast.makeText(this, "Facebook", Toast.LENGTH_SHORT).show();
                shareOnFacebook(this,  Constant.AppLink + Id);
                break;

            // The intent is pinned to one package with setPackage; if that app is missing,
            // startActivity throws ActivityNotFoundException, which the catch turns into the
            // toast.
            case R.id.imgInsta:
                dialog.hide();
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, Constant.AppLink + Id);
                    share.setType("text/plain");
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(UserProfileVideoPlayActivity.this, "APP is not installed", Toast.LENGTH_LONG).show();
                }
                break;

            // Queries every activity that accepts a text/plain ACTION_SEND, takes the first whose
            // lower-cased package name starts with the prefix and pins the intent to it. With no
            // match nothing is started and only the toast appears.
            case R.id.imgLinkedin:
                dialog.hide();
                Toast.makeText(this, "Linkedin", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, Constant.AppLink + Id);
                activityList = getPackageManager().queryIntentActivities(i, 0);
                boolean found = false;
                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.packageName).toLowerCase().startsWith("com.linkedin")) {
                        found = true;
                        i.setPackage(app.activityInfo.packageName);
                        break;
                    }
                }
                if (found) {
                    startActivity(i);
                }else{
                    Toast.makeText(UserProfileVideoPlayActivity.this, "LinkedIn app not Insatlled in your mobile", Toast.LENGTH_SHORT).show();
                }
                break;

            // The thumbnail currently shown in VideoThumbnailImage is written to MediaStore to get
            // a content URI, then sent with the link through a chooser. This only works while that
            // view holds a BitmapDrawable; any exception from the cast, the insert or the parse is
            // caught and printed, leaving only the toasts. The route here passes through the more
            // menu, which opens only after storage permissions are granted.
            case R.id.imgOther:
                dialog.hide();
                Toast.makeText(this, "Other", Toast.LENGTH_SHORT).show();
                try {
                    Toast.makeText(this, "Share", Toast.LENGTH_SHORT).show();
                    bitmapDrawable = (BitmapDrawable) VideoThumbnailImage.getDrawable();
                    bitmap1 = bitmapDrawable.getBitmap();
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null);
                    Uri uri = Uri.parse(path);

                    String shareUrl = Constant.AppLink + Id;
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Prime Time Magnet");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                break;

            // Unlike the other targets, this one matches an exact activity class name rather than
            // a package prefix. The match gets an explicit component, the launcher category and
            // NEW_TASK with RESET_TASK_IF_NEEDED, and is started from the tapped view's context.
            case R.id.imgTwitter:
                dialog.hide();
                Toast.makeText(this, "Twitter", Toast.LENGTH_SHORT).show();
                View view = v;
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareText = Constant.AppLink + Id;
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                // See if official Twitter app is found
                boolean twitterAppFound = false;
                pm = view.getContext().getPackageManager();
                activityList = pm.queryIntentActivities(shareIntent, 0);
                for (final ResolveInfo app : activityList) {
                    if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        twitterAppFound = true;
                        break;
                    }
                }
                // If Twitter was found, use it... Otherwise, tell the user it is missing
                if (twitterAppFound) {
                    view.getContext().startActivity(shareIntent);
                } else {
                    Toast.makeText(this, "Twitter is not installed in your device.", Toast.LENGTH_SHORT).show();
                }
                break;

            // Same MediaStore thumbnail step as the generic share, but pinned to one package. The
            // inner catch handles a missing app with a toast; the outer catch only prints bitmap
            // or MediaStore failures.
            case R.id.imgWhatsApp:
                dialog.hide();
                Toast.makeText(this, "Whats App", Toast.LENGTH_SHORT).show();
                try {
                    bitmapDrawable = (BitmapDrawable) VideoThumbnailImage.getDrawable();
                    bitmap1 = bitmapDrawable.getBitmap();
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null);
                    Uri uri = Uri.parse(path);
                    shareText = Constant.AppLink + Id ;
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Prime Time Magnet");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    try {
                        startActivity(sharingIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(UserProfileVideoPlayActivity.this, "Whats app  not been installed.",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            // Opens the ratings screen for VideoId without a login check; tapped before details
            // load, it receives an empty id.
            case R.id.rating:
            case R.id.txt_rating:
                startActivity(new Intent(getApplicationContext(), RatingActivity.class).putExtra("VideoId", VideoId));
                break;

            // The rating popup needs a signed-in user. ll_Star is disabled when details report
            // is_rated "1" and after a successful SubmitRating, so a rated video cannot be rated
            // again from this screen.
            case R.id.ll_Star:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    showSubmitRating(VideoId);
                }

                break;

            // Passes the server id as "video_id" and the owner as "owner_id"; both come from state
            // filled by the launch extras and the details response.
            case R.id.ll_contribute:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), ContributeOnUploadedByUserVideoActivity.class).putExtra("video_id", VideoId).putExtra("owner_id", OId));
                }

                break;

            // Storage permissions are requested on every tap; menuPopup opens only from
            // permissionGranted, and a denial does nothing at all.
            case R.id.ll_more:
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                askCompactPermissions(permissions, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        menuPopup();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;

            // The edit screen gets the server id as "video_id" and the launch id as "VId";
            // finish() removes this screen, so leaving the edit screen does not come back here.
            case R.id.txt_EditProfileBtn:
                startActivity(new Intent(getApplicationContext(), EditVideoDetailsActivity.class).putExtra("video_id", VideoId).putExtra("VId",Id));
                finish();
                break;
        }
    }
    /**
     * Assigned in onCreate; their listeners post emoji comments.
     */
    private SparkButton spark_clap, spark_whistle;
    /**
     * Looks for a default-category ACTION_SEND text handler whose package starts with either of
     * the two prefixes and pins the intent to the first match. With none, it opens a web share
     * page through ACTION_VIEW; that fallback builds the link from the Id field rather than msg. A
     * null or empty msg becomes "" in EXTRA_TEXT.
     */
    void shareOnFacebook(UserProfileVideoPlayActivity thisActivity, String msg) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, TextUtils.isEmpty(msg) ? "" : msg);
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = thisActivity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana") || info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.lite")) {
                shareIntent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        if (facebookAppFound) {
            thisActivity.startActivity(shareIntent);
        } else {
            String PageTItle = "https://www.facebook.com/sharer/sharer.php?u="+Constant.AppLink+Id;
            Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PageTItle));
            startActivity(httpIntent);
        }
    }
    /**
     * Builds one media source from video_location, titled with the title extra, and attaches seven
     * quality entries from "4096p" down to "144p", all starting with that same URI. Qualities are
     * set before play() so the player already has them when playback starts.
     */
    public void quality() {

        SimpleMediaSource mediaSource = new SimpleMediaSource(video_location);
        mediaSource.setDisplayName(title);
        List<ExoMediaSource.Quality> qualities = new ArrayList<>();

        ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.WHITE);
        String Quality4K = "4096p";
        SpannableString spannableString4K = new SpannableString(Quality4K);
        // Each label is coloured light grey over its full length, from index 0 to length(); a new
        // span object is created per label.
        spannableString4K.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString4K.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString4K, mediaSource.uri()));


        String Quality2K = "2048p";
        SpannableString spannableString2k = new SpannableString(Quality2K);
        spannableString2k.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString2k.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString2k, mediaSource.uri()));


        String Quality1080 = "1080p";
        SpannableString spannableString1080p = new SpannableString(Quality1080);
        spannableString1080p.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString1080p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString1080p, mediaSource.uri()));


        String Quality720 = "720p";
        SpannableString spannableString720p = new SpannableString(Quality720);
        spannableString720p.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString720p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString720p, mediaSource.uri()));

        String Quality480 = "480p";
        SpannableString spannableString480p = new SpannableString(Quality480);
        spannableString480p.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString480p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString480p, mediaSource.uri()));

        String Quality360 = "360p";
        SpannableString spannableString360p = new SpannableString(Quality360);
        spannableString360p.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString360p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString360p, mediaSource.uri()));

        String Quality144 = "144p";
        SpannableString spannableString144p = new SpannableString(Quality144);
        spannableString144p.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString144p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString144p, mediaSource.uri()));


        mediaSource.setQualities(qualities);
        videoView.play(mediaSource, false);


        // On selection the label is compared case-insensitively and the chosen entry's URI is
        // replaced with a fixed address; "2048p" has no branch and keeps the source URI. The
        // selected label is logged and the callback always returns false.
        videoView.setMultiQualitySelectorNavigator(quality -> {
            if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase(Quality4K)) {
                quality.setUri(Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4"));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase(Quality1080)) {
                quality.setUri(Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4"));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase(Quality720)) {
                quality.setUri(Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4"));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase(Quality480)) {
                quality.setUri(Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4"));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase(Quality360)) {
                quality.setUri(Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4"));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase(Quality144)) {
                quality.setUri(Uri.parse("https://media.w3.org/2010/05/sintel/trailer.mp4"));
            }
            Log.e("quality", String.valueOf(quality.getDisplayName()));
            return false;
        });
    }

    /**
     * Glide decodes the "image" extra as a Bitmap asynchronously; only a successful load reaches
     * setDefaultArtwork, so a failed load leaves the player without artwork and raises no error
     * here.
     */
    private void LoadBitMap() {
        Glide.with(this).asBitmap()
                .load(image)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        videoView.setDefaultArtwork(resource);
                    }
                });
    }

    /**
     * The description layout's visibility is the only state, so its initial visibility decides
     * what the first tap does. Collapsing limits the title to one line and hides the description;
     * expanding allows up to 10 title lines. The arrow image switches with each state.
     */
    private void toggleTitleAndDescription() {
        if (detail_description_root_layout.getVisibility() == View.VISIBLE) {
            videoTitleTextView.setMaxLines(1);
            detail_description_root_layout.setVisibility(View.GONE);
            detail_toggle_description_view.setImageResource(R.drawable.drop_downside_arrow);
        } else {
            videoTitleTextView.setMaxLines(10);
            detail_description_root_layout.setVisibility(View.VISIBLE);
            detail_toggle_description_view.setImageResource(R.drawable.drop_down_arrow);
        }
    }

    /**
     * Inflated once; the sheet closes on back or on an outside touch. All seven controls, cancel
     * included, report to this activity's onClick, which tells them apart by id.
     */
    public void init_modal_bottomsheet() {
        final View view = getLayoutInflater().inflate(R.layout.modal_bottomshe_upload_video, null);
        dialog = new BottomSheetDialog(UserProfileVideoPlayActivity.this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        ImageView imgWhatsApp = view.findViewById(R.id.imgWhatsApp);
        ImageView imgFacebook = view.findViewById(R.id.imgFacebook);
        ImageView imgInsta = view.findViewById(R.id.imgInsta);
        ImageView imgLinkedin = view.findViewById(R.id.imgLinkedin);
        ImageView imgTwitter = view.findViewById(R.id.imgTwitter);
        ImageView imgOther = view.findViewById(R.id.imgOther);

        btn_cancel.setOnClickListener(this);
        imgWhatsApp.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        imgLinkedin.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgOther.setOnClickListener(this);

    }

    /**
     * A new dialog is built on each call and stored in popupDialog. requestWindowFeature must come
     * before setContentView, because Android rejects feature requests once content has been added.
     * The watch-later and download rows are styled from is_watch_later and is_downloaded as they
     * stand when the menu opens.
     */
    private void menuPopup() {
        popupDialog = new Dialog(UserProfileVideoPlayActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.more_popup, null);

        LinearLayout llShear = popupView.findViewById(R.id.llShear);
        LinearLayout llReport = popupView.findViewById(R.id.llReport);
        LinearLayout llWatchLater = popupView.findViewById(R.id.llWatchLater);
        LinearLayout llDownloadVideo = popupView.findViewById(R.id.llDownloadVideo);
        ImageView img_edit = popupView.findViewById(R.id.img_edit);
        TextView txt_WatchLater = popupView.findViewById(R.id.txt_WatchLater);
        ImageView imgWatchLater = popupView.findViewById(R.id.imgWatchLater);
        TextView txt_DownloadVideo = popupView.findViewById(R.id.txt_DownloadVideo);
        ImageView imgDownloadVideo = popupView.findViewById(R.id.imgDownloadVideo);

        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The popup root gets wrap-content LinearLayout params with zero margins.
        RelativeLayout lout = popupView.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        lout.setLayoutParams(lp);

        popupDialog.setContentView(popupView);

        // Centred, with a transparent window background so only the layout's own drawable shows;
        // re-setting the unchanged attributes leaves the window as it is.
        popupDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp1 = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(lp1);

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupDialog.show();

        // "1" gives the accent colour and coloured icon and disables the row; any other value,
        // including "" before details load, gives an enabled black row. Example: once
        // AddWatchlater succeeds is_watch_later becomes "1", so the next menu shows the row
        // disabled.
        if (is_watch_later.equalsIgnoreCase("1")) {
            txt_WatchLater.setTextColor(getResources().getColor(R.color.colorAccent));
            imgWatchLater.setBackground(getResources().getDrawable(R.drawable.ic_playlist_add_color_24dp));
            llWatchLater.setEnabled(false);
        } else {
            llWatchLater.setEnabled(true);
            txt_WatchLater.setTextColor(getResources().getColor(R.color.black));
            imgWatchLater.setBackground(getResources().getDrawable(R.drawable.ic_playlist_add_black_24dp));
        }

        // is_downloaded is only set from the details response; downloadFile does not change it, so
        // the download row stays enabled on this screen until the details are loaded again.
        if (is_downloaded.equalsIgnoreCase("1")) {
            txt_DownloadVideo.setTextColor(getResources().getColor(R.color.colorAccent));
            imgDownloadVideo.setBackground(getResources().getDrawable(R.drawable.ic_play_for_work_color_24dp));
            llDownloadVideo.setEnabled(false);
        } else {
            llDownloadVideo.setEnabled(true);
            txt_DownloadVideo.setTextColor(getResources().getColor(R.color.black));

            imgDownloadVideo.setBackground(getResources().getDrawable(R.drawable.ic_play_for_work_black_24dp));
        }


        // The report screen receives the server id, the owner's avatar URL as "Image" and the
        // title as currently displayed.
        llReport.setOnClickListener(view -> {
            popupDialog.dismiss();
            String vid = VideoId;
            String VideoImage = ThumbnailImage;
            String vName = videoTitleTextView.getText().toString();

            startActivity(new Intent(getApplicationContext(), ReportVideoActivity.class).putExtra("VId", vid).putExtra("Image", VideoImage).putExtra("VideoName", vName));
        });

        // The menu closes before the login check, so an unsigned user lands on LoginActivity with
        // the menu already gone.
        llWatchLater.setOnClickListener(view -> {
            popupDialog.dismiss();

            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                AddWatchlater();
            }
        });
        llDownloadVideo.setOnClickListener(view -> {

            popupDialog.dismiss();

            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                downloadFile();
            }
        });

        // The share row closes the menu and shows the bottom sheet built once in
        // init_modal_bottomsheet.
        llShear.setOnClickListener(view -> {
            popupDialog.dismiss();
            dialog.show();
        });
        // The close icon only dismisses the menu.
        img_edit.setOnClickListener(view -> popupDialog.dismiss());
    }


    /**
     * Inflates one row_tags view per tag and appends it to llCategory, labelled "#" + tag + ",\n".
     * The array keeps the TextViews only while rows are built; each click listener captures its
     * own index through finalI and opens TagsListingDataActivity with that tag.
     */
    private void getTagsData() {
        final TextView[] myTextViewTags = new TextView[selectedListTags.size()];

        for (int i = 0; i < selectedListTags.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.row_tags, null);

            myTextViewTags[i] = addView.findViewById(R.id.txtCat);

            myTextViewTags[i].setText("#" + selectedListTags.get(i) + ",\n");
            llCategory.addView(addView);

            final int finalI = i;
            // finalI is needed because the lambda may only capture an effectively final copy of
            // the loop index.
            myTextViewTags[i].setOnClickListener(view -> {
                        String TagsName = selectedListTags.get(finalI);
                        Log.e("selectedListTags", TagsName);

                        startActivity(new Intent(getApplicationContext(), TagsListingDataActivity.class).putExtra("TagsName", TagsName));
                    }

            );

        }
    }

    //AddWatchlater
    private void AddWatchlater() {
        showpDialog();
        // Posts video_id, user_id and video_user as form fields. A 200 sets is_watch_later to "1"
        // so the next menu shows the row disabled; a 400 shows errors.error_text; any other status
        // leaves Message as "" for the toast.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=add_to_watchlater",
                response -> {
                    String Message = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        hidepDialog();
                        if (object.getString("api_status").equals("200")) {
                            Message = object.getString("message");
                            is_watch_later = "1";

                        }
                        if (object.getString("api_status").equals("400")) {
                            // "errors" is a nested object; getString returns its JSON text, which
                            // is parsed again to read error_text.
                            JSONObject errors = new JSONObject(object.getString("errors"));
                            Message = errors.getString("error_text");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        hidepDialog();
                    }

                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                },
                error -> {
                    hidepDialog();
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);

                return params;
            }
        };
        // The same policy is used by every request in this class: 3 * 10000 = 30000 ms initial
        // timeout, one retry, backoff multiplier 1.0. Volley adds timeout × multiplier on a retry,
        // so the retry waits 60000 ms, up to about 90 seconds before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);

    }
    /**
     * The isShowing guard stops overlapping requests from showing it twice. The custom
     * progress_bar layout is set after show() because a ProgressDialog builds its own content when
     * it is first shown, which would replace a layout set earlier. Being one shared dialog, it is
     * hidden by whichever request finishes first.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Harmless when the dialog is not showing, which is why paths that never showed it can still
     * call it.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    //Get Video Content Data
    private void getVideoContentData(String videoId) {

        String url = "https://videohub.example/api/v1.0/?type=get_video_details"
                + "&video_id=" + videoId
                + "&user_id=" + PrefrenceServices.getInstance().getUserId()
                + "&token_id=" + PrefrenceServices.getInstance().getFcmToken();
        ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();

        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,

                response -> {
                    boolean success = false;
                    try {
                        // Views filled before a missing key keep their new values, but success
                        // stays false, so txtError shows "No Record" for any status other than 200
                        // or for any JSON failure partway through.
                        JSONObject object = new JSONObject(response);

                        if (object.getString("api_status").equals("200")) {
                            JSONObject data = new JSONObject(object.getString("data"));
                            Log.e("object1", String.valueOf(data));

                            txt_Published.setText("Published On : " + data.getString("time_ago"));
                            detail_upload_date_view.setText(data.getString("time_alpha"));

                            // image is overwritten with the server thumbnail, loaded by Glide with
                            // ad_bg as placeholder and error image. This ImageView's drawable is
                            // what both image share paths later read.
                            image = data.getString("thumbnail");
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.ad_bg)
                                    .error(R.drawable.ad_bg);

                            Glide.with(getApplicationContext())
                                    .setDefaultRequestOptions(requestOptions)
                                    .load(image)
                                    .into(VideoThumbnailImage);

                            // VideoId is set from the server, and the comment request is only
                            // started here with it, so comments always load after the details.
                            VideoId = data.getString("id");
                            getCommentData(VideoId);

                            isLike = data.getString("is_liked");
                            // Any value other than "0" counts as liked: filled image and a
                            // disabled button. "0" only sets the outline image; it does not
                            // re-enable a button disabled earlier.
                            if (!isLike.equalsIgnoreCase("0")) {
                                Like.setBackgroundResource(R.drawable.like);
                                Like.setEnabled(false);
                            } else {
                                Like.setBackgroundResource(R.drawable.thumb_up);
                            }
                            videoTitleTextView.setText(Html.fromHtml(data.getString("title")));
                            LikeCount.setText(data.getString("likes"));
                            Category_name.setText(Html.fromHtml(data.getString("category_name")));

                            selectedMultipleDataTags = data.getString("tags");
                            String rate = data.getString("rate");
                            txt_rating.setText(rate);
                            // Picks a meter image by band: 0 to <0.99 b_0, 1 to <1.99 b_1, 2 to
                            // <3.99 b_2, 4 to <5.99 b_3, 6 to <7.99 b_4, 8 to 10 b_5. Example:
                            // "3.5" is ≥2 and <3.99, giving speed_meter_b_2. Values in the gaps
                            // (for example 0.995 or 3.995), negatives and values above 10 match no
                            // branch and keep the previous background.
                            popupCount = Double.parseDouble(rate);
                            if (popupCount >= 0 && popupCount < 0.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_0);
                            } else if (popupCount >= 1 && popupCount < 1.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_1);
                            } else if (popupCount >= 2 && popupCount < 3.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_2);
                            } else if (popupCount >= 4 && popupCount < 5.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_3);
                            } else if (popupCount >= 6 && popupCount < 7.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_4);
                            } else if (popupCount >= 8 && popupCount <= 10) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_5);
                            }

                            // Needs selectedMultipleDataTags, assigned just above, to be set
                            // first.
                            StringTOArrayTags();

                            txt_view_count.setText(data.getString("views"));

                            // These flags are kept for later reads: surprise, fav and rated change
                            // views now, while watch-later and downloaded are read only when the
                            // more menu opens.
                            is_subscribed = data.getString("is_subscribed");
                            is_subscribed = data.getString("is_subscribed");
                            is_rated = data.getString("is_rated");
                            is_fav = data.getString("is_fav");
                            is_watch_later = data.getString("is_watch_later");
                            is_downloaded = data.getString("is_downloaded");
                            is_Surprise = data.getString("surprise");
                            // "1" shows the surprise badge and fetches the question. If that fetch
                            // has not succeeded by the end of the video, the popup shows the ""
                            // question and the answer is posted with an empty question_id.
                            if (is_Surprise.equalsIgnoreCase("1")){
                                txtSurprise.setVisibility(View.VISIBLE);
                                getSurpriseQuestion(VideoId);
                            }else txtSurprise.setVisibility(View.GONE);


                            if (is_fav.equalsIgnoreCase("1")) {
                                heart_button.setBackgroundResource(R.drawable.heart_colored);
                            } else {
                                heart_button.setBackgroundResource(R.drawable.gray_heart);
                            }

                            if (is_rated.equalsIgnoreCase("1")) {
                                imgRating.setBackgroundResource(R.drawable.rated);
                                ll_Star.setEnabled(false);
                            } else {
                                imgRating.setBackgroundResource(R.drawable.rate);
                            }
                            // UTF-8 is a charset every Java platform must support, so the catch is
                            // not reached in practice.
                            ShearUrl = data.getString("share_url");
                            try {
                                ShearUrlAfterDecode = URLDecoder.decode(ShearUrl, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            detail_description_view.setText(Html.fromHtml(data.getString("description")));

                            // The owner object gives the uploader name and avatar, loaded by
                            // Picasso with a profile placeholder. The signed-in user's own image
                            // path from preferences is appended to the site base address and
                            // loaded into imgProfileImage.
                            JSONObject owner = new JSONObject(data.getString("owner"));

                            detail_uploader_text_view.setText(owner.getString("username"));
                            ThumbnailImage = owner.getString("avatar");
                            Picasso.with(getApplicationContext()).load(owner.getString("avatar")).placeholder(R.drawable.profile).into(detail_uploader_thumbnail_view);
                            Picasso.with(getApplicationContext()).load("https://videohub.example/" + PrefrenceServices.getInstance().getUserImage()).placeholder(R.drawable.profile).into(imgProfileImage);

                            success = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // txtError is also written by the comment request, so whichever response
                    // arrives last decides the text.
                    if (success) {
                        txtError.setText("");

                    } else txtError.setText("No Record");
                    hidepDialog();
                },
                error -> {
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
                }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    /**
     * An empty tag string skips everything and leaves selectedListTags null. Example:
     * "music,live,,news" splits into "music", "live", "" and "news"; String.split keeps inner
     * empty items and drops only trailing ones, so four rows are added, one of them "#,\n".
     */
    private void StringTOArrayTags() {
        if (!selectedMultipleDataTags.equalsIgnoreCase("")) {
            String[] tagList = selectedMultipleDataTags.split(",");
            selectedListTags = new ArrayList<>();
            for (int i = 0; i < tagList.length; i++) {
                selectedListTags.add(tagList[i]);
            }
            getTagsData();
        }
    }



    //Get Comment Data
    private void getCommentData(String videoId) {

        String url = "https://videohub.example/api/v1.0/?type=get_video_comments" +
                "&video_id=" + videoId +
                "&user_id=" + PrefrenceServices.getInstance().getUserId();

        ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {
            boolean success = false;
            try {
                JSONObject object = new JSONObject(response);

                if (object.getString("api_status").equals("200")) {
                    JSONArray array = new JSONArray(object.getString("data"));

                    // Each comment becomes a flat map; the nested owner fields are copied under
                    // "Oid", "Ousername", "email" and "avatar", which the adapter reads by those
                    // names.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject comment = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("id", comment.getString("id"));
                        map.put("user_id", comment.getString("user_id"));
                        map.put("video_id", comment.getString("video_id"));
                        map.put("text", comment.getString("text"));
                        map.put("time", comment.getString("time"));
                        map.put("likes", comment.getString("likes"));
                        map.put("is_liked", comment.getString("is_liked"));
                        map.put("is_owner", comment.getString("is_owner"));
                        map.put("emoji",comment.getString("emoji"));
                        // "owner" is nested, so its JSON text is parsed again, the same way
                        // "errors" is in the write requests.
                        JSONObject owner = new JSONObject(comment.getString("owner"));

                        map.put("Oid", owner.getString("id"));
                        map.put("Ousername", owner.getString("username"));
                        map.put("email", owner.getString("email"));
                        map.put("avatar", owner.getString("avatar"));

                        MyArrList.add(map);
                    }

                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // A missing key in any single comment throws and aborts the whole list: the old
            // adapter stays in place and txtError shows "No Record".
            if (success) {
                txtError.setText("");
                VideoComment = new VideoCommentAdapter(getApplicationContext(), MyArrList);
                RecyclerCommentList.setAdapter(VideoComment);
            } else {
                txtError.setText("No Record");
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
        });
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);

    }

    //Video Like Post Api***********************************************************
    private void VideoLike() {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=like_video",

                response -> {
                    String Message = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        hidepDialog();
                        if (object.getString("api_status").equals("200")) {
                            Message = object.getString("message");
                            Like.setBackgroundResource(R.drawable.like);
                            Like.setEnabled(false);

                            LikeCount.setText(object.getString("likes"));
                        }


                        if (object.getString("api_status").equals("400")) {

                            JSONObject errors = new JSONObject(object.getString("errors"));
                            Message = errors.getString("error_text");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        hidepDialog();
                    }

                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                },
                error -> {
                    hidepDialog();
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());

                Log.e("params", params.toString());

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    //RemoveFavouriate
    private void RemoveFavouriate() {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=removefav",

                response -> {
                    String Message = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        hidepDialog();
                        if (object.getString("api_status").equals("200")) {
                            is_fav = "0";

                            Message = object.getString("message");
                            heart_button.setBackgroundResource(R.drawable.gray_heart);
                        }


                        if (object.getString("api_status").equals("400")) {

                            JSONObject errors = new JSONObject(object.getString("errors"));
                            Message = errors.getString("error_text");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        hidepDialog();
                    }

                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                },
                error -> {
                    hidepDialog();
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);

                Log.e("params", params.toString());

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    //AddFavouriate
    private void AddFavouriate() {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=favouriate",

                response -> {
                    String Message = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        hidepDialog();
                        if (object.getString("api_status").equals("200")) {
                            is_fav = "1";

                            Message = object.getString("message");
                            heart_button.setBackgroundResource(R.drawable.heart_colored);

                        }


                        if (object.getString("api_status").equals("400")) {

                            JSONObject errors = new JSONObject(object.getString("errors"));
                            Message = errors.getString("error_text");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        hidepDialog();
                    }

                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                },
                error -> {
                    hidepDialog();
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    //Add Comment Post Api
    private void AddComment(String emoji) {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=add_comment",

                response -> {
                    String Message = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        hidepDialog();
                        // Success clears the field, which hides the send button through the
                        // TextWatcher, and reloads all comments. The second hidepDialog below does
                        // nothing once the dialog is gone.
                        if (object.getString("api_status").equals("200")) {
                            Message = object.getString("message");
                            txtComment.setText("");
                            getCommentData(VideoId);
                        }


                        if (object.getString("api_status").equals("400")) {

                            JSONObject errors = new JSONObject(object.getString("errors"));
                            Message = errors.getString("error_text");

                        }
                        hidepDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        hidepDialog();
                    }

                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                },
                error -> {
                    hidepDialog();
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("text", txtComment.getText().toString());
                params.put("emoji", emoji);

                Log.e("params", params.toString());

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    /*- - - - - - - - - - - - - - - - - - - - - - - - - - - Adapters - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
    public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.MyViewHolder> {
        /**
         * The same list that getCommentData built; CommentLike edits its maps in place before
         * asking the adapter to rebind.
         */
        private ArrayList<HashMap<String, String>> mItems;
        private Context context;
        private ProgressDialog pDialog;

        /**
         * Besides views, each holder keeps the row's comment id, like flag and like count, so the
         * click handler works with that row's values.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txt_Title;
            LinearLayout main;
            public TextView txt_Name_Time;
            ImageView ImgThumbnail;

            ImageView ImgLike;
            public TextView LikeCount;
            ImageView imgClap,delete_icon;


            String Id = "",is_liked="";
            /**
             * Parsed from the "likes" string; Integer.valueOf throws for text that is not a whole
             * number.
             */
            Integer Likes= 0;
            String likes;
            MyViewHolder(View itemView) {
                super(itemView);
                txt_Title = (TextView) itemView.findViewById(R.id.txt_Title);
                main = itemView.findViewById(R.id.main);
                txt_Name_Time = (TextView) itemView.findViewById(R.id.txt_Name_Time);
                ImgThumbnail = (ImageView) itemView.findViewById(R.id.ImgThumbnail);
                ImgLike = (ImageView) itemView.findViewById(R.id.ImgLike);
                LikeCount = (TextView) itemView.findViewById(R.id.LikeCount);
                imgClap = (ImageView) itemView.findViewById(R.id.imgClap);
                delete_icon=itemView.findViewById(R.id.delete_icon);
            }
        }


        /**
         * getCommentData passes the application context, which the adapter uses for Glide loads
         * and toasts.
         */
        VideoCommentAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.mItems = items;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
        }

        @Override
        public VideoCommentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
            return new VideoCommentAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VideoCommentAdapter.MyViewHolder holder, int i) {
            final HashMap<String, String> item = mItems.get(i);
            holder.txt_Title.setText(item.get("text"));



            // Shows "<username> - <time>" from the flattened owner name and the comment's time
            // string.
            holder.txt_Name_Time.setText(item.get("Ousername") + " - " + item.get("time"));

            holder.Id = item.get("id");
            // Example: "likes" = "4" gives holder.Likes 4 and the text "4 likes".
            holder.Likes = Integer.valueOf(item.get("likes"));
            holder.LikeCount.setText(holder.Likes + " likes");
            holder.is_liked = item.get("is_liked");


            Glide.with(context).load(item.get("avatar")).into(holder.ImgThumbnail);


            if (holder.is_liked.equalsIgnoreCase("0")) {
                holder.ImgLike.setImageResource(R.drawable.gray_heart);
            } else {
                holder.ImgLike.setImageResource(R.drawable.heart_colored);

            }



            // "2" shows the whistle image in place of the text, "1" the clap image, and any other
            // value the text. Both visibilities are set in every branch because holders are
            // recycled and may still show the previous row's state.
            if (item.get("emoji").equalsIgnoreCase("2"))
            {
                holder.imgClap.setImageResource(R.drawable.whistle_big);
                holder.txt_Title.setVisibility(View.GONE);
                holder.imgClap.setVisibility(View.VISIBLE);

            }else if (item.get("emoji").equalsIgnoreCase("1"))
            {
                holder.imgClap.setImageResource(R.drawable.clap_color);
                holder.txt_Title.setVisibility(View.GONE);
                holder.imgClap.setVisibility(View.VISIBLE);
            }else
            {
                holder.txt_Title.setVisibility(View.VISIBLE);
                holder.imgClap.setVisibility(View.GONE);
            }


            // The handler is only attached to unliked rows. Example: 4 likes; a tap raises
            // holder.Likes to 5 and calls CommentLike with the row's position; on "added_like" the
            // map gets likes "5" and is_liked "1", and the rebind shows "5 likes" with the
            // coloured heart.
            if (holder.is_liked.equalsIgnoreCase("0")) {
                holder.ImgLike.setOnClickListener(view -> {
                    if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        holder.Likes = holder.Likes + 1;
                        CommentLike(holder.Id, i,holder.Likes);
                    }

                });
            } else {
               // Liked rows get a disabled heart, so the comment cannot be liked twice from this
               // screen.
               holder.ImgLike.setEnabled(false);
            }

            // Deletion posts the row's comment id and, on success, reloads the list using that
            // comment's own video_id.
            holder.delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "delete comment", Toast.LENGTH_SHORT).show();
                    DeleteComment(item.get("id"),item.get("video_id"));

                }
            });
        }

        /**
         * Posts only comment_id. A 200 reloads the list and shows a toast; any other status gives
         * no message, and the progress dialog is hidden either way.
         */
        private void DeleteComment(String commentid, String videoId) {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=delete-comment",

                    response -> {

                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getString("api_status").equals("200")) {
                                getCommentData(videoId);

                                Toast.makeText(context, "deleted succesfully",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        hidepDialog();
                    },
                    error -> {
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
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    params.put("comment_id", commentid);

                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
            RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
            requestQueue.add(postRequest);


        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        //Comment Like Post Api***********************************************************
        private void CommentLike(String Id, int i,Integer Like) {
            showpDialog();
            Log.e("CommentLike", "https://videohub.example/api/v1.0/?type=like_comments");
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=like_comments",

                    response -> {
                        Log.e("CommentLike", response);

                        try {
                            JSONObject object = new JSONObject(response);
                            hidepDialog();
                            if (object.getString("api_status").equals("200")) {

                                if (object.getString("success_type").equalsIgnoreCase("added_like")) {
                                    Toast.makeText(context, R.string.Comment, Toast.LENGTH_SHORT).show();
                                    mItems.get(i).put("is_liked","1");
                                    mItems.get(i).put("likes",Like+"");


                                } else {
                                    Toast.makeText(context, R.string.DislikeComment, Toast.LENGTH_SHORT).show();

                                    mItems.get(i).put("is_liked","0");
                                }
                            }

                            notifyDataSetChanged();
                            if (object.getString("api_status").equals("400")) {
                                JSONObject errors = new JSONObject(object.getString("errors"));
                                errors.getString("error_text");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            e.toString();
                            hidepDialog();
                        }
                    },
                    error -> {
                        hidepDialog();
                        String message = null;
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";

                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";

                        } else if (error instanceof AuthFailureError) {
                            message = "Authintaction Failure Error.";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    params.put("id", Id);
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());

                    Log.e("params", params.toString());

                    return params;
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
            RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
            requestQueue.add(postRequest);
        }

    }


    /**
     * Re-applies the window's current attributes and clears FLAG_LAYOUT_NO_LIMITS so the window
     * stays within the screen decorations again; the edit button and the details area become
     * visible once more.
     */
    private void changeToPortrait() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        final Window window = getWindow();
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        txt_EditProfileBtn.setVisibility(View.VISIBLE);
        detail_main_content.setVisibility(View.VISIBLE);

    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations, and hiding the
     * edit button and the details area leaves the player as the only visible content.
     */
    private void changeToLandscape() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        final Window window = getWindow();
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        txt_EditProfileBtn.setVisibility(View.GONE);
        detail_main_content.setVisibility(View.GONE);
    }


    /**
     * Builds a new ten-cell rating dialog in popupDialog. Rating holds the current pick and Submit
     * sends ID, Rating and this dialog to SubmitRating; with nothing picked, Rating is still ""
     * and that empty value is sent.
     */
    private void showSubmitRating(final String ID) {

        popupDialog = new Dialog(UserProfileVideoPlayActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popup_submit_rating, null);

        ImageView img_edit = popupView.findViewById(R.id.img_edit);
        TextView submitRating = popupView.findViewById(R.id.submitRating);
        TextView txtView = popupView.findViewById(R.id.txtView);
        final TextView Rate1 = popupView.findViewById(R.id.Rate1);
        final TextView Rate2 = popupView.findViewById(R.id.Rate2);
        final TextView Rate3 = popupView.findViewById(R.id.Rate3);
        final TextView Rate4 = popupView.findViewById(R.id.Rate4);
        final TextView Rate5 = popupView.findViewById(R.id.Rate5);
        final TextView Rate6 = popupView.findViewById(R.id.Rate6);
        final TextView Rate7 = popupView.findViewById(R.id.Rate7);
        final TextView Rate8 = popupView.findViewById(R.id.Rate8);
        final TextView Rate9 = popupView.findViewById(R.id.Rate9);
        final TextView Rate10 = popupView.findViewById(R.id.Rate10);

        popupDialog.setCanceledOnTouchOutside(true);
        // The title feature must be requested before setContentView below, the same order rule as
        // in menuPopup.
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout lout = popupView.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        lout.setLayoutParams(lp);

        popupDialog.setContentView(popupView);

        popupDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp1 = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(lp1);

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupDialog.show();

        submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Id = ID;
                SubmitRating(Id, Rating, popupDialog);
            }
        });
        // Each cell follows one pattern: tapping N sets Rating to "N", colours cells 1..N with
        // rate1..rateN and resets cells N+1..10 to textColor. Example: Rate4 colours cells 1 to 4
        // and leaves 5 to 10 plain, so the last tap always wins.
        Rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "1";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate3.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "2";
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate3.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "3";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "4";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "5";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
                Rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "6";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
                Rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
                Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "7";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
                Rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
                Rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
                Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "8";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
                Rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
                Rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
                Rate8.setBackgroundColor(getResources().getColor(R.color.rate8));
                Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "9";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
                Rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
                Rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
                Rate8.setBackgroundColor(getResources().getColor(R.color.rate8));
                Rate9.setBackgroundColor(getResources().getColor(R.color.rate9));
                Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
            }
        });
        Rate10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "10";
                Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
                Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
                Rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
                Rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
                Rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
                Rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
                Rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
                Rate8.setBackgroundColor(getResources().getColor(R.color.rate8));
                Rate9.setBackgroundColor(getResources().getColor(R.color.rate9));
                Rate10.setBackgroundColor(getResources().getColor(R.color.rate10));
            }
        });

        // Clearing Rating on close keeps an abandoned pick from being reused by the next popup.
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating = "";
                popupDialog.dismiss();
            }
        });
    }

    /**
     * Posts user_id, video_id and rate. A 200 disables the star, shows the rated icon, shows the
     * server's new average and redraws the meter with the same bands as the details response. Both
     * status branches dismiss the popup and reset Rating; a JSON failure leaves the popup open.
     */
    private void SubmitRating(String VId, String rate, Dialog dialog) {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=rate_video",

                response -> {
                    try {
                        JSONObject object = new JSONObject(response);

                        if (object.getString("api_status").equals("200")) {
                            ll_Star.setEnabled(false);
                            imgRating.setBackgroundResource(R.drawable.rated);
                            String newRate = object.getString("rate");
                            txt_rating.setText(newRate);
                            popupCount = Double.parseDouble(newRate);
                            if (popupCount >= 0 && popupCount < 0.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_0);
                            } else if (popupCount >= 1 && popupCount < 1.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_1);
                            } else if (popupCount >= 2 && popupCount < 3.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_2);
                            } else if (popupCount >= 4 && popupCount < 5.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_3);
                            } else if (popupCount >= 6 && popupCount < 7.99) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_4);
                            } else if (popupCount >= 8 && popupCount <= 10) {
                                rating.setBackgroundResource(R.drawable.speed_meter_b_5);
                            }
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            Rating = "";
                        } else {
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            Rating = "";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    hidepDialog();
                },
                error -> {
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
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_id", VId);
                params.put("rate", rate);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);

    }

    /**
     * Queues video_location with the system DownloadManager, with a visible notification, into a
     * dot-prefixed hidden folder under the app-specific external files directory, named with a
     * fixed prefix plus the title. The toast appears as soon as the request is queued, not when
     * the download completes; the server is then told through DownloadStaus.
     */
    public void downloadFile() {
        String url = video_location;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("PrimeTimeMagnet" + title);
        request.setTitle("PrimeTimeMagnet" + title);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationInExternalFilesDir(getApplicationContext(),"/.PrimeTimeMagnet", "PrimeTimeMagnet" + title);

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(this, "Video Save Successfully in offline mode.",Toast
                .LENGTH_SHORT).show();

        DownloadStaus();
    }

    /**
     * Posts user_id, video_user, video_id and the stored getFcmToken() value as device_id. Only a
     * 200 shows the server's message; no progress dialog is shown, so the hidepDialog call finds
     * nothing to hide.
     */
    private void DownloadStaus() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=add_to_download_list",
                response -> {
                    String Message = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        hidepDialog();

                        if (object.getString("api_status").equals("200")) {
                            Message = object.getString("message");
                            Toast.makeText(this,Message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);
                params.put("video_id", VideoId);
                params.put("device_id", PrefrenceServices.getInstance().getFcmToken());

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    /**
     * Outside touches cannot close this popup; it closes only through Skip or a 200 answer in
     * SendSurpriseAnswer. It shows SurpriseQuestion as loaded by getSurpriseQuestion.
     */
    private void showSurprisePopup(   ) {
        popupDialog = new Dialog(UserProfileVideoPlayActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.pop_up_surprise_flow, null);

        TextView txt_ok = popupView.findViewById(R.id.txt_ok);
        TextView txt_Skip = popupView.findViewById(R.id.txt_Skip);
        TextView input_Question = popupView.findViewById(R.id.input_Question);
        EditText inputAnswer = popupView.findViewById(R.id.inputAnswer);

        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout lout = (RelativeLayout) popupView.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        lout.setLayoutParams(lp);

        popupDialog.setContentView(popupView);

        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp1 = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(lp1);

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupDialog.show();

        input_Question.setText(SurpriseQuestion);

        // An empty answer only shows a toast and sends nothing; whitespace-only text is not empty
        // and is sent.
        txt_ok.setOnClickListener(view -> {
            if (inputAnswer.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, "Enter the Answer ", Toast.LENGTH_SHORT).show();
            } else {
                SendSurpriseAnswer(inputAnswer.getText().toString());
            }
        });

        txt_Skip.setOnClickListener(view -> popupDialog.dismiss());
    }
//surprise_answer

    private void SendSurpriseAnswer(String Answer) {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=surprise_answer",
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        String api_status = object.getString("api_status");
                        switch (api_status) {
                            case "200":
                                Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
                                popupDialog.dismiss();
                                break;
                            case "500":
                                JSONObject errors = new JSONObject(object.getString("errors"));
                                String Message = errors.getString("error_text");
                                Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
                                break;
                            case "400":
                                Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                    hidepDialog();
                },
                error -> {
                    hidepDialog();
                    // Starting from error.toString() means error types not listed below still
                    // produce a toast with some text.
                    String message = error.toString();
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
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("question_id", Question_id);
                params.put("video_id", VideoId);
                params.put("location", PrefrenceServices.getInstance().getCITY());
                params.put("answer", Answer);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(this);
        requestQueue.add(postRequest);
    }

    // Polls every second until the player reports the end of the video
    private void getVideoEndStatus() {
          // A CountDownTimer of 1000 ms with a 1000 ms interval calls onFinish once after about a
          // second; if the end flag is not yet set, onFinish starts a fresh timer, replacing
          // countDownTimer. Once the flag is seen it is reset to false and polling stops until the
          // next onResume; the surprise popup opens only when is_Surprise is "1".
          countDownTimer = new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (ExoVideoView.VideoEnd){
                    if (is_Surprise.equalsIgnoreCase("1")){
                        Toast.makeText(UserProfileVideoPlayActivity.this,"You Have some Surprise in Video And answer the question for the win",Toast.LENGTH_SHORT).show();
                        ExoVideoView.VideoEnd=false;
                        countDownTimer.cancel();
                        showSurprisePopup();
                    }else {
                        ExoVideoView.VideoEnd=false;
                        countDownTimer.cancel();
                    }
                }else {
                    getVideoEndStatus();
                }
            }

        }.start();
    }

    /**
     * Posts video_id while the progress dialog shows. A 200 stores the question text and its id,
     * which showSurprisePopup and SendSurpriseAnswer read later; other statuses only show a toast.
     */
    private void getSurpriseQuestion(String video_id) {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videohub.example/api/v1.0/?type=get_surprise_question",
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        String api_status = object.getString("api_status");
                        switch (api_status) {
                            case "200":
                                SurpriseQuestion = object.getString("surprise_question");
                                Question_id = object.getString("question_id");
                                break;
                            case "500":
                                JSONObject errors = new JSONObject(object.getString("errors"));
                                String Message = errors.getString("error_text");
                                Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
                                break;
                            case "400":
                                Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                    hidepDialog();
                },
                error -> {
                    hidepDialog();
                    String message = error.toString();
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authintaction Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("video_id", video_id);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 10000, 1, 1.0f));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(this);
        requestQueue.add(postRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 24 the player resumes in onStart and pauses in onStop, because in multi-window
        // mode a visible activity can be paused; on API 23 and below it resumes in onResume and
        // pauses in onPause. Each pair uses the same threshold, so on any device exactly one pair
        // runs.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.resume();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.resume();
        }


        // Polling restarts on every resume unless the static end flag is already set, which pairs
        // with onPause cancelling the timer.
        if (!ExoVideoView.VideoEnd) {
            getVideoEndStatus();
        }

        // The surprise badge animation is started only when it exists and is not already running,
        // which pairs with the stop in onPause.
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ad_bg)
                .error(R.drawable.ad_bg);

        // Reloads the image from Constant.WatchMediaURL into imgAddWatch on every resume, with
        // ad_bg as placeholder and error image.
        Glide.with(this)
                .setDefaultRequestOptions(requestOptions)
                .load(Constant.WatchMediaURL)
                .into(imgAddWatch);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the end-of-video polling again; a left screen must not act on a video end
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The pause half of the API 23-and-below pairing started in onResume.
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.pause();
        }
        if (animationDrawable!= null && animationDrawable.isRunning())
            animationDrawable.stop();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The pause half of the API 24-and-above pairing started in onStart.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.pause();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the activity is destroyed; it is not used afterwards.
        videoView.releasePlayer();

    }


    @Override
    public void onBackPressed() {
        // Playback is stopped before the default back handling finishes the activity.
        videoView.stop();
        super.onBackPressed();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the player's own onKeyDown result is returned directly and super is
        // not called; every other key gets the default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            return videoView.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
