package com.welratro.edc.consumerandmerchant;

import android.view.View;

class SellTicketClickListener
  implements View.OnClickListener
{
  final SellTicketActivity sellTicketActivity;

  SellTicketClickListener(SellTicketActivity sellTicketActivity)
  {
    this.sellTicketActivity = sellTicketActivity;
  }

  public void onClick(View v)
  {
    // Nothing leaves directly. The quit dialog decides.
    this.sellTicketActivity.showQuitDialog();
  }
}
