package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.beans.UserBean;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the app's tests share: fresh preferences, waiting on the main looper, screens, the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshPreferences() {
        // MyPreferences keeps the first context's preferences in statics; each test has a new application
        MyPreferences.myPreferences = null;
        StartApp.signInstalledApp();
    }

    protected static MyPreferences prefs() {
        return MyPreferences.getActiveInstance(RuntimeEnvironment.getApplication());
    }

    /** loopj posts its callbacks to the main looper, which Robolectric keeps paused: run it until done. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the app starts another screen and returns the intent it used. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("a started activity",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the app starts the given screen, then runs it with the app's own intent. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Enters text in an EditText. */
    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** Enters text in the screen's EditText with the given id. */
    protected static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    /** Chooses an item of a spinner, as a tap on it would. */
    protected static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen in English, its language dialog closed. */
    protected static ActivityLogInOption loginScreen() {
        ActivityLogInOption login = Robolectric.buildActivity(ActivityLogInOption.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        return login;
    }

    /** Signs in on the login screen with the given email id and password. */
    protected static void signIn(ActivityLogInOption login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_naitive_login);
    }

    /** Home, after signing in the seed user on the login screen. */
    protected static ActivityHome home() {
        signIn(loginScreen(), "buyer@example.com", "buyer123");
        return next(ActivityHome.class);
    }

    /** The body the backend stand-in answers at url to form (a GET when form is null); asserts HTTP 200. */
    protected static String request(String url, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a form to AppConstants.BASE_URL + endpoint; the JSON reply. */
    protected static JSONObject post(String endpoint, String form) throws Exception {
        return new JSONObject(request(AppConstants.BASE_URL + endpoint, form));
    }

    /** Posts a form as the logged-in user (user_id and remember_token added); asserts the reply's code is "1". */
    protected static JSONObject postAsUser(String endpoint, String form) throws Exception {
        String session = "user_id=" + prefs().getId() + "&remember_token=" + prefs().getRememberToken();
        JSONObject reply = post(endpoint, form.isEmpty() ? session : form + "&" + session);
        assertEquals(reply.toString(), "1", reply.getString("code"));
        return reply;
    }

    /** Logs the seed user in through user/login and saves what ActivityLogInOption.saveDataInPrefrences saves. */
    protected static void logIn() throws Exception {
        UserBean user = JsonResponseParser.parseUserResponse(
                post(AppConstants.URL_SIGN_IN, "email_id=buyer%40example.com&password=buyer123&signup_type=0"));
        MyPreferences p = prefs();
        p.setId(user.getId());
        p.setEmailId(user.getEmailId());
        p.setPhone(user.getPhone());
        p.setImage(user.getProfilePicUrl());
        p.setUserName(user.getUserName());
        p.setGcmToken(user.getGcmToken());
        p.setProfileStatus(user.getProfileStatus());
        p.setSocialAccessToken(user.getSocialAccessToke());
        p.setRememberToken(user.getRememberToken());
        p.setSignUpType(user.getSignUpType());
        p.setLogInStatus(true);
        p.setCartCount(user.getCartCount());
    }
}
