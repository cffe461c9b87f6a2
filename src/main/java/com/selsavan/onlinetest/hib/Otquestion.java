/*
 * Holds one question with its type, selection type, four option strings, an answer string, a hint
 * and an id, bound from JSON by Jackson.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Properties not declared here are skipped on deserialization instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Otquestion implements Serializable {
	private String question;
	private String questionType;
	private String otAns;
	/**
	 * The four options are separate fields, opA through opD, each with its own accessor; each
	 * stays null when the JSON omits it.
	 */
	private String opA;
	/**
	 * Boxed Integer id, null until set.
	 */
	private Integer otQuestionId;
	private String selectionType;
	private String opB;
	private String opC;
	private String opD;
	private String hint;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getOtAns() {
		return otAns;
	}

	public void setOtAns(String otAns) {
		this.otAns = otAns;
	}

	public String getOpA() {
		return opA;
	}

	public void setOpA(String opA) {
		this.opA = opA;
	}

	public Integer getOtQuestionId() {
		return otQuestionId;
	}

	public void setOtQuestionId(Integer otQuestionId) {
		this.otQuestionId = otQuestionId;
	}

	public String getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}

	public String getOpB() {
		return opB;
	}

	public void setOpB(String opB) {
		this.opB = opB;
	}

	public String getOpC() {
		return opC;
	}

	public void setOpC(String opC) {
		this.opC = opC;
	}

	public String getOpD() {
		return opD;
	}

	public void setOpD(String opD) {
		this.opD = opD;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
