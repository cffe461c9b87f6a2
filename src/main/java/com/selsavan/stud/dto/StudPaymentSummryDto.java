/*
 * Holds a payment summary: the next installment's id, amount and date, the committed and remaining
 * fees, a course_wise_emi flag and a list of ParameterValueBean entries, bound from JSON by
 * Jackson, which skips unknown properties.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.util.ParameterValueBean;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudPaymentSummryDto implements Serializable {
	private Integer nextInstallmentId;
	/**
	 * Amounts are boxed Double, so any of them may be null when absent; check before doing
	 * arithmetic.
	 */
	private Double nextInstallAmt;
	private String nextInstallDate;
	private Double committedFees;
	private Double remainFees;
	/**
	 * Primitive boolean, so it reads false when the JSON omits it. The getter is
	 * getCourse_wise_emi, not isCourse_wise_emi, so Jackson names the property course_wise_emi
	 * from the accessors.
	 */
	private boolean course_wise_emi;
	private List<ParameterValueBean> parameterValueBeans;

	public Integer getNextInstallmentId() {
		return nextInstallmentId;
	}

	public void setNextInstallmentId(Integer nextInstallmentId) {
		this.nextInstallmentId = nextInstallmentId;
	}

	public Double getNextInstallAmt() {
		return nextInstallAmt;
	}

	public void setNextInstallAmt(Double nextInstallAmt) {
		this.nextInstallAmt = nextInstallAmt;
	}

	public String getNextInstallDate() {
		return nextInstallDate;
	}

	public void setNextInstallDate(String nextInstallDate) {
		this.nextInstallDate = nextInstallDate;
	}

	public Double getCommittedFees() {
		return committedFees;
	}

	public void setCommittedFees(Double committedFees) {
		this.committedFees = committedFees;
	}

	public Double getRemainFees() {
		return remainFees;
	}

	public void setRemainFees(Double remainFees) {
		this.remainFees = remainFees;
	}

	public boolean getCourse_wise_emi() {
		return course_wise_emi;
	}

	public void setCourse_wise_emi(boolean course_wise_emi) {
		this.course_wise_emi = course_wise_emi;
	}

	public List<ParameterValueBean> getParameterValueBeans() {
		return parameterValueBeans;
	}

	public void setParameterValueBeans(List<ParameterValueBean> parameterValueBeans) {
		this.parameterValueBeans = parameterValueBeans;
	}
}
