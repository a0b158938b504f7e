/*
 * Extends BaseRequest with four String fields, acctId, mid, passwd and tid, each stored exactly as
 * set with no checks; fields never set remain null alongside any unset inherited ones.
 */
package com.welratro.edc.entity;

public class UserLoginRequest extends BaseRequest {
    private String acctId;
    private String mid;
    private String passwd;
    private String tid;

    public String getAcctId() {
        return acctId;
    }

    public String getMid() {
        return mid;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getTid() {
        return tid;
    }

    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
