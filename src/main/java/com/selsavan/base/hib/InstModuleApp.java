/*
 * Groups permissions under one module: an id, a name and a list of PermissionApp entries, each
 * holding its own module id and rest action. The setter stores the list by reference with no copy
 * or null check, so callers sharing it see each other's changes.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstModuleApp implements Serializable {
	private Integer instModuleAppId;
	private String name;
	private List<PermissionApp> permissionApps;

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

	public List<PermissionApp> getPermissionApps() {
		return permissionApps;
	}

	public void setPermissionApps(List<PermissionApp> permissionApps) {
		this.permissionApps = permissionApps;
	}
}
