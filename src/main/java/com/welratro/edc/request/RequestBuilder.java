/*
 * Builds the JSON bodies for four terminal requests: init, login, get-order and order inquiry.
 * Each build method formats the current date and time, fills a request entity, and computes a MAC
 * over a semicolon-separated key=value string of the same fields using MacUtil.encrypt with the
 * configured key. The single eagerly created instance needs configure before any build method,
 * since gson is null until then. Calling configure again replaces the key and the app version for
 * later requests.
 */
package com.welratro.edc.request;

import android.content.Context;

import com.google.gson.Gson;
import com.welratro.edc.entity.GetOrderRequest;
import com.welratro.edc.entity.InitRequest;
import com.welratro.edc.entity.InquiryOrderRequest;
import com.welratro.edc.entity.UserLoginRequest;
import com.welratro.edc.utils.MacUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestBuilder {
	private Gson gson;
	private static RequestBuilder instance = new RequestBuilder();
	private String macKey;
	private String appVer;
	private Context context;

	private RequestBuilder() {
	};

	public static RequestBuilder getInstance() {
		return instance;
	}

	/**
	 * This creates a new Gson on every call and overwrites the previous key and version.
	 */
	public void configure(Context context, String macKey, String appVer) {
		gson = new Gson();
		this.context = context;
		this.macKey = macKey;
		this.appVer = appVer;
	}

	/**
	 * For example, with mid M, tid T and version V the signed string is
	 * mti=0200;procCode=9328;termDate=...;termTime=...;mid=M;tid=T;traceNo=;osType=A;appVer=V.
	 */
	public String buildInitRequest(String mid, String tid) {
		Date date = new Date();
		// The date and the time come from one Date, so they agree even when the request is built
		// across midnight.
		String termDate = (new SimpleDateFormat("yyyyMMdd")).format(date);
		String termTime = (new SimpleDateFormat("HHmmss")).format(date);
		StringBuffer sb = new StringBuffer();
		sb.append("mti=").append("0200");
		sb.append(";procCode=").append("9328");
		sb.append(";termDate=").append(termDate);
		sb.append(";termTime=").append(termTime);
		sb.append(";mid=").append(mid);
		sb.append(";tid=").append(tid);
		// An empty trace number still adds "traceNo=" to the signed string.
		sb.append(";traceNo=").append("");
		sb.append(";osType=").append("A");
		sb.append(";appVer=").append(appVer);
		// The MAC covers this string and not the JSON, so a field changed on the entity must be
		// changed the same way here.
		String mac = MacUtil.encrypt(macKey, sb.toString());
		InitRequest initRequest = new InitRequest();
		initRequest.setMti("0200");
		initRequest.setProcCode("9328");
		initRequest.setTermDate(termDate);
		initRequest.setTermTime(termTime);
		initRequest.setOsType("A");
		initRequest.setAppVer(appVer);
		initRequest.setTraceNo("");
		initRequest.setMid(mid);
		initRequest.setTid(tid);
		initRequest.setMac(mac);
		return gson.toJson(initRequest);
	}

	/**
	 * Login uses procCode 9327 and signs osType and appVer before the account fields, an order
	 * that differs from init.
	 */
	public String buildLoginRequest(String userId, String passWord, String mid,
			String tid) {
		Date date = new Date();
		String termDate = (new SimpleDateFormat("yyyyMMdd")).format(date);
		String termTime = (new SimpleDateFormat("HHmmss")).format(date);
		StringBuffer sb = new StringBuffer();
		sb.append("mti=").append("0200");
		sb.append(";procCode=").append("9327");
		sb.append(";termDate=").append(termDate);
		sb.append(";termTime=").append(termTime);
		sb.append(";osType=").append("A");
		sb.append(";appVer=").append(appVer);
		sb.append(";acctId=").append(userId);
		sb.append(";passwd=").append(passWord);
		sb.append(";mid=").append(mid);
		sb.append(";tid=").append(tid);
		String mac = MacUtil.encrypt(macKey, sb.toString());
		UserLoginRequest loginRequest = new UserLoginRequest();
		loginRequest.setMti("0200");
		loginRequest.setProcCode("9327");
		loginRequest.setTermDate(termDate);
		loginRequest.setTermTime(termTime);
		loginRequest.setOsType("A");
		loginRequest.setAppVer(appVer);
		loginRequest.setAcctId(userId);
		loginRequest.setPasswd(passWord);
		loginRequest.setMid(mid);
		loginRequest.setTid(tid);
		loginRequest.setMac(mac);
		return gson.toJson(loginRequest);
	}
	
	public String buildGetOrderRequest(final String merchId,
			final String acctId, final String sessionId, final String orderId) {
		Date date = new Date();
		String termDate = (new SimpleDateFormat("yyyyMMdd")).format(date);
		String termTime = (new SimpleDateFormat("HHmmss")).format(date);
		GetOrderRequest getOrderRequest = new GetOrderRequest();
		getOrderRequest.setMti("0200");
		getOrderRequest.setProcCode("9227");
		getOrderRequest.setMerchId(merchId);
		getOrderRequest.setTermDate(termDate);
		getOrderRequest.setTermTime(termTime);
		// The trace number reuses termTime, so at 14:05:09 both are "140509" and two requests in
		// the same second share it.
		getOrderRequest.setTraceNo(termTime);
		getOrderRequest.setOsType("A");
		getOrderRequest.setAppVer(appVer);
		getOrderRequest.setAcctId(acctId);
		getOrderRequest.setSessionId(sessionId);
		getOrderRequest.setOrderId(orderId);
		StringBuffer sb = new StringBuffer();
		sb.append("mti=").append("0200");
		sb.append(";procCode=").append("9227");
		sb.append(";merchId=").append(merchId);
		sb.append(";termDate=").append(termDate);
		sb.append(";termTime=").append(termTime);
		sb.append(";traceNo=").append(termTime);
		sb.append(";osType=").append("A");
		sb.append(";appVer=").append(appVer);
		sb.append(";acctId=").append(acctId);
		sb.append(";sessionId=").append(sessionId);
		sb.append(";orderId=").append(orderId);
		// The string is built separately from the entity, so its values must stay equal to the
		// setters above.
		String mac = MacUtil.encrypt(macKey, sb.toString());
		getOrderRequest.setMac(mac);
		return gson.toJson(getOrderRequest);
	}
	/**
	 * This has the same layout as the get-order request apart from procCode 9228; its reply is
	 * checked by InquiryResponseHandler.
	 */
	public String buildInquiryOrderRequest(final String merchId,final String acctId, final String sessionId, final String orderId) {
		Date date = new Date();
		String termDate = (new SimpleDateFormat("yyyyMMdd")).format(date);
		String termTime = (new SimpleDateFormat("HHmmss")).format(date);
		InquiryOrderRequest inquiryOrderRequest = new InquiryOrderRequest();
		inquiryOrderRequest.setMti("0200");
		inquiryOrderRequest.setProcCode("9228");
		inquiryOrderRequest.setMerchId(merchId);
		inquiryOrderRequest.setTermDate(termDate);
		inquiryOrderRequest.setTermTime(termTime);
		inquiryOrderRequest.setTraceNo(termTime);
		inquiryOrderRequest.setOsType("A");
		inquiryOrderRequest.setAppVer(appVer);
		inquiryOrderRequest.setAcctId(acctId);
		inquiryOrderRequest.setSessionId(sessionId);
		inquiryOrderRequest.setOrderId(orderId);
		StringBuffer sb = new StringBuffer();
		sb.append("mti=").append("0200");
		sb.append(";procCode=").append("9228");
		sb.append(";merchId=").append(merchId);
		sb.append(";termDate=").append(termDate);
		sb.append(";termTime=").append(termTime);
		sb.append(";traceNo=").append(termTime);
		sb.append(";osType=").append("A");
		sb.append(";appVer=").append(appVer);
		sb.append(";acctId=").append(acctId);
		sb.append(";sessionId=").append(sessionId);
		sb.append(";orderId=").append(orderId);
		String mac = MacUtil.encrypt(macKey, sb.toString());
		inquiryOrderRequest.setMac(mac);
		return gson.toJson(inquiryOrderRequest);
	}
}
