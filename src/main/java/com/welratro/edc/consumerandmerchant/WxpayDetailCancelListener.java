/*
 * On click, shows the detail activity's confirm dialog with a warning icon and the cancel title
 * and text, and wires its confirm button to a WxpayDetailConfirmListener that holds this listener.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

import com.welratro.edc.R;

class WxpayDetailCancelListener implements View.OnClickListener {

    final WxpayDetailActivity activity;

    WxpayDetailCancelListener(WxpayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.customConfirmShow(R.drawable.warn, R.string.wxpay_alert_cancel_title,
                R.string.wxpay_alert_cancel_content, new WxpayDetailConfirmListener(WxpayDetailCancelListener.this));
    }
}
