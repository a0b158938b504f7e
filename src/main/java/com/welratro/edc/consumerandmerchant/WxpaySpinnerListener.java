/*
 * Menu spinner listener for any BaseActivity host. Positions 0 to 3 open WxpayActivity,
 * WxpayQueryActivity, WxpayVoidActivity and WxpayBillActivity, and position 4 asks for
 * confirmation before resetting terminal data.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;
import android.widget.AdapterView;

import com.welratro.edc.R;

class WxpaySpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final BaseActivity host;

  WxpaySpinnerListener(BaseActivity baseActivity)
  {
    this.host = baseActivity;
  }

  public void onItemSelected(AdapterView adapterView, View view, int pos, long id)
  {
    // The call is ignored while spinnerReady is false. It is set true after every call, so
    // only the first call can be skipped.
    if (this.host.spinnerReady)
    {
      // Position 4 hands ResetDataOnClickListener to the confirm dialog. Positions above 4 change
      // nothing.
      if (pos == 0)
        this.host.goToAnotherActivity(WxpayActivity.class, null, true, 0, 0);
      else if (pos == 1)
        this.host.goToAnotherActivity(WxpayQueryActivity.class, null, true, 0, 0);
      else if (pos == 2)
        this.host.goToAnotherActivity(WxpayVoidActivity.class, null, true, 0, 0);
      else if (pos == 3)
        this.host.goToAnotherActivity(WxpayBillActivity.class, null, true, 0, 0);
      else if (pos == 4)
        this.host.customConfirmShow(R.drawable.warn, R.string.wxpay_alert_resetting_title, R.string.wxpay_alert_resetting_content, new ResetDataOnClickListener(this));
    }
    this.host.spinnerReady = true;
  }

  /**
   * Nothing happens when the selection clears.
   */
  public void onNothingSelected(AdapterView adapterView)
  {
  }
}
