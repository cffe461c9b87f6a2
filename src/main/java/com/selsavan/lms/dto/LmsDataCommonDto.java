/*
 * Describes one item of course content in a shared shape. It has three ids (video, notes and
 * test), a name, a date string, a remark, an upload path, a thumbnail path and two flags. Nothing
 * here limits how many of the three ids are set; any combination, including none, is stored as
 * given.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsDataCommonDto implements Serializable {
	private Integer videoId;
	private Integer notesId;
	private Integer testId;
	private String dataName;
	private String dateStr;
	private String remark;
	private String uploadPath;
	private String thumbnailPath;
	/**
	 * Boxed Boolean, so null is a third state besides true and false. Jackson maps the getIsFree
	 * getter to a property named isFree.
	 */
	private Boolean isFree;
	/**
	 * A test written as if (getNotDownloadable()) throws on null, so Boolean.TRUE.equals(...) is
	 * the form that treats null as false.
	 */
	private Boolean notDownloadable;

	public Integer getVideoId() {
		return videoId;
	}

	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}

	public Integer getNotesId() {
		return notesId;
	}

	public void setNotesId(Integer notesId) {
		this.notesId = notesId;
	}

	public Integer getTestId() {
		return testId;
	}

	public void setTestId(Integer testId) {
		this.testId = testId;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public Boolean getIsFree() {
		return isFree;
	}

	public void setIsFree(Boolean isFree) {
		this.isFree = isFree;
	}

	public Boolean getNotDownloadable() {
		return notDownloadable;
	}

	public void setNotDownloadable(Boolean notDownloadable) {
		this.notDownloadable = notDownloadable;
	}
}
