package com.welratro.edc.consumerandmerchant;

class CameraInitFocusRunnable
  implements Runnable
{
  final CameraInitActivity cameraInitActivity;

  CameraInitFocusRunnable(CameraInitActivity cameraInitActivity)
  {
    this.cameraInitActivity = cameraInitActivity;
  }

  public void run()
  {
    // Once previewing is false, the camera is no longer asked to focus.
    if (this.cameraInitActivity.previewing)
      this.cameraInitActivity.camera.autoFocus(this.cameraInitActivity.autoFocusCallback);
  }
}
