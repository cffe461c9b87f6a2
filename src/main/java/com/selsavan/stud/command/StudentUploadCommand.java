/*
 * Carries an institute id and a list of selected Batch objects, bound from JSON by Jackson, which
 * skips unknown properties.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.Batch;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentUploadCommand implements Serializable {
	private Integer instituteId;
	/**
	 * Each element is a full Batch bean, so nested JSON objects map to Batch; the list is null if
	 * absent.
	 */
	private List<Batch> selectedBatchList;

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public List<Batch> getSelectedBatchList() {
		return selectedBatchList;
	}

	public void setSelectedBatchList(List<Batch> selectedBatchList) {
		this.selectedBatchList = selectedBatchList;
	}
}
