/*
 * Fetches the signed-in user's orders from the server each time the screen resumes and splits them
 * into two tab pages. executeUserOrdersService posts the stored user id and remember token, and
 * its response handler sends every outcome either to checkServerResponse or to onServiceFailure,
 * both of which close the shared progress dialog. A success reply is parsed and sorted by
 * populateDataOnUi, which rebuilds the tabs and the pager adapter with new fragments. chageUiText
 * must run before the toolbar and the request are set up, because both read the English or Hindi
 * strings it fills in.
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
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.adapters.AdapterProductPager;
import com.obdevo.beans.Product;
import com.obdevo.beans.UserOrders;
import com.obdevo.fragments.FragmentDeliveredOrder;
import com.obdevo.fragments.FragmntInProgressOrder;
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

/**
 * Lists the user's orders (user/orders) in an In Progress tab and a Delivered tab. Opened from the
 * home drawer and from the push notification, both without extras.
 */
public class ActivityMyOrders extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    private MyPreferences mPreferences;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    private CoordinatorLayout layout_main;
    private TabLayout tab_layout;
    private ViewPager viewPager;
    /**
     * Both lists are replaced with new instances on each successful load, so a reload never
     * appends to the previous result.
     */
    private ArrayList<UserOrders> listInProgressOrders, listDeliveredOrders;
    /**
     * These strings are filled in by chageUiText and stay null if the stored language is neither
     * English nor Hindi.
     */
    private String msg_wait, msg_in_progress, msg_delivered, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        mPreferences = MyPreferences.getActiveInstance(this);
        // This runs first because the toolbar title and the wait message used later are read from
        // these fields.
        chageUiText();
        initializedToolBar();
        initializeUserInterface();
    }

    /**
     * Loads on every resume, so coming back from the order status screen shows what was cancelled
     * there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates a new progress dialog and a new client, replacing the ones kept in
        // the fields.
        executeUserOrdersService();
    }

    private void chageUiText() {
        // The comparison ignores case, so a stored "english" also takes this branch.
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            msg_wait = "Please wait getting data from server";
            msg_in_progress = AppConstants.TITLE_ORDER_INPROGRESS;
            msg_delivered = AppConstants.TITLE_ORDER_DELIVERED;
            title = getResources().getString(R.string.my_order);
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_wait = getResources().getString(R.string.msg_wait_hn);
            msg_in_progress = getResources().getString(R.string.title_order_inprogress_hn);
            msg_delivered = getResources().getString(R.string.title_order_delivered_hn);
            title = getResources().getString(R.string.my_orders_hn);
        }
    }

    private void initializedToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    private void initializeUserInterface() {
        layout_main = (CoordinatorLayout) findViewById(R.id.layout_main);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first colour is for unselected tabs and the second is for the selected tab.
        tab_layout.setTabTextColors(getResources().getColor(R.color.light_black), getResources().getColor(R.color.colorPrimary));
        // Swiping selects the tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void executeUserOrdersService() {
        // The dialog is kept in a field so that both the failure path and the success path can
        // dismiss it.
        progressDialog = AppUtitlity.serviceProgressDialog(this, "", msg_wait);
        progressDialog.show();

        RequestParams params = new RequestParams();
        params.put(AppConstants.KEY_USERID, mPreferences.getId());
        // The remember token goes with the user id; a stale token comes back as
        // INVALID_REMEMBER_TOKEN and is handled in checkServerResponse.
        params.put(AppConstants.KEY_REMEMBERTOKEN, mPreferences.getRememberToken());

        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, AppConstants.BASE_URL + AppConstants.URL_LIST_USER_ORDERS, params, new JsonHttpResponseHandler() {

            // This overload fires when the error body parsed as JSON, and the next one fires when
            // it was plain text; both go to the same handler.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onServiceFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onServiceFailure(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "RESPONSE " + response);
                // A success call with no JSON body counts as a failure, and it is logged as "ERROR
                // null".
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

    /**
     * The same short try-again toast appears whatever the cause, whether a timeout, an HTTP error
     * or bad JSON.
     */
    private void onServiceFailure(Throwable throwable) {
        if (progressDialog != null)
            progressDialog.dismiss();
        Log.e(TAG, "ERROR " + throwable);
        Toast.makeText(this, AppConstants.MSG_TRY_AGAIN, Toast.LENGTH_SHORT).show();
    }

    private void checkServerResponse(JSONObject response) throws JSONException {
        // The code is read before the dialog is dismissed; if it is missing, the JSONException
        // goes back to onSuccess, whose onServiceFailure call still closes the dialog.
        String code = response.getString(AppConstants.CODE);
        if (progressDialog != null)
            progressDialog.dismiss();

        // A code other than these three only closes the dialog, and the tabs keep what they showed
        // before.
        if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            populateDataOnUi(JsonResponseParser.parseUserOrders(response));
        } else if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            Snackbar.make(layout_main, response.getString(AppConstants.MSG), Snackbar.LENGTH_LONG).show();
        } else if (code.equalsIgnoreCase(AppConstants.INVALID_REMEMBER_TOKEN)) {
            Toast.makeText(this, AppConstants.MSG_LOGIN_AGAIN, Toast.LENGTH_SHORT).show();
            // The session is cleared first, and the flags then empty the task so that back cannot
            // return to this screen.
            mPreferences.logOutUser();
            Intent i = new Intent(this, ActivityLogInOption.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    /**
     * An order stays in progress while any of its products is paid for or dispatched; once every
     * product is delivered or cancelled it moves to the Delivered tab. A null list (no orders)
     * leaves both tabs empty, and the fragments show their own message.
     */
    private void populateDataOnUi(ArrayList<UserOrders> listOrders) {
        listInProgressOrders = new ArrayList<>();
        listDeliveredOrders = new ArrayList<>();
        // For example, an order whose products are delivered and dispatched goes to In Progress,
        // while one with delivered and cancelled products goes to Delivered.
        for (int i = 0; listOrders != null && i < listOrders.size(); i++) {
            UserOrders order = listOrders.get(i);
            boolean inProgress = false;
            // An order with a null or empty product list never sets inProgress, so it lands in
            // Delivered.
            for (int j = 0; order.getProduct() != null && j < order.getProduct().size(); j++) {
                Product product = order.getProduct().get(j);
                // Calling equalsIgnoreCase on the constant means a null product status simply
                // compares false instead of throwing.
                if (AppConstants.STATUS_PAYMENT_RECEIVED.equalsIgnoreCase(product.getStatus())
                        || AppConstants.STATUS_DISPATCHED.equalsIgnoreCase(product.getStatus()))
                    inProgress = true;
            }
            if (inProgress)
                listInProgressOrders.add(order);
            else
                listDeliveredOrders.add(order);
        }

        // In Progress first and Delivered second; the titles keep the same order.
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        Fragment inProgress = new FragmntInProgressOrder();
        Bundle bundle_one = new Bundle();
        bundle_one.putSerializable(AppConstants.LIST_IN_PROGRESS, listInProgressOrders);
        inProgress.setArguments(bundle_one);
        fragmentArrayList.add(inProgress);

        Fragment delivered = new FragmentDeliveredOrder();
        Bundle bundle_two = new Bundle();
        bundle_two.putSerializable(AppConstants.LIST_DELIVERED, listDeliveredOrders);
        delivered.setArguments(bundle_two);
        fragmentArrayList.add(delivered);

        ArrayList<String> titlesArrayList = new ArrayList<>();
        titlesArrayList.add(msg_in_progress);
        titlesArrayList.add(msg_delivered);

        // The current page is read before the tabs are rebuilt, because adding the first tab
        // selects it and the listener moves the pager, and a new adapter also starts at page 0.
        int selected = viewPager.getCurrentItem();
        tab_layout.removeAllTabs();
        for (String title : titlesArrayList)
            tab_layout.addTab(tab_layout.newTab().setText(title));
        viewPager.setAdapter(new AdapterProductPager(getSupportFragmentManager(), fragmentArrayList, titlesArrayList));
        viewPager.setCurrentItem(selected);
        // selected is 0 or 1, and both tabs were just added, so getTabAt does not return null
        // here.
        tab_layout.getTabAt(selected).select();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key and returns to the previous
                // screen.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
