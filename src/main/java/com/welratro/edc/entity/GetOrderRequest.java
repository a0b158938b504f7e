/*
 * Adds six String fields (acctId, merchId, orderId, sessionId, termId, traceNo) to the seven
 * inherited from BaseRequest, giving a plain mutable holder with no logic. Its field set is the
 * same as InquiryOrderRequest's, yet the two types are related only through BaseRequest, so one
 * cannot be passed where the other is expected.
 */
package com.welratro.edc.entity;

public class GetOrderRequest extends BaseRequest {
    private String acctId;
    private String merchId;
    private String orderId;
    private String sessionId;
    private String termId;
    private String traceNo;

    public String getAcctId() {
        return acctId;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
