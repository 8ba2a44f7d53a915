/*
 * Pairs a city id with its display name, both strings, serializable for passing between screens.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class City implements Serializable {

	private String id, cityName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
