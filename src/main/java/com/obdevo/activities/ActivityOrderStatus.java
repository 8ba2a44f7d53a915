/*
 * Shows the products of one order passed in the intent and lets the user cancel those that are
 * still paid for or dispatched. onCreate fills the language strings, reads the order, sets up the
 * views and draws one row per product; any later refresh goes through populateDataOnUi again.
 * onClick collects the typed reason and builds the request for either the whole order or a single
 * product, and executeCancelService posts it. On success, checkServerResponse swaps orderBean for
 * the matching order from the reply and redraws the rows, so orderBean is the shared state that
 * every drawing step reads.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.Product;
import com.obdevo.beans.UserOrders;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows each product of the order passed as "bean" (a UserOrders) with its status. Products still
 * paid for or dispatched can be cancelled with a reason: one by tapping it (user/cancel/order), or
 * all with the cancel button (user/cancel/complete/order).
 */
public class ActivityOrderStatus extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private MyPreferences mPreferences;
    /**
     * Null when the intent carries no order; the null checks in the toolbar and drawing code let
     * onCreate finish its remaining steps in that case.
     */
    private UserOrders orderBean;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    private CoordinatorLayout layout_main;
    private LinearLayout container_products, container_cancel;
    private EditText et_reason;
    private AppCompatButton btn_cancel_order;
    /**
     * These strings are set by chageUiText and stay null for a language other than English or
     * Hindi; txt_product and the type labels then render as empty text.
     */
    private String msg_wait, msg_enter_reason, title, txt_cancel_order, hint_reason, lbl_status,
            txt_product, txt_gift_tray, txt_gift_wrap, txt_payment_received, txt_dispatched, txt_delivered, txt_cancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        mPreferences = MyPreferences.getActiveInstance(this);
        // This must run before the views are set up, since the hint, the button label and the row
        // texts all come from these fields.
        chageUiText();
        getValuesFromBundle();
        initializedToolBar();
        initializeUserInterface();
        populateDataOnUi();
    }

    private void chageUiText() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            msg_wait = "Please wait.";
            msg_enter_reason = AppConstants.PLEASE_ENTER_REASON;
            title = getResources().getString(R.string.txt_delivery_status);
            lbl_status = title;
            txt_cancel_order = "Cancel Order";
            hint_reason = "Reason for cancelling (tap a product to cancel only that one)";
            txt_product = "Product.";
            txt_gift_tray = "Gift Tray.";
            txt_gift_wrap = "Gift Wrap.";
            txt_payment_received = AppConstants.PAYMENT_RECEIVED;
            txt_dispatched = AppConstants.DISPATCHED;
            txt_delivered = AppConstants.DELIVERED;
            txt_cancelled = "Cancelled";
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_wait = getResources().getString(R.string.msg_wait_hn);
            msg_enter_reason = getResources().getString(R.string.msg_enter_reason_hn);
            title = getResources().getString(R.string.txt_delivery_status_hn);
            lbl_status = title;
            txt_cancel_order = getResources().getString(R.string.cancel_order_hn);
            hint_reason = getResources().getString(R.string.hint_cancel_reason_hn);
            txt_product = getResources().getString(R.string.product_hn);
            txt_gift_tray = getResources().getString(R.string.gift_tray_hn);
            txt_gift_wrap = getResources().getString(R.string.gft_rap_hn);
            txt_payment_received = getResources().getString(R.string.status_payment_received_hn);
            txt_dispatched = getResources().getString(R.string.status_dispatched_hn);
            txt_delivered = getResources().getString(R.string.status_delivered_hn);
            txt_cancelled = getResources().getString(R.string.status_cancelled_hn);
        }
    }

    private void getValuesFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(AppConstants.BEAN))
            orderBean = (UserOrders) bundle.getSerializable(AppConstants.BEAN);
        // finish() does not stop onCreate, so the later steps still run with a null orderBean and
        // show no rows and a hidden cancel panel.
        if (orderBean == null) {
            Toast.makeText(this, AppConstants.BUNDLE_IS_NULL, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // The transaction id identifies the order and is shown under the title; it is also the key
        // used to cancel the whole order.
        if (orderBean != null)
            toolbar.setSubtitle(orderBean.getTransactionId());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    private void initializeUserInterface() {
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        container_products = (LinearLayout) findViewById(R.id.container_products);
        container_cancel = (LinearLayout) findViewById(R.id.container_cancel);
        et_reason = (EditText) findViewById(R.id.et_reason);
        btn_cancel_order = (AppCompatButton) findViewById(R.id.btn_cancel_order);
        et_reason.setHint(hint_reason);
        btn_cancel_order.setText(txt_cancel_order);
        // The activity is the single click listener for this button and for every cancellable row,
        // and onClick tells them apart.
        btn_cancel_order.setOnClickListener(this);
    }

    /**
     * One item_delivery_status row per product. Rows of products that can still be cancelled
     * carry their product as tag and take clicks; the cancel panel shows only when there is one.
     */
    private void populateDataOnUi() {
        // Clearing the container first lets this method run again after a cancellation without
        // duplicating rows.
        container_products.removeAllViews();
        boolean cancellable = false;
        ArrayList<Product> products = orderBean == null ? null : orderBean.getProduct();
        for (int i = 0; products != null && i < products.size(); i++) {
            final Product product = products.get(i);
            // The row is inflated without a parent and attached later through addView at the end
            // of the loop.
            View view = getLayoutInflater().inflate(R.layout.item_delivery_status, null, false);
            ImageView imv_product_icon = (ImageView) view.findViewById(R.id.imv_regular_product);
            TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
            TextView txt_type = (TextView) view.findViewById(R.id.type);
            TextView txt_status = (TextView) view.findViewById(R.id.txt_delivery_time);
            ((TextView) view.findViewById(R.id.lbl_delivery_time)).setText(lbl_status);

            // The name switches to the Hindi brand only when the stored language is Hindi; English
            // and any other value show the plain brand.
            txt_product_name.setText(mPreferences.getLanguage().equalsIgnoreCase("Hindi") ? product.getBrandHindi() : product.getBrand());

            // Any type that is not a gift tray or a gift wrap, including a null type, is labelled
            // as a plain product.
            if (AppConstants.TYPE_GIFT_TRYA.equalsIgnoreCase(product.getType()))
                txt_type.setText(txt_gift_tray);
            else if (AppConstants.TYPE_GIFT_WRAP.equalsIgnoreCase(product.getType()))
                txt_type.setText(txt_gift_wrap);
            else
                txt_type.setText(txt_product);

            // A status matching none of the four constants leaves the status text as the layout
            // provides it.
            String status = product.getStatus();
            if (AppConstants.STATUS_PAYMENT_RECEIVED.equalsIgnoreCase(status))
                txt_status.setText(txt_payment_received);
            else if (AppConstants.STATUS_DISPATCHED.equalsIgnoreCase(status))
                txt_status.setText(txt_dispatched);
            else if (AppConstants.STATUS_DELIVERED.equalsIgnoreCase(status))
                txt_status.setText(txt_delivered);
            else if (AppConstants.STATUS_CANCEL.equalsIgnoreCase(status))
                txt_status.setText(txt_cancelled);

            // Only these two statuses make a row clickable; for example, a delivered row gets no
            // tag and no listener, so a tap on it does nothing.
            if (AppConstants.STATUS_PAYMENT_RECEIVED.equalsIgnoreCase(status) || AppConstants.STATUS_DISPATCHED.equalsIgnoreCase(status)) {
                cancellable = true;
                view.setTag(product);
                view.setOnClickListener(this);
            }

            // The icon is loaded only for a non-empty URL, and the category logo shows while it
            // loads.
            if (product.getIconUrl() != null && product.getIconUrl().length() > 0)
                Picasso.with(this).load(product.getIconUrl())
                        .placeholder(getResources().getDrawable(R.drawable.logo_category))
                        .into(imv_product_icon);

            container_products.addView(view);
        }
        // The cancel panel, which holds the reason field and the button, is hidden when no product
        // is left to cancel.
        container_cancel.setVisibility(cancellable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The reason is trimmed, so input such as "   " counts as empty and is rejected before any
        // request is made.
        String reason = et_reason.getText().toString().trim();
        if (reason.length() == 0) {
            Snackbar.make(layout_main, msg_enter_reason, Snackbar.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put(AppConstants.KEY_USERID, mPreferences.getId());
        params.put(AppConstants.KEY_REMEMBERTOKEN, mPreferences.getRememberToken());
        params.put(AppConstants.REASON, reason);
        // The button cancels the whole order by transaction id, while a row cancels only its own
        // product by that product's order id.
        if (view.equals(btn_cancel_order)) {
            params.put(AppConstants.KEY_TRANSACTION_ID, orderBean.getTransactionId());
            executeCancelService(params, AppConstants.URL_CANCEL_COMPLETE_ORDER);
        } else if (view.getTag() instanceof Product) {
            params.put(AppConstants.ORDER_ID, ((Product) view.getTag()).getOrderId());
            executeCancelService(params, AppConstants.URL_CANCEL_ORDER);
        }
    }

    /**
     * relativeUrl picks the endpoint, either cancelling the complete order or a single product,
     * and both replies go to the same handlers.
     */
    private void executeCancelService(RequestParams params, String relativeUrl) {
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", msg_wait);
        progressDialog.show();
        // A new client is made for each request, and the field holds the latest one.
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, AppConstants.BASE_URL + relativeUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onServiceFailure(throwable);
            }

            // This overload covers error bodies that are not JSON, and it leads to the same
            // failure path as the one above.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onServiceFailure(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "RESPONSE " + response);
                // A null body or a JSONException while reading the reply is reported in the same
                // way as a network failure.
                if (response != null) {
                    try {
                        checkServerResponse(response);
                    } catch (JSONException e) {
                        onServiceFailure(e);
                    }
                } else
                    onServiceFailure(null);
            }
        });
    }

    private void onServiceFailure(Throwable throwable) {
        if (progressDialog != null)
            progressDialog.dismiss();
        Log.e(TAG, "ERROR " + throwable);
        // A Snackbar is used here instead of a Toast, and it is anchored to the root
        // CoordinatorLayout.
        Snackbar.make(layout_main, AppConstants.MSG_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * On success the reply carries the user's orders again; this order is taken from it so the
     * rows show the new statuses.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        // The code is read before the dialog closes; if the code is missing, the exception reaches
        // onSuccess, whose failure call closes the dialog instead.
        String code = response.getString(AppConstants.CODE);
        if (progressDialog != null)
            progressDialog.dismiss();

        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            Toast.makeText(this, response.getString(AppConstants.MSG), Toast.LENGTH_SHORT).show();
            ArrayList<UserOrders> listOrders = JsonResponseParser.parseUserOrders(response);
            // The order is matched by transaction id, ignoring case; if no order matches,
            // orderBean stays as it was and the rows are redrawn with the old statuses.
            for (int i = 0; listOrders != null && i < listOrders.size(); i++) {
                if (listOrders.get(i).getTransactionId().equalsIgnoreCase(orderBean.getTransactionId()))
                    orderBean = listOrders.get(i);
            }
            // The reason is cleared so that the next cancellation needs a new reason.
            et_reason.setText("");
            populateDataOnUi();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            Snackbar.make(layout_main, response.getString(AppConstants.MSG), Snackbar.LENGTH_LONG).show();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            Toast.makeText(this, AppConstants.MSG_LOGIN_AGAIN, Toast.LENGTH_SHORT).show();
            // The stored session is cleared before the login screen starts, and the flags remove
            // this screen from the back stack.
            mPreferences.logOutUser();
            Intent i = new Intent(this, ActivityLogInOption.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back, returning to the orders list, which reloads
                // when it resumes.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
