/*
 * Plays one video and builds its detail page: description, tags, rating meter, comments and
 * same-category suggestions, with actions to like, favourite, follow, rate, comment, share,
 * download and answer a surprise question. onCreate may first hand the intent to the ad screen.
 * Otherwise the response of getVideoContentData fills the shared string fields (VideoId, OId, the
 * is_* flags) and starts the comment, tag, surprise and suggestion loads. Action methods read
 * those fields when Volley builds their bodies and update fields and views on success. From
 * onResume a one-second timer polls the player's end flag, and leaving reports a view with the
 * stored location.
 */
package com.lansano.primetimemagnet.ui;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.LocationUtil.LocationHelper;
import com.lansano.primetimemagnet.LocationUtil.PermissionUtils;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.SparkButton.SparkButton;
import com.lansano.primetimemagnet.SparkButton.SparkEventListener;
import com.lansano.primetimemagnet.adapter.TopTrendingAdapter;
import com.lansano.primetimemagnet.customView.CircleImageView;
import com.lansano.primetimemagnet.exoplayer.media.ExoMediaSource;
import com.lansano.primetimemagnet.exoplayer.media.SimpleMediaSource;
import com.lansano.primetimemagnet.exoplayer.media.SimpleQuality;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoPlaybackControlView;
import com.lansano.primetimemagnet.exoplayer.ui.ExoVideoView;
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;
import com.lansano.primetimemagnet.marshmallowpermissions.PermissionResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivityNewAd extends ActivityManagePermission implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionUtils.PermissionResultCallback {
    /**
     * onActivityResult reads the last location again only when a result comes back with this code
     * and RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    /**
     * Passed to the Play services error dialog in checkPlayServices, keeping its result apart from
     * the settings request.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;

    /**
     * The server's id for the video, set from the details response. The action requests send it,
     * while the share links use Id from the intent. Until the response arrives it is empty, so an
     * action started earlier sends an empty video_id.
     */
    public String VideoId = "";
    private VideoCommentAdapter VideoComment;
    /**
     * Glide loads the thumbnail here. The image share handlers read its drawable back as a
     * BitmapDrawable so they can attach it.
     */
    ImageView VideoThumbnailImage;
    /**
     * Set only by PermissionGranted. While it is false, getLocation reads nothing, and
     * mLastLocation can come only from the helper's onConnected.
     */
    boolean isPermissionGranted;
    GoogleApiClient mGoogleApiClient;
    private RecyclerView recyclerView;
    /**
     * Adapter for the suggestions list. Both the details response and ShowSuggestedVideos replace
     * it.
     */
    private TopTrendingAdapter VideoPlay;
    private TextView txtError;
    /**
     * rating shows the meter drawable for the average rate. imgRating and the ll_Star row show
     * whether this user has rated, and the row is disabled once they have.
     */
    private ImageView detail_toggle_description_view, heart_button, Like, imgAddCommentBtn, rating, img_more, imgRating;
    private ImageView imgFacebook, imgWhatsApp, imgInsta, imgLinkedin, imgTwitter, imgOther, imgAdSectionWatch;
    private SparkButton spark_whistle, spark_clap;
    private LinearLayout detail_description_root_layout, llCategory, ll_Star, llHeart, ll_contribute, ll_more;
    private TextView videoTitleTextView, detail_description_view, detail_upload_date_view, detail_uploader_text_view, detail_uploader_subscribe, LikeCount;
    private TextView btn_cancel, Category_name, txt_Published, txt_view_count, txt_more, txt_rating, txtSurprise;
    /**
     * The first view shows the uploader's avatar and opens their profile; imgProfileImage shows
     * the current user's own avatar next to the comment box.
     */
    private CircleImageView detail_uploader_thumbnail_view, imgProfileImage;
    private NestedScrollView detail_main_content;
    private EditText txtComment;
    private Switch swAutoPlay;
    private AnimationDrawable animationDrawable;
    /**
     * The share sheet, built once by init_modal_bottomsheet. The menu's share row shows it, and
     * every share handler and the cancel button hide it, so the same sheet and its listeners are
     * reused.
     */
    private BottomSheetDialog dialog;
    private PackageManager pm;
    private RecyclerView RecyclerCommentList;
    private ProgressDialog pDialog;
    private Bitmap bitmap1;
    /**
     * Hold the thumbnail bitmap most recently read by one of the image share handlers.
     */
    private BitmapDrawable bitmapDrawable;
    private ExoVideoView videoView;
    private List<ResolveInfo> activityList;
    /**
     * Location permissions handed to PermissionUtils in onCreate; fine and coarse are asked
     * together under request code 1.
     */
    ArrayList<String> permissions = new ArrayList<>();
    String shareText = "";
    /**
     * Used only by the one share branch that reuses it; the other share branches build local
     * intents.
     */
    private Intent shareIntent;
    /**
     * Server flags are kept as the strings the API sends. For is_fav, is_rated, is_watch_later,
     * is_downloaded and is_Surprise the code checks for "1"; is_subscribed also uses "2", shown as
     * Pending. Rating holds the choice in the rating popup and is "" when none is picked. The
     * Next_ fields hold the first suggestion for auto play, and ThumbnailImage holds the
     * uploader's avatar URL.
     */
    private String Id = "", OId = "", image = "", isLike = "", From = "", is_subscribed = "", Rating = "", is_fav = "", is_rated = "", is_watch_later = "", is_downloaded = "", is_Surprise = "",
            ThumbnailImage = "", selectedMultipleDataTags = "", SurpriseQuestion = "", Question_id = "", Question_TnC = "", ShearUrl = "", ShearUrlAfterDecode = "", CatId = "", Next_Id = "",
            Next_OId = "", Next_Image = "", Next_Title = "", Next_Video_Location = "", CurrentLocation = "";
    /**
     * The numeric average rate, parsed from the server text only to pick the meter drawable.
     */
    private double popupCount = 0;
    /**
     * Set from the details response; downloadFile names its file and notification with it.
     */
    private String title;
    /**
     * The single URL used to start playback, assigned to the picked quality, and used as the
     * download source.
     */
    private String video_location;
    private List<String> selectedListTags;
    /**
     * Shared by the rating, menu and surprise popups. Each opening replaces the reference, so a
     * later dismiss acts on whichever popup was opened last.
     */
    private Dialog popupDialog;
    /**
     * Holds the latest polling timer, so onPause and getVideoEndStatus cancel the one that is
     * pending.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by SendVideoViewCount. onDestroy reports a view only while it is still false, so leaving
     * by back, profile or auto play is not reported again on destruction.
     */
    private boolean viewCounted;
    /**
     * Built in onCreate; it asks for location permission, builds the API client when Play services
     * are usable, and supplies the location on connect.
     */
    private LocationHelper locationHelper;
    /**
     * Copied from mLastLocation right before each getAddress call, which geocodes them.
     */
    private double latitude, longitude;
    /**
     * Filled by onConnected from the helper and by getLocation from the fused provider. While it
     * is null, every address refresh in this class is skipped.
     */
    private Location mLastLocation;
    private PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are initialised first because the request builders and the auto-play switch
        // read them through getInstance().
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        // a served video ad plays first; the ad screen hands the same extras back here when it ends
        if (!Constant.isAdActivity && !Constant.VideoPlayLocationURL.isEmpty() && getIntent().hasExtra("image")) {
            // Copying the intent keeps every extra for the ad screen. Only openings that carry an
            // image extra are diverted, and returning right after finish skips all view setup.
            startActivity(new Intent(getIntent()).setClass(this, AdvertisementVideoPlayActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_video_play_new_demo_ad);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Clearing the flag on arrival means the next opening goes through the ad again whenever
        // an ad URL is still set.
        Constant.isAdActivity = false;

        recyclerView = findViewById(R.id.RecyclerView);
        RecyclerCommentList = findViewById(R.id.RecyclerCommmentList);

        txtError = findViewById(R.id.txtError);
        detail_toggle_description_view = findViewById(R.id.detail_toggle_description_view);
        detail_description_root_layout = findViewById(R.id.detail_description_root_layout);
        videoTitleTextView = findViewById(R.id.detail_video_title_view);
        txt_Published = findViewById(R.id.txt_Published);
        detail_description_view = findViewById(R.id.detail_description_view);
        detail_upload_date_view = findViewById(R.id.detail_upload_date_view);
        Category_name = findViewById(R.id.Category_name);
        detail_uploader_text_view = findViewById(R.id.detail_uploader_text_view);
        detail_uploader_thumbnail_view = findViewById(R.id.detail_uploader_thumbnail_view);
        imgProfileImage = findViewById(R.id.imgProfileImage);
        videoView = findViewById(R.id.videoView);
        detail_main_content = findViewById(R.id.detail_main_content);
        txtSurprise = findViewById(R.id.txtSurprise);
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
        detail_uploader_subscribe = findViewById(R.id.detail_uploader_subscribe);
        ll_more = findViewById(R.id.ll_more);
        imgRating = findViewById(R.id.imgRating);
        spark_whistle = findViewById(R.id.spark_whistle);
        spark_clap = findViewById(R.id.spark_clap);
        img_more = findViewById(R.id.img_more);
        txt_more = findViewById(R.id.txt_more);
        swAutoPlay = findViewById(R.id.swAutoPlay);
        imgAdSectionWatch = findViewById(R.id.imgAdSectionWatch);
        VideoThumbnailImage = findViewById(R.id.VideoThumbnailImage);
        llHeart = findViewById(R.id.llHeart);
        // The end flag is static and shared with the player. Clearing it here keeps the previous
        // video's end from triggering the surprise popup or auto play as soon as polling starts.
        ExoVideoView.VideoEnd = false;
        // Id from the intent builds the share links; the server's own id arrives later in VideoId.
        Id = Objects.requireNonNull(getIntent()).getStringExtra("id");
        From = getIntent().getStringExtra("from");

        // Follow is hidden for openings from the own profile or the splash screen; null, empty or
        // any other origin shows it. The details response later hides it again whenever the
        // uploader is the current user.
        if (From == null) {
            detail_uploader_subscribe.setVisibility(View.VISIBLE);
        } else if (From.equalsIgnoreCase("")) {
            detail_uploader_subscribe.setVisibility(View.VISIBLE);
        } else {
            if (From.equalsIgnoreCase("selfProfile")) {
                detail_uploader_subscribe.setVisibility(View.GONE);
            } else if (From.equalsIgnoreCase("splash")) {
                detail_uploader_subscribe.setVisibility(View.GONE);
            } else {
                detail_uploader_subscribe.setVisibility(View.VISIBLE);
            }
        }

        // The send button starts hidden; the text watcher below shows it once the box has text.
        imgAddCommentBtn.setVisibility(View.GONE);
        // A span count of 1 gives a single column; the comment list below uses the same setup.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager mLayoutManager1 = new GridLayoutManager(getApplicationContext(), 1);
        RecyclerCommentList.setLayoutManager(mLayoutManager1);
        RecyclerCommentList.setHasFixedSize(true);
        RecyclerCommentList.setNestedScrollingEnabled(false);

        detail_toggle_description_view.setOnClickListener(this);
        ll_contribute.setOnClickListener(this);
        Like.setOnClickListener(this);
        heart_button.setOnClickListener(this);
        imgAddCommentBtn.setOnClickListener(this);
        txt_rating.setOnClickListener(this);
        rating.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_Star.setOnClickListener(this);
        txt_more.setOnClickListener(this);
        img_more.setOnClickListener(this);
        detail_uploader_thumbnail_view.setOnClickListener(this);
        detail_uploader_subscribe.setOnClickListener(this);
        detail_uploader_text_view.setOnClickListener(this);
        imgAdSectionWatch.setOnClickListener(this);
        txtSurprise.setOnClickListener(this);
        llHeart.setOnClickListener(this);
        // Everything that depends on server data, including playback, comments, tags, the surprise
        // question and the suggestions, starts from this one response.
        getVideoContentData(Id);

        // Only a back press in portrait leaves. The location refresh runs first because
        // SendVideoViewCount reads city and coordinates from preferences when Volley builds its
        // body, and an indexing extra opens MainActivity before closing.
        videoView.setBackListener((view, isPortrait) -> {
            if (isPortrait) {
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();
                    getAddress();
                }
                SendVideoViewCount(VideoId);
                if (getIntent().getBooleanExtra("indexing", false)) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else
                    finish();
            }
            return false;
        });


        // the player reports 0 for portrait and 1 for landscape
        videoView.setOrientationListener(orientation -> {
            if (orientation == 0) {
                changeToPortrait();
            } else if (orientation == 1) {
                changeToLandscape();
            }
        });


        // beforeTextChanged hides the send button and onTextChanged then sets it from the new
        // length, so an emptied box ends with the button hidden and any text ends with it visible.
        txtComment.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                imgAddCommentBtn.setVisibility(View.GONE);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgAddCommentBtn.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    imgAddCommentBtn.setVisibility(View.GONE);
                } else {
                    imgAddCommentBtn.setVisibility(View.VISIBLE);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The switch is set before its listener is attached, so restoring the saved state neither
        // writes the preference again nor shows a toast.
        if (PrefrenceServices.getInstance().getAutoPlayStatus()) {
            swAutoPlay.setChecked(true);
        } else {
            swAutoPlay.setChecked(false);
        }

        swAutoPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PrefrenceServices.getInstance().setAutoPlayStatus(true);
                Toast.makeText(VideoPlayActivityNewAd.this, "Auto Play is on ", Toast.LENGTH_SHORT).show();
            } else {
                PrefrenceServices.getInstance().setAutoPlayStatus(false);
                Toast.makeText(VideoPlayActivityNewAd.this, "Auto Play  is Off ", Toast.LENGTH_SHORT).show();
            }
        });

        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        txtSurprise.startAnimation(myFadeInAnimation);
        // The cast requires the txtSurprise background to be an AnimationDrawable. onResume starts
        // it and onPause stops it, and the fade durations blend one frame into the next.
        animationDrawable = (AnimationDrawable) txtSurprise.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(3000);

        // Turning the whistle on posts an emoji comment of type "2"; turning it off does nothing,
        // and an empty user id opens the login screen. AddComment also sends whatever text is in
        // the comment box at that moment.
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

        // Same flow as the whistle with emoji type "1"; the comment list then draws that comment
        // as the clap image instead of text.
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

        // The share sheet must exist before any share click reaches onClick, which hides it
        // through the dialog field.
        init_modal_bottomsheet();
        locationHelper = new LocationHelper(this);
        locationHelper.checkpermission();
        // PermissionUtils reports the outcome of this request through PermissionGranted and the
        // other callbacks at the end of the class, all under request code 1.
        permissionUtils = new PermissionUtils(this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);
        // The helper's API client is built only when Play services are usable. checkPlayServices
        // then offers a fix dialog or closes the screen on an unsupported device.
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }
        checkPlayServices();
    }


    @Override
    public void onClick(View v) {
        // Handles both the page controls and the share sheet icons, since init_modal_bottomsheet
        // registers this same listener on them. Actions that act for a user send an empty user id
        // to LoginActivity instead.
        switch (v.getId()) {
            case R.id.btn_cancel:
                // hide rather than dismiss keeps the sheet for the next share.
                dialog.hide();
                Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
                break;
            case R.id.Like:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    VideoLike();
                }
                break;
            case R.id.ll_contribute:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // Passes the server video id and the uploader id, both empty until the details
                    // response arrives.
                    startActivity(new Intent(getApplicationContext(), ContributorsListingForVideoActivity.class).putExtra("id", VideoId).putExtra("OId", OId));
                }
                break;
            case R.id.heart_button:
            case R.id.llHeart:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // Only "1" counts as a favourite, so any other value, including the empty
                    // value before the response, adds rather than removes.
                    Log.e("is_fav", is_fav);
                    if (is_fav.equalsIgnoreCase("1")) {
                        RemoveFavourite();
                    } else {
                        AddFavouriate();
                    }
                }
                break;
            case R.id.imgFacebook:
                dialog.hide();
                Toast.makeText(this, "Facebook", Toast.LENGTH_SHORT).show();
                // The link is Constant.AppLink followed by the intent's id. shareOnFacebook pins
                // the matching app when it is installed and otherwise opens a web share page.
                shareOnFacebook(this, Constant.AppLink + Id);
                break;
            case R.id.imgWhatsApp:
                dialog.hide();
                Toast.makeText(this, "Whats App", Toast.LENGTH_SHORT).show();
                try {
                    // The thumbnail is saved to MediaStore to get a content URI for EXTRA_STREAM.
                    // If the drawable is not a BitmapDrawable or the insert returns no path, the
                    // exception lands in the outer catch and nothing is shared.
                    bitmapDrawable = ((BitmapDrawable) VideoThumbnailImage.getDrawable());
                    bitmap1 = bitmapDrawable.getBitmap();
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null);
                    Uri imageUri = Uri.parse(path);

                    shareText = Constant.AppLink + Id;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // setPackage limits the intent to one app, so startActivity throws
                    // ActivityNotFoundException when that app is missing, and the inner catch
                    // turns it into a toast.
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Prime Time Magnet");
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    share.putExtra(Intent.EXTRA_TEXT, shareText);
                    try {
                        startActivity(share);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "Whats app  not been installed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.imgInsta:
                dialog.hide();
                try {
                    // A local intent that shadows the field. A missing app makes startActivity
                    // throw into the catch, which shows the not-installed toast.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Constant.AppLink + Id);
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "APP is not installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgLinkedin:
                dialog.hide();
                Toast.makeText(this, "Linkedin", Toast.LENGTH_SHORT).show();
                Intent linkedInIntent = new Intent(Intent.ACTION_SEND);
                linkedInIntent.setType("text/plain");
                linkedInIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT, Constant.AppLink + Id);

                boolean linkedInAppFound = false;
                // Lists the apps that accept a plain-text send and pins the intent to the first
                // package with the wanted prefix; with none found only a toast is shown.
                activityList = getPackageManager()
                        .queryIntentActivities(linkedInIntent, 0);
                for (ResolveInfo info : activityList) {
                    if (info.activityInfo.packageName.toLowerCase()
                            .startsWith("com.linkedin")) {
                        linkedInIntent.setPackage(info.activityInfo.packageName);
                        linkedInAppFound = true;
                        break;
                    }
                }

                if (linkedInAppFound) {
                    startActivity(linkedInIntent);
                } else {
                    Toast.makeText(this, "LinkedIn app not Insatlled in your mobile", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgTwitter:
                dialog.hide();
                Toast.makeText(this, "Twitter", Toast.LENGTH_SHORT).show();
                // When a listed app has the named post activity, it is launched explicitly with
                // launcher flags. Otherwise a web compose page opens with the link, and both
                // branches leave the loop; an empty list opens nothing.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareText = Constant.AppLink + Id;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                pm = v.getContext().getPackageManager();
                activityList = pm.queryIntentActivities(shareIntent, 0);
                for (ResolveInfo app : activityList) {
                    if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        v.getContext().startActivity(shareIntent);
                        break;
                    } else {
                        Intent i = new Intent();
                        i.putExtra(Intent.EXTRA_TEXT, Constant.AppLink + Id);
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + Constant.AppLink + Id));
                        startActivity(i);
                        Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
            case R.id.imgOther:
                dialog.hide();
                Toast.makeText(this, "Other", Toast.LENGTH_SHORT).show();
                try {
                    Toast.makeText(this, "Share", Toast.LENGTH_SHORT).show();
                    // Same image steps as the single-app share, but through a chooser with no
                    // package set, so any app that takes an image can be picked; failures are only
                    // logged.
                    bitmapDrawable = ((BitmapDrawable) VideoThumbnailImage.getDrawable());
                    bitmap1 = bitmapDrawable.getBitmap();
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null);
                    Uri imageUri = Uri.parse(path);
                    String shareText = Constant.AppLink + Id;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Prime Time Magnet");
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    share.putExtra(Intent.EXTRA_TEXT, shareText);

                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                break;
            case R.id.imgAddCommentBtn:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // Only a fully empty box is refused; a box of spaces is posted.
                    if (txtComment.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Enter the comment.", Toast.LENGTH_SHORT).show();
                    } else {
                        // AddComment reads the text again when its request is built and clears it
                        // only on success, so a failed post leaves the text in the box.
                        imgAddCommentBtn.setVisibility(View.GONE);
                        AddComment("0");
                        Constant.hide_keyboard(this);
                    }
                }
                break;
            case R.id.txtSurprise:
                // The surprise popup itself is opened by getVideoEndStatus once the player reports
                // the end; this click only explains that.
                Toast.makeText(this, "You Need to Watch the full video to view the Surprise", Toast.LENGTH_SHORT).show();
                break;
            case R.id.detail_toggle_description_view:
                toggleTitleAndDescription();
                break;
            case R.id.detail_uploader_thumbnail_view:
            case R.id.detail_uploader_text_view:
                // Comparing the stored user id with the uploader id picks the own profile or the
                // uploader's. Before the details arrive both can be empty, which matches and opens
                // the own profile; the view is reported before leaving either way.
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase(OId)) {
                    SendVideoViewCount(VideoId);
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                } else {
                    SendVideoViewCount(VideoId);
                    startActivity(new Intent(getApplicationContext(), MagnetProfileActivity.class).putExtra("OId", OId));
                }
                break;
            case R.id.detail_uploader_subscribe:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Log.e("unfollow", is_subscribed);
                    // Only "1" unfollows; "0" and the pending "2" both send a follow request.
                    if (is_subscribed.equalsIgnoreCase("1")) {
                        UnFollowChannel();
                    } else {
                        FollowChannel();
                    }
                }
                break;
            case R.id.rating:
            case R.id.txt_rating:
                // The rating list opens without the login check used by the other actions.
                startActivity(new Intent(getApplicationContext(), RatingActivity.class).putExtra("VideoId", VideoId));
                break;
            case R.id.ll_Star:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // ll_Star is disabled once the video is rated, so this runs only while it is
                    // not.
                    showSubmitRating(VideoId);
                }
                break;
            // The image and the text open the menu at once. The ll_more row around them first asks
            // for storage permissions, and a denial leaves the menu closed.
            case R.id.img_more:
            case R.id.txt_more:
                menuPopup();
                break;
            case R.id.ll_more:
                askCompactPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        menuPopup();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
            case R.id.imgAdSectionWatch:
                try {
                    String url = Constant.WatchURL;
                    if (!url.toLowerCase().contains("http")) {
                        url = "http://" + Constant.WatchURL;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e("error", e.getMessage());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Starts playback of str with a quality selector. All seven labels first point at the same
     * source URI, and the navigator below gives the picked label video_location, so every choice
     * plays the same URL.
     */
    public void quality(final String str) {
        SimpleMediaSource mediaSource = new SimpleMediaSource(str);
        mediaSource.setDisplayName(title);

        List<ExoMediaSource.Quality> qualities = new ArrayList<>();

        // Each label gets a white ForegroundColorSpan over its whole text, so the selector draws
        // it in white.
        SpannableString str4096 = new SpannableString("4096p");
        str4096.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str4096.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str4096, mediaSource.uri()));

        SpannableString str2048 = new SpannableString("2048p");
        str2048.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str2048.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str2048, mediaSource.uri()));

        SpannableString str1080 = new SpannableString("1080p");
        str1080.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str1080.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str1080, mediaSource.uri()));

        SpannableString str720 = new SpannableString("720p");
        str720.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str720.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str720, mediaSource.uri()));

        SpannableString str480 = new SpannableString("480p");
        str480.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str480.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str480, mediaSource.uri()));

        SpannableString str360 = new SpannableString("360p");
        str360.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str360.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str360, mediaSource.uri()));

        SpannableString str144 = new SpannableString("144p");
        str144.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str144.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(str144, mediaSource.uri()));

        mediaSource.setQualities(qualities);
        videoView.play(mediaSource, true);

        videoView.setMultiQualitySelectorNavigator(mediaQuality -> {
            // Labels are matched case-insensitively on their display text.
            if (String.valueOf(mediaQuality.getDisplayName()).equalsIgnoreCase("4096p")) {
                mediaQuality.setUri(Uri.parse(video_location));
            } else if (String.valueOf(mediaQuality.getDisplayName()).equalsIgnoreCase("1080p")) {
                mediaQuality.setUri(Uri.parse(video_location));
            } else if (String.valueOf(mediaQuality.getDisplayName()).equalsIgnoreCase("720p")) {
                mediaQuality.setUri(Uri.parse(video_location));
            } else if (String.valueOf(mediaQuality.getDisplayName()).equalsIgnoreCase("480p")) {
                mediaQuality.setUri(Uri.parse(video_location));
            } else if (String.valueOf(mediaQuality.getDisplayName()).equalsIgnoreCase("360p")) {
                mediaQuality.setUri(Uri.parse(video_location));
            } else if (String.valueOf(mediaQuality.getDisplayName()).equalsIgnoreCase("144p")) {
                mediaQuality.setUri(Uri.parse(video_location));
            }
            return false;
        });
    }

    /**
     * Loads the thumbnail bitmap with Picasso and sets it as the player's default artwork; a
     * failed load leaves the artwork unchanged.
     */
    private void LoadBitMap(final String image) {
        // bitmap is loaded from a url into a (target) object;
        Picasso.with(getApplicationContext()).load(image).into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (!image.equalsIgnoreCase("")) {
                    videoView.setDefaultArtwork(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        });
    }


    /**
     * Collapsed shows a one-line title and hides the description; expanded allows ten title lines
     * and shows it, and the arrow image follows the state.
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
     * Pins a plain-text send to the first installed app whose package starts with one of the two
     * prefixes. With none, it opens the web sharer for Constant.AppLink plus Id, and an empty url
     * is sent as empty text.
     */
    void shareOnFacebook(VideoPlayActivityNewAd activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? "" : url);
        boolean facebookAppFound = false;
        // MATCH_DEFAULT_ONLY keeps only activities that accept an implicit intent.
        List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana") || info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.lite")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }
        if (facebookAppFound) {
            activity.startActivity(intent);
        } else {
            final String FACEBOOK_URL = "https://www.facebook.com/sharer/sharer.php?u=" + Constant.AppLink + Id;
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
            startActivity(shareIntent);
        }
    }

    /**
     * Adds one clickable row per tag to llCategory. Rows are appended, so each call adds to those
     * already there. For tags news and sports the rows read "#news," and "#sports," each followed
     * by a line break, and a tap opens TagsListingDataActivity with the tag without its '#'.
     */
    private void getTagsData() {
        TextView[] subscribeCat;
        subscribeCat = new TextView[selectedListTags.size()];
        for (int i = 0; i < selectedListTags.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.row_tags, null);

            subscribeCat[i] = view.findViewById(R.id.txtCat);
            subscribeCat[i].setText("#" + selectedListTags.get(i) + ",\n");
            llCategory.addView(view);
            // The index is copied into a final local so each click listener keeps its own tag.
            final int position = i;
            subscribeCat[i].setOnClickListener(v -> {
                String tagsNAme = selectedListTags.get(position);
                Log.e("selectedListTags", tagsNAme);
                startActivity(new Intent(getApplicationContext(), TagsListingDataActivity.class).putExtra("TagsName", tagsNAme));
            });
        }
    }

    /**
     * The guard keeps nested calls, such as the details load starting the surprise and suggestion
     * loads, from showing the dialog twice. The asserts act only when assertions are enabled, and
     * setContentView comes after show to replace the built-in layout.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            assert pDialog.getWindow() != null;
            pDialog.setContentView(R.layout.progress_bar);
            assert pDialog.getWindow() != null;
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * GETs the video details with the video id, the user id and the stored token in the query. On
     * api_status "200" it fills the page and the shared fields, starts playback, and chains the
     * comment, tag, surprise and suggestion loads. Any other status or a parse error shows "No
     * Record" in txtError.
     */
    private void getVideoContentData(String videoId) {
        String url = "https://videoapp.example/api/v1.0/?type=get_video_details&video_id=" + videoId + "&user_id=" + PrefrenceServices.getInstance().getUserId() + "&token_id=" + PrefrenceServices.getInstance().getFcmToken();
        final ArrayList<HashMap<String, String>> items = new ArrayList<>();
        showpDialog();
        StringRequest req = new StringRequest(
                Request.Method.GET, url, response -> {
            boolean success = false;

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("api_status").equals("200")) {
                    JSONObject obj = new JSONObject(jsonObject.getString("data"));

                    Log.e("object1", String.valueOf(obj));
                    txt_Published.setText("Published On : " + obj.getString("time_ago"));
                    detail_upload_date_view.setText(obj.getString("time_alpha"));
                    // From here on, the action requests use the server's id.
                    VideoId = obj.getString("id");
                    video_location = obj.getString("video_location");
                    // Playback starts before the remaining fields are read, so a later parse error
                    // leaves the video playing with the page only partly filled.
                    quality(obj.getString("video_location"));
                    title = obj.getString("title");

                    image = obj.getString("thumbnail");
                    // An empty thumbnail skips the player artwork; Glide still runs and shows
                    // ad_bg as the placeholder or error image.
                    if (!image.equalsIgnoreCase("")) {
                        // Loading bitmap from URL
                        LoadBitMap(image);
                    }

                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ad_bg)
                            .error(R.drawable.ad_bg);
                    Glide.with(getApplicationContext())
                            .setDefaultRequestOptions(requestOptions)
                            .load(image)
                            .into(VideoThumbnailImage);


                    isLike = obj.getString("is_liked");
                    txt_view_count.setText(obj.getString("views"));
                    is_subscribed = obj.getString("is_subscribed");
                    is_rated = obj.getString("is_rated");
                    is_fav = obj.getString("is_fav");
                    is_watch_later = obj.getString("is_watch_later");
                    is_downloaded = obj.getString("is_downloaded");
                    ShearUrl = obj.getString("share_url");
                    is_Surprise = obj.getString("surprise");

                    // Title, category and description go through Html.fromHtml, so markup and
                    // entities in them render as styled text.
                    videoTitleTextView.setText(Html.fromHtml(obj.getString("title")));

                    LikeCount.setText(obj.getString("likes"));

                    Category_name.setText(Html.fromHtml(obj.getString("category_name")));
                    selectedMultipleDataTags = obj.getString("tags");


                    String rate = obj.getString("rate");
                    txt_rating.setText(rate);

                    // Comments load only now because they need VideoId from this response.
                    getCommentData(VideoId);
                    StringTOArrayTags();

                    // The question is fetched now so that showSurprisePopup has its text by the
                    // time the video ends.
                    if (is_Surprise.equalsIgnoreCase("1")) {
                        txtSurprise.setVisibility(View.VISIBLE);
                        getSurpriseQuestion(VideoId);
                    } else
                        txtSurprise.setVisibility(View.GONE);

                    // Any value but "0" counts as liked. The like control is then disabled, since
                    // this screen has no unlike request.
                    if (!isLike.equalsIgnoreCase("0")) {
                        Like.setBackgroundResource(R.drawable.like);
                        Like.setEnabled(false);
                    } else {
                        Like.setBackgroundResource(R.drawable.thumb_up);
                    }
                    try {
                        // Holds the decoded share URL; if decoding fails, the field keeps its
                        // previous value.
                        ShearUrlAfterDecode = URLDecoder.decode(ShearUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Only a favourite sets the coloured heart; otherwise the drawable from the
                    // layout stays.
                    if (is_fav.equalsIgnoreCase("1")) {
                        heart_button.setBackgroundResource(R.drawable.heart_colored);
                    }

                    if (is_rated.equalsIgnoreCase("1")) {
                        imgRating.setBackgroundResource(R.drawable.rated);
                        ll_Star.setEnabled(false);
                    } else {
                        imgRating.setBackgroundResource(R.drawable.rate);
                    }

                    // Average rate to meter: "4.5" falls in 4 to below 5.99 and shows
                    // speed_meter_b_3, "8" or "10" shows speed_meter_b_5, and "0.5" shows
                    // speed_meter_b_0.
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
                    } else if (popupCount >= 8.0 && popupCount <= 10.0) {
                        rating.setBackgroundResource(R.drawable.speed_meter_b_5);
                    }

                    // Label from is_subscribed: "1" gives Following, "2" gives Pending, anything
                    // else gives Follow; colour and background are the same in all three cases.
                    if (is_subscribed.equalsIgnoreCase("1")) {
                        detail_uploader_subscribe.setText("Following");
                        detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                        detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                    } else if (is_subscribed.equalsIgnoreCase("2")) {
                        detail_uploader_subscribe.setText("Pending");
                        detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                        detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                    } else {
                        detail_uploader_subscribe.setText("Follow");
                        detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                        detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                    }

                    // The category goes to preferences and to CatId before ShowSuggestedVideos
                    // runs, because its params read CatId.
                    PrefrenceServices.getInstance().setLastCatID(obj.getString("category_id"));
                    CatId = obj.getString("category_id");
                    ShowSuggestedVideos();


                    detail_description_view.setText(Html.fromHtml(obj.getString("description")));

                    // The current user's avatar path from preferences is joined to the server base
                    // URL; the placeholder shows until it loads.
                    Picasso.with(getApplicationContext()).load("https://videoapp.example/" + PrefrenceServices.getInstance().getUserImage()).placeholder(R.drawable.profile).into(imgProfileImage);

                    JSONObject owner = new JSONObject(obj.getString("owner"));
                    OId = owner.getString("id");
                    detail_uploader_text_view.setText(owner.getString("username"));

                    // On the user's own video the follow button is hidden, overriding the choice
                    // made from the from extra in onCreate.
                    if (owner.getString("id").equalsIgnoreCase(PrefrenceServices.getInstance().getUserId()))
                        detail_uploader_subscribe.setVisibility(View.GONE);
                    else
                        detail_uploader_subscribe.setVisibility(View.VISIBLE);
                    // The owner's avatar URL, which the report screen later receives as its image.
                    ThumbnailImage = owner.getString("avatar");
                    Picasso.with(getApplicationContext()).load(owner.getString("avatar")).placeholder(R.drawable.profile).into(detail_uploader_thumbnail_view);
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success) {
                txtError.setText("");
                VideoPlay = new TopTrendingAdapter(this, items);
                recyclerView.setAdapter(VideoPlay);
            } else {
                txtError.setText("No Record");
            }

            hidepDialog();
        }, error -> {
            hidepDialog();
            String message = error.toString();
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
        // First try 30000 ms; the one retry gets 60000 ms, since Volley's multiplier of 1 adds the
        // timeout once.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(req);
    }

    /**
     * Splits the comma-separated tags and builds their rows; an empty string leaves the row area
     * untouched. String.split drops trailing empty parts but keeps inner ones and spaces, so
     * "a,,b, c," gives "a", "", "b" and " c".
     */
    private void StringTOArrayTags() {
        if (!selectedMultipleDataTags.equalsIgnoreCase("")) {
            String[] split = selectedMultipleDataTags.split(",");

            selectedListTags = new ArrayList<>();
            selectedListTags.addAll(Arrays.asList(split));

            getTagsData();
        }
    }

    /**
     * GETs the video's comments and installs a fresh VideoCommentAdapter each time, which is how
     * AddComment refreshes the list. A comment or owner missing any key read here throws and drops
     * the whole list. txtError, shared with the details load, then shows "No Record".
     */
    private void getCommentData(String VideoId) {
        String url = "https://videoapp.example/api/v1.0/?type=get_video_comments&video_id=" + VideoId + "&user_id=" + PrefrenceServices.getInstance().getUserId();
        final ArrayList<HashMap<String, String>> items = new ArrayList<>();

        StringRequest req = new StringRequest(
                Request.Method.GET, url, response -> {
            boolean success = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    JSONArray jArrayCat = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jArrayCat.length(); i++) {
                        JSONObject obj = jArrayCat.getJSONObject(i);

                        HashMap<String, String> T1 = new HashMap<>();
                        T1.put("id", obj.getString("id"));
                        T1.put("user_id", obj.getString("user_id"));
                        T1.put("video_id", obj.getString("video_id"));
                        T1.put("text", obj.getString("text"));
                        T1.put("time", obj.getString("time"));
                        T1.put("likes", obj.getString("likes"));
                        T1.put("is_liked", obj.getString("is_liked"));
                        T1.put("is_owner", obj.getString("is_owner"));
                        T1.put("emoji", obj.getString("emoji"));


                        // Owner fields are stored under renamed keys such as Oid and Ousername, so
                        // they do not overwrite the comment's own id.
                        JSONObject owner = new JSONObject(obj.getString("owner"));
                        T1.put("Oid", owner.getString("id"));
                        T1.put("Ousername", owner.getString("username"));
                        T1.put("email", owner.getString("email"));
                        T1.put("avatar", owner.getString("avatar"));
                        items.add(T1);
                    }
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success) {
                txtError.setText("");
                VideoComment = new VideoCommentAdapter(getApplicationContext(), items);
                RecyclerCommentList.setAdapter(VideoComment);
            } else {
                txtError.setText("No Record");
            }
        }, error -> {

            String message = error.toString();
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

        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(req);
    }


    /**
     * Posts a like for the video. On "200" it shows the liked icon, disables the control and takes
     * the new count from the response; on "400" it shows the server's error text.
     */
    private void VideoLike() {
        showpDialog();
        Log.e("VideoLike", "https://videoapp.example/api/v1.0/?type=like_video");
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=like_video", response -> {
            Log.e("VideoLike", response);
            String Message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    Message = jsonObject.getString("message");
                    Like.setBackgroundResource(R.drawable.like);
                    Like.setEnabled(false);
                    LikeCount.setText(jsonObject.getString("likes"));
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                    String errors = jsonObject1.getString("error_text");
                    Message = errors;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message = e.toString();
                // Hidden here as well, because a body that is not JSON throws before the hide
                // inside the try runs.
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", params.toString());
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }


    /**
     * Posts the favourite with the video, user and uploader ids. On "200" is_fav becomes "1", so
     * the next heart tap calls RemoveFavourite.
     */
    private void AddFavouriate() {
        showpDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=favouriate", response -> {
            String Message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    is_fav = "1";
                    Message = jsonObject.getString("message");
                    heart_button.setBackgroundResource(R.drawable.heart_colored);
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                    String errors = jsonObject1.getString("error_text");
                    Message = errors;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);


                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }


    /**
     * Posts the watch-later entry. On "200" is_watch_later becomes "1", which makes menuPopup show
     * the row as added and disable it.
     */
    private void AddWatchlater() {
        showpDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=add_to_watchlater", response -> {
            String Message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    Message = jsonObject.getString("message");
                    is_watch_later = "1";
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                    String errors = jsonObject1.getString("error_text");
                    Message = errors;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);


                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Reverse of AddFavouriate: on "200" is_fav becomes "0" and the heart turns grey, so the next
     * tap adds again.
     */
    private void RemoveFavourite() {
        showpDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=removefav", response -> {
            String Message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    is_fav = "0";
                    Message = jsonObject.getString("message");
                    heart_button.setBackgroundResource(R.drawable.gray_heart);
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                    String errors = jsonObject1.getString("error_text");
                    Message = errors;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_user", OId);


                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }


    /**
     * Follows the uploader with a GET carrying both ids in the query. A "200" message of
     * "following" sets is_subscribed to "1", and "pending" sets "2"; any other message changes
     * nothing.
     */
    private void FollowChannel() {
        showpDialog();
        String uri = "https://videoapp.example/api/v1.0/?type=follow&user_id=" + PrefrenceServices.getInstance().getUserId() + "&channel_id=" + OId;

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, uri,
                response -> {
                    String Message = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        hidepDialog();
                        if (jsonObject.getString("api_status").equals("200")) {
                            if (jsonObject.getString("message").equalsIgnoreCase("following")) {

                                is_subscribed = "1";
                                detail_uploader_subscribe.setText("Unfollow");
                                detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                                detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);

                            } else if (jsonObject.getString("message").equalsIgnoreCase("pending")) {

                                is_subscribed = "2";
                                detail_uploader_subscribe.setText("Pending");
                                detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                                detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                            }
                        }
                        if (jsonObject.getString("api_status").equals("400")) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                            String errors = jsonObject1.getString("error_text");
                            Message = errors;
                            // Inside these lambdas, this is the activity, so the toast uses its
                            // context.
                            Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message = e.toString();
                        Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                        hidepDialog();
                    }
                }, error -> {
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
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Posts the unfollow. On "200" is_subscribed becomes "0" and the label returns to Follow, so
     * the next tap follows again.
     */
    private void UnFollowChannel() {
        showpDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=unfollow", response -> {
            String Message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    is_subscribed = "0";
                    detail_uploader_subscribe.setText("Follow");
                    detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                    detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                    String errors = jsonObject1.getString("error_text");
                    Message = errors;
                    Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message = e.toString();
                Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("channel_id", OId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Posts a comment with the box text and an emoji type: "0" typed, "1" clap, "2" whistle. On
     * "200" the box is cleared and getCommentData reloads the list.
     */
    private void AddComment(String EmojiType) {
        showpDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=add_comment", response -> {
            String Message = "";
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    Message = jsonObject.getString("message");

                    txtComment.setText("");
                    getCommentData(VideoId);
                }
                if (jsonObject.getString("api_status").equals("400")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                    String errors = jsonObject1.getString("error_text");
                    Message = errors;
                }
                // A second hide is harmless because hidepDialog checks isShowing.
                hidepDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                Message = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("text", txtComment.getText().toString());
                params.put("emoji", EmojiType);

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Leaves full screen: the window attributes are read and set back unchanged,
     * FLAG_LAYOUT_NO_LIMITS is cleared, and the details below the player return.
     */
    private void changeToPortrait() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        final Window window = getWindow();
        window.setAttributes(attr);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        detail_main_content.setVisibility(View.VISIBLE);
    }

    /**
     * Enters full screen: FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
     * decorations, and the details are hidden so only the player remains.
     */
    private void changeToLandscape() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        Window win = getWindow();
        win.setAttributes(attr);
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        detail_main_content.setVisibility(View.GONE);
    }


    /**
     * Opens a rating popup of ten cells. Tapping cell n sets Rating to n and colours cells 1 to n
     * with their own colours and the rest with textColor; tapping 3 gives Rating "3", cells 1 to 3
     * coloured and 4 to 10 plain. Submit sends whatever Rating holds, "" if nothing was tapped,
     * and close clears it.
     */
    private void showSubmitRating(String VideoId) {
        popupDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View popupView = inflater.inflate(R.layout.popup_submit_rating, null);

        ImageView img_Close = popupView.findViewById(R.id.img_edit);
        TextView submitRating = popupView.findViewById(R.id.submitRating);

        TextView Rate1 = popupView.findViewById(R.id.Rate1);
        TextView Rate2 = popupView.findViewById(R.id.Rate2);
        TextView Rate3 = popupView.findViewById(R.id.Rate3);
        TextView Rate4 = popupView.findViewById(R.id.Rate4);
        TextView Rate5 = popupView.findViewById(R.id.Rate5);
        TextView Rate6 = popupView.findViewById(R.id.Rate6);
        TextView Rate7 = popupView.findViewById(R.id.Rate7);
        TextView Rate8 = popupView.findViewById(R.id.Rate8);
        TextView Rate9 = popupView.findViewById(R.id.Rate9);
        TextView Rate10 = popupView.findViewById(R.id.Rate10);

        // A tap outside closes the popup without clearing Rating.
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout main = popupView.findViewById(R.id.popup_bundle);
        // The popup's root layout gets wrap-content size with zero margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        main.setLayoutParams(layoutParams);


        popupDialog.setContentView(popupView);
        assert popupDialog.getWindow() != null;
        popupDialog.getWindow().setGravity(Gravity.CENTER);

        // The window attributes are read and set back unchanged.
        WindowManager.LayoutParams lp = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(lp);

        // A transparent window background leaves only the popup layout's own background visible.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.show();

        submitRating.setOnClickListener(v -> {
            SubmitRating(VideoId, Rating, popupDialog);
        });

        Rate1.setOnClickListener(v -> {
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
        });
        Rate2.setOnClickListener(v -> {
            Rating = "2";
            Rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            Rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            Rate3.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            Rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });
        Rate3.setOnClickListener(v -> {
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
        });
        Rate4.setOnClickListener(v -> {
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
        });
        Rate5.setOnClickListener(v -> {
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
        });
        Rate6.setOnClickListener(v -> {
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
        });
        Rate7.setOnClickListener(v -> {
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
        });
        Rate8.setOnClickListener(v -> {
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
        });
        Rate9.setOnClickListener(v -> {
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
        });
        Rate10.setOnClickListener(v -> {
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
        });


        img_Close.setOnClickListener(v -> {
            Rating = "";
            popupDialog.dismiss();
        });

    }

    /**
     * Posts the chosen rate. On "200" the star row is disabled, the rated icon is shown, and the
     * new average from the response sets the text and meter ("6.5" picks speed_meter_b_4). Any
     * other status shows the message. Both paths close the popup and clear Rating, while a parse
     * error leaves the popup open.
     */
    private void SubmitRating(String VideoId, String selectedRate, Dialog dialog) {
        showpDialog();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=rate_video", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    ll_Star.setEnabled(false);
                    imgRating.setBackgroundResource(R.drawable.rated);

                    String rate = jsonObject.getString("rate");
                    txt_rating.setText(rate);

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
                    } else if (popupCount >= 8.0 && popupCount <= 10.0) {
                        rating.setBackgroundResource(R.drawable.speed_meter_b_5);
                    }


                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    Rating = "";
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    Rating = "";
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("video_id", VideoId);
                // The Rating value captured when Submit was tapped.
                params.put("rate", selectedRate);
                return params;
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Builds the more menu on each opening, so its watch-later and download rows reflect the
     * current flags: "1" tints a row with colorAccent and disables it. Report, watch later,
     * download and share each close the menu before acting.
     */
    private void menuPopup() {
        popupDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View popupView = inflater.inflate(R.layout.more_popup, null);

        LinearLayout llShear = popupView.findViewById(R.id.llShear);
        LinearLayout llReport = popupView.findViewById(R.id.llReport);
        LinearLayout llWatchLater = popupView.findViewById(R.id.llWatchLater);
        LinearLayout llDownloadVideo = popupView.findViewById(R.id.llDownloadVideo);

        ImageView img_Close = popupView.findViewById(R.id.img_edit);
        TextView txt_WatchLater = popupView.findViewById(R.id.txt_WatchLater);
        TextView txt_DownloadVideo = popupView.findViewById(R.id.txt_DownloadVideo);
        ImageView ImgWatchLater = popupView.findViewById(R.id.imgWatchLater);
        ImageView ImgDownloadVideo = popupView.findViewById(R.id.imgDownloadVideo);


        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout main = popupView.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        main.setLayoutParams(layoutParams);


        popupDialog.setContentView(popupView);
        assert popupDialog.getWindow() != null;
        popupDialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(lp);

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.show();

        if (is_watch_later.equalsIgnoreCase("1")) {
            txt_WatchLater.setTextColor(getResources().getColor(R.color.colorAccent));
            ImgWatchLater.setBackground(getResources().getDrawable(R.drawable.ic_playlist_add_color_24dp));
            llWatchLater.setEnabled(false);
        } else {
            llWatchLater.setEnabled(true);
            txt_WatchLater.setTextColor(getResources().getColor(R.color.black));
            ImgWatchLater.setBackground(getResources().getDrawable(R.drawable.ic_playlist_add_black_24dp));
        }

        if (is_downloaded.equalsIgnoreCase("1")) {
            txt_DownloadVideo.setTextColor(getResources().getColor(R.color.colorAccent));
            ImgDownloadVideo.setBackground(getResources().getDrawable(R.drawable.ic_play_for_work_color_24dp));
            llDownloadVideo.setEnabled(false);
        } else {
            llDownloadVideo.setEnabled(true);
            txt_DownloadVideo.setTextColor(getResources().getColor(R.color.black));
            ImgDownloadVideo.setBackground(getResources().getDrawable(R.drawable.ic_play_for_work_black_24dp));
        }


        llReport.setOnClickListener(v -> {
            popupDialog.dismiss();
            // The report screen gets the server video id, the uploader's avatar as its image, and
            // the title as shown on screen.
            startActivity(new Intent(getApplicationContext(), ReportVideoActivity.class).putExtra("VId", VideoId).putExtra("Image", ThumbnailImage).putExtra("VideoName", videoTitleTextView.getText().toString()));
        });

        llWatchLater.setOnClickListener(v -> {
            popupDialog.dismiss();

            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                AddWatchlater();
            }
        });


        llDownloadVideo.setOnClickListener(v -> {
            popupDialog.dismiss();
            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                // The stored offline list is refreshed and the download is queued independently;
                // neither waits for the other.
                getOfflineVideosData();
                downloadFile();
            }

        });

        llShear.setOnClickListener(v -> {
            popupDialog.dismiss();
            // Shows the share sheet from init_modal_bottomsheet; its icons are handled in onClick.
            dialog.show();
        });

        img_Close.setOnClickListener(v -> popupDialog.dismiss());
    }

    /**
     * Posts the user and device ids and saves the raw response text in preferences without parsing
     * it; on an error nothing is saved and the stored text stays as it was.
     */
    private void getOfflineVideosData() {
        String url = "https://videoapp.example/api/v1.0/?type=get_download_videos";

        Log.e("url", url);

        StringRequest req = new StringRequest(Request.Method.POST, url,
                response -> PrefrenceServices.getInstance().setDownloadOfflineData(response), error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("device_id", PrefrenceServices.getInstance().getFcmToken());
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(req);
    }

    /**
     * Queues the video with DownloadManager and reports it through DownloadStatus. is_downloaded
     * is set first, so the menu shows the row disabled on its next opening, whatever the
     * download's outcome.
     */
    public void downloadFile() {
        is_downloaded = "1";

        String DownloadUrl = video_location;
        DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(DownloadUrl));
        // Description and title are PrimeTimeMagnet directly followed by the video title, so a
        // title Trip gives PrimeTimeMagnetTrip.
        request1.setDescription("PrimeTimeMagnet" + title);   //appears the same in Notification bar while downloading
        request1.setTitle("PrimeTimeMagnet" + title);
        request1.setVisibleInDownloadsUi(true);
        request1.allowScanningByMediaScanner();
        request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file goes under the app's external files directory, in a subfolder whose name starts
        // with a dot, under the same name as the title.
        request1.setDestinationInExternalFilesDir(getApplicationContext(), "/." + "PrimeTimeMagnet", "PrimeTimeMagnet" + title);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request1);

        // The toast appears when the download is queued, not when it finishes.
        Toast.makeText(this, "Video Save Successfully in offline mode.", Toast.LENGTH_SHORT).show();
        DownloadStatus();
    }

    /**
     * Posts the user, uploader, video and device ids to the download list; a "200" shows the
     * server message. No dialog is shown for this request, and the hide call does nothing when
     * none is showing.
     */
    private void DownloadStatus() {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=add_to_download_list", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                hidepDialog();
                if (jsonObject.getString("api_status").equals("200")) {
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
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
        }) {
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Builds the share sheet once from its layout. Every icon and the cancel button use this
     * activity's onClick, which tells them apart by view id.
     */
    public void init_modal_bottomsheet() {
        View view = getLayoutInflater().inflate(R.layout.modal_bottomshe_upload_video, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        imgWhatsApp = view.findViewById(R.id.imgWhatsApp);
        imgFacebook = view.findViewById(R.id.imgFacebook);
        imgInsta = view.findViewById(R.id.imgInsta);
        imgLinkedin = view.findViewById(R.id.imgLinkedin);
        imgTwitter = view.findViewById(R.id.imgTwitter);
        imgOther = view.findViewById(R.id.imgOther);
        btn_cancel.setOnClickListener(this);
        imgWhatsApp.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        imgLinkedin.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgOther.setOnClickListener(this);
    }

    /**
     * Binds comments to rows. As an inner class its rows can call the activity's startActivity,
     * showpDialog and hidepDialog; each item is a string map built by getCommentData.
     */
    public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> mItems;
        private ProgressDialog pDialog;

        VideoCommentAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            mItems = items;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
        }

        /**
         * Keeps the bound row's comment id, like state and count, so the click handler works on
         * that row's values.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_Title, txt_Name_Time, LikeCount;
            ImageView ImgThumbnail, ImgLike, imgClap;
            LinearLayout main;
            String Id = "", is_liked = "";
            Integer Likes = 0;

            MyViewHolder(View view) {
                super(view);
                txt_Title = view.findViewById(R.id.txt_Title);
                main = view.findViewById(R.id.main);
                txt_Name_Time = view.findViewById(R.id.txt_Name_Time);
                ImgThumbnail = view.findViewById(R.id.ImgThumbnail);
                ImgLike = view.findViewById(R.id.ImgLike);
                LikeCount = view.findViewById(R.id.LikeCount);
                imgClap = view.findViewById(R.id.imgClap);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Shows the comment text or, for emoji type "2" or "1", the whistle or clap image in its
         * place. The like count is parsed from the map, and a null or non-numeric value throws.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            HashMap<String, String> item = mItems.get(position);
            holder.txt_Title.setText(item.get("text"));
            holder.txt_Name_Time.setText(item.get("Ousername") + " - " + item.get("time"));
            holder.Id = item.get("id");
            holder.Likes = Integer.valueOf(Objects.requireNonNull(item.get("likes")));
            holder.LikeCount.setText(holder.Likes + " likes");
            holder.is_liked = item.get("is_liked");
            Glide.with(context).load(item.get("avatar")).into(holder.ImgThumbnail);


            if (holder.is_liked.equalsIgnoreCase("0")) {
                holder.ImgLike.setImageResource(R.drawable.gray_heart);
            } else {
                holder.ImgLike.setImageResource(R.drawable.heart_colored);
            }

            if ("2".equalsIgnoreCase(item.get("emoji"))) {

                holder.imgClap.setImageResource(R.drawable.whistle_big);
                holder.txt_Title.setVisibility(View.GONE);
                holder.imgClap.setVisibility(View.VISIBLE);
            } else if ("1".equalsIgnoreCase(item.get("emoji"))) {
                holder.imgClap.setImageResource(R.drawable.clap_color);
                holder.txt_Title.setVisibility(View.GONE);
                holder.imgClap.setVisibility(View.VISIBLE);
            } else {
                holder.txt_Title.setVisibility(View.VISIBLE);
                holder.imgClap.setVisibility(View.GONE);
            }


            // Only an unliked comment gets a click handler; a liked one has its heart disabled.
            if (holder.is_liked.equalsIgnoreCase("0")) {
                holder.ImgLike.setOnClickListener(v -> {
                    if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // The row's count goes up before the request, and the new value travels to
                        // CommentLike. So 4 likes becomes 5, and on "added_like" the item stores
                        // is_liked "1" and likes "5" before the list rebinds.
                        CommentLike(holder.Id, position, holder.Likes = holder.Likes + 1);
                    }
                });
            } else {
                holder.ImgLike.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }


        /**
         * Posts a like for one comment. On "200" the server's success_type decides: "added_like"
         * marks the item liked with the new count, and anything else marks it unliked but leaves
         * the count.
         */
        private void CommentLike(String Id, int position, int likes) {
            showpDialog();
            Log.e("CommentLike", "https://videoapp.example/api/v1.0/?type=like_comments");
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=like_comments", response -> {
                Log.e("CommentLike", response);
                String Message = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    hidepDialog();
                    if (jsonObject.getString("api_status").equals("200")) {
                        if (jsonObject.getString("success_type").equalsIgnoreCase("added_like")) {
                            Message = context.getResources().getString(R.string.Comment);
                            Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                            mItems.get(position).put("is_liked", "1");
                            mItems.get(position).put("likes", likes + "");
                        } else {
                            Message = context.getResources().getString(R.string.DislikeComment);
                            Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                            mItems.get(position).put("is_liked", "0");
                        }

                    }
                    // Runs for every parsed response, "400" included, and rebinds all rows from
                    // the item maps.
                    notifyDataSetChanged();
                    if (jsonObject.getString("api_status").equals("400")) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                        String errors = jsonObject1.getString("error_text");
                        Message = errors;
                        Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message = e.toString();
                    Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
            }, error -> {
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
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", Id);
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    Log.e("params", params.toString());
                    return params;
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
        }
    }

    /**
     * Shows the surprise question and its terms, fetched earlier by getSurpriseQuestion, in a
     * popup that outside taps cannot close. OK needs a non-empty answer and sends it. Skip closes
     * the popup and, with auto play on, reports the view and opens the first suggestion.
     */
    private void showSurprisePopup() {
        popupDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.pop_up_surprise_flow, null);

        TextView txt_ok = popupView.findViewById(R.id.txt_ok);
        TextView txt_Skip = popupView.findViewById(R.id.txt_Skip);

        TextView input_Question = popupView.findViewById(R.id.input_Question);
        TextView TextTermsCondition = popupView.findViewById(R.id.TextTermsCondition);
        EditText inputAnswer = popupView.findViewById(R.id.inputAnswer);

        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout main = popupView.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        main.setLayoutParams(layoutParams);


        popupDialog.setContentView(popupView);
        assert popupDialog.getWindow() != null;
        popupDialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(lp);

        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.show();

        input_Question.setText(SurpriseQuestion);
        TextTermsCondition.setText(Question_TnC);

        txt_ok.setOnClickListener(v -> {
            if (inputAnswer.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(VideoPlayActivityNewAd.this, "Enter the Answer ", Toast.LENGTH_SHORT).show();
            } else
                SendSurpriseAnswer(inputAnswer.getText().toString());
        });

        txt_Skip.setOnClickListener(v -> {
            popupDialog.dismiss();

            if (PrefrenceServices.getInstance().getAutoPlayStatus()) {
                SendVideoViewCount(VideoId);
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();
                    getAddress();
                }
                // CLEAR_TOP with the Next_ extras opens the next video; the Next_ fields are empty
                // when the suggestions failed to load.
                startActivity(new Intent(getApplicationContext(), VideoPlayActivityNewAd.class).putExtra("id", Next_Id).putExtra("OId", Next_OId).putExtra("image", Next_Image).putExtra("title", Next_Title).putExtra("video_location", Next_Video_Location).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    /**
     * Posts the video id to get its surprise question. "200" keeps the question, terms and
     * question id for the popup and the answer; "400" shows the server message; "500" shows the
     * nested error text.
     */
    private void getSurpriseQuestion(String VideoId) {
        showpDialog();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=get_surprise_question", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String apiStatus = jsonObject.getString("api_status");

                switch (apiStatus) {
                    case "200":
                        SurpriseQuestion = jsonObject.getString("surprise_question");
                        Question_TnC = jsonObject.getString("terms");
                        Question_id = jsonObject.getString("question_id");
                        break;
                    case "400":
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        break;
                    case "500":
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                        String errors = jsonObject1.getString("error_text");
                        Toast.makeText(this, errors, Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(this).add(jsonObjReq);
    }

    /**
     * Posts the answer with the user, question and video ids and the stored city as location. Only
     * "200" closes the popup; "400" and "500" leave it open with the message shown.
     */
    private void SendSurpriseAnswer(String SurpriseAnswer) {

        showpDialog();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=surprise_answer", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String apiStatus = jsonObject.getString("api_status");

                switch (apiStatus) {
                    case "200":
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        popupDialog.dismiss();
                        break;
                    case "400":
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        break;
                    case "500":
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("errors"));
                        String errors = jsonObject1.getString("error_text");
                        Toast.makeText(this, errors, Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
            hidepDialog();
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("question_id", Question_id);
                params.put("video_id", VideoId);
                params.put("location", PrefrenceServices.getInstance().getCITY());
                params.put("answer", SurpriseAnswer);
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(this).add(jsonObjReq);
    }

    /**
     * Polls the player's static end flag once a second: each timer runs once and, if the video has
     * not ended, starts another. At the end it clears the flag, then shows the surprise popup or,
     * when auto play is on, reports the view and opens the first suggestion.
     */
    private void getVideoEndStatus() {
        // Interval and total are both 1000 ms, so only onFinish does any work.
        countDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long l) {
            }

            public void onFinish() {
                Toast.makeText(VideoPlayActivityNewAd.this, "CALLED", Toast.LENGTH_SHORT).show();
                if (ExoVideoView.VideoEnd) {

                    if (is_Surprise.equalsIgnoreCase("1")) {
                        Toast.makeText(VideoPlayActivityNewAd.this, "You Have some Surprise in Video And answer the question for the win", Toast.LENGTH_SHORT).show();
                        ExoVideoView.VideoEnd = false;
                        countDownTimer.cancel();
                        showSurprisePopup();
                    } else {
                        if (PrefrenceServices.getInstance().getAutoPlayStatus()) {
                            SendVideoViewCount(VideoId);
                            if (mLastLocation != null) {
                                latitude = mLastLocation.getLatitude();
                                longitude = mLastLocation.getLongitude();
                                getAddress();
                            }
                            startActivity(new Intent(getApplicationContext(), VideoPlayActivityNewAd.class).putExtra("id", Next_Id).putExtra("OId", Next_OId).putExtra("image", Next_Image).putExtra("title", Next_Title).putExtra("video_location", Next_Video_Location).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                        ExoVideoView.VideoEnd = false;
                        countDownTimer.cancel();
                    }
                } else
                    getVideoEndStatus();
            }
        }.start();
    }

    /**
     * Posts CatId and turns each returned video into a flat string map for TopTrendingAdapter. The
     * first entry then becomes the auto play target in the Next_ fields.
     */
    private void ShowSuggestedVideos() {
        showpDialog();
        final ArrayList<HashMap<String, String>> items = new ArrayList<>();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=get_videos_by_category", response -> {
            boolean success = false;

            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("api_status").equals("200")) {
                    JSONArray jArray = new JSONArray(jsonObject.getString("data"));
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);

                        HashMap<String, String> T1 = new HashMap<>();
                        T1.put("id", obj.getString("id"));
                        T1.put("video_id", obj.getString("video_id"));
                        T1.put("user_id", obj.getString("user_id"));
                        T1.put("short_id", obj.getString("short_id"));
                        T1.put("title", obj.getString("title"));
                        T1.put("description", obj.getString("description"));
                        T1.put("thumbnail", obj.getString("thumbnail"));
                        T1.put("video_location", obj.getString("video_location"));
                        T1.put("youtube", obj.getString("youtube"));
                        T1.put("vimeo", obj.getString("vimeo"));
                        T1.put("daily", obj.getString("daily"));
                        T1.put("facebook", obj.getString("facebook"));
                        T1.put("time", obj.getString("time"));
                        T1.put("time_date", obj.getString("time_date"));
                        T1.put("active", obj.getString("active"));
                        T1.put("tags", obj.getString("tags"));
                        T1.put("duration", obj.getString("duration"));
                        T1.put("size", obj.getString("size"));
                        T1.put("converted", obj.getString("converted"));
                        T1.put("category_id", obj.getString("category_id"));
                        T1.put("views", obj.getString("views"));
                        T1.put("featured", obj.getString("featured"));
                        T1.put("registered", obj.getString("registered"));
                        T1.put("privacy", obj.getString("privacy"));
                        T1.put("age_restriction", obj.getString("age_restriction"));
                        T1.put("type", obj.getString("type"));
                        T1.put("approved", obj.getString("approved"));
                        T1.put("240p", obj.getString("240p"));
                        T1.put("360p", obj.getString("360p"));
                        T1.put("480p", obj.getString("480p"));
                        T1.put("720p", obj.getString("720p"));
                        T1.put("1080p", obj.getString("1080p"));
                        T1.put("2048p", obj.getString("2048p"));
                        T1.put("4096p", obj.getString("4096p"));
                        T1.put("org_thumbnail", obj.getString("org_thumbnail"));
                        T1.put("url", obj.getString("url"));
                        T1.put("edit_description", obj.getString("edit_description"));
                        T1.put("markup_description", obj.getString("markup_description"));
                        T1.put("likes", obj.getString("likes"));


                        // Owner values are put after the video's, so the keys facebook and url end
                        // up holding the owner's values. The owner id and name use Oid and
                        // Ousername, so the video's id is kept.
                        JSONObject owner = new JSONObject(obj.getString("owner"));

                        T1.put("Oid", owner.getString("id"));
                        T1.put("Ousername", owner.getString("username"));
                        T1.put("email", owner.getString("email"));
                        T1.put("first_name", owner.getString("first_name"));
                        T1.put("last_name", owner.getString("last_name"));
                        T1.put("gender", owner.getString("gender"));
                        T1.put("language", owner.getString("language"));
                        T1.put("avatar", owner.getString("avatar"));
                        T1.put("cover", owner.getString("cover"));
                        T1.put("about", owner.getString("about"));
                        T1.put("google", owner.getString("google"));
                        T1.put("facebook", owner.getString("facebook"));
                        T1.put("twitter", owner.getString("twitter"));
                        T1.put("verified", owner.getString("verified"));
                        T1.put("is_pro", owner.getString("is_pro"));
                        T1.put("url", owner.getString("url"));

                        T1.put("rate", obj.getString("rate"));
                        T1.put("comments_count", obj.getString("comments_count"));
                        T1.put("likes", obj.getString("likes"));
                        T1.put("is_owner", obj.getString("is_owner"));
                        T1.put("time_alpha", obj.getString("time_alpha"));
                        T1.put("time_ago", obj.getString("time_ago"));
                        T1.put("category_name", obj.getString("category_name"));


                        items.add(T1);
                    }
                    // An empty list makes items.get(0) throw; the catch turns that into success
                    // false and the no_record text. A missing key anywhere throws JSONException
                    // with the same result.
                    if (jsonObject.getString("api_status").equals("200")) {
                        success = false;
                        try {
                            Next_Id = items.get(0).get("video_id");
                            Next_OId = items.get(0).get("Oid");
                            Next_Image = items.get(0).get("thumbnail");
                            Next_Title = items.get(0).get("title");
                            Next_Video_Location = items.get(0).get("video_location");
                            success = true;
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success) {
                txtError.setText("");
                VideoPlay = new TopTrendingAdapter(this, items);
                recyclerView.setAdapter(VideoPlay);
            } else {
                txtError.setText(R.string.no_record);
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
                params.put("category_id", CatId);
                Log.e("params", params.toString());
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Reports a view with the playback position text from the player's control view and the
     * location fields kept in preferences. The body is built when Volley sends it, so a getAddress
     * call made just before is included. Responses and errors are not acted on, apart from a toast
     * for a body that is not JSON.
     */
    private void SendVideoViewCount(final String Video_ID) {
        // Set at once, so onDestroy skips its own report even if this request fails.
        viewCounted = true;

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=video_view_user", response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                String apiStatus = jsonObject.getString("api_status");

                switch (apiStatus) {
                    case "200":

                        break;
                    case "400":
                        break;
                    case "500":
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("location", PrefrenceServices.getInstance().getCITY());
                params.put("video_id", Video_ID);
                // The position comes from a static view in the player's control, so it is whatever
                // that view shows when the body is built.
                params.put("time", ExoVideoPlaybackControlView.positionView.getText().toString());
                params.put("clat", PrefrenceServices.getInstance().getlatitude());
                params.put("clong", PrefrenceServices.getInstance().getlongitude());
                params.put("ccountry", PrefrenceServices.getInstance().getCountry());
                params.put("cstate", PrefrenceServices.getInstance().getSTATE());
                params.put("ccity", PrefrenceServices.getInstance().getCITY());
                params.put("carea", PrefrenceServices.getInstance().getAreaAddress());
                params.put("cpincode", PrefrenceServices.getInstance().getPinCode());

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(this).add(jsonObjReq);
    }

    /**
     * Fetches the ad slots and stores them in Constant fields, each media path joined to the
     * server base URL. It runs on every onResume. The values it stores decide the Watch image in
     * onStart and whether onCreate diverts the next opening to the video ad.
     */
    private void getListAdvertiseData() {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=list_advertise", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // This endpoint reports its result under status rather than api_status.
                String apiStatus = jsonObject.getString("status");

                switch (apiStatus) {
                    case "200":
                        JSONObject jsonObjectCategotry = new JSONObject(jsonObject.getString("category"));
                        // Only the category slot keeps its previous media URL when the path is
                        // empty; the other slots always get the base URL prefix.
                        if (!jsonObjectCategotry.getString("media").equals("")) {
                            Constant.CatMediaURL = "https://videoapp.example/" + jsonObjectCategotry.getString("media");
                        }
                        Constant.CatMedia = jsonObjectCategotry.getString("url");


                        JSONObject jsonObjectWatch = new JSONObject(jsonObject.getString("watch"));
                        Constant.WatchMediaURL = "https://videoapp.example/" + jsonObjectWatch.getString("media");
                        Constant.WatchURL = jsonObjectWatch.getString("url");


                        JSONObject jsonObjectFooter = new JSONObject(jsonObject.getString("footer"));
                        Constant.FooterMediaURL = "https://videoapp.example/" + jsonObjectFooter.getString("media");
                        Constant.FOOTERURL = jsonObjectFooter.getString("url");


                        JSONObject jsonObjectBanner = new JSONObject(jsonObject.getString("banner"));
                        Constant.BannerID = jsonObjectBanner.getString("id");
                        Constant.BannerMediaURL = "https://videoapp.example/" + jsonObjectBanner.getString("media");
                        Constant.BannerURL = jsonObjectBanner.getString("url");


                        JSONObject jsonObjectBannerBelow = new JSONObject(jsonObject.getString("below_banner"));
                        Constant.BelowBannerMediaURL = "https://videoapp.example/" + jsonObjectBannerBelow.getString("media");
                        jsonObjectBannerBelow.getString("url");


                        JSONObject jsonObjectVideo = new JSONObject(jsonObject.getString("video"));
                        Constant.VideoPlayID = jsonObjectVideo.getString("id");
                        Constant.VideoPlayLocationURLName = jsonObjectVideo.getString("name");
                        Constant.VideoPlayLocationURL = jsonObjectVideo.getString("media");
                        Constant.VideoSkip = jsonObjectVideo.getString("skip");
                        jsonObjectVideo.getString("url");


                        break;
                    case "400":
                        JSONObject jsonErrors = new JSONObject(jsonObject.getString("errors"));
                        String errors = jsonErrors.getString("error_text");
                        Toast.makeText(this, errors, Toast.LENGTH_SHORT).show();
                        break;
                    case "304":
                        JSONObject jsonErrors1 = new JSONObject(jsonObject.getString("errors"));
                        String errors1 = jsonErrors1.getString("error_text");
                        Toast.makeText(this, errors1, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

            String message = error.toString();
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
                params.put("user_id", PrefrenceServices.getInstance().getUserId());

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(jsonObjReq);
    }

    /**
     * Shows the Watch ad image when a media URL is known. getListAdvertiseData runs in onResume,
     * after this, so the first start uses values from an earlier fetch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Constant.WatchMediaURL.equalsIgnoreCase("")) {
            imgAdSectionWatch.setVisibility(View.GONE);
        } else {
            imgAdSectionWatch.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ad_bg)
                    .error(R.drawable.ad_bg);
            Glide.with(this)
                    .setDefaultRequestOptions(requestOptions)
                    .load(Constant.WatchMediaURL)
                    .into(imgAdSectionWatch);
        }
        // On API 24 and above the player resumes in onStart and pauses in onStop; on 23 and below
        // it uses onResume and onPause. Each pair has to stay matched, so the player is paused
        // once for every resume.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.resume();
        }
    }

    /**
     * Refreshes the ad data, restarts end polling unless the video already ended, restarts the
     * surprise animation, and reads the last location to refresh the stored address.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getListAdvertiseData();
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.resume();
        }
        // onPause cancelled the previous timer, so polling starts again here only while the end
        // flag is clear.
        if (!ExoVideoView.VideoEnd) {
            getVideoEndStatus();
        }
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();


        getLocation();
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            getAddress();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the end-of-video polling again; a left screen must not act on a video end
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Matches the resume done in onResume on API 23 and below.
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.pause();
        }
        // The surprise animation stops while the screen is hidden and starts again in onResume.
        if (animationDrawable != null && animationDrawable.isRunning())
            animationDrawable.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the resume done in onStart on API 24 and above.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView == null) return;   // handed on to the video ad before its views were set
        if (!viewCounted) SendVideoViewCount(VideoId);   // unless leaving has reported the view already
        // The player is released last, after any view report has been queued.
        videoView.releasePlayer();
    }

    /**
     * Same steps as the player's portrait back: refresh the stored address from the last location,
     * report the view, and open MainActivity first when the indexing extra is set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            getAddress();
        }
        SendVideoViewCount(VideoId);
        if (getIntent().getBooleanExtra("indexing", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else
            finish();

    }

    /**
     * Geocodes latitude and longitude, saves city, state, country, area, coordinates and postal
     * code in preferences, and builds CurrentLocation line by line. With address A, no second
     * line, city C, postal code P, state S and country N it becomes "A\nC - P\nS\nN"; without a
     * city the postal code gets its own line. With no first address line CurrentLocation keeps its
     * old value, and with no result nothing is saved.
     */
    public void getAddress() {
        Address locationAddress = getAddress(latitude, longitude);

        if (locationAddress != null) {
            String address = locationAddress.getAddressLine(0);
            String address1 = locationAddress.getAddressLine(1);
            String city = locationAddress.getLocality();
            String state = locationAddress.getAdminArea();
            String country = locationAddress.getCountryName();
            String postalCode = locationAddress.getPostalCode();
            Log.e("city", "" + city);
            Log.e("postalCode", "" + postalCode);
            PrefrenceServices.getInstance().setCITY(city);
            PrefrenceServices.getInstance().setSTATE(state);
            PrefrenceServices.getInstance().setCountry(country);
            // String concatenation and String.valueOf store a missing second line or postal code
            // as the text "null".
            PrefrenceServices.getInstance().setAreaAddress(address + ", " + address1);
            PrefrenceServices.getInstance().setlatitude(String.valueOf(latitude));
            PrefrenceServices.getInstance().setlongitude(String.valueOf(longitude));
            PrefrenceServices.getInstance().setPinCode(String.valueOf(postalCode));

            String currentLocation;

            if (!TextUtils.isEmpty(address)) {
                currentLocation = address;

                if (!TextUtils.isEmpty(address1))
                    currentLocation += "\n" + address1;

                if (!TextUtils.isEmpty(city)) {
                    currentLocation += "\n" + city;

                    if (!TextUtils.isEmpty(postalCode))
                        currentLocation += " - " + postalCode;
                } else {
                    if (!TextUtils.isEmpty(postalCode))
                        currentLocation += "\n" + postalCode;
                }

                if (!TextUtils.isEmpty(state))
                    currentLocation += "\n" + state;

                if (!TextUtils.isEmpty(country))
                    currentLocation += "\n" + country;

                CurrentLocation = currentLocation;
                Log.e("VideoCurrentLocation", CurrentLocation);
            }
        }
    }

    /**
     * Returns the first geocoder result, or null when the lookup fails or finds nothing, since
     * get(0) on the empty list throws and is caught.
     */
    public Address getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        Address address = null;
        try {
            address = geocoder.getFromLocation(latitude, longitude, 1).get(0);
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return address;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the settings request with RESULT_OK reads the location again; any other result is
        // ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                getLocation();
            }
        }
    }

    /**
     * Reads the fused provider's last location only after permission was granted. Any failure,
     * such as a client that is not connected, is caught, and mLastLocation keeps its value.
     */
    private void getLocation() {
        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A resolvable Play services problem shows the platform's fix dialog under
     * PLAY_SERVICES_REQUEST; any other failure shows a toast and closes the screen.
     */
    public void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // redirects to utils
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the base class first and then to PermissionUtils, which answers through
        // the callbacks below.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * Any granted request code enables getLocation.
     */
    @Override
    public void PermissionGranted(int request_code) {
        isPermissionGranted = true;

    }

    /**
     * Partial grants, denials and never-ask-again leave isPermissionGranted false, so getLocation
     * reads nothing.
     */
    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
    }

    @Override
    public void PermissionDenied(int request_code) {
    }

    @Override
    public void NeverAskAgain(int request_code) {
    }

    /**
     * When the helper's API client connects, its location becomes mLastLocation for the next
     * address refresh.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLastLocation = locationHelper.getLocation();
    }

    /**
     * A suspended connection is reconnected through the helper.
     */
    @Override
    public void onConnectionSuspended(int i) {
        locationHelper.connectApiClient();
    }

    /**
     * A failed connection is not acted on, and mLastLocation keeps whatever it had.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
