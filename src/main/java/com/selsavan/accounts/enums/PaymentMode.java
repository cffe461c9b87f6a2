/*
 * Lists the payment modes, each paired with a display label that can differ from the constant
 * name, as CashDeposit carries "Cash Deposit".
 */
package com.selsavan.accounts.enums;

public enum PaymentMode {
	Cash("Cash"), Swipe("Swipe"), CashDeposit("Cash Deposit"), DemandDraft("Demand Draft"),
	InternetBanking("Internet Banking"), Cheque("Cheque"), Paytm("Paytm"), OnlineGateway("Online Gateway");

	private final String name;

	PaymentMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
