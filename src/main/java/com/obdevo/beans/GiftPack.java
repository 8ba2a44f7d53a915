/*
 * Holds an item name and its price, both as strings, behind getters only.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class GiftPack implements Serializable {

	private String itemName, price;

	public String getItemName() {
		return itemName;
	}

	public String getPrice() {
		return price;
	}

}
