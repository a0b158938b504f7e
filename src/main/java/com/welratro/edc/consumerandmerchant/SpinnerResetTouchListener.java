/*
 * Touch listener for the host's menuSpinner that resets AdapterView's private mOldSelectedPosition
 * to -1 on each touch.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

class SpinnerResetTouchListener
  implements View.OnTouchListener
{
  final BaseActivity host;

  SpinnerResetTouchListener(BaseActivity baseActivity)
  {
    this.host = baseActivity;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // Clear the remembered position so picking the same item again still fires onItemSelected
    try
    {
      // This reads a private platform field by reflection. If the field is missing or
      // inaccessible, the exception is printed and the touch goes on.
      Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
      field.setAccessible(true);
      field.setInt(this.host.menuSpinner, -1);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Returning false leaves the touch for the spinner to handle as usual.
    return false;
  }
}
