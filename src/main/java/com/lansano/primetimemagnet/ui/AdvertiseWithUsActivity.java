/*
 * Collects one ad campaign on a single Android screen, prices it with one server call and submits
 * it with a second. The targeting lists come back from AdvertiseSelectionListActivity through
 * onActivityResult, which stores display text and id strings in fields that both request builders
 * read later. The spinner listener sets MediaType and drops media that belong to other ad types.
 * Images pass through a crop screen and are held as Base64 JPEG text. Videos are length-checked,
 * previewed, and re-encoded into a smaller file when large. The upload runs only from the price
 * call's 200 branch, and the static country and state ids are reset on create, back and destroy.
 */
package com.lansano.primetimemagnet.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.Utils.Util;
import com.lansano.primetimemagnet.cropImage.CropImage;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for creating one ad campaign. The spinner picks the ad type, the targeting fields are
 * filled through AdvertiseSelectionListActivity, and the dates, budget and media are entered here.
 * Both action buttons validate the form and then call the calculate endpoint. A 200 reply from
 * that endpoint shows the price, and for Pay Now goes on to post the full ad to the advertise
 * endpoint. The class extends ActivityManagePermission so it can use askCompactPermissions before
 * opening the camera or gallery.
 */
public class AdvertiseWithUsActivity extends ActivityManagePermission implements
        View.OnClickListener {
    /**
     * These are the request codes for the six selection screens, and onActivityResult switches on
     * them. Java requires switch case labels to be distinct, so they must differ from each other,
     * from the two video codes and from CropImage's crop code.
     */
    private static final int TARGET_AUDIENCE_RESULT = 103;
    private static final int AGE_TARGET_RESULT = 104;
    private static final int Media_Placement_RESULT = 105;
    private static final int Country_RESULT = 106;
    private static final int State_RESULT = 107;
    private static final int City_RESULT = 108;
    /**
     * The id fields hold comma-separated ids from the selection screen's "id" extra. The Data
     * fields hold its comma-separated display text from "returnKey". The display text becomes the
     * chips, and it is handed back as the "text" extra when the same picker is reopened while
     * Constant.isDataChange is true.
     */
    public String selectedMultipleCityId = "";
    public String selectedMultipleAgeId = "";
    public String selectedMultipleGenderId = "";
    public String selectedMultipleMediaId = "";
    public String selectedMultipleCountryData = "";
    public String selectedMultipleStateData = "";
    public String selectedMultipleCityData = "";
    public String selectedMultipleAgeData = "";
    public String selectedMultipleGenderData = "";
    public String selectedMultipleMediaPlaceMentData = "";
    /**
     * These two are static, so every instance of this activity shares them and they outlive it.
     * onCreate, the back row, onBackPressed and onDestroy reset both to empty. onClick uses them
     * as gates: state needs a country id, and city needs a state id.
     */
    public static String selectedMultipleStateId = "";
    public static String selectedMultipleCountryId = "";
    /**
     * This class only reads AboutSelection. It is sent as the "text" extra for every picker while
     * Constant.isDataChange is false.
     */
    public String AboutSelection = "";
    /**
     * Shows the duration text copied from the player's duration view when the preview timer in
     * onVideoSelected finishes.
     */
    TextView txtVideoDuration;
    /*....................For Video..........................*/
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 1;
    /**
     * Camera capture uses this code, and gallery picks use REQUEST_TAKE_GALLERY_VIDEO. Both lead
     * into the same path lookup and 30-second check in onActivityResult.
     */
    private static final int VIDEO_CAPTURED = 3;
    private Switch SwitchSkippable;
    /**
     * Only the skip switch listener sets this, to "1" or "0". Until the switch is toggled it stays
     * null, and UpdateAdvertisementData sends it as "skip" in either case.
     */
    String Skippable;
    /**
     * Holds the path resolved for the last picked or captured video. It is static and is
     * overwritten on every video result.
     */
    static String filePath = "";
    /**
     * Holds the picked video's size in whole megabytes, truncated; for example 85.7 MB is stored
     * as 85. onVideoSelected reads it to choose low, medium or no compression.
     */
    public static int FileSIZE;
    private EditText edt_budget, edt_start_date, edt_End_Date;
    /**
     * These chip inputs show the display text from each selection. The upload reads country, state
     * and city back from their chips, while the price call uses the stored id strings.
     */
    private NachoTextView input_gender_audience, input_age_target, input_select_media_placement, input_country, input_city, input_state;
    private TextView line1;
    private ImageView imgAdWatchImage, imgAdFooterImage, imgAdBannerImage, imgAdBelowBannerImage, imgAdCategoryImage, adHeaderImage;
    ImageView AddBtn;
    private LinearLayout ll_back, ll_TargetAudience, ll_AgeTraget, ll_MediaPlacement, ll_Country, ll_State, ll_City, ll_Type_Of_Ad, ll_StartDate, ll_EndDate, ll_VideoSkip;
    LinearLayout ll_Price, ll_Video;
    private LinearLayout ll_Header, ll_Watch, ll_Footer, ll_Banner, ll_BelowBanner, ll_Category;
    private TextView txt_get_budget_now, txtTermOFUse, txt_pay_now, txt_audience_reach, txt_price_per_view, txtName, txtURL, txtTitle, txtDescription, txtPercentage, txtAddBtn, txtbrodcastMsg;
    TextView ImgCancle, txt_payment_type;
    private Spinner Type_Of_Ad;
    private FrameLayout Frame;
    private ExoVideoView videoPreview;
    private LinearLayout addVideo;
    private ProgressBar progressBar;
    /**
     * A scratch list, rebuilt from the split display text each time a selection result arrives and
     * handed to the matching chip input.
     */
    private List<String> selectedList;
    RadioGroup radioGroupPayment;
    RadioButton RTGS, CCavenue, PayPal;
    public RadioButton radioButton;
    /**
     * Holds the last string produced by encodeImage(). The upload sends IMAGEINCODING instead.
     */
    private String encodeImage = "";
    /**
     * The video file to upload. It is static, and null means no video has been accepted. A
     * successful compression replaces it with the compressed output, and selecting Image,
     * Broadcast Message or an unrecognised spinner item sets it back to null.
     */
    private static File tempADFile;
    /**
     * Set only by the spinner listener: "1" for Image, "2" for Video, "3" for Broadcast Message,
     * and "" otherwise. Both request builders send it as "type" and branch on it.
     */
    private String MediaType = "";
    /**
     * Records which image slot asked for the crop, from "0" for the header to "5" for the
     * category. The crop result is routed to that slot's view.
     */
    private String selectedImage = "";
    /**
     * Price and No_Of_Views are copied from the last 200 price reply and shown in the price row.
     * Price is also sent as "cost" in the upload.
     */
    private String Price = "";
    private String No_Of_Views = "";
    /**
     * Base64 text of the bundled broadcast drawable, filled when Broadcast Message is picked. The
     * upload sends it as "image" for every type other than Video and Image.
     */
    private String BROADCASTIMAGE = "";
    /**
     * "1" for Broadcast Message, "0" for Image and Video, and "" for no type. Several validation
     * checks combine it with MediaType.
     */
    private String broadcastSelected = "";
    /**
     * Any payment button check sets this to "11". Pay Now only tests whether it is still empty,
     * and the value itself is never sent.
     */
    String RadioButtonSelection = "";
    /**
     * One dialog shared by the network waits (showpDialog and hidepDialog) and by the compression
     * progress. Whichever use calls dismiss closes it for the other.
     */
    private ProgressDialog pDialog;
    /**
     * The video length in seconds, set when the preview timer in onVideoSelected finishes. It
     * stays 0 for image and broadcast ads.
     */
    int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is made non-cancelable, so the back key cannot dismiss it while a request or
        // a compression is running.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        progressBar = new ProgressBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_with_us);
        Window window = getWindow();
        // The bar-background flag and the status bar colour are applied only on API 21 or higher,
        // where those window APIs exist. The translucent-status flag is cleared on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // This runs before any request can start, and both request builders read the user id
        // through PrefrenceServices.getInstance().
        PrefrenceServices.init(AdvertiseWithUsActivity.this);
        progressBar = findViewById(R.id.progressBar);
        ll_back = findViewById(R.id.ll_back);
        txtTermOFUse = findViewById(R.id.txtTermOFUse);
        edt_End_Date = findViewById(R.id.edt_End_Date);
        edt_start_date = findViewById(R.id.edt_start_date);
        ll_StartDate = findViewById(R.id.ll_StartDate);
        ll_EndDate = findViewById(R.id.ll_EndDate);
        ll_TargetAudience = findViewById(R.id.ll_TargetAudience);
        input_gender_audience = findViewById(R.id.input_gender_audience);
        input_age_target = findViewById(R.id.input_age_target);
        input_select_media_placement = findViewById(R.id.input_select_media_placement);
        ll_AgeTraget = findViewById(R.id.ll_AgeTraget);
        ll_MediaPlacement = findViewById(R.id.ll_MediaPlacement);
        ll_Country = findViewById(R.id.ll_Country);
        input_country = findViewById(R.id.input_country);
        ll_State = findViewById(R.id.ll_State);
        input_state = findViewById(R.id.input_state);
        ll_City = findViewById(R.id.ll_City);
        input_city = findViewById(R.id.input_city);
        ll_Type_Of_Ad = findViewById(R.id.ll_Type_Of_Ad);
        Type_Of_Ad = findViewById(R.id.Type_Of_Ad);
        line1 = findViewById(R.id.line1);
        adHeaderImage = findViewById(R.id.adHeaderImage);
        addVideo = findViewById(R.id.addVideo);
        videoPreview = findViewById(R.id.videoPreview);
        Frame = findViewById(R.id.Frame);
        txt_pay_now = findViewById(R.id.txt_pay_now);
        imgAdWatchImage = findViewById(R.id.imgAdWatchImage);
        imgAdFooterImage = findViewById(R.id.imgAdFooterImage);
        imgAdBannerImage = findViewById(R.id.imgAdBannerImage);
        imgAdBelowBannerImage = findViewById(R.id.imgAdBelowBannerImage);
        imgAdCategoryImage = findViewById(R.id.imgAdCategoryImage);
        edt_budget = findViewById(R.id.edt_budget);
        txt_audience_reach = findViewById(R.id.txt_audience_reach);
        txt_price_per_view = findViewById(R.id.txt_price_per_view);
        txt_get_budget_now = findViewById(R.id.txt_get_budget_now);

        ll_Header = findViewById(R.id.ll_Header);
        ll_Watch = findViewById(R.id.ll_Watch);
        ll_Footer = findViewById(R.id.ll_Footer);
        ll_Banner = findViewById(R.id.ll_Banner);
        ll_BelowBanner = findViewById(R.id.ll_BelowBanner);
        ll_Category = findViewById(R.id.ll_Category);
        txtName = findViewById(R.id.txtName);
        txtURL = findViewById(R.id.txtURL);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        txtPercentage = findViewById(R.id.txtPercentage);
        AddBtn = findViewById(R.id.AddBtn);
        txtAddBtn = findViewById(R.id.txtAddBtn);
        SwitchSkippable = findViewById(R.id.SwitchSkippable);
        txtbrodcastMsg = findViewById(R.id.txtbrodcastMsg);
        ll_VideoSkip = findViewById(R.id.ll_VideoSkip);
        radioGroupPayment = findViewById(R.id.radioGroupPayment);
        PayPal = findViewById(R.id.PayPal);
        CCavenue = findViewById(R.id.CCavenue);
        RTGS = findViewById(R.id.RTGS);
        txt_payment_type = findViewById(R.id.txt_payment_type);
        ll_Price = findViewById(R.id.ll_Price);
        ImgCancle = findViewById(R.id.ImgCancle);
        txtVideoDuration = findViewById(R.id.txtVideoDuration);
        ll_Video = findViewById(R.id.ll_VideoD);


        // Each picker is wired twice, on its row layout and on its input view. Both ids share one
        // case in onClick, so a tap on either opens the same screen.
        edt_End_Date.setOnClickListener(this);
        edt_start_date.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_EndDate.setOnClickListener(this);
        ll_StartDate.setOnClickListener(this);
        ll_TargetAudience.setOnClickListener(this);
        ll_AgeTraget.setOnClickListener(this);
        input_gender_audience.setOnClickListener(this);
        input_age_target.setOnClickListener(this);
        input_select_media_placement.setOnClickListener(this);
        ll_MediaPlacement.setOnClickListener(this);
        ll_Country.setOnClickListener(this);
        input_country.setOnClickListener(this);
        ll_State.setOnClickListener(this);
        input_state.setOnClickListener(this);
        ll_City.setOnClickListener(this);
        input_city.setOnClickListener(this);
        ll_Type_Of_Ad.setOnClickListener(this);
        adHeaderImage.setOnClickListener(this);
        addVideo.setOnClickListener(this);
        txt_pay_now.setOnClickListener(this);
        imgAdWatchImage.setOnClickListener(this);
        imgAdFooterImage.setOnClickListener(this);
        imgAdBannerImage.setOnClickListener(this);
        imgAdBelowBannerImage.setOnClickListener(this);
        imgAdCategoryImage.setOnClickListener(this);
        txt_get_budget_now.setOnClickListener(this);
        ll_Price.setOnClickListener(this);
        ImgCancle.setOnClickListener(this);

        txtTermOFUse.setOnClickListener(this);
        // Matches the selected item's text, ignoring case, and sets MediaType and
        // broadcastSelected. Each branch drops some media: Image drops the video file, Video drops
        // the encoded image, and the broadcast and fallback branches drop both. Visibility of the
        // placement, skip and video rows follows the type.
        Type_Of_Ad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Type_Of_Ad.getSelectedItem().toString().equalsIgnoreCase("Image")) {

                    line1.setVisibility(View.VISIBLE);
                    ll_MediaPlacement.setVisibility(View.VISIBLE);
                    ll_VideoSkip.setVisibility(View.GONE);
                    ll_Video.setVisibility(View.GONE);
                    Frame.setVisibility(View.GONE);
                    MediaType = "1";
                    broadcastSelected = "0";
                    // Only the header image row is shown here. The other image rows keep whatever
                    // visibility the last media placement result gave them.
                    tempADFile = null;
                    ll_Header.setVisibility(View.VISIBLE);
                } else if (Type_Of_Ad.getSelectedItem().toString().equalsIgnoreCase("Video")) {

                    line1.setVisibility(View.GONE);
                    ll_MediaPlacement.setVisibility(View.GONE);
                    ll_VideoSkip.setVisibility(View.VISIBLE);
                    Frame.setVisibility(View.VISIBLE);
                    ll_Video.setVisibility(View.VISIBLE);
                    MediaType = "2";
                    broadcastSelected = "0";
                    // Video hides the placement row and all six image rows. Both request builders
                    // send a fixed place for video, so a placement choice is not used for this
                    // type.
                    IMAGEINCODING = "";
                    ll_Category.setVisibility(View.GONE);
                    ll_BelowBanner.setVisibility(View.GONE);
                    ll_Banner.setVisibility(View.GONE);
                    ll_Footer.setVisibility(View.GONE);
                    ll_Watch.setVisibility(View.GONE);
                    ll_Watch.setVisibility(View.GONE);
                    ll_Header.setVisibility(View.GONE);
                } else if (Type_Of_Ad.getSelectedItem().toString().equalsIgnoreCase("Broadcast Message")) {

                    line1.setVisibility(View.GONE);
                    ll_MediaPlacement.setVisibility(View.GONE);
                    MediaType = "3";
                    broadcastSelected = "1";
                    // The bundled drawable is decoded, compressed as JPEG at quality 100 and
                    // Base64-encoded with DEFAULT flags, which puts line breaks in the text.
                    // encodeImage() uses NO_WRAP instead. The result is kept for the upload's
                    // "image" field.
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.img_broadcast);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    BROADCASTIMAGE = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    IMAGEINCODING = "";
                    tempADFile = null;
                    Frame.setVisibility(View.GONE);
                    ll_Header.setVisibility(View.GONE);
                } else {
                    // Any item text other than the three ad types leaves MediaType empty. Both
                    // action buttons then stop at their first check with the "select the Advertise
                    // Type" toast.
                    line1.setVisibility(View.GONE);
                    ll_MediaPlacement.setVisibility(View.GONE);
                    MediaType = "";
                    broadcastSelected = "";
                    IMAGEINCODING = "";
                    tempADFile = null;
                    Frame.setVisibility(View.GONE);
                    ll_Header.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The player's controls do not appear on their own. A back tap while the player is full
        // screen finishes this activity, and the entered form goes with it.
        videoPreview.setControllerAutoShow(false);
        videoPreview.setBackListener(new ExoVideoPlaybackControlView.BackListener() {
            @Override
            public boolean onBackClick(View controllerView, boolean isFullScreen) {
                if (isFullScreen) {
                    finish();
                }
                return false;
            }
        });
        // The two statics are cleared on every create, so a country or state id left over from an
        // earlier instance cannot unlock the state or city pickers.
        selectedMultipleStateId = "";
        selectedMultipleCountryId = "";

        // Only a change event sets Skippable. If the switch is never touched, the field stays
        // null.
        SwitchSkippable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Skippable = "1";
                } else {
                    Skippable = "0";
                }
            }
        });
        // Matches the checked button's text, ignoring case, to pick Selection 1, 2 or 3. Any other
        // text gives 4 with the error string. Each branch makes the payment description text
        // visible, and RadioButtonSelection is marked so Pay Now's payment check passes.
        radioGroupPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButtonSelection = "11";
                radioButton = findViewById(checkedId);
                if (radioButton.getText().toString().equalsIgnoreCase("RTGS")) {
                    Selection = 1; // RTGS
                    txt_payment_type.setText(R.string.bankdetails);
                    txt_payment_type.setVisibility(View.VISIBLE);
                } else if (radioButton.getText().toString().equalsIgnoreCase("CCavenue")) {
                    Selection = 2; // CCavenue
                    txt_payment_type.setText(R.string.CCavenue);
                    txt_payment_type.setVisibility(View.VISIBLE);
                } else if (radioButton.getText().toString().equalsIgnoreCase("PayPal")) {
                    Selection = 3; // Wallet
                    txt_payment_type.setText(R.string.Wallet);
                    txt_payment_type.setVisibility(View.VISIBLE);
                } else {
                    Selection = 4;
                    txt_payment_type.setText(R.string.ErrorPayment);
                    txt_payment_type.setVisibility(View.VISIBLE);
                }

            }
        });


    }

    /**
     * 0 until a payment button is checked. Pay Now requires a payment choice before the upload.
     */
    private int Selection;

    /**
     * A single handler for every registered view, chosen by view id. A failed check shows a toast
     * and returns, so nothing after it runs, including the network call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // finish() does not end this method, so the static ids are still cleared after it.
                finish();

                selectedMultipleStateId = "";
                selectedMultipleCountryId = "";

                break;

            case R.id.edt_End_Date:
            case R.id.ll_EndDate:
                // The End picker parses the start field to set its opening date, so an empty start
                // field is refused here before the fragment is built.
                if (edt_start_date.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, "Select the Start date", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The "date" argument tells the fragment which field to fill, "End" or "Start". It
                // reads that argument in both onCreateDialog and onDateSet.
                DialogFragment fragment = new FromDatePickerFragment();
                Bundle args = new Bundle();
                args.putString("date", "End");
                fragment.setArguments(args);
                fragment.show(getFragmentManager(), "End Date Picker");
                break;

            case R.id.edt_start_date:
            case R.id.ll_StartDate:
                DialogFragment fragment1 = new FromDatePickerFragment();
                Bundle args1 = new Bundle();
                args1.putString("date", "Start");
                fragment1.setArguments(args1);
                fragment1.show(getFragmentManager(), "Start Date Picker");
                break;
            case R.id.ll_TargetAudience:
            case R.id.input_gender_audience:
                Intent intent = new Intent(getApplicationContext(), AdvertiseSelectionListActivity.class);
                intent.putExtra("Header", "Gender target");
                // Constant.isDataChange is set true by any successful selection result in this
                // class and never cleared here. Once it is true, each picker reopens with that
                // category's previous display text. Before that, every picker gets AboutSelection.
                if (Constant.isDataChange) {
                    intent.putExtra("text", selectedMultipleGenderData);
                } else {
                    intent.putExtra("text", AboutSelection);
                }
                startActivityForResult(intent, TARGET_AUDIENCE_RESULT);
                break;
            case R.id.ll_AgeTraget:
            case R.id.input_age_target:
                Intent intent1 = new Intent(getApplicationContext(), AdvertiseSelectionListActivity.class);
                intent1.putExtra("Header", "Age Target");
                if (Constant.isDataChange) {
                    intent1.putExtra("text", selectedMultipleAgeData);
                } else {
                    intent1.putExtra("text", AboutSelection);
                }
                startActivityForResult(intent1, AGE_TARGET_RESULT);
                break;
            case R.id.ll_MediaPlacement:
            case R.id.input_select_media_placement:
                Intent intent2 = new Intent(getApplicationContext(), AdvertiseSelectionListActivity.class);
                intent2.putExtra("Header", "Media Placement");
                if (Constant.isDataChange) {
                    intent2.putExtra("text", selectedMultipleMediaPlaceMentData);
                } else {
                    intent2.putExtra("text", AboutSelection);
                }
                startActivityForResult(intent2, Media_Placement_RESULT);
                break;
            case R.id.ll_Country:
            case R.id.input_country:
                Intent intent3 = new Intent(getApplicationContext(), AdvertiseSelectionListActivity.class);
                intent3.putExtra("Header", "Country");
                if (Constant.isDataChange) {
                    intent3.putExtra("text", selectedMultipleCountryData);
                } else {
                    intent3.putExtra("text", AboutSelection);
                }
                startActivityForResult(intent3, Country_RESULT);
                break;
            case R.id.ll_State:
            case R.id.input_state:
                // State needs a country id first, and city needs a state id first. A new country
                // result clears the state and city values, and a new state result clears the city
                // values.
                if (selectedMultipleCountryId.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Select The Country", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent4 = new Intent(getApplicationContext(), AdvertiseSelectionListActivity.class);
                intent4.putExtra("Header", "State");
                if (Constant.isDataChange) {
                    intent4.putExtra("text", selectedMultipleStateData);
                } else {
                    intent4.putExtra("text", AboutSelection);
                }
                startActivityForResult(intent4, State_RESULT);
                break;
            case R.id.ll_City:
            case R.id.input_city:
                if (selectedMultipleStateId.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Select The State", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent5 = new Intent(getApplicationContext(), AdvertiseSelectionListActivity.class);
                intent5.putExtra("Header", "City");
                if (Constant.isDataChange) {
                    intent5.putExtra("text", selectedMultipleCityData);
                } else {
                    intent5.putExtra("text", AboutSelection);
                }
                startActivityForResult(intent5, City_RESULT);
                break;
            case R.id.txtTermOFUse:
                // Opens the terms page in WebViewActivity, passing the address from
                // Constant.TERMOFUSE and a title as extras.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.TERMOFUSE).putExtra("title", "Term OF Use"));
                break;
            case R.id.adHeaderImage:
                // Every image slot follows the same steps: ask for camera and storage permissions,
                // record the slot code in selectedImage, then open the crop screen. If the user
                // denies, nothing happens.
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        selectedImage = "0";
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;

            case R.id.addVideo:
                // For the video picker, denying permission finishes the whole activity, unlike the
                // image slots.
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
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

            case R.id.ImgCancle:

                // ImgCancle runs the same permission request and video picker as addVideo, so a
                // tap replaces the current video. Denial also finishes the screen.
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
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

            // The slot codes are: watch 1, footer 2, banner 3, below banner 4, category 5, and
            // header 0 above. Every slot writes to the one IMAGEINCODING field, so only the last
            // crop is uploaded.
            case R.id.imgAdWatchImage:
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        selectedImage = "1";
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
            case R.id.imgAdFooterImage:
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        selectedImage = "2";
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
            case R.id.imgAdBannerImage:
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        selectedImage = "3";
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
            case R.id.imgAdBelowBannerImage:
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        selectedImage = "4";
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
            case R.id.imgAdCategoryImage:
                askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        selectedImage = "5";
                        selectImage();
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;


            // Pre-check before pricing. It needs fewer fields than Pay Now, with no campaign name,
            // URL, title, payment method or image, and only shows the price: nothing is posted.
            case R.id.txt_get_budget_now:
                // Checks run in order and stop at the first failure, so the user sees one toast at
                // a time.
                if (MediaType.equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please select the  " + "Advertise Type ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Media placement is required only for Image ads. Video and broadcast price
                // without it.
                if (MediaType.equalsIgnoreCase("1") && input_select_media_placement.getText().toString().equalsIgnoreCase("") && broadcastSelected.equalsIgnoreCase("0")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "media placement of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input_age_target.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the " + "Age target of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input_gender_audience.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Gender  of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edt_budget.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Budget of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field takes digits only, of any length. The check rejects 199 and accepts 200.
                if (Double.parseDouble(edt_budget.getText().toString()) < 200) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Budget amount more then Rs. 200 of the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edt_start_date.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "start date of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For video, the price call reads the duration from the player's duration view, so
                // a video must already be picked and previewed.
                if (MediaType.equalsIgnoreCase("2") && tempADFile == null) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please select the " + "Video of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Country is required, but state and city are not. For a country without them,
                // empty id strings are sent.
                if (input_country.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Country of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The price row appears before the reply arrives. Until a 200 reply replaces them,
                // it shows the values from any earlier reply.
                ll_Price.setVisibility(View.VISIBLE);
                // Passing false makes a 200 reply only fill in the price and reach. Nothing is
                // uploaded.
                SendCalculateAdvertisementData(false);
                break;
            // Pay Now repeats the pricing checks and adds checks for campaign name, URL, title,
            // description, the broadcast text for type 3, an image for type 1, the payment choice
            // and the video length.
            case R.id.txt_pay_now:
                if (MediaType.equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please select the  " + "Advertise Type ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MediaType.equalsIgnoreCase("1") && input_select_media_placement.getText().toString().equalsIgnoreCase("") && broadcastSelected.equalsIgnoreCase("0")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "media placement of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtName.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter campaign name ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtURL.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the " + "URL the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtTitle.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the " + "Title the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtDescription.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the " + "Description the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input_age_target.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the " + "Age target of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input_gender_audience.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Gender  of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edt_budget.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Budget of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Double.parseDouble(edt_budget.getText().toString()) < 200) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Budget amount more then Rs. 200 of the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edt_start_date.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "start date of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input_country.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter the  " + "Country of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The broadcast message is required only when MediaType is "3".
                if (txtbrodcastMsg.getText().toString().equalsIgnoreCase("") && MediaType.equalsIgnoreCase("3")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please enter broadcast message ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any crop fills IMAGEINCODING, so one image passes this check however many
                // placements were chosen.
                if (IMAGEINCODING.equalsIgnoreCase("") && MediaType.equalsIgnoreCase("1") && broadcastSelected.equalsIgnoreCase("0")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please select the image of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (MediaType.equalsIgnoreCase("2") && tempADFile == null && broadcastSelected.equalsIgnoreCase("0")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please select the " + "Video of  the  " + "Advertise ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (RadioButtonSelection.equalsIgnoreCase("")) {
                    Toast.makeText(AdvertiseWithUsActivity.this, "Please select your payment method...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // duration is 0 unless a video preview has finished its timer, so only video ads
                // can fail here. A preview shown as 00:45 sets 45 and is refused.
                if (duration > 31) {
                    Toast.makeText(this, "Video duration must be less than 30 sec", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passing true makes the 200 branch of the price reply call
                // UpdateAdvertisementData, so an upload always follows a fresh price.
                SendCalculateAdvertisementData(true);
                break;
        }
    }

    /**
     * Posts the campaign parameters to the calculate endpoint. On "api_status" "200" it stores the
     * price and view count, shows them, and uploads the ad when upload is true (Pay Now). On "400"
     * or "304" it shows errors.error_text, where "errors" arrives as a JSON string and is parsed a
     * second time. Any other status only hides the progress dialog.
     */
    private void SendCalculateAdvertisementData(final boolean upload) {
        // The dialog shows only if it is not already showing. Both response listeners hide it.
        showpDialog();
        // A Volley POST with form fields taken from getParams(). Volley delivers the reply to the
        // listeners on the main thread, so they can update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://adserver.example/api/v1.0/?type=calculate_advertisement",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The dialog is hidden as soon as the body parses. A later
                            // hidepDialog() call does nothing when the dialog is no longer
                            // showing.
                            hidepDialog();
                            // api_status is read as a string. Values other than "200", "400" and
                            // "304" fall through with no message.
                            switch (jsonObject.getString("api_status")) {
                                case "200":
                                    // If either key is missing, getString throws JSONException.
                                    // The catch below then toasts the exception text, and the
                                    // price fields keep their old values.
                                    Price = jsonObject.getString("price");
                                    No_Of_Views = jsonObject.getString("no_of_views");
                                    txt_price_per_view.setText(Price);
                                    txt_audience_reach.setText(No_Of_Views);
                                    if (upload) {
                                        UpdateAdvertisementData();
                                    }
                                    break;
                                case "400":
                                    JSONObject errors = new JSONObject(jsonObject.getString("errors"));
                                    String msg = errors.getString("error_text");
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                    break;
                                case "304":
                                    JSONObject error = new JSONObject(jsonObject.getString("errors"));
                                    String error_text = error.getString("error_text");
                                    Toast.makeText(getApplicationContext(), error_text, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing api_status, errors or error_text key,
                            // ends up here, and the exception's own text is shown to the user.
                            e.printStackTrace();
                            String msg = e.toString();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                        hidepDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hidepDialog();
                        // A VolleyError of any type not listed below leaves msg null when it
                        // reaches the toast.
                        String msg = null;
                        if (volleyError instanceof NetworkError) {
                            msg = "Cannot connect to Internet...Please check your connection!";

                        } else if (volleyError instanceof ServerError) {
                            msg = "The server could not be found. Please try again after some time!!";
                        } else if (volleyError instanceof AuthFailureError) {
                            msg = "Authentication Failure Error.";
                        } else if (volleyError instanceof ParseError) {
                            msg = "Parsing error! Please try again after some time!!";
                        } else if (volleyError instanceof TimeoutError) {
                            msg = "Connection TimeOut! Please check your internet connection.";
                        }

                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                params.put("type", MediaType);
                if (MediaType.equalsIgnoreCase("2")) {
                    // Video always sends place "7" and a duration in seconds parsed from the
                    // player's duration text, instead of the chosen media placement ids.
                    params.put("place", "7");
                    String duration = ExoVideoPlaybackControlView.durationView.getText().toString();
                    String[] units = duration.split(":"); //will break the string up into an array
                    // A five-character text is read as mm:ss, so "00:28" gives 0 * 60 + 28 = 28.
                    // Any other length is read as h:mm:ss, so "1:02:05" gives 3600 + 120 + 5 =
                    // 3725.
                    if (duration.length() == 5) {
                        int minutes = Integer.parseInt(units[0]); //first element
                        int seconds = Integer.parseInt(units[1]); //second element
                        int totalSeconds = 0; //add it up
                        totalSeconds = minutes * 60 + seconds;
                        params.put("duration", String.valueOf(totalSeconds));
                    } else {
                        int hour = Integer.parseInt(units[0]); //first element
                        int minutes = Integer.parseInt(units[1]); //second element
                        int seconds = Integer.parseInt(units[2]); //third element
                        int totalSeconds = 0; //add it up
                        totalSeconds = hour * 3600 + minutes * 60 + seconds;
                        params.put("duration", String.valueOf(totalSeconds));
                    }
                } else {
                    // Image and broadcast send duration "0" and the comma-separated placement ids
                    // from the selection screen.
                    params.put("duration", "0");
                    params.put("place", selectedMultipleMediaId);
                }
                // The match is on the whole id string, so only a lone "247" sends city and state
                // as "0". A list such as "247,12" sends the stored ids. onActivityResult hides the
                // state and city rows for the same single value.
                if (selectedMultipleCountryId.equalsIgnoreCase("247")) {
                    params.put("city", "0");
                    params.put("state", "0");
                } else {
                    params.put("city", selectedMultipleCityId);
                    params.put("state", selectedMultipleStateId);
                }
                params.put("country", selectedMultipleCountryId);
                params.put("gender", selectedMultipleGenderId);
                params.put("age", selectedMultipleAgeId);
                // Budget is sent as typed. The dates are sent in the yyyy-MM-dd text written by
                // the picker fragment. The end date is never validated, so edate may be empty.
                params.put("budget", edt_budget.getText().toString());
                params.put("sdate", edt_start_date.getText().toString());
                params.put("edate", edt_End_Date.getText().toString());
                Log.e("params", params.toString());
                return params;
            }
        };
        // Sets a 30-second timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call goes on the app's one request queue.
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Builds a multipart request from the form and the last price reply, and posts it with
     * AsyncHttpClient. The "image" part is the video File for type "2", the cropped image's Base64
     * text for type "1", and the broadcast drawable's Base64 text otherwise. Upload progress,
     * success and failure callbacks update the views.
     */
    private void UpdateAdvertisementData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //-----------------------user_id------------------------------------------
        params.put("user_id", PrefrenceServices.getInstance().getUserId());
        //-----------------------name------------------------------------------
        params.put("name", txtName.getText().toString());
        //-----------------------url------------------------------------------
        params.put("url", txtURL.getText().toString());
        //-----------------------title------------------------------------------
        params.put("title", txtTitle.getText().toString());
        //-----------------------description------------------------------------------
        params.put("description", txtDescription.getText().toString());
        //-----------------------type-----------------------------------------------
        params.put("type", MediaType);
        //-----------------------age-----------------------------------------------
        params.put("age", selectedMultipleAgeId);
        //-----------------------budget-----------------------------------------------
        params.put("budget", edt_budget.getText().toString());
        //-----------------------sdate-----------------------------------------------
        params.put("sdate", edt_start_date.getText().toString());
        //-----------------------edate-----------------------------------------------
        params.put("edate", edt_End_Date.getText().toString());
        //-----------------------broadcast-----------------------------------------------
        params.put("broadcast", txtbrodcastMsg.getText().toString());
        //-----------------------skip-----------------------------------------------
        params.put("skip", Skippable);


        // Selection is sent as a number from 1 to 4. Pay Now's payment check ensures a button was
        // checked, so 0 does not reach this line.
        params.put("user_paytype", Selection);
        //-----------------------cost-----------------------------------------------
        params.put("cost", Price);


        //-----------------------place-----------------------------------------------
        if (MediaType.equalsIgnoreCase("2")) {
            // The place rule is the same as in the price call: "7" for video, otherwise the
            // placement ids.
            params.put("place", "7");
        } else {
            params.put("place", selectedMultipleMediaId);
        }
        //-----------------------city-----------------------------------------------
        if (selectedMultipleCountryId.equalsIgnoreCase("247")) {
            params.put("city", "0");
            params.put("state", "0");
        } else {
            // The upload sends chip text here, while the price call sends ids. The list's string
            // form "[A, B]" loses its first and last characters and is sent as "A, B". An empty
            // list "[]" becomes "".
            String cityChips = input_city.getAllChips().toString();
            final String Cityresult = cityChips.substring(1, cityChips.length() - 1);
            String stateChips = input_state.getAllChips().toString();
            String Stateresult = stateChips.substring(1, stateChips.length() - 1);
            params.put("city", Cityresult);
            params.put("state", Stateresult);
        }
        String countryChips = input_country.getAllChips().toString();
        String result = countryChips.substring(1, countryChips.length() - 1);
        params.put("country", result);
        params.put("gender", selectedMultipleGenderId);
        Log.e("AdUploadParams", params.toString());
        if (MediaType.equalsIgnoreCase("2")) {
            try {
                // If the video file cannot be opened, put throws FileNotFoundException. Because
                // duration is added in the same try block, the request then goes out with neither
                // image nor duration.
                params.put("image", tempADFile);
                String duration = ExoVideoPlaybackControlView.durationView.getText().toString();
                String[] units = duration.split(":"); //will break the string up into an array
                if (duration.length() == 5) {
                    int minutes = Integer.parseInt(units[0]); //first element
                    int seconds = Integer.parseInt(units[1]); //second element
                    int totalSeconds = 0; //add it up
                    totalSeconds = minutes * 60 + seconds;
                    params.put("duration", String.valueOf(totalSeconds));
                } else {
                    int hour = Integer.parseInt(units[0]); //first element
                    int minutes = Integer.parseInt(units[1]); //second element
                    int seconds = Integer.parseInt(units[2]); //third element
                    int totalSeconds = 0; //add it up
                    totalSeconds = hour * 3600 + minutes * 60 + seconds;
                    params.put("duration", String.valueOf(totalSeconds));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (MediaType.equalsIgnoreCase("1") && broadcastSelected.equalsIgnoreCase("0")) {
            // Sends the Base64 text of the last crop, whichever slot it came from.
            params.put("image", IMAGEINCODING);
            params.put("duration", "0");
        } else {
            // Broadcast ads, and any type that is neither video nor image, send the bundled
            // broadcast image.
            params.put("image", BROADCASTIMAGE);
            params.put("duration", "0");
        }
        // The dialog is shown just before posting. The progress views are added while bytes are
        // being written.
        showpDialog();
        Log.e("AdvertiseURL", "https://adserver.example/api/v1.0/?type=advertise");
        client.post(this, "https://adserver.example/api/v1.0/?type=advertise", params, new JsonHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                txtPercentage.setVisibility(View.VISIBLE);
                // Progress is computed in KiB. For example, 512 of 2048 KiB gives 512 * 100 / 2048
                // = 25%. A total below 1 KiB, or unknown, shows 0%.
                int bytes = (int) (bytesWritten / 1024);
                int total = (int) (totalSize / 1024);
                Log.e("total", String.valueOf(total));
                Log.e("bytes", String.valueOf(bytes));
                int Progress = total > 0 ? (bytes * 100) / total : 0;
                txtPercentage.setText(String.valueOf(Progress) + "%");
                progressBar.setVisibility(ProgressBar.VISIBLE);
                txt_pay_now.requestFocus();
                // Touches on the window are blocked while bytes are being written, so the form
                // cannot be changed mid-upload. onSuccess and onFailure unblock them.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setProgress(Progress);
                // Hides the add-video button and label during the upload, so a new video cannot be
                // chosen mid-transfer.
                txtAddBtn.setVisibility(View.GONE);
                AddBtn.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("response", response.toString());
                try {
                    switch (response.getString("api_status")) {
                        case "200":
                            // On success the server's message is shown and the activity finishes.
                            // The form is not reset, because the screen is closed.
                            Toast.makeText(AdvertiseWithUsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            hidepDialog();
                            finish();
                            break;
                        case "400":
                            JSONObject errors = new JSONObject(response.getString("errors"));
                            String msg = errors.getString("error_text");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            hidepDialog();
                            break;
                        // The 304 branch does not hide the dialog itself. The shared cleanup below
                        // does.
                        case "304":
                            JSONObject error = new JSONObject(response.getString("errors"));
                            String error_text = error.getString("error_text");
                            Toast.makeText(getApplicationContext(), error_text, Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String msg = e.toString();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                // Runs after every handled status and after parse failures, so the upload progress
                // views disappear and the form takes touches again in each case.
                progressBar.setVisibility(View.GONE);
                txtPercentage.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // responseString may be null when this is reached through the JSON variant with no
                // body. The connectivity message then follows as a second toast.
                Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "network issues..please try again in better connectivity", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                txtPercentage.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                hidepDialog();
            }

            // A timeout, a lost connection or an error reply with a JSON body arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Turns the JSON error body, or null, into text and reuses the string handler, so
                // both failure paths show the same messages and run the same cleanup.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    /**
     * Opens the crop screen with the library's default options. The result comes back to
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void selectImage() {
        CropImage.activity()
                .start(AdvertiseWithUsActivity.this);
    }

    /**
     * Offers camera, gallery or cancel, matching the tapped item by its label text. Capture starts
     * only when some app can handle ACTION_VIDEO_CAPTURE; otherwise the tap does nothing.
     */
    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AdvertiseWithUsActivity.this);
        builder.setTitle("Add Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Video")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, VIDEO_CAPTURED);
                    }
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    // The chooser lets the user pick a gallery app. Its result arrives under
                    // REQUEST_TAKE_GALLERY_VIDEO.
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Video File"),
                            REQUEST_TAKE_GALLERY_VIDEO);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * All child-screen results pass through one switch on the request code. Results other than
     * RESULT_OK are ignored, so cancelling a picker leaves the earlier values in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle DataList;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TARGET_AUDIENCE_RESULT:
                if (resultCode == RESULT_OK) {
                    // Each selection result carries "returnKey", the display text, and "id", the
                    // ids. Non-empty text is split on commas into chips, so "Male,Female" gives
                    // two chips. Empty text updates the ids but leaves the chips as they were.
                    DataList = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleGenderData = DataList.getString("returnKey");
                    selectedMultipleGenderId = DataList.getString("id");
                    if (!selectedMultipleGenderData.equalsIgnoreCase("")) {
                        String[] ar = selectedMultipleGenderData.split(",");
                        selectedList = new ArrayList<String>();
                        selectedList.addAll(Arrays.asList(ar));
                        input_gender_audience.setText(selectedList);
                    }
                }
                break;
            case AGE_TARGET_RESULT:
                if (resultCode == RESULT_OK) {
                    DataList = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleAgeData = DataList.getString("returnKey");
                    selectedMultipleAgeId = DataList.getString("id");
                    if (!selectedMultipleAgeData.equalsIgnoreCase("")) {
                        String[] ar = selectedMultipleAgeData.split(",");
                        selectedList = new ArrayList<String>();
                        selectedList.addAll(Arrays.asList(ar));
                        input_age_target.setText(selectedList);
                    }
                }
                break;
            case Media_Placement_RESULT:
                if (resultCode == RESULT_OK) {
                    DataList = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleMediaPlaceMentData = DataList.getString("returnKey");
                    selectedMultipleMediaId = DataList.getString("id");

                    if (!selectedMultipleMediaPlaceMentData.equalsIgnoreCase("")) {
                        String[] ar = selectedMultipleMediaPlaceMentData.split(",");
                        selectedList = new ArrayList<String>();
                        selectedList.addAll(Arrays.asList(ar));
                        input_select_media_placement.setText(selectedList);
                        // Placement names are matched exactly. Each chosen placement shows its
                        // image row and sets its height in pixels: 140, or 600 for the banner.
                        // Each placement not chosen hides its row and clears IMAGEINCODING. So
                        // choosing only Header clears any earlier crop, because the other five
                        // branches run.
                        if (Arrays.asList(ar).contains("Header")) {
                            ll_Header.setVisibility(View.VISIBLE);

                            ViewGroup.LayoutParams params1 = adHeaderImage.getLayoutParams();
                            params1.height = 140;
                            adHeaderImage.setLayoutParams(params1);

                        } else {
                            ll_Header.setVisibility(View.GONE);
                            IMAGEINCODING = "";
                        }
                        if (Arrays.asList(ar).contains("Watch")) {
                            ll_Watch.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params2 = imgAdWatchImage.getLayoutParams();
                            params2.height = 140;
                            imgAdWatchImage.setLayoutParams(params2);
                        } else {
                            ll_Watch.setVisibility(View.GONE);
                            IMAGEINCODING = "";

                        }
                        if (Arrays.asList(ar).contains("Footer Website Only (1080 X 120)")) {
                            ll_Footer.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params3 = imgAdFooterImage.getLayoutParams();
                            params3.height = 140;
                            imgAdFooterImage.setLayoutParams(params3);
                        } else {
                            ll_Footer.setVisibility(View.GONE);
                            IMAGEINCODING = "";
                        }
                        if (Arrays.asList(ar).contains("Banner (1080 X 550)")) {
                            ll_Banner.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params4 = imgAdBannerImage.getLayoutParams();
                            params4.height = 600;
                            imgAdBannerImage.setLayoutParams(params4);
                        } else {
                            ll_Banner.setVisibility(View.GONE);
                            IMAGEINCODING = "";
                        }
                        if (Arrays.asList(ar).contains("Category (1080 X 120)")) {
                            ll_Category.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params5 = imgAdCategoryImage.getLayoutParams();
                            params5.height = 140;
                            imgAdCategoryImage.setLayoutParams(params5);

                        } else {

                            ll_Category.setVisibility(View.GONE);
                            IMAGEINCODING = "";
                        }
                        if (Arrays.asList(ar).contains("Below Banner (1080 X 120)")) {
                            ll_BelowBanner.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params6 = imgAdBelowBannerImage.getLayoutParams();
                            params6.height = 140;
                            imgAdBelowBannerImage.setLayoutParams(params6);
                        } else {
                            ll_BelowBanner.setVisibility(View.GONE);
                            IMAGEINCODING = "";
                        }
                    }
                }
                break;
            case Country_RESULT:
                if (resultCode == RESULT_OK) {
                    DataList = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleCountryData = DataList.getString("returnKey");
                    selectedMultipleCountryId = DataList.getString("id");
                    Log.e("CountryId", selectedMultipleCountryId);
                    // A new non-empty country clears the state and city ids, text and chips, so a
                    // state from another country cannot carry over.
                    if (!selectedMultipleCountryData.equalsIgnoreCase("")) {
                        String[] ar = selectedMultipleCountryData.split(",");
                        selectedList = new ArrayList<String>();
                        selectedList.addAll(Arrays.asList(ar));
                        input_country.setText(selectedList);
                        selectedMultipleCityId = "";
                        selectedMultipleStateId = "";
                        selectedMultipleStateData = "";
                        selectedMultipleCityData = "";
                        input_state.setText("");
                        input_city.setText("");
                    }
                    // For the single id "247", the state and city rows are hidden and cleared. Any
                    // other value shows both rows again.
                    if (selectedMultipleCountryId.equalsIgnoreCase("247")) {
                        ll_City.setVisibility(View.GONE);
                        ll_State.setVisibility(View.GONE);
                        selectedMultipleCityId = "";
                        selectedMultipleStateId = "";
                        selectedMultipleStateData = "";
                        selectedMultipleCityData = "";
                        input_state.setText("");
                        input_city.setText("");
                    } else {
                        ll_City.setVisibility(View.VISIBLE);
                        ll_State.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case State_RESULT:
                if (resultCode == RESULT_OK) {
                    DataList = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleStateData = DataList.getString("returnKey");
                    selectedMultipleStateId = DataList.getString("id");
                    // A new state clears the city selection, since the city picker depends on the
                    // state id.
                    if (!selectedMultipleStateData.equalsIgnoreCase("")) {
                        String[] ar = selectedMultipleStateData.split(",");
                        selectedList = new ArrayList<String>();
                        selectedList.addAll(Arrays.asList(ar));
                        input_state.setText(selectedList);
                        selectedMultipleCityId = "";
                        selectedMultipleCityData = "";
                        input_city.setText("");
                    }
                }
                break;
            case City_RESULT:
                if (resultCode == RESULT_OK) {
                    DataList = data.getExtras();
                    Constant.isDataChange = true;
                    selectedMultipleCityData = DataList.getString("returnKey");
                    selectedMultipleCityId = DataList.getString("id");
                    if (!selectedMultipleCityData.equalsIgnoreCase("")) {
                        String[] ar = selectedMultipleCityData.split(",");
                        selectedList = new ArrayList<String>();
                        selectedList.addAll(Arrays.asList(ar));
                        input_city.setText(selectedList);
                    }
                }
                break;
            // video Intent...................................
            case REQUEST_TAKE_GALLERY_VIDEO:
                if (resultCode == RESULT_OK) {
                    try {
                        // A URI path without a dot is treated as a content id and resolved through
                        // the MediaStore data column. A path with a dot is also queried, and the
                        // resolved path replaces it only when the cursor is non-null.
                        filePath = data.getData().getPath();
                        if (!filePath.contains(".")) {
                            Uri uri = data.getData();
                            String[] projection = {MediaStore.Video.Media.DATA};

                            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        } else {
                            Uri uri = data.getData();
                            String[] projection = {MediaStore.Video.Media.DATA};

                            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                            if (cursor != null) {
                                int column_index = cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                filePath = cursor.getString(column_index);
                            }
                        }
                        File pickedFile = new File(filePath);
                        // The size goes from bytes to megabytes. For example 94,371,840 bytes /
                        // 1024 / 1024 = 90.0, stored as FileSIZE 90, which falls in the
                        // low-compression range.
                        double bytes = pickedFile.length();
                        double kilobytes = (bytes / 1024);
                        double megabytes = (kilobytes / 1024);
                        // Used a time format to display the duration
                        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(filePath));
                        int duration = mp.getDuration();
                        // The text is "MM,SS", with whole minutes and the seconds left over.
                        // 75,000 ms gives "01,15". 28,500 ms gives "00,28", and characters 3 to 5
                        // hold the seconds.
                        String time = String.format("%02d,%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                        mp.release();
                        String minute = time.substring(0, 2);
                        Log.e("minute", minute);
                        Log.e("duration_duration", String.valueOf(time.substring(3, 5)));
                        int file_size = (int) megabytes;
                        this.FileSIZE = file_size;
                        // A video is accepted only with 0 minutes and at most 30 seconds. "01,15"
                        // fails on minutes, "00,31" fails on seconds, and "00,30" passes.
                        if (Integer.parseInt(minute) > 0) {
                            Toast.makeText(this, "Video Time should not be more than 30 Seconds.", Toast.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(time.substring(3, 5)) >= 31) {
                            Toast.makeText(this, "Video Time should not be more than 30 Seconds.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only an accepted video replaces tempADFile, so a refused pick keeps
                            // the earlier video.
                            tempADFile = pickedFile;
                            onVideoSelected(tempADFile.getPath());
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A camera capture goes through the same path lookup, size calculation and 30-second
            // check as a gallery pick.
            case VIDEO_CAPTURED:
                if (resultCode == RESULT_OK) {
                    try {
                        filePath = data.getData().getPath();
                        if (!filePath.contains(".")) {
                            Uri uri = data.getData();
                            String[] projection = {MediaStore.Video.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        } else {
                            Uri uri = data.getData();
                            String[] projection = {MediaStore.Video.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                            if (cursor != null) {
                                int column_index = cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                filePath = cursor.getString(column_index);
                            }
                        }
                        File pickedFile = new File(filePath);
                        double bytes = pickedFile.length();
                        double kilobytes = (bytes / 1024);
                        double megabytes = (kilobytes / 1024);
                        // Used a time format to display the duration
                        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(filePath));
                        int duration = mp.getDuration();
                        String time = String.format("%02d,%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                        mp.release();
                        String minute = time.substring(0, 2);
                        Log.e("minute", minute);
                        Log.e("duration_duration", String.valueOf(time.substring(3, 5)));
                        int file_size = (int) megabytes;
                        this.FileSIZE = file_size;
                        if (Integer.parseInt(minute) > 0) {
                            Toast.makeText(this, "Video Time should not be more than 30 Seconds.", Toast.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(time.substring(3, 5)) >= 31) {
                            Toast.makeText(this, "Video Time should not be more than 30 Seconds.", Toast.LENGTH_SHORT).show();
                        } else {
                            tempADFile = pickedFile;
                            onVideoSelected(tempADFile.getPath());
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Each slot shows the cropped URI, then decodes the crop again through the
                    // content resolver and encodes it into the shared IMAGEINCODING. The slot is
                    // chosen by the code set before the crop began.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (selectedImage.equalsIgnoreCase("1")) {
                        imgAdWatchImage.setImageURI(result.getUri());
                        Uri imageUri = result.getUri();
                        InputStream imageStream = null;
                        try {
                            imageStream = Objects.requireNonNull(getContentResolver().openInputStream(imageUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Encoding Image.............................
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            IMAGEINCODING = encodeImage(selectedImage);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else if (selectedImage.equalsIgnoreCase("2")) {
                        imgAdFooterImage.setImageURI(result.getUri());
                        Uri imageUri = result.getUri();
                        InputStream imageStream = null;
                        try {
                            imageStream = Objects.requireNonNull(getContentResolver().openInputStream(imageUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Encoding Image.............................
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            IMAGEINCODING = encodeImage(selectedImage);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else if (selectedImage.equalsIgnoreCase("3")) {
                        imgAdBannerImage.setImageURI(result.getUri());
                        Uri imageUri = result.getUri();
                        InputStream imageStream = null;
                        try {
                            imageStream = Objects.requireNonNull(getContentResolver().openInputStream(imageUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Encoding Image.............................
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            IMAGEINCODING = encodeImage(selectedImage);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else if (selectedImage.equalsIgnoreCase("4")) {
                        imgAdBelowBannerImage.setImageURI(result.getUri());
                        Uri imageUri = result.getUri();
                        InputStream imageStream = null;
                        try {
                            imageStream = Objects.requireNonNull(getContentResolver().openInputStream(imageUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Encoding Image.............................
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            IMAGEINCODING = encodeImage(selectedImage);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else if (selectedImage.equalsIgnoreCase("5")) {
                        imgAdCategoryImage.setImageURI(result.getUri());
                        Uri imageUri = result.getUri();
                        InputStream imageStream = null;
                        try {
                            imageStream = Objects.requireNonNull(getContentResolver().openInputStream(imageUri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Encoding Image.............................
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            IMAGEINCODING = encodeImage(selectedImage);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Code "0" is the header slot. Any other unmatched code leaves the result
                        // unused.
                        if (selectedImage.equalsIgnoreCase("0")) {
                            adHeaderImage.setImageURI(result.getUri());
                            Uri imageUri = result.getUri();
                            InputStream imageStream = null;
                            try {
                                imageStream = Objects.requireNonNull(getContentResolver().openInputStream(imageUri));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Encoding Image.............................
                            try {
                                Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                                IMAGEINCODING = encodeImage(selectedImage);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Starts a paused-by-timer preview of the accepted file and swaps the add-video controls for
     * ImgCancle and the duration row. It then reads the duration from the player and, for large
     * files, starts a background compression.
     */
    private void onVideoSelected(String filePath) {
        SimpleMediaSource mediaSource = new SimpleMediaSource(Uri.parse(filePath));
        mediaSource.setDisplayName(String.valueOf(Uri.parse(filePath)));
        videoPreview.play(mediaSource, false);
        txtAddBtn.setVisibility(View.GONE);
        AddBtn.setVisibility(View.GONE);
        ImgCancle.setVisibility(View.VISIBLE);
        ll_Video.setVisibility(View.VISIBLE);

        // onFinish runs about 1.2 seconds after start. It reads the player's duration text as
        // mm:ss, so "00:28" sets duration to 28, and then pauses the preview.
        new CountDownTimer(1200, 1000) {
            public void onTick(long millisUntilFinished) {
                // not in use
            }

            public void onFinish() {
                txtVideoDuration.setText(ExoVideoPlaybackControlView.durationView.getText().toString());
                String durationText = ExoVideoPlaybackControlView.durationView.getText().toString();
                String[] units = durationText.split(":"); //will break the string up into an array
                int minutes = Integer.parseInt(units[0]); //first element
                int seconds = Integer.parseInt(units[1]); //second element
                duration = minutes * 60 + seconds;
                Log.e("duration", String.valueOf(duration));
                videoPreview.pause();
            }
        }.start();

        // Large files are compressed into the Downloads folder before upload
        if (FileSIZE >= 80 && FileSIZE <= 150) {
            // From 80 to 150 MB the video is compressed at low quality, and above 150 MB at
            // medium. Below 80 MB the picked file is uploaded as it is. The output is named VID_
            // plus a local timestamp and ".mp4".
            String OUTPUTPATH = Environment
                    .getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() +
                    File.separator +
                    "VID_" +
                    new SimpleDateFormat("yyyyMMdd_HHmmss",

                            getLocale()).format(new Date()) + ".mp4";

            // Compression runs asynchronously. tempADFile points at the original file until
            // onSuccess swaps it, so a Pay Now before then uploads the original.
            VideoCompress.compressVideoLow(filePath, OUTPUTPATH, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    pDialog.setMessage("Compressing... Please wait");
                    pDialog.setProgress(0);
                    pDialog.show();
                    // Hands a start-time line to Util.writeFile. The end time and a final call
                    // follow in onSuccess.
                    Util.writeFile(AdvertiseWithUsActivity.this, "Start at: " + new SimpleDateFormat("HH:mm:ss",

                            getLocale()).format(new Date()) + "\n");
                }

                @Override
                public void onSuccess() {
                    pDialog.dismiss();
                    Util.writeFile(AdvertiseWithUsActivity.this, "End at: " + new SimpleDateFormat("HH:mm:ss",

                            getLocale()).format(new Date()) + "\n");
                    Util.writeFile(AdvertiseWithUsActivity.this);
                    // From here on, the upload sends the compressed output instead of the picked
                    // file.
                    tempADFile = new File(OUTPUTPATH);
                }

                @Override
                public void onFail() {
                    // On failure the message stays for about 3 seconds before the dialog closes.
                    // tempADFile keeps the original file.
                    pDialog.setMessage("Compressing... Failed");
                    new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // not in use
                        }

                        public void onFinish() {
                            pDialog.dismiss();
                        }
                    }.start();
                }

                @Override
                public void onProgress(float percent) {
                    // The percent is truncated to a whole number for the dialog, so 42.9 shows as
                    // 42.
                    pDialog.setProgress((int) percent);
                }
            });
        } else if (FileSIZE > 150) {

            String OUTPUTPATH = Environment
                    .getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() +
                    File.separator +
                    "VID_" +
                    new SimpleDateFormat("yyyyMMdd_HHmmss",

                            getLocale()).format(new Date()) + ".mp4";

            // The same flow as the low-quality branch, using the medium setting for files over 150
            // MB.
            VideoCompress.compressVideoMedium(filePath, OUTPUTPATH, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    pDialog.setMessage("Compressing... Please wait");
                    pDialog.setProgress(0);
                    pDialog.show();
                    Util.writeFile(AdvertiseWithUsActivity.this, "Start at: " + new SimpleDateFormat("HH:mm:ss",

                            getLocale()).format(new Date()) + "\n");
                }

                @Override
                public void onSuccess() {
                    pDialog.dismiss();
                    Util.writeFile(AdvertiseWithUsActivity.this, "End at: " + new SimpleDateFormat("HH:mm:ss",

                            getLocale()).format(new Date()) + "\n");
                    Util.writeFile(AdvertiseWithUsActivity.this);
                    tempADFile = new File(OUTPUTPATH);
                }

                @Override
                public void onFail() {
                    pDialog.setMessage("Compressing... Failed");
                    new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // not in use
                        }

                        public void onFinish() {
                            pDialog.dismiss();
                        }
                    }.start();
                }

                @Override
                public void onProgress(float percent) {
                    pDialog.setProgress((int) percent);
                }
            });
        }
    }

    /**
     * Holds the Base64 text of the most recent crop from any slot. Empty means no usable image,
     * which Pay Now refuses for Image ads.
     */
    private String IMAGEINCODING = "";

    /**
     * Compresses the bitmap to JPEG at quality 70 and Base64-encodes it with NO_WRAP, so there are
     * no line breaks. The result is also stored in the encodeImage field.
     */
    private String encodeImage(Bitmap bm) {

        // Encoding Image.............................
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        encodeImage = Base64.encodeToString(b, Base64.NO_WRAP);
        return encodeImage;
    }

    /**
     * On API 24 (N) or higher, and on older versions, this uses the matching static helper in
     * ContentUploadActivity. The locale is used only for the timestamps in compression file names
     * and log lines.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? ContentUploadActivity.getSystemLocale(config)
                : ContentUploadActivity.getSystemLocaleLegacy(config);

    }

    /**
     * The statics are cleared after super.onBackPressed(), so the next instance starts with no
     * country or state id.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedMultipleStateId = "";
        selectedMultipleCountryId = "";

    }

    /**
     * onDestroy clears them as well, which covers finishes that do not go through the back
     * handlers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedMultipleStateId = "";
        selectedMultipleCountryId = "";
    }

    /**
     * The dialog is shown first and then given the progress_bar layout on a transparent window.
     * The isShowing check keeps repeated calls from restarting it.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            Objects.requireNonNull(pDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    // Dismiss the progress dialog
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * A date picker dialog for the start or end field, chosen by its "date" argument. It writes
     * yyyy-MM-dd text straight into the activity's two date fields by view id. The end picker
     * opens at the parsed start date and accepts only dates on or after it.
     */
    public static class FromDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        /**
         * Parses and compares the yyyy-MM-dd text that onDateSet writes.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * The start date parsed when the End dialog was built. onDateSet compares the chosen end
         * date with it.
         */
        Date StartDateEnd;
        String date = "";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            Bundle args = getArguments();
            date = args.getString("date");
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            if (date.equalsIgnoreCase("Start")) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
                // One second before now is the earliest selectable date, so today stays
                // selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return datePickerDialog;
            } else {
                // The End dialog opens at the date in the start field rather than at today.
                TextView mTextView = getActivity().findViewById(R.id.edt_start_date);
                String myDate = mTextView.getText().toString();
                StartDateEnd = null;
                try {
                    StartDateEnd = sdf.parse(myDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(StartDateEnd);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                year = cal.get(Calendar.YEAR);
                Log.e("currentTimeMillis", String.valueOf(System.currentTimeMillis()));
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
                // The end picker's lower limit is still today. Earlier days after today are
                // refused later, in onDateSet.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return datePickerDialog;
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Bundle args = getArguments();
            date = args.getString("date");
            // DatePicker months count from 0, so 1 is added. Month and day are padded to two
            // digits, so 3 becomes "03" while 12 stays "12".
            monthOfYear = monthOfYear + 1;
            TextView mTextView = getActivity().findViewById(R.id.edt_start_date);
            TextView endTextView = getActivity().findViewById(R.id.edt_End_Date);
            if (date.equalsIgnoreCase("Start")) {
                mTextView.setText(new StringBuilder().append(year).append("-").append((monthOfYear) > 9 ? monthOfYear : ("0" + monthOfYear)).append("-").append((dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth))));
                // Picking a new start date empties the end field, so the end date has to be chosen
                // again against the new start.
                endTextView.setText("");
            } else {
                Date pickedEndDate = null;
                try {
                    pickedEndDate = sdf.parse(new StringBuilder().append(year).append("-").append((monthOfYear) > 9 ? monthOfYear : ("0" + monthOfYear)).append("-").append((dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth))).toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An end date equal to or after the start is written into the field. An earlier
                // one shows a toast and leaves the previous end text unchanged.
                if (StartDateEnd.before(pickedEndDate)) {
                    endTextView.setText(new StringBuilder().append(year).append("-").append((monthOfYear) > 9 ? monthOfYear : ("0" + monthOfYear)).append("-").append((dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth))));
                } else if (StartDateEnd.equals(pickedEndDate)) {
                    endTextView.setText(new StringBuilder().append(year).append("-").append((monthOfYear) > 9 ? monthOfYear : ("0" + monthOfYear)).append("-").append((dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth))));
                } else {
                    Toast.makeText(getActivity(), "Your End Date Is Grater Then Start date Please Select the Date", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
