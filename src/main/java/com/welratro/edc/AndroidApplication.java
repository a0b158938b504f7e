/*
 * Holds the values that login hands out and the state of the sale in progress, in plain fields of
 * the app's single Application object, so every screen can reach them through getApplication().
 * Nothing here is written to storage, so the values last only as long as the process. Each setter
 * stores what it is given, null included, and SellTicketQuitConfirmListener clears the session
 * fields by setting them to null.
 */
package com.welratro.edc;

import android.app.Application;

/**
 * The session and state that the screens share: what login hands out, and the current sale.
 */
public class AndroidApplication extends Application {
	/**
	 * Set at login together with the session fields below, and reset to null by the sell-ticket
	 * quit confirm, so readers must allow for null.
	 */
	private String merchId;
	private String sessionId;
	private String expTimePeri;
	private String rcpNo;
	private String userName;
	private String key;
	private String storeName;
	private String address1;
	private String address2;
	private String address3;
	/**
	 * Kept as text; nothing here parses or checks the amount.
	 */
	private String amount;
	private String currentFunction;
	private String currentOrder;

	public String getMerchId() {
		return merchId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserName() {
		return userName;
	}

	public String getKey() {
		return key;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrentFunction() {
		return currentFunction;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setExpTimePeri(String expTimePeri) {
		this.expTimePeri = expTimePeri;
	}

	public void setRcpNo(String rcpNo) {
		this.rcpNo = rcpNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrentFunction(String currentFunction) {
		this.currentFunction = currentFunction;
	}

	public void setCurrentOrder(String currentOrder) {
		this.currentOrder = currentOrder;
	}
}
