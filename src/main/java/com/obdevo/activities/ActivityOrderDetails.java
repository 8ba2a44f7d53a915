/*
 * Shows an order summary before payment, built from cart rows, a gift-wrap choice and a delivery
 * address taken from the launching Intent or from the stored default address. onCreate reads the
 * extras, loads localized label strings, sets up the toolbar and then builds the views.
 * prepopulateDatOnUi sums prices into field totals, adds one row per cart entry and works out how
 * many wraps to charge. onClick later reads those fields to pass the amount, address id and wrap
 * data to the payment screen. Address add and edit screens report back through onActivityResult,
 * which replaces addressBean and redraws the address.
 */
package com.obdevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.GiftItemPacking;
import com.obdevo.beans.Product;
import com.obdevo.beans.ShowCart;
import com.obdevo.beans.UserAddress;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppConstants;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick serves the continue button and both
 * address containers; onClick tells them apart by comparing the clicked view with the stored
 * fields.
 */
public class ActivityOrderDetails extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ActivityOrderDetails.class.getSimpleName();

    private TextView txt_name,txt_address,txt_locality;
    private TextView txt_city,txt_state,txt_mobile,txt_items;
    private TextView txt_taxt;
    private TextView  txt_wrap_container_count,txt_wrap_price;
    private AppCompatButton btn_save;

    private TextView txt_order_total,lbl_ordr_total,lbl_tax,lbl_total_pay;
    private TextView lbl_add_nwadd,lbl_edt_add,lbl_status,lbl_items;

    private LinearLayout layout_edit_address,layout_add_new_address,container_items_details,wrap_container,wrap_charge_container;

    private TextView txt_producte_name,txt_total_payable,txt_item_type,txt_expected_delivery
            ,lbl_prdct_name,lbl_delivery_time,lbl_type;

    private ImageView imv_product_icon;

    private Bundle bundle;

    /**
     * Cart rows come in as a Serializable list; when the extra is absent this stays null, no item
     * rows are drawn and the item count shows 0.
     */
    private ArrayList<ShowCart> listCart;
    private MyPreferences mPrefrences;
    private JSONObject jsonAddress;
    /**
     * The address whose id is sent to payment. It is set from the extras, from the stored default
     * address, by the edit action and by a returned result, and onClick will not continue while it
     * is null.
     */
    private UserAddress addressBean;
    /**
     * The chosen packing type. Its id selects the wrap-count rule and its price times wrapCount
     * gives wrapPrice.
     */
    private GiftItemPacking gftWrapType;
    /**
     * Ids of cart rows chosen for gift wrapping. Each row id is turned into an Integer with
     * Integer.parseInt before being matched against this list.
     */
    private ArrayList<Integer> listGiftState;
    /**
     * Boxed Double that starts at 0.0, because the loop adds to it through unboxing.
     */
    private Double total_price=0.0;
    private double gift_tray_total_price;
    private Double price;
    private double quantity;

    /**
     * Number of wraps charged. A value of 0 hides both wrap rows on screen.
     */
    private int wrapCount;
    private double wrapPrice;
    private double price_with_tax;

    private String from;
    private String address;
    /**
     * These label strings are filled by changeUiText before the toolbar or any view reads them.
     */
    private String TITLE;
    private String EDT_ADDRS;
    private String ADD_NWADDRS;
    private String STATUS;
    private String ORDER_TOTAL;
    private String TAX;
    private String TOTAL_PAYABLE;
    private String CONTINUE;
    private String ITEMS;
    private String MOBILE;
    private double  total_gft_wrap_price;

    private int count;

    /**
     * A leftover fraction must be strictly greater than this to add one more wrap, so exactly .5
     * is rounded down.
     */
    private Double QUANTITY_FRACTION_VALUE=0.5;

    /**
     * Sum of the quantities of rows marked for wrapping; the wrap count is derived from this
     * total.
     */
    private double quantity_gft_wrap;
    private View wrap_view;
    private View wrap_charge_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // Extras are read first so that from, address and the lists are set before the UI is
        // built. This runs before mPrefrences is assigned, so the "My Cart" path fetches the
        // preferences itself.
        getDataFromBundle();
        mPrefrences= MyPreferences.getActiveInstance(this);
        // Label strings must exist before initializedToolBar and initializeUserInterface put them
        // on the toolbar and labels.
        changeUiText();

        initializedToolBar();
        initializeUserInterface();

    }

    /**
     * Chooses localized strings by the stored language name, compared ignoring case; only
     * "English" and "Hindi" assign them. In English the ITEMS and MOBILE labels are literal text
     * rather than resources.
     */
    private void changeUiText() {

        if(mPrefrences.getLanguage().equalsIgnoreCase("English")){

            TITLE=getString(R.string.title_activity_activity_order_details);
            EDT_ADDRS=getString(R.string.edit_change_address);
            ADD_NWADDRS=getString(R.string.add_new_address);
            STATUS=getString(R.string.txt_delivery_status);
            ORDER_TOTAL=getString(R.string.order_total);
            TAX=getString(R.string.order_taxt);
            TOTAL_PAYABLE=getString(R.string.total_payable);
            CONTINUE=getString(R.string.continue_to_payment);
            ITEMS="ITEMS";
            MOBILE="MOBILE";

        }else if(mPrefrences.getLanguage().equalsIgnoreCase("Hindi")){

            TITLE=getString(R.string.title_order_details_hn);
            EDT_ADDRS=getString(R.string.edit_change_address_hn);
            ADD_NWADDRS=getString(R.string.add_new_address_hn);
            STATUS=getString(R.string.txt_delivery_status_hn);
            ORDER_TOTAL=getString(R.string.order_total_hn);
            TAX=getString(R.string.order_taxt_hn);
            TOTAL_PAYABLE=getString(R.string.total_payable_hn);
            CONTINUE=getString(R.string.continue_to_payment_hn);
            ITEMS=getString(R.string.items_hn);
            MOBILE=getString(R.string.phone_hn);

        }
    }

    /**
     * The "from" value selects the source: "cart" takes the address JSON from the "address" extra,
     * while "My Cart" takes the stored default address. Both paths take the cart list, packing
     * type and gift state. With no extras at all it shows a toast and calls finish; finish only
     * schedules the close, so onCreate still runs its remaining steps.
     */
    private void getDataFromBundle() {

        bundle = getIntent().getExtras();
        if (bundle != null) {

            // A missing or null "from" leaves the lists and addressBean unset.
            if (bundle.containsKey("from") && bundle.getString("from") != null) {

                from = bundle.getString("from");

                if (from != null && from.equalsIgnoreCase("cart")) {

                    // getting list of cart selected
                    if(bundle.containsKey("list_cart")){

                        // Unchecked cast: the sender must put an ArrayList of ShowCart under this
                        // key, or a ClassCastException follows.
                        listCart = (ArrayList<ShowCart>) bundle.getSerializable("list_cart");
                    }

                    //getting list of cart selected address
                    if(bundle.containsKey("address") && bundle.getString("address")!=null){

                        address= bundle.getString("address");
                        // A parse failure is only logged. addressBean then stays null and the
                        // continue button shows the invalid-address message.
                        try {
                            addressBean = getAddressBean(address);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    //getting selected gift wrape type
                    if(bundle.containsKey("bean_gift_pkng")){
                        gftWrapType = (GiftItemPacking) bundle.getSerializable("bean_gift_pkng");
                    }

                    //getting data regarding gift item
                    if(bundle.containsKey("gift_list_state")){
                        listGiftState = (ArrayList<Integer>) bundle.getSerializable("gift_list_state");
                    }

                }else if(from.equalsIgnoreCase("My Cart")){

                    // On this path the address comes from preferences and not from the extras, so
                    // the address field stays null; the edit action depends on that.
                    if(bundle.containsKey("list_cart")){
                        listCart= (ArrayList<ShowCart>) bundle.getSerializable("list_cart");
                    }

                    if(bundle.containsKey("bean_gift_pkng")){
                        gftWrapType = (GiftItemPacking) bundle.getSerializable("bean_gift_pkng");
                    }

                    if(bundle.containsKey("gift_list_state")){
                        listGiftState = (ArrayList<Integer>) bundle.getSerializable("gift_list_state");
                    }

                    try {
                        // Parses the stored default address string into the bean; a malformed
                        // string or a missing key is logged and leaves addressBean null.
                        addressBean=getAddressBean(MyPreferences.getActiveInstance(this).getDefaultAddress());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage());
                    }
                }

            }
        }else{
            Toast.makeText(this, "Data missing from last screen", Toast.LENGTH_SHORT).show();
            finish();
        }
        
        Log.e(TAG,""+listGiftState);
    }

    /**
     * Looks up the views, sets the localized labels, wires the click listeners and then fills in
     * data. prepopulateDatOnUi must run last because it writes into the views found here.
     */
    private void initializeUserInterface() {
    
        //TextView initializations
        txt_taxt = (TextView) findViewById(R.id.txt_order_tax);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_locality = (TextView) findViewById(R.id.txt_locality);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);

        //LinearLayout initializations
        layout_edit_address = (LinearLayout) findViewById(R.id.container_edit_add);
        layout_add_new_address = (LinearLayout) findViewById(R.id.container_add_new);
        container_items_details = (LinearLayout) findViewById(R.id.container_items_details);

        // txt_items and lbl_items are bound to the same view id, so the item count set later
        // replaces any label text.
        txt_items = (TextView) findViewById(R.id.lbl_total_items);
        txt_order_total = (TextView) findViewById(R.id.txt_order_total);
        txt_total_payable = (TextView) findViewById(R.id.txt_total_payable);

        btn_save = (AppCompatButton) findViewById(R.id.btn_save);

        wrap_view= findViewById(R.id.wrap_view);
        wrap_container = (LinearLayout) findViewById(R.id.wrap_container);

        wrap_charge_view= findViewById(R.id.wrap_view_charge);
        wrap_charge_container=(LinearLayout) findViewById(R.id.wrap_charge_container);

        txt_wrap_price = (TextView) findViewById(R.id.txt_wrap_charge);
        txt_wrap_container_count= (TextView) findViewById(R.id.txt_wrap_containers);

        lbl_add_nwadd = (TextView) findViewById(R.id.lbl_add_new_address);

        lbl_status = (TextView) findViewById(R.id.lbl_delivery_status);

        lbl_items= (TextView) findViewById(R.id.lbl_total_items);
        lbl_ordr_total=(TextView) findViewById(R.id.lbl_ordr_total);
        lbl_tax = (TextView) findViewById(R.id.lbl_tax);
        lbl_total_pay= (TextView) findViewById(R.id.lbl_total_price);
        lbl_edt_add=(TextView) findViewById(R.id.lbl_edt_add);

        lbl_edt_add.setText(EDT_ADDRS);
        lbl_add_nwadd.setText(ADD_NWADDRS);
        lbl_ordr_total.setText(ORDER_TOTAL);
        lbl_tax.setText(TAX);
        // There is no separate tax row, because txt_taxt is hidden later; the tax label text is
        // folded into the payable label instead.
        lbl_total_pay.setText(TOTAL_PAYABLE+" (" +TAX+")");
        lbl_status.setText(STATUS);
        btn_save.setText(CONTINUE);

        // onClick tells these targets apart by equality with these fields, so they must be
        // assigned before any click arrives.
        btn_save.setOnClickListener(this);
        layout_add_new_address.setOnClickListener(this);
        layout_edit_address.setOnClickListener(this);

        prepopulateDatOnUi();

    }

    /**
     * Fills the address, builds one row per cart entry while summing prices into three buckets,
     * then works out the wrap count and the totals. The running sums are fields that start at zero
     * and are never reset, so this runs once per activity instance.
     */
    private void prepopulateDatOnUi() {

        //Adding data in users address fields
        try {

            //if called from cart layout
            if(from != null && from.equalsIgnoreCase("cart")){

                if(address != null && address.length()>0){

                    // getString throws JSONException on a missing key. That jumps to the catch
                    // below and leaves the remaining address fields empty.
                    JSONObject jsonAddress= new JSONObject(address);

                    if(jsonAddress !=null) {

                        txt_name.setText(jsonAddress.getString("contact_person"));
                        txt_address.setText(jsonAddress.getString("address"));
                        txt_locality.setText(jsonAddress.getString("locality"));
                        txt_city.setText(jsonAddress.getString("city_name") + " - " + jsonAddress.getString("pincode"));
                        txt_state.setText(jsonAddress.getString("state_name"));
                        txt_mobile.setText(MOBILE+ " - " + jsonAddress.getString("phone"));
                    }
                }

            //else default address from sharedPreferences
            }else{

                if(mPrefrences.getDefaultAddress()!=null && mPrefrences.getDefaultAddress().length()>0){

                    // Uses the same field layout as the "cart" branch, taken from the stored
                    // default address string.
                    JSONObject jsonAddress= new JSONObject(mPrefrences.getDefaultAddress());

                    if(jsonAddress !=null) {

                        txt_name.setText(jsonAddress.getString("contact_person"));
                        txt_address.setText(jsonAddress.getString("address"));
                        txt_locality.setText(jsonAddress.getString("locality"));
                        txt_city.setText(jsonAddress.getString("city_name") + " - " + jsonAddress.getString("pincode"));
                        txt_state.setText(jsonAddress.getString("state_name"));
                        txt_mobile.setText(MOBILE+ " - " + jsonAddress.getString("phone"));
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG,"Exception=> "+e.getMessage());
        }

        //Adding different orders from cart in views
        if(listCart!=null && listCart.size()>0) {

            for(int i=0;i<listCart.size();i++) {

                ShowCart cart=listCart.get(i);
                final Product product=cart.getProduct();

                // A gift-item flag of "0" marks a regular product; any other value is treated as a
                // gift tray.
                if(cart.getGiftItem().equalsIgnoreCase("0")){
                    // Regular rows whose id is in listGiftState go to the wrapped bucket and also
                    // add their quantity to quantity_gft_wrap. For example, quantity "2" at price
                    // 50 adds 2.0 to the quantity and 100 to total_gft_wrap_price.
                    if(listGiftState!=null && listGiftState.contains(Integer.parseInt(cart.getId()))){

                        quantity_gft_wrap=quantity_gft_wrap+Double.parseDouble(cart.getQuantity());

                        Double quantity=Double.parseDouble(cart.getQuantity());
                        Double price=product.getPrice();

                        Double dummyPrice=quantity * price;
                        count=count+1;
                        total_gft_wrap_price=total_gft_wrap_price+dummyPrice;

                    }else{

                        // Unwrapped regular rows add quantity times unit price to total_price; for
                        // example, "1.5" at 40 adds 60.
                        Double quantity=Double.parseDouble(cart.getQuantity());
                        Double price=product.getPrice();

                        Double dummyPrice=quantity * price;
                        count=count+1;
                        total_price=total_price + dummyPrice;

                    }
                }else{

                    // Gift trays use the product total price plus its packing charge, not quantity
                    // times price. For example, 250 plus 20 adds 270 to gift_tray_total_price.
                    Double gft_tray_price=cart.getProduct().getTotalPrice();
                    Double tray_pkg_chrg=cart.getProduct().getPackginCharge();

                    gift_tray_total_price=gift_tray_total_price+(gft_tray_price)+tray_pkg_chrg;

                }

                // Each row inflates its own layout. The view fields below are reassigned for every
                // row, so after the loop they hold only the last row's views.
                View view = getLayoutInflater().inflate(R.layout.item_delivery_status, null, false);

                //ImageView initialization
                imv_product_icon=(ImageView) view.findViewById(R.id.imv_regular_product);
                //TextView initialization
                txt_expected_delivery= (TextView) view.findViewById(R.id.txt_delivery_time);
                txt_item_type = (TextView) view.findViewById(R.id.type);

                txt_producte_name = (TextView) view.findViewById(R.id.txt_product_name);

                lbl_prdct_name= (TextView) view.findViewById(R.id.lbl_product_name);
                lbl_delivery_time= (TextView) view.findViewById(R.id.lbl_delivery_time);
                lbl_type= (TextView) view.findViewById(R.id.lbl_type);

                // The name and delivery text follow the language. The type label shows wrapped
                // product, plain product or gift tray, using the same tests as the price buckets
                // above.
                if(mPrefrences.getLanguage().equalsIgnoreCase("English")){

                    txt_producte_name.setText(product.getBrand());
                    txt_expected_delivery.setText("With In Two Working Days");

                    if(cart.getGiftItem()!=null && cart.getGiftItem().equalsIgnoreCase("0")){
                        if(listGiftState!=null && listGiftState.contains(Integer.parseInt(cart.getId()))){
                            txt_item_type.setText("Gift Wrap.");
                        } else {
                            txt_item_type.setText("Product.");
                        }
                    }else{
                        txt_item_type.setText("Gift Tray.");
                    }

                } else if(mPrefrences.getLanguage().equalsIgnoreCase("Hindi")){

                    txt_producte_name.setText(product.getBrandHindi());
                    txt_expected_delivery.setText(getResources().getString(R.string.two_days_hn));

                    if(cart.getGiftItem()!=null && cart.getGiftItem().equalsIgnoreCase("0")){
                        if(listGiftState!=null && listGiftState.contains(Integer.parseInt(cart.getId()))){
                            txt_item_type.setText(getResources().getString(R.string.gft_rap_hn));
                        }else{
                            txt_item_type.setText(getString(R.string.product_hn));
                        }
                    }else{
                        txt_item_type.setText(getString(R.string.gift_tray_hn));
                    }

                }

                // Icons load asynchronously through Picasso with a placeholder. A failed load is
                // only logged and the placeholder stays.
                if(product.getIconUrl() != null && product.getIconUrl().length()>0) {

                    Picasso.with(this).load(product.getIconUrl())
                            .placeholder(getResources().getDrawable(R.drawable.logo_category))
                            .into(imv_product_icon, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Log.e("banner", "error on loading image" + product.getIconUrl());
                                }
                            });

                }

                // Rows are appended in cart order under the address block.
                container_items_details.addView(view);
            }
        }

        // Each packing type sets wrapCount from quantity_gft_wrap. Except in the AIR_TIGHT_PACKING
        // branch, wrapCount is the whole part, plus one if the decimal part read from the string
        // form exceeds 0.5. For example, 3.75 becomes ".75", which parses to 0.75 and gives 4,
        // while 3.5 gives 3. With no packing type, or an id matching no branch, wrapCount and
        // wrapPrice stay 0.
        if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.ONE_ITEM_THALI)) {

            wrapCount = (int) (quantity_gft_wrap / 1);

            String dummyQUant = String.valueOf(quantity_gft_wrap);
            // Double.toString always includes a decimal point, so indexOf never returns -1 here. A
            // value of 0.0 gives ".0", which parses to 0.0 and adds nothing.
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            // The wrap price is the count times the packing unit price; for example, 4 wraps at 15
            // give 60.
            wrapPrice=wrapCount*gftWrapType.getPrice();

        }else if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.TWO_ITEM_THALI)) {

            wrapCount = (int) (quantity_gft_wrap / 1);

            String dummyQUant = String.valueOf(quantity_gft_wrap);
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            wrapPrice=wrapCount*gftWrapType.getPrice();

        }else if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.THREE_ITEM_THALI)) {

            wrapCount = (int) (quantity_gft_wrap / 1);

            String dummyQUant = String.valueOf(quantity_gft_wrap);
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            wrapPrice=wrapCount*gftWrapType.getPrice();

        }else if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.FOUR_ITEM_THALI)) {

            wrapCount = (int) (quantity_gft_wrap / 1);

            String dummyQUant = String.valueOf(quantity_gft_wrap);
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            wrapPrice=wrapCount*gftWrapType.getPrice();

        }else if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.BOX_PACKING)) {

            wrapCount = (int) (quantity_gft_wrap / 1);

            String dummyQUant = String.valueOf(quantity_gft_wrap);
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            wrapPrice=wrapCount*gftWrapType.getPrice();

        }else if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.AIR_TIGHT_PACKING)) {

            // Type "6" counts one wrap per 5 units, e.g. 12.0 gives 2. The fraction test below
            // reads the fraction of the quotient, so 13 (2.6) gives 2 plus 1, which is 3.
            wrapCount = (int) (quantity_gft_wrap / 5);

            String dummyQUant = String.valueOf(quantity_gft_wrap / 5);
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            wrapPrice=wrapCount*gftWrapType.getPrice();

        }else if (gftWrapType != null && gftWrapType.getId().equalsIgnoreCase(AppConstants.BUCKET_PACKING)) {

            wrapCount = (int) (quantity_gft_wrap / 1);

            String dummyQUant = String.valueOf(quantity_gft_wrap);
            int startIndex= dummyQUant.indexOf(".");
            int endIndex= dummyQUant.length();

            Log.e(TAG,"DECIMAL CHAR "+ dummyQUant.substring(startIndex,endIndex));

            if(Double.parseDouble(dummyQUant.substring(startIndex,endIndex)) > QUANTITY_FRACTION_VALUE){
                wrapCount=wrapCount+1;
            }

            wrapPrice=wrapCount*gftWrapType.getPrice();

        }

        // Counts cart rows, not units, so a row with quantity 3 counts once.
        txt_items.setText((listCart != null ? listCart.size() : 0) + " " +ITEMS + " ");

        // The "##.##" pattern prints at most two decimals and drops trailing zeros, so 390.0 shows
        // as "390" and 99.5 shows as "99.5".
        DecimalFormat format= new DecimalFormat("##.##");

        Log.e(TAG,"gift_wrap "+ total_gft_wrap_price+wrapPrice);

        // The order total leaves out wrapPrice, which the payable total adds below. For example,
        // products 100, trays 270, wrapped items 100 and 2 wraps at 15 give an order total of Rs
        // 470 and a payable total of Rs. 500.
        txt_order_total.setText(String.valueOf("Rs "+ format.format((total_price + gift_tray_total_price)+total_gft_wrap_price)));

        // This sum is also the amount that onClick sends to payment.
        price_with_tax = total_price + gift_tray_total_price + total_gft_wrap_price + wrapPrice;

        // No tax is added: the tax line is hidden and the payable amount is the plain sum.
        txt_taxt.setVisibility(View.GONE);
        txt_total_payable.setText("Rs. " + format.format(price_with_tax));

        Log.e(TAG,"wRAP COUNT "+ wrapCount);

        // wrapCount stays 0 when no wrapped rows were chosen, and then both wrap rows and their
        // dividers are hidden. A non-zero count can only come from a packing branch, so
        // gftWrapType is set in the else block.
        if (wrapCount == 0) {
            wrap_view.setVisibility(View.GONE);
            wrap_container.setVisibility(View.GONE);

            wrap_charge_view.setVisibility(View.GONE);
            wrap_charge_container.setVisibility(View.GONE);

        } else {
            wrap_view.setVisibility(View.VISIBLE);
            wrap_container.setVisibility(View.VISIBLE);
            wrap_charge_view.setVisibility(View.VISIBLE);
            wrap_charge_container.setVisibility(View.VISIBLE);

            txt_wrap_container_count.setText(wrapCount + " " + gftWrapType.getTitle());

            Double dummyWrapPrice = gftWrapType.getPrice();

            // The charge is computed again without DecimalFormat, so 2 wraps at 15.0 show "Rs
            // 30.0".
            txt_wrap_price.setText("Rs " + (wrapCount * dummyWrapPrice));
        }

    }

    /**
     * Uses TITLE from changeUiText, which onCreate calls first, and enables the up arrow that
     * onOptionsItemSelected handles.
     */
    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            // The toolbar up arrow acts like back and returns to the previous screen.
            case android.R.id.home:
                super.onBackPressed();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onClick(View v) {

        // This path needs addressBean. It stays null when no address was loaded or parsing failed,
        // and then the user is asked for an address.
        if(v.equals(btn_save)){

            if(addressBean == null){
                Toast.makeText(this, AppConstants.MSG_INVALID_ADDRESS, Toast.LENGTH_SHORT).show();
                return;
            }
            // Comma list of the wrapped row ids, such as "12,7,", or empty when no rows were
            // wrapped.
            String gftwrapIds=getIdS();

            Intent intent=new Intent(this,ActivityPaymentMode.class);
            // The amount goes as the plain double string, such as "500.0", not the formatted text
            // shown on screen.
            intent.putExtra("amount", String.valueOf(price_with_tax));
            intent.putExtra("address_id", addressBean.getId() );
            // A fixed literal is sent under "quantity"; no cart quantity is passed.
            intent.putExtra("quantity","ObdeVo");

            // getIdS returns an empty string rather than null, so the else branch covers the
            // no-wrap case. Either way the extra is present, and so is wrap_type below.
            if(gftwrapIds !=null && gftwrapIds.length()>0) {
                intent.putExtra("gift_wrap_p_ids", gftwrapIds );
            }else{
                intent.putExtra("gift_wrap_p_ids","" );
            }

            // With no packing type chosen, an empty wrap_type is sent.
            if(gftWrapType !=null) {
                intent.putExtra("wrap_type", gftWrapType.getId() );
            }else{
                intent.putExtra("wrap_type","" );
            }

            Log.e(TAG,"amount "+ price_with_tax +"\n address: "+ addressBean.getId() + " wrap id "+ gftwrapIds + " wrapt type "+ gftWrapType );
            startActivity(intent);

        }else if(v.equals(layout_add_new_address)){

            Intent intent= new Intent(this,ActivityAddNewAddress.class);
            intent.putExtra("type","add_new_address");
            // Add and edit share one request code, so onActivityResult handles both results the
            // same way.
            startActivityForResult(intent,AppConstants.REQUEST_CODE_ADD_NEW_ADDRES);

        }else if(v.equals(layout_edit_address)){

            Intent intent= new Intent(this,ActivityAddNewAddress.class);
            intent.putExtra("type","edit_old_address");

            // When a default address is stored, that address is the one edited. addressBean is
            // replaced here before the edit screen returns, so the continue button then uses this
            // address.
            if (mPrefrences.getHasDefaultAddress()) {

                try {
                    if(mPrefrences.getDefaultAddress() !=null) {
                        addressBean = getAddressBean(mPrefrences.getDefaultAddress());
                        intent.putExtra("bean", addressBean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG,e.getMessage());
                }
            }else{

                // Without a stored default, the address from the extras is edited. On the "My
                // Cart" path that address is null, so the edit screen opens without a bean.
                if(address !=null){

                    try {
                        // If parsing fails, the earlier addressBean is sent unchanged.
                        addressBean=getAddressBean(address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage());
                    }
                    intent.putExtra("bean", addressBean);
                }
            }

            startActivityForResult(intent,AppConstants.REQUEST_CODE_ADD_NEW_ADDRES);

        }
    }

    /**
     * Joins listGiftState into a comma-terminated string: [12, 7] gives "12,7,", and a null or
     * empty list gives "".
     */
    private String getIdS() {
        String giftIds = "";
        StringBuffer sb = new StringBuffer();

        if(listGiftState!=null && listGiftState.size()>0) {

            sb.setLength(0);
            for (int i = 0; i < listGiftState.size(); i++) {
                sb.append(String.valueOf(listGiftState.get(i)) + ",");
            }

            giftIds=sb.toString();

        }else{
            sb.setLength(0);
            giftIds=sb.toString();
        }

        return giftIds;
    }

    /**
     * Builds a UserAddress from a JSON string that must have the keys default, locality,
     * contact_person, phone, address, city_id, city_name, id, pincode, state_name, state_id and
     * user_id. Text that is not JSON, or any missing key, throws JSONException, and each caller
     * catches it and logs it.
     */
    private UserAddress getAddressBean(String defaultAddress) throws JSONException {
        JSONObject jsonObject = new JSONObject(defaultAddress);

        UserAddress address = null;
        if (jsonObject!=null) {
            address = new UserAddress();
            address.setIsDefault(jsonObject.getString("default"));
            address.setLocality(jsonObject.getString("locality"));
            address.setName(jsonObject.getString("contact_person"));
            address.setPhone(jsonObject.getString("phone"));
            address.setAddressLine1(jsonObject.getString("address"));
            address.setCityId(jsonObject.getString("city_id"));
            address.setCityName(jsonObject.getString("city_name"));
            address.setId(jsonObject.getString("id"));
            address.setPincode(jsonObject.getString("pincode"));
            address.setStateName(jsonObject.getString("state_name"));
            address.setStateId(jsonObject.getString("state_id"));
            address.setUserId(jsonObject.getString("user_id"));
        }

        return address;

    }

    /**
     * Handles results from the add and edit screens, which share one request code. Only RESULT_OK
     * with an "address" extra updates the bean and the shown address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==AppConstants.REQUEST_CODE_ADD_NEW_ADDRES && resultCode==Activity.RESULT_OK){

            Bundle bundle=data.getExtras();
            if(bundle != null && bundle.containsKey("address")){

                String address= (String) bundle.get("address");

                try {
                    jsonAddress= new JSONObject(address);
                    Log.e(TAG,"address"+ jsonAddress);

                    // Replacing addressBean makes the next continue send the new address id.
                    addressBean = getAddressBean(address);

                    populateAddressOnUi(jsonAddress);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG,e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the returned address JSON into the same views that prepopulateDatOnUi fills.
     */
    private void populateAddressOnUi(JSONObject jsonAddress) throws JSONException {

        txt_name.setText(jsonAddress.getString("contact_person"));
        txt_address.setText(jsonAddress.getString("address"));
        txt_locality.setText(jsonAddress.getString("locality"));
        txt_city.setText(jsonAddress.getString("city_name") + " - " + jsonAddress.getString("pincode"));
        txt_state.setText(jsonAddress.getString("state_name"));
        // The phone is read from the jsonAddress field, not from the parameter, so
        // onActivityResult must assign that field to the same object before calling this method.
        txt_mobile.setText("Mobile - " + this.jsonAddress.getString("phone"));

    }
}
