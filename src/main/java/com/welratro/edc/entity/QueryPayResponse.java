/*
 * Gson fills these strings from the order-query reply through SerializedName, and any field
 * missing from the JSON stays null. Only resultCode has a setter, so the other fields are set by
 * parsing alone.
 */
package com.welratro.edc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's reply to an order query.
 */
public class QueryPayResponse {
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("err_code")
    private String errCode;
    @SerializedName("err_code_des")
    private String errCodeDes;
    @SerializedName("trade_state")
    private String tradeState;
    @SerializedName("transaction_id")
    private String transactionId;
    @SerializedName("out_trade_no")
    private String outTradeNo;
    /**
     * total_fee is kept as text; nothing here converts it to a number.
     */
    @SerializedName("total_fee")
    private String totalFee;
    @SerializedName("invoice_no")
    private String invoiceNo;

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getTradeState() {
        return tradeState;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
