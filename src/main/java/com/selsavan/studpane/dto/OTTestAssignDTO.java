/*
 * Pairs an Ottestassign with a config id, a test name, a date and a status, bound from JSON by
 * Jackson, which skips unknown properties.
 */
package com.selsavan.studpane.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Ottestassign;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OTTestAssignDTO implements Serializable {
	/**
	 * A nested object: Jackson maps the JSON object under this name to an Ottestassign, and the
	 * field is null when absent.
	 */
	private Ottestassign ottestassign;
	private Integer configId;
	private String testName;
	/**
	 * The date is kept as a string.
	 */
	private String testDate;
	private String status;

	public Ottestassign getOttestassign() {
		return ottestassign;
	}

	public void setOttestassign(Ottestassign ottestassign) {
		this.ottestassign = ottestassign;
	}

	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestDate() {
		return testDate;
	}

	public void setTestDate(String testDate) {
		this.testDate = testDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
