/*
 * Handles the initialization reply on InitActivity's handler. It parses the JSON reply and checks
 * its MAC and response code. On success it saves the terminal ids and moves to LoginActivity;
 * every other outcome shows an init_fail alert with a reason.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welratro.edc.R;
import com.welratro.edc.entity.InitResponse;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.MacUtil;

class InitResponseHandler extends Handler
{
  final InitActivity initActivity;

  InitResponseHandler(InitActivity initActivity)
  {
    this.initActivity = initActivity;
  }

  public void handleMessage(Message msg)
  {
    try
    {
      LoadingDialog.dismiss();
      // Gson returns null for a null or empty reply string, and that case is reported as an
      // internet error.
      InitResponse resp = this.initActivity.gson.fromJson((String)msg.obj, InitResponse.class);
      if (resp == null)
      {
        this.initActivity.customAlertShow(R.drawable.alert_failed, R.string.init_fail, R.string.internet_error);
        return;
      }
      StringBuffer sb = new StringBuffer();
      sb.append("mti=").append(resp.getMti());
      sb.append(";procCode=").append(resp.getProcCode());
      sb.append(";termDate=").append(resp.getTermDate());
      sb.append(";termTime=").append(resp.getTermTime());
      sb.append(";hostDate=").append(resp.getHostDate());
      sb.append(";hostTime=").append(resp.getHostTime());
      sb.append(";mid=").append(resp.getMid());
      sb.append(";tid=").append(resp.getTid());
      // traceNo is always hashed as empty, so the text reads
      // ...;tid=<tid>;traceNo=;respCode=<code>.
      sb.append(";traceNo=").append("");
      sb.append(";respCode=").append(resp.getRespCode());
      // The MAC computed over the fields must match the one sent with the response
      String computedMac = MacUtil.sha1Hex(sb.toString());
      String receivedMac = MacUtil.decrypt(this.initActivity.macKey, resp.getMac());
      // A code of 00 with a mismatched MAC does not succeed. It falls through to the final else
      // and shows system_error.
      if ((computedMac.equals(receivedMac)) && (resp.getRespCode().equals("00")))
      {
        // The ids saved here come from InitActivity's fields, not from the reply. commit writes
        // synchronously, before the screen changes.
        SharedPreferences.Editor editor = this.initActivity.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
        editor.putString("MID", this.initActivity.mid);
        editor.putString("TID", this.initActivity.tid);
        editor.commit();
        this.initActivity.goToAnotherActivity(LoginActivity.class, null, true, 0, 0);
      }
      else if (resp.getRespCode().equals("01"))
      {
        // Codes 01 and 02 choose their message whether or not the MAC matched.
        this.initActivity.customAlertShow(R.drawable.alert_failed, R.string.init_fail, R.string.mac_error);
      }
      else if (resp.getRespCode().equals("02"))
      {
        this.initActivity.customAlertShow(R.drawable.alert_failed, R.string.init_fail, R.string.init_fail_no_record);
      }
      else
      {
        this.initActivity.customAlertShow(R.drawable.alert_failed, R.string.init_fail, R.string.system_error);
      }
      return;
    }
    catch (Exception e)
    {
      // A null respCode or a non-String msg.obj throws inside the try, so such replies end in
      // system_error.
      Log.e("UserLogin", e.toString());
      this.initActivity.customAlertShow(R.drawable.alert_failed, R.string.init_fail, R.string.system_error);
    }
  }
}
