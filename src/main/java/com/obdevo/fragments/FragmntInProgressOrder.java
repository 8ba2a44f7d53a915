/*
 * Lists the in-progress orders passed in the "in_progress" argument as a grid, with each order's
 * status logged. When the list is missing or empty, it shows a message panel in English or Hindi
 * instead. The host activity must be ActivityMyOrders, because it is cast to that type and then
 * passed to both the preferences lookup and the adapter. onCreateView loads the list, changeUiText
 * picks the texts, and initializeUserInterface fills the views, in that order. Tapping a cell
 * opens ActivityOrderStatus with that order as the "bean" extra.
 */
package com.obdevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.activities.ActivityMyOrders;
import com.obdevo.activities.ActivityOrderStatus;
import com.obdevo.adapters.AdapterInprogressProducts;
import com.obdevo.beans.UserOrders;
import com.obdevo.localstorage.MyPreferences;

import java.util.ArrayList;

public class FragmntInProgressOrder extends Fragment {

	private Bundle bundle;
	private static final String TAG = FragmntInProgressOrder.class.getSimpleName();
	private GridView gridView;
	private LinearLayout container;
	public ActivityMyOrders mInstance;
	private TextView txt_no_orders, txt_err_orders;
	private ArrayList<UserOrders> listInProgressOrder;

	private AdapterInprogressProducts adapterInprogressProduct;
	private MyPreferences mPreferences;
	private String msg_no_orders, msg_err_orders;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inprogress_product, null, false);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mInstance = (ActivityMyOrders) getActivity();
		bundle = getArguments();
		mPreferences = MyPreferences.getActiveInstance(mInstance);
		if (bundle != null) {
			listInProgressOrder = (ArrayList<UserOrders>) bundle.getSerializable("in_progress");
			// The null test sits inside the loop condition, so a missing list logs nothing instead
			// of failing.
			for (int i = 0; listInProgressOrder != null && i < listInProgressOrder.size(); i++) {
				Log.e(TAG, "STATUS FRAGMENToncreate" + listInProgressOrder.get(i).getStatus());
			}
		}

		changeUiText();

		initializeUserInterface(view);

		return view;
	}

	private void changeUiText() {
		// For a language other than English or Hindi, both messages stay null.
		if (mPreferences.getLanguage().equalsIgnoreCase("English")) {
			msg_no_orders = getString(R.string.txt_err_no_orders);
			msg_err_orders = getString(R.string.txt_err_msg_orders);
		} else if (mPreferences.getLanguage().equalsIgnoreCase("Hindi")) {
			msg_no_orders = getString(R.string.txt_err_no_orders_hn);
			msg_err_orders = getString(R.string.txt_err_msg_orders_hn);
		}
	}

	private void initializeUserInterface(View view) {

		gridView = (GridView) view.findViewById(R.id.grid_inprogress_product);
		container = (LinearLayout) view.findViewById(R.id.container_act_no_product);
		txt_no_orders = (TextView) view.findViewById(R.id.txt_no_orders);
		// The error text here goes to the view with id txt_msg_no_orders in this layout, not to
		// txt_err_msg.
		txt_err_orders = (TextView) view.findViewById(R.id.txt_msg_no_orders);
		txt_err_orders.setText(msg_err_orders);
		txt_no_orders.setText(msg_no_orders);

		// A null or empty list hides the grid, shows the no-orders panel and logs that case.
		if (listInProgressOrder != null && listInProgressOrder.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);

			adapterInprogressProduct = new AdapterInprogressProducts(mInstance, 0, listInProgressOrder);

			gridView.setAdapter(adapterInprogressProduct);

		} else {
			gridView.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			Log.e(TAG, "No inprogress order");
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes listInProgressOrder, the same list given to the
				// adapter.
				Intent intent = new Intent(mInstance, ActivityOrderStatus.class);
				intent.putExtra("bean", listInProgressOrder.get(position));
				startActivity(intent);

			}
		});
	}

	/**
	 * This method only logs the request and result codes. The order screen above is opened with
	 * startActivity, not startActivityForResult, so that launch does not report back here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "FRAGMENT ON ACTIVITY RESUL" + requestCode + resultCode);
	}

}
