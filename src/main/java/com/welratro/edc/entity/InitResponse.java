/*
 * Extends BaseResponse with six String fields, each held as given with a plain getter and setter.
 * Both merchId and mid are present, as in UserLoginResponse, and the two are stored independently,
 * so nothing here keeps them consistent.
 */
package com.welratro.edc.entity;

public class InitResponse extends BaseResponse {
    private String merchId;
    private String merchName;
    private String mid;
    private String storeName;
    private String tid;
    /**
     * traceNo is a String, so any numbering or padding is kept exactly as set; nothing here parses
     * or increments it.
     */
    private String traceNo;

    public String getMerchId() {
        return merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMid() {
        return mid;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTid() {
        return tid;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
