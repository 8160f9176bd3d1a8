/*
 * Mutable holder for a card number, an amount and an id; all three are unparsed strings and stay
 * null until set.
 */
package com.mobile.health.bean;

public class Card {
	private String cardNumber;
	private String money;
	private String id;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setId(String id) {
		this.id = id;
	}
}
