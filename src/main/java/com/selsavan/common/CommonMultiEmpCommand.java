/*
 * Carries a list of selected employees, each as a LabelValueBean rather than a typed employee
 * object. The list is kept by reference and stays null until set.
 */
package com.selsavan.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.util.LabelValueBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonMultiEmpCommand implements Serializable {
	private List<LabelValueBean> selectedEmpList;

	public List<LabelValueBean> getSelectedEmpList() {
		return selectedEmpList;
	}

	public void setSelectedEmpList(List<LabelValueBean> selectedEmpList) {
		this.selectedEmpList = selectedEmpList;
	}
}
