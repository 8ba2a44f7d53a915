/*
 * Shows a grid of gift-packing options fetched from a server, lets the user pick one for the cart
 * items marked as gifts, then opens the order details screen with that choice. onCreate sets the
 * title language and builds the toolbar. It then starts the packing-list request and wires the
 * grid click handler, and only after that reads the cart and the marked item ids from the intent
 * extras into giftList and giftCount. The request callback fills listGiftPacking and the grid
 * adapter. The click handler reads listGiftPacking, giftList, giftCount, from and address, checks
 * the item count and total quantity each packing type requires, and either forwards the cart or
 * shows a rule dialog that closes the screen.
 */
package com.obdevo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.GiftItemPacking;
import com.obdevo.beans.GiftPack;
import com.obdevo.beans.ShowCart;
import com.obdevo.customviews.CircularImageView;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGiftItems extends AppCompatActivity {
    private static final String TAG = ActivityGiftItems.class.getSimpleName();
    /**
     * Toolbar title chosen by changeUiText from the saved language; it stays null when the
     * language is neither English nor Hindi.
     */
    private String TITLE;
    private Toolbar toolbar;

    private MyPreferences mPreferences;
    private RecyclerView recycle_gift_item;
    private GridView grid_gift_items;
    private Bundle bundle;
    private AdapterCart adapterCart;
    private LinearLayoutManager mLayoutManager;
    /**
     * Full cart passed in by the caller; it is forwarded unchanged to the order details screen.
     */
    private ArrayList<ShowCart> listCart;
    /**
     * Cart entries whose numeric id appears in stateList; it starts empty, so the size checks work
     * even when no extras arrive.
     */
    private ArrayList<ShowCart> giftList = new ArrayList<>();
    /**
     * Ids of the cart items marked as gifts, compared against each cart item's id parsed as an
     * int.
     */
    private ArrayList<Integer> stateList;
    /**
     * Caller tag; only "My Cart" and "cart" (case-insensitive) lead anywhere, and only "cart" also
     * carries an address.
     */
    private String from;
    private LinearLayout internet_container;
    private Button btn_try_again;
    private ProgressBar progressBar;
    /**
     * A new client is created for each request in prepareDatForGettingGifts.
     */
    private AsyncHttpClient client;
    /**
     * Packing options from the server; null until the request succeeds, which is also when the
     * grid gets its adapter and can be clicked.
     */
    private ArrayList<GiftItemPacking> listGiftPacking;
    private String address;
    /**
     * Number of entries in giftList; it stays at 0 when nothing matched, and every packing rule
     * refuses 0.
     */
    private int giftCount;
    private Dialog dialogAlert;
    private TextView txt_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_items);
        mPreferences = MyPreferences.getActiveInstance(this);

        // changeUiText must run before initializedToolBar because the toolbar title is read from
        // TITLE. The request starts before the extras are read, which works because the click
        // handler reads from, giftList and giftCount only when a cell is clicked.
        changeUiText();
        initializedToolBar();
        initializeUiComponents();
        getDataFromBundle();
    }

    /*set text according to current selected language on UI */
    private void changeUiText() {
        if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
            TITLE = getResources().getString(R.string.title_activity_activity_gift_items);
        } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
            TITLE = getResources().getString(R.string.title_gift_items);
        }
    }

    /**
     * Reads the caller tag and, for both known tags, builds giftList by keeping each cart entry
     * whose id equals any gift id. For example, cart ids "3", "7", "9" with stateList [7, 9] give
     * two entries and giftCount 2. A repeated id in stateList adds the same entry again, and a
     * cart id that is not a whole number makes Integer.parseInt throw NumberFormatException.
     */
    private void getDataFromBundle() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");

            if (from != null && from.equalsIgnoreCase("My Cart")) {
                // The casts throw ClassCastException if the extras are not ArrayLists; a missing
                // extra gives null, which the checks below treat as no gifts.
                listCart = (ArrayList<ShowCart>) bundle.getSerializable("list_cart");
                stateList = (ArrayList<Integer>) bundle.getSerializable("gift_list_state");

                if (listCart != null && listCart.size() > 0) {
                    for (int j = 0; j < listCart.size(); j++) {
                        if (stateList != null && stateList.size() > 0) {
                            for (int i = 0; i < stateList.size(); i++) {
                                // stateList holds Integer objects; comparing one with the int from
                                // parseInt unboxes it, so the values compare numerically rather
                                // than by reference.
                                if (stateList.get(i) == Integer.parseInt(listCart.get(j).getId())) {
                                    giftList.add(listCart.get(j));
                                }
                            }
                        }
                    }
                }

            } else if (from != null && from.equalsIgnoreCase("cart")) {
                // Delivery address, read only for this tag and forwarded with every launch from
                // the "cart" branch.
                address = bundle.getString("address");
                listCart = (ArrayList<ShowCart>) bundle.getSerializable("list_cart");
                stateList = (ArrayList<Integer>) bundle.getSerializable("gift_list_state");


                if (listCart != null && listCart.size() > 0) {
                    for (int j = 0; j < listCart.size(); j++) {
                        if (stateList != null && stateList.size() > 0) {
                            for (int i = 0; i < stateList.size(); i++) {
                                if (stateList.get(i) == Integer.parseInt(listCart.get(j).getId())) {
                                    giftList.add(listCart.get(j));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // finish() only schedules the close; execution continues to the count check below,
            // which leaves giftCount at 0.
            Log.e(TAG, "Data is missing from last screen");
            Toast.makeText(this, "Data is missing from last screen!", Toast.LENGTH_LONG).show();
            finish();
        }

        // giftCount mirrors the list size only when something matched; otherwise it keeps its
        // default of 0.
        if ((giftList != null && giftList.size() > 0)) {
            giftCount = giftList.size();
        }
    }


    private void initializeUiComponents() {
        grid_gift_items = (GridView) findViewById(R.id.grid_gift);
        internet_container = (LinearLayout) findViewById(R.id.internet_container);

        btn_try_again = (Button) findViewById(R.id.btn_try_again);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Starts the network request for the packing list; the grid stays empty until it answers.
        prepareDatForGettingGifts();
        // Picks the rule set by the packing id at the clicked position. Both tags share the same
        // rules, and the "cart" branch differs only by forwarding the address. An id that matches
        // none of the constants does nothing.
        grid_gift_items.setOnItemClickListener((parent, view, position, id) -> {

            if (from != null && from.equalsIgnoreCase("My Cart")) {

                // One-item thali: needs at least one gift and a total quantity of at least 1. With
                // no gifts nothing happens, not even the rule dialog.
                if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.ONE_ITEM_THALI)) {

                    if (giftCount != 0) {

                        // Sums each gift's quantity string as a double; for example "0.5" and
                        // "0.75" give 1.25, which passes the at-least-1 check. A quantity that is
                        // not a number throws NumberFormatException.
                        Double quantity = 0.0;
                        for (ShowCart cart : giftList) {
                            quantity = quantity + Double.parseDouble(cart.getQuantity());
                        }

                        if (quantity != 0 && quantity >= 1) {
                            // Forwards the whole cart and the gift id list, not giftList, plus the
                            // chosen packing bean.
                            Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                            intent.putExtra("from", "My Cart");
                            intent.putExtra("list_cart", listCart);
                            intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                            intent.putExtra("gift_list_state", stateList);
                            startActivity(intent);
                        } else {
                            showGiftRuleDialog("Please choose item with quantity one kg.");
                        }
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.TWO_ITEM_THALI)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    // Two-item thali: at least two gifts and a combined quantity of at least 1;
                    // two gifts of 0.5 each pass with exactly 1.0.
                    if (giftCount != 0 && giftCount >= 2 && quantity >= 1) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "My Cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast two item for two item thali having quantity one kg.");
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.THREE_ITEM_THALI)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    // Same rule as the two-item thali, with at least three gifts.
                    if (giftCount != 0 && giftCount >= 3 && quantity >= 1) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "My Cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast three item for three item thali having quantity one kg.");
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.FOUR_ITEM_THALI)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    // Same rule as the two-item thali, with at least four gifts.
                    if (giftCount != 0 && giftCount >= 4 && quantity >= 1) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "My Cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast four item for four item thali having quantity one kg.");
                    }


                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.BOX_PACKING)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    // Box packing needs only one gift; the summed quantity is not part of the
                    // check.
                    if (giftCount != 0) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "My Cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast one item for Boxpacking having quantity one kg.");
                    }
                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.AIR_TIGHT_PACKING)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    // Air-tight packing needs at least one gift and a combined quantity of 5 or
                    // more; for example 2 + 3 passes and 2 + 2.5 does not.
                    if (giftCount != 0 && quantity >= 5) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "My Cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast one item and quantity must be 5kg or greater then 5kg.");
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.BUCKET_PACKING)) {

                    // Bucket packing needs five gifts and does not look at quantity.
                    if (giftCount != 0 && giftCount >= 5) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "My Cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast five items for bucket packing having quantity one kg.");
                    }
                }
            } else if (from != null && from.equalsIgnoreCase("cart")) {

                // Same rules as the "My Cart" branch; each launch here also carries the address
                // read from the extras.
                if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.ONE_ITEM_THALI)) {

                    if (giftCount != 0) {

                        Double quantity = 0.0;
                        for (ShowCart cart : giftList) {
                            quantity = quantity + Double.parseDouble(cart.getQuantity());
                        }

                        if (quantity != 0 && quantity >= 1) {
                            Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                            intent.putExtra("from", "cart");
                            intent.putExtra("list_cart", listCart);
                            intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                            intent.putExtra("gift_list_state", stateList);
                            intent.putExtra("address", address);
                            startActivity(intent);
                        } else {
                            showGiftRuleDialog("Please choose item with quantity one kg.");
                        }
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.TWO_ITEM_THALI)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    if (giftCount != 0 && giftCount >= 2 && quantity >= 1) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast two item for two item thali having quantity one kg.");
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.THREE_ITEM_THALI)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    if (giftCount != 0 && giftCount >= 3 && quantity >= 1) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast three item for three item thali having quantity one kg.");
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.FOUR_ITEM_THALI)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    if (giftCount != 0 && giftCount >= 4 && quantity >= 1) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast four item for four item thali having quantity one kg.");
                    }


                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.BOX_PACKING)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    if (giftCount != 0) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast one item for Boxpacking having quantity one kg.");
                    }
                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.AIR_TIGHT_PACKING)) {

                    Double quantity = 0.0;
                    for (ShowCart cart : giftList) {
                        quantity = quantity + Double.parseDouble(cart.getQuantity());
                    }
                    if (giftCount != 0 && quantity >= 5) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast one item and quantity must be 5kg or greater then 5kg.");
                    }

                } else if (listGiftPacking.get(position).getId().equalsIgnoreCase(AppConstants.BUCKET_PACKING)) {

                    if (giftCount != 0 && giftCount >= 5) {
                        Intent intent = new Intent(ActivityGiftItems.this, ActivityOrderDetails.class);
                        intent.putExtra("from", "cart");
                        intent.putExtra("list_cart", listCart);
                        intent.putExtra("bean_gift_pkng", listGiftPacking.get(position));
                        intent.putExtra("gift_list_state", stateList);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else {
                        showGiftRuleDialog("Please choose atleast five items for bucket packing having quantity one kg.");
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh client with a 30-second timeout (setTimeout takes milliseconds) and fetches
     * the packing list; the callbacks switch between the progress bar, the grid and the retry
     * container.
     */
    private void prepareDatForGettingGifts() {
        client = new AsyncHttpClient();
        client.setTimeout(30000);

        client.get(ActivityGiftItems.this, "http://api.example/dryfruit/" + AppConstants.URL_GIFT_PACK_LIST, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // On success the handler first shows the grid and hides the retry container; the
                // branches below switch back when there is nothing to show.
                progressBar.setVisibility(View.GONE);
                internet_container.setVisibility(View.GONE);
                grid_gift_items.setVisibility(View.VISIBLE);
                // A null body, or one that fails to parse, shows the retry container instead of
                // the grid.
                if (response != null) {
                    try {
                        parseGiftItemResponse(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                        grid_gift_items.setVisibility(View.GONE);
                        internet_container.setVisibility(View.VISIBLE);
                    }
                } else {
                    grid_gift_items.setVisibility(View.GONE);
                    internet_container.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityGiftItems.this, "Please try again no data to show.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                internet_container.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Parses the body into packing beans and binds them to the grid; a null or empty result shows
     * the retry container and a toast. A JSONException from the parser goes to the caller, which
     * shows the same container.
     */
    private void parseGiftItemResponse(JSONObject response) throws JSONException {
        listGiftPacking = JsonResponseParser.parseGiftPacking(response);

        if (listGiftPacking != null && listGiftPacking.size() > 0) {
            // Resource id 0 is never inflated, because getView below builds every cell itself.
            AdapterParentCategory adapter = new AdapterParentCategory(ActivityGiftItems.this, 0, listGiftPacking);
            grid_gift_items.setAdapter(adapter);
        } else {
            grid_gift_items.setVisibility(View.GONE);
            internet_container.setVisibility(View.VISIBLE);
            Toast.makeText(ActivityGiftItems.this, "Please try again no data to show.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Grid adapter for the packing options; each cell shows a title, description, price and image
     * in the saved language.
     */
    public class AdapterParentCategory extends ArrayAdapter<GiftItemPacking> {
        private final Context mContext;
        private final LayoutInflater layoutInflater;
        private final ArrayList<GiftItemPacking> dataList;
        private int[] drawable = new int[]{R.drawable.flavoured_img, R.drawable.roasted};

        public AdapterParentCategory(Context context, int resource, ArrayList<GiftItemPacking> data) {
            super(context, resource, data);
            mContext = context;
            layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dataList = data;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ParentCategoryHolder holder;
            // Inflates a new cell only when the grid has none to recycle, and stores the looked-up
            // views in a holder tag so that reused cells skip findViewById.
            if (convertView == null) {
                holder = new ParentCategoryHolder();
                convertView = layoutInflater.inflate(R.layout.item_gift_pack_size, null, false);
                initialize(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParentCategoryHolder) convertView.getTag();
            }

            // Texts follow the saved language; for any other language value they are not set here.
            if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
                holder.txtName.setText(dataList.get(position).getTitle());
                holder.txt_desc.setText(dataList.get(position).getDescription());
                // The price text is the value, a space, then the rupee string for the language;
                // for example 250 shows as "250 " followed by that string.
                holder.txt_price.setText(String.valueOf(dataList.get(position).getPrice() + " " + getString(R.string.rs)));
            } else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
                holder.txtName.setText(dataList.get(position).getHindi_title());
                holder.txt_desc.setText(dataList.get(position).getHindi_description());
                holder.txt_price.setText(String.valueOf(dataList.get(position).getPrice() + " " + getString(R.string.rs_hn)));
            }

            // Loads the image only when a URL is present and shows the logo drawable while it
            // loads; a failed load only logs the URL.
            if (dataList.get(position).getImageUrl() != null && dataList.get(position).getImageUrl().length() > 0) {
                Picasso.with(mContext).load(dataList.get(position).getImageUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.logo_category))
                        .into(holder.imvCatIcon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.e("banner", "error on loading image" + dataList.get(position).getImageUrl());
                            }
                        });
            }

            return convertView;
        }

        /**
         * Looks up the cell views once, when the cell is first inflated.
         */
        private void initialize(ParentCategoryHolder holder, View view) {
            holder.txtName = view.findViewById(R.id.txt_product_name);
            holder.imvCatIcon = view.findViewById(R.id.imv_product_icon);
            holder.txt_price = view.findViewById(R.id.txt_price);
            holder.txt_desc = view.findViewById(R.id.txt_product_desc);
        }

        private class ParentCategoryHolder {
            TextView txtName;
            ImageView imvCatIcon;
            public LinearLayout containerLayout;
            public TextView txt_price;
            public TextView txt_desc;
        }
    }

    /**
     * RecyclerView adapter that binds a GiftPack's name and price into the same cell layout the
     * grid uses.
     */
    public class AdapterCart extends RecyclerView.Adapter<AdapterCart.CartViewHolder> {
        private final LayoutInflater inflater;
        private final Context ctxt;
        private ArrayList<GiftPack> dataList;
        private CartViewHolder holder;


        public AdapterCart(Context ctxt, ArrayList<GiftPack> data) {
            dataList = data;
            inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.ctxt = ctxt;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_gift_pack_size, parent, false);
            // The most recently created holder is also kept in a field; binding uses the holder
            // passed in, not this field.
            holder = new CartViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            GiftPack modle = dataList.get(position);
            setDataOnHolder(holder, modle);
        }

        private void setDataOnHolder(CartViewHolder holder, GiftPack model) {
            holder.txt_cat_name.setText(model.getItemName());
            holder.txt_price.setText(model.getPrice());

        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list given to the constructor, so a null list
            // throws NullPointerException here.
            return dataList.size();
        }

        class CartViewHolder extends RecyclerView.ViewHolder {
            private final TextView txt_cat_name;
            private final CircularImageView imv_sub_cat_icon;
            private final TextView txt_price;

            public CartViewHolder(View itemView) {
                super(itemView);
                txt_cat_name = itemView.findViewById(R.id.txt_product_name);
                imv_sub_cat_icon = itemView.findViewById(R.id.imv_product_icon);
                txt_price = itemView.findViewById(R.id.txt_price);
            }
        }
    }

    /**
     * Shows a non-cancelable message dialog whose OK button dismisses it and then finishes the
     * activity, so a failed packing rule closes this screen. Each call builds a new dialog and
     * replaces the dialogAlert, txt_msg and btn_try_again fields, so afterwards btn_try_again
     * refers to the dialog's button rather than the layout's retry button.
     */
    public void showGiftRuleDialog(String msg) {
        dialogAlert = new Dialog(ActivityGiftItems.this);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialogAlert.setContentView(inflater.inflate(R.layout.dialog_gft_item, null));
        // The width is set after setContentView so the dialog spans the screen width instead of
        // wrapping its content.
        dialogAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        txt_msg = dialogAlert.findViewById(R.id.lbl_message);
        btn_try_again = dialogAlert.findViewById(R.id.btn_ok);

        txt_msg.setText(msg);
        // Back presses and outside taps do not close it, so OK is the only way out.
        dialogAlert.setCancelable(false);
        dialogAlert.show();

        btn_try_again.setOnClickListener(v -> {
            dialogAlert.dismiss();
            finish();
        });
    }

    /**
     * Reads TITLE, so it must run after changeUiText.
     */
    private void initializedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);
        setSupportActionBar(toolbar);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gift_items, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
