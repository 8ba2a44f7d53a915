/*
 * Lists gift trays received as a serialized ArrayList in the "bean" extra and opens
 * ActivityGiftItemDetails for the tapped one. onCreate sets up the toolbar, reads the list, then
 * builds the ListView, attaching the adapter only when the list has entries. The inner adapter
 * renders each tray with its name, a newline-joined list of its product names, and an image loaded
 * by Picasso, reusing rows through a view holder. The tapped GIftItems object is forwarded under
 * the same "bean" key that the details screen reads.
 */
package com.obdevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.R;
import com.obdevo.beans.GIftItems;
import com.obdevo.beans.Product;
import com.obdevo.customviews.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ActivityGiftItemsList extends AppCompatActivity {

    private ListView lv_giftitems;
    private Bundle bundle;
    GiftAdapter giftitems_adapter;
    private Toolbar toolbar;
    /**
     * Filled from the extras; stays null when the "bean" key is missing.
     */
    private ArrayList<GIftItems> listGiftItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_items_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // Must run before initializeUiComponents, which reads listGiftItems.
        getValuesFromBundle();
        initializeUiComponents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                handled = true;
                break;
            default:
                handled =super.onOptionsItemSelected(item);
        }
        return handled;
    }


    private void initializeUiComponents(){
        lv_giftitems = (ListView) findViewById(R.id.listView);

        // A null or empty list leaves the ListView without an adapter, so it shows no rows and the
        // click listener below never fires.
        if(listGiftItems!=null && listGiftItems.size()>0){
            giftitems_adapter=new GiftAdapter(listGiftItems);
            lv_giftitems.setAdapter(giftitems_adapter);
        }

        lv_giftitems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(ActivityGiftItemsList.this,ActivityGiftItemDetails.class);
                // position indexes listGiftItems directly because the adapter shows that same list
                // in order with no header rows.
                intent.putExtra("bean",listGiftItems.get(position));
                startActivity(intent);
            }
        });
    }

    private void getValuesFromBundle() {


        bundle=getIntent().getExtras();

        if(bundle!=null){

            if(bundle.containsKey("bean")){

                // Unchecked cast of the serialized extra back to a list of trays.
                listGiftItems= (ArrayList<GIftItems>) bundle.getSerializable("bean");

            }

        }else {

            Toast.makeText(this,"Data missing from last screen",Toast.LENGTH_SHORT).show();
            // finish() only schedules the close; onCreate still goes on to initializeUiComponents.
            finish();
        }



    }

    //Adapter for the list of gift trays
    private class GiftAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private ArrayList<GIftItems> list_giftitems;


        public GiftAdapter(ArrayList<GIftItems> giftItems) {
            this.list_giftitems = giftItems;
            inflater = LayoutInflater.from(ActivityGiftItemsList.this);
        }

        @Override
        public int getCount() {
            return list_giftitems.size();
        }

        @Override
        public Object getItem(int position) {
            return list_giftitems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // modelGift is final so the image callback below can read its URL when logging an
            // error.
            final GIftItems modelGift = list_giftitems.get(position);
            ViewHolder holder;
            // findViewById runs only when a row is first inflated; recycled rows take their holder
            // from the tag. Every field must be rewritten for each position, since a recycled row
            // still shows the previous tray's text and image.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gift_list1, null);

                holder = new ViewHolder();

                holder.tvTrayName = (TextView) convertView.findViewById(R.id.tv_trayname);
                holder.tvTrayItemName=(TextView)convertView.findViewById(R.id.tv_trayitems);
                holder.imvTrayIcon=(CircularImageView)convertView.findViewById(R.id.iv_trayicon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ArrayList<Product> list_products=modelGift.getProducts();
            if(list_products!=null){
                StringBuffer sb=new StringBuffer();
                for(int i=0;i<list_products.size();i++){
                    // Each name is followed by a newline, e.g. products "Almond" and "Cashew" give
                    // "Almond\nCashew\n", including a trailing line break.
                    sb.append(list_products.get(i).getName()+"\n");
                }
                holder.tvTrayItemName.setText(sb.toString());
                sb.setLength(0);
            } else {
                // Clears text left over from a recycled row when the tray has no product list.
                holder.tvTrayItemName.setText("");
            }
            holder.tvTrayName.setText(modelGift.getName());
            if (modelGift.getImage()!=null && modelGift.getImage().length()>0) {
                Picasso.with(ActivityGiftItemsList.this).load(modelGift.getImage()).placeholder(getResources().getDrawable(R.drawable.logo_category)).into(holder.imvTrayIcon, new Callback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Log.e("banner", "error on loading image" + modelGift.getImage());
                    }
                });
            } else {
                // Cancels any load still bound to the recycled view so an earlier tray's image
                // cannot arrive late, then shows the default logo.
                Picasso.with(ActivityGiftItemsList.this).cancelRequest(holder.imvTrayIcon);
                holder.imvTrayIcon.setImageResource(R.drawable.logo_category);
            }

            return convertView;
        }

        /**
         * Caches a row's child views so getView skips lookups on recycled rows.
         */
        class ViewHolder {
            CircularImageView imvTrayIcon;
            TextView tvTrayName;
            TextView tvTrayItemName;

        }
    }


}
