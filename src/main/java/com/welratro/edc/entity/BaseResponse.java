/*
 * Mutable holder for eight String fields that GetOrderResponse, InitResponse, InquiryOrderResponse
 * and UserLoginResponse inherit. Five names (mac, mti, procCode, termDate, termTime) match fields
 * of BaseRequest, but the two classes share no supertype, so values must be copied field by field.
 */
package com.welratro.edc.entity;

/**
 * Concrete, unlike BaseRequest, so it can be created on its own; no setter checks format or
 * nullness, and unset fields stay null.
 */
public class BaseResponse {
    private String hostDate;
    private String hostTime;
    private String mac;
    private String mti;
    private String procCode;
    private String respCode;
    private String termDate;
    private String termTime;

    public String getHostDate() {
        return hostDate;
    }

    public String getHostTime() {
        return hostTime;
    }

    public String getMac() {
        return mac;
    }

    public String getMti() {
        return mti;
    }

    public String getProcCode() {
        return procCode;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getTermDate() {
        return termDate;
    }

    public String getTermTime() {
        return termTime;
    }

    public void setHostDate(String hostDate) {
        this.hostDate = hostDate;
    }

    public void setHostTime(String hostTime) {
        this.hostTime = hostTime;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMti(String mti) {
        this.mti = mti;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public void setTermTime(String termTime) {
        this.termTime = termTime;
    }
}
