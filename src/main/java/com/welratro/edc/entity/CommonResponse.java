/*
 * Gson maps the gateway's snake_case JSON fields onto these three strings through SerializedName;
 * fields absent from the reply stay null. The message callbacks also build one locally with
 * errCode "Timeout" to report no reply.
 */
package com.welratro.edc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's reply to a pay or a cancel.
 */
public class CommonResponse {
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("err_code")
    private String errCode;
    @SerializedName("err_code_des")
    private String errCodeDes;

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrCodeDes(String errCodeDes) {
        this.errCodeDes = errCodeDes;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
