/*
 * Records one lecture subscription for display: the lecture's name and photo path as strings, and
 * the amount paid in money and in coins.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LectureSubscriptionDto implements Serializable {
	private String lectureName;
	private String photoPath;
	/**
	 * paidCharges and paidCoins are both boxed, so either may be null. Null-check them before
	 * doing arithmetic, since unboxing null throws NullPointerException.
	 */
	private Double paidCharges;
	private Integer paidCoins;

	public String getLectureName() {
		return lectureName;
	}

	public void setLectureName(String lectureName) {
		this.lectureName = lectureName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public Double getPaidCharges() {
		return paidCharges;
	}

	public void setPaidCharges(Double paidCharges) {
		this.paidCharges = paidCharges;
	}

	public Integer getPaidCoins() {
		return paidCoins;
	}

	public void setPaidCoins(Integer paidCoins) {
		this.paidCoins = paidCoins;
	}
}
