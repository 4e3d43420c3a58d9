/*
 * Loads the signed-in user's profile from the server, lets the user edit it, and posts the changes
 * back. onCreate binds the views and calls getUserData, which fills the form and then calls
 * getCountry, getState and getCity to turn stored ids into display names. Location fields open
 * SelectionListActivity in the order country, state, city, and onActivityResult writes the chosen
 * names back and updates the static countryId, stateId and cityId that sendUpdateProfileData
 * posts. Picture taps ask for permissions and open a crop screen; the cropped result is compressed
 * to JPEG, Base64-encoded and uploaded. All Volley requests share one progress dialog.
 */
package com.lansano.primetimemagnet.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lansano.primetimemagnet.customView.CircleImageView;
import com.lansano.primetimemagnet.date.DatePicker;
import com.lansano.primetimemagnet.date.DatePickerDialog;
import com.lansano.primetimemagnet.date.SpinnerDatePickerDialogBuilder;
import com.lansano.primetimemagnet.marshmallowpermissions.ActivityManagePermission;
import com.lansano.primetimemagnet.marshmallowpermissions.PermissionResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityManagePermission to get askCompactPermissions. It also serves as the click
 * listener for every tappable view and as the callback for the spinner date picker, so onClick and
 * onDateSet both run on this instance.
 */
public class ProfileEditActivity extends ActivityManagePermission implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * The location and language fields are filled from SelectionListActivity rather than by
     * typing; taps on them go through onClick.
     */
    EditText edtAddress, MotherTongue, LanguageKnow, edt_city,edt_state,edt_country;
    LinearLayout ll_back;

    /**
     * Hold the display names last returned by the selection screen; the ids that are actually
     * posted live in countryId, stateId and cityId.
     */
    String City="", State="", Country="";
    EditText edt_Name, edt_M_Name, edt_L_Name, edt_Email, edt_mobile, edt_Age, edt_DOB, edt_AboutMe;
    CircleImageView ProfileImage;
    public RadioGroup radioGroup;
    public RadioButton radioButton;
    public RadioButton rdoFemale;
    public RadioButton rdoMale;
    public RadioButton rdoOthers;
    /**
     * Hold the ids that come from the server or the selection screen, and are copied into the
     * static id fields when set. AboutState is also the parent id that getUserData passes to
     * getCity.
     */
    String AboutState = "", AboutCountryId = "", AboutCity = "";
    String Image = "http://", CoverImage = "http://";
    /**
     * Records which picture the user last chose to change: "0" for the profile picture and "1" for
     * the cover.
     */
    public static String REQUEST_TAKE_GALLERY = "";
    /**
     * Request codes for SelectionListActivity results. They must stay distinct from each other and
     * from the crop codes so that onActivityResult can route each result to the right field.
     */
    private static final int Country_RESULT = 100;
    private static final int Location_RESULT = 101;
    private static final int City_Result = 102;
    private static final int Language_RESULT = 103;
    private static final int Mother_RESULT = 106;
    TextView txtAccessCode, txtUpdateCover, txtSaveAccount, txtDeleteAccount;
    /**
     * One dialog is shared by every request on this screen; showpDialog and hidepDialog check
     * isShowing so overlapping calls neither stack it nor dismiss it twice.
     */
    ProgressDialog pDialog;
    private File tempFile, CoverFile;
    /**
     * Hold the picture being shared when IMGCopy is tapped.
     */
    private Bitmap bitmap1;
    private BitmapDrawable bitmapDrawable;

    ImageView IMGCopy;
     LinearLayout LL_REPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else so that getUserData, called at the end of onCreate, can
        // show it right away; setCancelable(false) keeps the user from dismissing it while a
        // request runs.
        pDialog = new ProgressDialog(ProfileEditActivity.this);
        pDialog.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // Must run before getUserData, because its getParams reads the user id through
        // PrefrenceServices.getInstance().
        PrefrenceServices.init(this);

        edt_Name = (EditText) findViewById(R.id.edt_Name);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        MotherTongue = (EditText) findViewById(R.id.MotherTongue);
        LanguageKnow = (EditText) findViewById(R.id.LanguageKnow);

        edt_Email = (EditText) findViewById(R.id.edt_Email);
        ProfileImage = (CircleImageView) findViewById(R.id.ProfileImage);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_Age = (EditText) findViewById(R.id.edt_Age);
        edt_DOB = (EditText) findViewById(R.id.edt_DOB);
        rdoOthers = (RadioButton) findViewById(R.id.rdoOthers);
        rdoFemale = (RadioButton) findViewById(R.id.rdoFemale);
        rdoMale = (RadioButton) findViewById(R.id.rdoMale);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        txtSaveAccount = (TextView) findViewById(R.id.txtSaveAccount);
        txtDeleteAccount = (TextView) findViewById(R.id.txtDeleteAccount);
        edt_M_Name = (EditText) findViewById(R.id.edt_M_Name);
        edt_L_Name = (EditText) findViewById(R.id.edt_L_Name);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_country = (EditText) findViewById(R.id.edt_country);
        txtUpdateCover = (TextView) findViewById(R.id.txtUpdateCover);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        edt_AboutMe = (EditText) findViewById(R.id.edt_AboutMe);
        txtAccessCode = (TextView) findViewById(R.id.txtAccessCode);
        IMGCopy = (ImageView) findViewById(R.id.IMGCopy);
        LL_REPassword = (LinearLayout) findViewById(R.id.LL_REPassword);

        // status bar colour
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and setStatusBarColor exist only from API 21, so both
        // calls are guarded. FLAG_TRANSLUCENT_STATUS is cleared so that the solid colour can show.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(ProfileEditActivity.this, R.color.colorPrimary));
        }

        // These four views are declared further down, next to toggleSettingsHide and
        // toggleSupportsHide, which are the only methods that use them.
        SupportDropDown = (ImageView) findViewById(R.id.SupportDropDown);
        MagnetSettingsDropDown = (ImageView) findViewById(R.id.MagnetSettingsDropDown);
        ll_InfoHide = (LinearLayout) findViewById(R.id.ll_InfoHide);
        ll_ChangePasswordHIDE = (LinearLayout) findViewById(R.id.ll_ChangePasswordHIDE);

        // Every listener is this activity, so all taps reach onClick, which tells them apart by
        // view id.
        MagnetSettingsDropDown.setOnClickListener(this);
        SupportDropDown.setOnClickListener(this);
        ProfileImage.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        txtDeleteAccount.setOnClickListener(this);
        txtSaveAccount.setOnClickListener(this);
        txtUpdateCover.setOnClickListener(this);
        edt_city.setOnClickListener(this);
        edt_state.setOnClickListener(this);
        edt_country.setOnClickListener(this);
        edt_Age.setOnClickListener(this);
        edt_DOB.setOnClickListener(this);
        MotherTongue.setOnClickListener(this);
        LanguageKnow.setOnClickListener(this);
        IMGCopy.setOnClickListener(this);
        LL_REPassword.setOnClickListener(this);

        // Starts the asynchronous profile load; the fields stay as the layout defines them until
        // the response arrives.
        getUserData();

        // Captures whichever gender button is checked at this moment, which is before the profile
        // response has set one. The save handler reads the group again just before posting.
        radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        // Used by onDateSet to write the picked date as year-month-day with Locale.US digits. This
        // is the same pattern the DOB tap parses, so a date written here can be read back.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    }


    /**
     * Dispatches every tap on the screen by view id. Location, language and date fields open other
     * screens or dialogs instead of taking typed input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MagnetSettingsDropDown:
                toggleSettingsHide();
                break;
            case R.id.SupportDropDown:
                toggleSupportsHide();
                break;


            case R.id.ProfileImage:
                // Marks the profile picture as the target. The tap only proceeds when Image holds
                // one of its two sentinel values.
                REQUEST_TAKE_GALLERY = "0";
                if (Image.equalsIgnoreCase("http://")) {
                    // Camera and storage permissions are requested first. The cropper opens only
                    // from permissionGranted; a denial does nothing and shows no message.
                    askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            selectImage();
                        }

                        @Override
                        public void permissionDenied() {
                        }

                    });
                } else {
                    if (Image.equalsIgnoreCase("")) {
                        askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                selectImage();
                            }

                            @Override
                            public void permissionDenied() {
                            }


                        });
                    }
                }
                break;

            case R.id.ll_back:
                finish();
                break;

            case R.id.txtDeleteAccount:

                // The account is not deleted here. DELETE only launches DeleteAccountActivity, and
                // CANCEL just dismisses the dialog.
                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setTitle("Delete Account");
                build.setMessage("Are you sure you want to Delete your Account !");
                build.setPositiveButton("DELETE", (dialog, which) -> {
                    Intent intent = new Intent(getApplicationContext(), DeleteAccountActivity.class);
                    startActivity(intent);
                });
                build.setNegativeButton("CANCEL", (dialog, which) -> {
                    dialog.dismiss();
                });
                build.create().show();
                break;

            case R.id.txtSaveAccount:
                // Reads the checked button at save time so that getParams sends the current
                // gender. With nothing checked the id is -1, findViewById returns null, and
                // getParams sends an empty gender.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(selectedId);
                sendUpdateProfileData();
                break;

            case R.id.txtUpdateCover:
                // Same flow as the profile picture, but gated on CoverImage and ending in
                // selectCoverImage.
                REQUEST_TAKE_GALLERY = "1";


                if (CoverImage.equalsIgnoreCase("http://")) {
                    askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            selectCoverImage();
                        }

                        @Override
                        public void permissionDenied() {
                        }

                    });
                } else {
                    if (CoverImage.equalsIgnoreCase("")) {
                        askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                selectCoverImage();
                            }

                            @Override
                            public void permissionDenied() {
                            }

                        });
                    }
                }
                break;

            case R.id.IMGCopy:
                try {
                    Toast.makeText(ProfileEditActivity.this, "Share", Toast.LENGTH_SHORT).show();
                    // Shares whatever ProfileImage currently shows. A drawable that is not a
                    // BitmapDrawable, or any other exception, ends in the catch, where it is only
                    // printed and nothing is shared.
                    bitmapDrawable = (BitmapDrawable) ProfileImage.getDrawable();
                    bitmap1 = bitmapDrawable.getBitmap();
                    // insertImage writes the bitmap into the media store and returns a content URI
                    // string. That URI becomes EXTRA_STREAM so the receiving app can read the
                    // image, and the access code travels as EXTRA_TEXT.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, "title", null);
                    Uri uri = Uri.parse(path);
                    String shareBody = "\nLet me chat with you this is my access code.\n\n" + txtAccessCode.getText();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Prime Time Magnet");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.LL_REPassword:
                startActivity(new Intent(getApplicationContext(), ChangePassWordActivity.class));
                break;

            case R.id.edt_Age:
            case R.id.edt_DOB: {
                // Both Age and DOB open the same picker, which starts from the current DOB text.
                // Empty or unparsable text throws and falls through to the default start in the
                // catch.
                String dobText = edt_DOB.getText().toString();
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dobText);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar months start at 0. For example, text with month 07 and day 14 gives
                    // month 6 and day 14; the %02d-then-parseInt round trip leaves both numbers
                    // unchanged, and they go to showDate as they are.
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    showDate(Integer.parseInt(String.valueOf(calendar.get(Calendar.YEAR))),
                            Integer.parseInt(String.format("%02d", month)),
                            Integer.parseInt(String.format("%02d", day)),
                            R.style.DatePickerSpinner);
                } catch (Exception e) {
                    e.printStackTrace();
                    // no valid date of birth yet, start the picker at a default date
                    showDate(1980, 0, 1, R.style.DatePickerSpinner);
                }
                break;
            }


            case R.id.edt_city:

                // City depends on a chosen state: while the state field is empty, only a toast is
                // shown.
                if (edt_state.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ProfileEditActivity.this, "Please Select State", Toast.LENGTH_SHORT).show();

                }else {
                    // SelectionListActivity gets a header that tells it which list to show, plus
                    // the current text. Its answer comes back to onActivityResult under
                    // City_Result.
                    Intent Cityintent = new Intent(ProfileEditActivity.this, SelectionListActivity.class);
                    Cityintent.putExtra("Header", "Select City");
                    Cityintent.putExtra("text", edt_city.getText().toString());
                    startActivityForResult(Cityintent, City_Result);

                }

                break;

            case R.id.edt_state:


                // State depends on a chosen country, in the same way that city depends on state.
                if (edt_country.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ProfileEditActivity.this, "Please Select Country", Toast.LENGTH_SHORT).show();

                }else {
                    Intent Stateintent = new Intent(ProfileEditActivity.this, SelectionListActivity.class);
                    Stateintent.putExtra("Header", "Select State");
                    Stateintent.putExtra("text", edt_state.getText().toString());
                    startActivityForResult(Stateintent, Location_RESULT);
                }

                break;

            case R.id.edt_country:
                // Country is the top of the chain, so it always opens without a check.
                Intent Countryintent = new Intent(ProfileEditActivity.this, SelectionListActivity.class);
                Countryintent.putExtra("Header", "Select Country");
                Countryintent.putExtra("text", edt_country.getText().toString());
                startActivityForResult(Countryintent, Country_RESULT);

                break;

            case R.id.LanguageKnow:
                Intent Lanintent = new Intent(getApplicationContext(), SelectionListActivity.class);
                Lanintent.putExtra("Header", "Language Known");
                // Once onActivityResult has stored a language selection, Constant.isDataChange is
                // true and that selection is passed back in. Before that, AboutLanguage is sent.
                if (Constant.isDataChange) {
                    Lanintent.putExtra("text", selectedMultipleDataLanguage);
                } else {
                    Lanintent.putExtra("text", AboutLanguage);
                }
                startActivityForResult(Lanintent, Language_RESULT);
                break;

            case R.id.MotherTongue:
                // Unlike the other lists, no current text is passed for the native language, and
                // its result under Mother_RESULT only replaces the field text.
                Intent intent_MT = new Intent(getApplicationContext(), SelectionListActivity.class);
                intent_MT.putExtra("Header", "Native language");
                startActivityForResult(intent_MT, Mother_RESULT);
                break;

        }
    }

    /**
     * Posts every editable field, the static location ids and the stored user id as form
     * parameters, then shows the server's message or a mapped error in a toast.
     */
    private void sendUpdateProfileData() {

        showpDialog();
        // In the response, api_status "200" shows message and "400" shows errors.error_text. Any
        // other status leaves the toast text empty, and a JSON parse failure shows the exception
        // text instead.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api-host.example/api/v1.0/?type=update_user_data", response -> {

            String message = "";
            try {
                JSONObject succObject = new JSONObject(response);

                if (succObject.getString("api_status").equals("200")) {

                    message = succObject.getString("message");

                }

                if (succObject.getString("api_status").equals("400")) {

                    // getString returns the JSON text of the errors value, which is then parsed
                    // again into an object to reach error_text.
                    JSONObject errorObjects = new JSONObject(succObject.getString("errors"));

                    Log.e("error_text", errorObjects.getString("error_text"));

                    message = errorObjects.getString("error_text");

                }


            } catch (JSONException e) {
                e.printStackTrace();
                message = e.toString();

            }
            hidepDialog();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

        }, error -> {
            // The dialog is hidden first, then each known Volley error subclass is mapped to a
            // fixed message. A type that is not listed leaves message null.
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
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams while it builds the request body after the request is
                // queued. The values are therefore read from the fields at send time, not when
                // sendUpdateProfileData runs.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", edt_mobile.getText().toString());
                params.put("age", edt_Age.getText().toString());
                params.put("dob", edt_DOB.getText().toString());
                params.put("first_name", edt_Name.getText().toString());
                params.put("middle_name", edt_M_Name.getText().toString());
                params.put("last_name", edt_L_Name.getText().toString());
                params.put("address", edtAddress.getText().toString());
                if (radioButton == null ){
                    params.put("gender", "");
                }else {
                    params.put("gender", radioButton.getText().toString());
                }

                // These are the static ids, which start at "0" and are changed by getUserData and
                // onActivityResult. Saving before any location is loaded or chosen posts "0".
                params.put("country_id", countryId);
                params.put("state_id", stateId);
                params.put("city_id", cityId);
                params.put("mtongue",  MotherTongue.getText().toString());
                params.put("lang_know", LanguageKnow.getText().toString());
                params.put("about",edt_AboutMe.getText().toString());
                params.put("user_id", PrefrenceServices.getInstance().getUserId());
                return params;
            }
        };
        // The first attempt times out after 30000 ms. The single retry multiplies that timeout by
        // 1 + 1.0, so it gets 60000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The queue comes from the application class and is shared by all requests on this screen.
        RequestQueue rq = CustomApplicationClass.getRequestQueue(getApplicationContext());
        rq.add(sr);


    }


    /**
     * Handles two groups of request codes. The first if-chain covers SelectionListActivity
     * results; a separate chain after it covers the two crop results. A result that is not
     * RESULT_OK is ignored in every branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Mother_RESULT) {
            if (resultCode == RESULT_OK) {
                // The selection screen returns the chosen text under returnKey; the location lists
                // also return the matching id under "id".
                Bundle extras = data.getExtras();
                String returnKey = extras.getString("returnKey");
                MotherTongue.setText(returnKey);
                Log.e("ReturnKey", returnKey);
            }
        } else if (requestCode == Language_RESULT) {
            if (resultCode == RESULT_OK) {

                Bundle extras = data.getExtras();
                // Setting this flag makes the next LanguageKnow tap pass this selection back to
                // the list instead of AboutLanguage.
                Constant.isDataChange = true;
                selectedMultipleDataLanguage = extras.getString("returnKey");
                // An empty result leaves the field unchanged. For example, "English,Hindi" splits
                // into two entries in selectedList, while the field shows the whole string.
                if (!selectedMultipleDataLanguage.equalsIgnoreCase("")) {
                    String[] parts = selectedMultipleDataLanguage.split(",");
                    selectedList = new ArrayList<>();
                    for (int i = 0; i < parts.length; i++) {
                        selectedList.add(parts[i]);
                    }
                    LanguageKnow.setText(selectedMultipleDataLanguage);
                }
            }
        } else if (requestCode == Location_RESULT) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                State = extras.getString("returnKey");
                AboutState = extras.getString("id");
                Log.e("stateId", AboutState);
                edt_state.setText(State);
                stateId = AboutState;

                // A new state makes the earlier city invalid, so the city id, AboutCity and the
                // city field are cleared and a city must be chosen again.
                AboutCity ="";
                cityId = "";
                edt_city.setText("");
            }
        } else if (requestCode == City_Result) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                City = extras.getString("returnKey");
                AboutCity = extras.getString("id");
                Log.e("cityId", AboutCity);
                edt_city.setText(City);

                cityId = AboutCity;
            }
        }

        else if (requestCode == Country_RESULT) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                Country = extras.getString("returnKey");
                edt_country.setText(Country);
                AboutCountryId = extras.getString("id");
                Log.e("CountryID", AboutCountryId);
                countryId = AboutCountryId;
                // A new country clears both state and city, so the country, state, city chain
                // never mixes values from different parents.
                AboutCity = "";
                AboutState = "";
                cityId = "";
                stateId = "";
                edt_city.setText("");
                edt_state.setText("");
            }
        }
        // Checked apart from the chain above. REQUEST_CODE is the crop library's own code used by
        // selectImage, while selectCoverImage passes CoverIMAGE.
        if (requestCode == REQUEST_CODE) {        //this is to get access to the Crop image from gallery if selected
            if (resultCode == RESULT_OK) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // The profile preview is set from the crop URI right away, before the upload
                // finishes; the cover branch sets no preview.
                ProfileImage.setImageURI(result.getUri());
                InputStream inputStream = null;
                Uri uri = result.getUri();//Get image
                try {
                    // If the stream cannot be opened, inputStream stays null and the exception is
                    // only printed.
                    inputStream = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The cropped image is decoded, then encoded by encodeImage, then uploaded; each
                // step takes the previous step's result.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                String encodedImage = encodeImage(bitmap); //This is Base64 String
                UpdateProflieImage(encodedImage);

            }
        } else if (requestCode == CoverIMAGE) {        //this is to get access to the Crop image from gallery if selected
            if (resultCode == RESULT_OK) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                InputStream inputStream = null;
                Uri uri = result.getUri();//Get image
                try {
                    inputStream = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                String encodedImage = encodeImage(bitmap);
                UpdateCoverImage(encodedImage);
            }
        }
    }


    /**
     * Holds the last Base64 string that encodeImage produced.
     */
    String encodeImage = "";

    /**
     * Compresses the bitmap to JPEG at quality 70 and returns it as Base64 with NO_WRAP, so the
     * string has no line breaks when it is posted as a form value.
     */
    private String encodeImage(Bitmap picBitmap) {

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        picBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        encodeImage = android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);

        return encodeImage;
    }


    /**
     * Uploads the Base64 profile picture with the user id through AsyncHttpClient instead of the
     * Volley queue. The response arrives through the JsonHttpResponseHandler callbacks, and this
     * upload does not use the progress dialog.
     */
    private void UpdateProflieImage(String encodedImage) {


        String url = "https://api-host.example/api/v1.0/?type=update_user_image";

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", PrefrenceServices.getInstance().getUserId());
        params.put("avatar", encodedImage);
        Log.e("url", url);
        Log.e("params", String.valueOf(params));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // Converts byte counts to kilobytes by integer division; for example, 5000 bytes
                // gives 4.
                long progress = (bytesWritten / 1024);
                long total = (totalSize / 1024);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("JSONObject", response.toString());
                try {
                    // Only an api_status of "200" gives feedback, through the server's message;
                    // other statuses show nothing.
                    if (response.getString("api_status").equalsIgnoreCase("200")) {
                        Toast.makeText(ProfileEditActivity.this.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                // Fires for a failure that carries a text body, and always shows the same fixed
                // network message.
                Toast.makeText(ProfileEditActivity.this.getApplicationContext(), "network issues..please try again in better connectivity", Toast.LENGTH_SHORT).show();
                Log.e("JSONObject", res);
            }
        });
    }


    /**
     * Same flow as UpdateProflieImage but sent to the cover endpoint. The image still goes under
     * the avatar key.
     */
    private void UpdateCoverImage(String encodedImage) {


        String url = "https://api-host.example/api/v1.0/?type=update_cover_photo";

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", PrefrenceServices.getInstance().getUserId());
        params.put("avatar", encodedImage);
        Log.e("url", url);
        Log.e("params", String.valueOf(params));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                long progress = (bytesWritten / 1024);
                long total = (totalSize / 1024);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("JSONObject", response.toString());
                try {
                    if (response.getString("api_status").equalsIgnoreCase("200")) {
                        Toast.makeText(ProfileEditActivity.this.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                Toast.makeText(ProfileEditActivity.this.getApplicationContext(), "network issues..please try again in better connectivity", Toast.LENGTH_SHORT).show();
                Log.e("JSONObject", res);
            }
        });
    }


    /**
     * Fetches the stored user's details and fills the form. Country, state and city come back as
     * ids, so each non-empty id is stored in its static id field and passed to a lookup that turns
     * it into a name.
     */
    private void getUserData() {

        showpDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api-host.example/api/v1.0/?type=user_details", response -> {
            try {
                JSONObject object = new JSONObject(response);
                Log.e("User_Data_Response", response);
                Log.e("url", "https://api-host.example/api/v1.0/?type=user_details");

                // Only status "200" fills the form. Any other status or a parse failure leaves the
                // fields as they are, and the dialog is hidden either way.
                if (object.getString("api_status").equals("200")) {
                    JSONObject jObjDatas = new JSONObject(object.getString("data"));
                    // The returned value is discarded, but getString still throws when id is
                    // missing, which skips the rest of the fill.
                    jObjDatas.getString("id");
                    edt_Name.setText(jObjDatas.getString("first_name"));
                    edt_M_Name.setText(jObjDatas.getString("middle_name"));
                    edt_L_Name.setText(jObjDatas.getString("last_name"));
                    edt_Email.setText(jObjDatas.getString("email"));
                    edt_mobile.setText(jObjDatas.getString("mobile"));
                    MotherTongue.setText(jObjDatas.getString("mtongue"));
                    LanguageKnow.setText(jObjDatas.getString("lang_know"));
                    edt_AboutMe.setText(jObjDatas.getString("about"));
                    txtAccessCode.setText(jObjDatas.getString("access_code"));


                    AboutCountryId = jObjDatas.getString("country_id");
                    AboutState = jObjDatas.getString("state_id");
                    AboutCity = jObjDatas.getString("city_id");

                    if (!AboutCountryId.equalsIgnoreCase("")) {
                        countryId = AboutCountryId;
                        getCountry(AboutCountryId);
                    }
                    if (!AboutState.equalsIgnoreCase("")) {
                        stateId = AboutState;
                        // getState receives the country id and getCity the state id, because each
                        // list is fetched by its parent.
                        getState(AboutCountryId, AboutState);
                    }
                    if (!AboutCity.equalsIgnoreCase("")) {
                        cityId = AboutCity;
                        // The three lookups run at the same time on the shared dialog. Each calls
                        // showpDialog, which does nothing while it is already showing, so the
                        // first to finish dismisses it for all of them.
                        getCity(AboutState, AboutCity);
                    }

                    // avatar holds a path relative to the host. Picasso loads the joined URL into
                    // ProfileImage, and the raw path is stored in preferences.
                    Picasso.with(getApplicationContext()).load("https://api-host.example/" + jObjDatas.getString("avatar")).into(ProfileImage);
                    PrefrenceServices.getInstance().setUserImage(jObjDatas.getString("avatar"));

                    edt_Age.setText(jObjDatas.getString("age"));
                    edt_DOB.setText(jObjDatas.getString("dob"));
                    edtAddress.setText(jObjDatas.getString("address"));
                    String GENDER = (jObjDatas.getString("gender"));

                    // An empty gender unchecks all three buttons. A value matching none of Male,
                    // Female or Others, ignoring case, leaves the buttons as they were.
                    if(GENDER.equalsIgnoreCase("")){
                        rdoMale.setChecked(false);
                        rdoFemale.setChecked(false);
                        rdoOthers.setChecked(false);
                    }else {



                        if (GENDER.equalsIgnoreCase("Male")) {
                    rdoMale.setChecked(true);
                } else if (GENDER.equalsIgnoreCase("Female")) {
                    rdoFemale.setChecked(true);
                } else if (GENDER.equalsIgnoreCase("Others")) {
                    rdoOthers.setChecked(true);
                }
                    }

                }

            } catch (JSONException e1) {
                e1.printStackTrace();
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The only parameter is the user id from preferences, so which profile loads
                // depends entirely on what PrefrenceServices holds.
                params.put("user_id", String.valueOf(PrefrenceServices.getInstance().getUserId()));

                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue rq = CustomApplicationClass.getRequestQueue(getApplicationContext());
        rq.add(sr);
    }


    /**
     * The custom layout is set after show(), once the dialog's own content exists, so it replaces
     * the default view. The transparent background leaves only that layout visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, because responses may still be pending
        // when the activity is destroyed.
        hidepDialog();
        super.onDestroy();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    LinearLayout ll_ChangePasswordHIDE, ll_InfoHide;

    ImageView MagnetSettingsDropDown, SupportDropDown;

    /**
     * Switches ll_InfoHide between VISIBLE and GONE and swaps the arrow icon to match. GONE also
     * frees the section's space in the layout.
     */
    private void toggleSettingsHide() {
        if (ll_InfoHide.getVisibility() == View.VISIBLE) {
            ll_InfoHide.setVisibility(View.GONE);
            MagnetSettingsDropDown.setImageResource(R.drawable.back_icon_up_side);
        } else {
            ll_InfoHide.setVisibility(View.VISIBLE);
            MagnetSettingsDropDown.setImageResource(R.drawable.back_icon_);
        }
    }

    /**
     * Same switch for the change-password section, with its own arrow.
     */
    private void toggleSupportsHide() {
        if (ll_ChangePasswordHIDE.getVisibility() == View.VISIBLE) {
            ll_ChangePasswordHIDE.setVisibility(View.GONE);
            SupportDropDown.setImageResource(R.drawable.back_icon_up_side);
        } else {
            ll_ChangePasswordHIDE.setVisibility(View.VISIBLE);
            SupportDropDown.setImageResource(R.drawable.back_icon_);
        }
    }


    /**
     * Lookup results as maps with id and name keys; countries also carry sortname and phonecode.
     * Each lookup replaces its list before filling it.
     */
    ArrayList<HashMap<String, String>> listProductCountry = new ArrayList<>();
    ArrayList<HashMap<String, String>> listProductState = new ArrayList<>();
    ArrayList<HashMap<String, String>> listProductCity = new ArrayList<>();

    /**
     * Static ids posted by sendUpdateProfileData. They hold "0" until the profile load or a
     * selection sets them, and because they belong to the class they keep their values across
     * instances of this activity.
     */
    public static String countryId = "0", stateId = "0", cityId = "0";

    /**
     * Fetches the cities for stateID and shows the name whose id equals cId in the city field.
     */
    private void getCity(String stateID, String cId) {
        listProductCity = new ArrayList<>();
        showpDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api-host.example/api/v1.0/?type=cities", response -> {
            Log.e("getState", response);
            String message = "";
            try {
                JSONObject object = new JSONObject(response);

                if (object.getString("api_status").equals("200")) {
                    JSONArray jArray1 = new JSONArray(object.getString("cities"));

                    // The list is new and gets one entry per step, so index i matches the i-th
                    // array entry. The loop stops at the first id equal to cId, ignoring case, so
                    // the list only holds entries up to that match; with no match, the field is
                    // left as it was.
                    for (int i = 0; i < jArray1.length(); i++) {
                        JSONObject json_data = jArray1.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", json_data.getString("id"));
                        map.put("name", json_data.getString("name"));
                        listProductCity.add(map);

                        if (listProductCity.get(i).get("id").equalsIgnoreCase(cId)) {
                            edt_city.setText(listProductCity.get(i).get("name"));
                            break;
                        }
                    }

                } else {
                    // A non-200 status reads error_text from the top level. If it is missing,
                    // getString throws and the catch shows the exception text instead.
                    message = object.getString("error_text");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message = e.toString();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            // Runs on success and on parse failure alike, so the shared dialog is hidden on every
            // response path.
            hidepDialog();
        }, error -> {
            hidepDialog();
            String Message = "";
            if (error instanceof NetworkError) {
                Message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                Message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                Message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                Message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                Message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state_id", stateID);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue rq = CustomApplicationClass.getRequestQueue(getApplicationContext());
        rq.add(sr);
    }


    /**
     * Fetches the states for CID and shows the name whose id equals SID in the state field, using
     * the same match-and-stop loop as getCity.
     */
    private void getState(String CID, String SID) {
        listProductState = new ArrayList<>();
        showpDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api-host.example/api/v1.0/?type=states", response -> {
            Log.e("getState", response);
            String message = "";
            try {
                JSONObject object = new JSONObject(response);

                if (object.getString("api_status").equals("200")) {
                    JSONArray jArray1 = new JSONArray(object.getString("states"));

                    for (int i = 0; i < jArray1.length(); i++) {
                        JSONObject json_data = jArray1.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", json_data.getString("id"));
                        map.put("name", json_data.getString("name"));
                        listProductState.add(map);

                        // The list and the array stay aligned, as in getCity, so get(i) is the
                        // entry that was just added.
                        if (listProductState.get(i).get("id").equalsIgnoreCase(SID)) {
                            edt_state.setText(listProductState.get(i).get("name"));
                            break;
                        }
                    }

                } else {
                    message = object.getString("error_text");


                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message = e.toString();

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            hidepDialog();
        }, error -> {
            hidepDialog();
            String Message = "";
            if (error instanceof NetworkError) {
                Message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                Message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                Message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                Message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                Message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("country_id", CID);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue rq = CustomApplicationClass.getRequestQueue(getApplicationContext());
        rq.add(sr);
    }

    /**
     * Unlike the state and city lookups, this request sends no parameters; CID is used only to
     * find the matching name in the returned list.
     */
    private void getCountry(String CID) {
        listProductCountry = new ArrayList<>();
        showpDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api-host.example/api/v1.0/?type=countries", response -> {
            Log.e("getCountry", response);
            String message = "";
            try {
                JSONObject object = new JSONObject(response);

                if (object.getString("api_status").equals("200")) {
                    JSONArray jArray1 = new JSONArray(object.getString("countries"));

                    for (int i = 0; i < jArray1.length(); i++) {
                        JSONObject json_data = jArray1.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", json_data.getString("id"));
                        map.put("sortname", json_data.getString("sortname"));
                        map.put("name", json_data.getString("name"));
                        map.put("phonecode", json_data.getString("phonecode"));
                        listProductCountry.add(map);

                        // Stops at the first id equal to CID, ignoring case, and writes its name
                        // into the country field.
                        if (listProductCountry.get(i).get("id").equalsIgnoreCase(CID)) {
                            edt_country.setText(listProductCountry.get(i).get("name"));
                            break;
                        }
                    }

                } else {
                    message = object.getString("error_text");


                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message = e.toString();

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            hidepDialog();
        }, error -> {
            hidepDialog();
            String Message = "";
            if (error instanceof NetworkError) {
                Message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                Message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                Message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                Message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                Message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
        });
        // Same retry policy as the other requests: 30000 ms first, then 60000 ms for the one
        // retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue rq = CustomApplicationClass.getRequestQueue(getApplicationContext());
        rq.add(sr);
    }


    private static int LOAD_IMAGE_RESULTS = 1;
    /**
     * Request code for the cover crop. It must differ from REQUEST_CODE and the selection codes,
     * because onActivityResult tells results apart only by code.
     */
    private static final int CoverIMAGE = 205;
    private String imagePath = "";
    String filePath = "", CoverfilePath = "";
    /**
     * The same value the crop library uses when start gets no code, which is how onActivityResult
     * recognises a profile crop.
     */
    private static final int REQUEST_CODE = CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE;
    /**
     * Opens the cropper with guidelines on and a square 1:1 ratio; the result returns under
     * REQUEST_CODE.
     */
    private void selectImage() {
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(this);
    }


    /**
     * The cover uses a 3:2 ratio and passes CoverIMAGE, so its result is not mistaken for the
     * profile crop.
     */
    private void selectCoverImage() {
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(3, 2)
                .start(this, CoverIMAGE);
    }


    /**
     * Set in onCreate after getUserData; only onDateSet uses it, after the user picks a date.
     */
    SimpleDateFormat simpleDateFormat;
    String ageS = "";

    /**
     * monthOfYear is 0-based, as GregorianCalendar expects, so it is passed on unchanged. The date
     * is written to the DOB field, and the age is derived from the same three values.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        edt_DOB.setText(simpleDateFormat.format(myCalendar.getTime()));
        getAge(year, monthOfYear, dayOfMonth);
    }

    /**
     * Subtracts the birth year from the current year, then takes one off if today's day of year is
     * before the birthday's. For example, a difference of 34 with today at day 70 and the birthday
     * at day 232 gives 33. The result is also written to the age field.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        Integer ageInt = age;
        ageS = ageInt.toString();
        edt_Age.setText(ageS);
        Log.e("Age", ageS);
        return ageS;
    }

    /**
     * Builds the spinner date picker with this activity as the callback, so the chosen date
     * arrives in onDateSet. The month is 0-based; year is set both first and last in the chain,
     * and the passed year is the later call.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(ProfileEditActivity.this)
                .callback(this)
                .year(0)
                .spinnerTheme(spinnerTheme)
                .monthOfYear(month)
                .dayOfMonth(day)
                .year(year)
                .build()
                .show();
    }


    /**
     * Static values used by the language picker: the last selection from onActivityResult, and the
     * fallback text sent before any selection is made.
     */
    public static String selectedMultipleDataLanguage = "";
    List<String> selectedList;
    public static String AboutLanguage = "";

}
