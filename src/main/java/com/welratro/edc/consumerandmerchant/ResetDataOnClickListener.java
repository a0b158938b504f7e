/*
 * Confirm action for the reset item of the Wxpay menu. It reaches the activity through the spinner
 * listener's host, closes msgDialog, clears MID and TID from the DATA preferences and opens
 * InitActivity.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class ResetDataOnClickListener
  implements View.OnClickListener
{
  final WxpaySpinnerListener spinnerListener;

  ResetDataOnClickListener(WxpaySpinnerListener spinnerListener)
  {
    this.spinnerListener = spinnerListener;
  }

  public void onClick(View view)
  {
    this.spinnerListener.host.msgDialog.dismiss();
    SharedPreferences.Editor editor = this.spinnerListener.host.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
    editor.remove("MID");
    editor.remove("TID");
    editor.commit();
    this.spinnerListener.host.goToAnotherActivity(InitActivity.class, null, true, 0, 0);
  }
}
