/*
 * Bundles one test result with a list of per-question results, so a finished test travels as a
 * single object. The two are set independently, and nothing here checks that each question result
 * belongs to the given test result.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FinishTestDto implements Serializable {
	private Ottestresult ottestResult;
	private List<Ottestquestionresult> ottestQuestionResults;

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
}
