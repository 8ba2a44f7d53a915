/*
 * Exercises the addresses screen reached from settings: an address created through the API shows
 * as the default, is edited on the add-address screen with the result handed back, and is removed,
 * which clears the stored default. A stale remember token instead sends the user back to login.
 * One server serves the whole class, started once and stopped once, and the address body comes
 * from MyOrdersTest.
 */
package com.obdevo;

import static com.obdevo.MyOrdersTest.ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.obdevo.activities.ActivityAddNewAddress;
import com.obdevo.activities.ActivityLogInOption;
import com.obdevo.activities.ActivityMyAddresses;
import com.obdevo.activities.ActivitySettings;
import com.obdevo.backend.BackendServer;
import com.obdevo.utills.AppConstants;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** My addresses from the settings screen. */
public class MyAddressesTest extends AppTest {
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
    public void editAddAndRemoveKeepTheDefaultAddress() throws Exception {
        logIn();
        // ADDRESS ends with default=, so appending 1 makes this the default address; its id is
        // kept to match the JSON copy saved in preferences.
        String id = postAsUser("user/add/address", ADDRESS + "1").getJSONObject("address").getString("id");
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        click(settings, R.id.address_container);
        ActivityMyAddresses addresses = next(ActivityMyAddresses.class);
        ListView list = (ListView) addresses.findViewById(R.id.list_addresses);
        // The adapter is set only once the list request returns, so its presence signals loaded
        // data.
        waitFor("the address", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Rows are inflated straight from the adapter rather than taken from the laid-out
        // ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_default).getVisibility());
        assertTrue(prefs().getHasDefaultAddress());
        assertEquals(id, new JSONObject(prefs().getDefaultAddress()).getString("id"));

        // edit it on the app's own address screen, then back with its result
        row.findViewById(R.id.btn_edit).performClick();
        // Robolectric records the started intent without launching it, so the editor is built from
        // that intent by hand.
        Intent edit = nextStarted();
        ActivityAddNewAddress editor = Robolectric.buildActivity(ActivityAddNewAddress.class, edit).setup().get();
        assertEquals("Asha", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        // Waiting for the state spinner's adapter makes sure the states request has returned
        // before the edit action is chosen.
        waitFor("states", () -> ((Spinner) editor.findViewById(R.id.spinner_state)).getAdapter() != null);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        type(editor, R.id.et_name, "Asha K");
        click(editor, R.id.btn_save);
        waitFor("saved", editor::isFinishing);
        // Hands the editor's result code and intent to the list screen as the framework would on
        // return, after which the list shows the edited name.
        shadowOf(addresses).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor("the edited address", () -> "Asha K".equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name)).getText().toString()));

        click(addresses, R.id.btn_add_address);
        // Only the type extra of the intent is checked; the add screen is not opened.
        assertEquals("add_new_address", nextStarted().getStringExtra("type"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_remove).performClick();
        // Removing asks for confirmation in a dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor("the address removed", () -> list.getAdapter().getCount() == 0);
        TextView empty = (TextView) addresses.findViewById(R.id.txt_no_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(AppConstants.NO_DATA_TO_SHOW, empty.getText().toString());
        // With the last address gone the list shows the no-data text and the default-address flag
        // is cleared.
        assertFalse(prefs().getHasDefaultAddress());
    }

    @Test
    public void staleSessionLogsOut() {
        // A user id with a token the server does not know; opening the screen must log out and
        // clear the stored token.
        prefs().setId("1");
        prefs().setRememberToken("stale");
        Robolectric.buildActivity(ActivityMyAddresses.class).setup();
        assertEquals(ActivityLogInOption.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(prefs().getRememberToken());
    }
}
