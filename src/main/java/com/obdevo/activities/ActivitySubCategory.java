/*
 * Shows the subcategories of one Category handed over by the previous screen, fetched by a POST to
 * the backend and listed in a RecyclerView. onCreate binds the views, reads the Category, picks
 * English or Hindi texts from stored preferences and then starts the request. The response handler
 * and checkServerResponse switch between the list and an error container that holds a retry
 * button, and that button reruns the request. Tapping a row opens the product listing for that
 * subcategory; the toolbar's search and cart icons open their own screens, and the cart badge is
 * refreshed on every resume.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.Category;
import com.obdevo.beans.SubCategory;
import com.obdevo.customviews.CircularImageView;
import com.obdevo.interfaces.OnClickListener;
import com.obdevo.interfaces.RecyclerTouchListener;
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

public class ActivitySubCategory extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = ActivitySubCategory.class.getSimpleName();
    private AdapterSubCategory adapterSubCat;
    private Category bean;
    private AsyncHttpClient client;
    private ProgressDialog progressDialog;
    private LinearLayout layout_internet;
    private TextView txt_internet;
    private AppCompatButton btn_try_again;

    /**
     * Set by checkServerResponse and read by the row click handler by position, so it has to be
     * the same list the adapter shows.
     */
    private ArrayList<SubCategory> list_subCategory;
    private LinearLayoutManager layoutManager;
    private RecyclerView recycler_sub_cat;
    private ImageView imv_search;
    private TextView txt_cart;
    private RelativeLayout container_cart;
    private MyPreferences mPreferences;
    /**
     * Filled by changeUiText for the stored language; these stay null if the language is neither
     * English nor Hindi.
     */
    private String msg_wait;

    private String msg_no_internet;
    private String msg_no_data_to_show;
    private String msg_try_again;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        // Preferences are fetched first because the toolbar title, the texts and the cart badge
        // all read from them.
        mPreferences = MyPreferences.getActiveInstance(this);
        initializeToolbar();
        // Views must be bound before changeUiText, which writes into btn_try_again and
        // txt_internet.
        initializeUserInterface();
        // The Category must be read and msg_wait set before prepareDataForService, which sends the
        // category id and shows the waiting text.
        getValuesFromBundle();
        changeUiText();
        prepareDataForService();

    }

    /**
     * Picks the no-internet, no-data, retry and waiting texts by the stored language, compared
     * ignoring case; for any other value nothing is set and the layout's own texts remain.
     */
    private void changeUiText() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            msg_no_internet = getResources().getString(R.string.txt_no_internet);
            msg_no_data_to_show = getResources().getString(R.string.no_data);
            msg_try_again = getResources().getString(R.string.try_again);

            btn_try_again.setText(msg_try_again);
            txt_internet.setText(msg_no_internet);

            msg_wait = "Please wait getting data from server";
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            msg_no_internet = getResources().getString(R.string.txt_no_internet_hn);
            msg_no_data_to_show = getResources().getString(R.string.no_data_hn);
            msg_try_again = getResources().getString(R.string.txt_try_again);

            btn_try_again.setText(msg_try_again);
            txt_internet.setText(msg_no_internet);

            msg_wait = getResources().getString(R.string.msg_wait_hn);
        }

    }

    //event to work when click on back button in toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initializeToolbar, arrives as android.R.id.home and
        // behaves like the back key; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Either shows a progress dialog and posts the category id as the "category" parameter, or,
     * with no connection, replaces the list with the error container showing the no-internet text.
     * Runs from onCreate and again from the retry button.
     */
    private void prepareDataForService() {

        if (AppUtitlity.isConnectedToInternet(this)) {
            progressDialog = AppUtitlity.serviceProgressDialog(this, "", msg_wait);
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("category", bean.getId());
            //Task for show list of sub category data
            executeSubCategoryService(params);
        } else {
            recycler_sub_cat.setVisibility(View.GONE);
            layout_internet.setVisibility(View.VISIBLE);
            txt_internet.setVisibility(View.VISIBLE);
        }

    }

    private void executeSubCategoryService(RequestParams params) {
        Log.e(TAG, "Request params=>" + params);
        // A new client is made per call, so each retry sends its own request.
        client = new AsyncHttpClient();
        client.post(this, "http://shop-backend.example/dryfruit/sub_categories", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "Response " + response);
                // A null body is handled like an empty result: the dialog closes and the error
                // container shows with its text hidden, leaving only the retry button.
                if (response != null) {
                    try {
                        checkServerResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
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
                Log.e(TAG, "On failure" + throwable.getMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // After a failed request the error layout offers the retry button.
                recycler_sub_cat.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
                txt_internet.setVisibility(View.GONE);

            }
        });
    }

    /**
     * The "code" field is required; getString throws JSONException if it is absent. "0"
     * dismisses the dialog and shows the message. "1" parses the list.
     */
    private void checkServerResponse(JSONObject response) throws JSONException {
        // The code is compared ignoring case against the AppConstants values; a code matching
        // neither takes no branch, so the dialog stays open and the views are unchanged.
        String code = response.getString("code");
        if (code.equalsIgnoreCase(AppConstants.CODE_MISSINGPARAM_ERROR)) {
            Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        } else if (code.equalsIgnoreCase(AppConstants.CODE_SUCCESS)) {
            // The parsed list replaces list_subCategory; a null or empty list shows the error
            // container without its text instead of the list.
            list_subCategory = JsonResponseParser.parseSubCategoryResponse(response);
            if (list_subCategory != null && list_subCategory.size() > 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                recycler_sub_cat.setVisibility(View.VISIBLE);
                layout_internet.setVisibility(View.GONE);
                populateDataOnUi(list_subCategory);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                recycler_sub_cat.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
                txt_internet.setVisibility(View.GONE);

            }
        }
    }

    private void populateDataOnUi(ArrayList<SubCategory> list_subCategory) {
        // A new adapter is built on each successful load and holds the same list object the click
        // handler indexes, so tapped positions match the shown rows.
        adapterSubCat = new AdapterSubCategory(this, list_subCategory);
        recycler_sub_cat.setAdapter(adapterSubCat);

    }

    /**
     * Reads the Category serialized under "bean". If the extra is absent, only a log line is
     * written and bean stays null, so the launching intent has to carry it before
     * prepareDataForService reads its id.
     */
    private void getValuesFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                bean = (Category) bundle.getSerializable("bean");
            } else {
                Log.e(TAG, "Data is missing from last screen");
            }
        }
    }

    private void initializeToolbar() {
        // put search and cart icons on action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title is chosen by the stored language; any other value keeps the layout's title.
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_activity_sub_category));
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_activity_sub_category_hn));
        }
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // The search icon, cart badge and cart container sit inside the toolbar layout, and their
        // clicks go to this activity's onClick.
        imv_search = (ImageView) toolbar.findViewById(R.id.imv_search);
        txt_cart = (TextView) toolbar.findViewById(R.id.txt_count);
        container_cart = (RelativeLayout) toolbar.findViewById(R.id.container_cart);
        container_cart.setOnClickListener(this);
        imv_search.setOnClickListener(this);
        updateCount();
    }

    private void updateCount() {
        // A zero count hides the badge; a count of 3, for example, shows it with the text "3".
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
        // Refreshes the badge each time the screen returns to the foreground, so it matches the
        // stored count.
        updateCount();
    }

    private void initializeUserInterface() {
        recycler_sub_cat = (RecyclerView) findViewById(R.id.recycler_sub_cat);
        layoutManager = new LinearLayoutManager(this);

        layout_internet = (LinearLayout) findViewById(R.id.internet_container);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        btn_try_again = (AppCompatButton) findViewById(R.id.btn_try_again);

        recycler_sub_cat.setLayoutManager(layoutManager);
        // Row taps are caught by one RecyclerTouchListener on the whole list rather than by
        // listeners on each row; the reported position picks from list_subCategory.
        recycler_sub_cat.addOnItemTouchListener(new RecyclerTouchListener(this, recycler_sub_cat,
                new OnClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Opening the product list needs a connection; without one, only a toast
                        // with the no-internet text appears.
                        if (AppUtitlity.isConnectedToInternet(ActivitySubCategory.this)) {
                            Intent intent = new Intent(ActivitySubCategory.this, ActivityProductListing.class);
                            // The chosen SubCategory is passed under the same "bean" key this
                            // screen reads its own Category from.
                            intent.putExtra("bean", list_subCategory.get(position));
                            startActivity(intent);
                        } else {
                            Toast.makeText(ActivitySubCategory.this, msg_no_internet, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
        //Task to set click event on try again button.
        btn_try_again.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity among the three views registered with this listener; any
        // other view does nothing.
        if (v.equals(container_cart)) {
            Intent cartIntent = new Intent(this, ActivityCart.class);
            startActivity(cartIntent);
        } else if (v.equals(imv_search)) {
            Intent intent = new Intent(this, ActivitySearch.class);
            startActivity(intent);
        } else if (v.equals(btn_try_again)) {
            prepareDataForService();
        }
    }


    /***
     * Recycler View Adapter For view sub category data
     */
    public class AdapterSubCategory extends RecyclerView.Adapter<AdapterSubCategory.SubCatViewHolder> {

        private final LayoutInflater inflater;
        private final Context ctxt;
        private ArrayList<SubCategory> dataList;
        private final String TAG = this.getClass().getCanonicalName();

        /**
         * The inflater is taken from the context's system service, and the list is kept by
         * reference as passed in.
         */
        public AdapterSubCategory(Context ctxt, ArrayList<SubCategory> data) {
            this.dataList = data;
            this.inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.ctxt = ctxt;

        }

        @Override
        public SubCatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_sub_cat, parent, false);
            SubCatViewHolder holder = new SubCatViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(SubCatViewHolder holder, int position) {

            setDataOnHolder(holder, position);
        }

        private void setDataOnHolder(SubCatViewHolder holder, int position) {
            String name = dataList.get(position).getName();

            Log.e(TAG, name);

            // The language is read from preferences on every bind: English shows the name, Hindi
            // shows the Hindi name, and for any other value the text view keeps whatever the
            // recycled holder last showed.
            String currentLanguage = MyPreferences.getActiveInstance(ctxt).getLanguage();
            if (currentLanguage.equalsIgnoreCase("English")) {
                holder.txt_cat_name.setText(name);
            } else if (currentLanguage.equalsIgnoreCase("Hindi")) {
                holder.txt_cat_name.setText(dataList.get(position).getNameHindi());
            }


            final String picUrl = dataList.get(position).getPicUrl();
            Log.e("pIC URL", String.valueOf(picUrl));
            // Null or empty URLs skip Picasso, so the icon keeps whatever the layout or a recycled
            // row put there; otherwise the category logo shows until the image arrives, and a
            // failed load is only logged.
            if (picUrl != null && picUrl.length() > 0) {
                Picasso.with(ctxt)
                        .load(picUrl)
                        .placeholder(ctxt.getResources().getDrawable(R.drawable.logo_category))
                        .into(holder.imv_sub_cat_icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.e("banner", "error on loading image" + picUrl);
                            }
                        });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction.
            return dataList.size();
        }

        /**
         * Caches one row's name text and round icon so each bind skips the view lookups.
         */
        class SubCatViewHolder extends RecyclerView.ViewHolder {


            private final TextView txt_cat_name;
            private final CircularImageView imv_sub_cat_icon;

            public SubCatViewHolder(View itemView) {
                super(itemView);
                txt_cat_name = (TextView) itemView.findViewById(R.id.txt_sub_cat_name);
                imv_sub_cat_icon = (CircularImageView) itemView.findViewById(R.id.imv_sub_cat_icon);
            }
        }
    }


}
