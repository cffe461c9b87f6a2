/*
 * Read-only pairing of a college id and a name with getters only. Unknown JSON fields are ignored.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class College implements Serializable {
	private Integer collegeId;
	private String name;

	public Integer getCollegeId() {
		return collegeId;
	}

	public String getName() {
		return name;
	}
}
