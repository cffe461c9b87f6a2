/*
 * Carries one lecture for REST responses: it inherits every LmsLecture property and adds display
 * text, free/paid counts per content type, the caller's subscription state and price fields. It
 * defines only plain getters and setters, so each value is whatever the filling code put there;
 * nothing is computed or cross-checked inside the class.
 */
package com.selsavan.lms.dto;

import com.selsavan.lms.hib.LmsLecture;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown, Jackson skips JSON keys that match no property instead of failing, so a
 * payload with extra fields still deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLectureDtoRest extends LmsLecture implements Serializable {

	/**
	 * Each kind of name is held as one string rather than a collection; any joining or splitting
	 * happens in the code that sets or reads it.
	 */
	String tagNames, batchNames;
	/**
	 * Counts are boxed Integers, so a count that was never set stays null instead of reading as 0.
	 * Nothing here ties a total to its free plus paid values.
	 */
	Integer videoCount,
			videoCountFree, videoCountPaid;
	Integer testCount,
			testCountFree,
			testCountPaid;

	Integer notesCount,
			notesCountFree,
			notesCountPaid;

	/**
	 * The subscription id and the flag are set independently; the class does not keep them
	 * consistent.
	 */
	Integer lmsUserSubscriptionId;
	Boolean isSubscribed;

	Boolean isPaid;
	/**
	 * The price has two independent forms, a Double amount and an Integer coin count, and either
	 * may be null.
	 */
	Double paidAmount;
	Integer paidCoins;

	String superTagIds, superTagNames;

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getBatchNames() {
		return batchNames;
	}

	public void setBatchNames(String batchNames) {
		this.batchNames = batchNames;
	}

	public Integer getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(Integer videoCount) {
		this.videoCount = videoCount;
	}

	public Integer getVideoCountFree() {
		return videoCountFree;
	}

	public void setVideoCountFree(Integer videoCountFree) {
		this.videoCountFree = videoCountFree;
	}

	public Integer getVideoCountPaid() {
		return videoCountPaid;
	}

	public void setVideoCountPaid(Integer videoCountPaid) {
		this.videoCountPaid = videoCountPaid;
	}

	public Integer getTestCount() {
		return testCount;
	}

	public void setTestCount(Integer testCount) {
		this.testCount = testCount;
	}

	public Integer getTestCountFree() {
		return testCountFree;
	}

	public void setTestCountFree(Integer testCountFree) {
		this.testCountFree = testCountFree;
	}

	public Integer getTestCountPaid() {
		return testCountPaid;
	}

	public void setTestCountPaid(Integer testCountPaid) {
		this.testCountPaid = testCountPaid;
	}

	public Integer getNotesCount() {
		return notesCount;
	}

	public void setNotesCount(Integer notesCount) {
		this.notesCount = notesCount;
	}

	public Integer getNotesCountFree() {
		return notesCountFree;
	}

	public void setNotesCountFree(Integer notesCountFree) {
		this.notesCountFree = notesCountFree;
	}

	public Integer getNotesCountPaid() {
		return notesCountPaid;
	}

	public void setNotesCountPaid(Integer notesCountPaid) {
		this.notesCountPaid = notesCountPaid;
	}

	public Integer getLmsUserSubscriptionId() {
		return lmsUserSubscriptionId;
	}

	public void setLmsUserSubscriptionId(Integer lmsUserSubscriptionId) {
		this.lmsUserSubscriptionId = lmsUserSubscriptionId;
	}

	/**
	 * Jackson drops the "get" prefix to name the property, so getIsSubscribed and setIsSubscribed
	 * bind the JSON key isSubscribed; getIsPaid binds isPaid the same way.
	 */
	public Boolean getIsSubscribed() {
		return isSubscribed;
	}

	public void setIsSubscribed(Boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public Boolean getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(Boolean isPaid) {
		this.isPaid = isPaid;
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public Integer getPaidCoins() {
		return paidCoins;
	}

	public void setPaidCoins(Integer paidCoins) {
		this.paidCoins = paidCoins;
	}

	public String getSuperTagIds() {
		return superTagIds;
	}

	public void setSuperTagIds(String superTagIds) {
		this.superTagIds = superTagIds;
	}

	public String getSuperTagNames() {
		return superTagNames;
	}

	public void setSuperTagNames(String superTagNames) {
		this.superTagNames = superTagNames;
	}

}
