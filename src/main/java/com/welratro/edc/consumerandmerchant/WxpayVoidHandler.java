/*
 * Handles the reply to a void request started from the void screen, for message code 18. A
 * QueryPayResponse with result SUCCESS and trade state REVOKED opens the void success screen and
 * saves a TxnLog built from the response. A FAIL result in either response type shows the void
 * failure alert with the server's error text, and exceptions are logged through the activity's
 * logger and shown as the generic system error alert.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welratro.edc.R;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.entity.TxnLog;
import com.welratro.edc.loading.LoadingDialog;

import java.math.BigDecimal;
import java.util.Date;

class WxpayVoidHandler extends Handler {

    final WxpayVoidActivity activity;

    WxpayVoidHandler(WxpayVoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Dismissed before the code check, so messages with any code close the loading dialog
            // shown by the submit click.
            LoadingDialog.dismiss();
            if (msg.what == 18) {
                if (msg.obj instanceof QueryPayResponse) {
                    QueryPayResponse response = (QueryPayResponse) msg.obj;
                    if (response != null && ("SUCCESS").equals(response.getResultCode())
                            && ("REVOKED").equals(response.getTradeState())) {
                        LoadingDialog.dismiss();
                        // The total fee is in cents: "2500" divided by 100 is 25, and setScale(2)
                        // gives "25.00".
                        final String amt = (new BigDecimal(response.getTotalFee()).divide(new BigDecimal(100))).setScale(2).toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("amt", amt);
                        bundle.putString("tranId", response.getTransactionId());
                        bundle.putString("invoiceNo", response.getInvoiceNo());
                        activity.goToAnotherActivity(WxpayVoidSuccessActivity.class, bundle, true, 0, 0);
                        final TxnLog log = new TxnLog();
                        // The create date is the device time when the handler runs, formatted with
                        // the activity's dateFormat, not a time from the response.
                        log.setCreate_date(activity.dateFormat.format(new Date()));
                        log.setInvoice_no(response.getInvoiceNo());
                        log.setOut_trade_no(response.getOutTradeNo());
                        log.setSales_amt(amt);
                        // Status 1 is written for a void. Unlike the detail screen, this path
                        // always calls startSave and never checks for an existing row.
                        log.setStatus(1);
                        log.setTran_id(response.getTransactionId());
                        activity.startSave(log);
                    } else if (response != null && "FAIL".equals(response.getResultCode())) {
                        LoadingDialog.dismiss();
                        activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.void_msg_fail), response.getErrCodeDes());
                    }
                }
                // Error replies can also arrive as a plain CommonResponse; only a FAIL result is
                // acted on.
                if (msg.obj instanceof CommonResponse) {
                    CommonResponse response = (CommonResponse) msg.obj;
                    if (response != null && "FAIL".equals(response.getResultCode())) {
                        LoadingDialog.dismiss();
                        activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.void_msg_fail), response.getErrCodeDes());
                    }
                }
            }
        } catch (Exception e) {
            activity.logger.error(e.getMessage(), e);
            activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.void_msg_fail), activity.getResources().getString(R.string.msg_sys_err));
        }
    }
}
