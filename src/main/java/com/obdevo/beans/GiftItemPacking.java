package com.obdevo.beans;

import java.io.Serializable;

/**
 * Describes one gift packing option: id, title and description in English and Hindi, an image URL
 * and a price.
 */
public class GiftItemPacking implements Serializable {

	private String id, title, hindi_title, description, hindi_description, imageUrl;
	/**
	 * Boxed, so getPrice returns null until setPrice runs; setPrice takes a primitive double that
	 * is autoboxed on store.
	 */
	private Double price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHindi_title() {
		return hindi_title;
	}

	public void setHindi_title(String hindi_title) {
		this.hindi_title = hindi_title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHindi_description() {
		return hindi_description;
	}

	public void setHindi_description(String hindi_description) {
		this.hindi_description = hindi_description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
