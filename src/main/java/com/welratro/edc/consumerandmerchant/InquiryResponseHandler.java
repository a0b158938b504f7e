/*
 * Handles the server's reply to an order inquiry for the ticket screen. It dismisses the loading
 * dialog, parses the JSON string in msg.obj, rebuilds the order-area list, and checks the reply's
 * MAC. It then either shows the tickets and enables the apply button, or clears the list and shows
 * an error chosen by the response code. It reads the activity's gson, macKey and applyBtn, so
 * those must be set before a message arrives.
 */
package com.welratro.edc.consumerandmerchant;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welratro.edc.R;
import com.welratro.edc.entity.InquiryOrderResponse;
import com.welratro.edc.entity.OrderArea;
import com.welratro.edc.loading.LoadingDialog;
import com.welratro.edc.utils.MacUtil;

import java.util.ArrayList;
import java.util.List;

class InquiryResponseHandler extends Handler {

	final TicketActivity ticketActivity;

	InquiryResponseHandler(TicketActivity ticketActivity) {
		super();
		this.ticketActivity = ticketActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {
			LoadingDialog.dismiss();
			InquiryOrderResponse inquiryOrderResponse = ticketActivity.gson
					.fromJson((String) msg.obj, InquiryOrderResponse.class);
			// Gson fills the raw oaList with maps; each becomes an OrderArea.
			List<OrderArea> orderAreas = null;
			// A null oaList leaves orderAreas null, while an empty one gives an empty list.
			if (inquiryOrderResponse.getOaList() != null) {
				orderAreas = new ArrayList<OrderArea>();
				for (Object element : inquiryOrderResponse.getOaList()) {
					// Each element goes through a JSON tree and back so the untyped element
					// becomes a typed OrderArea.
					orderAreas.add(ticketActivity.gson.fromJson(ticketActivity.gson.toJsonTree(element), OrderArea.class));
				}
			}
			if (orderAreas != null) {
				for (OrderArea orderArea : orderAreas) {
					Log.i("orderArea", orderArea.toString());
				}
			}

			// The field order and the ';' separators must match the string the server signed,
			// because any change alters the SHA-1 digest.
			StringBuffer plainTextSB = new StringBuffer();
			plainTextSB.append("mti=").append(inquiryOrderResponse.getMti());
			plainTextSB.append(";procCode=").append(
					inquiryOrderResponse.getProcCode());
			plainTextSB.append(";merchId=").append(
					inquiryOrderResponse.getMerchId());
			plainTextSB.append(";termDate=").append(
					inquiryOrderResponse.getTermDate());
			plainTextSB.append(";termTime=").append(
					inquiryOrderResponse.getTermTime());
			plainTextSB.append(";hostDate=").append(
					inquiryOrderResponse.getHostDate());
			plainTextSB.append(";hostTime=").append(
					inquiryOrderResponse.getHostTime());
			plainTextSB.append(";traceNo=").append(
					inquiryOrderResponse.getTraceNo());
			plainTextSB.append(";respCode=").append(
					inquiryOrderResponse.getRespCode());

			// The response is accepted only if the locally computed MAC
			// matches the one sent by the server
			String computedMac = MacUtil.sha1Hex(plainTextSB
					.toString());
			String receivedMac = MacUtil.decrypt(
					ticketActivity.macKey,
					inquiryOrderResponse.getMac());
			// Both tests must pass. A reply with code 00 but a mismatched MAC falls through to the
			// last else branch and shows the login-failure message.
			if (computedMac.equals(receivedMac)
					&& inquiryOrderResponse.getRespCode().equals("00")) {
				ticketActivity.showTickets(orderAreas);
				ticketActivity.applyBtn.setEnabled(true);
			} else {
				if (inquiryOrderResponse.getRespCode().equals("01")) {
					// Every error branch clears the ticket list with showTickets(null) before
					// showing its alert.
					ticketActivity.showTickets(null);
					ticketActivity.alertDialogShow(R.string.msg_mac_err,
							R.string.errorMsgTitle);
				} else if (inquiryOrderResponse.getRespCode().equals("02")) {
					ticketActivity.showTickets(null);
					ticketActivity.alertDialogShow(
							R.string.msg_inq_no_record, R.string.errorMsgTitle);
				} else if (inquiryOrderResponse.getRespCode().equals("99")) {
					ticketActivity.showTickets(null);
					ticketActivity.alertDialogShow(R.string.msg_sys_err,
							R.string.errorMsgTitle);
				} else {
					ticketActivity.showTickets(null);
					ticketActivity.alertDialogShow(
							R.string.msg_login_fail_err,
							R.string.errorMsgTitle);
				}
			}

		} catch (Exception e) {
			// Any exception, such as a null respCode or a non-String msg.obj, shows the system
			// error without clearing the list or touching the apply button.
			Log.i("ticketActivity", e.toString());
			ticketActivity.alertDialogShow(R.string.msg_sys_err,
					R.string.errorMsgTitle);
		}

	}
}
