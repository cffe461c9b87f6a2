/*
 * Carries two Double values for a report, filled by Jackson through the setters; JSON properties
 * the class does not declare are ignored.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TwoValueLabelReportDTO implements Serializable {
	/**
	 * Boxed, so a missing value stays null.
	 */
	private Double value4;
	private Double value5;

	public Double getValue4() {
		return value4;
	}

	public void setValue4(Double value4) {
		this.value4 = value4;
	}

	public Double getValue5() {
		return value5;
	}

	public void setValue5(Double value5) {
		this.value5 = value5;
	}
}
