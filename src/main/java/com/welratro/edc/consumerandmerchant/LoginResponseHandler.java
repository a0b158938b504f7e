/*
 * Handles the login reply posted to LoginActivity's handler. The JSON reply is parsed, and a
 * digest of its fields is compared with the MAC decrypted using macKey. A 00 code with a matching
 * MAC stores session data on app, updates the saved users and passwords, and opens WxpayActivity.
 * Every other outcome logs the elapsed time since loginDate and shows a login_fail alert.
 */
package com.welratro.edc.consumerandmerchant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.welratro.edc.R;
import com.welratro.edc.entity.UserLoginResponse;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.MacUtil;
import com.welratro.edc.utils.PasswordCipher;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

class LoginResponseHandler extends Handler
{
  final LoginActivity loginActivity;

  LoginResponseHandler(LoginActivity loginActivity)
  {
    this.loginActivity = loginActivity;
  }

  public void handleMessage(Message msg)
  {
    try
    {
      // The dialog is dismissed first, so it closes on every outcome, including the exception
      // path.
      LoadingDialog.dismiss();
      // msg.obj must be the reply JSON as a String. A null result means nothing usable came back.
      UserLoginResponse resp = this.loginActivity.gson.fromJson((String)msg.obj, UserLoginResponse.class);
      if (resp != null)
      {
        this.loginActivity.logger.info("login response respCode:" + resp.getRespCode());
        // Unlike the init reply, no traceNo field is hashed here. Reordering the fields or
        // separators changes the digest, and every reply would then fail the MAC check.
        StringBuffer sb = new StringBuffer();
        sb.append("mti=").append(resp.getMti());
        sb.append(";procCode=").append(resp.getProcCode());
        sb.append(";termDate=").append(resp.getTermDate());
        sb.append(";termTime=").append(resp.getTermTime());
        sb.append(";hostDate=").append(resp.getHostDate());
        sb.append(";hostTime=").append(resp.getHostTime());
        sb.append(";mid=").append(resp.getMid());
        sb.append(";tid=").append(resp.getTid());
        sb.append(";respCode=").append(resp.getRespCode());
        // The MAC computed over the fields must match the one sent with the response
        String computedMac = MacUtil.sha1Hex(sb.toString());
        String receivedMac = MacUtil.decrypt(this.loginActivity.macKey, resp.getMac());
        if ((computedMac.equals(receivedMac)) && (resp.getRespCode().equals("00")))
        {
          // Session data is kept on app. Only the user name comes from LoginActivity rather than
          // from the reply.
          this.loginActivity.app.setMerchId(resp.getMerchId());
          this.loginActivity.app.setSessionId(resp.getSessionId());
          this.loginActivity.app.setExpTimePeri(resp.getExpTimePeri());
          this.loginActivity.app.setRcpNo(resp.getRcpNo());
          this.loginActivity.app.setUserName(this.loginActivity.userName);
          this.loginActivity.app.setKey(resp.getKey());
          this.loginActivity.app.setStoreName(resp.getStoreName());
          this.loginActivity.app.setAddress1(resp.getAddress1());
          this.loginActivity.app.setAddress2(resp.getAddress2());
          this.loginActivity.app.setAddress3(resp.getAddress3());
          SharedPreferences preferences = this.loginActivity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          // A copy, since the set returned by getStringSet must not be modified
          Set<String> userSet = new LinkedHashSet<String>(preferences.getStringSet("USERSET", new LinkedHashSet<String>()));
          // Adding a name that is already in the set leaves the set unchanged, so repeated logins
          // do not create duplicate entries.
          userSet.add(this.loginActivity.userName);
          editor.putStringSet("USERSET", userSet);
          // LATESTUSER is overwritten with this user on each successful login.
          editor.putString("LATESTUSER", this.loginActivity.userName);
          // When the box is checked, the PasswordCipher.sha1Hex digest of the password is stored
          // under a key equal to the user name. When it is unchecked, that key is removed.
          if (this.loginActivity.savePwdBox.isChecked())
          {
            // The stored digest is kept only when the field holds the text 123456789 and a digest
            // already exists. A user who typed a new password, or who has no saved entry, is
            // written fresh.
            if ((!"123456789".equals(this.loginActivity.pwdEdit.getText().toString())) || (preferences.getString(this.loginActivity.userName, null) == null))
              editor.putString(this.loginActivity.userName, PasswordCipher.sha1Hex(this.loginActivity.pwdEdit.getText().toString()));
          }
          else
          {
            editor.remove(this.loginActivity.userName);
          }
          // commit writes synchronously, so the saved users and password are stored before
          // WxpayActivity opens.
          editor.commit();
          this.loginActivity.lastDate = new Date();
          // Elapsed time is measured from loginDate. For example, a login from 10000 ms to 12350
          // ms logs "login total time:2350 milliseconds".
          long elapsed = this.loginActivity.lastDate.getTime() - this.loginActivity.loginDate.getTime();
          this.loginActivity.logger.info("login total time:" + elapsed + " milliseconds");
          this.loginActivity.logger.info("login success");
          this.loginActivity.logger.info("********************login end********************");
          this.loginActivity.goToAnotherActivity(WxpayActivity.class, null, true, 0, 0);
        }
        else if (resp.getRespCode().equals("01"))
        {
          // Code 01 shows mac_error whether or not the computed MAC matched.
          this.loginActivity.lastDate = new Date();
          long elapsed = this.loginActivity.lastDate.getTime() - this.loginActivity.loginDate.getTime();
          this.loginActivity.logger.info("login total time:" + elapsed + " milliseconds");
          this.loginActivity.logger.info("login response:mac_error");
          this.loginActivity.logger.info("********************login end********************");
          this.loginActivity.customAlertShow(R.drawable.alert_failed, R.string.login_fail, R.string.mac_error);
        }
        else if (resp.getRespCode().equals("02"))
        {
          // Code 02 shows the login_fail_no_user message.
          this.loginActivity.lastDate = new Date();
          long elapsed = this.loginActivity.lastDate.getTime() - this.loginActivity.loginDate.getTime();
          this.loginActivity.logger.info("login total time:" + elapsed + " milliseconds");
          this.loginActivity.logger.info("login response:無此帳號/密碼");
          this.loginActivity.logger.info("********************login end********************");
          this.loginActivity.customAlertShow(R.drawable.alert_failed, R.string.login_fail, R.string.login_fail_no_user);
        }
        else
        {
          // Any other code ends here with system_error, including 00 with a mismatched MAC.
          this.loginActivity.lastDate = new Date();
          long elapsed = this.loginActivity.lastDate.getTime() - this.loginActivity.loginDate.getTime();
          this.loginActivity.logger.info("login total time:" + elapsed + " milliseconds");
          this.loginActivity.logger.info("login response:系統內部錯誤");
          this.loginActivity.logger.info("********************login end********************");
          this.loginActivity.customAlertShow(R.drawable.alert_failed, R.string.login_fail, R.string.system_error);
        }
      }
      else
      {
        // A null parse result is treated as a network failure.
        this.loginActivity.logger.info("login response:internet error");
        this.loginActivity.lastDate = new Date();
        long elapsed = this.loginActivity.lastDate.getTime() - this.loginActivity.loginDate.getTime();
        this.loginActivity.logger.info("login total time:" + elapsed + " milliseconds");
        this.loginActivity.logger.info("********************login end********************");
        this.loginActivity.customAlertShow(R.drawable.alert_failed, R.string.login_fail, R.string.internet_error);
      }
    }
    catch (Exception e)
    {
      // Exceptions, such as a null respCode or a failed cast, end here with the same system_error
      // alert and timing log.
      this.loginActivity.lastDate = new Date();
      long elapsed = this.loginActivity.lastDate.getTime() - this.loginActivity.loginDate.getTime();
      this.loginActivity.logger.info("login total time:" + elapsed + " milliseconds");
      this.loginActivity.logger.info("login response:系統內部錯誤");
      this.loginActivity.logger.info("********************login end********************");
      this.loginActivity.customAlertShow(R.drawable.alert_failed, R.string.login_fail, R.string.system_error);
    }
  }
}
