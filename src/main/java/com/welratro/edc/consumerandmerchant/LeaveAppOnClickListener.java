package com.welratro.edc.consumerandmerchant;

import android.content.DialogInterface;

/**
 * The OK of an alert after which the app cannot go on: it leaves the app.
 */
class LeaveAppOnClickListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity host;

  LeaveAppOnClickListener(BaseActivity baseActivity)
  {
    this.host = baseActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.host.exitApp();
  }
}
