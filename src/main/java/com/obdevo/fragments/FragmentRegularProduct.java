/*
 * Shows the regular products passed in the "list_regular_product" argument in a grid, or a
 * no-items panel when that list is missing or empty. onCreateView reads the list, then
 * changeUiText chooses the English or Hindi message, then initializeUserInterface sets up the
 * views. The message must be chosen before the views are filled. Tapping a cell opens
 * ActivityProductDetails with that Product as the "bean" extra.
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
import com.obdevo.activities.ActivityProductDetails;
import com.obdevo.adapters.AdapterRegularProducts;
import com.obdevo.beans.Product;
import com.obdevo.beans.RegularProduct;
import com.obdevo.localstorage.MyPreferences;

import java.util.ArrayList;

public class FragmentRegularProduct extends Fragment {

	private GridView gridView;
	private AdapterRegularProducts adapterRegularProduct;
	private Context mInstance;
	private ArrayList<Product> listRegular;
	private LinearLayout container_act_no_product;
	private TextView txt_no_items;
	private String msg_no_items;
	private ArrayList<RegularProduct> productList;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_regular_product, null, false);
		if (getActivity() != null) {
			mInstance = getActivity();
		}

		// This line needs arguments to be set. If the key is absent, listRegular is null and the
		// no-items panel is shown.
		listRegular = (ArrayList<Product>) getArguments().getSerializable("list_regular_product");

		changeUiText();

		initializeUserInterface(view);
		return view;
	}

	/**
	 * Only "English" and "Hindi" are matched, ignoring case; any other stored language leaves
	 * msg_no_items null.
	 */
	private void changeUiText() {
		if (MyPreferences.getActiveInstance(mInstance).getLanguage().equalsIgnoreCase("English")) {
			msg_no_items = getResources().getString(R.string.txt_no_items);
		} else if (MyPreferences.getActiveInstance(mInstance).getLanguage().equalsIgnoreCase("Hindi")) {
			msg_no_items = getResources().getString(R.string.msg_no_items_hn);
		}
	}

	private void initializeUserInterface(View view) {

		gridView = (GridView) view.findViewById(R.id.grid_regular_product);
		container_act_no_product = (LinearLayout) view.findViewById(R.id.container_act_no_product);
		txt_no_items = (TextView) view.findViewById(R.id.txt_no_items);
		txt_no_items.setText(msg_no_items);

		// Null and empty lists both lead to the panel branch, which hides the grid.
		if (listRegular != null && listRegular.size() > 0) {
			container_act_no_product.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			adapterRegularProduct = new AdapterRegularProducts(mInstance, 0, listRegular);
			gridView.setAdapter(adapterRegularProduct);

		} else {

			container_act_no_product.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);

		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The list is checked again before it is indexed, so a position is used only while
				// the list has entries.
				if (listRegular != null && listRegular.size() > 0) {
					Product bean = listRegular.get(position);
					Intent intent = new Intent(mInstance, ActivityProductDetails.class);
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			}
		});

	}
}
