/*
 * Drives the account screens under Robolectric against the local Backend, which is started before
 * every test. Each test types into views found by their resource names through text(), clicks a
 * button, then polls with Backend.await until a toast, a finishing screen or a started activity
 * appears, because the answers arrive asynchronously. Multi-step flows hand the Intent recorded
 * from one screen to Robolectric to build the next one. The resulting session is read back from
 * the PrefrenceServices singleton.
 */
package com.lansano.primetimemagnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lansano.primetimemagnet.ui.ForgetPasswordActivity;
import com.lansano.primetimemagnet.ui.LoginActivity;
import com.lansano.primetimemagnet.ui.MainActivity;
import com.lansano.primetimemagnet.ui.SignUpActivity;
import com.lansano.primetimemagnet.ui.VarifyOTPActivity;
import com.lansano.primetimemagnet.ui.VarifyOTPRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log-in, sign-up's one-time code and forgot-password, each from the screen that starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void startBackend() {
        // Runs before every test method, so the Backend.call, otp and await calls below reach a
        // running backend.
        Backend.start();
    }

    @Test
    public void logInStaysOnAWrongPasswordAndStoresTheSessionOnTheRightOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "ben@mail.example", "wrong");
        // The reply to the click arrives later, so the test waits for any toast to exist before
        // reading its text.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // An empty user id and a false login status show that a refused attempt writes nothing to
        // the stored session.
        assertEquals("", PrefrenceServices.getInstance().getUserId());
        assertFalse(PrefrenceServices.getInstance().getLoginStatus());

        // The same screen is reused because it stayed open; logIn overwrites both fields before
        // clicking again.
        logIn(login, "ben@mail.example", "secret2");
        Backend.await(login::isFinishing);
        // getNextStartedActivity consumes the recorded intent, so the next read of that activity's
        // started list sees a later one.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", PrefrenceServices.getInstance().getUserId());
        assertEquals("ben", PrefrenceServices.getInstance().getUserName());
        assertTrue(PrefrenceServices.getInstance().getLoginStatus());
    }

    @Test
    public void signUpThenTheCodeFromTheOutboxOpensTheApp() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Pairs of layout id name and value, passed to text(); each name must match a view id in
        // the sign-up layout for the lookup to find it.
        String[][] fields = {{"group", "+91"}, {"edt_user_name", "Eva Stone"}, {"edt_name", "eva"}, {"edt_age", "30"},
                {"edt_dob", "1995-01-01"}, {"edt_mobile_number", "9000000005"}, {"edt_Email", "eva@mail.example"},
                {"edt_password", "pass55"}, {"edt_CNFpassword", "pass55"}, {"edt_country", "India"},
                {"edt_state", "Maharashtra"}, {"edt_city", "Mumbai"}};
        for (String[] field : fields) text(signUp, field[0], field[1]);
        // These ids are static fields of SignUpActivity, set directly next to the typed names, and
        // they keep their values for later tests in the same process.
        SignUpActivity.countryId = "101";
        SignUpActivity.stateId = "1";
        SignUpActivity.cityId = "1";
        ((CheckBox) signUp.findViewById(R.id.checkTnC)).setChecked(true);
        signUp.findViewById(R.id.txtSend).performClick();
        // awaitNext waits for the screen to start something and consumes that intent, whose extras
        // carry the sign-up data into the code screen.
        Intent next = awaitNext(signUp);
        assertEquals(VarifyOTPRegisterActivity.class.getName(), next.getComponent().getClassName());

        VarifyOTPRegisterActivity otp = Robolectric.buildActivity(VarifyOTPRegisterActivity.class, next).setup().get();
        // Backend.otp returns the code the backend issued for this mobile number.
        text(otp, "edt_otp", Backend.otp("9000000005"));
        otp.findViewById(R.id.txtVerify).performClick();
        Backend.await(otp::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // Only non-empty is checked because the id is assigned by the backend for the new account.
        assertNotEquals("", PrefrenceServices.getInstance().getUserId());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        // The account is registered straight through the backend, not the UI; its user_id is kept
        // to compare with the session after the final login.
        String id = Backend.call("register", "username", "fay", "mobile", "9000000006", "email", "fay@mail.example",
                "password", "old666", "confirm_password", "old666").optJSONObject("data").optString("user_id");
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        text(forgot, "edt_country_code", "+91");
        text(forgot, "edt_mobile_number", "9000000006");
        forgot.findViewById(R.id.txtSend).performClick();
        Intent next = awaitNext(forgot);
        assertEquals("ForgetPassword", next.getStringExtra("Form"));

        VarifyOTPActivity otp = Robolectric.buildActivity(VarifyOTPActivity.class, next).setup().get();
        text(otp, "edt_otp", Backend.otp("9000000006"));
        otp.findViewById(R.id.txtVerify).performClick();
        // The same Verify button first checks the code and reveals the new-password section, so
        // the test waits for that section before typing and clicking again to submit.
        Backend.await(() -> otp.findViewById(R.id.ll_NewPassword).getVisibility() == View.VISIBLE);
        text(otp, "edt_password", "new666");
        text(otp, "edt_CNFPassWord", "new666");
        otp.findViewById(R.id.txtVerify).performClick();
        Backend.await(otp::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "fay", "new666");
        Backend.await(login::isFinishing);
        // Matching the registered id shows the new password belongs to the same account and the
        // old one was replaced.
        assertEquals(id, PrefrenceServices.getInstance().getUserId());
    }

    private static void logIn(LoginActivity login, String user, String password) {
        text(login, "edt_user_name", user);
        text(login, "edt_password", password);
        login.findViewById(R.id.txtLogin).performClick();
    }

    /**
     * Resolves the view by its resource entry name at run time and casts it to TextView, which
     * also covers EditText fields.
     */
    static void text(Activity activity, String id, String text) {
        ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).setText(text);
    }

    /**
     * Polls with peek, which leaves the intent in place, then consumes it with get so a later call
     * sees the next started activity.
     */
    static Intent awaitNext(Activity activity) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
