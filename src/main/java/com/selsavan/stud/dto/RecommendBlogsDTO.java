/*
 * Holds one recommended item: a topic, a whyblog text, a link, a batch, a date and three flags,
 * bound from JSON by Jackson, which skips unknown properties.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendBlogsDTO implements Serializable {
	private String topic;
	private String whyblog;
	private String bloglink;
	private String batch;
	private String date;
	/**
	 * These two flags are boxed Boolean and can be null when absent, so test them with
	 * Boolean.TRUE.equals rather than unboxing.
	 */
	private Boolean isYoutubeVideo;
	private Boolean isDrivePdf;
	/**
	 * This flag is a primitive boolean, so it is false when absent. Its accessors are
	 * getIsDownloadable and setIsDownloadable, so bean tools see the property as isDownloadable.
	 */
	private boolean isDownloadable;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getWhyblog() {
		return whyblog;
	}

	public void setWhyblog(String whyblog) {
		this.whyblog = whyblog;
	}

	public String getBloglink() {
		return bloglink;
	}

	public void setBloglink(String bloglink) {
		this.bloglink = bloglink;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Boolean getIsYoutubeVideo() {
		return isYoutubeVideo;
	}

	public void setIsYoutubeVideo(Boolean isYoutubeVideo) {
		this.isYoutubeVideo = isYoutubeVideo;
	}

	public Boolean getIsDrivePdf() {
		return isDrivePdf;
	}

	public void setIsDrivePdf(Boolean isDrivePdf) {
		this.isDrivePdf = isDrivePdf;
	}

	public boolean getIsDownloadable() {
		return isDownloadable;
	}

	public void setIsDownloadable(boolean isDownloadable) {
		this.isDownloadable = isDownloadable;
	}
}
