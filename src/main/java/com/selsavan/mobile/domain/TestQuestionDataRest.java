/*
 * Gathers a test, its configuration, a test result, per-question results and the question list
 * into one object. The five fields are set independently, so the lists are not checked against
 * each other. A question result may refer to no question in otquestions, and either list may be
 * null.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TestQuestionDataRest implements Serializable {
	private Ottest ottest;
	private Ottestconfig ottestConfig;
	private Ottestresult ottestResult;
	/**
	 * Same element type as FinishTestDto's list, so question results can move between the two
	 * objects without conversion.
	 */
	private List<Ottestquestionresult> ottestQuestionResults;
	private List<Otquestion> otquestions;

	public Ottest getOttest() {
		return ottest;
	}

	public void setOttest(Ottest ottest) {
		this.ottest = ottest;
	}

	public Ottestconfig getOttestConfig() {
		return ottestConfig;
	}

	public void setOttestConfig(Ottestconfig ottestConfig) {
		this.ottestConfig = ottestConfig;
	}

	public Ottestresult getOttestResult() {
		return ottestResult;
	}

	public void setOttestResult(Ottestresult ottestResult) {
		this.ottestResult = ottestResult;
	}

	public List<Ottestquestionresult> getOttestQuestionResults() {
		return ottestQuestionResults;
	}

	public void setOttestQuestionResults(List<Ottestquestionresult> ottestQuestionResults) {
		this.ottestQuestionResults = ottestQuestionResults;
	}

	public List<Otquestion> getOtquestions() {
		return otquestions;
	}

	public void setOtquestions(List<Otquestion> otquestions) {
		this.otquestions = otquestions;
	}
}
