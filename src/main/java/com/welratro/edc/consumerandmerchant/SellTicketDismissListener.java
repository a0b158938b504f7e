/*
 * Dialog button listener for SellTicketActivity that dismisses the dialog on any button and does
 * nothing more.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.DialogInterface;

class SellTicketDismissListener
  implements DialogInterface.OnClickListener
{
  final SellTicketActivity sellTicketActivity;

  SellTicketDismissListener(SellTicketActivity sellTicketActivity)
  {
    this.sellTicketActivity = sellTicketActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
