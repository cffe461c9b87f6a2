/*
 * Describes one entry under a Menu: its name, an action string and an icon.
 */
package com.selsavan.mobile.menu;

import android.graphics.drawable.Drawable;

public class SubMenu {
	private String name;
	private String restAction;
	/**
	 * Holds an Android Drawable, so the class lives only in memory and, unlike the JSON beans, is
	 * not declared Serializable.
	 */
	private Drawable icon;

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

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
