/*
 * Carries the list of LabelValueBean entries that Jackson binds from JSON; unknown properties are
 * ignored, and the list stays null if absent.
 */
package com.selsavan.multibranch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.util.LabelValueBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchSwitchContext implements Serializable {
	private List<LabelValueBean> empBranches;

	public List<LabelValueBean> getEmpBranches() {
		return empBranches;
	}

	public void setEmpBranches(List<LabelValueBean> empBranches) {
		this.empBranches = empBranches;
	}
}
