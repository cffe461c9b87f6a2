/*
 * Read-only holder for one lead status: an id, a display name and an institute id, with getters
 * only. Unknown JSON fields are skipped instead of failing the read.
 */
package com.selsavan.Lead.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Leadstatus implements Serializable {
	private Integer leadstatusId;
	private String name;
	private Integer instituteId;

	public Integer getLeadstatusId() {
		return leadstatusId;
	}

	public String getName() {
		return name;
	}

	public Integer getInstituteId() {
		return instituteId;
	}
}
