/*
 * Scans every preview frame of CameraWxpayActivity for a barcode. The frame bytes are wrapped as a
 * Y800 ZBar image of the current preview size and passed to the activity's scanner. The first
 * non-empty decode ends scanning and goes back to the caller as the SCAN_RESULT extra.
 */
package com.welratro.edc.consumerandmerchant;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

import java.util.Iterator;

class CameraWxpayPreviewCallback
  implements Camera.PreviewCallback
{
  final CameraWxpayActivity cameraWxpayActivity;

  CameraWxpayPreviewCallback(CameraWxpayActivity cameraWxpayActivity)
  {
    this.cameraWxpayActivity = cameraWxpayActivity;
  }

  public void onPreviewFrame(byte[] data, Camera camera)
  {
    Camera.Size size = camera.getParameters().getPreviewSize();
    this.cameraWxpayActivity.calculateScanRect();
    Image image = new Image(size.width, size.height, "Y800");
    image.setData(data);
    String result;
    if (this.cameraWxpayActivity.scanner.scanImage(image) != 0)
    {
      Iterator iterator = this.cameraWxpayActivity.scanner.getResults().iterator();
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
      // previewing is cleared before the preview stops so that CameraWxpayFocusRunnable no longer
      // requests auto-focus. The preview callback is removed so that no further frames arrive
      // here.
      this.cameraWxpayActivity.previewing = false;
      this.cameraWxpayActivity.camera.setPreviewCallback(null);
      this.cameraWxpayActivity.camera.stopPreview();
      Intent intent = new Intent();
      intent.putExtra("SCAN_RESULT", result);
      this.cameraWxpayActivity.setResult(Activity.RESULT_OK, intent);
      this.cameraWxpayActivity.finish();
    }
  }
}
