/*
 * Describes one video entry, its text, paths, upload details and count, together with the Tag
 * objects attached to it. Jackson fills it from JSON and skips properties the class does not
 * declare, so a reply may carry more fields than are read here. Every field is a reference type
 * that starts as null, so a reader must expect null for anything the JSON leaves out, the tag list
 * included.
 */
package com.selsavan.videolib.videoliblogindetail.videodto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoDTO implements Serializable {
	private Integer videoId;
	private String videoTitle;
	private String aboutVideo;
	private String videoPath;
	private String thumbnailPath;
	private String uploadType;
	/**
	 * Kept as text exactly as received. Nothing here parses it, so its format is whatever the
	 * sender wrote.
	 */
	private String uploadDate;
	private Integer videoCount;
	/**
	 * The setter stores the given list reference and the getter returns that same reference, so a
	 * change made through one holder shows through every other.
	 */
	private List<Tag> tags;

	public Integer getVideoId() {
		return videoId;
	}

	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}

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

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public Integer getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(Integer videoCount) {
		this.videoCount = videoCount;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
}
