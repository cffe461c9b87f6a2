/*
 * Groups the results of one search into four lists by kind: labels, uploaded batch data,
 * recommended blogs and assigned online tests. Each list is independent, held by reference and
 * null until set. A reader must therefore handle any list being null as well as empty.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsSearchResponse implements Serializable {
	/**
	 * Uses the same LmsLabelDtoRest type as the label tree, so each hit can carry its childLabels
	 * along with it.
	 */
	private List<LmsLabelDtoRest> lmsLabelDtoRestList;
	private List<UploadBatchDataDTO> uploadBatchDataDtoList;
	private List<RecommendBlogsDTO> recommendBlogsDtoList;
	private List<OTTestAssignDTO> otTestAssignDtoList;

	public List<LmsLabelDtoRest> getLmsLabelDtoRestList() {
		return lmsLabelDtoRestList;
	}

	public void setLmsLabelDtoRestList(List<LmsLabelDtoRest> lmsLabelDtoRestList) {
		this.lmsLabelDtoRestList = lmsLabelDtoRestList;
	}

	public List<UploadBatchDataDTO> getUploadBatchDataDtoList() {
		return uploadBatchDataDtoList;
	}

	public void setUploadBatchDataDtoList(List<UploadBatchDataDTO> uploadBatchDataDtoList) {
		this.uploadBatchDataDtoList = uploadBatchDataDtoList;
	}

	public List<RecommendBlogsDTO> getRecommendBlogsDtoList() {
		return recommendBlogsDtoList;
	}

	public void setRecommendBlogsDtoList(List<RecommendBlogsDTO> recommendBlogsDtoList) {
		this.recommendBlogsDtoList = recommendBlogsDtoList;
	}

	public List<OTTestAssignDTO> getOtTestAssignDtoList() {
		return otTestAssignDtoList;
	}

	public void setOtTestAssignDtoList(List<OTTestAssignDTO> otTestAssignDtoList) {
		this.otTestAssignDtoList = otTestAssignDtoList;
	}
}
