/*
 * Login button listener that passes each click straight to LoginActivity.login, with no checks of
 * its own.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class LoginButtonClickListener
  implements View.OnClickListener
{
  final LoginActivity loginActivity;

  LoginButtonClickListener(LoginActivity loginActivity)
  {
    this.loginActivity = loginActivity;
  }

  public void onClick(View view)
  {
    this.loginActivity.login();
  }
}
