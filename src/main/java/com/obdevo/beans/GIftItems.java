/*
 * Describes a gift item with an English and Hindi name and description, an image and its packing
 * charge, total cost, total price of items and total quantity, all kept as strings. It also
 * carries the products it contains.
 */
package com.obdevo.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class GIftItems implements Serializable {

	private String id, name, nameHindi, description, descriptionHindi, image, packing_charges, totalCost, totalPriceOfItems, totalQuantity;
	/**
	 * Stored and returned by reference, so edits made through getProducts change this object's
	 * contents and the caller's list alike.
	 */
	private ArrayList<Product> products;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameHindi(String nameHindi) {
		this.nameHindi = nameHindi;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionHindi(String descriptionHindi) {
		this.descriptionHindi = descriptionHindi;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The packing charge is kept as text, so any sum with other amounts needs parsing it first.
	 */
	public String getPacking_charges() {
		return packing_charges;
	}

	public void setPacking_charges(String packing_charges) {
		this.packing_charges = packing_charges;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public void setTotalPriceOfItems(String totalPriceOfItems) {
		this.totalPriceOfItems = totalPriceOfItems;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

}
