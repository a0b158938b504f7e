/*
 * On the void dialog's OK click, closes the dialog and opens CameraWxpayVoidActivity for a result
 * with request code 1, passing the application's stored amount as "amt".
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.view.View;

import com.welratro.edc.AndroidApplication;

class WxpayVoidDialogConfirmListener implements View.OnClickListener {

    final WxpayVoidDialogRunnable dialogRunnable;

    WxpayVoidDialogConfirmListener(WxpayVoidDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(View view) {
        dialogRunnable.activity.dialog.dismiss();
        AndroidApplication app = (AndroidApplication) dialogRunnable.activity.getApplicationContext();
        Bundle bundle = new Bundle();
        bundle.putString("amt", app.getAmount());
        dialogRunnable.activity.startAnotherActivityForResult(CameraWxpayVoidActivity.class, bundle, 1, 0, 0);
    }
}
