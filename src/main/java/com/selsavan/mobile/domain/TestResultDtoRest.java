/*
 * Holds one test result as a plain bean that Jackson fills from JSON through the setters and reads
 * back through the getters.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped, so extra fields from the server do not make deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestResultDtoRest implements Serializable {
	private Integer ottestResultId;
	private String testName;
	private String testDate;
	/**
	 * Both marks are boxed Float, so a mark absent from the JSON stays null; check it before
	 * unboxing or dividing.
	 */
	private Float marksObtained;
	private Float totalMarks;

	public Integer getOttestResultId() {
		return ottestResultId;
	}

	public void setOttestResultId(Integer ottestResultId) {
		this.ottestResultId = ottestResultId;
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

	public Float getMarksObtained() {
		return marksObtained;
	}

	public void setMarksObtained(Float marksObtained) {
		this.marksObtained = marksObtained;
	}

	public Float getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(Float totalMarks) {
		this.totalMarks = totalMarks;
	}
}
