package com.welratro.edc.consumerandmerchant;

import android.view.View;

class WxpayVoidSuccessClickListener implements View.OnClickListener {

    final WxpayVoidSuccessActivity activity;

    WxpayVoidSuccessClickListener(WxpayVoidSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A VOID type returns to the void entry screen. Any other type goes to the query list.
        // getCurrentFunction must not return null.
        if (activity.app.getCurrentFunction().equals("VOID")) {
            activity.goToAnotherActivity(WxpayVoidActivity.class, null, true, 0, 0);
        } else {
            activity.goToAnotherActivity(WxpayQueryActivity.class, null, true, 0, 0);
        }
    }
}
