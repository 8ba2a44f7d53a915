/*
 * Fills a list of delivered orders, one row per UserOrders, through ArrayAdapter's row recycling.
 * getView reuses a row view when the framework hands one back and keeps its looked-up views in a
 * HolderDeliveredProduct stored as the view's tag. initializeHolder runs only for newly inflated
 * rows and also sets the fixed labels, while setDataOnHOlder runs on every call. Both read the
 * English or Hindi language setting from MyPreferences. Each row shows the transaction id, the
 * confirmation date, the order total and the icon of the order's first product.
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

public class AdapterDeliveredProducts extends ArrayAdapter<UserOrders> {

    private final ArrayList<UserOrders> dataList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private static final String TAG = AdapterDeliveredProducts.class.getSimpleName();

    /**
     * Caches the row's views so findViewById runs once per inflated row, not on every getView.
     */
    private class HolderDeliveredProduct {
        TextView txtName, txtPrice, txtBrand;
        TextView orderDate, lblOrderId, lblPrice, lblDate;
        ImageView imv_product_icon;
    }


    public AdapterDeliveredProducts(Context context, int resource, ArrayList<UserOrders> dataList) {
        super(context, resource, dataList);
        this.dataList = dataList;
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserOrders model = dataList.get(position);
        HolderDeliveredProduct holder;
        if (convertView == null) {
            // With a null parent the inflater does not apply the XML root's layout parameters; the
            // list gives the row its own when adding it.
            convertView = mLayoutInflater.inflate(R.layout.item_grid_delivered_products, null, false);
            holder = new HolderDeliveredProduct();
            initializeHolder(holder, convertView);
            // The tag is what lets a recycled convertView hand back its holder in the else branch
            // below.
            convertView.setTag(holder);
        } else {
            holder = (HolderDeliveredProduct) convertView.getTag();
        }

        // model and dataList.get(position) are the same order; the price text reads it through the
        // list.
        setDataOnHOlder(holder, dataList, model, position);

        return convertView;
    }

    private void setDataOnHOlder(HolderDeliveredProduct holder, ArrayList<UserOrders> dataList, UserOrders model, int position) {
        // The transaction id is shown where a product name would go; an empty id only logs.
        if (model.getTransactionId() != null && model.getTransactionId().length() > 0) {
            holder.txtName.setText(model.getTransactionId());
        } else {
            Log.e(TAG, "PRODUCT NAME NULL OR EMPTY");
        }
        if (model.getConfirmedOn() != null && model.getConfirmedOn().length() > 0) {
            holder.orderDate.setText(model.getConfirmedOn());
        } else {
            // Clearing the date keeps a recycled row from showing the previous order's date.
            holder.orderDate.setText("");
        }

        ArrayList<Product> products = model.getProduct();
        if (products != null && products.size() > 0) {
            // Price is shown only for an order with at least one product. For a total of 450,
            // English gives "Rs 450 " followed by the R.string.rs text, and Hindi drops the
            // leading "Rs ".
            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtPrice.setText("Rs " + dataList.get(position).getTotalPrice() + " " + mContext.getResources().getString(R.string.rs));
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))

                holder.txtPrice.setText(dataList.get(position).getTotalPrice() + " " + mContext.getResources().getString(R.string.rs));
        } else {
            // a recycled row shows nothing of the order it showed before
            holder.txtPrice.setText("");
            Picasso.with(mContext).cancelRequest(holder.imv_product_icon);
            holder.imv_product_icon.setImageResource(R.drawable.logo_category);
        }
        if (products != null && products.size() > 0) {
            // The order is pictured by its first product alone, so an order of three products
            // shows products.get(0)'s icon.
            final Product product = products.get(0);
            if (product.getIconUrl() != null && product.getIconUrl().length() > 0) {
                // Picasso shows the placeholder while loading and replaces an earlier load aimed
                // at this recycled view; onError only logs.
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
     * Labels depend only on the language, not the order, so they are set once per inflated row;
     * rows reused after a language change keep their old labels.
     */
    private void initializeHolder(HolderDeliveredProduct holder, View convertView) {
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_product_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_product_price);
        holder.imv_product_icon = (ImageView) convertView.findViewById(R.id.imv_regular_product);
        holder.orderDate = (TextView) convertView.findViewById(R.id.txt_order_date);
        holder.lblOrderId = (TextView) convertView.findViewById(R.id.lbl_order_id);
        holder.lblPrice = (TextView) convertView.findViewById(R.id.lbl_price);
        holder.lblDate = (TextView) convertView.findViewById(R.id.lbl_order_date);
        if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English")) {
            holder.lblOrderId.setText(mContext.getResources().getString(R.string.Order_id));
            holder.lblDate.setText(mContext.getResources().getString(R.string.order_date));
            holder.lblPrice.setText(mContext.getResources().getString(R.string.price));
        } else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi")) {
            holder.lblOrderId.setText(mContext.getResources().getString(R.string.txt_order_id_hn));
            holder.lblDate.setText(mContext.getResources().getString(R.string.txt_order_date_hn));
            holder.lblPrice.setText(mContext.getResources().getString(R.string.txt_price_hn));
        }

    }

}
