/*
 * Wraps a single boxed Integer id bound from JSON by Jackson; unknown properties are ignored and a
 * missing id stays null.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestassign implements Serializable {
	private Integer otTestAssignId;

	public Integer getOtTestAssignId() {
		return otTestAssignId;
	}

	public void setOtTestAssignId(Integer otTestAssignId) {
		this.otTestAssignId = otTestAssignId;
	}
}
