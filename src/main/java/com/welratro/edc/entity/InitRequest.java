package com.welratro.edc.entity;

/**
 * Adds the terminal's mid and tid, and traceNo, to the BaseRequest header.
 */
public class InitRequest extends BaseRequest {
    private String mid;
    private String tid;
    private String traceNo;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
