/*
 * Pairs a full LmsLecture with an enquiryCoins count. The count is stored beside the lecture and
 * is not computed from the lecture's own coins field.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.lms.hib.LmsLecture;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinsDetailDto implements Serializable {
	private LmsLecture lmsLecture;
	private Integer enquiryCoins;

	public LmsLecture getLmsLecture() {
		return lmsLecture;
	}

	public void setLmsLecture(LmsLecture lmsLecture) {
		this.lmsLecture = lmsLecture;
	}

	public Integer getEnquiryCoins() {
		return enquiryCoins;
	}

	public void setEnquiryCoins(Integer enquiryCoins) {
		this.enquiryCoins = enquiryCoins;
	}
}
