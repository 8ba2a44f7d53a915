/*
 * Loads the signed-in user's cart from the server when the screen opens, keeps it in listCart, and
 * lets the user remove rows or tick them for gift wrapping. The first load and each removal both
 * go through executeCartService, whose success handler passes the reply to checkServerResponse. A
 * null item there means a full reload; a non-null item means only that item leaves the list. The
 * ticked cart ids in giftListState are shared by the row checkboxes, the removal path and the
 * Continue button, and every full reload clears them.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.Product;
import com.obdevo.beans.ShowCart;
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
 * The user's cart (user/show/cart): regular products and gift trays, removing an item after a
 * confirmation, ticking regular items for gift wrapping. Continue goes to ActivityGiftItems with
 * the ticked cart ids, or straight to ActivityOrderDetails when nothing is ticked.
 */
public class ActivityCart extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ActivityCart.class.getSimpleName();
    private MyPreferences mPreferences;
    private Toolbar toolbar;
    private RecyclerView recycle_cart;
    private TextView txt_empty_cart;
    private Button btn_continue;
    private AdapterCart adapterCart;
    /**
     * The adapter holds this same list object, not a copy, so any change here appears after
     * notifyDataSetChanged. That is why it is cleared and refilled in place and never reassigned.
     */
    private ArrayList<ShowCart> listCart = new ArrayList<>();
    /**
     * Holds the cart ids of rows ticked for gift wrapping, parsed from ShowCart.getId as int. The
     * checkbox listener keeps them unique, and they are sent to ActivityGiftItems as the
     * "gift_list_state" extra.
     */
    private ArrayList<Integer> giftListState = new ArrayList<>();
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    /**
     * Only the English and Hindi branches of changeUiText set these labels; any other stored
     * language value leaves them null.
     */
    private String TITLE, CONTINUE, GIFT_WRAP, REMOVE, RS, KG, YES, NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mPreferences = MyPreferences.getActiveInstance(this);

        // Order matters here: the labels must exist before the toolbar and the views read them,
        // and the adapter must exist before the load reply can notify it.
        changeUiText();
        initializedToolBar();
        initializeUserInterface();
        prepareDataForShowCart();
    }

    /*set text according to current selected language on UI */
    private void changeUiText() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            TITLE = getString(R.string.my_cart);
            CONTINUE = getString(R.string.cart_continue);
            GIFT_WRAP = getString(R.string.gift_wrap);
            REMOVE = getString(R.string.remove);
            RS = getString(R.string.rs);
            KG = getString(R.string.unit_kg);
            YES = getString(R.string.txt_yes);
            NO = getString(R.string.no);
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            TITLE = getString(R.string.my_cart_hn);
            CONTINUE = getString(R.string.cart_continue_hn);
            GIFT_WRAP = getString(R.string.gft_rap_hn);
            REMOVE = getString(R.string.remove_hn);
            RS = getString(R.string.rs_hn);
            KG = getString(R.string.unit_kg_hn);
            YES = getString(R.string.yes_hn);
            NO = getString(R.string.no_hn);
        }
    }

    private void initializedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeUserInterface() {
        recycle_cart = (RecyclerView) findViewById(R.id.recycle_cart);
        txt_empty_cart = (TextView) findViewById(R.id.txt_empty_cart);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        txt_empty_cart.setText(AppConstants.MSG_EMPTY_CART);
        btn_continue.setText(CONTINUE);
        btn_continue.setOnClickListener(this);

        recycle_cart.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty list and shows rows only once the load reply fills
        // listCart.
        adapterCart = new AdapterCart(this, listCart);
        recycle_cart.setAdapter(adapterCart);
    }

    /** Keeps the stored cart count and shows the list or the empty-cart message. */
    private void showCartState() {
        // Runs only after a successful load or removal, so the stored count follows the list size.
        // For example, removing one of three items stores 2.
        mPreferences.setCartCount(listCart.size());
        boolean empty = listCart.isEmpty();
        txt_empty_cart.setVisibility(empty ? View.VISIBLE : View.GONE);
        recycle_cart.setVisibility(empty ? View.GONE : View.VISIBLE);
        btn_continue.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private RequestParams userParams() {
        RequestParams params = new RequestParams();
        // Every cart request authenticates with the stored id and remember token. A rejected token
        // comes back as the invalid-token code that checkServerResponse handles.
        params.put("user_id", mPreferences.getId());
        params.put("remember_token", mPreferences.getRememberToken());
        return params;
    }

    private void prepareDataForShowCart() {
        // When offline, no request is sent and listCart stays empty.
        if (!AppUtitlity.isConnectedToInternet(this)) {
            Toast.makeText(this, AppConstants.MSG_MISSING_NETWRK, Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is kept in a field so the response callbacks can dismiss it. The null third
        // argument marks this call as a full load, not a removal.
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", AppConstants.MSG_CART);
        progressDialog.show();
        executeCartService(AppConstants.URL_SHOW_CART, userParams(), null);
    }

    private void removeItem(final ShowCart cart) {
        if (!AppUtitlity.isConnectedToInternet(this)) {
            Toast.makeText(this, AppConstants.MSG_MISSING_NETWRK, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", AppConstants.MSG_LOADING);
        progressDialog.show();
        RequestParams params = userParams();
        // The server finds the row by its cart id. The same ShowCart object is passed on so the
        // success path can drop it from the local list without reloading.
        params.put("cart_id", cart.getId());
        executeCartService(AppConstants.URL_REMOVE_CART, params, cart);
    }

    /** Posts to the cart endpoint; removed is the item to take out on success, null for loading the cart. */
    private void executeCartService(String url, RequestParams params, final ShowCart removed) {
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        // The relative path is appended to BASE_URL. A new client and handler are made for each
        // request, and the handler keeps the removed item for its reply.
        client.post(this, AppConstants.BASE_URL + url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Dismissed first, so the dialog closes before the retry toast in every failure.
                dismissProgress();
                Log.e(TAG, "" + throwable.getMessage());
                Toast.makeText(ActivityCart.this, AppConstants.MSG_TRY_AGAIN, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so the dialog closes even when the reply is null or
                // malformed.
                dismissProgress();
                if (response != null) {
                    try {
                        // A missing key throws JSONException, which is only logged. Reply codes
                        // other than the three handled there change nothing and show no message.
                        checkServerResponse(response, removed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    Toast.makeText(ActivityCart.this, AppConstants.MSG_TRY_AGAIN, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void checkServerResponse(JSONObject response, ShowCart removed) throws JSONException {
        // getString throws when "code" is absent; executeCartService's handler catches and logs
        // that.
        String code = response.getString(AppConstants.CODE);
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            // A null item means the load request: the list is replaced entirely and all ticks are
            // dropped, since old cart ids may no longer exist.
            if (removed == null) {
                listCart.clear();
                listCart.addAll(JsonResponseParser.parseShowCartData(response));
                giftListState.clear();
            } else {
                // Removes the first element equal to removed, which is the object bound to the
                // tapped row.
                listCart.remove(removed);
                // Integer.valueOf selects remove(Object) instead of remove(int index). For
                // example, cart id "12" removes the value 12 from the ticks, not the element at
                // position 12, and does nothing if that row was not ticked.
                giftListState.remove(Integer.valueOf(Integer.parseInt(removed.getId())));
                Toast.makeText(this, response.getString(AppConstants.MSG), Toast.LENGTH_SHORT).show();
            }
            // A full refresh is used because the removed row's adapter position is not tracked.
            adapterCart.notifyDataSetChanged();
            showCartState();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            Toast.makeText(this, response.getString(AppConstants.MSG), Toast.LENGTH_SHORT).show();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            // An expired session logs the user out and clears the task, so back cannot return to
            // this cart.
            mPreferences.logOutUser();
            Intent intent = new Intent(this, ActivityLogInOption.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Toast.makeText(this, response.getString(AppConstants.MSG), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only asks for confirmation: Yes starts removeItem for this row, and No just closes the
     * dialog.
     */
    private void showRemoveDialog(final ShowCart cart) {
        new AlertDialog.Builder(this)
                .setTitle(AppConstants.HEADING_REMOVE_ITEM)
                .setMessage(AppConstants.MSG_REMOVE_CART_ITEM)
                .setPositiveButton(YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeItem(cart);
                    }
                })
                .setNegativeButton(NO, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Ticked items go through the gift packings first; without ticks straight to the order summary. */
    @Override
    public void onClick(View v) {
        // The list-size check guards an empty cart even though showCartState hides the button
        // then.
        if (v.equals(btn_continue) && listCart.size() > 0) {
            Intent intent;
            if (giftListState.size() > 0) {
                intent = new Intent(this, ActivityGiftItems.class);
                // Only ticked items go to the gift screen, identified by cart id; the whole cart
                // list travels in both branches.
                intent.putExtra("gift_list_state", giftListState);
            } else {
                intent = new Intent(this, ActivityOrderDetails.class);
            }
            intent.putExtra("from", AppConstants.TITLE_MY_CART);
            intent.putExtra("list_cart", listCart);
            startActivity(intent);
        }
    }

    /**
     * RecyclerView adapter for the cart rows: name, quantity and price; regular products can be
     * ticked for gift wrapping; every row can be removed.
     */
    public class AdapterCart extends RecyclerView.Adapter<AdapterCart.CartViewHolder> {
        private final LayoutInflater inflater;
        private final Context ctxt;
        private final ArrayList<ShowCart> dataList;

        public AdapterCart(Context ctxt, ArrayList<ShowCart> data) {
            // This is the activity's listCart itself, so changes made by the activity reach this
            // adapter without passing a new list.
            dataList = data;
            inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.ctxt = ctxt;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CartViewHolder(inflater.inflate(R.layout.item_cart, parent, false));
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            final ShowCart cart = dataList.get(position);
            final Product product = cart.getProduct();
            // A gift-item value of "0" marks a regular product. Any other value is a gift tray,
            // which gets no gift-wrap checkbox.
            final boolean regular = cart.getGiftItem().equalsIgnoreCase("0");

            holder.txt_product_name.setText(mPreferences.getLanguage().equalsIgnoreCase("Hindi") ? product.getBrandHindi() : product.getBrand());
            holder.txt_quantity.setText(cart.getQuantity() + " " + KG);
            // A regular product costs its quantity times the price per kg; a gift tray its items
            // plus packing charges, as the order summary counts them.
            Double price = regular ? Double.parseDouble(cart.getQuantity()) * product.getPrice()
                    : product.getTotalPrice() + product.getPackginCharge();
            // Concatenating a Double always prints a decimal point. For example, quantity "2.5" at
            // price 40.0 shows "100.0" followed by the currency label.
            holder.txt_price.setText(price + " " + RS);

            // The old listener is removed before setChecked, so restoring a recycled row's tick
            // does not fire the previous row's listener and change giftListState.
            holder.chk_gift_wrap.setOnCheckedChangeListener(null);
            holder.chk_gift_wrap.setVisibility(regular ? View.VISIBLE : View.GONE);
            holder.chk_gift_wrap.setText(GIFT_WRAP);
            final Integer cartId = Integer.parseInt(cart.getId());
            // The tick is restored from giftListState, not from the view, because RecyclerView
            // reuses row views for other positions.
            holder.chk_gift_wrap.setChecked(giftListState.contains(cartId));
            holder.chk_gift_wrap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The contains check keeps each id in the list once, even if the box is ticked
                    // again.
                    if (isChecked && !giftListState.contains(cartId)) {
                        giftListState.add(cartId);
                    } else if (!isChecked) {
                        // cartId is an Integer, so this removes the value, not an index.
                        giftListState.remove(cartId);
                    }
                }
            });

            holder.btn_remove.setText(REMOVE);
            holder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveDialog(cart);
                }
            });

            // Picasso is called only with a non-empty URL. The logo drawable shows while the image
            // loads, and a failed load is only logged.
            if (product.getIconUrl() != null && product.getIconUrl().length() > 0) {
                Picasso.with(ctxt).load(product.getIconUrl()).placeholder(ctxt.getResources().getDrawable(R.drawable.logo_category))
                        .into(holder.imv_product_icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.e("banner", "error on loading image" + product.getIconUrl());
                            }
                        });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class CartViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imv_product_icon;
            private final TextView txt_product_name, txt_quantity, txt_price;
            private final CheckBox chk_gift_wrap;
            private final Button btn_remove;

            public CartViewHolder(View itemView) {
                super(itemView);
                imv_product_icon = (ImageView) itemView.findViewById(R.id.imv_product_icon);
                txt_product_name = (TextView) itemView.findViewById(R.id.txt_product_name);
                txt_quantity = (TextView) itemView.findViewById(R.id.txt_quantity);
                txt_price = (TextView) itemView.findViewById(R.id.txt_price);
                chk_gift_wrap = (CheckBox) itemView.findViewById(R.id.chk_gift_wrap);
                btn_remove = (Button) itemView.findViewById(R.id.btn_remove);
            }
        }
    }
}
