/*
 * Runnable that requests auto-focus on the Wxpay camera, with the activity's autoFocusCallback
 * receiving the result.
 */
package com.welratro.edc.consumerandmerchant;

class CameraWxpayFocusRunnable
  implements Runnable
{
  final CameraWxpayActivity cameraWxpayActivity;

  CameraWxpayFocusRunnable(CameraWxpayActivity cameraWxpayActivity)
  {
    this.cameraWxpayActivity = cameraWxpayActivity;
  }

  public void run()
  {
    // Once a scan result has cleared previewing, the focus request is skipped.
    if (this.cameraWxpayActivity.previewing)
      this.cameraWxpayActivity.camera.autoFocus(this.cameraWxpayActivity.autoFocusCallback);
  }
}
