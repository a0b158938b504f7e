/*
 * Runnable that sends MainActivity on to LoginActivity through goToAnotherActivity, passing no
 * extras, whenever it runs.
 */
package com.welratro.edc.consumerandmerchant;

class MainToLoginRunnable
  implements Runnable
{
  final MainActivity mainActivity;

  MainToLoginRunnable(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public void run()
  {
    this.mainActivity.goToAnotherActivity(LoginActivity.class, null, true, 0, 0);
  }
}
