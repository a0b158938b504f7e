/*
 * Holds the fields of a query call, mapped to JSON keys through Gson's @SerializedName, such as
 * outTradeNo to out_trade_no. Compared with CancelPayRequest it has no sessionId or userAcctId
 * field. The four-argument constructor sets subMchId, outTradeNo, terminalId and funcType and
 * draws a fresh 32-character nonceStr; sign and subAppid stay null until set.
 */
package com.welratro.edc.entity;

import com.google.gson.annotations.SerializedName;
import com.welratro.edc.utils.RandomStrings;

public class QueryPayRequest {
    /**
     * Unannotated, so its JSON key is the field name; with Gson's default settings a sign left
     * null is omitted from the output.
     */
    private String sign;

    @SerializedName("sub_appid")
    private String subAppid;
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

    /**
     * Leaves every field null, including nonceStr, which only the other constructor fills.
     */
    public QueryPayRequest() {
    }

    public QueryPayRequest(String subMchId, String outTradeNo, String terminalId, String funcType) {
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

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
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
}
