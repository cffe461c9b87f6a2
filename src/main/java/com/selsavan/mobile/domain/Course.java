/*
 * Describes one course by id and name, plus a primitive boolean itemHolderStatus, each with a
 * getter and setter.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Course implements Serializable {
	private Integer courseId;
	private String name;
	/**
	 * Primitive, so it defaults to false and can never be null; a JSON payload without this field
	 * leaves it false.
	 */
	private boolean itemHolderStatus;

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isItemHolderStatus() {
		return itemHolderStatus;
	}

	public void setItemHolderStatus(boolean itemHolderStatus) {
		this.itemHolderStatus = itemHolderStatus;
	}
}
