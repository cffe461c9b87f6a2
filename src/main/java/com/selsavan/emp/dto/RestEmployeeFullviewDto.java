/*
 * Flat view of one employee for display: name, role, code, contact details, personal data,
 * address, a contact person and an image path. Every field is a String with a matching getter and
 * setter, so dates and combined values arrive already formatted, and nothing here parses or checks
 * them.
 */
package com.selsavan.emp.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestEmployeeFullviewDto implements Serializable {
	private String empName;
	private String role;
	private String empCode;
	private String contactNo;
	private String email;
	private String gender;
	/**
	 * Text, not a date type, so its format is whatever the producer wrote and any comparison is
	 * textual.
	 */
	private String dob;
	private String address;
	/**
	 * City, country and state held in one string; splitting it back needs the separator the
	 * producer used, which this class does not record.
	 */
	private String cityCountryState;
	/**
	 * relationWith, contactPersonName and contactPersonNo are set independently; changing one does
	 * not clear or update the others.
	 */
	private String relationWith;
	private String contactPersonName;
	private String contactPersonNo;
	/**
	 * A path string only; no image is loaded or checked here.
	 */
	private String imagePath;

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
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

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityCountryState() {
		return cityCountryState;
	}

	public void setCityCountryState(String cityCountryState) {
		this.cityCountryState = cityCountryState;
	}

	public String getRelationWith() {
		return relationWith;
	}

	public void setRelationWith(String relationWith) {
		this.relationWith = relationWith;
	}

	public String getContactPersonName() {
		return contactPersonName;
	}

	public void setContactPersonName(String contactPersonName) {
		this.contactPersonName = contactPersonName;
	}

	public String getContactPersonNo() {
		return contactPersonNo;
	}

	public void setContactPersonNo(String contactPersonNo) {
		this.contactPersonNo = contactPersonNo;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
