/*
 * Shows the products of a category, sub-category or search result chosen on an earlier screen,
 * split into two tabs. onCreate reads a Serializable "bean" extra and picks localized texts from
 * the stored language. It then sets up the toolbar and views, and posts a request whose parameters
 * depend on the bean's runtime type. The JSON reply is parsed into products and split by luxury
 * flag into a regular list and a luxury list. Each list is handed to its fragment through
 * arguments, and the fragments are shown in a ViewPager kept in step with a TabLayout. The
 * toolbar's cart badge is read from preferences and refreshed on each resume.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.obdevo.adapters.AdapterProductPager;
import com.obdevo.beans.Category;
import com.obdevo.beans.Product;
import com.obdevo.beans.SearchModel;
import com.obdevo.beans.SubCategory;
import com.obdevo.fragments.FragmentLuxaryProduct;
import com.obdevo.fragments.FragmentRegularProduct;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductListing extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Filled by populateDataOnUi from the luxury flag of each product, then handed whole to one
     * tab's fragment.
     */
    private ArrayList<Product> listLuxuryProducts, listRegularProducts;
    private Bundle bundle;
    /**
     * Holds the object from the "bean" extra, or null when that extra is absent. Its runtime type
     * decides which ids are posted.
     */
    private Object Bean;
    private Toolbar toolbar;
    private MyPreferences mPreferences;
    private AsyncHttpClient client;
    /**
     * The full parsed reply, before the regular and luxury split.
     */
    private ArrayList<Product> listPorducts;
    private AdapterProductPager productPagerAdapter;
    private TabLayout tab_layout;
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> titlesArrayList;
    private ViewPager viewPager;
    private CoordinatorLayout layout_main;
    private ImageView imv_search;
    /**
     * Filled once by chageUiText for the stored language and later shown in dialogs, the Snackbar
     * and the empty-state views.
     */
    private String msg_wait, msg_ok, msg_no_data, msg_no_products, msg_err_no_products;
    private TextView txt_no_produt, txt_msg_no_prdct, txt_cart;
    private LinearLayout container_act_no_product;
    private RelativeLayout container_cart, container_tab;
    /**
     * Opened in prepareDataForService and closed by the response path that handles the reply, so
     * the callbacks check it for null first.
     */
    private ProgressDialog progressDialog;
    private String msg_luxuary_products, msg_regular_products;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);
        // Runs first because prepareDataForService reads the Bean it fills.
        getValuesFromBundle();
        // Must be set before chageUiText and initializedToolBar, since both read the language from
        // it.
        mPreferences = MyPreferences.getActiveInstance(this);
        // Runs before initializeUserInterface, which puts msg_no_products and msg_err_no_products into
        // the empty-state views.
        chageUiText();
        // Runs before the request because it finds txt_cart, which updateCount writes to.
        initializedToolBar();
        initializeUserInterface();
        // Runs last: the response callbacks write into container_tab, tab_layout and viewPager, so
        // those views must already be found.
        prepareDataForService();
    }

    /**
     * Compares the stored language without regard to case. For any value other than English or
     * Hindi, every message field stays null.
     */
    private void chageUiText() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {

            msg_ok = getResources().getString(R.string.ok);
            msg_wait = "Please wait getting data from server";
            msg_no_data = "No data to show";
            msg_no_products = this.getResources().getString(R.string.msg_no_product);
            msg_err_no_products = this.getResources().getString(R.string.txt_err_msg_products);
            msg_luxuary_products = "Luxury Products";
            msg_regular_products = "Regular Products";

        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {

            msg_ok = this.getResources().getString(R.string.msg_ok_hn);
            msg_wait = this.getResources().getString(R.string.msg_wait_hn);
            msg_no_data = this.getResources().getString(R.string.no_data_hn);
            msg_no_products = this.getResources().getString(R.string.no_products_hn);
            msg_err_no_products = this.getResources().getString(R.string.txt_err_msg_products_hn);
            msg_luxuary_products = this.getResources().getString(R.string.title_luxuary_product_hn);
            msg_regular_products = this.getResources().getString(R.string.title_regular_product_hn);
        }

    }

    /**
     * Request parameters depend on the bean type. SubCategory sends both ids, Category sends only
     * category_id, and SearchModel sends whichever of its ids is non-null. A null bean or another
     * type sends no request and closes the dialog.
     */
    private void prepareDataForService() {

        // Shown before the type check, so the final else has to dismiss it when no request is
        // sent.
        progressDialog = AppUtitlity.serviceProgressDialog(ActivityProductListing.this, "", msg_wait); //context is current class object
        progressDialog.show();

        RequestParams params = new RequestParams();

        if (Bean != null && Bean instanceof SubCategory) {
            SubCategory sub_category = (SubCategory) Bean;
            params.put("category_id", sub_category.getCategory());
            params.put("sub_category_id", sub_category.getId());

            Log.e(TAG, "PARAM" + params);
            exeCuteProductListingService(params);


        } else if (Bean != null && Bean instanceof Category) {

            params.put("category_id", ((Category) Bean).getId());
            Log.e(TAG, "PARAM" + params);
            exeCuteProductListingService(params);

        } else if (Bean != null && Bean instanceof SearchModel) {

            SearchModel search_model = (SearchModel) Bean;

            // Each id is checked on its own. A model with both ids sends both keys, and one with
            // neither posts empty params.
            if (search_model.getSub_category_id() != null)
                params.put("sub_category_id", search_model.getSub_category_id());
            if (search_model.getCategory_id() != null)
                params.put("category_id", search_model.getCategory_id());


            Log.e(TAG, "PARAM" + params);
            exeCuteProductListingService(params);
        } else {
            progressDialog.dismiss();
        }

    }

    /**
     * Hides the badge at zero; otherwise shows the number, for example a count of 3 shows "3".
     */
    private void updateCount() {

        if (mPreferences.getCartCount() != 0) {
            txt_cart.setVisibility(View.VISIBLE);
            txt_cart.setText(String.valueOf(mPreferences.getCartCount()));
        } else
            txt_cart.setVisibility(View.GONE);
    }

    /**
     * Also runs after returning from the cart screen, so the badge shows changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCount();
    }

    private void exeCuteProductListingService(RequestParams params) {

        // A fresh client is made for each request.
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);//time out to get response (in milliseconds)
        client.post(ActivityProductListing.this, "http://api.example/dryfruit/" + AppConstants.URL_PRODUCTS, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.e(TAG, "eror" + throwable.getMessage());
                Toast.makeText(ActivityProductListing.this, "Try again may be server is down..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A JSONException from checkServerResponse, for example a reply with no "code"
                // key, ends here: it only closes the dialog and shows no empty-state view.
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "SUCCESS" + response);
                if (response != null) {
                    try {
                        checkServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Log.e(TAG, "PARSING ERROR" + e.getMessage());
                    }
                } else if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Success with at least one product shows the tabs. Success with a null or empty list shows
     * the empty-state container and a Snackbar. The missing-param code toasts the server's "msg".
     */
    private void checkServerResponse(JSONObject response) throws JSONException {

        String code = response.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {

            listPorducts = JsonResponseParser.parseProductsResponse(response);

            if (listPorducts != null && listPorducts.size() > 0) {

                if (progressDialog != null)
                    progressDialog.dismiss();

                Log.e(TAG, "List size=>" + listPorducts.size());
                container_tab.setVisibility(View.VISIBLE);
                container_act_no_product.setVisibility(View.GONE);
                populateDataOnUi(listPorducts);

            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
                container_tab.setVisibility(View.GONE);
                container_act_no_product.setVisibility(View.VISIBLE);

                // Anchored to the CoordinatorLayout; its OK action only dismisses it.
                final Snackbar snackbar = Snackbar.make(layout_main, msg_no_data, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));

                snackbar.setAction(msg_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }

        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {

            if (progressDialog != null)
                progressDialog.dismiss();
            String msg = response.getString("msg");
            Toast.makeText(ActivityProductListing.this, msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Compares the luxury flag without regard to case. A product matching neither constant lands
     * in neither list. For example, flags luxury, regular and anything else put one product in
     * each list and drop the third.
     */
    private void populateDataOnUi(ArrayList<Product> listPorducts) {


        listLuxuryProducts = new ArrayList<Product>();
        listRegularProducts = new ArrayList<Product>();

        for (int i = 0; i < listPorducts.size(); i++) {
            Product prdct = listPorducts.get(i);
            if (prdct.getLuxury().equalsIgnoreCase(AppConstants.IS_LUXURY)) {
                listLuxuryProducts.add(prdct);
            } else if (prdct.getLuxury().equalsIgnoreCase(AppConstants.IS_REGURLAR)) {
                listRegularProducts.add(prdct);
            }

        }

        // Must come after the loop, because it passes the two lists just built into the fragments'
        // arguments.
        fillFragmentAndTitles();

        if (fragmentArrayList != null)
            productPagerAdapter = new AdapterProductPager(getSupportFragmentManager(), fragmentArrayList, titlesArrayList);
        else
            Log.e(TAG, "Fragment arraylist is empty");


        // Tabs are added in list order, so tab i carries the title of fragment i in the adapter.
        if (titlesArrayList != null) {
            for (String title : titlesArrayList)
                tab_layout.addTab(tab_layout.newTab().setText(title));
        } else
            Log.e(TAG, "NO TITLE IN LIST");

        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        tab_layout.setTabTextColors(getResources().getColor(R.color.light_black), getResources().getColor(R.color.colorPrimary));
        viewPager.setAdapter(productPagerAdapter);
        // The two listeners link both ways: swiping moves the tab indicator, and tapping a tab
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
                Log.e("tab title", "TAB TITLE" + tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * With no extras at all, the activity is finished and a toast is shown. Extras without a
     * "bean" key leave Bean null, and prepareDataForService then sends no request.
     */
    private void getValuesFromBundle() {

        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean"))
                Bean = bundle.getSerializable("bean");

        } else {
            this.finish();
            Toast.makeText(ActivityProductListing.this, "Data missing from last screen", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Data missing from last screen");
        }
    }

    /**
     * container_tab and container_act_no_product are shown in turn by checkServerResponse, one
     * visible while the other is gone.
     */
    private void initializeUserInterface() {
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        container_tab = (RelativeLayout) findViewById(R.id.container_tab);
        container_act_no_product = (LinearLayout) findViewById(R.id.container_act_no_product);
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        txt_no_produt = (TextView) findViewById(R.id.txt_orders);
        txt_msg_no_prdct = (TextView) findViewById(R.id.txt_msg_orders);
        txt_no_produt.setText(msg_no_products);
        txt_msg_no_prdct.setText(msg_err_no_products);


    }

    /**
     * The regular fragment is added first, so it is the first tab and the page shown at start.
     * titlesArrayList follows the same order, so each title matches its fragment.
     */
    private void fillFragmentAndTitles() {

        fragmentArrayList = new ArrayList<>();

        Fragment frag1 = new FragmentRegularProduct();
        Bundle bundle_one = new Bundle();
        bundle_one.putSerializable("list_regular_product", listRegularProducts);
        frag1.setArguments(bundle_one);

        Fragment frag2 = new FragmentLuxaryProduct();
        Bundle bundle_two = new Bundle();
        bundle_two.putSerializable("list_luxury_product", listLuxuryProducts);
        frag2.setArguments(bundle_two);
        fragmentArrayList.add(frag1);
        fragmentArrayList.add(frag2);

        titlesArrayList = new ArrayList<>();
        titlesArrayList.add(msg_regular_products);
        titlesArrayList.add(msg_luxuary_products);

    }

    /**
     * The title is picked by language, and no title is set for other languages. The search icon
     * and cart container inside the toolbar route taps to this activity's onClick.
     */
    private void initializedToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mPreferences.getLanguage().equalsIgnoreCase("English"))
            toolbar.setTitle(this.getResources().getString(R.string.title_activity_activity_product_listing));
        else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi"))
            toolbar.setTitle(this.getResources().getString(R.string.title_activity_activity_product_listing_hn));
        //back arrow
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar above having installed the toolbar as the action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        imv_search = (ImageView) toolbar.findViewById(R.id.imv_search);
        txt_cart = (TextView) toolbar.findViewById(R.id.txt_count);
        container_cart = (RelativeLayout) toolbar.findViewById(R.id.container_cart);
        container_cart.setOnClickListener(this);
        imv_search.setOnClickListener(this);
        updateCount();

    }

    /**
     * The toolbar's up arrow acts like the Back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        // The clicked view is matched against the toolbar views stored in initializedToolBar.
        if (view.equals(container_cart)) {

            Intent intent = new Intent(this, ActivityCart.class);
            startActivity(intent);
        } else if (view.equals(imv_search)) {

            Intent intent = new Intent(this, ActivitySearch.class);
            startActivity(intent);
        }

    }
}
