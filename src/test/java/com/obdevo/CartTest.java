/*
 * Exercises product details and the cart against one BackendServer for the whole class. Before
 * each test the seed user is logged in through the API, so screens can be built directly without
 * the login screen. One test checks the minimum quantity rule and adding from details. The other
 * seeds the cart over the API, removes a row through its confirm dialog, and follows Continue both
 * with and without a gift-wrap tick, ending on the packing screen. Rows are found by product name
 * among the RecyclerView's laid-out children, and server state is read back through show/cart.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.obdevo.activities.ActivityCart;
import com.obdevo.activities.ActivityGiftItems;
import com.obdevo.activities.ActivityOrderDetails;
import com.obdevo.activities.ActivityProductDetails;
import com.obdevo.backend.BackendServer;
import com.obdevo.beans.Product;
import com.obdevo.beans.ShowCart;
import com.obdevo.utills.AppConstants;
import java.util.ArrayList;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Product details, add to cart, the cart. */
public class CartTest extends AppTest {

    /**
     * Shared by both tests, so cart contents can carry over between them; the checks compare
     * against counts taken at the time rather than fixed sizes.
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

    @Before
    public void logInFirst() throws Exception {
        // JUnit runs AppTest's preference reset before this, so logIn writes the session into
        // fresh preferences.
        logIn();
    }

    @Test
    public void detailsChecksQuantityAndAddsToCart() throws Exception {
        Product almonds = new Product();
        almonds.setId("6");
        almonds.setBrand("California Almonds");
        almonds.setPrice(950);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class,
                new Intent().putExtra("bean", almonds)).setup().get();
        // The price shows as the double 950.0 with a per-kilogram unit.
        assertEquals("950.0 Rs/Kg", ((TextView) details.findViewById(R.id.txt_price)).getText().toString());

        EditText quantity = (EditText) details.findViewById(R.id.edt_quantity);
        // 0.1 kg is refused with the minimum-quantity snackbar, and nothing is started.
        quantity.setText("0.1");
        click(details, R.id.btn_add_to_cart);
        assertEquals(AppConstants.MSG_MIN_QUANTITY, snackbar(details));

        quantity.setText("1.5");
        click(details, R.id.btn_add_to_cart);
        // A valid quantity opens the cart and finishes the details screen.
        Intent open = nextStarted();
        assertEquals(ActivityCart.class.getName(), open.getComponent().getClassName());
        assertTrue(details.isFinishing());
        // The saved cart count must match the server's cart size, whatever earlier items it holds.
        assertEquals(serverCart().length(), prefs().getCartCount());

        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class, open).setup().get();
        // The cart loads asynchronously, so the row exists only after the looper has run the
        // reply's callback.
        waitFor("the cart", () -> row(cart, "California Almonds") != null);
        assertEquals("1.5 Kg", text(row(cart, "California Almonds"), R.id.txt_quantity));
    }

    @Test
    public void cartRemovesAfterConfirmingAndContinues() throws Exception {
        addToCart("4", "0.5");
        addToCart("5", "1");
        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        waitFor("the cart", () -> row(cart, "Golden Raisins") != null && row(cart, "Black Raisins") != null);
        // Taken now, since items from the other test may still be in the cart.
        int before = listed(cart);

        row(cart, "Golden Raisins").findViewById(R.id.btn_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row is removed only through the dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the removal", () -> row(cart, "Golden Raisins") == null);
        assertEquals(before - 1, listed(cart));
        assertEquals(before - 1, prefs().getCartCount());
        // Product 4 was added as Golden Raisins, the removed row.
        assertFalse(serverCart().toString().contains("\"product_id\":\"4\""));

        click(cart, R.id.btn_continue); // nothing ticked: straight to the order summary
        Intent summary = nextStarted();
        assertEquals(ActivityOrderDetails.class.getName(), summary.getComponent().getClassName());
        // With nothing ticked, the summary gets the source tag, the remaining rows and no gift
        // list.
        assertEquals("My Cart", summary.getStringExtra("from"));
        assertEquals(before - 1, ((ArrayList<?>) summary.getSerializableExtra("list_cart")).size());
        assertNull(summary.getSerializableExtra("gift_list_state"));

        // Ticking a row's gift-wrap box sends Continue to the packing choice instead of the
        // summary.
        row(cart, "Black Raisins").findViewById(R.id.chk_gift_wrap).performClick();
        click(cart, R.id.btn_continue);
        Intent packings = nextStarted();
        assertEquals(ActivityGiftItems.class.getName(), packings.getComponent().getClassName());
        assertEquals("My Cart", packings.getStringExtra("from"));
        // The cart row for product 5 is picked out of the handed list to learn its row id.
        ShowCart raisins = null;
        for (Object c : (ArrayList<?>) packings.getSerializableExtra("list_cart")) {
            if (((ShowCart) c).getProductId().equals("5")) {
                raisins = (ShowCart) c;
            }
        }
        assertNotNull(raisins);
        ArrayList<Integer> ticked = new ArrayList<>();
        ticked.add(Integer.parseInt(raisins.getId()));
        // The gift list holds the cart row id of each ticked row as an Integer, not the product
        // id.
        assertEquals(ticked, packings.getSerializableExtra("gift_list_state"));
        // The app itself asked the server for the cart at this URL.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST https://api.shop.example/dryfruit/user/show/cart")));

        // the "cart" flow hands its delivery address on with every packing, box packing here
        String address = "{\"id\":\"7\",\"contact_person\":\"A Buyer\"}";
        ActivityGiftItems gifts = Robolectric.buildActivity(ActivityGiftItems.class,
                new Intent(packings).putExtra("from", "cart").putExtra("address", address)).setup().get();
        GridView grid = (GridView) gifts.findViewById(R.id.grid_gift);
        // Packings arrive from the server; the grid has an adapter only once they do.
        waitFor("the packings", () -> grid.getAdapter() != null);
        // Clicks the fifth packing with a null view; the from and address extras must reach the
        // next screen unchanged.
        grid.performItemClick(null, 4, 4);
        Intent order = nextStarted();
        assertEquals("cart", order.getStringExtra("from"));
        assertEquals(address, order.getStringExtra("address"));
    }

    private static int listed(ActivityCart cart) {
        // Counts every row the adapter holds, laid out or not.
        return ((RecyclerView) cart.findViewById(R.id.recycle_cart)).getAdapter().getItemCount();
    }

    /** The shown cart row whose name is the given one, or null. */
    private static View row(ActivityCart cart, String name) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycle_cart);
        // Only laid-out children are searched, so a row scrolled out of view reads as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.txt_product_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void addToCart(String productId, String quantity) throws Exception {
        // Adds straight through the API as the logged-in user, skipping the details screen.
        postAsUser(AppConstants.URL_ADD_TO_CART, "product_id=" + productId + "&quantity=" + quantity + "&gift_item=0");
    }

    private static JSONArray serverCart() throws Exception {
        // An empty form still gets the session fields from postAsUser.
        return postAsUser(AppConstants.URL_SHOW_CART, "").getJSONArray("cart");
    }
}
