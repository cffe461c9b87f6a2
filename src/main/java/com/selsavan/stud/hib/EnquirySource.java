/*
 * Exposes an id and a name through getters only; there are no setters, and unknown JSON properties
 * are ignored.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquirySource implements Serializable {
	private Integer enquirySourceId;
	private String name;

	public Integer getEnquirySourceId() {
		return enquirySourceId;
	}

	public String getName() {
		return name;
	}
}
