/*
 * Covers account creation and profile editing under Robolectric against one BackendServer shared
 * by the class: sign-up with OTP verification, field-by-field validation, renaming with the drawer
 * header refreshed, a changed phone verified by OTP, and an OTP filled in from a broadcast SMS.
 * OTPs are read from the server and either typed into the four digit boxes or wrapped into an SMS
 * PDU. Since the server lives for the whole class, accounts and profile changes made by one test
 * stay for the rest of the run.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.obdevo.activities.AcitivityInputMobileAndOtp;
import com.obdevo.activities.ActivityCreateAccount;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.backend.BackendServer;
import com.obdevo.utills.AppConstants;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Create an account, edit profile, phone and OTP. */
public class ProfileTest extends AppTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void signUpVerifiesPhoneByOtpAndOpensHome() {
        ActivityLogInOption login = loginScreen();
        // Sign-up starts from the create-account link on the login screen.
        click(login, R.id.txt_create_account);
        ActivityCreateAccount create = next(ActivityCreateAccount.class);
        type(create, R.id.et_name, "New Buyer");
        type(create, R.id.et_email, "new@example.com");
        type(create, R.id.et_mobile, "9123456780");
        type(create, R.id.et_password, "secret1");
        type(create, R.id.et_cnf_password, "secret1");
        click(create, R.id.btn_save);

        // The OTP screen follows a successful sign-up; the code for that phone is read from the
        // server.
        next(AcitivityInputMobileAndOtp.class);
        enterOtp(server.otpFor("9123456780"));
        next(ActivityHome.class);
        assertTrue(prefs().getLogInStatus());
        assertEquals("new@example.com", prefs().getEmailId());
        assertEquals("New Buyer", prefs().getUserName());
    }

    @Test
    public void signUpChecksItsFields() {
        // Started directly with the create_new_account type, skipping the login screen.
        ActivityCreateAccount create = Robolectric.buildActivity(ActivityCreateAccount.class,
                new Intent().putExtra("type", "create_new_account")).setup().get();
        // Each save reports the first failing check, so fields are filled one at a time in the
        // order the form checks them: name, email, phone, password, confirmation.
        click(create, R.id.btn_save);
        expectSnackbar(create, AppConstants.MSG_USER_NAME_CANT_NULL);
        type(create, R.id.et_name, "New Buyer");
        type(create, R.id.et_email, "new-at-example.com");
        click(create, R.id.btn_save);
        expectSnackbar(create, AppConstants.MSG_INVALID_EMAIL);
        type(create, R.id.et_email, "buyer@example.com");
        // A five-digit phone is refused as invalid.
        type(create, R.id.et_mobile, "91234");
        click(create, R.id.btn_save);
        expectSnackbar(create, AppConstants.MSG_INVALID_PHONE);
        type(create, R.id.et_mobile, "9123456789");
        click(create, R.id.btn_save);
        expectSnackbar(create, AppConstants.MSG_INVALID_PASSWORD);
        type(create, R.id.et_password, "secret1");
        type(create, R.id.et_cnf_password, "secret2");
        click(create, R.id.btn_save);
        expectSnackbar(create, AppConstants.MSG_PASSWORD_MISMATCH);
        type(create, R.id.et_cnf_password, "secret1");
        click(create, R.id.btn_save); // the server refuses an email id already registered
        expectSnackbar(create, "This email id is already registered.");
    }

    @Test
    public void editProfileSavesAndRefreshesDrawerHeader() {
        ActivityHome home = home();
        ActivityCreateAccount edit = openProfile(home);
        assertEquals("buyer@example.com", ((EditText) edit.findViewById(R.id.et_email)).getText().toString());
        type(edit, R.id.et_name, "Renamed Buyer");
        click(edit, R.id.btn_save);

        // Saving finishes the editor, and the drawer header of the still-open home screen shows
        // the new name.
        waitFor("the profile saved", edit::isFinishing);
        assertEquals("Renamed Buyer", prefs().getUserName());
        assertEquals("Renamed Buyer", ((TextView) header(home).findViewById(R.id.nav_txt_user_name)).getText().toString());
    }

    @Test
    public void changedPhoneIsVerifiedByOtp() {
        ActivityCreateAccount edit = openProfile(home());
        // Only the phone changes, which routes the save through OTP before the new number is
        // stored.
        type(edit, R.id.et_mobile, "9000000001");
        click(edit, R.id.btn_save);

        AcitivityInputMobileAndOtp otp = next(AcitivityInputMobileAndOtp.class);
        // The mobile entry is hidden because the number is already given.
        assertEquals(View.GONE, otp.findViewById(R.id.container_mobile).getVisibility());
        enterOtp(server.otpFor("9000000001"));
        next(ActivityHome.class);
        assertEquals("9000000001", prefs().getPhone());
    }

    /** The route a login with an unverified phone takes: resend the OTP, an SMS fills it in. */
    @Test
    public void smsFillsTheOtpAndVerifies() throws Exception {
        // Built with the same extras the login screen passes for an unverified phone.
        AcitivityInputMobileAndOtp otp = Robolectric.buildActivity(AcitivityInputMobileAndOtp.class, new Intent()
                .putExtra("type", "1").putExtra("from", "login")
                .putExtra("email_id", "buyer@example.com").putExtra("phone", "9876543210")).setup().get();
        assertEquals("9876543210", ((EditText) otp.findViewById(R.id.et_mobile)).getText().toString());
        // btn_next asks for a fresh OTP; the dialog with the digit boxes appears once that request
        // returns.
        click(otp, R.id.btn_next);
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_digt1) != null);

        // The PDU goes in the pdus extra of an SMS_RECEIVED broadcast; the code is never typed, so
        // reaching home shows the app read it from the message text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu("Your OTP is " + server.otpFor("9876543210"))}));
        next(ActivityHome.class);
        assertTrue(prefs().getLogInStatus());
        assertFalse(prefs().getRememberToken().isEmpty());
    }

    private static View header(ActivityHome home) {
        // The drawer header is the NavigationView's first header view.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Opens the profile editor from the drawer header and checks it is prefilled with the stored
     * user name.
     */
    private static ActivityCreateAccount openProfile(ActivityHome home) {
        header(home).findViewById(R.id.container_profile_header).performClick();
        ActivityCreateAccount edit = next(ActivityCreateAccount.class);
        assertEquals(prefs().getUserName(), ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        return edit;
    }

    /** Waits for the snackbar, then lets it time out and leave, so the next one shows at once (the clock stands still otherwise). */
    private static void expectSnackbar(Activity activity, String msg) {
        waitFor(msg, () -> {
            // Each poll advances the main looper 20 ms, so the snackbar's delayed display can
            // happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return msg.equals(snackbar(activity));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void enterOtp(String otp) {
        // Types one character per digit box; the OTP must have at least four characters and only
        // the first four are used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] digits = {R.id.edt_digt1, R.id.edt_digt2, R.id.edt_digt3, R.id.edt_digt4};
        for (int i = 0; i < 4; i++) {
            type(dialog.findViewById(digits[i]), otp.substring(i, i + 1));
        }
    }

    /** A GSM SMS-DELIVER PDU from 1234 with a UCS-2 body, as the radio hands it to SMS_RECEIVED. */
    private static byte[] smsPdu(String body) {
        // Header bytes first, then the body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UTF-16BE gives two bytes per character, matching the UCS-2 scheme the header names.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The last header byte is the body length in bytes: Your OTP is plus a four-character code
        // is 16 characters, so 32; the byte cast keeps the low eight bits, which stays exact up to
        // 255 bytes.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, // no SMSC, DELIVER, from 1234, UCS-2
                0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0x00, (byte) text.length}; // sent 2024-01-02 03:04:05
        pdu.write(head, 0, head.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }
}
