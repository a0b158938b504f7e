/*
 * On click, returns from the pay success screen to the pay entry screen, with no extras.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class WxpaySuccessClickListener implements View.OnClickListener {

    final WxpaySuccessActivity activity;

    WxpaySuccessClickListener(WxpaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToAnotherActivity(WxpayActivity.class, null, true, 0, 0);
    }
}
