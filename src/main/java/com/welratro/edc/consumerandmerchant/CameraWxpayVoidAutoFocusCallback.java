/*
 * Auto-focus callback for CameraWxpayVoidActivity that does not check the success flag. Each
 * completion posts the activity's cameraStarter to its handler with a one-second delay.
 */
package com.welratro.edc.consumerandmerchant;

import android.hardware.Camera;

class CameraWxpayVoidAutoFocusCallback
  implements Camera.AutoFocusCallback
{
  final CameraWxpayVoidActivity cameraWxpayVoidActivity;

  CameraWxpayVoidAutoFocusCallback(CameraWxpayVoidActivity cameraWxpayVoidActivity)
  {
    this.cameraWxpayVoidActivity = cameraWxpayVoidActivity;
  }

  public void onAutoFocus(boolean success, Camera camera)
  {
    this.cameraWxpayVoidActivity.handler.postDelayed(this.cameraWxpayVoidActivity.cameraStarter, 1000L);
  }
}
