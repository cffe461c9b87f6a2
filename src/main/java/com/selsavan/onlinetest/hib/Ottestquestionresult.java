/*
 * Holds the fields of one per-question result: the answer by the user, a correct value, a status,
 * start and end times, and two ids named like those in Ottestresult and Otquestion, all bound from
 * JSON by Jackson.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestquestionresult implements Serializable {
	private Integer ottestQuestionResultId;
	private String otAnsByUser;
	/**
	 * An Integer, not a boolean, so the JSON gives this as a number; null when absent.
	 */
	private Integer otCorrect;
	private String answerStatus;
	/**
	 * Start and end times are kept as strings, not dates, so any parsing or comparison happens in
	 * the code that reads them.
	 */
	private String queStartTime;
	private String queEndTime;
	/**
	 * Same name and type as the id field in Ottestresult, and otQuestionId below matches the one
	 * in Otquestion.
	 */
	private Integer ottestResultId;
	private Integer otQuestionId;

	public Integer getOttestQuestionResultId() {
		return ottestQuestionResultId;
	}

	public void setOttestQuestionResultId(Integer ottestQuestionResultId) {
		this.ottestQuestionResultId = ottestQuestionResultId;
	}

	public String getOtAnsByUser() {
		return otAnsByUser;
	}

	public void setOtAnsByUser(String otAnsByUser) {
		this.otAnsByUser = otAnsByUser;
	}

	public Integer getOtCorrect() {
		return otCorrect;
	}

	public void setOtCorrect(Integer otCorrect) {
		this.otCorrect = otCorrect;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}

	public String getQueStartTime() {
		return queStartTime;
	}

	public void setQueStartTime(String queStartTime) {
		this.queStartTime = queStartTime;
	}

	public String getQueEndTime() {
		return queEndTime;
	}

	public void setQueEndTime(String queEndTime) {
		this.queEndTime = queEndTime;
	}

	public Integer getOttestResultId() {
		return ottestResultId;
	}

	public void setOttestResultId(Integer ottestResultId) {
		this.ottestResultId = ottestResultId;
	}

	public Integer getOtQuestionId() {
		return otQuestionId;
	}

	public void setOtQuestionId(Integer otQuestionId) {
		this.otQuestionId = otQuestionId;
	}
}
