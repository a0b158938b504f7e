// Stand-in for the scanner library's CameraPreview: a SurfaceView that shows the camera preview and routes frames.
package com.scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
            Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
        // Frames go to the callback from now on (also where no surface is ever created, as under Robolectric).
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    /** Shows the preview on the new surface, starts it and asks for auto focus. */
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (IOException | RuntimeException e) {
            Log.w("CameraPreview", "cannot start the preview", e);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /** The owning activity stops and releases the camera. */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
