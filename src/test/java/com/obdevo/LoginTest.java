/*
 * Drives the login activity under Robolectric against a local BackendServer: language choice,
 * refusal of an empty email, a successful sign-in, a wrong password, an account whose phone is not
 * yet verified, and the forgot-password OTP reset. Each test starts its own server and stops it
 * afterwards, since tests register accounts and change passwords that would otherwise carry into
 * the next test. Results are checked through the activity's views, the next started intent,
 * toasts, snackbars and the preference values the app stores.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import com.obdevo.activities.AcitivityInputMobileAndOtp;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen: signing in, forgot password, language. */
public class LoginTest extends AppTest {
    /**
     * Held so stopServer shuts down the instance this test started.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(); // per test: the tests change accounts
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void choosingHindiShowsHindiTexts() {
        // After setup the language dialog is already showing, so the latest dialog is that one.
        ActivityLogInOption login = Robolectric.buildActivity(ActivityLogInOption.class).setup().get();
        Dialog languages = ShadowDialog.getLatestDialog();
        languages.findViewById(R.id.rd_hn).performClick();
        languages.findViewById(R.id.btn_okk).performClick();

        // The choice is stored as the string Hindi and the button labels switch to the _hn string
        // resources.
        assertEquals("Hindi", prefs().getLanguage());
        assertEquals(login.getString(R.string.naitive_login_hn),
                ((Button) login.findViewById(R.id.btn_naitive_login)).getText().toString());
        assertEquals(login.getString(R.string.login_with_fb_hn),
                ((Button) login.findViewById(R.id.btn_fb_login)).getText().toString());
    }

    @Test
    public void emptyEmailIsRefused() {
        ActivityLogInOption login = loginScreen();
        // Nothing has been typed, so validation stops before any request is made.
        click(login, R.id.btn_naitive_login);
        assertEquals("Please enter a valid email id.", snackbar(login));
    }

    @Test
    public void signInSavesTheUserAndOpensHome() {
        signIn(loginScreen(), "buyer@example.com", "buyer123");

        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs().getLogInStatus());
        assertEquals("1", prefs().getId());
        assertEquals("Asha Buyer", prefs().getUserName());
        // Only the remember token's length is checked, not its value.
        assertEquals(32, prefs().getRememberToken().length());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndUnverifiedPhoneAsksForOtp() throws Exception {
        ActivityLogInOption login = loginScreen();
        signIn(login, "buyer@example.com", "wrong");
        // The failure arrives asynchronously as a toast, so the test polls for it instead of
        // asserting at once.
        waitFor("the message", () -> "Invalid email id or password.".equals(ShadowToast.getTextOfLatestToast()));

        // Registers a second account straight through the API; signing in with it takes the
        // unverified-phone path instead of opening home.
        post("user/signup", "username=Ravi&email_id=ravi@example.com&phone=9000000001&password=ravi123&signup_type=0");
        signIn(login, "ravi@example.com", "ravi123");
        Intent otp = nextStarted();
        assertEquals(AcitivityInputMobileAndOtp.class.getName(), otp.getComponent().getClassName());
        // The OTP screen learns its mode, origin, email and phone from these extras, and login
        // status stays false until the OTP is confirmed.
        assertEquals("1", otp.getStringExtra("type"));
        assertEquals("login", otp.getStringExtra("from"));
        assertEquals("ravi@example.com", otp.getStringExtra("email_id"));
        assertEquals("9000000001", otp.getStringExtra("phone"));
        assertFalse(prefs().getLogInStatus());
    }

    @Test
    public void forgotPasswordResetsWithTheOtpSent() {
        ActivityLogInOption login = loginScreen();
        click(login, R.id.txt_frgt_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_email), "buyer@example.com");
        type(dialog.findViewById(R.id.et_mobile), "9876543210");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The reset fields appear only after the server accepts the email and phone pair.
        waitFor("the reset panel", () -> dialog.findViewById(R.id.container_reset).getVisibility() == View.VISIBLE);

        type(dialog.findViewById(R.id.et_new_password), "fresh456");
        type(dialog.findViewById(R.id.et_confirm_password), "fresh456");
        // The OTP is read back from the test server instead of from an SMS.
        type(dialog.findViewById(R.id.et_otp), server.otpFor("9876543210"));
        dialog.findViewById(R.id.btn_okk).performClick();
        // The dialog closes once the reset succeeds; the new password is then proven by a fresh
        // sign-in.
        waitFor("the reset", () -> !dialog.isShowing());

        signIn(login, "buyer@example.com", "fresh456");
        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
    }
}
