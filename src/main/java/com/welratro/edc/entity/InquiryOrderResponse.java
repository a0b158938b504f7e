/*
 * Extends BaseResponse with merchId, rcpNo, termId and traceNo plus the list oaList, all held as
 * plain mutable fields.
 */
package com.welratro.edc.entity;

import java.util.List;

public class InquiryOrderResponse extends BaseResponse {
    private String merchId;
    /**
     * Declared as a raw List, so the code fixes no element type and callers must cast each
     * element; the getter returns the stored list itself, so changes made through it affect this
     * object.
     */
    private List oaList;
    private String rcpNo;
    private String termId;
    private String traceNo;

    public String getMerchId() {
        return merchId;
    }

    public List getOaList() {
        return oaList;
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

    public void setOaList(List oaList) {
        this.oaList = oaList;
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
