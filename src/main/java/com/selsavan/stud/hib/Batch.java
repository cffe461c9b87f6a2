package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * toString gives the batch name: a spinner shows it, and the video library looks batches up by it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Batch implements Serializable {
	private Integer batchId;
	private String batchName;
	private boolean itemHolderStatus;

	public Integer getBatchId() {
		return batchId;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public boolean isItemHolderStatus() {
		return itemHolderStatus;
	}

	public void setItemHolderStatus(boolean itemHolderStatus) {
		this.itemHolderStatus = itemHolderStatus;
	}

	@Override
	public String toString() {
		return batchName;
	}
}
