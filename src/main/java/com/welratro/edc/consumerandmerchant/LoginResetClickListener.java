/*
 * Reset control on the login screen. It asks for confirmation with a warning dialog and hands
 * itself to the confirm listener, which reaches LoginActivity through it.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

import com.welratro.edc.R;

class LoginResetClickListener
  implements View.OnClickListener
{
  final LoginActivity loginActivity;

  LoginResetClickListener(LoginActivity loginActivity)
  {
    this.loginActivity = loginActivity;
  }

  public void onClick(View view)
  {
    this.loginActivity.customConfirmShow(R.drawable.warn, R.string.wxpay_alert_resetting_title, R.string.wxpay_alert_resetting_content, new LoginResetConfirmClickListener(this));
  }
}
