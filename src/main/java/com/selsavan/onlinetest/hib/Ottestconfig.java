/*
 * Holds settings bound from JSON by Jackson: an attempt value, a category-wise display value, an
 * overall test time and an id.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestconfig implements Serializable {
	private Integer attempt;
	/**
	 * Typed as Integer rather than boolean, so the JSON carries a number here.
	 */
	private Integer categoryWiseDisplay;
	/**
	 * Float, so the time may be fractional; boxed, so it is null when absent.
	 */
	private Float overallTestTime;
	private Integer ottestConfigId;

	public Integer getAttempt() {
		return attempt;
	}

	public void setAttempt(Integer attempt) {
		this.attempt = attempt;
	}

	public Integer getCategoryWiseDisplay() {
		return categoryWiseDisplay;
	}

	public void setCategoryWiseDisplay(Integer categoryWiseDisplay) {
		this.categoryWiseDisplay = categoryWiseDisplay;
	}

	public Float getOverallTestTime() {
		return overallTestTime;
	}

	public void setOverallTestTime(Float overallTestTime) {
		this.overallTestTime = overallTestTime;
	}

	public Integer getOttestConfigId() {
		return ottestConfigId;
	}

	public void setOttestConfigId(Integer ottestConfigId) {
		this.ottestConfigId = ottestConfigId;
	}
}
