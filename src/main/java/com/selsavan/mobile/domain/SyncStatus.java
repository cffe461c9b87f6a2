package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The server's answer for one uploaded record: its id, whether it was saved, and a message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncStatus implements Serializable {
	private String id;
	private boolean status;
	private String message;

	public SyncStatus(String id, boolean status, String message) {
		this.id = id;
		this.status = status;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
