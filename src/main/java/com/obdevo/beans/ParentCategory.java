/*
 * Describes a top-level category with an English and Hindi name and description, a profile picture
 * URL and a tax value, every field a string.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class ParentCategory implements Serializable {

	private String id, name, hindi_name, description, hindi_description, profilePicUrl, tax;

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

	public String getHindi_name() {
		return hindi_name;
	}

	public void setHindi_name(String hindi_name) {
		this.hindi_name = hindi_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHindi_description(String hindi_description) {
		this.hindi_description = hindi_description;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	/**
	 * Tax is kept as text, so any arithmetic needs parsing it first.
	 */
	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

}
