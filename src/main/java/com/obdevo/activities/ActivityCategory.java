/*
 * Fetches the child categories of a parent category passed in through the Intent and lists them.
 * Each tapped item opens either a product list or a further sub-category screen. onCreate reads
 * preferences, builds the toolbar with search and cart shortcuts, reads the parent bean, binds
 * views, applies language strings, then posts the request. A progress dialog covers the request.
 * The response either fills the RecyclerView through AdapterCategory or reveals a message
 * container whose retry button re-sends the request. The cart badge is refreshed on each resume,
 * and pending requests are cancelled when the activity is destroyed.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obdevo.adapters.AdapterCategory;
import com.obdevo.beans.Category;
import com.obdevo.beans.ParentCategory;
import com.obdevo.interfaces.OnClickListener;
import com.obdevo.interfaces.RecyclerTouchListener;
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

public class ActivityCategory extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ActivityCategory.class.getSimpleName();
    private RecyclerView recycler_sub_cat;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter mRecyclerAdapterCategory;
    private ParentCategory bean;
    /**
     * Created anew for each request and dismissed on every response path and again in onDestroy.
     */
    private ProgressDialog progressDialog;
    private String msg_no_data, msg_no_internet, msg_try_again;
    private AsyncHttpClient client;
    private MyPreferences mPreferences;
    private LinearLayout layout_internet;
    private TextView txt_internet, txt_cart;
    private String msg_wait;
    private ImageView imv_search;
    private RelativeLayout container_cart;
    private AppCompatButton btn_try_again;
    /**
     * Holds the list from the last parsed response. Item taps index into it, so it must be the
     * same list the adapter displays.
     */
    private ArrayList<Category> list_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Preferences are loaded before initializeToolbar, whose call to updateCount reads the
        // cart count from them.
        mPreferences = MyPreferences.getActiveInstance(this);
        initializeToolbar();
        getDataFromBundle();
        // Views are bound before changeUiText, which writes to btn_try_again and txt_internet.
        initializeUserInterface();
        changeUiText();
        preparedataForService();
    }

    private void changeUiText() {
        // Only "English" and "Hindi" (matched case-insensitively) set the messages. The English
        // wait text is a literal rather than a string resource.
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            msg_no_internet = getResources().getString(R.string.txt_no_internet);
            msg_try_again = getResources().getString(R.string.try_again);
            msg_no_data = getResources().getString(R.string.no_data);
            btn_try_again.setText(msg_try_again);
            txt_internet.setText(msg_no_internet);
            msg_wait = "Please wait getting data from server";

        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_no_internet = getResources().getString(R.string.txt_no_internet_hn);
            msg_try_again = getResources().getString(R.string.txt_try_again);
            msg_no_data = getResources().getString(R.string.no_data_hn);
            btn_try_again.setText(msg_try_again);
            txt_internet.setText(msg_no_internet);
            msg_wait = getResources().getString(R.string.msg_wait_hn);

        }
    }

    private void preparedataForService() {
        // bean is null when the Intent had no extras or no "bean" key. In that case no request is
        // sent and only a log line is written.
        if (bean != null) {
            progressDialog = AppUtitlity.serviceProgressDialog(ActivityCategory.this, "", msg_wait);
            progressDialog.show();
            RequestParams params = new RequestParams();
            // The parent category id is the only form parameter posted.
            params.put("parent_category", bean.getId());
            Log.e(TAG, "ID" + params);
            executeCategory(params);
        } else {
            Log.e(TAG, "ParentCategory bean is null");
        }
    }

    private void executeCategory(RequestParams params) {
        // Each call, retries included, creates a fresh client whose requests are tied to this
        // activity as context; this lets onDestroy cancel them.
        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        client.post(this, "http://shop-api.example/dryfruit/categories", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, String.valueOf(response));
                // Any non-null response first hides the message container. The parsed result then
                // decides between showing the list and showing the no-data text.
                if (response != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    recycler_sub_cat.setVisibility(View.VISIBLE);
                    layout_internet.setVisibility(View.GONE);
                    txt_internet.setVisibility(View.GONE);
                    try {
                        list_category = JsonResponseParser.parseCategoryResponse(response);
                        // A null or empty list shows the container with the no-data message
                        // instead of the list.
                        if (list_category != null && list_category.size() > 0) {
                            recycler_sub_cat.setVisibility(View.VISIBLE);
                            layout_internet.setVisibility(View.GONE);
                            txt_internet.setVisibility(View.GONE);
                            populateDataOnUi(list_category);
                        } else {
                            recycler_sub_cat.setVisibility(View.GONE);
                            layout_internet.setVisibility(View.VISIBLE);
                            txt_internet.setText(msg_no_data);
                            txt_internet.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e1) {
                        // When the JSON cannot be parsed, the list stays hidden and the container
                        // is shown without its message text being changed.
                        e1.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e(TAG, e1.getMessage());
                        recycler_sub_cat.setVisibility(View.GONE);
                        layout_internet.setVisibility(View.VISIBLE);

                    }
                } else {

                    // A null body shows the container with its text hidden, so only the retry
                    // button is visible.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    recycler_sub_cat.setVisibility(View.GONE);
                    layout_internet.setVisibility(View.VISIBLE);
                    txt_internet.setVisibility(View.GONE);
                }


            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // String.valueOf turns a null exception message into "null", so the log call still
                // receives a string.
                Log.e(TAG, String.valueOf(throwable.getMessage()));
                // This toast text is fixed English whatever language is selected.
                Toast.makeText(ActivityCategory.this, "Try again may be server is down", Toast.LENGTH_SHORT).show();
                recycler_sub_cat.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
                txt_internet.setVisibility(View.GONE);


            }
        });


    }

    private void populateDataOnUi(ArrayList<Category> list_category) {
        // A new adapter is built on every successful response, replacing any earlier one.
        mRecyclerAdapterCategory = new AdapterCategory(this, list_category);
        recycler_sub_cat.setAdapter(mRecyclerAdapterCategory);
    }

    private void getDataFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean"))
                bean = (ParentCategory) bundle.getSerializable("bean");
        } else {
            // With no extras at all the screen closes. onCreate still runs its remaining steps, so
            // preparedataForService then finds bean null and sends nothing.
            Toast.makeText(ActivityCategory.this, "Data is missing from last screen", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializeUserInterface() {
        recycler_sub_cat = (RecyclerView) findViewById(R.id.recycler_sub_cat);
        layoutManager = new LinearLayoutManager(this);
        layout_internet = (LinearLayout) findViewById(R.id.internet_container);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        btn_try_again = (AppCompatButton) findViewById(R.id.btn_try_again);
        btn_try_again.setOnClickListener(this);

        recycler_sub_cat.setLayoutManager(layoutManager);
        // mRecyclerAdapterCategory is still unset at this point, so the list stays empty until
        // populateDataOnUi installs an adapter.
        recycler_sub_cat.setAdapter(mRecyclerAdapterCategory);
        recycler_sub_cat.addOnItemTouchListener(new RecyclerTouchListener(ActivityCategory.this, recycler_sub_cat, new OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // When offline, a tap only shows a toast. A hasSubCategory value of "0" opens the
                // product listing and "1" opens another sub-category level, each with the tapped
                // Category as the "bean" extra. Any other value, or null, does nothing.
                if (AppUtitlity.isConnectedToInternet(ActivityCategory.this)) {
                    if (list_category != null && list_category.size() > 0) {
                        Category category = list_category.get(position);
                        if (category.isHasSubCategory() != null && category.isHasSubCategory().equalsIgnoreCase("0")) {
                            Intent intent = new Intent(ActivityCategory.this, ActivityProductListing.class);
                            intent.putExtra("bean", category);
                            startActivity(intent);
                        } else if (category.isHasSubCategory() != null && category.isHasSubCategory().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(ActivityCategory.this, ActivitySubCategory.class);
                            intent.putExtra("bean", category);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(ActivityCategory.this, msg_no_internet, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (MyPreferences.getActiveInstance(this).getLanguage().equalsIgnoreCase("English")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_category));
        } else if (MyPreferences.getActiveInstance(this).getLanguage().equalsIgnoreCase("Hindi")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_category_hn));

        }
        setSupportActionBar(toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        // The search and cart views are inside the toolbar layout, and their clicks go to this
        // activity's onClick.
        imv_search = (ImageView) toolbar.findViewById(R.id.imv_search);
        txt_cart = (TextView) toolbar.findViewById(R.id.txt_count);
        container_cart = (RelativeLayout) toolbar.findViewById(R.id.container_cart);
        container_cart.setOnClickListener(this);
        imv_search.setOnClickListener(this);
        updateCount();
    }


    private void updateCount() {
        // The badge is hidden when the count is zero and otherwise shows the number, so a count of
        // 3 displays "3".
        if (mPreferences.getCartCount() != 0) {
            txt_cart.setVisibility(View.VISIBLE);
            txt_cart.setText(String.valueOf(mPreferences.getCartCount()));
        } else {
            txt_cart.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns to the foreground, for example after
        // the cart screen closes.
        updateCount();
    }

    @Override
    protected void onDestroy() {
        // a request still running ends with the screen, and so does its dialog
        if (client != null) {
            // Passing true allows requests that are already running to be interrupted.
            client.cancelRequests(this, true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity. The retry button re-runs the whole request path,
        // including a new progress dialog and a new client.
        if (view.equals(container_cart)) {
            Intent cartIntent = new Intent(this, ActivityCart.class);
            startActivity(cartIntent);

        } else if (view.equals(imv_search)) {
            Intent intent = new Intent(this, ActivitySearch.class);
            startActivity(intent);
        } else if (view.equals(btn_try_again)) {
            preparedataForService();

        }

    }
}
