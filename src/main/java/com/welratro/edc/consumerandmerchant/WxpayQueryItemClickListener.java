/*
 * Opens the detail screen for a tapped row of the query list, copying the row's amount, ids, time
 * and status into the bundle as strings.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welratro.edc.entity.TxnLog;

class WxpayQueryItemClickListener implements AdapterView.OnItemClickListener {

    final WxpayQueryActivity activity;

    WxpayQueryItemClickListener(WxpayQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes txnList directly, so the list must match the adapter's rows one to
        // one.
        final TxnLog txnLog = (TxnLog) activity.txnList.get(i);
        Bundle bundle = new Bundle();
        bundle.putString("amt", txnLog.getSales_amt());
        bundle.putString("tranId", txnLog.getTran_id());
        bundle.putString("invoiceNo", txnLog.getInvoice_no());
        bundle.putString("tradeNo", txnLog.getOut_trade_no());
        bundle.putString("txnTime", txnLog.getCreate_date());
        bundle.putString("status", Integer.toString(txnLog.getStatus()));
        activity.goToAnotherActivity(WxpayDetailActivity.class, bundle, false, 0, 0);
    }
}
