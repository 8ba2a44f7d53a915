/*
 * Shows categories in a RecyclerView, one row per Category in the list passed to the constructor.
 * onCreateViewHolder inflates a row, and CatViewHolder looks up its name text and circular icon
 * once. onBindViewHolder then fills them through setDataOnHolder on every bind. The name follows
 * the language setting read from MyPreferences, and the icon is fetched by Picasso from the
 * category's picture URL, with a local drawable used when there is none.
 */
package com.obdevo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.beans.Category;
import com.obdevo.customviews.CircularImageView;
import com.obdevo.localstorage.MyPreferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.CatViewHolder> {
    private final String TAG = getClass().getCanonicalName();
    /**
     * Held by reference, not copied, so getItemCount and binding always see the caller's current
     * list.
     */
    private ArrayList<Category> dataList;
    private final LayoutInflater inflater;
    private final Context ctxt;

    public AdapterCategory(Context ctxt, ArrayList<Category> data) {
        this.dataList = data;
        this.inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ctxt = ctxt;
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout parameters resolve
        // against the RecyclerView, while RecyclerView itself attaches the row.
        View view = inflater.inflate(R.layout.item_sub_cat, parent, false);
        CatViewHolder holder = new CatViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        setDataOnHolder(holder, position);

    }

    private void setDataOnHolder(CatViewHolder holder, int position) {
        String name = dataList.get(position).getName();
        Log.e(TAG, name);
        // The setting is read on every bind, so rows rebound after a language change show the new
        // text. "English" in any case picks getName, and any other value picks getHindiName.
        if (MyPreferences.getActiveInstance(ctxt).getLanguage().equalsIgnoreCase("English")) {
            holder.txt_cat_name.setText(name);
        } else
            holder.txt_cat_name.setText(dataList.get(position).getHindiName());
        final String picUrl = dataList.get(position).getPicUrl();
        if (picUrl != null && picUrl.length() > 0) {
            // Picasso shows the placeholder until the download finishes and replaces any earlier
            // load aimed at this recycled image view. onError only logs, so a failed load keeps
            // the placeholder.
            Picasso.with(ctxt).load(picUrl).placeholder(ctxt.getResources().getDrawable(R.drawable.logo_category)).into(holder.imv_sub_cat_icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Log.e("banner", "error on loading image" + picUrl);

                }
            });


        } else {
            // a recycled row shows the default icon, not the picture of the category it showed before
            Picasso.with(ctxt).cancelRequest(holder.imv_sub_cat_icon);
            holder.imv_sub_cat_icon.setImageResource(R.drawable.logo_category);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class CatViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_cat_name;
        private final CircularImageView imv_sub_cat_icon;

        public CatViewHolder(View itemView) {
            super(itemView);

            txt_cat_name = (TextView) itemView.findViewById(R.id.txt_sub_cat_name);
            imv_sub_cat_icon = (CircularImageView) itemView.findViewById(R.id.imv_sub_cat_icon);
        }
    }
}
