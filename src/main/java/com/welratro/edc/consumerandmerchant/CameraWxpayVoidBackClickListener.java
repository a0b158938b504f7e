/*
 * Click listener for the back control of CameraWxpayVoidActivity that switches to
 * WxpayVoidActivity through goToAnotherActivity, with a null extras argument and the flag true.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class CameraWxpayVoidBackClickListener
  implements View.OnClickListener
{
  final CameraWxpayVoidActivity cameraWxpayVoidActivity;

  CameraWxpayVoidBackClickListener(CameraWxpayVoidActivity cameraWxpayVoidActivity)
  {
    this.cameraWxpayVoidActivity = cameraWxpayVoidActivity;
  }

  public void onClick(View view)
  {
    this.cameraWxpayVoidActivity.goToAnotherActivity(WxpayVoidActivity.class, null, true, 0, 0);
  }
}
