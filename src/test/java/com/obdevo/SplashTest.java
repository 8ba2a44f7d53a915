/*
 * Builds the launcher screen under Robolectric in three network situations and checks where it
 * leads. Offline, it asks to open the settings. With no server or a failing one, it still opens
 * the login screen and drops the cached states. With a BackendServer, it caches the states and
 * opens login or Home according to the stored login flag.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.activities.ActivitySplash;
import com.obdevo.backend.BackendServer;
import com.obdevo.responseparser.JsonResponseParser;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen. */
public class SplashTest extends AppTest {

    @Test
    public void offlineAsksForSettingsAndCancelFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        splash.pause().resume(); // left and back while asked: asked once, not twice
        // Only dialogs still showing are counted, so the pause and resume must not raise a second
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK in the dialog starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());

        splash.pause().resume(); // back from the settings: still offline, asked again
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancel in the second dialog closes the splash.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void unreachableOrFailingServerStillOpensLogin() throws Exception {
        // Set first, so the test can see the failed start clear it.
        prefs().setHasStatesCity(true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        // No server is started in this test, so the splash's request fails.
        next(ActivityLogInOption.class);
        // The cached-states flag is dropped and the cached text emptied.
        assertFalse(prefs().getHasStateCity());
        assertEquals("", prefs().getStateAndCity());
        assertTrue(splash.isFinishing());

        // Binds loopback port 80 and answers every path with status 500 and, because the length is
        // -1, no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0); // an error, no body
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            Robolectric.buildActivity(ActivitySplash.class).setup();
            next(ActivityLogInOption.class);
        } finally {
            // Stopped in finally, so the port is freed even when the wait fails.
            failing.stop(0);
        }
    }

    @Test
    public void onlineCachesStatesThenOpensLoginOrHome() throws Exception {
        BackendServer server = BackendServer.start(); // here, not for the class: the test above needs none
        try {
            Robolectric.buildActivity(ActivitySplash.class).setup();
            assertEquals(ActivityLogInOption.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(prefs().getHasStateCity());
            // The cached text parses as the states reply, and its first state is Maharashtra.
            assertEquals("Maharashtra", JsonResponseParser.parseStateServiceResponse(
                    new JSONObject(prefs().getStateAndCity())).get(0).getStateName());

            // With the login flag set, the same start goes to Home instead.
            prefs().setLogInStatus(true);
            Robolectric.buildActivity(ActivitySplash.class).setup();
            assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
