/*
 * Shows the luxury products passed in the "list_luxury_product" argument in a grid, or a no-items
 * panel when that list is missing or empty. onCreateView reads the list, then changeUiText picks
 * the English or Hindi message, then initializeUserInterface fills the views. This order lets the
 * message and list exist before they are used. A tapped cell opens ActivityProductDetails with the
 * chosen Product as the "bean" extra.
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
import com.obdevo.adapters.AdapterLuxuryProducts;
import com.obdevo.beans.Product;
import com.obdevo.localstorage.MyPreferences;

import java.util.ArrayList;

/**
 * This fragment shows the luxury products in a grid and opens the product
 * details on click.
 */

public class FragmentLuxaryProduct extends Fragment {

	private GridView grid_view, grid_item;
	private ArrayList<Product> listLuxury;
	private TextView txt_no_items;
	private Context mInstance;
	private LinearLayout container_act_no_product;
	private AdapterLuxuryProducts adapterLuxuryProducts;
	private String msg_no_items;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_luxary_product, null, false);
		if (getActivity() != null) {
			mInstance = getActivity();
		}

		// Unlike a bundle null check, this line requires arguments to be set. A missing key only
		// leaves listLuxury null, which later shows the empty panel.
		listLuxury = (ArrayList<Product>) getArguments().getSerializable("list_luxury_product");

		changeUiText();

		initializeUserInterface(view);

		return view;

	}

	/**
	 * For a language other than English or Hindi, msg_no_items stays null.
	 */
	private void changeUiText() {
		if (MyPreferences.getActiveInstance(mInstance).getLanguage().equalsIgnoreCase("English")) {
			msg_no_items = getResources().getString(R.string.txt_no_items);
		} else if (MyPreferences.getActiveInstance(mInstance).getLanguage().equalsIgnoreCase("Hindi")) {
			msg_no_items = getResources().getString(R.string.msg_no_items_hn);
		}
	}

	private void initializeUserInterface(View view) {

		grid_view = (GridView) view.findViewById(R.id.grid_luxary_product);
		container_act_no_product = (LinearLayout) view.findViewById(R.id.container_act_no_product);
		txt_no_items = (TextView) view.findViewById(R.id.txt_no_items);
		txt_no_items.setText(msg_no_items);

		// Null and empty lists both hide the grid and show the no-items panel.
		if (listLuxury != null && listLuxury.size() > 0) {
			grid_view.setVisibility(View.VISIBLE);
			container_act_no_product.setVisibility(View.GONE);
			adapterLuxuryProducts = new AdapterLuxuryProducts(mInstance, 0, listLuxury);
			grid_view.setAdapter(adapterLuxuryProducts);
		} else {
			grid_view.setVisibility(View.GONE);
			container_act_no_product.setVisibility(View.VISIBLE);
		}

		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Repeats the list check before indexing, so a click can only open details when
				// there is a product at that position.
				if (listLuxury != null && listLuxury.size() > 0) {
					Product bean = listLuxury.get(position);
					Intent intent = new Intent(mInstance, ActivityProductDetails.class);
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			}
		});
	}
}
