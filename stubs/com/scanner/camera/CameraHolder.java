// Stand-in for the scanner library's CameraHolder: opens and sets up the back camera (android.hardware.Camera).
package com.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraHolder {
    private final Context context;
    private final boolean option; // kept from the callers' signature; unused
    private Camera camera;

    public CameraHolder(Context context) {
        this(context, true);
    }

    public CameraHolder(Context context, boolean option) {
        this.context = context;
        this.option = option;
    }

    /** Opens the back camera with a 640x480 preview (when supported) and auto focus. */
    public void open() throws IOException {
        Camera c;
        try {
            c = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("cannot open the camera", e);
        }
        if (c == null) {
            throw new IOException("no back camera");
        }
        try {
            Camera.Parameters p = c.getParameters();
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size s : sizes) {
                    if (s.width == 640 && s.height == 480) {
                        p.setPreviewSize(640, 480);
                    }
                }
            }
            List<String> modes = p.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            c.setParameters(p);
            c.setDisplayOrientation(90); // the scan screens are portrait
        } catch (RuntimeException e) {
            c.release();
            throw new IOException("cannot set up the camera", e);
        }
        camera = c;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The preview size (x = width, y = height), or null when no camera is open. */
    public Point getCameraResolution() {
        if (camera == null) {
            return null;
        }
        Camera.Size s = camera.getParameters().getPreviewSize();
        return new Point(s.width, s.height);
    }
}
