/*
 * Drives the account screens reached from Home's navigation drawer, with the app talking to a
 * BackendServer. Each test signs the seed user in on the login screen through home(). fromDrawer
 * then fires a drawer item and builds the screen the app starts. The tests cover changing the
 * password and logging out, the info pages fetching served HTML, contact us posting a message, and
 * a replaced remember token sending the user back to login.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import com.obdevo.activities.AcitivityFAQ;
import com.obdevo.activities.ActivityAboutUs;
import com.obdevo.activities.ActivityChangePassword;
import com.obdevo.activities.ActivityContactUs;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.activities.ActivitySettings;
import com.obdevo.activities.ActivityTermsAndCondition;
import com.obdevo.backend.BackendServer;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change password, log out, about us, terms, FAQ, contact us: account screens opened from Home's drawer; a stale session. */
public class AccountTest extends AppTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(); // per test: changing the password changes the seed user's
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsChangesPasswordThenLogsOut() {
        ActivitySettings settings = fromDrawer(R.id.settings, ActivitySettings.class);
        click(settings, R.id.container_change_password);
        ActivityChangePassword change = next(ActivityChangePassword.class);
        type(change, R.id.et_old_password, "not-mine");
        type(change, R.id.et_new_password, "next789");
        type(change, R.id.et_cnf_password, "next789");
        click(change, R.id.btn_save);
        // The first save uses a wrong old password, so the refusal is awaited as snackbar text;
        // the reply arrives only when waitFor runs the main looper.
        waitFor("the refusal", () -> "Old password is wrong.".equals(snackbar(change)));
        // Only the old password is retyped, because the new and confirm fields still hold next789.
        type(change, R.id.et_old_password, "buyer123");
        click(change, R.id.btn_save);
        waitFor("the change", change::isFinishing);

        click(settings, R.id.container_log_out);
        // Log out asks in a dialog first; its yes button is what clears the login status and
        // remember token checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(prefs().getLogInStatus());
        assertEquals(null, prefs().getRememberToken());
        assertEquals(ActivityLogInOption.class.getName(), nextStarted().getComponent().getClassName());

        // Signing in again with next789 shows that the server kept the new password.
        signIn(loginScreen(), "buyer@example.com", "next789");
        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutTermsAndFaqLoadTheServedPages() throws Exception {
        ActivityHome home = home();
        // Each row holds the drawer item id, the screen class it opens and the heading the served
        // page must contain.
        Object[][] pages = {{R.id.nav_aboutus, ActivityAboutUs.class, "About Us"},
                {R.id.nav_tandc, ActivityTermsAndCondition.class, "Terms and Conditions"},
                {R.id.nav_faq, AcitivityFAQ.class, "Frequently Asked Questions"}};
        for (Object[] page : pages) {
            Activity screen = fromDrawer(home, (Integer) page[0], ((Class<?>) page[1]).asSubclass(Activity.class));
            // The WebView loads nothing here, so the URL it was given is fetched directly and its
            // body checked; the URL doubles as the failure message.
            String url = shadowOf((WebView) screen.findViewById(R.id.web_view_terms)).getLastLoadedUrl();
            assertTrue(url, request(url, null).contains("<h1>" + page[2] + "</h1>"));
        }
    }

    @Test
    public void contactUsPostsTheReason() {
        ActivityContactUs contact = fromDrawer(R.id.nav_contactus, ActivityContactUs.class);
        assertEquals(contact.getString(R.string.contact_us), contact.getSupportActionBar().getTitle());
        send(contact, "Please stock pine nuts.");
        waitFor("the reply", contact::isFinishing);

        assertEquals("Thank you, we will get back to you soon.", ShadowToast.getTextOfLatestToast());
        // Exactly one message reaches the server, holding the typed reason.
        assertEquals(Collections.singletonList("1: Please stock pine nuts."), server.messages());
    }

    @Test
    public void staleRememberTokenLogsOut() {
        ActivityHome home = home();
        // Overwriting the saved token after login makes the contact request carry a token the
        // server does not accept.
        prefs().setRememberToken("stale");
        send(fromDrawer(home, R.id.nav_contactus, ActivityContactUs.class), "Hello?");

        // The app answers by opening the login choice screen and clearing the login status, and
        // the message is not stored.
        assertEquals(ActivityLogInOption.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getLogInStatus());
        assertTrue(server.messages().isEmpty());
    }

    private static void send(ActivityContactUs contact, String reason) {
        type(contact, R.id.et_username, "Asha Buyer");
        type(contact, R.id.et_email, "buyer@example.com");
        type(contact, R.id.et_reason, reason);
        click(contact, R.id.btn_post);
    }

    /**
     * Signs in first to reach Home, then opens the item.
     */
    private static <T extends Activity> T fromDrawer(int item, Class<T> screen) {
        return fromDrawer(home(), item, screen);
    }

    private static <T extends Activity> T fromDrawer(ActivityHome home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // next fails if the screen started is not the expected class.
        return next(screen);
    }
}
