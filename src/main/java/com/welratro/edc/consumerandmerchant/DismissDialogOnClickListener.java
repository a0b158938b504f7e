/*
 * Dismisses the dialog when any of its buttons is pressed; the which argument does not change what
 * happens.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.DialogInterface;

class DismissDialogOnClickListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity host;

  DismissDialogOnClickListener(BaseActivity baseActivity)
  {
    this.host = baseActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
