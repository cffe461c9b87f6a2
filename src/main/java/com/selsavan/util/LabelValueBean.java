/*
 * Holds an id, a string value and a checked flag, bound from JSON by Jackson, which skips unknown
 * properties.
 */
package com.selsavan.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelValueBean implements Serializable {
	private Integer id;
	private String value;
	/**
	 * Primitive boolean, so it is false when absent; read through isChecked.
	 */
	private boolean checked;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
