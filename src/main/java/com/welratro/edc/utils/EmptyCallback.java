/*
 * Implements QueryPayCallback with handlers that return without acting on no response, failure or
 * success, so passing this object discards every outcome of the query.
 */
package com.welratro.edc.utils;

import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.wxpay.QueryPayCallback;

class EmptyCallback implements QueryPayCallback {

    final ApiRequest owner;

    EmptyCallback(ApiRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onNoResponse() {
    }

    @Override
    public void onFailure(CommonResponse result) {
    }

    @Override
    public void onSuccess(QueryPayResponse result) {
    }

}
