/*
 * One permission entry: a module id, a display name and a rest action string, with plain getters
 * and setters.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PermissionApp implements Serializable {
	private Integer instModuleAppId;
	private String name;
	/**
	 * Plain String, not RestActionEnum, so any text is accepted and nothing here checks it against
	 * the enum's names.
	 */
	private String restAction;

	public Integer getInstModuleAppId() {
		return instModuleAppId;
	}

	public void setInstModuleAppId(Integer instModuleAppId) {
		this.instModuleAppId = instModuleAppId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRestAction() {
		return restAction;
	}

	public void setRestAction(String restAction) {
		this.restAction = restAction;
	}
}
