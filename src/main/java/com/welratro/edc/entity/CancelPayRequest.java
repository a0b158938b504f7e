/*
 * Carries the fields of a cancel call as Gson-mapped JSON, with @SerializedName giving each Java
 * field a snake_case key. The four-argument constructor fills the identifying fields and a fresh
 * 32-character nonce, while sessionId, sign, subAppid and userAcctId stay null until their setters
 * are called. The no-argument constructor leaves every field null.
 */
package com.welratro.edc.entity;

import com.google.gson.annotations.SerializedName;
import com.welratro.edc.utils.RandomStrings;

public class CancelPayRequest {
    @SerializedName("session_id")
    private String sessionId;

    /**
     * No annotation, so Gson uses the field name itself as the key; neither constructor fills it,
     * so a caller has to set it through setSign.
     */
    private String sign;

    @SerializedName("sub_appid")
    private String subAppid;
    @SerializedName("user_acct_id")
    private String userAcctId;
    @SerializedName("sub_mch_id")
    private String subMchId;
    @SerializedName("out_trade_no")
    private String outTradeNo;
    @SerializedName("nonce_str")
    private String nonceStr;
    @SerializedName("terminal_id")
    private String terminalId;
    @SerializedName("func_type")
    private String funcType;

    public CancelPayRequest() {
    }

    /**
     * Each call draws a new nonce from RandomStrings.randomString(32), so two requests built with
     * the same arguments still differ in nonceStr; the other arguments are stored as given,
     * without null checks.
     */
    public CancelPayRequest(String subMchId, String outTradeNo, String terminalId, String funcType) {
        this.subMchId   = subMchId;
        this.outTradeNo = outTradeNo;
        this.nonceStr   = RandomStrings.randomString(32);
        this.terminalId = terminalId;
        this.funcType   = funcType;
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

    public String getUserAcctId() {
        return userAcctId;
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

    public void setUserAcctId(String userAcctId) {
        this.userAcctId = userAcctId;
    }
}
