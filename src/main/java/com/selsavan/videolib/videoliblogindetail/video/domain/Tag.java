/*
 * Pairs an integer tag id with a tag name for JSON binding and serialization. The id is a boxed
 * Integer, so it stays null when absent. Unknown properties are ignored.
 */
package com.selsavan.videolib.videoliblogindetail.video.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag implements Serializable {
	private Integer tagId;
	private String tagName;

	public Integer getTagId() {
		return tagId;
	}

	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
