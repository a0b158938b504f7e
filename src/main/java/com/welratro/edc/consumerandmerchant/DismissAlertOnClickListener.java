/*
 * Dialog button listener that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.DialogInterface;

class DismissAlertOnClickListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity host;

  DismissAlertOnClickListener(BaseActivity baseActivity)
  {
    this.host = baseActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
