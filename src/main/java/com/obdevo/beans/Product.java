/*
 * Holds one product in several shapes: catalogue data (brand and description in English and Hindi,
 * icon URL, price), cart or order data (quantity, order id, status, added-on time, type) and
 * charge totals. Text fields are strings, while the four money fields are boxed Doubles. Being
 * Serializable lets ActivityProductDetails receive a whole instance as the "bean" intent extra and
 * pick brandHindi or brand by language.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class Product implements Serializable {

	private String id, name, category, subCategory, brand, brandHindi, description, descriptionHindi, iconUrl, quantity, luxury, addedOn, orderId, status, type;
	/**
	 * Boxed, so each getter returns null until its setter runs. The setters take a primitive
	 * double, so a value, once set, can't be cleared back to null through them.
	 */
	private Double price, pricePerKg, totalPrice, packginCharge;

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

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrandHindi() {
		return brandHindi;
	}

	public void setBrandHindi(String brandHindi) {
		this.brandHindi = brandHindi;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionHindi() {
		return descriptionHindi;
	}

	public void setDescriptionHindi(String descriptionHindi) {
		this.descriptionHindi = descriptionHindi;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * The quantity is a string as supplied, not a number; ActivityProductDetails likewise sends
	 * the typed quantity as text.
	 */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getLuxury() {
		return luxury;
	}

	public void setLuxury(String luxury) {
		this.luxury = luxury;
	}

	public String getAddedOn() {
		return addedOn;
	}

	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * ActivityProductDetails appends this value to its price label, where a Double 40.0 reads as
	 * "40.0".
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPricePerKg(double pricePerKg) {
		this.pricePerKg = pricePerKg;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getPackginCharge() {
		return packginCharge;
	}

	public void setPackginCharge(double packginCharge) {
		this.packginCharge = packginCharge;
	}

}
