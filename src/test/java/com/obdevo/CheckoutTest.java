/*
 * Walks checkout from the order summary to payment against one class-wide BackendServer. Each test
 * logs in over the API and seeds the cart or an address as it needs. Screens are built from
 * intents carrying the extras the previous screen would send. Results are read from started
 * intents, dialogs, snackbars, logs and the server's own records. The debit card test swaps in
 * GatewayWebView to capture the form posted to the gateway and checks its hash with
 * MakePaymentActivity.hashCal. The last test stops the server to check that each screen gives up
 * with a message, then starts a new one.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.obdevo.activities.ActivityAddNewAddress;
import com.obdevo.activities.ActivityBookingConfirmation;
import com.obdevo.activities.ActivityCardInfo;
import com.obdevo.activities.ActivityCategory;
import com.obdevo.activities.ActivityHome;
import com.obdevo.activities.ActivityOrderDetails;
import com.obdevo.activities.ActivityPaymentMode;
import com.obdevo.activities.MakePaymentActivity;
import com.obdevo.backend.BackendServer;
import com.obdevo.beans.ParentCategory;
import com.obdevo.beans.ShowCart;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Order summary and address, then paying by cash on delivery, card (gateway) and PayUMoney. */
public class CheckoutTest extends AppTest {
    /**
     * Replaced by unreachableServerIsToldNotWaitedOnForever after it stops the first one, so
     * stopServer still finds a running server.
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
    public void orderDetailsTotalsWrapsAndNewAddress() throws Exception {
        logIn();
        postAsUser("user/add/cart", "product_id=6&quantity=1.75&gift_item=0"); // 950 a kg, to wrap
        postAsUser("user/add/cart", "product_id=4&quantity=1&gift_item=0"); // 450
        postAsUser("user/add/cart", "product_id=1&quantity=1&gift_item=1"); // tray 1200 + packing 150
        // The rows as the app parses them; the first row is taken as the almonds added first.
        ArrayList<ShowCart> cart = JsonResponseParser.parseShowCartData(postAsUser("user/show/cart", ""));
        ArrayList<Integer> wrapped = new ArrayList<>();
        // The gift list holds cart row ids, as the cart screen sends them.
        wrapped.add(Integer.valueOf(cart.get(0).getId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetails.class)
                .putExtra("from", "My Cart").putExtra("list_cart", cart).putExtra("gift_list_state", wrapped)
                .putExtra("bean_gift_pkng", JsonResponseParser.parseGiftPacking(postAsUser("giftpacking", "")).get(0));
        ActivityOrderDetails details = Robolectric.buildActivity(ActivityOrderDetails.class, intent).setup().get();

        // 1.75 × 950 = 1662.5, plus 450, plus 1200 + 150, gives 3462.5.
        assertEquals("Rs 3462.5", text(details, R.id.txt_order_total));
        assertEquals("2 1 Item Thali", text(details, R.id.txt_wrap_containers)); // 1.75 kg: two wraps of 50
        // Payable is the order total plus the wraps: 3462.5 + 2 × 50 = 3562.5.
        assertEquals("Rs. 3562.5", text(details, R.id.txt_total_payable));
        click(details, R.id.btn_save); // no address yet: asked for one, not crashed
        assertEquals(AppConstants.MSG_INVALID_ADDRESS, ShadowToast.getTextOfLatestToast());
        // No screen starts, so the save stopped at the address check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        cart.get(0).setQuantity("13"); // air tight packing: a wrap per 5 kg, 2.6 of them round up to 3
        // The same intent is reused with the sixth packing, and a second screen is built from it.
        intent.putExtra("list_cart", cart).putExtra("bean_gift_pkng", JsonResponseParser.parseGiftPacking(postAsUser("giftpacking", "")).get(5));
        ActivityOrderDetails airTight = Robolectric.buildActivity(ActivityOrderDetails.class, intent).setup().get();
        assertEquals("3 Air Tight Packing", text(airTight, R.id.txt_wrap_containers));

        click(details, R.id.container_add_new);
        // The add button starts the form for a result; the request code lets details match the
        // reply.
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(AppConstants.REQUEST_CODE_ADD_NEW_ADDRES, add.requestCode);
        ActivityAddNewAddress form = Robolectric.buildActivity(ActivityAddNewAddress.class, add.intent).setup().get();
        // States and cities load from the server, and the city spinner gets an adapter only once
        // they arrive.
        waitFor("states and cities", () -> ((Spinner) form.findViewById(R.id.spinner_city)).getAdapter() != null);
        type(form, R.id.et_name, "A Buyer");
        type(form, R.id.et_mobile, "9876543210");
        type(form, R.id.user_address_wrapper, "1 Main Road");
        type(form, R.id.et_locality, "Fort");
        type(form, R.id.et_pin_code, "400001");
        ((CheckBox) form.findViewById(R.id.chk_default_address)).setChecked(true);
        click(form, R.id.btn_save);
        waitFor("the saved address", form::isFinishing);
        // Hands the form's result to details by hand, as the system would when the form closes.
        shadowOf(details).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("A Buyer", text(details, R.id.txt_name));
        // The city text joins the spinner's selected city with the typed pin code.
        assertEquals("Mumbai - 400001", text(details, R.id.txt_city));

        click(details, R.id.btn_save);
        Intent pay = nextStarted();
        assertEquals(ActivityPaymentMode.class.getName(), pay.getComponent().getClassName());
        // The payable amount travels as text, together with the default address id.
        assertEquals("3562.5", pay.getStringExtra("amount"));
        assertEquals(new JSONObject(prefs().getDefaultAddress()).getString("id"), pay.getStringExtra("address_id"));
        // Each wrapped row id is followed by a comma, so one row gives "id,".
        assertEquals(cart.get(0).getId() + ",", pay.getStringExtra("gift_wrap_p_ids"));
        assertEquals("1", pay.getStringExtra("wrap_type"));
    }

    @Test
    public void cashOnDeliveryPlacesTheOrder() throws Exception {
        logIn();
        postAsUser("user/add/cart", "product_id=9&quantity=2&gift_item=0");
        // The address is added over the API and its id kept to check the order's address.
        String addressId = postAsUser("user/add/address", "contact_person=A+Buyer&address=1+Main+Road&locality=Fort"
                + "&phone=9876543210&pincode=400001&state=1&city=1").getJSONObject("address").getString("id");
        ActivityPaymentMode mode = paymentMode(addressId);

        click(mode, R.id.lout_cod);
        click(mode, R.id.btn_continuepayment);
        // Cash on delivery goes straight to Home and empties the server's cart.
        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, postAsUser("user/show/cart", "").getJSONArray("cart").length());
        JSONObject order = postAsUser("user/orders", "").getJSONArray("orders").getJSONObject(0);
        // The first listed order records payment method 4 and the chosen address.
        assertEquals("4", order.getString("payment_method"));
        assertEquals(addressId, order.getJSONObject("address").getString("id"));
    }

    @Test
    @Config(shadows = GatewayWebView.class)
    public void debitCardPostsToTheGatewayAndShowsItsFailure() throws Exception {
        logIn();
        // A plus sign in the email checks the form encoding: decoded below, it must come back
        // unchanged.
        prefs().setEmailId("buyer+shop@example.com");
        ActivityPaymentMode mode = paymentMode("1");
        click(mode, R.id.lout_debitcard);
        click(mode, R.id.btn_continuepayment);

        ActivityCardInfo card = next(ActivityCardInfo.class);
        type(card, R.id.etLabel, "A Buyer");
        type(card, R.id.cardNumberEditText, "4111111111111111");
        type(card, R.id.cvvEditText, "123");
        EditText expiry = (EditText) card.findViewById(R.id.expiryDatePickerEditText);
        // An ACTION_UP touch opens the expiry picker dialog; accepting it fills the field.
        expiry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The accepted value reads as month 01 and a four-digit year starting with 20.
        assertTrue(expiry.getText().toString(), expiry.getText().toString().matches("01/20\\d\\d"));
        click(card, R.id.btnMakePayment);

        MakePaymentActivity payment = next(MakePaymentActivity.class);
        WebView web = (WebView) payment.findViewById(R.id.webview);
        // Shadow.extract gives the GatewayWebView that @Config installed for this test.
        GatewayWebView gateway = Shadow.extract(web);
        // The post follows the app's make-hash request, so the test waits until it happens.
        waitFor("the post to the gateway", () -> gateway.postedUrl != null);
        assertEquals(AppConstants.PAYU_URL, gateway.postedUrl);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST https://shop.example/dryfruit/user/make-hash")));
        Map<String, String> post = new HashMap<>();
        // Turns the posted body into decoded pairs; a split limit of 2 keeps any "=" that sits
        // inside a value.
        for (String pair : gateway.postedBody.split("&")) {
            String[] kv = pair.split("=", 2);
            post.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        assertEquals("2000.0", post.get("amount"));
        assertEquals("Asha", post.get("firstname"));
        assertEquals("buyer+shop@example.com", post.get("email"));
        assertEquals("A Buyer", post.get("ccname"));
        assertEquals("4111111111111111", post.get("ccnum"));
        // The DC payment type from the card screen appears as both pg and bankcode.
        assertEquals("DC", post.get("pg"));
        assertEquals("DC", post.get("bankcode"));
        // Recomputes the hash over the pipe-joined fields, with empty slots between email and
        // salt, and it must equal the one the server returned.
        assertEquals(MakePaymentActivity.hashCal(post.get("key") + "|" + post.get("txnid") + "|2000.0|" + post.get("productinfo")
                + "|Asha|buyer+shop@example.com|||||||||||YOUR_MERCHANT_SALT"), post.get("hash")); // the server's hash

        // Calls the page-finished callback with the failure URL, as a gateway redirect would, and
        // the confirmation screen must show the failed status.
        shadowOf(web).getWebViewClient().onPageFinished(web, AppConstants.FAILURE_URL);
        ActivityBookingConfirmation done = next(ActivityBookingConfirmation.class);
        assertEquals(done.getString(R.string.transaction_failed), text(done, R.id.tvPaymentStatus));
    }

    @Test
    public void netBankingSendsTheChosenBank() throws Exception {
        logIn();
        ActivityPaymentMode mode = paymentMode("1");
        click(mode, R.id.lout_netbanking);
        // Picks the third bank, whose code from bank_codes must reach the card screen.
        choose((Spinner) mode.findViewById(R.id.sp_bankcodes), 2);
        click(mode, R.id.btn_continuepayment);

        Intent card = nextStarted();
        assertEquals(ActivityCardInfo.class.getName(), card.getComponent().getClassName());
        // Net banking also goes to the card screen, tagged NB.
        assertEquals("NB", card.getStringExtra(ActivityCardInfo.KEY_PAYMENT_TYPE));
        assertEquals(mode.getResources().getStringArray(R.array.bank_codes)[2], card.getStringExtra(ActivityCardInfo.KEY_BANK_CODE));
    }

    @Test
    public void payUMoneyAnswersUnpaid() throws Exception {
        logIn();
        ActivityPaymentMode mode = paymentMode("1");
        click(mode, R.id.lout_payumoney);
        click(mode, R.id.btn_continuepayment);

        // Waiting on the support-library AlertDialog type means other dialogs shown earlier are
        // not taken for the status dialog.
        waitFor("the payment status", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog status = ShadowDialog.getLatestDialog();
        // The payment is reported cancelled, and no screen opens.
        assertEquals("cancelled", ((TextView) status.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST https://api.example/dryfruit/user/make-hash")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The first log line under that tag names the transaction id and the hash handed over;
        // both are captured to recompute the hash.
        Matcher handed = Pattern.compile("payment (\\w+) of 2000.0 with hash (\\w+) ")
                .matcher(ShadowLog.getLogsForTag("PayUmoneySdkInitilizer").get(0).msg);
        assertTrue(handed.find());
        assertEquals(MakePaymentActivity.hashCal("YOUR_MERCHANT_KEY|" + handed.group(1)
                + "|2000.0|DryFruits|Asha|buyer@example.com|||||||||||YOUR_MERCHANT_SALT"), handed.group(2)); // the server's hash
    }

    @Test
    public void unreachableServerIsToldNotWaitedOnForever() throws Exception {
        logIn();
        // With the server down, each screen below must end its wait and tell the user rather than
        // hang.
        server.stop();
        try {
            ActivityPaymentMode mode = paymentMode("1");
            click(mode, R.id.lout_payumoney);
            click(mode, R.id.btn_continuepayment);
            waitFor("the PayUMoney snackbar", () -> "Try again may be server is down".equals(snackbar(mode)));

            // The payment screen is built with card extras directly; its hash request fails, and
            // the dialog's OK must finish it.
            Intent card = new Intent(RuntimeEnvironment.getApplication(), MakePaymentActivity.class)
                    .putExtra(ActivityCardInfo.KEY_NAME_ON_CARD, "A Buyer").putExtra(ActivityCardInfo.KEY_CVV, "123")
                    .putExtra(ActivityCardInfo.KEY_CARD_NUMBER, "4111111111111111").putExtra(ActivityCardInfo.KEY_TOTAL_PAYMENT, "2000.0")
                    .putExtra(ActivityCardInfo.KEY_EXPIRY_MONTH, "01").putExtra(ActivityCardInfo.KEY_EXPIRY_YEAR, "2040")
                    .putExtra(ActivityCardInfo.KEY_PAYMENT_TYPE, "DC").putExtra(ActivityCardInfo.KEY_BANK_CODE, "DC");
            MakePaymentActivity payment = Robolectric.buildActivity(MakePaymentActivity.class, card).setup().get();
            waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(payment.isFinishing());

            Intent add = new Intent(RuntimeEnvironment.getApplication(), ActivityAddNewAddress.class).putExtra("type", "add_new_address");
            ActivityAddNewAddress form = Robolectric.buildActivity(ActivityAddNewAddress.class, add).setup().get();
            // The address form finishes by itself once its states and cities fail to load.
            waitFor("the address form to give up", form::isFinishing);

            ParentCategory nuts = new ParentCategory();
            nuts.setId("1");
            Intent category = new Intent(RuntimeEnvironment.getApplication(), ActivityCategory.class).putExtra("bean", nuts);
            ActivityCategory categories = Robolectric.buildActivity(ActivityCategory.class, category).setup().get();
            // The loading dialog shown at start must be closed once the retry panel appears.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor("the retry panel", () -> categories.findViewById(R.id.internet_container).getVisibility() == View.VISIBLE);
            assertFalse(loading.isShowing());

            // Login status is cleared before the login screen is built; its sign-in progress
            // dialog must close after the failed request.
            prefs().setLogInStatus(false);
            signIn(loginScreen(), "buyer@example.com", "buyer123");
            Dialog signingIn = ShadowDialog.getLatestDialog();
            waitFor("the sign-in dialog to close", () -> !signingIn.isShowing());
        } finally {
            // Runs even when an assertion fails, so stopServer and later tests have a running
            // server.
            server = BackendServer.start();
        }
    }

    /** Records what the app posts to the payment gateway (the platform WebView posts nowhere here). */
    @Implements(WebView.class)
    public static class GatewayWebView extends ShadowWebView {
        /**
         * Null until the app posts; the test polls it to know the post happened.
         */
        String postedUrl;
        String postedBody;

        /**
         * Replaces WebView.postUrl for this test, so nothing is loaded and the arguments are only
         * kept.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The body is read back as UTF-8 text so it can be split into form pairs.
            postedBody = new String(postData, StandardCharsets.UTF_8);
            postedUrl = url;
        }
    }

    /** ActivityPaymentMode with the extras ActivityOrderDetails sends (no gift wrap). */
    private static ActivityPaymentMode paymentMode(String addressId) {
        // The amount 2000.0 set here is what the gateway form and the recomputed hashes must
        // carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPaymentMode.class)
                .putExtra("amount", "2000.0").putExtra("address_id", addressId).putExtra("quantity", "ObdeVo")
                .putExtra("gift_wrap_p_ids", "").putExtra("wrap_type", "");
        return Robolectric.buildActivity(ActivityPaymentMode.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
