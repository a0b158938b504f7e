/*
 * Shows the pay activity's alert dialog built from its alert view, creating it on the first run
 * and reusing it afterwards, then wires the view's OK button to close it.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.widget.Button;

import com.welratro.edc.R;

class WxpayDialogRunnable implements Runnable {

    final WxpayActivity activity;

    WxpayDialogRunnable(WxpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.alertDialog == null) {
            activity.alertDialog = new AlertDialog.Builder(activity).setView(activity.alertView).show();
        } else {
            activity.alertDialog.show();
        }
        // The listener is set again on each run, replacing the previous one.
        Button okBtn = (Button) activity.alertView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new WxpayDialogDismissListener(WxpayDialogRunnable.this));
    }
}
