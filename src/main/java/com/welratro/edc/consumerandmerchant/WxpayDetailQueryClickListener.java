/*
 * Opens the transaction query screen from the detail screen on click, with no extras.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class WxpayDetailQueryClickListener implements View.OnClickListener {

    final WxpayDetailActivity activity;

    WxpayDetailQueryClickListener(WxpayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToAnotherActivity(WxpayQueryActivity.class, null, true, 0, 0);
    }
}
