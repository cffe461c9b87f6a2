/*
 * Wraps one news string bound from JSON by Jackson; unknown properties are ignored and a missing
 * value stays null.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsNEventsDTO implements Serializable {
	private String news;

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
