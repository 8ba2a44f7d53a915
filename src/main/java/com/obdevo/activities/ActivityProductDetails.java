/*
 * Displays a product received in the launching intent and sends a chosen quantity of it to the
 * add-to-cart service. onCreate runs in a fixed order: read the product, build the
 * language-specific strings, set up the toolbar, then bind the views. The toolbar title and the
 * view texts both come from strings filled in the earlier step. A click on the add button
 * validates the quantity, checks connectivity, shows a progress dialog and posts the request. The
 * response callback dismisses the dialog and branches on the returned code to open the cart, show
 * the server message or log the user out.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.Product;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one product passed in under the "bean" extra (brand, description, price per kg, image),
 * takes a quantity in kg and posts it to the cart as a regular item (gift_item "0").
 */
public class ActivityProductDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used for network failures and JSON parse errors in the response callbacks.
     */
    private static final String TAG = ActivityProductDetails.class.getSimpleName();
    /**
     * Null when the intent lacked the extra; later steps check it because finish() does not stop
     * onCreate from running the remaining setup.
     */
    private Product beanProduct;
    /**
     * Source of the display language, the user id and remember token sent with the request, and
     * the stored cart count.
     */
    private MyPreferences mPreferences;
    private Toolbar toolbar;
    private ImageView imv_product;
    private TextView txt_brand, txt_price, txt_description;
    private EditText edt_quantity;
    private Button btn_add_to_cart;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    /**
     * Display strings picked by changeUiText; they stay null when no product arrived or when the
     * stored language is neither English nor Hindi.
     */
    private String TITLE, BRAND, DESCRIPTION, PRICE, ADD_TO_CART, KG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Must be obtained before changeUiText, which reads the language from it.
        mPreferences = MyPreferences.getActiveInstance(this);

        // The order matters: changeUiText needs beanProduct, and the toolbar title and the view
        // texts read the strings changeUiText fills.
        getValuesFromBundle();
        changeUiText();
        initializeToolBar();
        initializeUserInterface();
    }

    private void getValuesFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("bean")) {
            beanProduct = (Product) bundle.getSerializable("bean");
        } else {
            Toast.makeText(this, AppConstants.BUNDLE_IS_NULL, Toast.LENGTH_SHORT).show();
            // finish() only schedules closing, so the rest of onCreate still runs with a null
            // product.
            finish();
        }
    }

    /*set text according to current selected language on UI */
    private void changeUiText() {
        if (beanProduct == null) {
            return;
        }
        // Compared ignoring case, so a stored "english" selects this branch too.
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            BRAND = beanProduct.getBrand();
            DESCRIPTION = beanProduct.getDescription();
            // The Double price is concatenated as text: a price of 40.0 gives "40.0 ", then the
            // rupee string, a slash and the kg unit.
            PRICE = beanProduct.getPrice() + " " + getString(R.string.rs) + "/" + getString(R.string.unit_kg);
            ADD_TO_CART = getString(R.string.add_to_cart);
            KG = getString(R.string.unit_kg);
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            BRAND = beanProduct.getBrandHindi();
            DESCRIPTION = beanProduct.getDescriptionHindi();
            PRICE = beanProduct.getPrice() + " " + getString(R.string.rs_hn) + "/" + getString(R.string.unit_kg_hn);
            ADD_TO_CART = getString(R.string.add_to_cart_hn);
            KG = getString(R.string.unit_kg_hn);
        }
        // The toolbar title is the brand in the chosen language.
        TITLE = BRAND;
    }

    private void initializeToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and is handled like back, closing this screen;
        // returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeUserInterface() {
        imv_product = (ImageView) findViewById(R.id.imv_product);
        txt_brand = (TextView) findViewById(R.id.txt_brand);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_description = (TextView) findViewById(R.id.txt_description);
        edt_quantity = (EditText) findViewById(R.id.edt_quantity);
        btn_add_to_cart = (Button) findViewById(R.id.btn_add_to_cart);
        // The listener is attached even without a product, and onClick re-checks beanProduct.
        btn_add_to_cart.setOnClickListener(this);

        if (beanProduct == null) {
            return;
        }
        txt_brand.setText(BRAND);
        txt_price.setText(PRICE);
        txt_description.setText(DESCRIPTION);
        btn_add_to_cart.setText(ADD_TO_CART);
        edt_quantity.setHint(KG);

        // An image is requested only for a non-null, non-empty URL; otherwise the view keeps
        // whatever the layout gives it.
        if (beanProduct.getIconUrl() != null && beanProduct.getIconUrl().length() > 0) {
            Picasso.with(this).load(beanProduct.getIconUrl()).placeholder(getResources().getDrawable(R.drawable.logo_category)).into(imv_product, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // The failure is only logged with the URL; the success callback does nothing.
                    Log.e("banner", "error on loading image" + beanProduct.getIconUrl());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // View equality here is identity, so only the add button reacts, and only when a product
        // was loaded.
        if (v.equals(btn_add_to_cart) && beanProduct != null) {
            // The trimmed text is both validated and sent as-is, so "2.50" goes to the server as
            // "2.50", not as a parsed number.
            String quantity = edt_quantity.getText().toString().trim();
            String error = checkQuantity(quantity);
            if (error != null) {
                // An invalid quantity is shown against the field and nothing is sent.
                Snackbar.make(edt_quantity, error, Snackbar.LENGTH_LONG).show();
            } else if (AppUtitlity.isConnectedToInternet(this)) {
                // Kept in a field so the network callbacks can dismiss it later.
                progressDialog = AppUtitlity.serviceProgressDialog(this, "", AppConstants.MSG_ADDING_TO_CART);
                progressDialog.show();
                prepareDataForService(quantity);
            } else {
                Snackbar.make(edt_quantity, AppConstants.MSG_MISSING_NETWRK, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /** The message for a quantity outside AppConstants' limits, or null when it may be added. */
    private String checkQuantity(String quantity) {
        double kg;
        try {
            // An empty or non-numeric string such as "abc" throws here and yields the
            // invalid-quantity message. A value equal to MIN_QUANTITY or MAX_QUANTITY passes,
            // since only strictly smaller or larger values are rejected.
            kg = Double.parseDouble(quantity);
        } catch (NumberFormatException e) {
            return AppConstants.MSG_INVALID_QUANTITY;
        }
        if (kg < AppConstants.MIN_QUANTITY) {
            return AppConstants.MSG_MIN_QUANTITY;
        }
        if (kg > AppConstants.MAX_QUANTITY) {
            return AppConstants.MSG_GREATER_QUANTITY;
        }
        return null;
    }

    private void prepareDataForService(String quantity) {
        RequestParams params = new RequestParams();
        params.put("product_id", beanProduct.getId());
        params.put("quantity", quantity);
        params.put("gift_item", "0");
        // The server checks the user id and remember token; a rejected token comes back as the
        // logout code in checkServerResponse.
        params.put("user_id", mPreferences.getId());
        params.put("remember_token", mPreferences.getRememberToken());
        executeAddToCartService(params);
    }

    private void executeAddToCartService(RequestParams params) {
        // A new client is created for each request, with the timeout taken from AppConstants.
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        // The form params are posted to the base URL plus the add-to-cart path. The handler is
        // created on the UI thread, where loopj delivers its callbacks by default, so the
        // callbacks can show Toasts and touch the dialog.
        client.post(this, AppConstants.BASE_URL + AppConstants.URL_ADD_TO_CART, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The dialog is dismissed on both the failure and the success path before any
                // message appears.
                dismissProgress();
                // Prefixing "" turns a null exception message into the text "null" for the log
                // call.
                Log.e(TAG, "" + throwable.getMessage());
                Toast.makeText(ActivityProductDetails.this, AppConstants.MSG_TRY_AGAIN, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissProgress();
                if (response != null) {
                    try {
                        // A missing code or msg key throws JSONException, which is only logged, so
                        // the user sees no message in that case.
                        checkServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    // A null body is treated like a failure, with the generic retry message.
                    Toast.makeText(ActivityProductDetails.this, AppConstants.MSG_TRY_AGAIN, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void dismissProgress() {
        // Guards against a dialog that was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** "1" stores the new cart count and opens the cart, "0" shows the message, "2" logs out. */
    private void checkServerResponse(JSONObject response) throws JSONException {
        // getString throws when the key is absent; the caller catches it.
        String code = response.getString(AppConstants.CODE);
        String msg = response.getString(AppConstants.MSG);
        // A code matching none of the three branches ends the method without any feedback.
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            // optInt falls back to the stored count plus one when the response has no numeric cart
            // count, so a stored 3 becomes 4.
            mPreferences.setCartCount(response.optInt(AppConstants.CART_COUNT, mPreferences.getCartCount() + 1));
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, ActivityCart.class));
            // Finished so that going back from the cart does not return to this screen.
            finish();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            mPreferences.logOutUser();
            Intent intent = new Intent(this, ActivityLogInOption.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so this screen and everything
            // behind it are removed and the login screen becomes the only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
