/*
 * Handles the reply to a pay request for message code 17. A QueryPayResponse whose result code and
 * trade state are both SUCCESS closes the loading dialog, opens the pay success screen with the
 * amount, transaction id and invoice number, and hands a status 0 TxnLog to startSave. A FAIL
 * result in either response type shows the pay failure alert with the server's error text, and any
 * exception shows the generic system error alert.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welratro.edc.R;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.loading.LoadingDialog;

import java.util.Date;

/**
 * 接口回调类
 */
class WxpayPayHandler extends Handler {

    final WxpayActivity activity;

    WxpayPayHandler(WxpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // The loading dialog is dismissed only inside the success and FAIL branches below;
            // other codes and results leave it as it is.
            if (msg.what == 17) {
                if (msg.obj instanceof QueryPayResponse) {
                    QueryPayResponse response = (QueryPayResponse) msg.obj;
                    if (response != null && ("SUCCESS").equals(response.getResultCode()) &&
                            ("SUCCESS").equals(response.getTradeState())) {
                        LoadingDialog.dismiss();
                        Bundle bundle = new Bundle();
                        // The amount comes from the application object, not from the response, so
                        // the success screen and the log both use that stored value.
                        bundle.putString("amt", activity.app.getAmount());
                        bundle.putString("tranId", response.getTransactionId());
                        bundle.putString("invoiceNo", response.getInvoiceNo());
                        activity.goToAnotherActivity(WxpaySuccessActivity.class, bundle, true, 0, 0);
                        final TxnLog log = new TxnLog();
                        log.setCreate_date(activity.dateFormat.format(new Date()));
                        log.setInvoice_no(response.getInvoiceNo());
                        log.setOut_trade_no(response.getOutTradeNo());
                        log.setSales_amt(activity.app.getAmount());
                        // Status 0 marks a payment row; the void handlers write 1.
                        log.setStatus(0);
                        log.setTran_id(response.getTransactionId());
                        activity.startSave(log);
                    } else if (response != null && "FAIL".equals(response.getResultCode())) {
                        LoadingDialog.dismiss();
                        activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.pay_msg_fail), response.getErrCodeDes());
                    }
                }
                if (msg.obj instanceof CommonResponse) {
                    CommonResponse response = (CommonResponse) msg.obj;
                    if (response != null && "FAIL".equals(response.getResultCode())) {
                        LoadingDialog.dismiss();
                        activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.pay_msg_fail), response.getErrCodeDes());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UserLogin", e.toString());
            activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.pay_msg_fail), activity.getResources().getString(R.string.msg_sys_err));
        }
    }
}
