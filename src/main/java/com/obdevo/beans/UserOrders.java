/*
 * Holds one placed order: transaction id, user, confirmation time, status and total price as
 * strings, with its products as a list. productIds, quantity and priceOfProducts are each a single
 * string for the whole order, while the product list holds the same items as objects.
 */
package com.obdevo.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class UserOrders implements Serializable {

	private String transactionId, userId, confirmedOn, productIds, quantity, priceOfProducts, status, totalPrice;
	private ArrayList<Product> product;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getConfirmedOn() {
		return confirmedOn;
	}

	public void setConfirmedOn(String confirmedOn) {
		this.confirmedOn = confirmedOn;
	}

	public String getProductIds() {
		return productIds;
	}

	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPriceOfProducts() {
		return priceOfProducts;
	}

	public void setPriceOfProducts(String priceOfProducts) {
		this.priceOfProducts = priceOfProducts;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * The list is returned by reference, so changes through it alter this order's contents.
	 */
	public ArrayList<Product> getProduct() {
		return product;
	}

	public void setProduct(ArrayList<Product> product) {
		this.product = product;
	}

}
