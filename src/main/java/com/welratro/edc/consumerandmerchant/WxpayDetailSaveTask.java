/*
 * Saves a transaction log through the detail activity and then prints it; each call has its own
 * try, so a failed insert still lets printing run, and errors only print a stack trace.
 */
package com.welratro.edc.consumerandmerchant;

import com.welratro.edc.entity.TxnLog;

class WxpayDetailSaveTask implements Runnable {

    final WxpayDetailActivity activity;
    private final TxnLog log;

    WxpayDetailSaveTask(WxpayDetailActivity activity, TxnLog log) {
        this.activity = activity;
        this.log = log;
    }

    @Override
    public void run() {
        try {
            activity.insertTxn(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.printTxn(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
