/*
 * Holds a response with a title, a description and a numeric code, bound from JSON by Jackson;
 * properties it does not declare are ignored.
 */
package com.selsavan.mobile.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashValidationResponseDto implements Serializable {
	private String title;
	private String description;
	/**
	 * Boxed Integer, null when the JSON carries no code, so compare with equals or check for null
	 * first.
	 */
	private Integer responseCode;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}
}
