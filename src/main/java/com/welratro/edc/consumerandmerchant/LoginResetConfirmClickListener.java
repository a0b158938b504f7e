/*
 * Confirm action of the login reset dialog. It closes msgDialog, deletes the stored MID and TID
 * from the DATA preferences, and restarts terminal setup in InitActivity.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class LoginResetConfirmClickListener
  implements View.OnClickListener
{
  final LoginResetClickListener loginResetListener;

  LoginResetConfirmClickListener(LoginResetClickListener loginResetClickListener)
  {
    this.loginResetListener = loginResetClickListener;
  }

  public void onClick(View view)
  {
    this.loginResetListener.loginActivity.msgDialog.dismiss();
    SharedPreferences.Editor editor = this.loginResetListener.loginActivity.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
    editor.remove("MID");
    editor.remove("TID");
    // commit is synchronous, so the keys are already gone when InitActivity starts.
    editor.commit();
    this.loginResetListener.loginActivity.goToAnotherActivity(InitActivity.class, null, true, 0, 0);
  }
}
