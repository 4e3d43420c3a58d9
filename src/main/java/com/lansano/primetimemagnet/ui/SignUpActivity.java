/*
 * Drives a sign-up form. On creation it loads the country list from the backend. It checks the
 * typed user name with the server when that field loses focus, and collects country, state, city
 * and language choices from SelectionListActivity through request codes handled in
 * onActivityResult. The spinner date picker fills the birth date, and its callback also computes
 * the age field. Tapping send runs an ordered chain of field checks; if all pass, it posts the
 * form to the register endpoint, and on success it saves the user in PrefrenceServices and opens
 * OTP verification. The three network calls all go through the Volley queue from
 * CustomApplicationClass and share one progress dialog.
 */
package com.lansano.primetimemagnet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.primetimemagnet.CustomApplicationClass;
import com.lansano.primetimemagnet.Constant;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.CountryCodeAdapter;
import com.lansano.primetimemagnet.date.DatePicker;
import com.lansano.primetimemagnet.date.DatePickerDialog;
import com.lansano.primetimemagnet.date.SpinnerDatePickerDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick switch handles every tappable view, and
 * OnDateSetListener so the date picker reports back to onDateSet.
 */
public class SignUpActivity extends Activity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    TextView txtSend;
    public static String CountryId = "1";
    private StringRequest stringRequestSearch;
    private RequestQueue requestQueueSearch;
    CheckBox checkTnC;
    EditText edt_user_name, edt_name, edt_age, edt_dob, edt_mobile_number, edt_Email, edt_password, edt_CNFpassword, edt_address, edt_MotherTongue, edt_LanguageKnow,
            group, edt_city, edt_state, edt_country, edt_last_name, edt_middle_name;
    TextView txtTermOFUse, txtPrivacy_cookies_policy;
    public RadioButton rdoOthers, rdoMale, rdoFemale;
    /**
     * Set only by the check_username response: true on api_status "200", false on "400". While it
     * is true, the send handler stops at the user name step. It starts false, so that step passes
     * if no check has completed.
     */
    boolean isUserNameExits;
    SimpleDateFormat simpleDateFormat;
    LinearLayout not_member_sign_in, ll_City, LL_textUserExits, ll_State, ll_Country;
    /**
     * Request codes for SelectionListActivity launches. onActivityResult matches on these values,
     * so they must stay distinct from one another.
     */
    int Language_RESULT = 103, Mother_RESULT = 106, Country_RESULT = 100, Location_RESULT = 101, City_Result = 102;
    /**
     * Maps with keys id, name and phonecode, filled by getCountry and read by index in the country
     * code popup.
     */
    private ArrayList<HashMap<String, String>> arrayContact;
    /**
     * Static, so these IDs are shared by every instance of the activity and outlive it within the
     * process. They are "0" until chosen and reset to "" when a higher level changes. They are
     * sent unchanged in the register request.
     */
    public static String countryId = "0", stateId = "0", cityId = "0";
    String Code = "91";
    String countryName = "";
    /**
     * Which of these two is passed to the language picker depends on Constant.isDataChange, which
     * becomes true once a language result has come back.
     */
    public static String AboutLanguage = "", selectedMultipleDataLanguage = "";
    private CountryCodeAdapter adapter;
    ProgressDialog dialog;
    public RadioGroup radioGroup;
    public RadioButton radioButton;
    List<String> selectedList;
    String City = "", State = "", Country = "";
    /**
     * Written only by getAge from the picked birth date. The register request sends this value,
     * not the text of edt_age.
     */
    String ageS = "";
    private ProgressDialog pDialog;
    public static String SelectedDate = "";
    String stringUserNameExits = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog is built before anything else because getCountry, called later in
        // this method, shows it at once. PrefrenceServices is initialised here so that later
        // getInstance calls in the register flow have a context.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        PrefrenceServices.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        txtSend = findViewById(R.id.txtSend);
        edt_user_name = findViewById(R.id.edt_user_name);
        edt_name = findViewById(R.id.edt_name);
        edt_age = findViewById(R.id.edt_age);
        edt_dob = findViewById(R.id.edt_dob);
        edt_mobile_number = findViewById(R.id.edt_mobile_number);
        group = findViewById(R.id.group);
        edt_Email = findViewById(R.id.edt_Email);
        edt_password = findViewById(R.id.edt_password);
        edt_CNFpassword = findViewById(R.id.edt_CNFpassword);
        edt_address = findViewById(R.id.edt_address);
        edt_MotherTongue = findViewById(R.id.edt_MotherTongue);
        edt_LanguageKnow = findViewById(R.id.edt_LanguageKnow);
        checkTnC = findViewById(R.id.checkTnC);
        not_member_sign_in = findViewById(R.id.not_member_sign_in);
        group = findViewById(R.id.group);
        rdoOthers = findViewById(R.id.rdoOthers);
        rdoFemale = findViewById(R.id.rdoFemale);
        rdoMale = findViewById(R.id.rdoMale);
        edt_city = findViewById(R.id.edt_city);
        ll_City = findViewById(R.id.ll_City);
        LL_textUserExits = findViewById(R.id.LL_textUserExits);
        edt_state = findViewById(R.id.edt_state);
        ll_State = findViewById(R.id.ll_State);
        edt_country = findViewById(R.id.edt_country);
        ll_Country = findViewById(R.id.ll_Country);
        radioGroup = findViewById(R.id.radioGroup);
        edt_last_name = findViewById(R.id.edt_last_name);
        edt_middle_name = findViewById(R.id.edt_middle_name);
        txtTermOFUse = findViewById(R.id.txtTermOFUse);
        txtPrivacy_cookies_policy = findViewById(R.id.txtPrivacy_cookies_policy);
        edt_city.setOnClickListener(this);
        ll_City.setOnClickListener(this);
        ll_Country.setOnClickListener(this);
        ll_Country.setOnClickListener(this);
        edt_country.setOnClickListener(this);
        ll_State.setOnClickListener(this);
        edt_state.setOnClickListener(this);
        not_member_sign_in.setOnClickListener(this);
        txtSend.setOnClickListener(this);
        group.setOnClickListener(this);
        edt_MotherTongue.setOnClickListener(this);
        edt_LanguageKnow.setOnClickListener(this);
        edt_age.setOnClickListener(this);
        edt_dob.setOnClickListener(this);
        txtPrivacy_cookies_policy.setOnClickListener(this);
        txtTermOFUse.setOnClickListener(this);
        // Starts the country download at creation so arrayContact is ready before the user opens
        // the country code popup. Until the download succeeds, that popup closes straight away.
        getCountry();
        // Captures the initially checked gender button. It is read again at submit time so the
        // value sent matches the final choice.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = (RadioButton) findViewById(selectedId);
        // Locale.US keeps the formatted date in ASCII digits whatever the device locale is.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name is checked only when focus leaves the field, not on each keystroke. It
                // is trimmed and lowercased first, and empty text sends nothing. An earlier search
                // request is cancelled only when requestQueueSearch is non-null.
                if (!hasFocus) {
                    stringUserNameExits = edt_name.getText().toString().trim().toLowerCase(Locale.getDefault());
                    if (!stringUserNameExits.isEmpty()) {
                        if (requestQueueSearch != null) {
                            stringRequestSearch.cancel();
                        }
                        checkUserNameExits(stringUserNameExits);
                    }
                }
            }

        });
    }

    /**
     * Posts the candidate user name and updates isUserNameExits and the "user exists" banner from
     * api_status. The progress dialog is hidden on every response path, including a JSON parse
     * failure.
     */
    private void checkUserNameExits(String stringUserNameExits) {
        showpDialog();
        Log.e("check_username", "https://backend.example/api/v1.0/?type=check_username");
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=check_username", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    Log.e("checkUserNameExitsResp", response);
                    hidepDialog();
                    // Only "200" and "400" are handled. Any other status leaves both the flag and
                    // the banner as they were.
                    switch (jsonObject.getString("api_status")) {
                        case "200":
                            isUserNameExits = true;
                            LL_textUserExits.setVisibility(View.GONE);
                            break;
                        case "400":
                            isUserNameExits = false;
                            LL_textUserExits.setVisibility(View.VISIBLE);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidepDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike getCountry, message starts as null here, so an error type outside these
                // five branches produces a toast with no readable text.
                String message = null;
                hidepDialog();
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", stringUserNameExits);
                Log.e("params", params.toString());
                return params;
            }
        };
        // A 30000 ms timeout, one retry and backoff multiplier 1. Volley grows the timeout by
        // timeout times multiplier, so the retry waits 30000 + 30000 = 60000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strRequest);
    }

    private void getCountry() {
        // A fresh list on each call means a repeated load cannot duplicate entries.
        arrayContact = new ArrayList<>();
        showpDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=countries", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String api_status = jsonObject.getString("api_status");
                    // A non-200 status leaves the list empty with no message. A malformed body
                    // toasts the exception text instead. The dialog is hidden after both paths.
                    if (api_status.equals("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("countries");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", jsonObject1.getString("id"));
                            map.put("name", jsonObject1.getString("name"));
                            map.put("phonecode", jsonObject1.getString("phonecode"));
                            arrayContact.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                // Starts from error.toString(), so error types not matched below still show their
                // raw description.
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
            }
        });
        strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strRequest);

    }

    @Override
    public void onClick(View v) {
        // One switch serves all registered views. Paired layout and text ids share a case, so
        // tapping either opens the same picker.
        switch (v.getId()) {
            case R.id.not_member_sign_in:
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                break;
            // group is the country-code field. Tapping it opens the country list popup, which
            // fills both the code and the country.
            case R.id.group:

                popupContact("vip_chat");
                break;
            case R.id.txtTermOFUse:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.TERMOFUSE).putExtra("title", "Term OF Use"));

                break;
            case R.id.txtPrivacy_cookies_policy:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", Constant.PrivacyPolicy).putExtra("title", "Privacy & Cookie Policy"));
                break;
            case R.id.edt_MotherTongue:
                // The chosen native language is only shown in its field; the register request does
                // not include it.
                Intent i = new Intent(getApplicationContext(), SelectionListActivity.class);
                i.putExtra("Header", "Native language");
                startActivityForResult(i, Mother_RESULT);
                break;
            // Checks run top to bottom. The first one that fails shows a toast and stops, and only
            // the password-match branch submits. So a password mismatch is reported only after
            // every other field, including the terms checkbox, is valid.
            case R.id.txtSend:
                if (group.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, R.string.country_code, Toast.LENGTH_SHORT).show();
                    group.requestFocus();
                } else if (edt_user_name.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Enter the Full Name", Toast.LENGTH_SHORT).show();
                    edt_user_name.requestFocus();
                } else if (edt_name.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Enter the User Name", Toast.LENGTH_SHORT).show();
                    edt_name.requestFocus();
                } else if (isUserNameExits) {
                    Toast.makeText(SignUpActivity.this, "Please Enter Another User Name", Toast.LENGTH_SHORT).show();

                } else if (edt_age.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, R.string.valid_age, Toast.LENGTH_SHORT).show();
                    edt_age.requestFocus();
                } else if (Integer.parseInt(edt_age.getText().toString()) <= 13) {
                    Toast.makeText(SignUpActivity.this, "Your age must be above 13", Toast.LENGTH_SHORT).show();
                } else if (edt_mobile_number.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Enter The Mobile Number", Toast.LENGTH_SHORT).show();
                    edt_mobile_number.requestFocus();
                } else if (!Constant.isValidEmail(edt_Email.getText().toString())) {
                    Toast.makeText(SignUpActivity.this, R.string.valid_email, Toast.LENGTH_SHORT).show();
                } else if (edt_password.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Enter The Password ", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                } else if (edt_CNFpassword.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Enter The Confirm Password ", Toast.LENGTH_SHORT).show();
                    edt_CNFpassword.requestFocus();
                } else if (edt_country.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Select The Country ", Toast.LENGTH_SHORT).show();
                    edt_country.requestFocus();
                } else if (edt_state.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Select The State ", Toast.LENGTH_SHORT).show();
                    edt_state.requestFocus();
                } else if (edt_city.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Select The City ", Toast.LENGTH_SHORT).show();
                    edt_city.requestFocus();
                } else if (!checkTnC.isChecked()) {
                    Toast.makeText(SignUpActivity.this, "Please Accept Terms and Conditions To SignUp.", Toast.LENGTH_LONG).show();
                } else if (edt_password.getText().toString().equals(edt_CNFpassword.getText().toString())) {
                    // Rereads the checked button just before sending. If no button is checked, the
                    // id is -1 and the lookup yields null, which getParams turns into an empty
                    // gender.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    radioButton = (RadioButton) findViewById(selectedId);
                    sendRegisterData();
                } else {
                    Toast.makeText(SignUpActivity.this, "Password and Confirm Password must be same", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edt_LanguageKnow:
                Intent i1 = new Intent(getApplicationContext(), SelectionListActivity.class);
                i1.putExtra("Header", "Language Known");
                // Once a language selection has come back, the picker is seeded with that last
                // selection instead of AboutLanguage.
                if (Constant.isDataChange) {
                    i1.putExtra("text", selectedMultipleDataLanguage);

                } else {
                    i1.putExtra("text", AboutLanguage);
                }
                startActivityForResult(i1, Language_RESULT);
                break;
            case R.id.ll_Country:
            case R.id.edt_country:
                Intent j = new Intent(SignUpActivity.this, SelectionListActivity.class);
                j.putExtra("Header", "Country");
                j.putExtra("text", edt_country.getText().toString());
                startActivityForResult(j, Country_RESULT);
                break;
            case R.id.edt_dob:
            case R.id.edt_age:

                // Both the age and birth date fields open the same picker. It is preset to the
                // year, month and day captured when the activity object was constructed (see the
                // fields below).
                showDate(year, thisMonth, DATE, R.style.DatePickerSpinner);

                break;
            case R.id.ll_State:
            case R.id.edt_state:
                // State needs a chosen country, and city needs a chosen state. Together with the
                // clearing done in onActivityResult, this keeps the country, state and city chain
                // consistent.
                if (edt_country.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SignUpActivity.this, "Please Select Country", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i2 = new Intent(SignUpActivity.this, SelectionListActivity.class);
                    i2.putExtra("Header", "State");
                    i2.putExtra("text", edt_state.getText().toString());
                    startActivityForResult(i2, Location_RESULT);
                }
                break;
            case R.id.ll_City:
            case R.id.edt_city:
                if (edt_state.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(SignUpActivity.this, "Please Select State", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i3 = new Intent(SignUpActivity.this, SelectionListActivity.class);
                    i3.putExtra("Header", "City");
                    i3.putExtra("text", edt_city.getText().toString());
                    startActivityForResult(i3, City_Result);
                }
                break;


        }
    }

    /**
     * monthOfYear is zero-based, like Calendar, so month 0 day 5 formats as ...-01-05. The same
     * picked values then feed getAge, which fills the age field.
     */
    @Override
    public void onDateSet(DatePicker view, int Year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = new GregorianCalendar(Year, monthOfYear, dayOfMonth);
        edt_dob.setText(simpleDateFormat.format(calendar.getTime()));
        getAge(Year, monthOfYear, dayOfMonth);
    }

    /**
     * Builds the spinner picker with this activity as its OnDateSetListener, so a confirmed date
     * arrives in onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(SignUpActivity.this)
                .callback(this)
                .year(0)
                .spinnerTheme(spinnerTheme)
                .monthOfYear(monthOfYear)
                .dayOfMonth(dayOfMonth)
                .year(year)
                .build()
                .show();
    }

    /**
     * Age is the difference in calendar years, minus one if today's day of year is earlier than
     * the birthday's. Example: birth year ten years ago, birthday on day 200, today day 100 gives
     * 10 - 1 = 9. The result goes to both ageS and edt_age.
     */
    private String getAge(int _year, int _month, int _day) {
        Calendar cal = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();
        int a;

        cal.set(_year, _month, _day);
        a = cal1.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
        // birthday not yet reached this year
        if (cal1.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR)) {
            --a;
        }

        // Stored as a string because getParams sends it directly as the "age" parameter.
        ageS = new Integer(a).toString();
        edt_age.setText(ageS);
        Log.e("Age", ageS);
        return ageS;
    }

    /**
     * Instance initialisers run when the activity object is created. So the picker's default date
     * is that moment, not the moment it is opened.
     */
    final Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int thisMonth = c.get(Calendar.MONTH);
    int DATE = c.get(Calendar.DATE);

    /**
     * Posts the whole form to the register endpoint. On success it persists the returned user and
     * opens OTP verification for the entered mobile number.
     */
    private void sendRegisterData() {
        showpDialog();
        Log.e("url", "https://backend.example/api/v1.0/?type=register");
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/v1.0/?type=register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Register data", response);
                JSONObject jsonObject = null;
                String message = null;
                try {
                    jsonObject = new JSONObject(response);
                    String api_status = jsonObject.getString("api_status");
                    // On "200", the data field is read as a string and parsed again as an object.
                    // Its user id, name and address are saved and the login status is set true
                    // before the OTP screen starts.
                    if (api_status.equals("200")) {
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        PrefrenceServices.getInstance().setUserId(object.getString("user_id"));
                        PrefrenceServices.getInstance().setUserNamed(object.getString("user_name"));
                        PrefrenceServices.getInstance().setUserAdd(object.getString("user_addr"));
                        PrefrenceServices.getInstance().setLoginStatus(true);
                        // FLAG_ACTIVITY_CLEAR_TASK is set on the intent that opens OTP
                        // verification; the mobile number travels as the "mobile" extra.
                        startActivity(new Intent(getApplicationContext(), VarifyOTPRegisterActivity.class).putExtra("mobile", edt_mobile_number.getText().toString()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        message = jsonObject.getString("message");

                    } else {
                        // Any non-200 status starts with an empty message. A "400" then replaces
                        // it with errors.error_text, and other statuses toast an empty string.
                        message = "";
                    }
                    if (jsonObject.getString("api_status").equals("400")) {
                        JSONObject errors = new JSONObject(jsonObject.getString("errors"));
                        Log.e("error_text", errors.getString("error_text"));
                        message = errors.getString("error_text");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = e.toString();
                }
                hidepDialog();
                // Runs on every path, so the success message, the server error text or the JSON
                // exception text is always shown after the dialog closes.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                hidepDialog();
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token_id", PrefrenceServices.getInstance().getFcmToken());
                // first is filled from edt_user_name, the field the validation calls Full Name,
                // while username comes from edt_name. middle and last are always sent empty.
                params.put("first", edt_user_name.getText().toString());
                params.put("middle", "");
                params.put("last", "");
                params.put("username", edt_name.getText().toString());
                // Uses ageS from getAge rather than the field text. If no date was picked in this
                // session, it is the initial empty string.
                params.put("age", ageS);
                params.put("dob", edt_dob.getText().toString());
                params.put("mobile", edt_mobile_number.getText().toString());
                params.put("email", edt_Email.getText().toString());
                params.put("password", edt_password.getText().toString());
                params.put("confirm_password", edt_CNFpassword.getText().toString());
                if (radioButton == null) {
                    params.put("gender", "");

                } else {
                    params.put("gender", radioButton.getText().toString());

                }
                // These come from the static IDs set by the pickers and the country popup, so they
                // reflect the latest choice made at each level.
                params.put("country", countryId);
                params.put("state", stateId);
                params.put("city", cityId);
                return params;
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        CustomApplicationClass.getRequestQueue(getApplicationContext()).add(strRequest);
    }

    /**
     * Shows the downloaded countries in a borderless, centred dialog with a search box. Picking an
     * entry sets the dialling code, the country and its ID.
     */
    private void popupContact(String string) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout relative = (RelativeLayout) layout.findViewById(R.id.popupNumber);
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.scroll);
        final ListView listContact = (ListView) layout.findViewById(R.id.listContact);
        final EditText edtSearch = (EditText) layout.findViewById(R.id.edtSearch);
        final TextView txtHeader = (TextView) layout.findViewById(R.id.txtHeader);
        relativeLayout.setVisibility(View.GONE);
        listContact.setVisibility(View.VISIBLE);
        relative.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        relative.setLayoutParams(params);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The dialog is shown first and dismissed right away when the country download has
        // produced nothing.
        if (arrayContact.isEmpty()) {
            dialog.dismiss();

        } else {
            adapter = new CountryCodeAdapter(getApplicationContext(), arrayContact);
            listContact.setAdapter(adapter);

            listContact.setTextFilterEnabled(true);
        }
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // filter your list from your input
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                // Each text change lowercases the whole search text and passes it to the adapter's
                // filter.
                adapter.filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Reads the entry at the clicked position directly from arrayContact. It sets the
                // dialling code, the country name and the country ID, then clears state and city,
                // which belonged to the previous country.
                Code = arrayContact.get(position).get("phonecode");
                countryName = arrayContact.get(position).get("name");
                edt_country.setText(countryName);
                countryId = arrayContact.get(position).get("id");
                cityId = "";
                stateId = "";
                edt_city.setText("");
                edt_state.setText("");
                // A phonecode of "91" produces "+91", which also satisfies the first check in the
                // send handler.
                group.setText("+" + Code);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * The isShowing guard stops overlapping requests from showing it twice. Because the dialog is
     * shared, whichever request finishes first hides it. The custom layout and transparent
     * background are applied after show.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Dismisses the progress dialog before the activity's window goes away, so it is not left
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        hidepDialog();
        super.onDestroy();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Each block requires RESULT_OK and its own request code, so a cancelled picker leaves the
     * fields unchanged. Results arrive as the "returnKey" text and, for locations, an "id" extra.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && reqCode == Language_RESULT) {
            Bundle b = data.getExtras();
            // The flag and the stored selection are updated even when the returned text is empty;
            // only the field text is skipped in that case.
            Constant.isDataChange = true;
            selectedMultipleDataLanguage = b.getString("returnKey");
            if (!selectedMultipleDataLanguage.equalsIgnoreCase("")) {
                // Splits on commas, so "A,B" becomes a two-item selectedList. The field shows the
                // joined text as returned.
                String[] elements = selectedMultipleDataLanguage.split(",");
                selectedList = new ArrayList<String>();
                for (int i = 0; i < elements.length; i++) {
                    selectedList.add(elements[i]);
                }

                edt_LanguageKnow.setText(selectedMultipleDataLanguage);

            }

        }
        if (resultCode == Activity.RESULT_OK && reqCode == Mother_RESULT) {
            Bundle b = data.getExtras();
            final String motherTongue = b.getString("returnKey");
            edt_MotherTongue.setText(motherTongue);
            Log.e("ReturnKey", motherTongue);
        }
        // A new country invalidates the earlier state and city, so their IDs and text are cleared.
        // This forces those choices to be made again before send passes.
        if (resultCode == Activity.RESULT_OK && reqCode == Country_RESULT) {
            Bundle b = data.getExtras();
            Country = b.getString("returnKey");
            edt_country.setText(Country);
            countryId = b.getString("id");
            Log.e("CountryID", countryId);
            cityId = "";
            stateId = "";
            edt_city.setText("");
            edt_state.setText("");


        }
        // A new state clears only the city, keeping the country choice.
        if (resultCode == Activity.RESULT_OK && reqCode == Location_RESULT) {
            final Bundle b = data.getExtras();
            State = b.getString("returnKey");
            stateId = b.getString("id");
            Log.e("stateId", stateId);
            edt_state.setText(State);
            cityId = "";
            edt_city.setText("");


        }
        // The last level: it sets the city name and its ID, which is sent as the city parameter.
        if (resultCode == Activity.RESULT_OK && reqCode == City_Result) {
            final Bundle b = data.getExtras();
            City = b.getString("returnKey");
            cityId = b.getString("id");
            Log.e("cityId", cityId);
            edt_city.setText(City);

        }
    }


}
