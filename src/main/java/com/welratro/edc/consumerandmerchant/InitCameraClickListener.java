/*
 * Click listener that opens CameraInitActivity for a result with request code 1, so the scanned
 * text comes back to InitActivity as an activity result.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class InitCameraClickListener
  implements View.OnClickListener
{
  final InitActivity initActivity;

  InitCameraClickListener(InitActivity initActivity)
  {
    this.initActivity = initActivity;
  }

  public void onClick(View view)
  {
    this.initActivity.startAnotherActivityForResult(CameraInitActivity.class, null, 1, 0, 0);
  }
}
