/*
 * Checks the entered void number, then either shows the stored transaction or asks the server.
 * Input whose length is not 28 shows an input error alert. Otherwise a log found locally opens the
 * detail screen with its fields, and when none is found a void request runs on a new thread, with
 * the activity's handler receiving the result.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.view.View;

import com.welratro.edc.R;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.ApiRequest;

class WxpayVoidSubmitListener implements View.OnClickListener {

    final WxpayVoidActivity activity;

    WxpayVoidSubmitListener(WxpayVoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.accountView.getText().toString().length() != 28) {
            activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.void_msg_fail), activity.getResources().getString(R.string.void_input_error));
        } else {
            // The full 28-character text is the local lookup key, while the server request below
            // uses it only from index 8 on.
            TxnLog txnLog = activity.findTxnByInvoice(activity.accountView.getText().toString());
            if (txnLog != null) {
                activity.alertText = txnLog.getSales_amt();
                Bundle bundle = new Bundle();
                bundle.putString("amt", txnLog.getSales_amt());
                bundle.putString("tranId", txnLog.getTran_id());
                bundle.putString("invoiceNo", txnLog.getInvoice_no());
                bundle.putString("tradeNo", txnLog.getOut_trade_no());
                bundle.putString("txnTime", txnLog.getCreate_date());
                bundle.putString("status", Integer.toString(txnLog.getStatus()));
                activity.goToAnotherActivity(WxpayDetailActivity.class, bundle, false, 0, 0);
            } else {
                LoadingDialog.show(activity);
                // Kept in the static WxpayVoidActivity.task field.
                WxpayVoidActivity.task = ApiRequest.create(activity, activity.getMacKey(), activity.getAppVer());
                // substring(8) drops the first 8 characters, leaving 20 to send as the invoice
                // number.
                WxpayVoidActivity.task.putParam("invoiceNo", activity.accountView.getText().toString().substring(8));
                WxpayVoidActivity.task.setCancelHandler(activity.handler);
                new Thread(WxpayVoidActivity.task).start();
            }
        }
    }
}
