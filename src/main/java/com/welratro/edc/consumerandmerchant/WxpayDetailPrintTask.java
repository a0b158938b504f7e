/*
 * When run, prints the given TxnLog through the detail screen's printTxn, with nothing written to
 * the database.
 */
package com.welratro.edc.consumerandmerchant;

import com.welratro.edc.entity.TxnLog;

/**
 * Runs printTxn alone, without the insert that WxpayDetailSaveTask performs first.
 */
class WxpayDetailPrintTask implements Runnable {

    final WxpayDetailActivity activity;
    private final TxnLog log;

    WxpayDetailPrintTask(WxpayDetailActivity activity, TxnLog log) {
        this.activity = activity;
        this.log = log;
    }

    @Override
    public void run() {
        try {
            activity.printTxn(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
