/*
 * Runs the shop's screens under Robolectric against a local BackendServer, which is started once
 * for the class, and logs in before every test. Each test drives the screens as a user would: grid
 * and list clicks, touch gestures on RecyclerView rows, typing into forms and choosing spinner
 * items. Each flow follows the intent one screen starts into the next through the inherited next
 * and nextStarted helpers. Replies arrive asynchronously, so the tests wait for them with waitFor.
 * Results are checked on the views, on the stored preferences, on the intent or result a screen
 * hands back, and by asking the server directly for the cart or addresses.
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
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.obdevo.activities.ActivityAddNewAddress;
import com.obdevo.activities.ActivityCart;
import com.obdevo.activities.ActivityCategory;
import com.obdevo.activities.ActivityGiftItemDetails;
import com.obdevo.activities.ActivityGiftItemsList;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityProductListing;
import com.obdevo.activities.ActivitySearch;
import com.obdevo.activities.ActivitySettings;
import com.obdevo.activities.ActivitySubCategory;
import com.obdevo.adapters.AdapterCategory;
import com.obdevo.adapters.AdapterLuxuryProducts;
import com.obdevo.adapters.AdapterRegularProducts;
import com.obdevo.backend.BackendServer;
import com.obdevo.beans.Category;
import com.obdevo.beans.ParentCategory;
import com.obdevo.beans.Product;
import com.obdevo.beans.SearchModel;
import com.obdevo.beans.UserAddress;
import com.obdevo.responseparser.JsonResponseParser;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Home, browsing, search, gift trays and addresses, logged in. */
public class ShopTest extends AppTest {
    /**
     * One instance serves every test in the class; it is started before the first test and stopped
     * after the last.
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
        logIn();
    }

    /**
     * Returns Home's category grid only once an adapter is set on it, because the parent
     * categories come from a server reply after the screen is set up.
     */
    private static GridView homeGrid(ActivityHome home) {
        GridView grid = (GridView) home.findViewById(R.id.grid_category);
        waitFor("the parent categories", () -> grid.getAdapter() != null);
        return grid;
    }

    /** Taps a RecyclerView row as a finger does (the screens listen through RecyclerTouchListener). */
    private static void tapRow(RecyclerView list, int position) {
        // Waits until the row exists as a child view; position 1, for example, needs at least two
        // laid-out children.
        waitFor("the rows", () -> list.getChildCount() > position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap with an earlier one
        View row = list.getChildAt(position);
        // Aims at the row's centre in the list's coordinates; a row with left 0 and width 480
        // gives x = 240.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sends a DOWN and then an UP at the same point 50 ms later to the list itself, so a touch
        // listener on the RecyclerView sees a whole tap rather than a performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Home: the server's parent categories and the Gift Items tile in the grid, the stored cart count on the badge, a drawer item. */
    @Test
    public void homeShowsCategoriesGiftTileAndCartBadge() {
        // Stored before Home is built, so the badge can read 2 when the screen sets up.
        prefs().setCartCount(2);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        GridView grid = homeGrid(home);
        // Four cells: the server's parent categories followed by the Gift Items tile, which the
        // next assertions place last at index 3.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Dry Fruits", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Gift Items", ((TextView) grid.getChildAt(3).findViewById(R.id.txt_name)).getText().toString());
        TextView badge = (TextView) home.findViewById(R.id.txt_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(ActivitySettings.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Category tile -> categories -> sub categories -> products split into the Regular and Luxury tabs. */
    @Test
    public void categoryTileLeadsToRegularAndLuxuryProducts() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        GridView grid = homeGrid(home);
        // Clicks the first cell by its view and position; the category screen is then built from
        // the intent Home started.
        grid.performItemClick(grid.getChildAt(0), 0, 0); // Dry Fruits

        ActivityCategory categories = next(ActivityCategory.class);
        RecyclerView categoryRows = (RecyclerView) categories.findViewById(R.id.recycler_sub_cat);
        tapRow(categoryRows, 0); // Dates, which has sub categories
        ActivitySubCategory subCategories = next(ActivitySubCategory.class);
        tapRow((RecyclerView) subCategories.findViewById(R.id.recycler_sub_cat), 0); // Medjool
        ActivityProductListing medjool = next(ActivityProductListing.class);
        // Classic must land in the Regular grid and Jumbo in the Luxury grid, so the split between
        // tabs is checked as well as the set of products.
        assertEquals("[Medjool Dates Classic] [Medjool Dates Jumbo]", products(medjool));
        TabLayout tabs = (TabLayout) medjool.findViewById(R.id.tab_layout);
        assertEquals("Regular Products", tabs.getTabAt(0).getText().toString());
        assertEquals("Luxury Products", tabs.getTabAt(1).getText().toString());

        // The category screen is still alive under Robolectric, so its list is tapped again for
        // the second path without going back.
        tapRow(categoryRows, 1); // Raisins, no sub categories: straight to the products
        assertEquals("[Golden Raisins, Black Raisins] []", products(next(ActivityProductListing.class)));
    }

    /** "[regular tab's products] [luxury tab's products]" once the listing has loaded. */
    private static String products(ActivityProductListing listing) {
        ViewPager pager = (ViewPager) listing.findViewById(R.id.pager);
        // The luxury grid sits on the pager's second page, so waiting for it as well as for the
        // adapter means both pages' views are built before they are read.
        waitFor("the product tabs", () -> pager.getAdapter() != null
                && listing.findViewById(R.id.grid_luxary_product) != null);
        return brands(listing, R.id.grid_regular_product) + " " + brands(listing, R.id.grid_luxary_product);
    }

    /**
     * Lists the brand of each product in the grid's adapter, in adapter order; a grid with no
     * adapter yet gives "[]", the same as an empty one.
     */
    private static String brands(ActivityProductListing listing, int gridId) {
        GridView grid = (GridView) listing.findViewById(gridId);
        List<String> brands = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            brands.add(((Product) grid.getAdapter().getItem(i)).getBrand());
        }
        return brands.toString();
    }

    /** Search: suggestions from search/product while typing; choosing one opens its product listing. */
    @Test
    public void searchSuggestionOpensItsProducts() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The search icon only starts ActivitySearch; that activity is then built from the very
        // intent Home started.
        click(home, R.id.imv_search);
        Intent searching = nextStarted();
        assertEquals(ActivitySearch.class.getName(), searching.getComponent().getClassName());
        // The suggestions drop down only in a shown window with focus, as the screen in front is on a device;
        // Robolectric adds windows not shown (GONE) and without focus.
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, searching).setup().windowFocusChanged(true).get();
        search.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autoCompletetv);
        box.requestFocus();
        box.setText("W18");
        // Suggestions come from the server after typing, so the adapter appears only once the
        // reply is in.
        waitFor("suggestions for W18", () -> box.getAdapter() != null);
        assertEquals("Cashews in Cashews W180 \u2013 Jumbo", box.getAdapter().getItem(0)); // the server's UTF-8
        ListAdapter w18 = box.getAdapter();
        box.setText("Al");
        // Each new query installs a new adapter, so comparing identity with the previous adapter
        // tells whether the reply for the new text has been applied.
        waitFor("suggestions for Al", () -> box.getAdapter() != w18);
        ListAdapter first = box.getAdapter();
        box.append("m");
        // The popup must also be showing, because the later click reads its rows from the dropdown
        // list.
        waitFor("suggestions for Alm", () -> box.getAdapter() != first && box.isPopupShowing());
        assertEquals("Sliced Almonds in Almonds", box.getAdapter().getItem(1));

        // The latest list popup is the suggestions dropdown; its second row is the Sliced Almonds
        // suggestion checked above.
        ListView popup = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        popup.performItemClick(popup.getChildAt(1), 1, 1);
        Intent opened = nextStarted();
        // Choosing a suggestion starts the listing with the chosen SearchModel and a from marker,
        // and closes the search screen.
        assertEquals("search", opened.getStringExtra("from"));
        assertEquals("4", ((SearchModel) opened.getSerializableExtra("bean")).getSub_category_id());
        assertTrue(search.isFinishing());
        // The listing built from that intent shows only the chosen sub category's product.
        ActivityProductListing listing = Robolectric.buildActivity(ActivityProductListing.class, opened).setup().get();
        assertEquals("[Sliced Almonds] []", products(listing));
    }

    /** Gift Items -> trays -> a tray's details -> add to cart (gift_item 1) -> the cart screen. */
    @Test
    public void giftTrayGoesToTheCart() throws Exception {
        // Read first, so the count is compared with its value before the test rather than with a
        // fixed number.
        int before = prefs().getCartCount();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        GridView grid = homeGrid(home);
        grid.performItemClick(grid.getChildAt(3), 3, 3); // Gift Items

        ActivityGiftItemsList trays = next(ActivityGiftItemsList.class);
        ListView list = (ListView) trays.findViewById(R.id.listView);
        // Waits until both trays are laid out as rows, because performItemClick is given the child
        // view.
        waitFor("the trays", () -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1); // Royal Tray
        ActivityGiftItemDetails details = next(ActivityGiftItemDetails.class);
        assertEquals("Royal Tray", ((TextView) details.findViewById(R.id.tv_trayname)).getText().toString());
        click(details, R.id.rout_addgift);

        // Adding the tray moves on to the cart screen, which is awaited before the server is
        // queried.
        next(ActivityCart.class);
        // Asks the server, as the logged-in user, for the cart; the tray is taken as the last
        // entry.
        JSONArray cart = postAsUser("user/show/cart", "").getJSONArray("cart");
        JSONObject tray = cart.getJSONObject(cart.length() - 1);
        assertEquals("1", tray.getString("gift_item"));
        assertEquals("2", tray.getString("product_id"));
        // The stored count changes only after the cart screen's own reply, so it is waited for
        // instead of asserted at once.
        waitFor("the cart screen's count", () -> prefs().getCartCount() == before + 1);
    }

    /** A new address, then the same address edited; each time the saved address goes back to the caller. */
    @Test
    public void addressIsAddedThenEditedAndReturned() throws Exception {
        // The type extra chooses add mode; with no extras at all the screen closes itself, as the
        // last assertion shows.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), ActivityAddNewAddress.class).putExtra("type", "add_new_address");
        ActivityAddNewAddress screen = Robolectric.buildActivity(ActivityAddNewAddress.class, add).setup().get();
        Spinner states = (Spinner) screen.findViewById(R.id.spinner_state);
        Spinner cities = (Spinner) screen.findViewById(R.id.spinner_city);
        // States load from the server, so the spinners are used only once the states adapter is
        // set.
        waitFor("the states", () -> states.getAdapter() != null);
        type(screen, R.id.et_name, "Asha Buyer");
        type(screen, R.id.et_mobile, "9876543210");
        type(screen, R.id.user_address_wrapper, "12 Lake Road");
        type(screen, R.id.et_locality, "Jayanagar");
        type(screen, R.id.et_pin_code, "560041");
        choose(states, 3); // Goa, where the shop names no city: no city of the state before stays chosen
        click(screen, R.id.btn_save);
        // Saving with a state but no city is refused with a snackbar, and the screen stays open.
        assertEquals("Please slelect a city", snackbar(screen));
        choose(states, 1); // Karnataka
        choose(cities, 1); // Mysuru (Bengaluru is first)
        // Ticking this box shows up as default "1" in the returned address.
        click(screen, R.id.chk_default_address);
        click(screen, R.id.btn_save);
        JSONObject added = result(screen);
        assertEquals("Mysuru", added.getString("city_name"));
        assertEquals("Karnataka", added.getString("state_name"));
        assertEquals("1", added.getString("default"));

        // the address as My Addresses lists it; the states and cities now from the splash's cache
        UserAddress saved = JsonResponseParser.parseGetAddressServiceResponse(postAsUser("user/get/address", ""))
                .get(0);
        // Fills the cache the splash would leave, using the server's own states reply, so the
        // editor starts as it does after a normal launch.
        prefs().setHasStatesCity(true);
        prefs().setStateAndCity(post("states", "").toString());
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ActivityAddNewAddress.class)
                .putExtra("type", "edit_old_address").putExtra("bean", saved);
        ActivityAddNewAddress editor = Robolectric.buildActivity(ActivityAddNewAddress.class, edit).setup().get();
        // Taps the Edit menu action before typing, as a user does before changing an old address.
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        type(editor, R.id.et_locality, "Vijayanagar");
        click(editor, R.id.btn_save);
        JSONObject edited = result(editor);
        // The same id means the old address was updated rather than a second one added; the city
        // chosen earlier is kept.
        assertEquals(added.getString("id"), edited.getString("id"));
        assertEquals("Vijayanagar", edited.getString("locality"));
        assertEquals("Mysuru", edited.getString("city_name"));

        assertTrue(Robolectric.buildActivity(ActivityAddNewAddress.class).setup().get().isFinishing()); // no extras
    }

    /** Language in Home: the one chosen in the drawer's dialog is kept only on OK. */
    @Test
    public void homeLanguageChangesOnOkNotOnCancel() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Each round opens the dialog anew from the drawer and takes it as the latest shown
        // dialog.
        drawer.performIdentifierAction(R.id.nav_change_lanuage, 0);
        Dialog languages = ShadowDialog.getLatestDialog();
        languages.findViewById(R.id.rd_hn).performClick();
        languages.findViewById(R.id.btn_cancel).performClick();
        // Picking Hindi and then cancelling leaves the stored language as it was, which is English
        // here.
        assertEquals("English", prefs().getLanguage());

        drawer.performIdentifierAction(R.id.nav_change_lanuage, 0);
        languages = ShadowDialog.getLatestDialog();
        languages.findViewById(R.id.rd_hn).performClick();
        languages.findViewById(R.id.btn_okk).performClick();
        assertEquals("Hindi", prefs().getLanguage());
    }

    /** Leaving the categories while they load closes their dialog. */
    @Test
    public void leavingCategoriesWhileLoadingClosesTheDialog() {
        ParentCategory nuts = new ParentCategory();
        nuts.setId("2");
        // The screen is only created, which starts the request for parent category 2 and shows the
        // loading dialog; it is destroyed right after.
        ActivityController<ActivityCategory> categories = Robolectric.buildActivity(ActivityCategory.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCategory.class).putExtra("bean", nuts)).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        categories.destroy(); // before the reply comes
        assertFalse(loading.isShowing());
    }

    /** Rows: a grid or list row handed on to another item shows only that item's price, text and picture. */
    @Test
    public void recycledRowsShowOnlyTheirOwnItem() {
        Activity screen = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        Product loose = new Product(); // no price, no description, no picture
        loose.setBrand("Loose Almonds");
        loose.setIconUrl("");
        Product almonds = new Product();
        almonds.setBrand("California Almonds");
        almonds.setPrice(950);
        almonds.setDescription("California almonds");
        almonds.setIconUrl("");
        // The same two products feed both product adapters.
        ArrayList<Product> products = new ArrayList<>(Arrays.asList(loose, almonds));
        for (BaseAdapter adapter : new BaseAdapter[] {new AdapterRegularProducts(screen, 0, products),
                new AdapterLuxuryProducts(screen, 0, products)}) {
            // Builds the row for the product with no price or description, then passes it as
            // convertView for the almonds product at position 1; the reused row must show both
            // fields again.
            View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
            assertEquals(View.VISIBLE, row.findViewById(R.id.txt_product_price).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.txt_product_description).getVisibility());
        }

        Category dates = new Category();
        dates.setName("Dates");
        dates.setPicUrl("");
        RecyclerView.Adapter categories = new AdapterCategory(screen, new ArrayList<>(Arrays.asList(dates)));
        // createViewHolder followed by bindViewHolder is the path a RecyclerView takes when it
        // reuses a holder for another item.
        RecyclerView.ViewHolder holder = categories.createViewHolder(parent, 0);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.imv_sub_cat_icon);
        icon.setImageResource(R.drawable.card); // the picture of the category the row showed before
        categories.bindViewHolder(holder, 0);
        // Dates has no picture of its own, so the icon must show logo_category, not what the
        // holder showed before; createdFromResId tells which resource the drawable came from.
        assertEquals(R.drawable.logo_category, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The address the screen hands back to its caller. */
    private static JSONObject result(Activity screen) throws Exception {
        // The screen hands its address back by finishing, so finishing shows that the save reply
        // was handled.
        waitFor("the saved address", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The address comes back as JSON text in the address extra of the result intent.
        return new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("address"));
    }
}
