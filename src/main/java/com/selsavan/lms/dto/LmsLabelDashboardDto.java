/*
 * Bundles a title with a list of LmsLabelDtoRest entries for a dashboard. Each entry can carry its
 * own child labels, so the list can head a tree of any depth.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLabelDashboardDto implements Serializable {
	private String lmsTitle;
	private List<LmsLabelDtoRest> lmsLabelDtoRestList;

	public String getLmsTitle() {
		return lmsTitle;
	}

	public void setLmsTitle(String lmsTitle) {
		this.lmsTitle = lmsTitle;
	}

	public List<LmsLabelDtoRest> getLmsLabelDtoRestList() {
		return lmsLabelDtoRestList;
	}

	public void setLmsLabelDtoRestList(List<LmsLabelDtoRest> lmsLabelDtoRestList) {
		this.lmsLabelDtoRestList = lmsLabelDtoRestList;
	}
}
