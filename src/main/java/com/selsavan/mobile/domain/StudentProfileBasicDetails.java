/*
 * Holds only an enquiry id, boxed so it is null until set. Unknown JSON fields are skipped.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentProfileBasicDetails implements Serializable {
	private Integer enquiryId;

	public Integer getEnquiryId() {
		return enquiryId;
	}

	public void setEnquiryId(Integer enquiryId) {
		this.enquiryId = enquiryId;
	}
}
