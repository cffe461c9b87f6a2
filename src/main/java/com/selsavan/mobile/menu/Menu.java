/*
 * Describes one menu entry with its name, an action string, an id and the SubMenu entries listed
 * under it.
 */
package com.selsavan.mobile.menu;

import java.util.List;

public class Menu {
	private String name;
	private String restAction;
	private Integer instModuleAppId;
	/**
	 * Stored and returned as given, not copied, and null until setSubMenus is called.
	 */
	private List<SubMenu> subMenus;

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

	public Integer getInstModuleAppId() {
		return instModuleAppId;
	}

	public void setInstModuleAppId(Integer instModuleAppId) {
		this.instModuleAppId = instModuleAppId;
	}

	public List<SubMenu> getSubMenus() {
		return subMenus;
	}

	public void setSubMenus(List<SubMenu> subMenus) {
		this.subMenus = subMenus;
	}
}
