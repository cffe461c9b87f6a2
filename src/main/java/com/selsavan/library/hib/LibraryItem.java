/*
 * Describes one library item by name, code, description and cover path, all plain strings with
 * getters and setters, null until set.
 */
package com.selsavan.library.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryItem implements Serializable {
	/**
	 * A path string only; no file is read or checked here, and the value is stored exactly as
	 * given.
	 */
	private String itemCoverPath;
	private String name;
	private String itemCode;
	private String description;

	public String getItemCoverPath() {
		return itemCoverPath;
	}

	public void setItemCoverPath(String itemCoverPath) {
		this.itemCoverPath = itemCoverPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
