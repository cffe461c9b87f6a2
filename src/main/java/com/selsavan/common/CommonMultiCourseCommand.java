/*
 * Carries an institute id together with the courses a user picked, held as full Course objects
 * rather than bare ids.
 */
package com.selsavan.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.Course;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonMultiCourseCommand implements Serializable {
	private Integer instituteId;
	/**
	 * Each Course brings its id, name and itemHolderStatus flag; the list is held by reference and
	 * is null until set.
	 */
	private List<Course> selectedCourseList;

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public List<Course> getSelectedCourseList() {
		return selectedCourseList;
	}

	public void setSelectedCourseList(List<Course> selectedCourseList) {
		this.selectedCourseList = selectedCourseList;
	}
}
