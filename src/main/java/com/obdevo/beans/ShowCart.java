/*
 * Holds one cart row: entry id, product id, quantity, user id, time added and a gift-item flag as
 * strings, plus the full Product for display.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class ShowCart implements Serializable {

	private String id, productId, quantity, userId, addedOn, giftItem;
	private Product product;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
	}

	/**
	 * The flag is text; ActivityProductDetails sends "0" under gift_item when adding a regular
	 * item.
	 */
	public String getGiftItem() {
		return giftItem;
	}

	public void setGiftItem(String giftItem) {
		this.giftItem = giftItem;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

}
