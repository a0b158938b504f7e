/*
 * Records each outcome of a sales pay call in an Android Message supplied by the owner. Every
 * handler sets what to 17 and puts the result object in obj; the message is only filled in here,
 * never sent, so the caller must dispatch it after a callback has run.
 */
package com.welratro.edc.utils;

import android.os.Message;

import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.wxpay.SalesPayCallback;

class SalesPayMessageCallback implements SalesPayCallback {

    private final Message message;
    final ApiRequest owner;

    SalesPayMessageCallback(ApiRequest owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onNoResponse() {
        // With no reply, a CommonResponse with errCode Timeout and resultCode FAIL is built, so
        // the receiver gets a failure object of the same type as onFailure delivers.
        CommonResponse response = new CommonResponse();
        response.setErrCode("Timeout");
        response.setResultCode("FAIL");

        message.what = 17;
        message.obj = response;

    }

    @Override
    public void onFailure(CommonResponse result) {

        message.what = 17;
        message.obj = result;
    }

    @Override
    public void onSuccess(QueryPayResponse result) {

        message.what = 17;
        message.obj = result;
    }

    @Override
    public void onQueryFailure(QueryPayResponse payResponse) {

        message.what = 17;
        message.obj = payResponse;
    }


}
