/*
 * Carries the fields of a scan payment call for Gson, with @SerializedName mapping camelCase
 * fields to snake_case keys such as totalFee to total_fee. The eight-argument constructor sets the
 * order, amount, auth code and terminal fields and generates a 32-character nonceStr, leaving
 * detail, sessionId, sign, subAppid, timeStart and userAcctId null for the setters. It is the only
 * request class here with a numeric field.
 */
package com.welratro.edc.entity;

import com.google.gson.annotations.SerializedName;
import com.welratro.edc.utils.RandomStrings;

public class ScanPayRequest {
    /**
     * detail and body carry no annotation, so Gson writes them under their own field names.
     */
    private String detail;
    @SerializedName("session_id")
    private String sessionId;

    private String sign;

    @SerializedName("sub_appid")
    private String subAppid;
    @SerializedName("time_start")
    private String timeStart;
    @SerializedName("user_acct_id")
    private String userAcctId;
    @SerializedName("sub_mch_id")
    private String subMchId;
    private String body;
    @SerializedName("out_trade_no")
    private String outTradeNo;
    @SerializedName("fee_type")
    private String feeType;
    /**
     * A primitive int, so it defaults to 0 and is always present when serialized, unlike the
     * String fields, which Gson drops when null under default settings; the value is stored as
     * passed, with no check that it is positive.
     */
    @SerializedName("total_fee")
    private int totalFee;
    @SerializedName("nonce_str")
    private String nonceStr;
    @SerializedName("auth_code")
    private String authCode;
    @SerializedName("terminal_id")
    private String terminalId;
    @SerializedName("func_type")
    private String funcType;

    /**
     * Leaves every String field null and totalFee at 0.
     */
    public ScanPayRequest() {
    }

    /**
     * Stores each argument unchanged; for example, passing totalFee 1250 keeps 1250, with no unit
     * conversion based on feeType. A new nonce is drawn on every call.
     */
    public ScanPayRequest(String subMchId, String body, String outTradeNo, String feeType, int totalFee, String authCode, String terminalId, String funcType) {
        this.subMchId   = subMchId;
        this.body       = body;
        this.outTradeNo = outTradeNo;
        this.feeType    = feeType;
        this.totalFee   = totalFee;
        this.nonceStr   = RandomStrings.randomString(32);
        this.authCode   = authCode;
        this.terminalId = terminalId;
        this.funcType   = funcType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getFuncType() {
        return funcType;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSign() {
        return sign;
    }

    public String getSubAppid() {
        return subAppid;
    }

    public String getSubMchId() {
        return subMchId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public String getUserAcctId() {
        return userAcctId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubAppid(String subAppid) {
        this.subAppid = subAppid;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    /**
     * Overwrites the amount set by the constructor; zero and negative values are accepted as they
     * are.
     */
    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setUserAcctId(String userAcctId) {
        this.userAcctId = userAcctId;
    }
}
