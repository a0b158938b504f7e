/*
 * Closes the pay activity's alert dialog when its OK button is clicked, reaching the activity
 * through the runnable that showed it.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class WxpayDialogDismissListener implements View.OnClickListener {

    final WxpayDialogRunnable dialogTask;

    WxpayDialogDismissListener(WxpayDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(View view) {
        dialogTask.activity.alertDialog.dismiss();
    }
}
