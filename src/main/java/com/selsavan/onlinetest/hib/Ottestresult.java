/*
 * Holds one test result: its id, an endTest string, start and end Dates, a duration and the assign
 * id, bound from JSON by Jackson.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestresult implements Serializable {
	private Integer ottestResultId;
	private String endTest;
	/**
	 * Unlike the string times elsewhere in this package, these are java.util.Date; each is stored
	 * and returned as the same mutable object, with no copy.
	 */
	private Date startTestDTDur;
	private Date endTestDTDur;
	private Float duration;
	/**
	 * Same name and type as the id held by Ottestassign.
	 */
	private Integer otTestAssignId;

	public Integer getOttestResultId() {
		return ottestResultId;
	}

	public void setOttestResultId(Integer ottestResultId) {
		this.ottestResultId = ottestResultId;
	}

	public String getEndTest() {
		return endTest;
	}

	public void setEndTest(String endTest) {
		this.endTest = endTest;
	}

	public Date getStartTestDTDur() {
		return startTestDTDur;
	}

	public void setStartTestDTDur(Date startTestDTDur) {
		this.startTestDTDur = startTestDTDur;
	}

	public Date getEndTestDTDur() {
		return endTestDTDur;
	}

	public void setEndTestDTDur(Date endTestDTDur) {
		this.endTestDTDur = endTestDTDur;
	}

	public Float getDuration() {
		return duration;
	}

	public void setDuration(Float duration) {
		this.duration = duration;
	}

	public Integer getOtTestAssignId() {
		return otTestAssignId;
	}

	public void setOtTestAssignId(Integer otTestAssignId) {
		this.otTestAssignId = otTestAssignId;
	}
}
