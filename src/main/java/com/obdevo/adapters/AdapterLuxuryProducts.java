/*
 * Fills a grid of luxury products, one cell per Product, through ArrayAdapter's view recycling.
 * getView inflates a cell only when no convertView is handed back and keeps its views in a
 * HolderRegularProduct stored as the view's tag. setDataOnHOlder runs on every call and writes the
 * brand, the price per kilogram, the description and the icon. The language setting from
 * MyPreferences picks the English or Hindi variants. A missing price or description hides that
 * line, and a missing icon URL falls back to a local drawable.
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

public class AdapterLuxuryProducts extends ArrayAdapter<Product> {

    /**
     * The same list is given to ArrayAdapter, so positions used here match the items the adapter
     * counts.
     */
    private final ArrayList<Product> dataList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private static final String TAG = AdapterLuxuryProducts.class.getSimpleName();
    private int[] drawable = {R.drawable.flavoured_img, R.drawable.roasted, R.drawable.sun_dry,
            R.drawable.dry_fruits, R.drawable.dry_fruits, R.drawable.sun_dry, R.drawable.flavoured_img, R.drawable.roasted,
            R.drawable.sun_dry, R.drawable.dry_fruits, R.drawable.dry_fruits, R.drawable.sun_dry};

    /**
     * Caches a cell's views so findViewById runs once per inflated cell.
     */
    private class HolderRegularProduct {
        TextView txtName, txtPrice, txtBrand;
        TextView txtProductdescription;
        ImageView imv_product_icon;
    }


    public AdapterLuxuryProducts(Context context, int resource, ArrayList<Product> dataList) {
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
            // With a null parent the inflater skips the XML root's layout parameters; the grid
            // assigns its own when adding the cell.
            convertView = mLayoutInflater.inflate(R.layout.item_grid_luxury_products, null, false);
            holder = new HolderRegularProduct();
            initializeHolder(holder, convertView);
            // The tag lets the else branch recover this holder from a recycled convertView.
            convertView.setTag(holder);
        } else {
            holder = (HolderRegularProduct) convertView.getTag();
        }

        setDataOnHOlder(holder, dataList, model, position);

        return convertView;
    }

    private void setDataOnHOlder(HolderRegularProduct holder, ArrayList<Product> dataList, final Product model, int position) {
        // The check is on the English brand even when the Hindi brand is the one shown.
        if (model.getBrand() != null && model.getBrand().length() > 0) {

            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtName.setText(model.getBrand());
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtName.setText(model.getBrandHindi());

        } else {
            Log.e(TAG, "PRODUCT NAME NULL OR EMPTY");
        }

        // A null, zero or negative price hides the line with GONE so the cell closes the gap.
        // VISIBLE is set again because a recycled cell may have been hidden. For a price of 350,
        // English shows "350 " + R.string.rs + "/" + R.string.unit_kg.
        if (model.getPrice() != null && model.getPrice() > 0) {
            holder.txtPrice.setVisibility(View.VISIBLE);

            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtPrice.setText(dataList.get(position).getPrice() + " " + mContext.getResources().getString(R.string.rs) + "/" + mContext.getResources().getString(R.string.unit_kg));
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtPrice.setText(dataList.get(position).getPrice() + " " + mContext.getResources().getString(R.string.rs_hn) + "/" + mContext.getResources().getString(R.string.unit_kg_hn));
        } else {
            holder.txtPrice.setVisibility(View.GONE);
            Log.e(TAG, "Price is null or less then 0");
        }
        if (model.getDescription() != null && model.getDescription().length() > 0) {
            // Made visible again because a recycled cell may have hidden the description for an
            // earlier product.
            holder.txtProductdescription.setVisibility(View.VISIBLE);
            if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("English"))
                holder.txtProductdescription.setText(model.getDescription());
            else if (MyPreferences.getActiveInstance(mContext).getLanguage().equalsIgnoreCase("Hindi"))
                holder.txtProductdescription.setText(model.getDescriptionHindi());
        } else {
            // A null or empty English description hides the line, even in Hindi.
            holder.txtProductdescription.setVisibility(View.GONE);
        }
        //Product imageUrl set up using library
        if (model.getIconUrl() != null && model.getIconUrl().length() > 0) {
            // A null or empty URL skips the load. No error drawable is set, so a failed load leaves
            // the placeholder and only logs.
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
        if (model.getIconUrl() != null && model.getIconUrl().length() > 0) {


        }
    }

    /**
     * Only the four views this adapter writes are looked up, and no labels are set here.
     */
    private void initializeHolder(HolderRegularProduct holder, View convertView) {
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_product_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_product_price);
        holder.imv_product_icon = (ImageView) convertView.findViewById(R.id.imv_regular_product);
        holder.txtProductdescription = (TextView) convertView.findViewById(R.id.txt_product_description);


    }

}
