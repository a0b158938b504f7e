/*
 * Logs out from the sell-ticket screen when its dialog is confirmed. It dismisses the dialog,
 * clears the login fields on the activity's app object, opens LoginActivity and finishes the
 * sell-ticket screen.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.DialogInterface;

class SellTicketQuitConfirmListener
  implements DialogInterface.OnClickListener
{
  final SellTicketActivity sellTicketActivity;

  SellTicketQuitConfirmListener(SellTicketActivity sellTicketActivity)
  {
    this.sellTicketActivity = sellTicketActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Clears these five session fields before returning to login. Key, store name and addresses
    // keep their values.
    this.sellTicketActivity.app.setMerchId(null);
    this.sellTicketActivity.app.setSessionId(null);
    this.sellTicketActivity.app.setExpTimePeri(null);
    this.sellTicketActivity.app.setRcpNo(null);
    this.sellTicketActivity.app.setUserName(null);
    // Login is started before finish() so another screen is ready to take over; the zero animation
    // ids mean no custom transition.
    this.sellTicketActivity.startAnotherActivityForResult(LoginActivity.class, null, 1, 0, 0);
    this.sellTicketActivity.finish();
  }
}
