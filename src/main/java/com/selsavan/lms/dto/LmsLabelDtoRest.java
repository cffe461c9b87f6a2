/*
 * One node of a label tree: its id, its name, a string of parent label names, a thumbnail path and
 * a list of child nodes of the same type.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLabelDtoRest implements Serializable {
	private Integer lmsLabelId;
	private String labelName;
	/**
	 * Parent names flattened into one string. No separator is defined here, and the string is not
	 * rebuilt when the tree changes.
	 */
	private String superLabelNames;
	private String thumbnailPath;
	/**
	 * Self-typed list, so the tree can nest to any depth and serialising it walks it recursively.
	 * A node placed among its own descendants would make Jackson recurse until it fails.
	 */
	private List<LmsLabelDtoRest> childLabels;

	public Integer getLmsLabelId() {
		return lmsLabelId;
	}

	public void setLmsLabelId(Integer lmsLabelId) {
		this.lmsLabelId = lmsLabelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getSuperLabelNames() {
		return superLabelNames;
	}

	public void setSuperLabelNames(String superLabelNames) {
		this.superLabelNames = superLabelNames;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public List<LmsLabelDtoRest> getChildLabels() {
		return childLabels;
	}

	public void setChildLabels(List<LmsLabelDtoRest> childLabels) {
		this.childLabels = childLabels;
	}
}
