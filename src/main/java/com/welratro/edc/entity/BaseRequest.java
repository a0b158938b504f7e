/*
 * Mutable holder for seven String fields shared by GetOrderRequest, InquiryOrderRequest and
 * UserLoginRequest, each of which extends it and adds its own fields. It holds no logic: every
 * getter returns the stored reference and every setter overwrites it, so any field never set stays
 * null.
 */
package com.welratro.edc.entity;

/**
 * Abstract although it declares no abstract methods, so it is only ever created through one of its
 * subclasses.
 */
public abstract class BaseRequest {
    private String appVer;
    private String mac;
    private String mti;
    private String osType;
    private String procCode;
    private String termDate;
    private String termTime;

    public String getAppVer() {
        return appVer;
    }

    public String getMac() {
        return mac;
    }

    public String getMti() {
        return mti;
    }

    public String getOsType() {
        return osType;
    }

    public String getProcCode() {
        return procCode;
    }

    public String getTermDate() {
        return termDate;
    }

    public String getTermTime() {
        return termTime;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMti(String mti) {
        this.mti = mti;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public void setTermTime(String termTime) {
        this.termTime = termTime;
    }
}
