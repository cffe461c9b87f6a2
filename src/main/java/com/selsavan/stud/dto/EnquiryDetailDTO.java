/*
 * Holds every field of one enquiry as a flat bean: contact details, course interest, fees, dates,
 * source, follow-up data and status. Jackson fills it from JSON through the setters and skips
 * properties it does not declare. Every field is a reference type, so any value absent from the
 * JSON stays null.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryDetailDTO implements Serializable {
	private String name;
	private String contact;
	private String emailId;
	private String gender;
	private String address;
	private String college;
	private String medium;
	private String interestedIn;
	/**
	 * A list of course names rather than one string; null when the JSON has none, and stored as
	 * given without copying.
	 */
	private List<String> courseNameArray;
	/**
	 * Two fee amounts as boxed Double; a fee missing from the JSON stays null, so unboxing it or
	 * adding it to a total needs a null check first. Double also carries rounding error, e.g. 0.1
	 * + 0.2 gives 0.30000000000000004.
	 */
	private Double commitedFee;
	private Double stuCommitedFee;
	/**
	 * Dates are plain strings here, so their format is whatever the JSON sends, and nothing checks
	 * it.
	 */
	private String enqDate;
	/**
	 * Boxed Integer; the same name appears in FollowupDto.
	 */
	private Integer enquiryNo;
	private String enquirySource;
	private String contactPerson;
	private String contactPersonNo;
	private String remark;
	/**
	 * An Integer user id, null when absent from the JSON.
	 */
	private Integer attenderUserId;
	private String enquiryType;
	/**
	 * Status is a free string, with no set of allowed values enforced here.
	 */
	private String status;
	private String nextCallDate;
	/**
	 * Boxed count, null rather than zero when the JSON omits it, so code that shows or increments
	 * it must handle null.
	 */
	private Integer followUpTimes;
	/**
	 * Batch is a String here, not the Batch class, so it carries text only.
	 */
	private String batch;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getInterestedIn() {
		return interestedIn;
	}

	public void setInterestedIn(String interestedIn) {
		this.interestedIn = interestedIn;
	}

	public List<String> getCourseNameArray() {
		return courseNameArray;
	}

	public void setCourseNameArray(List<String> courseNameArray) {
		this.courseNameArray = courseNameArray;
	}

	public Double getCommitedFee() {
		return commitedFee;
	}

	public void setCommitedFee(Double commitedFee) {
		this.commitedFee = commitedFee;
	}

	public Double getStuCommitedFee() {
		return stuCommitedFee;
	}

	public void setStuCommitedFee(Double stuCommitedFee) {
		this.stuCommitedFee = stuCommitedFee;
	}

	public String getEnqDate() {
		return enqDate;
	}

	public void setEnqDate(String enqDate) {
		this.enqDate = enqDate;
	}

	public Integer getEnquiryNo() {
		return enquiryNo;
	}

	public void setEnquiryNo(Integer enquiryNo) {
		this.enquiryNo = enquiryNo;
	}

	public String getEnquirySource() {
		return enquirySource;
	}

	public void setEnquirySource(String enquirySource) {
		this.enquirySource = enquirySource;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPersonNo() {
		return contactPersonNo;
	}

	public void setContactPersonNo(String contactPersonNo) {
		this.contactPersonNo = contactPersonNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getAttenderUserId() {
		return attenderUserId;
	}

	public void setAttenderUserId(Integer attenderUserId) {
		this.attenderUserId = attenderUserId;
	}

	public String getEnquiryType() {
		return enquiryType;
	}

	public void setEnquiryType(String enquiryType) {
		this.enquiryType = enquiryType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNextCallDate() {
		return nextCallDate;
	}

	public void setNextCallDate(String nextCallDate) {
		this.nextCallDate = nextCallDate;
	}

	public Integer getFollowUpTimes() {
		return followUpTimes;
	}

	public void setFollowUpTimes(Integer followUpTimes) {
		this.followUpTimes = followUpTimes;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}
}
