/*
 * Saves a transaction log through the pay activity and then prints it; each call has its own try,
 * so a failed save still lets printing run, and errors only print a stack trace.
 */
package com.welratro.edc.consumerandmerchant;

import com.welratro.edc.entity.TxnLog;

class WxpayLogSaveTask implements Runnable {

    final WxpayActivity activity;
    private final TxnLog log;

    WxpayLogSaveTask(WxpayActivity activity, TxnLog log) {
        this.activity = activity;
        this.log = log;
    }

    @Override
    public void run() {
        try {
            activity.saveTxnLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.printTxnLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
