/*
 * Carries a URL, a student id and a role string in one serializable bean. Jackson ignores unknown
 * JSON properties, so extra fields in a reply do not break parsing. Fields the JSON omits stay
 * null, including the boxed student id.
 */
package com.selsavan.videolib.videoliblogindetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoLibLoginDetail implements Serializable {
	private String vidLibUrl;
	private Integer studentId;
	private String role;

	public String getVidLibUrl() {
		return vidLibUrl;
	}

	public void setVidLibUrl(String vidLibUrl) {
		this.vidLibUrl = vidLibUrl;
	}

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
