/*
 * Extends BaseResponse with four String fields (merchId, rcpNo, termId, traceNo), each with a
 * plain getter and setter and no checks, so any field never set reads back as null. It matches
 * InquiryOrderResponse without the oaList field.
 */
package com.welratro.edc.entity;

public class GetOrderResponse extends BaseResponse {
    private String merchId;
    private String rcpNo;
    private String termId;
    private String traceNo;

    public String getMerchId() {
        return merchId;
    }

    public String getRcpNo() {
        return rcpNo;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setRcpNo(String rcpNo) {
        this.rcpNo = rcpNo;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
