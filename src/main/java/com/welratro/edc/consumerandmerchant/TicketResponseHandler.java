/*
 * Handles the reply to a get-order request. It parses the JSON string in msg.obj, rebuilds the
 * signed field string, checks the MAC and the response code, and then updates the ticket screen
 * with a success or a failure alert.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Handler;
import android.os.Message;

import com.welratro.edc.R;
import com.welratro.edc.entity.GetOrderResponse;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.MacUtil;

class TicketResponseHandler extends Handler {
	
	final TicketActivity ticketActivity;
	
	TicketResponseHandler(TicketActivity ticketActivity) {
		this.ticketActivity = ticketActivity;
	}
	
	 @Override
	 public void handleMessage(Message msg) {
		 try {
			// The loading dialog is dismissed first, so it closes whether the reply verifies,
			// fails or throws.
			LoadingDialog.dismiss();
			
			GetOrderResponse respVo = ticketActivity.gson.fromJson((String)msg.obj, GetOrderResponse.class);
			// Fields are joined as name=value pairs separated by ';' in this fixed order, e.g.
			// "mti=...;procCode=...". Changing the order or the spelling changes the SHA-1 input,
			// and the comparison below then fails.
			StringBuffer buff = new StringBuffer();
			buff.append("mti=").append(respVo.getMti());
			buff.append(";procCode=").append(respVo.getProcCode());
			buff.append(";merchId=").append(respVo.getMerchId());
			buff.append(";termDate=").append(respVo.getTermDate());
			buff.append(";termTime=").append(respVo.getTermTime());
			buff.append(";hostDate=").append(respVo.getHostDate());
			buff.append(";hostTime=").append(respVo.getHostTime());
			buff.append(";traceNo=").append(respVo.getTraceNo());
			buff.append(";respCode=").append(respVo.getRespCode());

			// the response MAC must match the one computed over the fields
			String computedMac = MacUtil.sha1Hex(buff.toString());
			// The received MAC is decrypted with the activity's macKey before it is compared with
			// the locally computed hex digest.
			String receivedMac = MacUtil.decrypt(ticketActivity.macKey, respVo.getMac());
			
			// Success needs both a matching MAC and respCode "00". On success the tickets are
			// refreshed, a success alert is shown and the apply button is disabled.
			if (computedMac.equals(receivedMac) && respVo.getRespCode().equals("00")) {
				ticketActivity.showTickets(null);
				ticketActivity.showAlert(R.drawable.alert_success, R.string.msg_get_order_success);
				ticketActivity.applyBtn.setEnabled(false);
			} else {
				ticketActivity.showAlert(R.drawable.alert_failed, R.string.msg_get_order_fail);
			}
		} catch (Exception e) {
			// Any exception ends in the generic system-error alert, e.g. JSON that fails to parse
			// or a null respCode.
			ticketActivity.alertDialogShow(R.string.msg_sys_err, R.string.errorMsgTitle);
		}
     }
}
