/*
 * Robolectric tests that drive the account screens against the in-process Backend and then check
 * what the server stored through Backend.call. Each test starts the Backend afresh in setUp, logs
 * in through the helpers or the real screens, clicks views by id, and waits on toasts or finishing
 * screens with Backend.await, since the screens answer asynchronously. Child screens are never
 * launched by Robolectric itself. The pick and crop helpers take the intent the caller started,
 * build that activity, drive it, and feed its result back to the caller. Tests share the
 * PrefrenceServices singleton, the latest-toast and latest-dialog shadows, and the static
 * SignUpActivity.countryId.
 */
package com.lansano.primetimemagnet;

import static com.lansano.primetimemagnet.AccountScreensTest.awaitNext;
import static com.lansano.primetimemagnet.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.lansano.primetimemagnet.ui.ChangePassWordActivity;
import com.lansano.primetimemagnet.ui.LoginActivity;
import com.lansano.primetimemagnet.ui.MainActivity;
import com.lansano.primetimemagnet.ui.ProfileEditActivity;
import com.lansano.primetimemagnet.ui.SelectionListActivity;
import com.lansano.primetimemagnet.ui.SignUpActivity;
import com.lansano.primetimemagnet.ui.VarifyOTPRegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.List;

/** Issue #8: sign-up through its pickers, change password, log-out, forced log-out, profile edit, photos, access code. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The Robolectric application: it initialises the preferences, receives the granted
     * permissions, builds explicit intents and supplies the cache directory for the crop pictures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Initialising PrefrenceServices lets the screens call getInstance.
     * Granting the permissions in advance lets the camera, storage and location checks pass
     * without any prompt.
     */
    @Before
    public void setUp() {
        Backend.start();
        PrefrenceServices.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void signUpThroughThePickersRefusesATakenNameAndAWrongCode() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Waits until the dialog the sign-up screen shows on start is closed, so later clicks
        // reach the form.
        awaitProgressGone();
        text(signUp, "group", "+91");
        text(signUp, "edt_user_name", "Gil Ray");
        TextView name = signUp.findViewById(R.id.edt_name);
        name.setText("Ben");
        // Moving focus off the name field fires its focus-lost handling, which checks the name
        // with the backend.
        leave(name);
        awaitProgressGone();
        signUp.findViewById(R.id.txtSend).performClick();
        // The test expects the name "Ben" to be refused at send time, while the availability
        // indicator stays hidden.
        assertEquals("Please Enter Another User Name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signUp.findViewById(R.id.LL_textUserExits).getVisibility());

        name.setText("gilray");
        leave(name);
        // Once the name is accepted, the indicator becomes visible. Clicking the date field below
        // opens the spinner dialog that setDate fills.
        Backend.await(() -> signUp.findViewById(R.id.LL_textUserExits).getVisibility() == View.VISIBLE);
        signUp.findViewById(R.id.edt_dob).performClick();
        // Months count from 0, so (1995, 0, 20) is shown as 1995-01-20. The age field is filled
        // from that date in whole years, computed here with Period.
        setDate(1995, 0, 20);
        assertEquals("1995-01-20", ((TextView) signUp.findViewById(R.id.edt_dob)).getText().toString());
        assertEquals(String.valueOf(Period.between(LocalDate.of(1995, 1, 20), LocalDate.now()).getYears()),
                ((TextView) signUp.findViewById(R.id.edt_age)).getText().toString());
        signUp.findViewById(R.id.ll_Country).performClick();
        pick(signUp, "India");
        signUp.findViewById(R.id.ll_State).performClick();
        pick(signUp, "Karnataka");
        signUp.findViewById(R.id.ll_City).performClick();
        pick(signUp, "Bengaluru");
        signUp.findViewById(R.id.edt_MotherTongue).performClick();
        pick(signUp, "Kannada");
        signUp.findViewById(R.id.edt_LanguageKnow).performClick();
        // Several names switch pick into multi-select mode. The answer comes back joined by
        // commas, in list order.
        pick(signUp, "English", "Hindi");
        assertEquals("Bengaluru", ((TextView) signUp.findViewById(R.id.edt_city)).getText().toString());
        assertEquals("English,Hindi", ((TextView) signUp.findViewById(R.id.edt_LanguageKnow)).getText().toString());
        text(signUp, "edt_mobile_number", "9000000021");
        text(signUp, "edt_Email", "gil@mail.example");
        text(signUp, "edt_password", "pass21");
        text(signUp, "edt_CNFpassword", "pass21");
        ((RadioButton) signUp.findViewById(R.id.rdoMale)).setChecked(true);
        ((CheckBox) signUp.findViewById(R.id.checkTnC)).setChecked(true);
        signUp.findViewById(R.id.txtSend).performClick();
        // The OTP screen is started with the mobile number entered above.
        Intent next = awaitNext(signUp);
        assertEquals("9000000021", next.getStringExtra("mobile"));

        // The account already exists before the OTP step. Here the backend numbers India,
        // Karnataka and Bengaluru as 101, 2 and 3.
        JSONObject user = Backend.call("user_details", "user_id", PrefrenceServices.getInstance().getUserId()).getJSONObject("data");
        assertEquals("gilray Gil Ray 1995-01-20 Male 101 2 3", String.join(" ", user.getString("username"), user.getString("first_name"),
                user.getString("dob"), user.getString("gender"), user.getString("country_id"), user.getString("state_id"), user.getString("city_id")));

        VarifyOTPRegisterActivity otp = Robolectric.buildActivity(VarifyOTPRegisterActivity.class, next).setup().get();
        // The real code is only read so that a different one can be typed: 111111 if the real code
        // is 000000, otherwise 000000.
        String code = Backend.otp("9000000021");
        text(otp, "edt_otp", code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.txtVerify).performClick();
        Backend.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the verification screen open.
        assertFalse(otp.isFinishing());
    }

    /** Each rule refuses the form with its message and nothing is registered. */
    @Test
    public void signUpRulesAgeEmailTermsAndEqualPasswords() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        String[][] fields = {{"group", "+91"}, {"edt_user_name", "Hal Ode"}, {"edt_name", "halode"}, {"edt_age", "13"},
                {"edt_mobile_number", "9000000022"}, {"edt_Email", "hal@mail"}, {"edt_password", "pass22"}, {"edt_CNFpassword", "pass23"},
                {"edt_country", "India"}, {"edt_state", "Maharashtra"}, {"edt_city", "Mumbai"}};
        // Starts with every field filled but four rules broken: age 13, an email without a domain,
        // terms unticked and unequal passwords.
        for (String[] field : fields) text(signUp, field[0], field[1]);
        // mends[i] repairs exactly the rule that refusals[i] names. So each click in the loop
        // reaches the next rule, which requires the screen to check the rules in this order. After
        // the last repair the loop ends without another click, so nothing is ever sent.
        String[][] mends = {{"edt_age", "14"}, {"edt_Email", "hal@mail.example"}, {"checkTnC", ""}, {"edt_CNFpassword", "pass22"}};
        String[] refusals = {"Your age must be above 13", signUp.getString(R.string.valid_email), "Please Accept Terms and Conditions To SignUp.",
                "Password and Confirm Password must be same"};
        for (int i = 0; i < refusals.length; i++) {
            signUp.findViewById(R.id.txtSend).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            // No screen is started after a refusal.
            assertNull(shadowOf(signUp).peekNextStartedActivity());
            if (mends[i][0].equals("checkTnC")) ((CheckBox) signUp.findViewById(R.id.checkTnC)).setChecked(true);
            else text(signUp, mends[i][0], mends[i][1]);
        }
        // A 400 from login shows that the form never registered the user.
        assertEquals("400", Backend.call("login", "user_name", "halode", "password", "pass22").getString("api_status"));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentOneThenAsksForANewLogIn() throws Exception {
        String me = signIn("ivy", "9000000023", "old233");
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        // The password row is opened from the drop-down, so the drop-down is clicked first.
        profile.findViewById(R.id.SupportDropDown).performClick();
        profile.findViewById(R.id.LL_REPassword).performClick();
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The three attempts are: new and confirm differ (refused on the screen), a wrong current
        // password (refused by the server), and a correct change, which ends the loop.
        String[][] tries = {{"old233", "new233", "new234"}, {"wrong23", "new233", "new233"}, {"old233", "new233", "new233"}};
        for (String[] attempt : tries) {
            text(change, "edt_Current_PassWord", attempt[0]);
            text(change, "edt_password", attempt[1]);
            text(change, "edt_CNFPassWord", attempt[2]);
            change.findViewById(R.id.txtSend).performClick();
            // The attempt is matched to its row by reference. The third attempt gets no check
            // here; the waits after the loop cover it.
            if (attempt == tries[0]) assertEquals("Passwords not matching. Please try again and Enter the valid password", ShadowToast.getTextOfLatestToast());
            if (attempt == tries[1]) Backend.await(() -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After a successful change the screen closes, opens log-in and clears the stored user id.
        Backend.await(change::isFinishing);
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", PrefrenceServices.getInstance().getUserId());
        // The old password no longer logs in. The new one logs into the same user id.
        assertEquals("400", Backend.call("login", "user_name", "ivy", "password", "old233").getString("api_status"));
        assertEquals(me, Backend.call("login", "user_name", "ivy", "password", "new233").getJSONObject("data").getString("user_id"));
    }

    @Test
    public void logOutFromTheDrawerAfterConfirming() throws Exception {
        signIn("jon", "9000000024", "pass24");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_LogOut).performClick();
        // The negative button cancels, so the session stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotEquals("", PrefrenceServices.getInstance().getUserId());

        main.findViewById(R.id.ll_LogOut).performClick();
        // The positive button logs out: the screen finishes toward LoginActivity, and both the
        // user id and the login status are cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefrenceServices.getInstance().getUserId());
        assertFalse(PrefrenceServices.getInstance().getLoginStatus());
    }

    /** An account that the server no longer knows (user_details 304) is logged out when the main screen resumes. */
    @Test
    public void aGoneAccountIsLoggedOutOnResume() throws Exception {
        String me = signIn("kit", "9000000025", "pass25");
        // The account is deleted on the server while the app still holds its session.
        Backend.call("delete_user", "user_id", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(main::isFinishing);
        // The main screen's start-up check for the deleted account shows this toast, then sends
        // the user to log-in.
        assertEquals("This account no longer exists", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefrenceServices.getInstance().getUserId());
    }

    @Test
    public void editProfileSavesFieldsDateAndPickers() throws Exception {
        String me = signIn("lea", "9000000026", "pass26");
        // Sets the date and place ids on the server, so the edit screen has values to load.
        Backend.call("update_user_data", "user_id", me, "dob", "1990-07-15", "country_id", "101", "state_id", "1", "city_id", "2");
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class, new Intent(app, ProfileEditActivity.class)).setup().get();
        // the state's and the city's names come by separate requests
        Backend.await(() -> "Pune".equals(((TextView) profile.findViewById(R.id.edt_city)).getText().toString())
                && "Maharashtra".equals(((TextView) profile.findViewById(R.id.edt_state)).getText().toString()));

        profile.findViewById(R.id.edt_DOB).performClick();
        DatePicker picker = (DatePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The picker opens on the stored date. July shows as month 6 because months count from 0.
        assertEquals(Arrays.asList(1990, 6, 15), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        setDate(1992, 0, 10);
        profile.findViewById(R.id.edt_country).performClick();
        pick(profile, "United States");
        // A new country clears the state field.
        assertEquals("", ((TextView) profile.findViewById(R.id.edt_state)).getText().toString());
        profile.findViewById(R.id.edt_city).performClick();
        // Picking a city before a state is refused with a toast.
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.edt_state).performClick();
        pick(profile, "California");
        profile.findViewById(R.id.edt_city).performClick();
        pick(profile, "San Francisco");
        profile.findViewById(R.id.MotherTongue).performClick();
        pick(profile, "Hindi");
        profile.findViewById(R.id.LanguageKnow).performClick();
        pick(profile, "English", "French");
        String[][] fields = {{"edt_Name", "Lea Moss"}, {"edt_mobile", "9000000126"}, {"edtAddress", "1 Bay St"}, {"edt_AboutMe", "Drone shots."}};
        for (String[] field : fields) text(profile, field[0], field[1]);
        ((RadioButton) profile.findViewById(R.id.rdoFemale)).setChecked(true);
        profile.findViewById(R.id.txtSaveAccount).performClick();
        Backend.await(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject user = Backend.call("user_details", "user_id", me).getJSONObject("data");
        // The age is saved as whole years since the new date, computed the same way as here.
        String age = String.valueOf(Period.between(LocalDate.of(1992, 1, 10), LocalDate.now()).getYears());
        // Key and value pairs. The loop below steps by 2 and passes the key as the assertion
        // message. The backend numbers United States, California and San Francisco as 231, 4 and
        // 7.
        String[] expected = {"first_name", "Lea Moss", "mobile", "9000000126", "address", "1 Bay St", "about", "Drone shots.", "gender", "Female",
                "dob", "1992-01-10", "age", age, "country_id", "231", "state_id", "4", "city_id", "7", "mtongue", "Hindi", "lang_know", "English,French"};
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i], expected[i + 1], user.getString(expected[i]));
    }

    /** Saving keeps the middle and last names the profile loaded; a new country alone drops the old state and city. */
    @Test
    public void editProfileKeepsTheOtherNamesAndANewCountryDropsTheOldStateAndCity() throws Exception {
        // A user made with Backend.newUser and logged in directly; it returns the user id.
        String me = Backend.logIn(Backend.newUser("ned", "password", "pass28", "confirm_password", "pass28"));
        // Sets middle and last names, which the edit form does not show, plus a full location.
        Backend.call("update_user_data", "user_id", me, "middle_name", "Ann", "last_name", "Moss", "country_id", "101", "state_id", "1", "city_id", "2");
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        Backend.await(() -> "Pune".equals(((TextView) profile.findViewById(R.id.edt_city)).getText().toString())
                && "Maharashtra".equals(((TextView) profile.findViewById(R.id.edt_state)).getText().toString()));
        profile.findViewById(R.id.edt_country).performClick();
        // Only the country changes; no state or city is picked afterwards.
        pick(profile, "Canada");
        profile.findViewById(R.id.txtSaveAccount).performClick();
        Backend.await(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject user = Backend.call("user_details", "user_id", me).getJSONObject("data");
        // Saving keeps the middle and last names, stores Canada as 38, and sends the state and
        // city empty, shown here as [].
        assertEquals("Ann Moss 38 [] []", String.join(" ", user.getString("middle_name"), user.getString("last_name"),
                user.getString("country_id"), "[" + user.getString("state_id") + "]", "[" + user.getString("city_id") + "]"));
    }

    /** The languages list: a choice hidden by the search is still returned; searching an empty list does no harm. */
    @Test
    public void languageChoicesHiddenBySearchAreKeptAndAnEmptyListCanBeSearched() throws Exception {
        // "Header" selects which list the screen shows. "text" carries the current choices,
        // comma-separated, which start ticked.
        Intent languages = new Intent(app, SelectionListActivity.class).putExtra("Header", "Language Known").putExtra("text", "English");
        SelectionListActivity list = Robolectric.buildActivity(SelectionListActivity.class, languages).setup().get();
        ListView rows = list.findViewById(R.id.ListView);
        // The rows load asynchronously, so the test waits for the adapter.
        Backend.await(() -> rows.getAdapter() != null);
        ((SearchView) list.findViewById(R.id.searchViewSearchPosts)).setQuery("hin", false);
        // The query "hin" leaves only the Hindi row visible.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.main).performClick();
        list.findViewById(R.id.ll_Done).performClick();
        // English, ticked but filtered out, is still returned, ahead of Hindi.
        assertEquals("English,Hindi", shadowOf(list).getResultIntent().getStringExtra("returnKey"));

        // The state list reads this static field when it loads. Setting it to "0" gives a list
        // with no rows.
        SignUpActivity.countryId = "0"; // no country chosen yet: no states
        Intent states = new Intent(app, SelectionListActivity.class).putExtra("Header", "State").putExtra("text", "");
        SelectionListActivity none = Robolectric.buildActivity(SelectionListActivity.class, states).setup().get();
        TextView error = none.findViewById(R.id.txtError);
        // An empty result shows a message in txtError.
        Backend.await(() -> error.getText().length() > 0);
        ((SearchView) none.findViewById(R.id.searchViewSearchPosts)).setQuery("ma", false);
        // Searching the empty list does not close the screen.
        assertFalse(none.isFinishing());
    }

    /** Avatar and cover each go through the crop screen to their own field; the shared access code is the user's. */
    @Test
    public void avatarAndCoverGoToTheirOwnFieldsAndTheAccessCodeIsShared() throws Exception {
        String me = signIn("max", "9000000027", "pass27");
        JSONObject before = Backend.call("user_details", "user_id", me).getJSONObject("data");
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        TextView code = profile.findViewById(R.id.txtAccessCode);
        // The access code loads asynchronously; the test waits for it to be filled.
        Backend.await(() -> code.getText().length() > 0);

        profile.findViewById(R.id.ProfileImage).performClick();
        // Each photo uses its own colour, so each upload is a different picture.
        crop(profile, 0xffc62828);
        Backend.await(() -> "Profile photo updated".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject user = Backend.call("user_details", "user_id", me).getJSONObject("data");
        assertNotEquals(before.getString("avatar"), user.getString("avatar"));
        // Only the avatar changed; the cover is as before.
        assertEquals(before.getString("cover"), user.getString("cover"));

        profile.findViewById(R.id.txtUpdateCover).performClick();
        crop(profile, 0xff2e7d32);
        Backend.await(() -> "Cover photo updated".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject after = Backend.call("user_details", "user_id", me).getJSONObject("data");
        assertEquals(user.getString("avatar"), after.getString("avatar"));
        // The cover now changed while the avatar kept its new value.
        assertNotEquals(before.getString("cover"), after.getString("cover"));

        profile.findViewById(R.id.IMGCopy).performClick();
        // The copy button starts a chooser. The send intent is inside it as EXTRA_INTENT.
        Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the user's access code, which the photo uploads left
        // unchanged.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(before.getString("access_code")));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    // ---------------------------------------------------------------- helpers

    /** Registers a user through the backend and keeps the session as the app's log-in does; returns the user id. */
    private String signIn(String name, String mobile, String password) throws Exception {
        // Register returns the new user's data. Backend.logIn stores it as the session and returns
        // the id.
        return Backend.logIn(Backend.call("register", "username", name, "mobile", mobile, "email", name + "@mail.example",
                "password", password, "confirm_password", password).getJSONObject("data"));
    }

    /**
     * Focusing and then unfocusing the field runs its focus-change listener, as when a user leaves
     * the field.
     */
    private static void leave(TextView field) {
        field.requestFocus();
        field.clearFocus();
    }

    private static void awaitProgressGone() {
        // Only the most recent dialog is checked. That works here because it is the one the screen
        // opened on start.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Sets the date in the spinner dialog that is showing and presses OK (month from 0). */
    private static void setDate(int year, int month, int day) {
        // The latest alert dialog is the date dialog, and its custom view is the DatePicker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the OK button finish before the caller's
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list screen (SelectionListActivity) that the caller started: taps the named rows (ticks them, then Done, if several) and hands its answer back. */
    private static void pick(Activity caller, String... names) throws Exception {
        // Takes the intent the caller started and removes it from the shadow's queue, so a later
        // call sees the next one.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Builds the list screen from that same intent, so its extras (header, current choices)
        // arrive.
        Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ListView rows = list.findViewById(R.id.ListView);
        Backend.await(() -> rows.getAdapter() != null);
        List<String> wanted = Arrays.asList(names);
        // A single choice finishes the list when its row is tapped, so the scan stops there.
        for (int i = 0; i < rows.getAdapter().getCount() && !list.isFinishing(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            boolean want = wanted.contains(((TextView) row.findViewById(R.id.txtType)).getText().toString());
            boolean ticked = row.findViewById(R.id.checked).getVisibility() == View.VISIBLE;
            // In multi mode, only rows whose tick differs from the wish are tapped. Wanted rows
            // get ticked, and ticked rows that are not wanted get unticked. In single mode, only
            // the wanted row is tapped.
            if (names.length > 1 ? want != ticked : want) row.findViewById(R.id.main).performClick();
        }
        // Done is pressed only if no tap has already closed the list. An empty name list therefore
        // just returns the preset choices.
        if (!list.isFinishing()) list.findViewById(R.id.ll_Done).performClick();
        assertTrue(list.isFinishing());
        // Hands the list's result to the caller as if Android delivered it, which runs the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The crop screen that the caller started: the gallery answers with a picture in the given colour, the screen answers the caller. */
    private void crop(Activity caller, int colour) throws Exception {
        // The crop screen opened by the avatar or cover click.
        Intent started = shadowOf(caller).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // The file is named by colour, so the avatar and cover pictures are separate files.
        File picture = new File(app.getCacheDir(), "photo" + colour + ".png");
        // A small solid-colour 90 by 60 picture, saved as PNG, stands for the gallery choice.
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // On start, the crop screen launched a picker. That request is answered with the picture's
        // file Uri.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Once it has the picture, the crop screen finishes on its own with its result.
        assertTrue(crop.isFinishing());
        // Passes the cropped result back to the profile screen, which uploads it to the matching
        // field.
        shadowOf(caller).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
