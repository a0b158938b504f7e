/*
 * Runs when the cancel confirmation is accepted: closes the dialog, shows the loading dialog,
 * records the start time, then sends a request for the trade's invoice number on a new thread,
 * with the activity's handler receiving the result.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.ApiRequest;

class WxpayDetailConfirmListener implements View.OnClickListener {

    final WxpayDetailCancelListener cancelListener;

    WxpayDetailConfirmListener(WxpayDetailCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View view) {
        cancelListener.activity.msgDialog.dismiss();
        LoadingDialog.show(cancelListener.activity);
        cancelListener.activity.timestamp = System.currentTimeMillis();
        // The request is kept in the static WxpayDetailActivity.task field, so a later confirm
        // replaces the stored reference.
        WxpayDetailActivity.task = ApiRequest.create(cancelListener.activity, cancelListener.activity.getMacKey(), cancelListener.activity.getAppVer());
        WxpayDetailActivity.task.putParam("invoiceNo", cancelListener.activity.tradeNo);
        WxpayDetailActivity.task.setCancelHandler(cancelListener.activity.handler);
        new Thread(WxpayDetailActivity.task).start();
    }
}
