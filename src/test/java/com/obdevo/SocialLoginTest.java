/*
 * Drives the login screen's Facebook and Google buttons against a BackendServer shared by the
 * class. Each provider is played by answering the request the screen starts with a prepared result
 * intent. The server's recorded requests show what the app sent to the social login call. The
 * stored preferences and the next started screen show where the reply led. Other tests send GCM
 * receive broadcasts to check the posted notification, and cut the network to check that a failed
 * registration still ends its progress dialog.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.obdevo.activities.AcitivityInputMobileAndOtp;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.activities.ActivityMyOrders;
import com.obdevo.backend.BackendServer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Google sign-in through user/login/social, the GCM token and a push. */
public class SocialLoginTest extends AppTest {
    /**
     * Its requests list records what the app sent and is read from the end for the latest call.
     */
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
    public void facebookLogsInTheSeedUserWithItsGcmToken() throws Exception {
        logIn(); // the account's name in Hindi, which reaches the app as UTF-8
        postAsUser("user/update/account", "username=" + URLEncoder.encode("\u0906\u0936\u093e Buyer", StandardCharsets.UTF_8));
        // Only the local login flag is cleared, so the login screen shows while the account on the
        // server keeps its new name.
        prefs().setLogInStatus(false);
        ActivityLogInOption login = registeredLoginScreen();
        click(login, R.id.layout_fb_login);
        // The result a finished Facebook login hands back: token, id, name, link and email.
        Intent data = new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_ID, "77").putExtra(LoginManager.EXTRA_NAME, "Asha Buyer")
                .putExtra(LoginManager.EXTRA_LINK, "https://facebook.example/77")
                .putExtra(LoginManager.EXTRA_EMAIL, "buyer@example.com");
        Intent asked = answer(login, LoginManager.ACTION_LOGIN, data);
        // The screen must ask for exactly these three permissions, in this order.
        assertEquals(Arrays.asList("public_profile", "email", "user_birthday"),
                asked.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));

        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
        // The stored name is the one from the server's reply, not the name in the Facebook result.
        assertEquals("\u0906\u0936\u093e Buyer", prefs().getUserName());
        assertEquals("1", prefs().getId());
        assertTrue(prefs().getLogInStatus());
        assertEquals("fb-token", prefs().getSocialAccessToken());
        String sent = server.requests.get(server.requests.size() - 1);
        // Facebook sign-in goes out as signup_type 2; the whole request is the assertion message,
        // so a failure shows what was sent.
        assertTrue(sent, sent.contains("login/social") && sent.contains("signup_type=2"));
        // The GCM token must have been obtained and sent with the same login call.
        assertTrue(sent, prefs().getGcmToken().length() > 0 && sent.contains("gcm_token=" + prefs().getGcmToken()));
    }

    @Test
    public void googleNewAccountAndUnverifiedPhoneGoToOtpScreen() throws Exception {
        ActivityLogInOption login = registeredLoginScreen();
        click(login, R.id.layout_gplus_login);
        // An email the server does not know leads to the OTP screen with type 4 and that email.
        answer(login, GoogleSignInApi.ACTION_SIGN_IN, google("new@example.com"));
        Intent otp = nextStarted();
        assertEquals(AcitivityInputMobileAndOtp.class.getName(), otp.getComponent().getClassName());
        assertEquals("4", otp.getStringExtra("type"));
        assertEquals("new@example.com", otp.getStringExtra("email_id"));
        // Google sign-in goes out as signup_type 1.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("signup_type=1"));

        // the user gave a phone (social sign-up) but never entered the OTP
        post("user/signup", "signup_type=1&email_id=new%40example.com&phone=9000000001&username=New");
        click(login, R.id.layout_gplus_login);
        answer(login, GoogleSignInApi.ACTION_SIGN_IN, google("new@example.com"));
        otp = nextStarted();
        assertEquals(AcitivityInputMobileAndOtp.class.getName(), otp.getComponent().getClassName());
        // Now the server holds a phone for the email, so the OTP screen gets type 3 with that
        // phone.
        assertEquals("3", otp.getStringExtra("type"));
        assertEquals("9000000001", otp.getStringExtra("phone"));
        assertEquals("new@example.com", otp.getStringExtra("email_id"));

        // the OTP screen takes the social case's own route: an emptied phone is refused there
        AcitivityInputMobileAndOtp phone = Robolectric.buildActivity(AcitivityInputMobileAndOtp.class, otp).setup().get();
        type(phone, R.id.et_mobile, "");
        click(phone, R.id.btn_next);
        assertEquals("Please enter a valid phone.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushPostsNotificationOpeningMyOrders() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.obdevo")
                .putExtra("message_type", "deleted_messages")); // no message: nothing to post
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.obdevo")
                .putExtra("message", "{\"push_msg\":\"Your order is shipped\",\"push_type\":\"1\"}"));
        // Runs the receivers and whatever they post to the main looper before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Only the broadcast with a message posts, so there is exactly one notification.
        assertEquals(1, posted.size());
        assertEquals("Your order is shipped", shadowOf(posted.get(0)).getContentText().toString());
        assertNotNull(posted.get(0).contentIntent);
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        // The last saved intent of the notification's pending intent must open My Orders.
        assertEquals(ActivityMyOrders.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void failedGcmRegistrationLeavesTheLoginScreenUsable() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null); // GCM cannot register offline
        Robolectric.buildActivity(ActivityLogInOption.class).setup();
        // The wait is the test's only check: it passes once the registration's progress dialog
        // stops showing even with no network.
        gcmRegistrationEnded();
    }

    /** The login screen once the language dialog is closed and the GCM registration is done. */
    private static ActivityLogInOption registeredLoginScreen() {
        // Waits for GCM registration to end before a test taps any button.
        ActivityLogInOption login = loginScreen();
        gcmRegistrationEnded();
        return login;
    }

    /** Waits until the GCM registration's progress dialog no longer shows. */
    private static void gcmRegistrationEnded() {
        // Only progress dialogs are counted, so a language or other dialog left open does not hold
        // up the wait.
        waitFor("GCM registration", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Plays the provider: answers the request the screen started with the given result; the request. */
    private static Intent answer(Activity screen, String action, Intent data) {
        Intent request = nextStarted();
        assertEquals(action, request.getAction());
        // Hands RESULT_OK and the prepared data to the screen's onActivityResult for that request,
        // as the provider would on success.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /**
     * A Google sign-in result with a fixed name and id token and the given email, so the same
     * account can sign in twice.
     */
    private static Intent google(String email) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "New User")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "g-token");
    }
}
