/*
 * Starts the barcode scan for the void screen: reads the display size, derives the scan area and
 * button heights from it, and launches the ZXing CaptureActivity with these values as extras,
 * expecting a result with request code 1.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

class WxpayVoidScanListener implements View.OnClickListener {

    final WxpayVoidActivity activity;

    WxpayVoidScanListener(WxpayVoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth;
        int screenHeight;
        // 获取屏幕宽
        Point outSize = new Point();
        display.getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
        int scanWidth = screenWidth;
        // Scaled to 900/1280 of the screen height: on a 1280-pixel display this is 900, and on 800
        // pixels it is 562 after integer division.
        int scanHeight = screenHeight * 900 / 1280;
        int customizeSecondHeight = screenHeight * 8 / 39;//好像没用没得调.

        Intent intent = new Intent(activity, com.google.zxing.client.android.CaptureActivity.class);
        intent.setAction("com.google.zxing.client.android.SCAN");
        //bar code scanning parameters
        //<editor-fold defaultstate="collapsed" desc="bar code scanning parameters">
        intent.putExtra("CUSTOMIZE_OFFSET_MOVE", -100);
        intent.putExtra("CHARACTER_SET", "ISO-8859-15");//扫条形码问题
        intent.putExtra("SCAN_WIDTH", scanWidth);
        intent.putExtra("SCAN_HEIGHT", scanHeight);
        intent.putExtra("CUSTOMIZE_NAME", "取消交易");
        // Integer math: on a 1280-pixel display the second area is 1280*17/80 = 272 and the button
        // 1280*4/80 = 64.
        intent.putExtra("CUSTOMIZE_SECOND_HEIGH", screenHeight * 17 / 80);
        intent.putExtra("CUSTOMIZE_BUTTON_HEIGH", screenHeight * 4 / 80);
        intent.putExtra("CUSTOMIZE_SCAN_TIMEOUT", 30);
        intent.putExtra("CUSTOMIZE_SCAN_TIMEOUT_UNIT", " 秒");

        //</editor-fold>
        activity.startActivityForResult(intent, 1);
    }
}
