/*
 * Holds one category as strings: id, name and description in English and Hindi, a picture URL and
 * a sub-category flag. Being Serializable, an instance can be put into a Bundle or an Intent extra
 * whole.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class Category implements Serializable {

	private String id, name, hindiName, description, hindiDescription, picUrl, hasSubCategory;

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

	public String getHindiName() {
		return hindiName;
	}

	public void setHindiName(String hindiName) {
		this.hindiName = hindiName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHindiDescription(String hindiDescription) {
		this.hindiDescription = hindiDescription;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Returns the raw string flag, not a boolean, so callers compare its text.
	 */
	public String isHasSubCategory() {
		return hasSubCategory;
	}

	public void setHasSubCategory(String hasSubCategory) {
		this.hasSubCategory = hasSubCategory;
	}

}
