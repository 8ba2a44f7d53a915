/*
 * Holds one search hit: a brand together with the name and id of its category and its
 * sub-category, all strings. The display names and their ids are kept as separate fields, so each
 * pair has to be set consistently by whoever fills it.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class SearchModel implements Serializable {

	/**
	 * The id has a setter only; the other five fields each have a getter and a setter.
	 */
	private String id, brand, category, category_id, sub_category, sub_category_id;

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getSub_category() {
		return sub_category;
	}

	public void setSub_category(String sub_category) {
		this.sub_category = sub_category;
	}

	public String getSub_category_id() {
		return sub_category_id;
	}

	public void setSub_category_id(String sub_category_id) {
		this.sub_category_id = sub_category_id;
	}

}
