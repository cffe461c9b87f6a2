/*
 * Holds two lists of label trees, lmsLabelDtoRestsAll and lmsLabelDtoRestsGoal. Both use
 * LmsLabelDtoRest, so each entry can carry children. Nothing here keeps the second list a subset
 * of the first, and the same node may appear in both.
 */
package com.selsavan.lmsp.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.lms.dto.LmsLabelDtoRest;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicUserLmsLabelDto implements Serializable {
	private List<LmsLabelDtoRest> lmsLabelDtoRestsAll;
	private List<LmsLabelDtoRest> lmsLabelDtoRestsGoal;

	public List<LmsLabelDtoRest> getLmsLabelDtoRestsAll() {
		return lmsLabelDtoRestsAll;
	}

	public void setLmsLabelDtoRestsAll(List<LmsLabelDtoRest> lmsLabelDtoRestsAll) {
		this.lmsLabelDtoRestsAll = lmsLabelDtoRestsAll;
	}

	public List<LmsLabelDtoRest> getLmsLabelDtoRestsGoal() {
		return lmsLabelDtoRestsGoal;
	}

	public void setLmsLabelDtoRestsGoal(List<LmsLabelDtoRest> lmsLabelDtoRestsGoal) {
		this.lmsLabelDtoRestsGoal = lmsLabelDtoRestsGoal;
	}
}
