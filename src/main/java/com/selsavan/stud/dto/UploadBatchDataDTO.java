/*
 * Holds one uploaded item: a topic, a description, a file name, an upload path, a batch, a date
 * and a notDownloadable flag, bound from JSON by Jackson, which skips unknown properties.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadBatchDataDTO implements Serializable {
	private String topic;
	private String description;
	private String fileName;
	private String uploadPath;
	/**
	 * Batch and date are plain strings; nothing here parses or checks them.
	 */
	private String batch;
	private String date;
	/**
	 * A negated flag and boxed: null when absent, so test for null before using it as true or
	 * false.
	 */
	private Boolean notDownloadable;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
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

	public Boolean getNotDownloadable() {
		return notDownloadable;
	}

	public void setNotDownloadable(Boolean notDownloadable) {
		this.notDownloadable = notDownloadable;
	}
}
