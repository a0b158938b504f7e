/*
 * Options click listener that shows LoginActivity's popup only once popupInited is true; clicks
 * before that are ignored.
 */
package com.welratro.edc.consumerandmerchant;

import android.view.View;

class LoginOptionsClickListener
  implements View.OnClickListener
{
  final LoginActivity loginActivity;

  LoginOptionsClickListener(LoginActivity loginActivity)
  {
    this.loginActivity = loginActivity;
  }

  public void onClick(View view)
  {
    if (this.loginActivity.popupInited)
      this.loginActivity.showPopup();
  }
}
