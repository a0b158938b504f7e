/*
 * Handles the reply to a void request made from the detail screen, for message code 18. A
 * QueryPayResponse with result SUCCESS and trade state REVOKED opens the void success screen and
 * builds a TxnLog from the response, saving it or only printing it depending on how many rows
 * already exist for the invoice. A FAIL result in either response type shows the void failure
 * alert with the server's error text, and any exception is logged and shown as the generic system
 * error alert.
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

/**
 * 接口回调类
 */
class WxpayDetailVoidHandler extends Handler {

    final WxpayDetailActivity activity;

    WxpayDetailVoidHandler(WxpayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Dismissed before the code check, so messages with any code close the loading dialog
            // shown by the confirm click.
            LoadingDialog.dismiss();
            if (msg.what == 18) {
                if (msg.obj instanceof QueryPayResponse) {
                    QueryPayResponse response = (QueryPayResponse) msg.obj;
                    if (response != null && ("SUCCESS").equals(response.getResultCode())
                            && ("REVOKED").equals(response.getTradeState())) {
                        LoadingDialog.dismiss();
                        Bundle bundle = new Bundle();
                        // The total fee is in cents: "1234" divided by 100 is 12.34, and
                        // setScale(2) keeps "12.34"; a fee of "5" gives "0.05".
                        final String amt = (new BigDecimal(response.getTotalFee()).divide(new BigDecimal(100))).setScale(2).toString();
                        bundle.putString("amt", amt);
                        bundle.putString("tranId", response.getTransactionId());
                        bundle.putString("invoiceNo", response.getInvoiceNo());
                        activity.goToAnotherActivity(WxpayVoidSuccessActivity.class, bundle, true, 0, 0);
                        // With a count of 0 the log goes to startSave; any other count sends it
                        // only to startPrint.
                        final int count = activity.countInvoice(response.getInvoiceNo());
                        final TxnLog log = new TxnLog();
                        log.setCreate_date(activity.dateFormat.format(new Date()));
                        log.setInvoice_no(response.getInvoiceNo());
                        log.setOut_trade_no(response.getOutTradeNo());
                        log.setSales_amt(amt);
                        // Status 1 marks a void row; the pay handler writes 0 for a payment.
                        log.setStatus(1);
                        log.setTran_id(response.getTransactionId());
                        if (count == 0) {
                            activity.startSave(log);
                        } else {
                            activity.startPrint(log);
                        }
                    } else if (response != null && "FAIL".equals(response.getResultCode())) {
                        LoadingDialog.dismiss();
                        activity.customAlertShow(R.drawable.alert_failed, activity.getResources().getString(R.string.void_msg_fail), response.getErrCodeDes());
                    }
                }
                // Error replies can also arrive as a plain CommonResponse; only a FAIL result is
                // acted on, and other results are ignored.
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
