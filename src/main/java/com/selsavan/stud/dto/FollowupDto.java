/*
 * Holds one row of follow-up data: a name, a mobile number, a course, a follow-up count, a status,
 * an interest, the next call date, a batch and an enquiry number, bound from JSON by Jackson,
 * which skips unknown properties.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowupDto implements Serializable {
	private String name;
	private String mobileNo;
	private String course;
	/**
	 * Boxed Integer, so a missing count is null, not zero.
	 */
	private Integer totalFollowups;
	private String status;
	private String interestedIn;
	/**
	 * Kept as a string; no date parsing happens here.
	 */
	private String nextCallDate;
	private String batch;
	/**
	 * Same name and type as the field in EnquiryDetailDTO.
	 */
	private Integer enquiryNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public Integer getTotalFollowups() {
		return totalFollowups;
	}

	public void setTotalFollowups(Integer totalFollowups) {
		this.totalFollowups = totalFollowups;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInterestedIn() {
		return interestedIn;
	}

	public void setInterestedIn(String interestedIn) {
		this.interestedIn = interestedIn;
	}

	public String getNextCallDate() {
		return nextCallDate;
	}

	public void setNextCallDate(String nextCallDate) {
		this.nextCallDate = nextCallDate;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public Integer getEnquiryNo() {
		return enquiryNo;
	}

	public void setEnquiryNo(Integer enquiryNo) {
		this.enquiryNo = enquiryNo;
	}
}
