/*
 * Routes a tap on the sell-ticket screen's quit control to that activity's showQuitDialog, holding
 * the activity reference for that call.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class SellTicketQuitClickListener
  implements View.OnClickListener
{
  final SellTicketActivity sellTicketActivity;

  SellTicketQuitClickListener(SellTicketActivity sellTicketActivity)
  {
    this.sellTicketActivity = sellTicketActivity;
  }

  public void onClick(View v)
  {
    // Nothing leaves directly. The quit dialog decides.
    this.sellTicketActivity.showQuitDialog();
  }
}
