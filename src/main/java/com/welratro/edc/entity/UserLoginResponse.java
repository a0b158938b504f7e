/*
 * Extends BaseResponse with fourteen String fields held in a plain mutable object, each with a
 * getter that returns it and a setter that replaces it. Several names recur elsewhere: sessionId
 * also appears on GetOrderRequest, InquiryOrderRequest, CancelPayRequest and ScanPayRequest, and
 * merchId, merchName, mid, storeName and tid recur from InitResponse, but nothing here copies
 * values between them.
 */
package com.welratro.edc.entity;

public class UserLoginResponse extends BaseResponse {
    /**
     * The address is split into three independent Strings, so each may be null or empty on its own
     * and joining them is left to callers.
     */
    private String address1;
    private String address2;
    private String address3;
    /**
     * expTimePeri is a String, so whatever it holds is kept as text and is neither parsed nor
     * checked by this class.
     */
    private String expTimePeri;
    private String key;
    private String merchId;
    private String merchName;
    private String mid;
    private String officeNo;
    private String permission;
    private String rcpNo;
    private String sessionId;
    private String storeName;
    private String tid;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getExpTimePeri() {
        return expTimePeri;
    }

    public String getKey() {
        return key;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMid() {
        return mid;
    }

    public String getOfficeNo() {
        return officeNo;
    }

    public String getPermission() {
        return permission;
    }

    public String getRcpNo() {
        return rcpNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTid() {
        return tid;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setExpTimePeri(String expTimePeri) {
        this.expTimePeri = expTimePeri;
    }

    public void setKey(String key) {
        this.key = key;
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

    public void setOfficeNo(String officeNo) {
        this.officeNo = officeNo;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRcpNo(String rcpNo) {
        this.rcpNo = rcpNo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
