/*
 * Carries one enquiry: contact details, college and medium, courses, fees, a time value, the
 * source, guardian details, a remark, an attender user id and a type. Every field has a plain
 * getter and setter, and nothing is validated or derived. Keeping related fields consistent is
 * therefore the caller's job. Unknown JSON fields are skipped.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryRest implements Serializable {
	private String name;
	private String mobile;
	private String email;
	private String gender;
	private String address;
	/**
	 * A college as text, not a College object, so it carries no collegeId.
	 */
	private String college;
	private String medium;
	/**
	 * courses is a single string and courseNameArray is a list; they are stored independently, and
	 * setting one does not update the other.
	 */
	private String courses;
	private List<String> courseNameArray;
	/**
	 * committedFee and grossAmount are both Double and neither is computed from the other here.
	 * Any difference between them must come from the caller.
	 */
	private Double committedFee;
	private Double grossAmount;
	/**
	 * A Long with no unit or time zone stated here, so sender and receiver must agree on what it
	 * counts.
	 */
	private Long dateTime;
	/**
	 * Boxed, so it is null until set, and unboxing it to int throws NullPointerException.
	 */
	private Integer enquiryId;
	private String enquirySource;
	private String guardianName;
	private String guardianContactNo;
	private String remark;
	/**
	 * Boxed Integer with the same null rule; nothing here checks that it names an existing user.
	 */
	private Integer attenderUserId;
	private String enquiryType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getCourses() {
		return courses;
	}

	public void setCourses(String courses) {
		this.courses = courses;
	}

	public List<String> getCourseNameArray() {
		return courseNameArray;
	}

	public void setCourseNameArray(List<String> courseNameArray) {
		this.courseNameArray = courseNameArray;
	}

	public Double getCommittedFee() {
		return committedFee;
	}

	public void setCommittedFee(Double committedFee) {
		this.committedFee = committedFee;
	}

	public Double getGrossAmount() {
		return grossAmount;
	}

	public void setGrossAmount(Double grossAmount) {
		this.grossAmount = grossAmount;
	}

	public Long getDateTime() {
		return dateTime;
	}

	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}

	public Integer getEnquiryId() {
		return enquiryId;
	}

	public void setEnquiryId(Integer enquiryId) {
		this.enquiryId = enquiryId;
	}

	public String getEnquirySource() {
		return enquirySource;
	}

	public void setEnquirySource(String enquirySource) {
		this.enquirySource = enquirySource;
	}

	public String getGuardianName() {
		return guardianName;
	}

	public void setGuardianName(String guardianName) {
		this.guardianName = guardianName;
	}

	public String getGuardianContactNo() {
		return guardianContactNo;
	}

	public void setGuardianContactNo(String guardianContactNo) {
		this.guardianContactNo = guardianContactNo;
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
}
