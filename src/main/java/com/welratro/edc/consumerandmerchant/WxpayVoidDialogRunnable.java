/*
 * Shows the void activity's dialog built from its alert view, creating it the first time and
 * reusing it after, then points its OK button at a listener that closes it and opens the camera
 * void screen.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.AlertDialog;
import android.widget.Button;

import com.welratro.edc.R;

class WxpayVoidDialogRunnable implements Runnable {

    final WxpayVoidActivity activity;

    WxpayVoidDialogRunnable(WxpayVoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dialog == null) {
            activity.dialog = new AlertDialog.Builder(activity).setView(activity.alertView).show();
        } else {
            activity.dialog.show();
        }
        Button okBtn = (Button) activity.alertView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new WxpayVoidDialogConfirmListener(WxpayVoidDialogRunnable.this));
    }
}
