/*
 * Fills a list of orders still in progress, one row per UserOrders, through ArrayAdapter's row
 * recycling. getView inflates a row only when no convertView is handed back, keeps its views in a
 * HolderInProgressProduct stored as the view's tag, and calls setDataOnHOlder on every call.
 * Labels are set once in initializeHolder, while the transaction id, confirmation date, total and
 * first product's icon are set per row. Both steps pick English or Hindi text from the
 * MyPreferences language setting.
 */
package com.obdevo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.beans.Product;
import com.obdevo.beans.UserOrders;
import com.obdevo.localstorage.MyPreferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterInprogressProducts extends ArrayAdapter<UserOrders> {

    private final ArrayList<UserOrders> dataList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private static final String TAG = AdapterInprogressProducts.class.getSimpleName();

    /**
     * Caches the row's views so each is looked up once per inflated row.
     */
    private class HolderInProgressProduct {
        TextView txtName, txtPrice;
        TextView txtDate, lblOrderId, lblPrice, lblDate;


        ImageView imv_product_icon;

    }


    public AdapterInprogressProducts(Context context, int resource, ArrayList<UserOrders> dataList) {
        super(context, resource, dataList);
        this.dataList = dataList;
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserOrders model = dataList.get(position);
        HolderInProgressProduct holder;
        if (convertView == null) {
            // A null parent means the XML root's layout parameters are not applied; the list
            // supplies its own when it adds the row.
            convertView = mLayoutInflater.inflate(R.layout.item_grid_inprogress_products, null, false);
            holder = new HolderInProgressProduct();
            initializeHolder(holder, convertView);
            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled convertView.
            convertView.setTag(holder);
        } else {
            holder = (HolderInProgressProduct) convertView.getTag();
        }

        setDataOnHOlder(holder, dataList, model, position);

        return convertView;
    }

    private void setDataOnHOlder(HolderInProgressProduct holder, ArrayList<UserOrders> dataList, UserOrders model, int position) {
        if (model.getTransactionId() != null && model.getTransactionId().length() > 0) {
            // The transaction id is shown as the row title; an empty id leaves the text as it was
            // and only logs.
            holder.txtName.setText(model.getTransactionId());
        } else {
            Log.e(TAG, "PRODUCT NAME NULL OR EMPTY");
        }

        // No check here: TextView shows a null date as empty text.
        holder.txtDate.setText(model.getConfirmedOn());

        ArrayList<Product> products = model.getProduct();
        // Price and icon are set only when the order has at least one product.
        if (products != null && products.size() > 0) {
            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtPrice.setText(dataList.get(position).getTotalPrice() + "Rs.");
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtPrice.setText(dataList.get(position).getTotalPrice() + mContext.getResources().getString(R.string.rs_hn));
            // Only the first product's icon stands for the whole order.
            final Product product = products.get(0);
            if (product.getIconUrl() != null && product.getIconUrl().length() > 0) {
                // Picasso shows the placeholder until the download ends and replaces any earlier
                // load aimed at this recycled view; onError only logs.
                Picasso.with(mContext).load(product.getIconUrl())
                        .placeholder(mContext.getResources().getDrawable(R.drawable.logo_category))
                        .into(holder.imv_product_icon, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.e("banner", "error on loading image" + product.getIconUrl());

                            }
                        });
            } else {
                Log.e(TAG, "PRODUCT ICON URL IS NOT VALID");
            }
        }
    }

    /**
     * Runs once per inflated row, so labels reflect the language at inflation time. English uses
     * R.string.date for the date label.
     */
    private void initializeHolder(HolderInProgressProduct holder, View convertView) {
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_product_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_product_price);
        holder.imv_product_icon = (ImageView) convertView.findViewById(R.id.imv_regular_product);
        holder.txtDate = (TextView) convertView.findViewById(R.id.txt_order_date);
        holder.lblOrderId = (TextView) convertView.findViewById(R.id.lbl_order_id);
        holder.lblPrice = (TextView) convertView.findViewById(R.id.lbl_price);
        holder.lblDate = (TextView) convertView.findViewById(R.id.lbl_order_date);
        if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English")) {
            holder.lblOrderId.setText(mContext.getResources().getString(R.string.Order_id));
            holder.lblPrice.setText(mContext.getResources().getString(R.string.price));
            holder.lblDate.setText(mContext.getResources().getString(R.string.date));

        } else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi")) {
            holder.lblOrderId.setText(mContext.getResources().getString(R.string.txt_order_id_hn));
            holder.lblPrice.setText(mContext.getResources().getString(R.string.txt_price_hn));
            holder.lblDate.setText(mContext.getResources().getString(R.string.txt_order_date_hn));
        }

    }

}
