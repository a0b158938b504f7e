/*
 * Scans the QR code of a payment to be voided over a live camera preview; unlike the payment
 * screen, it reads no amount from the intent. onCreate sets the layout, finds the views, reads the
 * MAC key and app version and sets up the header, then setupScanner checks the camera permission
 * and, if it is held, builds the zbar scanner and Handler and opens the camera. The
 * package-visible fields (scanner, camera, handler, previewing and the callbacks) are shared with
 * same-package classes built with this activity. A pause always releases the camera and closes the
 * screen.
 */
package com.welratro.edc.consumerandmerchant;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scanner.camera.CameraHolder;
import com.scanner.camera.CameraPreview;
import com.welratro.edc.R;
import com.welratro.edc.utils.PermissionUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

public class CameraWxpayVoidActivity extends BaseActivity {
    private CameraPreview cameraPreview;
    private FrameLayout previewFrame;
    private RelativeLayout captureContainer;
    private RelativeLayout cropView;
    private ImageView scanLine; //Animated scan line in UI

    private String macKey = null;
    private String appVer = null;

    /**
     * Stays null until calculateScanRect sets it in preview pixel coordinates.
     */
    private Rect scanRect = null;

    Handler handler;
    Runnable cameraStarter = new CameraWxpayVoidFocusRunnable(this);
    private CameraHolder cameraHolder;
    /**
     * True while the camera is meant to deliver frames; cleared when it is released.
     */
    boolean previewing = true;
    Camera camera;
    Camera.PreviewCallback previewCallback = new CameraWxpayVoidPreviewCallback(this);
    Camera.AutoFocusCallback autoFocusCallback = new CameraWxpayVoidAutoFocusCallback(this);

    static {
        System.loadLibrary("iconv");
    }

    ImageScanner scanner = null;

    private TextView amountView = null;
    private Button backButton = null;
    private View ticketView = null;

    private void initViews() {
        previewFrame = (FrameLayout) findViewById(R.id.capture_preview);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        amountView = (TextView) findViewById(R.id.amt);
        backButton = (Button) findViewById(R.id.back);
    }

    private void setupScanner() {
        String [] permission = {Manifest.permission.CAMERA};
        // A false result shows the no-camera message and finishes straight away; this class has no
        // permission-result handler, so it only scans when the permission was granted before
        // entry.
        if(!PermissionUtil.checkAndRequestPermissions(this, permission)) {
            Toast.makeText(
                    this, R.string.msg_no_camer, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Each density of 3 tells zbar to sample every third pixel line on that axis.
            scanner = new ImageScanner();
            scanner.setConfig(0, Config.X_DENSITY, 3);
            scanner.setConfig(0, Config.Y_DENSITY, 3);

            handler = new Handler();

            // The Handler is created before the camera starts, so it exists by the time frames or
            // focus events arrive.
            startCamera();

            backButton.setOnClickListener(new CameraWxpayVoidBackClickListener(this));

            // Inflated with no parent, so the view can later be placed inside another container
            // such as a dialog.
            ticketView = getLayoutInflater().inflate(R.layout.alert_ticket, null);
        }
    }

    private void startCamera() {
        // Set again on every start, since releaseCamera sets it false.
        previewing = true;

        cameraHolder = new CameraHolder(this, false);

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

        // The line slides from 0% to 85% of its parent's height over 3 seconds and restarts from
        // the top in an endless loop.
        TranslateAnimation scanLineMove = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT,  0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.85f);
        scanLineMove.setDuration(3000);
        scanLineMove.setRepeatCount(TranslateAnimation.INFINITE);
        scanLineMove.setRepeatMode(TranslateAnimation.RESTART);

        scanLine.startAnimation(scanLineMove);
    }

    private void releaseCamera() {
        if(camera != null) {
            previewing = false;
            // Clearing the callback first stops frames from reaching a camera that is about to be
            // released.
            camera.setPreviewCallback(null);
            camera.release(); //Release the camera for other applications
            camera = null;
        }
        // The activity finishes whether or not a camera was open.
        finish();
    }

    final void calculateScanRect() {
        // Width is taken from the resolution's y and height from its x, so the preview size lines
        // up with the portrait screen.
        int previewWidth = cameraHolder.getCameraResolution().y;
        int previewHeight = cameraHolder.getCameraResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int cropLeft = location[0];
        // Removes the status bar height so that the top is measured from below it; if the
        // reflection lookup fails it subtracts 0.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        //Get layout width and height
        int captureWidth = captureContainer.getWidth();
        // The container must already be measured: if either size is 0, the divisions below throw
        // ArithmeticException.
        int captureHeight = captureContainer.getHeight();

        //Get real left, top, width and height of cropRect
        int x = cropLeft * previewWidth / captureWidth;
        int y = cropTop * previewHeight / captureHeight;
        int width = cropWidth * previewWidth / captureWidth;
        int height = cropHeight * previewHeight / captureHeight;

        // Scaling example: with a 1080x1920 container and a 720x1280 preview, a 720x720 crop at
        // (180, 480) becomes the rect (120, 320, 600, 800). Integer division truncates each value.
        scanRect = new Rect(x, y, x + width, y + height);
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("com.android.internal.R$dimen");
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

        // The layout must be set before initViews so that the lookups find the views.
        setContentView(R.layout.activity_wxpay_void_qrcode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initViews();

        macKey = getMacKey();
        appVer = getAppVer();

        initHeaderView();
        // Called after the header is ready; it may finish the activity if the permission is
        // missing.
        setupScanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause closes the camera and ends the screen.
        releaseCamera();
    }
}
