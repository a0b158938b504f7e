/*
 * Records the outcome of a void pay call in an owner-supplied Android Message without sending it.
 * Failure, success and query failure set what to 18 with the result in obj. A missing response
 * sets what to 17 with a built Timeout/FAIL CommonResponse, the same code the sales callback uses.
 */
package com.welratro.edc.utils;

import android.os.Message;

import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.wxpay.VoidPayCallback;

class VoidPayMessageCallback implements VoidPayCallback {

    private final Message message;
    final ApiRequest owner;

    VoidPayMessageCallback(ApiRequest owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onNoResponse() {

        // The timeout takes the shape of a failure response: errCode Timeout, resultCode FAIL.
        CommonResponse response = new CommonResponse();
        response.setErrCode("Timeout");
        response.setResultCode("FAIL");

        message.what = 17;
        message.obj = response;
    }

    @Override
    public void onFailure(CommonResponse result) {
        message.what = 18;
        message.obj = result;
    }

    @Override
    public void onSuccess(QueryPayResponse payResponse) {
        message.what = 18;
        message.obj = payResponse;

    }

    @Override
    public void onQueryFailure(QueryPayResponse payResponse) {
        message.what = 18;
        message.obj = payResponse;
    }
}
