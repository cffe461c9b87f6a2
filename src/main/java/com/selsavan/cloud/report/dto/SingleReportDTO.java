/*
 * Pairs a transaction detail type label with an amount, one row of a report.
 */
package com.selsavan.cloud.report.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleReportDTO implements Serializable {
	private String transactionDetailType;
	/**
	 * Boxed Integer, so whole units only and null until set; unboxing null throws
	 * NullPointerException.
	 */
	private Integer amount;

	public String getTransactionDetailType() {
		return transactionDetailType;
	}

	public void setTransactionDetailType(String transactionDetailType) {
		this.transactionDetailType = transactionDetailType;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}
}
