/*
 * Back button listener on the Wxpay scan screen that leaves it for WxpayActivity through the
 * host's goToAnotherActivity, passing no extras.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class CameraWxpayBackClickListener
  implements View.OnClickListener
{
  final CameraWxpayActivity cameraWxpayActivity;

  CameraWxpayBackClickListener(CameraWxpayActivity cameraWxpayActivity)
  {
    this.cameraWxpayActivity = cameraWxpayActivity;
  }

  public void onClick(View view)
  {
    this.cameraWxpayActivity.goToAnotherActivity(WxpayActivity.class, null, true, 0, 0);
  }
}
