/*
 * Extends BaseRequest with acctId, merchId, orderId, sessionId, termId and traceNo, all Strings
 * with plain accessors and no validation. The field list matches GetOrderRequest exactly, but the
 * classes are separate types, so a change to one must be mirrored by hand if the two are meant to
 * stay alike.
 */
package com.welratro.edc.entity;

public class InquiryOrderRequest extends BaseRequest {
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
