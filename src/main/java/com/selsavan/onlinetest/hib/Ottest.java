/*
 * Holds a name and an id bound from JSON by Jackson, which ignores properties the class does not
 * declare; the id is boxed and may be null.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottest implements Serializable {
	private String name;
	private Integer ottestId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOttestId() {
		return ottestId;
	}

	public void setOttestId(Integer ottestId) {
		this.ottestId = ottestId;
	}
}
