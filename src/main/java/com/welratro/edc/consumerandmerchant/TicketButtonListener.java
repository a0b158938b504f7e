/*
 * Routes clicks on a ticket screen's buttons to its activity: apply calls requestApply, cancel
 * calls goBackToSell, and any other view shows a short "default" toast.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;
import android.widget.Toast;

import com.welratro.edc.R;

/**
 * 事件监听器
 */
class TicketButtonListener implements View.OnClickListener {

    final TicketActivity activity;

    TicketButtonListener(TicketActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply:
                activity.requestApply();
                break;
            case R.id.cancel:
                activity.goBackToSell();
                break;
            default:
                Toast.makeText(activity.getApplicationContext(), "default",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
