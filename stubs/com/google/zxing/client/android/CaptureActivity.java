// Stand-in for ZXing's Barcode Scanner CaptureActivity: shows that it waits for a scanned code; the
// result ("SCAN_RESULT") is handed to the caller by whoever plays the scanner.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("CUSTOMIZE_NAME");
        TextView text = new TextView(this);
        text.setText((name == null ? "" : name + ": ") + "waiting for a scanned code");
        setContentView(text);
    }
}
