/*
 * Auto-focus callback for CameraInitActivity that ignores the focus outcome and posts the
 * activity's cameraStarter runnable on its handler one second later.
 */
package com.welratro.edc.consumerandmerchant;

import android.hardware.Camera;

class CameraInitAutoFocusCallback
  implements Camera.AutoFocusCallback
{
  final CameraInitActivity cameraInitActivity;

  CameraInitAutoFocusCallback(CameraInitActivity cameraInitActivity)
  {
    this.cameraInitActivity = cameraInitActivity;
  }

  public void onAutoFocus(boolean success, Camera camera)
  {
    this.cameraInitActivity.handler.postDelayed(this.cameraInitActivity.cameraStarter, 1000L);
  }
}
