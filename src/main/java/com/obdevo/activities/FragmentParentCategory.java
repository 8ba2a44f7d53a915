/*
 * Loads a list of parent categories from a JSON web service and shows them in a grid, with one
 * extra "Gift Items" tile appended after the server's entries. On creation it checks connectivity,
 * shows a progress dialog and sends the request. The response is parsed into a map whose
 * "parent_categories" and "gift_items" entries fill two lists, and an adapter then binds the
 * categories to the grid. Tapping a tile opens either the gift-items screen or a category screen,
 * reading state that only a successful load sets. On offline or failed loads a retry container is
 * shown, and its button reruns the same load.
 */
package com.obdevo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.GIftItems;
import com.obdevo.beans.ParentCategory;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.responseparser.JsonResponseParser;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentParentCategory extends Fragment implements View.OnClickListener {
    private static final String TAG = FragmentParentCategory.class.getSimpleName();
    private GridView grid_category;
    private CoordinatorLayout layout_main;
    private AppCompatButton btn_tryagain;
    private LinearLayout layout_intenet;
    private TextView txt_internet;
    /**
     * Set from the parsed map on each successful load; grid positions index straight into it, and
     * its last element is the appended "Gift Items" entry.
     */
    private ArrayList<ParentCategory> list_Parent_category;
    private ArrayList<GIftItems> list_gift_items;
    private ArrayList<Object> list = new ArrayList<>();
    private AsyncHttpClient client;
    /**
     * Kept after parsing so the item click listener can read the "gift_items" list again when a
     * gift tile is tapped.
     */
    private HashMap<String, Object> mapOfObjectsList;
    /**
     * Host activity, captured once and used as the Context for network calls, toasts, dialogs and
     * preferences; it stays null if the fragment had no activity when the view was created.
     */
    private FragmentActivity mInstance;
    private ProgressDialog progeressDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
        // With a null root and attachToRoot false, the inflated view gets no layout params from
        // the container; the fragment manager attaches it after this returns.
        View view = inflater.inflate(R.layout.fragment_category, null, false);
        if (getActivity() != null) {
            mInstance = getActivity();
        }

        // Views must be bound first, because the load below immediately toggles the grid and retry
        // container visibility.
        initializeUserInterface(view);

        prepareDataForService();

        return view;
    }

    /**
     * checking internet in the mobile and loading the categories when connected
     */

    private void prepareDataForService() {
        // The offline branch sends no request and shows no dialog; the only way to load afterwards
        // is the try-again button.
        if (AppUtitlity.isConnectedToInternet(mInstance)) {
            grid_category.setVisibility(View.VISIBLE);
            layout_intenet.setVisibility(View.GONE);

            // Every success, empty, exception and failure path in the callbacks dismisses this
            // dialog, so none of them leave it on screen.
            progeressDialog = AppUtitlity.serviceProgressDialog(mInstance, "", "Please wait loading categories");
            progeressDialog.show();
            exeCuteParentCategoryService();
        } else {
            grid_category.setVisibility(View.GONE);
            layout_intenet.setVisibility(View.VISIBLE);
            txt_internet.setVisibility(View.VISIBLE);
            Snackbar.make(layout_main, "Try again may be server is down", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * executing parent category service on the server
     */

    private void exeCuteParentCategoryService() {

        client = new AsyncHttpClient();
        client.setTimeout(AppConstants.CLIENT_TIME_OUT);
        // The handler's onSuccess runs when the body parses as a JSON object; network errors, bad
        // status codes or unparsable bodies go to onFailure.
        client.get(mInstance,
                "http://api.example/dryfruit/parent_categories", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG, String.valueOf(response));
                        if (response != null) {
                            try {

                                // The parser can throw JSONException; the catch below only
                                // dismisses the dialog and leaves the grid as it was.
                                mapOfObjectsList = JsonResponseParser.parseParentCategoryResponse(response);
                                if (mapOfObjectsList != null && mapOfObjectsList.size() > 0)
                                    fetchValuesFromMap(mapOfObjectsList);

                                // Because fetchValuesFromMap appends the dummy entry, this is true
                                // whenever the "parent_categories" key is present, even for an
                                // empty server list: three server categories give a list of four.
                                if (list_Parent_category != null && list_Parent_category.size() > 0) {
                                    if (progeressDialog != null)
                                        progeressDialog.dismiss();
                                    // getString throws JSONException if "msg" is absent; control
                                    // then jumps to the catch, so populateDataOnUi is skipped and
                                    // the grid stays unfilled.
                                    Toast.makeText(mInstance, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    populateDataOnUi(list_Parent_category);

                                } else {
                                    Toast.makeText(mInstance, "No data to show", Toast.LENGTH_LONG).show();
                                    if (progeressDialog != null)
                                        progeressDialog.dismiss();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(TAG, e.getMessage());
                                if (progeressDialog != null)
                                    progeressDialog.dismiss();

                            }

                        } else {
                            if (progeressDialog != null)
                                progeressDialog.dismiss();
                            Toast.makeText(mInstance, "Try again may be server is down", Toast.LENGTH_LONG).show();
                            grid_category.setVisibility(View.GONE);
                            layout_intenet.setVisibility(View.VISIBLE);
                            // Unlike the offline branch, the internet message stays hidden here,
                            // so the retry container signals a server problem rather than no
                            // connection.
                            txt_internet.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (progeressDialog != null)
                            progeressDialog.dismiss();
                        Toast.makeText(mInstance, "Try again may be server is down", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "error" + throwable.getMessage());
                        grid_category.setVisibility(View.GONE);
                        layout_intenet.setVisibility(View.VISIBLE);
                        txt_internet.setVisibility(View.GONE);
                    }
                }

        );
    }

    /**
     * fetching values from the parent json response
     *
     * @param mapOfObjectsList contains all the objects parsed from the parent json response
     */

    private void fetchValuesFromMap(HashMap<String, Object> mapOfObjectsList) {
        // Keys are matched case-insensitively, and each entry is checked against both names.
        Iterator<Map.Entry<String, Object>> it = mapOfObjectsList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = it.next();
            if (pair.getKey().equalsIgnoreCase("parent_categories")) {

                // The cast keeps the same list object held in the map, so the dummy added below
                // also appears in mapOfObjectsList's "parent_categories" value.
                list_Parent_category = (ArrayList<ParentCategory>) pair.getValue();
                // adding dummy object to fill the list view
                ParentCategory dummy = new ParentCategory();
                dummy.setName("Gift Items");
                new ParentCategory().setName("Others");
                // The click listener recognises this entry only by its name, "Gift Items",
                // compared without case.
                list_Parent_category.add(dummy);
            }

            if (pair.getKey().equalsIgnoreCase("gift_items")) {
                list_gift_items = (ArrayList<GIftItems>) pair.getValue();
            }
        }
    }

    private void populateDataOnUi(ArrayList<ParentCategory> list_Parent_category) {
        AdapterParentCategory adapter = new AdapterParentCategory(mInstance, 0, list_Parent_category);
        // Only the first category's tax is saved, which assumes a non-empty list; the caller
        // checks this before calling.
        MyPreferences.getActiveInstance(mInstance).setTax(list_Parent_category.get(0).getTax());
        grid_category.setAdapter(adapter);
    }

    /**
     * initalize all the view of the fragment
     */

    private void initializeUserInterface(View view) {
        grid_category = (GridView) view.findViewById(R.id.grid_category);
        layout_main = (CoordinatorLayout) view.findViewById(R.id.layout_main);

        layout_intenet = (LinearLayout) view.findViewById(R.id.internet_container);
        btn_tryagain = (AppCompatButton) view.findViewById(R.id.btn_try_again);
        // The fragment itself handles clicks, and onClick acts only when the view is the try-again
        // button.
        btn_tryagain.setOnClickListener(this);
        txt_internet = (TextView) view.findViewById(R.id.txt_internet);

        grid_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // check internet connection on the mobile device
                if (AppUtitlity.isConnectedToInternet(mInstance)) {
                    // The position lines up with the adapter because both use the same list
                    // object; any server category named "Gift Items" would also take this branch.
                    if (list_Parent_category.get(position).getName().equalsIgnoreCase("Gift Items")) {
                        // If gift items were not loaded, the tap does nothing and shows no
                        // message.
                        if (list_gift_items != null && list_gift_items.size() > 0 && mapOfObjectsList != null && mapOfObjectsList.containsKey("gift_items")) {
                            Intent intent = new Intent(mInstance, ActivityGiftItemsList.class);

                            // This reads the map rather than list_gift_items, but both refer to
                            // the same list assigned in fetchValuesFromMap.
                            ArrayList<GIftItems> list = (ArrayList<GIftItems>) mapOfObjectsList.get("gift_items");
                            intent.putExtra("bean", list);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mInstance, ActivityCategory.class);
                        // The tapped category object itself is passed to the next screen under the
                        // "bean" key.
                        intent.putExtra("bean", list_Parent_category.get(position));
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(mInstance, "Please enable internet and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Retrying repeats the whole load, including the connectivity check, a new dialog and a
        // new HTTP client, and replaces both lists with freshly parsed ones.
        if (v.equals(btn_tryagain))
            prepareDataForService();
    }

    /**
     * Binds each ParentCategory to a grid cell showing its localised name and its remote image,
     * reusing cell views through a holder kept in the view tag.
     */
    public class AdapterParentCategory extends ArrayAdapter<ParentCategory> {

        private final LayoutInflater layoutInflater;
        private final Context mContext;
        private final ArrayList<ParentCategory> dataList;
        private int[] drawable = new int[]{R.drawable.flavoured_img, R.drawable.roasted};

        /**
         * The resource id is not used for inflation, since getView inflates its own item layout;
         * the data list is shared with the fragment.
         */
        public AdapterParentCategory(Context context, int resource, ArrayList<ParentCategory> data) {
            super(context, resource, data);
            mContext = context;
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dataList = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ParentCategoryHolder holder;
            // A new cell is inflated and its child views looked up only once; recycled cells get
            // their holder back from the tag.
            if (convertView == null) {
                holder = new ParentCategoryHolder();
                convertView = layoutInflater.inflate(R.layout.item_grid_category, null, false);
                initialize(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParentCategoryHolder) convertView.getTag();
            }

            // The stored language preference picks which name field is shown: "English" uses
            // getName and "Hindi" uses getHindi_name, both compared without case.
            if (MyPreferences.getActiveInstance(getActivity()).getLanguage().equalsIgnoreCase("English"))
                holder.txtName.setText(dataList.get(position).getName());
            else if (MyPreferences.getActiveInstance(getActivity()).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtName.setText(dataList.get(position).getHindi_name());

            // An image request is made only for a non-null, non-empty URL; the logo placeholder
            // shows until Picasso finishes loading.
            if (dataList.get(position).getProfilePicUrl() != null && dataList.get(position).getProfilePicUrl().length() > 0)

                Picasso.with(mContext).load(dataList.get(position).getProfilePicUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.logo_category)).into(holder.imvCatIcon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // A failed load only logs the URL, so the cell keeps its placeholder
                        // image.
                        Log.e("banner", "error on loading image" + dataList.get(position).getProfilePicUrl());
                    }
                });

            return convertView;
        }

        /**
         * Only the name and image views are looked up; containerLayout is not set here.
         */
        private void initialize(ParentCategoryHolder holder, View view) {
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.imvCatIcon = (ImageView) view.findViewById(R.id.imv_product);
        }

        private class ParentCategoryHolder {
            TextView txtName;
            public LinearLayout containerLayout;
            ImageView imvCatIcon;
        }
    }
}
