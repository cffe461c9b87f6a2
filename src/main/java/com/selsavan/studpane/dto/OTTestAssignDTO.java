package com.selsavan.studpane.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Ottestassign;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OTTestAssignDTO implements Serializable {
	private Ottestassign ottestassign;
	private Integer configId;

	public Ottestassign getOttestassign() {
		return ottestassign;
	}

	public void setOttestassign(Ottestassign ottestassign) {
		this.ottestassign = ottestassign;
	}

	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}
}
