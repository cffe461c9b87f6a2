/*
 * Holds one video entry of a lecture for JSON transfer: title, description, media and thumbnail
 * paths, identifiers, sequence number, and free and tag details, all exposed through plain
 * accessors.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLectureVideoDto implements Serializable {
	private String videoTitle;
	private String aboutVideo;
	private String videoPath;
	private Integer videoId;
	private String thumbnailPath;
	private Boolean isYoutubeLink;
	private String uploadType;
	/**
	 * seqNo is stored as given; any ordering of videos by it is done by callers.
	 */
	private Integer seqNo;
	private Integer lectureDataId;
	/**
	 * This is a boxed Boolean, so besides true and false the flag is null when a payload omits it.
	 */
	private Boolean isFree;
	private String tagNames;

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getAboutVideo() {
		return aboutVideo;
	}

	public void setAboutVideo(String aboutVideo) {
		this.aboutVideo = aboutVideo;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public Integer getVideoId() {
		return videoId;
	}

	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * Jackson takes the property name youtubeLink from getYoutubeLink, while getIsFree below
	 * yields isFree; the private field's name plays no part in which JSON key binds.
	 */
	public Boolean getYoutubeLink() {
		return isYoutubeLink;
	}

	public void setYoutubeLink(Boolean youtubeLink) {
		isYoutubeLink = youtubeLink;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public Integer getLectureDataId() {
		return lectureDataId;
	}

	public void setLectureDataId(Integer lectureDataId) {
		this.lectureDataId = lectureDataId;
	}

	public Integer getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(Integer seqNo) {
		this.seqNo = seqNo;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public Boolean getIsFree() {
		return isFree;
	}

	public void setIsFree(Boolean isFree) {
		this.isFree = isFree;
	}
}
