/*
 * Holds a state id and name with the list of its cities; the list is kept by reference, so callers
 * share it with this object.
 */
package com.obdevo.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class States implements Serializable {

	private String id, stateName;
	private ArrayList<City> listCity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public ArrayList<City> getListCity() {
		return listCity;
	}

	public void setListCity(ArrayList<City> listCity) {
		this.listCity = listCity;
	}

}
