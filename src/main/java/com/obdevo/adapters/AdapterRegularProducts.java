/*
 * Fills a grid of regular products, one cell per Product, through ArrayAdapter's view recycling.
 * getView inflates a cell only when no convertView is passed in, keeps its views in a
 * HolderRegularProduct stored as the view's tag, and calls setDataOnHOlder every time. That method
 * writes the brand, the price per kilogram, the description and the icon. English or Hindi
 * variants are chosen by the MyPreferences language setting. A missing price or description hides
 * that line, and a missing icon URL shows a local drawable.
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
import com.obdevo.localstorage.MyPreferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRegularProducts extends ArrayAdapter<Product> {

    /**
     * The same list is passed to ArrayAdapter, so the positions getView receives index into it
     * directly.
     */
    private final ArrayList<Product> dataList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private static final String TAG = AdapterRegularProducts.class.getSimpleName();
    private int[] drawable = {R.drawable.flavoured_img, R.drawable.roasted, R.drawable.sun_dry,
            R.drawable.dry_fruits, R.drawable.dry_fruits, R.drawable.sun_dry, R.drawable.flavoured_img, R.drawable.roasted,
            R.drawable.sun_dry, R.drawable.dry_fruits, R.drawable.dry_fruits, R.drawable.sun_dry};

    /**
     * Caches a cell's views so each is found once per inflated cell, not on every getView.
     */
    private class HolderRegularProduct {
        TextView txtName, txtPrice, txtBrand;
        TextView txtdescription;
        ImageView imv_product_icon;
    }


    public AdapterRegularProducts(Context context, int resource, ArrayList<Product> dataList) {
        super(context, resource, dataList);

        this.dataList = dataList;
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product model = dataList.get(position);
        HolderRegularProduct holder;
        if (convertView == null) {
            // A null parent means the XML root's layout parameters are not applied; the grid
            // supplies its own when adding the cell.
            convertView = mLayoutInflater.inflate(R.layout.item_grid_regular_products, null, false);
            holder = new HolderRegularProduct();
            initializeHolder(holder, convertView);
            // Without this tag the else branch could not recover the holder from a recycled
            // convertView.
            convertView.setTag(holder);
        } else {
            holder = (HolderRegularProduct) convertView.getTag();
        }

        setDataOnHOlder(holder, dataList, model, position);

        return convertView;
    }

    private void setDataOnHOlder(HolderRegularProduct holder, ArrayList<Product> dataList, final Product model, int position) {
        // The English brand decides whether a title is set, even when the Hindi brand is
        // displayed.
        if (model.getBrand() != null && model.getBrand().length() > 0) {

            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtName.setText(model.getBrand());
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtName.setText(model.getBrandHindi());

        } else {
            Log.e(TAG, "PRODUCT NAME NULL OR EMPTY");
        }

        // Price must be non-null and above zero to show. For 120, Hindi shows "120 " +
        // R.string.rs_hn + "/" + R.string.unit_kg_hn. VISIBLE is restored because a recycled cell
        // may have been hidden.
        if (model.getPrice() != null && model.getPrice() > 0) {
            holder.txtPrice.setVisibility(View.VISIBLE);

            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtPrice.setText(dataList.get(position).getPrice() + " " + mContext.getResources().getString(R.string.rs) + "/" + mContext.getResources().getString(R.string.unit_kg));
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtPrice.setText(dataList.get(position).getPrice() + " " + mContext.getResources().getString(R.string.rs_hn) + "/" + mContext.getResources().getString(R.string.unit_kg_hn));
        } else {
            // GONE, not INVISIBLE, so the cell collapses the empty price line.
            holder.txtPrice.setVisibility(View.GONE);
            Log.e(TAG, "Price is null or less then 0");
        }
        if (model.getDescription() != null && model.getDescription().length() > 0) {
            // Restored to visible because the recycled cell may have hidden it for another
            // product.
            holder.txtdescription.setVisibility(View.VISIBLE);
            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtdescription.setText(model.getDescription());
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtdescription.setText(model.getDescriptionHindi());
        } else {
            // The check is on the English description, so an empty one hides the line in Hindi
            // too.
            holder.txtdescription.setVisibility(View.GONE);
        }
        //Product imageUrl set up using library
        if (model.getIconUrl() != null && model.getIconUrl().length() > 0) {
            // Loading is skipped for a null or empty URL. Failures are logged, and the placeholder
            // stays.
            Picasso.with(mContext).load(model.getIconUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.logo_category)).into(holder.imv_product_icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Log.e("banner", "error on loading image" + model.getIconUrl());

                }
            });
        } else {
            // a recycled row shows the default icon, not the picture of the product it showed before
            Picasso.with(mContext).cancelRequest(holder.imv_product_icon);
            holder.imv_product_icon.setImageResource(R.drawable.logo_category);
        }
    }

    /**
     * Looks up only the views setDataOnHOlder writes; this grid sets no labels.
     */
    private void initializeHolder(HolderRegularProduct holder, View convertView) {
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_product_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_product_price);
        holder.imv_product_icon = (ImageView) convertView.findViewById(R.id.imv_regular_product);
        holder.txtdescription = (TextView) convertView.findViewById(R.id.txt_product_description);


    }

}
