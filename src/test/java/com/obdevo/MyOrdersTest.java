/*
 * Places an order through the API, then follows it through My Orders and the order status screen:
 * one product is cancelled, then the rest of the order, and the order moves from the in-progress
 * grid to the delivered grid. Setup order matters, since the cart holds products and an address
 * exists before transaction/insert is posted. Small helpers read grid counts, product rows and row
 * status texts so the waits can poll the views.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obdevo.activities.ActivityMyOrders;
import com.obdevo.activities.ActivityOrderStatus;
import com.obdevo.backend.BackendServer;
import com.obdevo.utills.AppConstants;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My Orders in two tabs, the order status screen and cancelling. Holds the address MyAddressesTest uses. */
public class MyOrdersTest extends AppTest {
    /**
     * Form-encoded address body ending in default= so callers append the flag value;
     * MyAddressesTest imports it too.
     */
    static final String ADDRESS = "contact_person=Asha&address=12+Hill+Road&locality=Bandra&phone=9876543210"
            + "&pincode=400050&state=1&city=1&default=";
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
    public void cancellingOneProductThenTheOrderMovesItToDelivered() throws Exception {
        logIn();
        postAsUser("user/add/cart", "product_id=1&quantity=2&gift_item=0");
        postAsUser("user/add/cart", "product_id=3&quantity=1&gift_item=0");
        String address = postAsUser("user/add/address", ADDRESS + "1").getJSONObject("address").getString("id");
        // The address id comes from the address just created; the gift-wrap fields are sent empty.
        postAsUser("transaction/insert",
                "address_id=" + address + "&gift_wrap_p_ids=&amount=4000&payment_method=4&wrap_type=");

        // the push notification's intent: no extras
        ActivityController<ActivityMyOrders> orders = Robolectric.buildActivity(ActivityMyOrders.class).setup();
        // Orders load asynchronously; the new order must land in the in-progress grid only.
        waitFor("in progress order", () -> count(orders.get(), R.id.grid_inprogress_product) == 1);
        assertEquals(0, count(orders.get(), R.id.grid_delivered_product));
        GridView grid = (GridView) orders.get().findViewById(R.id.grid_inprogress_product);
        // performItemClick needs a view, so one is built from the adapter for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        ActivityOrderStatus status = next(ActivityOrderStatus.class);
        assertEquals(AppConstants.PAYMENT_RECEIVED, statusOf(status, 0));
        assertEquals(AppConstants.PAYMENT_RECEIVED, statusOf(status, 1));
        // Clicking a product row while the reason is empty only shows a snackbar; nothing is
        // cancelled.
        row(status, 0).performClick();
        assertEquals(AppConstants.PLEASE_ENTER_REASON, snackbar(status));

        type(status, R.id.et_reason, "Ordered twice");
        row(status, 0).performClick();
        // Each row shows its status in the delivery-time text; the second product stays at payment
        // received.
        waitFor("one product cancelled", () -> "Cancelled".equals(statusOf(status, 0)));
        assertEquals(AppConstants.PAYMENT_RECEIVED, statusOf(status, 1));

        type(status, R.id.et_reason, "Not needed");
        click(status, R.id.btn_cancel_order);
        // Cancelling the whole order updates the remaining product and hides the cancel panel.
        waitFor("whole order cancelled", () -> "Cancelled".equals(statusOf(status, 1)));
        assertEquals(View.GONE, status.findViewById(R.id.container_cancel).getVisibility());

        orders.pause().resume(); // back from the status screen
        waitFor("order in delivered tab", () -> count(orders.get(), R.id.grid_delivered_product) == 1);
        assertEquals(0, count(orders.get(), R.id.grid_inprogress_product));
    }

    /**
     * Returns 0 while the grid or its adapter is missing, so polling before the data arrives does
     * not throw.
     */
    private static int count(ActivityMyOrders orders, int grid) {
        GridView view = (GridView) orders.findViewById(grid);
        return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /**
     * Products are children of container_products in list order, so index i is the i-th product.
     */
    private static View row(ActivityOrderStatus status, int i) {
        return ((LinearLayout) status.findViewById(R.id.container_products)).getChildAt(i);
    }

    private static String statusOf(ActivityOrderStatus status, int i) {
        return ((TextView) row(status, i).findViewById(R.id.txt_delivery_time)).getText().toString();
    }
}
