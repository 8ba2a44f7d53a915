/*
 * Shows the delivered orders passed in the "list_delivered" argument as a grid. When that list is
 * missing or empty, it shows a message panel instead, with English or Hindi texts chosen from the
 * stored language. onCreateView first gathers the context, preferences and list. It then calls
 * changeUiText to pick the texts, and initializeUserInterface to put them on the views. That order
 * matters because the strings and list must exist before the views are filled. Tapping a cell
 * opens ActivityOrderStatus with that order as the "bean" extra.
 */
package com.obdevo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.activities.ActivityOrderStatus;
import com.obdevo.adapters.AdapterDeliveredProducts;
import com.obdevo.beans.UserOrders;
import com.obdevo.localstorage.MyPreferences;

import java.util.ArrayList;

public class FragmentDeliveredOrder extends Fragment {

	private Context mInstance;
	private Bundle bundle;
	private GridView gridView;
	private MyPreferences mPreferences;
	private AdapterDeliveredProducts adapterDeliveredProduct;
	private ArrayList<UserOrders> listDeliveredOrder;
	private LinearLayout container;
	private TextView txt_no_orders, txt_err_orders;
	private String msg_no_orders, msg_err_orders;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_delivered_product, null, false);
		if (getActivity() != null) {
			mInstance = getActivity();
		}
		mPreferences = MyPreferences.getActiveInstance(mInstance);
		bundle = getArguments();
		// Without the key, listDeliveredOrder stays null, and initializeUserInterface shows the
		// empty panel instead of the grid.
		if (bundle != null && bundle.containsKey("list_delivered")) {
			listDeliveredOrder = (ArrayList<UserOrders>) bundle.getSerializable("list_delivered");
		}

		changeUiText();

		initializeUserInterface(view);

		return view;
	}

	private void changeUiText() {
		// Only "English" and "Hindi" are matched, ignoring case; for any other value both messages
		// stay null.
		if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
			msg_no_orders = getString(R.string.txt_err_no_orders);
			msg_err_orders = getString(R.string.txt_err_msg_orders);
		} else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
			msg_no_orders = getString(R.string.txt_err_no_orders_hn);
			msg_err_orders = getString(R.string.txt_err_msg_orders_hn);
		}
	}

	private void initializeUserInterface(View view) {
		gridView = (GridView) view.findViewById(R.id.grid_delivered_product);
		container = (LinearLayout) view.findViewById(R.id.container_act_no_product);
		txt_no_orders = (TextView) view.findViewById(R.id.txt_no_orders);
		txt_err_orders = (TextView) view.findViewById(R.id.txt_err_msg);
		txt_err_orders.setText(msg_err_orders);
		txt_no_orders.setText(msg_no_orders);

		// A null list and an empty list are treated the same way: the grid is hidden and the
		// no-orders panel is shown.
		if (listDeliveredOrder != null && listDeliveredOrder.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
			adapterDeliveredProduct = new AdapterDeliveredProducts(mInstance, 0, listDeliveredOrder);
			gridView.setAdapter(adapterDeliveredProduct);
		} else {
			gridView.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
		}

		// The click position is used directly as an index into listDeliveredOrder, the same list
		// given to the adapter. In the empty case the grid is hidden, so no click arrives.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(mInstance, ActivityOrderStatus.class);
				intent.putExtra("bean", listDeliveredOrder.get(position));
				startActivity(intent);

			}
		});

	}

}
