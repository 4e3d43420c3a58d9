/*
 * Plays an advertisement video above the details of the video it advertises, then opens
 * VideoPlayActivityNewAd once the ad has ended or been skipped. onCreate reads the intent extras,
 * starts playback through quality() and requests the video details. That response fills the
 * screen, reports the ad impression and loads comments and tags. While the activity is resumed, a
 * one-second timer polls the static ExoVideoView.VideoEnd flag, and AdVideoView reports the
 * completed view before the hand-over. Likes, follows, favourites, ratings, comments, watch-later
 * and downloads are Volley requests that update string flags such as is_fav, which later clicks
 * read.
 */
package com.lansano.primetimemagnet.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.android.volley.RequestQueue;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, Play services connection callback and PermissionUtils
 * result callback. Location setup therefore reports back into these methods, and
 * isPermissionGranted and mLastLocation carry the results to getLocation and getAddress.
 */
public class AdvertisementVideoPlayActivity extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {

    private ImageView detail_toggle_description_view;
    private LinearLayout detail_description_root_layout;
    private NestedScrollView detail_main_content;
    private TextView videoTitleTextView;
    private TextView detail_upload_date_view;
    private TextView detail_description_view;
    private TextView detail_uploader_text_view;
    private TextView detail_uploader_subscribe;
    /**
     * Bottom sheet of share targets built once by init_modal_bottomsheet. The "Share" entry of
     * menuPopup shows it, and each share case in onClick hides it again.
     */
    private BottomSheetDialog dialog;
    private TextView btn_cancel;
    private ImageView imgWhatsApp;
    private ImageView imgFacebook;
    private ImageView imgInsta;
    private ImageView imgLinkedin;
    private ImageView imgTwitter;
    private ImageView imgOther;
    private EditText txtComment;
    private ImageView imgAddCommentBtn;
    private ImageView Like;
    private LinearLayout llCategory;
    private ImageView rating;
    private CircleImageView detail_uploader_thumbnail_view;
    private TextView Category_name;
    private ProgressDialog pDialog;
    /**
     * Video id taken from the "id" extra. It drives the details request and the share links
     * (Constant.AppLink + Id) and is forwarded to the next screen, while the other server calls
     * use VideoId.
     */
    private String Id = "";
    /**
     * Owner (uploader) id from the "OId" extra. It is sent as channel_id or video_user and
     * compared with the signed-in user id to choose between the own profile and another user's
     * profile.
     */
    private String OId = "";
    /**
     * Set from the "id" field of the details response, so it stays empty until that response has
     * arrived. Like, rating, comment, favourite and tracking requests read it when they are sent.
     */
    public String VideoId = "";
    /**
     * Server value "is_liked"; any value other than "0" shows the liked drawable and disables the
     * Like button.
     */
    private String isLike = "";
    private RecyclerView RecyclerCommentList;
    private TextView txtError;
    private TopTrendingAdapter VideoPlay;
    private VideoCommentAdapter VideoComment;
    /**
     * The "from" extra. Only the value "selfProfile" (case-insensitive) hides the follow button in
     * onCreate; null, empty and every other value show it.
     */
    private String From = "";
    /**
     * Follow state as the server reports it: "1" means following, "2" means pending, and anything
     * else means not following. FollowChannel and UnFollowChannel update it so that the next tap
     * on the follow button picks the opposite call.
     */
    private String is_subscribed = "";
    private TextView txt_rating;
    /**
     * Numeric form of the average rating, parsed from the "rate" text. It picks one of the six
     * speed-meter drawables for the rating icon.
     */
    private double popupCount = 0;
    /**
     * Score chosen in the rating popup, "1" to "10". Empty means nothing has been picked yet, and
     * it is reset to empty after a submit or a close.
     */
    private String Rating = "";
    private ExoVideoView videoView;
    /**
     * Favourite flag, "1" when the video is a favourite. A heart tap reads it to choose between
     * RemoveFavourite and AddFavouriate, and a successful call flips it.
     */
    private String is_fav = "";
    private String is_rated = "";
    /**
     * "1" once the video is in watch later, from the details response or from a successful
     * AddWatchlater. menuPopup then greys out that entry.
     */
    private String is_watch_later = "";
    private ImageView heart_button;
    private TextView LikeCount;
    private ImageView imgRating;
    private SparkButton spark_whistle;
    private SparkButton spark_clap;
    /**
     * "1" when the video is downloaded. downloadFile sets it before enqueueing, so the download
     * entry of menuPopup is disabled on its next opening.
     */
    private String is_downloaded = "";
    private List<ResolveInfo> activityList;
    private TextView txt_view_count;
    /**
     * Owner avatar URL from the details response, passed as "Image" to the report screen.
     */
    private String ThumbnailImage = "";
    /**
     * Raw comma-separated "tags" value from the details response; StringTOArrayTags splits it into
     * selectedListTags.
     */
    private String selectedMultipleDataTags = "";
    private List<String> selectedListTags;
    private TextView txt_Published;
    private ImageView img_more;
    private TextView txt_more;
    /**
     * Raw "share_url" from the details response. ShearUrlAfterDecode holds its URL-decoded form
     * and is used only by the browser fallback of shareOnFacebook.
     */
    private String ShearUrl = "";
    private String ShearUrlAfterDecode = "";
    private String CatId = "";
    private LocationHelper locationHelper;
    private double latitude;
    private double longitude;
    private Location mLastLocation;
    /**
     * Becomes true only in PermissionGranted. getLocation does nothing while it is false.
     */
    boolean isPermissionGranted;
    private PermissionUtils permissionUtils;
    GoogleApiClient mGoogleApiClient;
    /**
     * Both location permissions, handed to permissionUtils.check_permission with request code 1.
     */
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Request code for the Play services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    /**
     * Request code that onActivityResult matches; a RESULT_OK on it triggers a new getLocation.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    /**
     * Multi-line address assembled by getAddress(). It is written only when the first address line
     * is non-empty.
     */
    private String CurrentLocation = "";

    TextView txtSkipBtn;
    /**
     * Share text for the imgWhatsApp and imgTwitter cases, always Constant.AppLink followed by Id.
     */
    String shareText = "";
    /**
     * Source URL for downloadFile, also forwarded to the next screen. Playback itself uses
     * Constant.VideoPlayLocationURL instead.
     */
    private String video_location;
    private String title;
    /**
     * Animated banner whose background must be an AnimationDrawable, because onCreate casts it. It
     * is hidden once the details response arrives.
     */
    private TextView txtSurprise;
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_contribute;
    ImageView VideoThumbnailImage;
    /**
     * Thumbnail bitmap written to MediaStore by the image-sharing cases of onClick.
     */
    private Bitmap bitmap1;
    private BitmapDrawable bitmapDrawable;
    private CircleImageView imgProfileImage;
    private LinearLayout ll_more;
    private LinearLayout ll_Star;
    private Switch swAutoPlay;
    private ImageView imgAdSectionWatch;
    private LinearLayout llHeart;
    /**
     * Artwork URL from the "image" extra. LoadBitMap uses it, and it is forwarded to the next
     * screen.
     */
    private String image = "";
    private PackageManager pm;
    private Intent shareIntent;
    /**
     * Latest timer of the end-of-ad polling chain. Each restart replaces it, so cancel() always
     * stops the pending one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shared by the rating popup and the more-menu popup; it holds whichever of the two was opened
     * last.
     */
    private Dialog popupDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are initialised before anything else, because the calls below, including the
        // details URL, read PrefrenceServices.getInstance().
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_video_play);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Global flag that marks an ad screen as active; it is read outside this screen.
        Constant.isAdActivity = true;
        RecyclerCommentList = (RecyclerView) findViewById(R.id.RecyclerCommmentList);
        txtError = (TextView) findViewById(R.id.txtError);
        detail_toggle_description_view = (ImageView) findViewById(R.id.detail_toggle_description_view);
        detail_description_root_layout = (LinearLayout) findViewById(R.id.detail_description_root_layout);
        videoTitleTextView = (TextView) findViewById(R.id.detail_video_title_view);
        txt_Published = (TextView) findViewById(R.id.txt_Published);
        detail_description_view = (TextView) findViewById(R.id.detail_description_view);
        detail_upload_date_view = (TextView) findViewById(R.id.detail_upload_date_view);
        Category_name = (TextView) findViewById(R.id.Category_name);
        detail_uploader_text_view = (TextView) findViewById(R.id.detail_uploader_text_view);
        detail_uploader_thumbnail_view = (CircleImageView) findViewById(R.id.detail_uploader_thumbnail_view);
        imgProfileImage = (CircleImageView) findViewById(R.id.imgProfileImage);
        videoView = (ExoVideoView) findViewById(R.id.videoView);
        detail_main_content = (NestedScrollView) findViewById(R.id.detail_main_content);
        txtSurprise = (TextView) findViewById(R.id.txtSurprise);
        ll_contribute = (LinearLayout) findViewById(R.id.ll_contribute);
        heart_button = (ImageView) findViewById(R.id.heart_button);
        txtComment = (EditText) findViewById(R.id.txtComment);
        Like = (ImageView) findViewById(R.id.Like);
        imgAddCommentBtn = (ImageView) findViewById(R.id.imgAddCommentBtn);
        llCategory = (LinearLayout) findViewById(R.id.llCategory);
        txt_rating = (TextView) findViewById(R.id.txt_rating);
        rating = (ImageView) findViewById(R.id.rating);
        ll_Star = (LinearLayout) findViewById(R.id.ll_Star);
        txt_view_count = (TextView) findViewById(R.id.txt_view_count);
        LikeCount = (TextView) findViewById(R.id.LikeCount);
        detail_uploader_subscribe = (TextView) findViewById(R.id.detail_uploader_subscribe);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        imgRating = (ImageView) findViewById(R.id.imgRating);
        spark_whistle = (SparkButton) findViewById(R.id.spark_whistle);
        spark_clap = (SparkButton) findViewById(R.id.spark_clap);
        img_more = (ImageView) findViewById(R.id.img_more);
        txt_more = (TextView) findViewById(R.id.txt_more);
        swAutoPlay = (Switch) findViewById(R.id.swAutoPlay);
        imgAdSectionWatch = (ImageView) findViewById(R.id.imgAdSectionWatch);
        txtSkipBtn = findViewById(R.id.txtSkipBtn);
        VideoThumbnailImage = (ImageView) findViewById(R.id.VideoThumbnailImage);
        llHeart = (LinearLayout) findViewById(R.id.llHeart);
        // Resets the static end-of-ad flag left by an earlier playback. Otherwise the polling
        // started in onResume could see true at once and skip straight to AdVideoView.
        ExoVideoView.VideoEnd = false;

        if (getIntent() != null) {
            image = getIntent().getStringExtra("image");

            // The artwork is loaded only for a non-empty URL, because the loaded bitmap replaces
            // the player's default artwork.
            if (!image.equalsIgnoreCase("")) {
                LoadBitMap();
            }
        }

        // requireNonNull throws at once if the activity has no intent; the "id" extra itself is
        // logged as it is.
        Id = Objects.requireNonNull(getIntent()).getStringExtra("id");
        Log.e("idddddddd", Id);
        OId = getIntent().getStringExtra("OId");
        video_location = getIntent().getStringExtra("video_location");
        title = getIntent().getStringExtra("title");
        From = getIntent().getStringExtra("from");

        // Decides whether the follow button is shown from the caller tag. For example, From =
        // "selfProfile" hides it, and null or "" shows it. The details response may later hide it
        // again when the owner is the signed-in user.
        if (From == null) {
            detail_uploader_subscribe.setVisibility(View.VISIBLE);
        } else if (From.equalsIgnoreCase("")) {
            detail_uploader_subscribe.setVisibility(View.VISIBLE);
        } else if (From.equalsIgnoreCase("selfProfile")) {
            detail_uploader_subscribe.setVisibility(View.GONE);
        } else {
            detail_uploader_subscribe.setVisibility(View.VISIBLE);
        }

        // The send icon starts hidden; the TextWatcher below shows it only while the comment box
        // has text.
        imgAddCommentBtn.setVisibility(View.GONE);
        // A one-column grid behaves as a vertical list. Nested scrolling is disabled, so the
        // comments scroll together with the enclosing NestedScrollView instead of on their own.
        GridLayoutManager mManager = new GridLayoutManager(getApplicationContext(), 1);
        RecyclerCommentList.setLayoutManager(mManager);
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
        txtSkipBtn.setOnClickListener(this);
        llHeart.setOnClickListener(this);

        // Details are requested before playback starts. VideoId, the share URL and the flags are
        // empty until the response fills them in.
        getVideoContentData(Id);
        quality();

        // The player's back control finishes the activity only in portrait; before that it
        // refreshes the stored address when a location is known. In landscape nothing happens
        // here.
        videoView.setBackListener(( view, isPortrait) -> {
            if (isPortrait) {
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();
                    getAddress();
                }

                finish();
            }

            return false;
        });


        // 0: portrait, 1: landscape
        videoView.setOrientationListener(orientation -> {
            // The orientation reported by the player swaps the window layout and the visibility of
            // the details; any other value is ignored.
            if (orientation == 0) {
                changeToPortrait();
            } else if (orientation == 1) {
                changeToLandscape();
            }
        });


        txtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The icon is hidden before every edit, and onTextChanged then decides from the
                // new length.
                imgAddCommentBtn.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imgAddCommentBtn.setVisibility(View.VISIBLE);

                // For example, deleting the last character leaves length 0 and hides the send
                // icon; typing "a" shows it.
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


        // The switch starts from the stored auto-play preference. Its listener is attached
        // afterwards, so this initial setChecked does not write the preference back or show a
        // toast.
        if (PrefrenceServices.getInstance().getAutoPlayStatus()) {
            swAutoPlay.setChecked(true);
        } else {
            swAutoPlay.setChecked(false);
        }


        // Every toggle writes the new state straight to the preferences and confirms it with a
        // toast.
        swAutoPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PrefrenceServices.getInstance().setAutoPlayStatus(true);
                Toast.makeText(AdvertisementVideoPlayActivity.this, "Auto Play is on ", Toast.LENGTH_SHORT).show();
            } else {
                PrefrenceServices.getInstance().setAutoPlayStatus(false);
                Toast.makeText(AdvertisementVideoPlayActivity.this, "Auto Play  is Off ", Toast.LENGTH_SHORT).show();
            }
        });


        // Fades the banner in and sets up its frame animation with a 2000 ms enter fade and a 3000
        // ms exit fade; onResume starts it and onPause stops it.
        Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        txtSurprise.startAnimation(animFadein);
        animationDrawable = (AnimationDrawable) txtSurprise.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(3000);

        // Reacts only when the button turns on (buttonState true). A signed-in user posts a
        // comment with emoji code "2", which the comment list draws as the whistle image; a guest
        // is sent to login.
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

        // Same flow as the whistle button, but the emoji code is "1", which the comment list draws
        // as the clap image.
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


        // Builds the share sheet now, because the sheet cases of onClick and the "Share" entry of
        // menuPopup dereference dialog.
        init_modal_bottomsheet();

        // Location setup: the helper checks permission, then permissionUtils asks for fine and
        // coarse location with request code 1. The result comes back through
        // onRequestPermissionsResult into PermissionGranted.
        locationHelper = new LocationHelper(this);
        locationHelper.checkpermission();
        permissionUtils = new PermissionUtils(AdvertisementVideoPlayActivity.this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

        // The helper builds its API client only when Play services are available; otherwise
        // getLocation keeps mLastLocation unset.
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }


        // Shows the Play services resolution dialog, or finishes the activity on a device that
        // cannot be resolved.
        checkPlayServices();


        // The skip button appears 5000 ms after creation only when Constant.VideoSkip is "1";
        // otherwise it stays hidden for this ad.
        if (Constant.VideoSkip.equalsIgnoreCase("1")) {
            txtSkipBtn.postDelayed(() -> txtSkipBtn.setVisibility(View.VISIBLE), 5000);
        } else {
            txtSkipBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the details views and from the share sheet icons wired in
        // init_modal_bottomsheet. Each sheet case hides the sheet first.
        switch (view.getId()) {

            case R.id.detail_toggle_description_view:
                toggleTitleAndDescription();
                break;

            case R.id.detail_uploader_thumbnail_view:
            case R.id.detail_uploader_text_view:
                // Tapping the owner avatar or name opens the own profile when the owner id equals
                // the signed-in user id, and the owner's profile otherwise.
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase(OId)) {
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), MagnetProfileActivity.class).putExtra("OId", OId));
                }
                break;

            case R.id.detail_uploader_subscribe:

                // An empty user id means nobody is signed in, so login is opened instead. The same
                // check guards every action below that changes server state.
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Log.e("unfollow", is_subscribed);

                    // Only "1" leads to unfollowing. "2" (pending) and every other value call
                    // FollowChannel again.
                    if (is_subscribed.equalsIgnoreCase("1")) {
                        UnFollowChannel();
                    } else {
                        FollowChannel();
                    }
                }


                break;

            case R.id.ll_contribute:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // The contributors screen receives the server video id and the owner id.
                    startActivity(new Intent(getApplicationContext(), ContributorsListingForVideoActivity.class).putExtra("id", VideoId).putExtra("OId", OId));
                }
                break;

            case R.id.Like:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    VideoLike();
                }
                break;

            case R.id.imgAddCommentBtn:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // An empty box only shows a toast. Otherwise the icon is hidden, a text
                    // comment (emoji "0") is posted and the keyboard is closed.
                    if (txtComment.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Enter the comment.", Toast.LENGTH_SHORT).show();
                    } else {
                        imgAddCommentBtn.setVisibility(View.GONE);
                        AddComment("0");
                        Constant.hide_keyboard(this);
                    }
                }
                break;

            case R.id.btn_cancel:
                dialog.hide();
                Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
                break;

            case R.id.imgWhatsApp:
                dialog.hide();
                Toast.makeText(this, "Whats App", Toast.LENGTH_SHORT).show();
                try {
                    // Casting the thumbnail drawable fails if no bitmap has been loaded yet. That
                    // failure, and any failure of the MediaStore insert, lands in the outer catch,
                    // which only prints the stack trace.
                    bitmapDrawable = (BitmapDrawable) VideoThumbnailImage.getDrawable();
                    bitmap1 = bitmapDrawable.getBitmap();

                    // insertImage stores the bitmap in the shared image collection and returns a
                    // content URI string, so the receiving app can read it through EXTRA_STREAM.
                    String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null);
                    Uri bitmapUri = Uri.parse(bitmapPath);
                    shareText = Constant.AppLink + Id;

                    // Limits the send intent to the one package set below, so no chooser appears;
                    // the link text travels in EXTRA_TEXT together with the image.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Video App");
                    intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);

                    // If that package is not installed, startActivity throws
                    // ActivityNotFoundException, which becomes a toast instead of ending the outer
                    // try.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(AdvertisementVideoPlayActivity.this, "Whats app  not been installed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgFacebook: {
                dialog.hide();
                Toast.makeText(this, "Facebook", Toast.LENGTH_SHORT).show();
                Log.e("appLink", Constant.AppLink + Id);
                // The link is Constant.AppLink + Id, so it points at the video id from the intent
                // extra rather than VideoId.
                shareOnFacebook(this, Constant.AppLink + Id);
                break;
            }

            case R.id.imgInsta:
                dialog.hide();

                // setPackage limits the plain-text share to one app; if it is missing, the generic
                // catch turns the thrown exception into a toast.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Constant.AppLink + Id);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.instagram.android");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "APP is not installed", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.imgLinkedin: {
                dialog.hide();
                Toast.makeText(this, "Linkedin", Toast.LENGTH_SHORT).show();
                // Queries every activity that accepts a plain-text share and takes the first whose
                // package name, lowercased, starts with the wanted prefix. Without a match, only a
                // toast is shown.
                Intent linkedInIntent = new Intent(Intent.ACTION_SEND);
                linkedInIntent.setType("text/plain");
                linkedInIntent.putExtra(Intent.EXTRA_TEXT, Constant.AppLink + Id);
                boolean appFound = false;
                final PackageManager pm = getPackageManager();
                activityList = pm.queryIntentActivities(linkedInIntent, 0);
                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.packageName).toLowerCase(Locale.getDefault()).startsWith("com.linkedin")) {
                        linkedInIntent.setPackage(app.activityInfo.packageName);
                        appFound = true;
                        break;
                    }
                }

                if (appFound) {
                    startActivity(linkedInIntent);
                } else {
                    Toast.makeText(this, "LinkedIn app not Insatlled in your mobile", Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case R.id.imgTwitter: {
                dialog.hide();
                Toast.makeText(this, "Twitter", Toast.LENGTH_SHORT).show();
                // The text share is resolved against every installed target, and the result is
                // cached in activityList and pm.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareText = Constant.AppLink + Id;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                pm = view.getContext().getPackageManager();
                activityList = pm.queryIntentActivities(shareIntent, 0);

                // Only the first share target is looked at.
                Iterator<ResolveInfo> iterator = activityList.iterator();
                if (iterator.hasNext()) {
                    final ResolveInfo app = iterator.next();
                    // A direct launch needs both the package and the activity name. The flags
                    // start it in its own task, because it is started from the view's context.
                    if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        view.getContext().startActivity(shareIntent);
                    } else {
                        Intent i = new Intent();
                        i.putExtra(Intent.EXTRA_TEXT, Constant.AppLink + Id);
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + Constant.AppLink + Id));
                        startActivity(i);
                        Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.imgOther:
                dialog.hide();
                Toast.makeText(this, "Other", Toast.LENGTH_SHORT).show();
                try {
                    Toast.makeText(this, "Share", Toast.LENGTH_SHORT).show();
                    // Same image-plus-link payload as the imgWhatsApp case, but sent through the
                    // system chooser so the user picks the target.
                    bitmapDrawable = (BitmapDrawable) VideoThumbnailImage.getDrawable();
                    bitmap1 = bitmapDrawable.getBitmap();

                    Uri bitmapUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null));
                    String videoUrl = Constant.AppLink + Id;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                        /* Set optional subject.*/
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video App");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The ll_more, txt_more and img_more views all open the same popup menu.
            case R.id.ll_more:
                menuPopup();
                break;

            case R.id.ll_Star:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // Rating needs a signed-in user. ll_Star is disabled once the video is rated,
                    // so this runs only while is_rated was not "1" and no rating has been
                    // submitted.
                    showSubmitRating(VideoId);
                }
                break;

            // The rating icon and the rating text both open the ratings screen for the server
            // video id.
            case R.id.rating:
                startActivity(new Intent(getApplicationContext(), RatingActivity.class).putExtra("VideoId", VideoId));
                break;


            case R.id.txt_rating:
                startActivity(new Intent(getApplicationContext(), RatingActivity.class).putExtra("VideoId", VideoId));
                break;


            case R.id.txt_more:
                menuPopup();
                break;

            case R.id.img_more:
                menuPopup();
                break;

            // The heart button and its row share one handler. is_fav "1" removes the favourite,
            // and any other value adds it.
            case R.id.heart_button:
            case R.id.llHeart:
                if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Log.e("is_fav", is_fav);

                    if (is_fav.equalsIgnoreCase("1")) {
                        RemoveFavourite();
                    } else {
                        AddFavouriate();
                    }
                }
                break;


            // Reports the skip; the hand-over to the next screen happens only when the server
            // answers 200.
            case R.id.txtSkipBtn:
                AdVideoSkipped();
                break;
        }
    }

    /**
     * Starts playback of the current ad. Every quality label in the selector is built on the same
     * stream URI, so choosing one keeps playing the same source.
     */
    public void quality() {
        // The stream location comes from Constant.VideoPlayLocationURL rather than the
        // video_location extra.
        SimpleMediaSource simpleMediaSource = new SimpleMediaSource("https://videoapp.example/" + Constant.VideoPlayLocationURL);
        simpleMediaSource.setDisplayName(Constant.VideoPlayLocationURLName);
        List<ExoMediaSource.Quality> qualities = new ArrayList<>();


        // Each label is a white SpannableString so it shows against the dark control bar; the span
        // covers the whole text from 0 to its length.
        SpannableString spannableString = new SpannableString("4096p");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableString, simpleMediaSource.uri()));


        SpannableString spannableStringNew1 = new SpannableString("2048p");
        ForegroundColorSpan foregroundColorSpanNew1 = new ForegroundColorSpan(Color.WHITE);
        spannableStringNew1.setSpan(foregroundColorSpanNew1, 0, spannableStringNew1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableStringNew1, simpleMediaSource.uri()));


        SpannableString spannableStringNew = new SpannableString("1080p");
        ForegroundColorSpan foregroundColorSpanNew = new ForegroundColorSpan(Color.WHITE);
        spannableStringNew.setSpan(foregroundColorSpanNew, 0, spannableStringNew.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(spannableStringNew, simpleMediaSource.uri()));

        SpannableString m720pQuality = new SpannableString("720p");
        ForegroundColorSpan m720pQualityColor = new ForegroundColorSpan(Color.WHITE);
        m720pQuality.setSpan(m720pQualityColor, 0, m720pQuality.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(m720pQuality, simpleMediaSource.uri()));

        SpannableString m480pQuality = new SpannableString("480p");
        ForegroundColorSpan m480pQualityColor = new ForegroundColorSpan(Color.WHITE);
        m480pQuality.setSpan(m480pQualityColor, 0, m480pQuality.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(m480pQuality, simpleMediaSource.uri()));

        SpannableString m360pQuality = new SpannableString("360p");
        ForegroundColorSpan m360pQualityColor = new ForegroundColorSpan(Color.WHITE);
        m360pQuality.setSpan(m360pQualityColor, 0, m360pQuality.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(m360pQuality, simpleMediaSource.uri()));

        SpannableString m144pQuality = new SpannableString("144p");
        ForegroundColorSpan m144pQualityColor = new ForegroundColorSpan(Color.WHITE);
        m144pQuality.setSpan(m144pQualityColor, 0, m144pQuality.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        qualities.add(new SimpleQuality(m144pQuality, simpleMediaSource.uri()));
        // Labels are listed from 4096p down to 144p in the order added; play(..., true) starts
        // playback of the source at once.
        simpleMediaSource.setQualities(qualities);
        videoView.play(simpleMediaSource, true);
        // When a quality is picked, its URI is set again from the current
        // Constant.VideoPlayLocationURL. "2048p" has no branch here, so it keeps the URI it was
        // built with.
        videoView.setMultiQualitySelectorNavigator(quality -> {

            if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("4096p")) {
                quality.setUri(Uri.parse("https://videoapp.example/" + Constant.VideoPlayLocationURL));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("1080p")) {
                quality.setUri(Uri.parse("https://videoapp.example/" + Constant.VideoPlayLocationURL));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("720p")) {
                quality.setUri(Uri.parse("https://videoapp.example/" + Constant.VideoPlayLocationURL));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("480p")) {
                quality.setUri(Uri.parse("https://videoapp.example/" + Constant.VideoPlayLocationURL));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("360p")) {
                quality.setUri(Uri.parse("https://videoapp.example/" + Constant.VideoPlayLocationURL));
            } else if (String.valueOf(quality.getDisplayName()).equalsIgnoreCase("144p")) {
                quality.setUri(Uri.parse("https://videoapp.example/" + Constant.VideoPlayLocationURL));
            }
            return false;
        });

    }

    /**
     * Loads the artwork asynchronously through a Picasso Target and, on success, shows the bitmap
     * as the player's default artwork; a failure leaves the default untouched.
     */
    private void LoadBitMap() {
        Picasso.with(getApplicationContext()).load(image).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The check runs again inside the callback, since the callback arrives later than
                // the check done in onCreate.
                if (!image.equalsIgnoreCase("")) {
                    videoView.setDefaultArtwork(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Collapses or expands the description. Collapsed means a one-line title, a hidden description
     * and a down arrow; expanded allows up to 10 title lines.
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
     * Shares the link to an installed app whose package starts with one of the two listed
     * prefixes; otherwise it opens the web sharer in a browser.
     */
    void shareOnFacebook(AdvertisementVideoPlayActivity context, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // An empty or null url becomes "" so the extra is never null.
        shareIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? "" : url);

        boolean facebookAppFound = false;
        // MATCH_DEFAULT_ONLY keeps only activities that can handle an implicit intent, and the
        // loop stops at the first matching package.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana") || info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.lite")) {
                shareIntent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        if (facebookAppFound) {
            context.startActivity(shareIntent);
        } else {
            // The fallback uses the decoded share URL from the details response, not the url
            // parameter. Before that response arrives, ShearUrlAfterDecode is still "".
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + ShearUrlAfterDecode;
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(sharerUrl)));
        }
    }

    /**
     * Adds one clickable row per tag to llCategory. Each call appends rows to the container, which
     * StringTOArrayTags fills once per details response.
     */
    private void getTagsData() {
        TextView rowTextView[] = new TextView[selectedListTags.size()];

        for (int k = 0; k < selectedListTags.size(); k++) {
            LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = li.inflate(R.layout.row_tags, null);
            rowTextView[k] = (TextView) view1.findViewById(R.id.txtCat);
            // For example, tags "news,sport" give two rows, "#news,\n" and "#sport,\n".
            rowTextView[k].setText("#" + selectedListTags.get(k) + ",\n");
            llCategory.addView(view1);

            // finalK captures the index of this row, so each click opens the listing screen for
            // its own tag name.
            final int finalK = k;
            rowTextView[k].setOnClickListener(view -> {
                String TagsName = selectedListTags.get(finalK);
                Log.e("selectedListTags", TagsName);
                startActivity(new Intent(getApplicationContext(), TagsListingDataActivity.class).putExtra("TagsName", TagsName));
            });
        }
    }

    /**
     * The isShowing guard stops overlapping requests from showing the dialog twice. The custom
     * layout is set after show(), and the window background is made transparent so only the
     * progress view appears.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Safe to call when the dialog is not showing, so the success and error paths can both call it
     * without tracking state.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches the video details with a GET and fills the whole details area. Only an api_status of
     * "200" changes the screen; other statuses and parse failures just hide the progress dialog.
     */
    private void getVideoContentData(String id) {
        // The query string carries the intent video id, the signed-in user id and the device
        // token, so the server can return user-specific flags such as is_liked and is_fav.
        String url = "https://videoapp.example/api/v1.0/?type=get_video_details&video_id=" + id + "&user_id=" + PrefrenceServices.getInstance().getUserId() + "&token_id=" + PrefrenceServices.getInstance().getFcmToken();
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonMainResponse = new JSONObject(response);

                if (jsonMainResponse.getString("api_status").equals("200")) {

                    JSONObject data;
                    // "data" is read as a string and parsed again. With Android's org.json,
                    // getString coerces a nested object to its JSON text, so this works whether
                    // the server sends an object or an encoded string.
                    data = new JSONObject(jsonMainResponse.getString("data"));
                    Log.e("object1", String.valueOf(data));
                    txt_Published.setText("Published On : " + data.getString("time_ago"));
                    detail_upload_date_view.setText(data.getString("time_alpha"));
                    // VideoId is set here and read by every later request, so actions that ran
                    // before this point sent an empty video id.
                    VideoId = data.getString("id");
                    isLike = data.getString("is_liked");
                    txt_view_count.setText(data.getString("views"));
                    is_subscribed = data.getString("is_subscribed");
                    is_rated = data.getString("is_rated");
                    is_fav = data.getString("is_fav");
                    is_watch_later = data.getString("is_watch_later");
                    is_downloaded = data.getString("is_downloaded");
                    ShearUrl = data.getString("share_url");
                    videoTitleTextView.setText(Html.fromHtml(data.getString("title")));
                    LikeCount.setText(data.getString("likes"));
                    Category_name.setText(Html.fromHtml(data.getString("category_name")));
                    selectedMultipleDataTags = data.getString("tags");
                    String Rates = data.getString("rate");
                    Picasso.with(getApplicationContext()).load(data.getString("thumbnail")).into(VideoThumbnailImage);
                    txt_rating.setText(Rates);

                    // Once the id is known, the ad impression is reported, the comments are loaded
                    // and the tag rows are built.
                    AdVideo_appeared(VideoId);
                    getCommentData(VideoId);
                    StringTOArrayTags();

                    txtSurprise.setVisibility(View.GONE);

                    // For example, is_liked "1" shows the liked drawable and disables the button
                    // so it cannot be tapped again; "0" keeps it enabled.
                    if (!isLike.equalsIgnoreCase("0")) {
                        Like.setBackgroundResource(R.drawable.like);
                        Like.setEnabled(false);
                    } else {
                        Like.setBackgroundResource(R.drawable.thumb_up);
                    }

                    // The decoded share URL is kept only for the browser fallback of
                    // shareOnFacebook. If the charset were unsupported, the field would stay at
                    // its previous value.
                    try {
                        ShearUrlAfterDecode = URLDecoder.decode(ShearUrl, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    if (is_fav.equalsIgnoreCase("1")) {
                        heart_button.setBackgroundResource(R.drawable.heart_colored);
                    }


                    if (is_rated.equalsIgnoreCase("1")) {
                        imgRating.setBackgroundResource(R.drawable.rated);
                        ll_Star.setEnabled(false);
                    } else {
                        imgRating.setBackgroundResource(R.drawable.rate);
                    }


                    // Buckets the rating into six drawables. For example, "4.5" falls in 4 to 5.99
                    // and gives speed_meter_b_3, "0.5" gives b_0, and "9" gives b_5.
                    popupCount = Double.parseDouble(Rates);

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

                    // The button shows "Following" for "1", "Pending" for "2" and "Follow"
                    // otherwise, with the same white text and gradient in every case.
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


                    // The category is also stored in the preferences as the last category seen.
                    PrefrenceServices.getInstance().setLastCatID(data.getString("category_id"));
                    CatId = data.getString("category_id");
                    detail_description_view.setText(Html.fromHtml(data.getString("description")));

                    // setting the profile image
                    Picasso.with(getApplicationContext()).load("https://videoapp.example/" + PrefrenceServices.getInstance().getUserImage()).placeholder(R.drawable.profile).into(imgProfileImage);

                    JSONObject object = new JSONObject(data.getString("owner"));
                    detail_uploader_text_view.setText(object.getString("username"));

                    // The owner never sees a follow button on their own video; this overrides the
                    // visibility chosen from the "from" extra.
                    if (object.getString("id").equalsIgnoreCase(PrefrenceServices.getInstance().getUserId())) {
                        detail_uploader_subscribe.setVisibility(View.GONE);
                    } else {
                        detail_uploader_subscribe.setVisibility(View.VISIBLE);
                    }

                    ThumbnailImage = object.getString("avatar");
                    Picasso.with(getApplicationContext()).load(object.getString("avatar")).placeholder(R.drawable.profile).into(detail_uploader_thumbnail_view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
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

        // Timeout of 30000 ms with one retry and the default backoff multiplier of 1, so the retry
        // waits up to 30000 + 30000 × 1 = 60000 ms. The same policy is used by every request here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * An empty tag string adds no rows. Otherwise the value is split on commas exactly as sent, so
     * " b" in "a, b" keeps its leading space.
     */
    private void StringTOArrayTags() {
        if (!selectedMultipleDataTags.equalsIgnoreCase("")) {
            String[] separated = selectedMultipleDataTags.split(",");
            selectedListTags = new ArrayList<>();
            selectedListTags.addAll(Arrays.asList(separated));
            getTagsData();
        }
    }
    /**
     * Loads the comments of a video into a new adapter. Each call replaces the adapter, which is
     * how AddComment refreshes the list after posting.
     */
    private void getCommentData(String video_id) {

        String url = "https://videoapp.example/api/v1.0/?type=get_video_comments&video_id=" + video_id + "&user_id=" + PrefrenceServices.getInstance().getUserId();
        // The list is filled inside the response callback and then handed to the adapter; one is
        // created per request.
        ArrayList<HashMap<String, String>> comment_to_save = new ArrayList<>();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {
            boolean success;

            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                if (JsonMainResponse.getString("api_status").equals("200")) {
                    // A "200" with an empty array still counts as success: the error text is
                    // cleared and an adapter with zero rows is set.
                    success = true;
                    JSONArray JsonArray = new JSONArray(JsonMainResponse.getString("data"));

                    for (int i = 0; i < JsonArray.length(); i++) {
                        JSONObject jsonObject = JsonArray.getJSONObject(i);
                        HashMap<String, String> temp_obj = new HashMap<>();
                        temp_obj.put("id", jsonObject.getString("id"));
                        temp_obj.put("user_id", jsonObject.getString("user_id"));
                        temp_obj.put("video_id", jsonObject.getString("video_id"));
                        temp_obj.put("text", jsonObject.getString("text"));
                        temp_obj.put("time", jsonObject.getString("time"));
                        temp_obj.put("likes", jsonObject.getString("likes"));
                        temp_obj.put("is_liked", jsonObject.getString("is_liked"));
                        temp_obj.put("is_owner", jsonObject.getString("is_owner"));
                        temp_obj.put("emoji", jsonObject.getString("emoji"));
                        // The owner arrives as a nested object; its id, username, email and avatar
                        // are stored under the keys the adapter reads, such as "Oid" and
                        // "Ousername".
                        JSONObject obj = new JSONObject(jsonObject.getString("owner"));
                        temp_obj.put("Oid", obj.getString("id"));
                        temp_obj.put("Ousername", obj.getString("username"));
                        temp_obj.put("email", obj.getString("email"));
                        temp_obj.put("avatar", obj.getString("avatar"));
                        comment_to_save.add(temp_obj);
                    }
                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }

            // "No Record" is shown when the status is not "200" or any expected field is missing,
            // because a missing field raises JSONException and sets success to false.
            if (success) {
                txtError.setText("");
                VideoComment = new VideoCommentAdapter(getApplicationContext(), comment_to_save);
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

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /* video like api here */
    private void VideoLike() {
        // Likes the video for the signed-in user; the button is disabled on success, so a second
        // like from this screen is not possible.
        showpDialog();
        Log.e("VideoLike", "https://videoapp.example/api/v1.0/?type=like_video");

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=like_video", response -> {
            String Name = "";
            Log.e("VideoLike", response);

            try {
                JSONObject JsonMainResponse = new JSONObject(response);
                hidepDialog();

                // On "200" the button is shown as liked and disabled, and the count is replaced by
                // the server's "likes" value.
                if (JsonMainResponse.getString("api_status").equals("200")) {

                    Name = JsonMainResponse.getString("message");
                    Like.setBackgroundResource(R.drawable.like);
                    Like.setEnabled(false);
                    LikeCount.setText(JsonMainResponse.getString("likes"));
                }

                // On "400" the toast shows errors.error_text. For any other status Name stays ""
                // and the toast is empty.
                if (JsonMainResponse.getString("api_status").equals("400")) {
                    Name = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Name = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Name, Toast.LENGTH_LONG).show();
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
                // getParams is called when Volley builds the body at send time, so the current
                // VideoId is the one sent.
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                Log.e("params", params.toString());
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /*  ad play and skip track  */
    private void AdVideo_appeared(String id) {
        // Fire-and-forget report that the ad appeared for this video. The response and error
        // handlers are empty, so the screen does not change.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=video_appeared", response -> {
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", id);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                // Constant.VideoPlayID identifies the ad; the same value goes with the skip and
                // view reports.
                params.put("ad_id", Constant.VideoPlayID);
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /**
     * Reports the skip together with the playback time shown. Only a "200" answer leaves the ad;
     * any other answer, or an error, keeps the ad screen with the dialog hidden.
     */
    private void AdVideoSkipped() {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=video_skipped", response -> {
            try {
                JSONObject JsonMainResponse = new JSONObject(response);
                hidepDialog();
                switch (JsonMainResponse.getString("api_status")) {
                    case "200":
                        // Opens the next screen with the same extras this activity received and
                        // then finishes. Back from there therefore does not return to the ad.
                        startActivity(new Intent(AdvertisementVideoPlayActivity.this,VideoPlayActivityNewAd.class)
                                .putExtra("id", Id)
                                .putExtra("OId", OId)
                                .putExtra("image", image)
                                .putExtra("title", title)
                                .putExtra("video_location", video_location)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_out_to_bottom);
                        finish();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hidepDialog();
            }
        }, error -> {
            hidepDialog();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("ad_id", Constant.VideoPlayID);
                // The skip time is read from the control bar's static duration view when the
                // request is sent, in the format that view displays.
                params.put("skip_time", ExoVideoPlaybackControlView.durationView.getText().toString());
                Log.e("params", params.toString());
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /*  ad play and skip track  */

    private void AdVideoView() {
        // Reports that the ad was watched to the end and, on "200", hands over to the next screen
        // exactly like AdVideoSkipped. getAdVideoEndStatus calls it.
        showpDialog();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=video_view", response -> {
            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                hidepDialog();

                switch (JsonMainResponse.getString("api_status")) {
                    case "200":
                        startActivity(new Intent(AdvertisementVideoPlayActivity.this,VideoPlayActivityNewAd.class)
                                .putExtra("id", Id)
                                .putExtra("OId", OId)
                                .putExtra("image", image)
                                .putExtra("title", title)
                                .putExtra("video_location", video_location)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_out_to_bottom);
                        finish();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hidepDialog();
            }
        }, error -> {
            hidepDialog();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("video_id", VideoId);
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("ad_id", Constant.VideoPlayID);
                Log.e("params", params.toString());
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /*Add to favouriate api  */
    private void AddFavouriate() {

        showpDialog();


        // Adds the video to favourites. On "200" it sets is_fav to "1" and colours the heart, so
        // the next tap calls RemoveFavourite.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=favouriate", response -> {
            String Name = "";

            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                hidepDialog();
                if (JsonMainResponse.getString("api_status").equals("200")) {
                    is_fav = "1";
                    Name = JsonMainResponse.getString("message");
                    heart_button.setBackgroundResource(R.drawable.heart_colored);
                }

                if (JsonMainResponse.getString("api_status").equals("400")) {
                    Name = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Name = e.toString();
                hidepDialog();
            }

            Toast.makeText(getApplicationContext(), Name, Toast.LENGTH_LONG).show();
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
                // video_user carries the owner id from the intent extra.
                params.put("video_user", OId);

                return params;

            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }


    /*Add to Watch Later api  */
    private void AddWatchlater() {

        showpDialog();

        // Adds the video to watch later. Success sets is_watch_later to "1", so the next menuPopup
        // shows that entry as done and disabled.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=add_to_watchlater", response -> {
            String Name = "";

            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                hidepDialog();
                if (JsonMainResponse.getString("api_status").equals("200")) {
                    Name = JsonMainResponse.getString("message");
                    is_watch_later="1";
                }

                if (JsonMainResponse.getString("api_status").equals("400")) {
                    Name = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Name = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Name, Toast.LENGTH_LONG).show();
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

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /* video  favourite api here */
    private void RemoveFavourite() {

        showpDialog();

        // Counterpart of AddFavouriate. On "200" it sets is_fav to "0" and shows the grey heart,
        // so the next tap adds the favourite again.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=removefav", response -> {
            String Name = "";

            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                hidepDialog();
                if (JsonMainResponse.getString("api_status").equals("200")) {
                    is_fav = "0";
                    Name = JsonMainResponse.getString("message");
                    heart_button.setBackgroundResource(R.drawable.gray_heart);
                }

                if (JsonMainResponse.getString("api_status").equals("400")) {
                    Name = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Name = e.toString();
                hidepDialog();
            }

            Toast.makeText(getApplicationContext(), Name, Toast.LENGTH_LONG).show();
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

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /* video channel follow api here */
    private void FollowChannel() {
        showpDialog();
        // Unlike UnFollowChannel, the follow call is a GET with the user and channel ids in the
        // query string.
        String content_delivery_url = "https://videoapp.example/api/v1.0/?type=follow&user_id=" + PrefrenceServices.getInstance().getUserId() + "&channel_id=" + OId;

        StringRequest postRequest = new StringRequest(Request.Method.GET, content_delivery_url, response -> {
            try {
                JSONObject JsonMainResponse = new JSONObject(response);
                hidepDialog();

                if (JsonMainResponse.getString("api_status").equals("200")) {
                    // The message text decides the state: "following" sets "1" and relabels the
                    // button "Unfollow", and "pending" sets "2". Any other message leaves the
                    // state unchanged.
                    if (JsonMainResponse.getString("message").equalsIgnoreCase("following")) {
                        is_subscribed = "1";

                        detail_uploader_subscribe.setText("Unfollow");
                        detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                        detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                    } else if (JsonMainResponse.getString("message").equalsIgnoreCase("pending")) {
                        is_subscribed = "2";
                        detail_uploader_subscribe.setText("Pending");
                        detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                        detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                    }
                }

                // A "400" shows errors.error_text; a missing field there ends in the catch, which
                // shows the exception text.
                if (JsonMainResponse.getString("api_status").equals("400")) {
                    String error = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                    Toast.makeText(AdvertisementVideoPlayActivity.this, error, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(AdvertisementVideoPlayActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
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

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /* video unfollow api here */
    private void UnFollowChannel() {
        showpDialog();
        // Unfollows the owner's channel with a POST. On "200" is_subscribed becomes "0", so the
        // next tap follows again.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=unfollow", response -> {
            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                hidepDialog();
                if (JsonMainResponse.getString("api_status").equals("200")) {
                    is_subscribed = "0";

                    detail_uploader_subscribe.setText("Follow");
                    detail_uploader_subscribe.setTextColor(getResources().getColor(R.color.white));
                    detail_uploader_subscribe.setBackgroundResource(R.drawable.grad_side_menu);
                }

                if (JsonMainResponse.getString("api_status").equals("400")) {
                    String error = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                    Toast.makeText(AdvertisementVideoPlayActivity.this, error, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(AdvertisementVideoPlayActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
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

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /* video comment api here */
    private void AddComment(final String EmojiType) {
        // Posts a comment. EmojiType "0" is a typed text comment, "1" a clap and "2" a whistle;
        // the adapter draws codes "1" and "2" as images instead of text.
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=add_comment", response -> {
            String Name = "";
            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                hidepDialog();
                if (JsonMainResponse.getString("api_status").equals("200")) {
                    Name = JsonMainResponse.getString("message");
                    // On success the box is cleared and the list is requested again, so the new
                    // comment comes from the server list rather than being added locally.
                    txtComment.setText("");
                    getCommentData(VideoId);
                }

                if (JsonMainResponse.getString("api_status").equals("400")) {
                    Name = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                }
                hidepDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                Name = e.toString();
                hidepDialog();
            }
            Toast.makeText(getApplicationContext(), Name, Toast.LENGTH_LONG).show();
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
                // The text is read from the box when the request is sent. Emoji comments therefore
                // carry whatever text is typed at that moment.
                params.put("text", (txtComment.getText().toString()));
                params.put("emoji", EmojiType);
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    // Leaves the no-limits window layout and shows the details below the player.
    private void changeToPortrait() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        detail_main_content.setVisibility(View.VISIBLE);

    }

    // Lets the window extend past the screen decorations and hides the details.
    private void changeToLandscape() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        getWindow().setAttributes(attr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        detail_main_content.setVisibility(View.GONE);
    }


    //// showsubmit rating
    private void showSubmitRating(final String Id) {

        // Builds a fresh 1 to 10 rating popup on each call and stores it in popupDialog, so
        // submitRating can close it.
        popupDialog = new Dialog(this);
        LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view1 = inflater1.inflate(R.layout.popup_submit_rating, null);
        ImageView imgE = (ImageView) view1.findViewById(R.id.img_edit);
        TextView submitRating = (TextView) view1.findViewById(R.id.submitRating);

        TextView rate1 = (TextView) view1.findViewById(R.id.Rate1);
        TextView rate2 = (TextView) view1.findViewById(R.id.Rate2);
        TextView rate3 = (TextView) view1.findViewById(R.id.Rate3);
        TextView rate4 = (TextView) view1.findViewById(R.id.Rate4);
        TextView rate5 = (TextView) view1.findViewById(R.id.Rate5);
        TextView rate6 = (TextView) view1.findViewById(R.id.Rate6);
        TextView rate7 = (TextView) view1.findViewById(R.id.Rate7);
        TextView rate8 = (TextView) view1.findViewById(R.id.Rate8);
        TextView rate9 = (TextView) view1.findViewById(R.id.Rate9);
        TextView rate10 = (TextView) view1.findViewById(R.id.Rate10);

        popupDialog.setCanceledOnTouchOutside(true);
        // The no-title feature must be requested before setContentView, as Dialog requires.
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout relativeLayout = (RelativeLayout) view1.findViewById(R.id.popup_bundle);
        // Wrap-content params with zero margins let the popup size itself to its content.
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params12.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(params12);
        popupDialog.setContentView(view1);
        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the popup layout's own shape visible.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        popupDialog.show();


        // Sends the last score picked. If nothing was tapped, Rating is still "" and an empty rate
        // is sent.
        submitRating.setOnClickListener(view -> {
            SubmitRating(Id, Rating, popupDialog);
        });


        // Each score button records its score and colours buttons 1 to n with their own colours,
        // resetting the rest to textColor.
        rate1.setOnClickListener(view -> {
            Rating = "1";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate3.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate2.setOnClickListener(view -> {
            Rating = "2";
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate3.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate3.setOnClickListener(view -> {
            Rating = "3";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));

        });


        // For example, tapping 4 sets Rating to "4", colours Rate1 to Rate4 with rate1 to rate4,
        // and resets Rate5 to Rate10.
        rate4.setOnClickListener(view -> {
            Rating = "4";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate5.setOnClickListener(view -> {
            Rating = "5";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
            rate6.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate6.setOnClickListener(view -> {
            Rating = "6";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
            rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
            rate7.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate7.setOnClickListener(view -> {
            Rating = "7";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
            rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
            rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
            rate8.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate8.setOnClickListener(view -> {
            Rating = "8";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
            rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
            rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
            rate8.setBackgroundColor(getResources().getColor(R.color.rate8));
            rate9.setBackgroundColor(getResources().getColor(R.color.textColor));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate9.setOnClickListener(view -> {
            Rating = "9";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
            rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
            rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
            rate8.setBackgroundColor(getResources().getColor(R.color.rate8));
            rate9.setBackgroundColor(getResources().getColor(R.color.rate9));
            rate10.setBackgroundColor(getResources().getColor(R.color.textColor));
        });


        rate10.setOnClickListener(view -> {
            Rating = "10";
            rate1.setBackgroundColor(getResources().getColor(R.color.rate1));
            rate2.setBackgroundColor(getResources().getColor(R.color.rate2));
            rate3.setBackgroundColor(getResources().getColor(R.color.rate3));
            rate4.setBackgroundColor(getResources().getColor(R.color.rate4));
            rate5.setBackgroundColor(getResources().getColor(R.color.rate5));
            rate6.setBackgroundColor(getResources().getColor(R.color.rate6));
            rate7.setBackgroundColor(getResources().getColor(R.color.rate7));
            rate8.setBackgroundColor(getResources().getColor(R.color.rate8));
            rate9.setBackgroundColor(getResources().getColor(R.color.rate9));
            rate10.setBackgroundColor(getResources().getColor(R.color.rate10));
        });

        // Closing the popup discards the choice, so reopening starts with no score.
        imgE.setOnClickListener(view -> {
            Rating = "";
            popupDialog.dismiss();
        });
    }

    /**
     * Submits the chosen score and updates the rating area from the server's new average. The
     * dialog passed in is dismissed, and Rating is reset whatever the api_status.
     */
    private void SubmitRating(final String id, final String rate, final Dialog dialog) {
        showpDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=rate_video", response -> {
            try {
                JSONObject JsonMainResponse = new JSONObject(response);

                // On "200" the star row is disabled and shown as rated, so the rating popup cannot
                // be opened again from this screen.
                if (JsonMainResponse.getString("api_status").equals("200")) {
                    ll_Star.setEnabled(false);
                    imgRating.setBackgroundResource(R.drawable.rated);
                    String Rate = JsonMainResponse.getString("rate");
                    txt_rating.setText(Rate);

                    // The new average gets the same bucketing as in getVideoContentData; for
                    // example, "7.2" falls in 6 to 7.99 and gives speed_meter_b_4.
                    popupCount = Double.parseDouble(Rate);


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

                    String suceess = JsonMainResponse.getString("message");
                    Toast.makeText(getApplicationContext(), suceess, Toast.LENGTH_SHORT).show();

                    dialog.dismiss();
                    Rating = "";
                } else {
                    // If an error occurs
                    String error = JsonMainResponse.getString("message");
                    // A non-"200" answer shows its "message" and still closes the popup and clears
                    // the score.
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    Rating = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after both branches and after a JSON failure, so the progress dialog is
            // hidden in every non-error case.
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
                params.put("video_id", id);
                params.put("rate", rate);
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }


    /**
     * Opens the "more" popup with share, report, watch-later and download entries. Their look and
     * enabled state come from is_watch_later and is_downloaded.
     */
    private void menuPopup() {
        popupDialog = new Dialog(this);

        LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view1 = inflater1.inflate(R.layout.more_popup, null);

        LinearLayout llShear = (LinearLayout) view1.findViewById(R.id.llShear);
        LinearLayout llReport = (LinearLayout) view1.findViewById(R.id.llReport);
        LinearLayout llWatchLater = (LinearLayout) view1.findViewById(R.id.llWatchLater);
        LinearLayout llDownlaodVideo = (LinearLayout) view1.findViewById(R.id.llDownloadVideo);

        ImageView imgE = (ImageView) view1.findViewById(R.id.img_edit);

        TextView txt_WatchLater = (TextView) view1.findViewById(R.id.txt_WatchLater);
        TextView txt_DownloadVideo = (TextView) view1.findViewById(R.id.txt_DownloadVideo);

        ImageView imgWatchLater = (ImageView) view1.findViewById(R.id.imgWatchLater);
        ImageView imgDownlaodVideo = (ImageView) view1.findViewById(R.id.imgDownloadVideo);

        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        RelativeLayout relativeLayout = (RelativeLayout) view1.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params12.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(params12);
        popupDialog.setContentView(view1);
        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = popupDialog.getWindow().getAttributes();
        popupDialog.getWindow().setAttributes(layoutParams);
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupDialog.show();


        // A video already in watch later gets the accent colour and a disabled entry; otherwise
        // the entry is black and enabled.
        if (is_watch_later.equalsIgnoreCase("1")) {
            txt_WatchLater.setTextColor(getResources().getColor(R.color.colorAccent));
            imgWatchLater.setBackground(getResources().getDrawable(R.drawable.ic_playlist_add_color_24dp));
            llWatchLater.setEnabled(false);
        } else {
            llWatchLater.setEnabled(true);
            txt_WatchLater.setTextColor(getResources().getColor(R.color.black));
            imgWatchLater.setBackground(getResources().getDrawable(R.drawable.ic_playlist_add_black_24dp));
        }

        // Same rule for the download entry, driven by is_downloaded, which downloadFile sets
        // locally.
        if (is_downloaded.equalsIgnoreCase("1")) {
            txt_DownloadVideo.setTextColor(getResources().getColor(R.color.colorAccent));
            imgDownlaodVideo.setBackground(getResources().getDrawable(R.drawable.ic_play_for_work_color_24dp));
            llDownlaodVideo.setEnabled(false);
        } else {
            llDownlaodVideo.setEnabled(true);
            txt_DownloadVideo.setTextColor(getResources().getColor(R.color.black));
            imgDownlaodVideo.setBackground(getResources().getDrawable(R.drawable.ic_play_for_work_black_24dp));
        }


        // Report needs no sign-in; it passes the server video id, the owner avatar URL and the
        // current title text.
        llReport.setOnClickListener(view -> {
            popupDialog.dismiss();
            startActivity(new Intent(getApplicationContext(), ReportVideoActivity.class)
                    .putExtra("VId", VideoId)
                    .putExtra("Image", ThumbnailImage)
                    .putExtra("VideoName", videoTitleTextView.getText().toString()));
        });


        // Every entry closes the popup first. Watch later and download then require a signed-in
        // user.
        llWatchLater.setOnClickListener(view -> {
            popupDialog.dismiss();
            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                AddWatchlater();
            }
        });


        llDownlaodVideo.setOnClickListener(view -> {
            popupDialog.dismiss();
            if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                downloadFile();
            }
        });


        // Share closes this popup and shows the bottom sheet built by init_modal_bottomsheet.
        llShear.setOnClickListener(view -> {
            popupDialog.dismiss();
            dialog.show();
        });


        imgE.setOnClickListener(view -> popupDialog.dismiss());
    }


    /**
     * Enqueues a download of video_location in the system DownloadManager and then records it on
     * the server through DownloadStatus.
     */
    public void downloadFile() {
        // Marked as downloaded as soon as it is enqueued, before the transfer completes, so the
        // menu entry is disabled at once.
        is_downloaded = "1";
        String url = video_location;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("VideoApp" + title);
        request.setTitle("VideoApp" + title);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file goes to the app-specific external files directory, in the hidden
        // "/.PrimeTimeMagnet" subfolder, named "PrimeTimeMagnet" followed by the title.
        request.setDestinationInExternalFilesDir(getApplicationContext(), "/.PrimeTimeMagnet",
                "PrimeTimeMagnet" + title);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(AdvertisementVideoPlayActivity.this, "Video Save Successfully in offline mode.", Toast.LENGTH_SHORT).show();
        // The success toast above is shown when the download is queued, not when the file has
        // finished.
        DownloadStatus();
    }


    /**
     * Adds the video to the user's download list on the server. The device token is sent as
     * device_id.
     */
    private void DownloadStatus() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=add_to_download_list", response -> {
            try {
                JSONObject JsonMainResponse = new JSONObject(response);
                hidepDialog();

                if (JsonMainResponse.getString("api_status").equals("200")) {
                    String Name = JsonMainResponse.getString("message");
                    // Inside the lambda, this still refers to the activity, because lambdas do not
                    // rebind this, so the toast uses the activity context.
                    Toast.makeText(this, Name, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String Name = e.toString();
                Toast.makeText(getApplicationContext(), Name, Toast.LENGTH_LONG).show();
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

        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
        queue.add(postRequest);
    }

    /**
     * Inflates the share sheet and routes all its icons and the cancel button to onClick. It must
     * run before any share, because those cases call dialog.hide().
     */
    public void init_modal_bottomsheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.modal_bottomshe_upload_video, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        btn_cancel = (TextView) sheetView.findViewById(R.id.btn_cancel);

        imgWhatsApp = (ImageView) sheetView.findViewById(R.id.imgWhatsApp);
        imgFacebook = (ImageView) sheetView.findViewById(R.id.imgFacebook);
        imgInsta = (ImageView) sheetView.findViewById(R.id.imgInsta);
        imgLinkedin = (ImageView) sheetView.findViewById(R.id.imgLinkedin);
        imgTwitter = (ImageView) sheetView.findViewById(R.id.imgTwitter);
        imgOther = (ImageView) sheetView.findViewById(R.id.imgOther);
        btn_cancel.setOnClickListener(this);
        imgWhatsApp.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        imgLinkedin.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgOther.setOnClickListener(this);
    }


    /**
     * Polls the player's end flag once per second. Each one-second timer checks
     * ExoVideoView.VideoEnd when it finishes and starts the next timer if the ad is still playing.
     */
    private void getAdVideoEndStatus() {
        // Both values are 1000 ms, so onTick never runs before onFinish and each timer acts only
        // once, after about one second.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // When the ad has ended, the skip button is hidden so a late tap cannot send a
                // skip report, and the full view is reported.
                if (ExoVideoView.VideoEnd) {
                    txtSkipBtn.setVisibility(View.GONE);
                    AdVideoView();
                } else {
                    // Restarting from inside onFinish keeps the chain going; the new timer
                    // replaces countDownTimer so onPause can cancel it.
                    getAdVideoEndStatus();
                }
            }
        }.start();
    }

    /**
     * Shows the watch-section ad image when Constant.WatchMediaURL is set, with ad_bg as
     * placeholder and on error; an empty URL hides the image.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (Constant.WatchMediaURL.equalsIgnoreCase("")) {
            imgAdSectionWatch.setVisibility(View.GONE);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ad_bg)
                    .error(R.drawable.ad_bg);

            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(Constant.WatchMediaURL)
                    .into(imgAdSectionWatch);
        }

        // On API 24 and above, playback resumes in onStart and pauses in onStop, so it continues
        // while the activity is visible but not focused, as in multi-window mode. Older versions
        // use onResume and onPause.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below API 24, resuming is tied to onResume, mirroring the pause in onPause.
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.resume();

        }

        // Polling restarts on each resume until the ad has ended; onPause cancels it.
        if (!ExoVideoView.VideoEnd) {
            getAdVideoEndStatus();
        }

        // The banner's frame animation runs only while the activity is resumed.
        if (null != animationDrawable) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }

        // Reads the last known location, which works only after permission is granted, and stores
        // the address for it.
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
        // onResume starts the end-of-ad polling again; a left screen must not report the ad later
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Below API 24, playback pauses with onPause; newer versions pause in onStop.
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.pause();
        }

        if (null != animationDrawable) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT > 23) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player when the activity is destroyed, after the pause in onPause or
        // onStop.
        videoView.releasePlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The address is refreshed after super.onBackPressed() has started finishing the activity,
        // using the last known location.
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            getAddress();
        }

    }

    /**
     * Reverse-geocodes latitude and longitude, stores city, state, country, address, coordinates
     * and postal code in the preferences, and builds CurrentLocation. Nothing happens when no
     * address is found.
     */
    public void getAddress() {
        String countryName = "";
        String pinCode = "";
        String city = "";
        String state = "";
        String locationAddress = "";

        Address locationAddres = getAddress(latitude, longitude);

        if (locationAddres != null) {
            String address = locationAddres.getAddressLine(0);
            String address2 = locationAddres.getAddressLine(1);
            city = locationAddres.getLocality();
            state = locationAddres.getAdminArea();
            countryName = locationAddres.getCountryName();
            String postalCode = locationAddres.getPostalCode();
            Log.e("city", "" + city);
            Log.e("postalCode", "" + postalCode);

            pinCode = postalCode;

            // The preferences are written even when the first address line is empty; only
            // CurrentLocation depends on that line.
            PrefrenceServices.getInstance().setCITY(city);
            PrefrenceServices.getInstance().setSTATE(state);
            PrefrenceServices.getInstance().setCountry(countryName);
            PrefrenceServices.getInstance().setAreaAddress(address + ", " + address2);
            PrefrenceServices.getInstance().setlatitude(latitude + "");
            PrefrenceServices.getInstance().setlongitude(longitude + "");
            PrefrenceServices.getInstance().setPinCode(pinCode + "");


            // Parts are joined line by line and empty parts are skipped. The postal code goes
            // after the city as " - code", or on its own line when there is no city.
            if (!TextUtils.isEmpty(address)) {
                locationAddress = address;

                if (!TextUtils.isEmpty(address2))
                    locationAddress += "\n" + address2;

                // For example, line "L1", no second line, city "C", postal "P", state "S" and
                // country "K" give "L1\nC - P\nS\nK".
                if (!TextUtils.isEmpty(city)) {
                    locationAddress += "\n" + city;
                    if (!TextUtils.isEmpty(postalCode))
                        locationAddress += " - " + postalCode;
                } else {
                    if (!TextUtils.isEmpty(postalCode))
                        locationAddress += "\n" + postalCode;
                }

                if (!TextUtils.isEmpty(state))
                    locationAddress += "\n" + state;

                if (!TextUtils.isEmpty(countryName))
                    locationAddress += "\n" + countryName;

                CurrentLocation = locationAddress;
                Log.e("VideoCurrentLocation", CurrentLocation);
            }
        }
    }

    /**
     * Returns the first geocoder result, or null when the lookup fails or finds nothing.
     */
    public Address getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        Address address = null;

        try {
            // At most one result is requested, with the device's default locale.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0); // Only retrive first address.
            return address;
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the location settings request fetches the location again;
        // any other result is ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            getLocation();
        }
    }

    /**
     * Reads the last known location through the fused location API only after PermissionGranted;
     * any exception is printed and mLastLocation keeps its previous value.
     */
    private void getLocation() {
        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Checks Play services. A resolvable problem shows the resolution dialog with
     * PLAY_SERVICES_REQUEST; an unresolvable one shows a toast and finishes the activity.
     */
    public void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All permission results go to permissionUtils; isPermissionGranted changes only in
        // PermissionGranted.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void PermissionGranted(int request_code) {
        // The only place that enables getLocation; the partial, denied and never-ask callbacks
        // below leave it false.
        isPermissionGranted = true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // When the API client connects, the helper's location becomes the last known location used
        // by getAddress.
        mLastLocation = locationHelper.getLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected through the helper.
        locationHelper.connectApiClient();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> grantedPermissions) {
    }

    @Override
    public void PermissionDenied(int request_code) {
    }

    @Override
    public void NeverAskAgain(int request_code) {
    }


    /**
     * Inner adapter that shows the comment maps from getCommentData. Being an inner class, it uses
     * the activity's startActivity, progress dialog and request queue.
     */
    public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> mItems;
        private ProgressDialog pDialog;

        /**
         * Keeps the list passed in, not a copy, so CommentLike's changes to the maps show up at
         * the next bind.
         */
        VideoCommentAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
            this.context = context;
            this.mItems = mItems;
            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
        }


        @NonNull
        @Override
        public VideoCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
            return new VideoCommentAdapter.MyViewHolder(view);
        }

        /**
         * Binds one comment map; the holder also keeps the comment id, like count and like flag
         * for the click handler.
         */
        @Override
        public void onBindViewHolder(@NonNull final VideoCommentAdapter.MyViewHolder holder, final int position) {

            HashMap<String, String> hashMap = mItems.get(position);

            holder.txt_Title.setText(hashMap.get("text"));
            holder.txt_Name_Time.setText(hashMap.get("Ousername") + " - " + hashMap.get("time"));
            holder.Id = hashMap.get("id");
            // "likes" must be an integer string; it is parsed so the click handler can add one.
            holder.Likes = Integer.valueOf(Objects.requireNonNull(hashMap.get("likes")));
            holder.LikeCount.setText(holder.Likes + " likes");
            holder.is_liked = hashMap.get("is_liked");


            Glide.with(context).load(hashMap.get("avatar")).into(holder.ImgThumbnail);

            // "0" shows the grey heart; any other value shows the coloured one.
            if (holder.is_liked.equalsIgnoreCase("0")) {
                holder.ImgLike.setImageResource(R.drawable.gray_heart);
            } else {
                holder.ImgLike.setImageResource(R.drawable.heart_colored);
            }


            // Emoji "2" shows the whistle image and "1" the clap image, each hiding the text; any
            // other value shows the text and hides the image.
            if ("2".equalsIgnoreCase(hashMap.get("emoji"))) {
                holder.imgClap.setImageResource(R.drawable.whistle_big);
                holder.txt_Title.setVisibility(View.GONE);
                holder.imgClap.setVisibility(View.VISIBLE);
            } else if ("1".equalsIgnoreCase(hashMap.get("emoji"))) {
                holder.imgClap.setImageResource(R.drawable.clap_color);
                holder.txt_Title.setVisibility(View.GONE);
                holder.imgClap.setVisibility(View.VISIBLE);
            } else {
                holder.txt_Title.setVisibility(View.VISIBLE);
                holder.imgClap.setVisibility(View.GONE);
            }


            // Only unliked comments get a click handler; liked ones are disabled, so a comment can
            // be liked once from this list.
            if (holder.is_liked.equalsIgnoreCase("0")) {
                holder.ImgLike.setOnClickListener(view -> {
                    if (PrefrenceServices.getInstance().getUserId().equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // The incremented count is passed on and stored when the server confirms.
                        // For example, "3" likes becomes 4 after a tap and a confirmed
                        // "added_like".
                        holder.Likes = holder.Likes + 1;
                        CommentLike(holder.Id, position, holder.Likes);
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
         * Holds the row views plus the per-row state (Id, Likes, is_liked) set in onBindViewHolder
         * for the like click.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txt_Title;
            TextView txt_Name_Time;
            ImageView ImgThumbnail;
            ImageView ImgLike;
            TextView LikeCount;
            String Id = "";
            Integer Likes = 0;
            String is_liked = "";
            LinearLayout main;
            ImageView imgClap;


            MyViewHolder(View view) {
                super(view);

                txt_Title = (TextView) view.findViewById(R.id.txt_Title);
                main = (LinearLayout) view.findViewById(R.id.main);
                txt_Name_Time = (TextView) view.findViewById(R.id.txt_Name_Time);
                ImgThumbnail = (ImageView) view.findViewById(R.id.ImgThumbnail);
                ImgLike = (ImageView) view.findViewById(R.id.ImgLike);
                LikeCount = (TextView) view.findViewById(R.id.LikeCount);
                imgClap = (ImageView) view.findViewById(R.id.imgClap);


            }
        }

        /**
         * Toggles the like on a comment and updates the row map at position from the server's
         * success_type. The list is then redrawn with notifyDataSetChanged.
         */
        private void CommentLike(final String id, final int position, final Integer likes) {
            showpDialog();
            Log.e("CommentLike", "https://videoapp.example/api/v1.0/?type=like_comments");

            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/v1.0/?type=like_comments", response -> {
                Log.e("CommentLike", response);
                String Name;
                try {
                    JSONObject JsonMainResponse = new JSONObject(response);
                    hidepDialog();
                    if (JsonMainResponse.getString("api_status").equals("200")) {

                        // "added_like" stores the liked flag and the new count; any other success
                        // type clears the flag and keeps the old count.
                        if (JsonMainResponse.getString("success_type").equalsIgnoreCase("added_like")) {
                            Name = context.getString(R.string.Comment);
                            Toast.makeText(context, Name, Toast.LENGTH_SHORT).show();

                            mItems.get(position).put("is_liked", "1");
                            mItems.get(position).put("likes", "" + likes);

                        } else {
                            Name = context.getString(R.string.DislikeComment);
                            Toast.makeText(context, Name, Toast.LENGTH_SHORT).show();
                            mItems.get(position).put("is_liked", "0");
                        }
                    }
                    // Redrawing happens for every parsed response, so the rows reflect whatever
                    // the maps hold now.
                    notifyDataSetChanged();

                    // A "400" shows errors.error_text after the redraw; the maps are unchanged in
                    // that case.
                    if (JsonMainResponse.getString("api_status").equals("400")) {
                        Name = new JSONObject(JsonMainResponse.getString("errors")).getString("error_text");
                        Toast.makeText(context, Name, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Name = e.toString();
                    Toast.makeText(context, Name, Toast.LENGTH_SHORT).show();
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
                    params.put("id", id);
                    params.put("user_id", PrefrenceServices.getInstance().getUserId());
                    Log.e("params", params.toString());
                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = CustomApplicationClass.getRequestQueue(getApplicationContext());
            queue.add(postRequest);
        }
    }
}
