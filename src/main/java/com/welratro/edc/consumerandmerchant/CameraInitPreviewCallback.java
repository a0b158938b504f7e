/*
 * Decodes each camera preview frame of CameraInitActivity with the activity's ZBar scanner. On the
 * first frame that yields non-empty text, it stops the preview and finishes the activity with that
 * text as SCAN_RESULT and RESULT_OK.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

import java.util.Iterator;

class CameraInitPreviewCallback
  implements Camera.PreviewCallback
{
  final CameraInitActivity cameraInitActivity;

  CameraInitPreviewCallback(CameraInitActivity cameraInitActivity)
  {
    this.cameraInitActivity = cameraInitActivity;
  }

  public void onPreviewFrame(byte[] data, Camera camera)
  {
    Camera.Size size = camera.getParameters().getPreviewSize();
    this.cameraInitActivity.calculateScanRect();
    // The preview size is read for every frame, so the Image dimensions match the buffer it wraps.
    Image image = new Image(size.width, size.height, "Y800");
    image.setData(data);
    String result;
    if (this.cameraInitActivity.scanner.scanImage(image) != 0)
    {
      Iterator iterator = this.cameraInitActivity.scanner.getResults().iterator();
      result = null;
      // When several symbols decode in one frame, each one overwrites result, so the last one
      // returned is kept.
      while (iterator.hasNext())
      {
        Symbol symbol = (Symbol)iterator.next();
        result = symbol.getData();
      }
    }
    else
    {
      result = null;
    }
    // isEmpty is also true for null, so a frame with no decode just waits for the next one.
    if (!TextUtils.isEmpty(result))
    {
      this.cameraInitActivity.previewing = false;
      this.cameraInitActivity.camera.setPreviewCallback(null);
      this.cameraInitActivity.camera.stopPreview();
      Intent intent = new Intent();
      intent.putExtra("SCAN_RESULT", result);
      this.cameraInitActivity.setResult(Activity.RESULT_OK, intent);
      this.cameraInitActivity.finish();
    }
  }
}
