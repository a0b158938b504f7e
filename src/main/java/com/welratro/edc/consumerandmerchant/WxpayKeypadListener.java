/*
 * Handles the amount keypad on the pay screen: digit keys append their label through appendDigit,
 * the clear key resets the amount, the gathering key starts the scan, and quit opens the sell
 * ticket screen for a result before finishing this one. The setting key only shows a test toast.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welratro.edc.R;

class WxpayKeypadListener implements View.OnClickListener {

    final WxpayActivity activity;

    WxpayKeypadListener(WxpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.quit:
                activity.startAnotherActivityForResult(SellTicketActivity.class, null, 1, 0, 0);
                activity.finish();
                break;

            case R.id.num_1:
            case R.id.num_2:
            case R.id.num_3:
            case R.id.num_4:
            case R.id.num_5:
            case R.id.num_6:
            case R.id.num_7:
            case R.id.num_8:
            case R.id.num_0:
            case R.id.num_9:
                // The button's label text is what gets appended, so each digit key's label must be
                // that single digit.
                activity.appendDigit(((Button) view).getText());
                break;

            case R.id.dzero:
                // The double-zero key is two single "0" inputs, so both digits pass through
                // appendDigit like typed ones.
                activity.appendDigit("0");
                activity.appendDigit("0");
                break;

            case R.id.clean:
                // The numeric amount and the shown text are reset together so they stay in step,
                // with the display in two decimals.
                activity.amount = 0.00;
                activity.accountView.setText("0.00");
                break;

            case R.id.setting:
                Toast.makeText(activity.getApplicationContext(), "Menu Test",
                        Toast.LENGTH_SHORT).show();
                break;

            case R.id.gathering:
                activity.startScan();
                break;

            default:
                break;
        }
    }
}
