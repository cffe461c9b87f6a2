/*
 * Holds one configuration property for a form: a propName and propValue pair scoped by formName
 * and instituteId, plus its own id and a free-text remark. Every field is a String or a boxed
 * Integer with a plain getter and setter, so any of them may be null, and nothing here requires a
 * name to have a value.
 */
package com.selsavan.cloud.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstFormConfigDomain implements Serializable {
	private Integer instFormConfigId;
	private String propName;
	/**
	 * Kept as text whatever the property's kind, so a caller that needs a number or flag must
	 * parse it.
	 */
	private String propValue;
	private String formName;
	private Integer instituteId;
	private String remark;

	public Integer getInstFormConfigId() {
		return instFormConfigId;
	}

	public void setInstFormConfigId(Integer instFormConfigId) {
		this.instFormConfigId = instFormConfigId;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
