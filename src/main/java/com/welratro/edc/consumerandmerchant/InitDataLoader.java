/*
 * Runnable that purges old transaction logs, receipts and log files through InitActivity, in that
 * order.
 */
package com.welratro.edc.consumerandmerchant;

class InitDataLoader
  implements Runnable
{
  final InitActivity initActivity;

  InitDataLoader(InitActivity initActivity)
  {
    this.initActivity = initActivity;
  }

  public void run()
  {
    // Each deletion has its own try, so a failure is printed and the later deletions still run.
    try
    {
      this.initActivity.deleteOldTxnLogs();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      this.initActivity.deleteOldReceipts();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      this.initActivity.deleteOldLogFiles();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
