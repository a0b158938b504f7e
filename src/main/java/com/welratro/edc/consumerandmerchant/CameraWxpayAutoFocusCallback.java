/*
 * Auto-focus callback for CameraWxpayActivity that schedules the activity's cameraStarter on the
 * activity handler after 1000 ms, whether or not focusing succeeded.
 */
package com.welratro.edc.consumerandmerchant;

import android.hardware.Camera;

class CameraWxpayAutoFocusCallback
  implements Camera.AutoFocusCallback
{
  final CameraWxpayActivity cameraWxpayActivity;

  CameraWxpayAutoFocusCallback(CameraWxpayActivity cameraWxpayActivity)
  {
    this.cameraWxpayActivity = cameraWxpayActivity;
  }

  public void onAutoFocus(boolean success, Camera camera)
  {
    this.cameraWxpayActivity.handler.postDelayed(this.cameraWxpayActivity.cameraStarter, 1000L);
  }
}
