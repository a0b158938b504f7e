/*
 * Runnable that starts an auto-focus pass on the void-scan camera, with the activity's
 * autoFocusCallback receiving the outcome.
 */
package com.welratro.edc.consumerandmerchant;

class CameraWxpayVoidFocusRunnable
  implements Runnable
{
  final CameraWxpayVoidActivity cameraWxpayVoidActivity;

  CameraWxpayVoidFocusRunnable(CameraWxpayVoidActivity cameraWxpayVoidActivity)
  {
    this.cameraWxpayVoidActivity = cameraWxpayVoidActivity;
  }

  public void run()
  {
    // Does nothing once previewing is false.
    if (this.cameraWxpayVoidActivity.previewing)
      this.cameraWxpayVoidActivity.camera.autoFocus(this.cameraWxpayVoidActivity.autoFocusCallback);
  }
}
