/*
 * Handles preview frames for CameraWxpayVoidActivity by running the activity's ZBar scanner on
 * each frame as Y800 data, sized from the camera's preview size. Any decoded text is returned as
 * SCAN_RESULT with RESULT_OK, and the activity finishes.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

import java.util.Iterator;

class CameraWxpayVoidPreviewCallback
  implements Camera.PreviewCallback
{
  final CameraWxpayVoidActivity cameraWxpayVoidActivity;

  CameraWxpayVoidPreviewCallback(CameraWxpayVoidActivity cameraWxpayVoidActivity)
  {
    this.cameraWxpayVoidActivity = cameraWxpayVoidActivity;
  }

  public void onPreviewFrame(byte[] data, Camera camera)
  {
    Camera.Size size = camera.getParameters().getPreviewSize();
    // The scan rectangle is recalculated on every frame before decoding.
    this.cameraWxpayVoidActivity.calculateScanRect();
    Image image = new Image(size.width, size.height, "Y800");
    image.setData(data);
    String result;
    if (this.cameraWxpayVoidActivity.scanner.scanImage(image) != 0)
    {
      Iterator iterator = this.cameraWxpayVoidActivity.scanner.getResults().iterator();
      // result starts as null. When one frame holds several symbols, the data of the last one is
      // kept.
      result = null;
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
    if (!TextUtils.isEmpty(result))
    {
      // Clearing previewing, the callback and the preview before finishing means no further frames
      // are decoded after this one.
      this.cameraWxpayVoidActivity.previewing = false;
      this.cameraWxpayVoidActivity.camera.setPreviewCallback(null);
      this.cameraWxpayVoidActivity.camera.stopPreview();
      Intent intent = new Intent();
      intent.putExtra("SCAN_RESULT", result);
      this.cameraWxpayVoidActivity.setResult(Activity.RESULT_OK, intent);
      this.cameraWxpayVoidActivity.finish();
    }
  }
}
