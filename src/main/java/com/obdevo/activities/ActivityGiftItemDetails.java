/*
 * Shows one gift tray passed in through the launching Intent and lets the user add it to the cart
 * with a network call. onCreate sets up the toolbar, reads the serialized tray from the "bean"
 * extra, binds the view fields and then fills them, so the fill step relies on both earlier steps.
 * Tapping the add area shows a progress dialog, builds request parameters from the tray and the
 * stored user preferences, and posts them asynchronously. checkServerResponse then branches on the
 * returned code to open the cart, show the server message, or log the user out. The progress
 * dialog is shared state that the response paths dismiss.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.GIftItems;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGiftItemDetails extends AppCompatActivity implements View.OnClickListener {

    private  static final String TAG=ActivityGiftItemDetails.class.getSimpleName();
    private  Bundle bundle;
    /**
     * Tray read from the extras; it stays null when the extra is absent, and setDataOnUi then
     * stops early.
     */
    private GIftItems beanGiftItem;


    private TextView tv_traydescription,tv_trayname,tv_totprice,tv_totqty;
    private ImageView iv_traypic;
    private RelativeLayout rout_giftToCart;
    private LinearLayout container_items;
    /**
     * Reassigned for each inflated product row, so after setDataOnUi they refer only to the last
     * row's views.
     */
    private TextView txt_item_name,txt_item_gift_qty,txt_price;
    private ArrayList<Product> listProduct;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    private TextView tv_packing_price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_item_details);

        // Order matters: getValuseFromBundle must set beanGiftItem and initXMLResources must bind
        // the views before setDataOnUi reads both.
        initializeToolBar();
        getValuseFromBundle();
        initXMLResources();
        setDataOnUi();
    }

    private void initializeToolBar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar Up arrow behaves like the Back button and pops this screen.
                super.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Fills the header from the tray, loads its image, inflates one row per product into
     * container_items, then writes the totals. Without a tray it shows a toast and returns before
     * touching any other view.
     */
    private void setDataOnUi(){

        if(beanGiftItem!=null){
            tv_trayname.setText(beanGiftItem.getName());
            tv_traydescription.setText(beanGiftItem.getDescription());
            if(beanGiftItem.getPacking_charges()!=null){
            }
        }else {
            Toast.makeText(this,"Data is missing",Toast.LENGTH_SHORT).show();
            return;
        }
        // The image is requested only for a non-empty URL; the placeholder shows while it loads,
        // and a load error is only logged.
        if (beanGiftItem.getImage()!=null && beanGiftItem.getImage().length()>0) {
            Picasso.with(ActivityGiftItemDetails.this).load(beanGiftItem.getImage()).placeholder(getResources().getDrawable(R.drawable.logo_category)).into(iv_traypic, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Log.e("banner", "error on loading image" + beanGiftItem.getImage());
                }
            });
        }

        listProduct=beanGiftItem.getProducts();
        // A null or empty product list adds no rows, but the totals below are still written.
        if(listProduct!=null && listProduct.size()>0){

            for(int i=0;i<listProduct.size();i++){

                Product productItem=listProduct.get(i);
                // Quantity is stored as a string and parsed to a Double, so it prints in decimal
                // form, e.g. "2" is shown as "2.0 Kg".
                Double quantity=Double.parseDouble(productItem.getQuantity());
                Double price=productItem.getPrice();

                // Inflated without a parent, so the root layout attributes in the row XML are not
                // applied; addView below attaches the row with the container's default params.
                View view=getLayoutInflater().inflate(R.layout.item_gift_list,null,false);
                txt_item_name = (TextView) view.findViewById(R.id.tv_gift_productname);
                txt_item_gift_qty = (TextView) view.findViewById(R.id.tv_gift_productqty);
                txt_price = (TextView) view.findViewById(R.id.tv_gift_productprice);

                txt_price.setText("Rs "+price);

                txt_item_gift_qty.setText(quantity+" Kg");
                txt_item_name.setText(productItem.getName());
               container_items.addView(view);


            }

        }
        tv_totprice.setText("Rs "+beanGiftItem.getTotalCost());
        tv_totqty.setText(beanGiftItem.getTotalQuantity()+" Kg");

    }

    /**
     * Reads the "bean" extra as a serialized GIftItems. Without extras it only shows a toast and
     * the screen stays open; if extras exist but lack the key, beanGiftItem stays null with no
     * message here, and setDataOnUi shows its own toast.
     */
    private void getValuseFromBundle(){


       bundle=getIntent().getExtras();

        if(bundle!=null){
              if(bundle.containsKey("bean")){

                  beanGiftItem = (GIftItems) bundle.getSerializable("bean");

              }
        }else {
            Toast.makeText(this,"Data missing from last screen",Toast.LENGTH_SHORT).show();
        }



    }



    /**
     * Besides binding views, registers this activity as the click listener for the add-to-cart
     * area, handled in onClick.
     */
    private void initXMLResources(){

        iv_traypic=(ImageView)findViewById(R.id.iv_tray);
        tv_trayname=(TextView)findViewById(R.id.tv_trayname);
        tv_traydescription=(TextView)findViewById(R.id.tv_traydescription);
        tv_totprice=(TextView)findViewById(R.id.tv_gift_totprice);
        tv_totqty=(TextView)findViewById(R.id.tv_gift_totqty);

        rout_giftToCart=(RelativeLayout)findViewById(R.id.rout_addgift);
        container_items=(LinearLayout)findViewById(R.id.container_items);
        tv_packing_price=(TextView)findViewById(R.id.tv_packing_price);
        rout_giftToCart.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // When offline the tap only shows a toast. The dialog is shown before the request starts
        // so that the response callbacks can dismiss it.
        if (v.equals(this.rout_giftToCart)) {
            if (AppUtitlity.isConnectedToInternet(this)) {
                this.progressDialog = AppUtitlity.serviceProgressDialog(this, "", "Please wait adding item to cart.");
                this.progressDialog.show();
                prepareDataForService();
                return;
            }
            Toast.makeText(this, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the tray's total quantity, the tray id as product_id, the stored remember token and
     * user id, and the gift_item constant.
     */
    private void prepareDataForService() {

        RequestParams params = new RequestParams();

        params.put("quantity", beanGiftItem.getTotalQuantity());
        params.put("remember_token", MyPreferences.getActiveInstance(this).getRememberToken());
        params.put("product_id", beanGiftItem.getId());
        params.put("user_id", MyPreferences.getActiveInstance(this).getId());
        params.put("gift_item", AppConstants.GIFT_ITEM);
        executeAddToCartService(params);

    }

    private void executeAddToCartService(RequestParams params){

        // A new client is created on each tap, with the app-wide timeout constant.
        this.client = new AsyncHttpClient();
        this.client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        this.client.post(this, "https://backend.example/dryfruit/user/add/cart",params,new JsonHttpResponseHandler(){

            // On this failure path the dialog is dismissed and the error is logged, with no toast
            // for the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (ActivityGiftItemDetails.this.progressDialog != null) {
                    ActivityGiftItemDetails.this.progressDialog.dismiss();
                }
                Log.e(ActivityGiftItemDetails.TAG, String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null body is reported to the user as a possible server outage.
                if (response != null) {
                    try {
                        ActivityGiftItemDetails.this.checkServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (ActivityGiftItemDetails.this.progressDialog != null) {
                            ActivityGiftItemDetails.this.progressDialog.dismiss();
                        }
                        Log.e(ActivityGiftItemDetails.TAG, e.getMessage());
                    }
                } else {
                    Toast.makeText(ActivityGiftItemDetails.this, "Try again may be server is down", Toast.LENGTH_LONG).show();
                    if (ActivityGiftItemDetails.this.progressDialog != null) {
                        ActivityGiftItemDetails.this.progressDialog.dismiss();
                    }
                }
            }






        });

    }
    /**
     * Compares the response code case-insensitively against three constants. Success shows the
     * message, opens the cart and finishes this screen so Back skips it; a missing-parameter code
     * shows the message; an invalid token clears the stored session and restarts at the login
     * screen.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");
        Log.e(TAG, "RESPONSE" + response);
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            String msg = response.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ActivityCart.class);
            startActivity(intent);
            finish();
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            String msg = response.getString("msg");
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            MyPreferences.getActiveInstance(this).logOutUser();
            Intent i = new Intent(this, ActivityLogInOption.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, this one
            // included, so Back cannot return to signed-in screens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
