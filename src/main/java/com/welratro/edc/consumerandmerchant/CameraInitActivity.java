package com.welratro.edc.consumerandmerchant;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.scanner.camera.CameraHolder;
import com.scanner.camera.CameraPreview;
import com.welratro.edc.R;
import com.welratro.edc.utils.PermissionCallback;
import com.welratro.edc.utils.PermissionUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

/** Camera screen that scans the initialization QR code **/
public class CameraInitActivity extends BaseActivity {
    PermissionCallback permissionCallback = new CameraInitPermissionCallback(this);
    private CameraPreview cameraPreview;
    private FrameLayout previewFrame;
    private RelativeLayout captureContainer;
    private RelativeLayout cropView;
    private ImageView scanLine; //Animated scan line in UI
    private String macKey = null;
    private String appVer = null;

    //Crop area of the scan window, in camera preview coordinates
    private Rect scanRect = null;

    Handler handler;
    Runnable cameraStarter = new CameraInitFocusRunnable(this);
    private CameraHolder cameraHolder;

    boolean previewing = true; //Cleared when the camera is released
    Camera camera;
    Camera.PreviewCallback previewCallback = new CameraInitPreviewCallback(this);
    Camera.AutoFocusCallback autoFocusCallback = new CameraInitAutoFocusCallback(this);

    static {
        // The decoder's native code needs iconv, so it is loaded once when the class loads, before
        // any ImageScanner is created; if the library is missing the class fails to load.
        System.loadLibrary("iconv");
    }

    ImageScanner scanner = null;

    /** Find views **/
    private void initViews() {
        previewFrame = (FrameLayout) findViewById(R.id.capture_preview);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
    }

    /** Turn on camera, capture frames and feed to decoder **/
    final void startCamera() {
        //Start decoding
        scanner = new ImageScanner();
        // Scan density 3 makes zbar sample every third row and column, which decodes faster than
        // density 1.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        //Start camera
        handler = new Handler();
        cameraHolder = new CameraHolder(this);

        try {
            cameraHolder.open();
        } catch (IOException e) {
            // No camera to scan with (another app may hold it): the screen says so and closes.
            e.printStackTrace();
            Toast.makeText(this, R.string.msg_no_camer, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        camera = cameraHolder.getCamera();
        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);

        previewFrame.addView(cameraPreview); //Generate camera preview

        // The scan line slides from the top of its parent down to 85% of the parent's height,
        // restarting from the top every 3 seconds.
        TranslateAnimation scanLineMove = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT,  0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.85f);
        scanLineMove.setDuration(3000);
        scanLineMove.setRepeatCount(TranslateAnimation.INFINITE);
        scanLineMove.setRepeatMode(TranslateAnimation.RESTART);

        scanLine.startAnimation(scanLineMove);
    }

    /** Close camera **/
    private void releaseCamera() {
        if(camera != null) {
            previewing = false;
            // The preview callback is removed before release so no further frames are delivered
            // for a camera that is being released.
            camera.setPreviewCallback(null);
            camera.release(); //Release the camera for other applications
            camera = null;
            // A screen with an open camera never outlives a pause. Without one, as while the
            // permission dialog is up, it stays.
            finish();
        }
    }

    /** Calculate the actual rectangle that should be decoded **/
    final void calculateScanRect() {
        // The camera resolution is read with x and y swapped to match the portrait orientation
        // fixed in onCreate.
        int previewWidth = cameraHolder.getCameraResolution().y; //Getting previewWidth
        int previewHeight = cameraHolder.getCameraResolution().x; //Getting previewHeight

        int[] location = new int[2];
        cropView.getLocationInWindow(location); //Getting location of cropView
        int cropLeft = location[0];
        // The window location includes the status bar, so its height is taken off to get a top
        // inside the content area; if that height cannot be read, it counts as 0.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        //Get layout width and height
        int captureWidth = captureContainer.getWidth();
        int captureHeight = captureContainer.getHeight();

        //Get real left, top, width and height of scanRect
        int x = cropLeft * previewWidth / captureWidth;
        // Each value is scaled from view pixels to preview pixels, multiplying before dividing to
        // keep integer precision: left 60, preview width 720, container width 1080 gives 60 * 720
        // / 1080 = 40. This must run after layout, because a zero container size throws
        // ArithmeticException.
        int y = cropTop * previewHeight / captureHeight;
        int width = cropWidth * previewWidth / captureWidth;
        int height = cropHeight * previewHeight / captureHeight;
        // Rect takes right and bottom, not width and height, so the size is added to the origin.
        scanRect = new Rect(x, y, x + width, y + height);
    }

    /** Get status bar height **/
    private int getStatusBarHeight() {
        int result = 0;
        try { //Read the internal status_bar_height dimension via reflection
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("com.android.internal.R$dimen");
            // Any reflection failure falls to the catch and leaves the result at 0.
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_qrcode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initViews();

        macKey = getMacKey();
        appVer = getAppVer();

        String [] permission = {Manifest.permission.CAMERA};
        // Without the permission the camera is not started here; the result comes back through
        // onRequestPermissionsResult to permissionCallback.
        if(PermissionUtil.checkAndRequestPermissions(this, permission)) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open camera is released and the activity finished on every pause.
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults, permissionCallback);
    }
}
