/*
 * Describes a sub-category: id, name and description in English and Hindi, a picture URL, and the
 * category it belongs to, held as a string.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class SubCategory implements Serializable {

	private String id, name, nameHindi, category, description, descriptionHindi, picUrl;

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

	public String getNameHindi() {
		return nameHindi;
	}

	public void setNameHindi(String nameHindi) {
		this.nameHindi = nameHindi;
	}

	/**
	 * The category is plain text rather than a Category object, so finding the parent takes a
	 * separate match on that text.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionHindi(String descriptionHindi) {
		this.descriptionHindi = descriptionHindi;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
