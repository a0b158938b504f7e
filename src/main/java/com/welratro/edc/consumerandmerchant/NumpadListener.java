package com.welratro.edc.consumerandmerchant;

import android.view.View;
import android.widget.Button;

import com.welratro.edc.R;

/**
 * Keypad of the void screen: digits and 00 append to the invoice entry, clean clears it.
 */
class NumpadListener implements View.OnClickListener {

    final WxpayVoidActivity activity;

    NumpadListener(WxpayVoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clean) {
            activity.accountView.setText("");
        } else {
            activity.appendAccount(((Button) view).getText());
        }
    }
}
