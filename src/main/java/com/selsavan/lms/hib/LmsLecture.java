/*
 * Describes one lecture by id, name, description and photo path, with a price held in two
 * independent forms: charges as a Double and coins as an Integer.
 */
package com.selsavan.lms.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLecture implements Serializable {
	private Integer lmsLectureId;
	private String lectureName;
	private String description;
	private String photoPath;
	/**
	 * A Double cannot hold every decimal amount exactly, so a sum of many charges can drift by
	 * tiny fractions; compare totals with a tolerance.
	 */
	private Double charges;
	/**
	 * Independent of charges; nothing here converts between the two or requires both to be set.
	 */
	private Integer coins;

	public Integer getLmsLectureId() {
		return lmsLectureId;
	}

	public void setLmsLectureId(Integer lmsLectureId) {
		this.lmsLectureId = lmsLectureId;
	}

	public String getLectureName() {
		return lectureName;
	}

	public void setLectureName(String lectureName) {
		this.lectureName = lectureName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public Double getCharges() {
		return charges;
	}

	public void setCharges(Double charges) {
		this.charges = charges;
	}

	public Integer getCoins() {
		return coins;
	}

	public void setCoins(Integer coins) {
		this.coins = coins;
	}
}
