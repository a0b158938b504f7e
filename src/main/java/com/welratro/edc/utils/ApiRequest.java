/*
 * Runs one payment-gateway call on its own thread. The caller picks the operation with
 * setPayHandler or setCancelHandler, fills params with putParam, and then runs the object. run
 * builds the request from the merchant and terminal ids stored in the "DATA" preferences and from
 * the user and session held by the application object. It hands the request to SalesPay, VoidPay
 * or QueryPay with a callback, then posts a Message to the handler. requestType, handler and
 * params are shared between the setters and run, so every setter and putParam call must happen
 * before run starts.
 */
package com.welratro.edc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.welratro.edc.AndroidApplication;
import com.welratro.edc.R;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.CancelPayRequest;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayRequest;
import com.welratro.edc.entity.ScanPayRequest;
import com.welratro.edc.request.RequestBuilder;
import com.welratro.edc.wxpay.QueryPay;
import com.welratro.edc.wxpay.SalesPay;
import com.welratro.edc.wxpay.VoidPay;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ApiRequest implements Runnable {

	/**
	 * Each create call overwrites this, so it holds only the most recently created object.
	 */
	private static ApiRequest instance;

	private RequestBuilder requestBuilder;

	private Handler handler;

	// 17: pay, 18: cancel, 20: query
	private int requestType;

	private Context context;

	private TicketCallback callback;
	
	private HashMap params;
	
	private SimpleDateFormat dateFormat;

	private Gson gson;
	
	private String url;
	
	private AndroidApplication app;

	private ApiRequest() {
		this.url = null;
		this.handler = null;
		this.requestType = 0;
		this.gson = new Gson();
	}

	/**
	 * Configures the RequestBuilder returned by getInstance with this macKey and appVer, so the
	 * last create call decides its settings.
	 */
	private ApiRequest(Context context, String macKey, String appVer) {
		this.requestBuilder = RequestBuilder.getInstance();
		this.requestBuilder.configure(context, macKey, appVer);
		this.handler = null;
		this.requestType = 0;
		this.context = context;
		this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Log.i("getClass", "class:" + context.getClass().toString());
		Log.i("getClass", "name:" + context.getClass().getName());
		// The name must match exactly, so a subclass of the ticket activity leaves callback null.
		if (context.getClass().getName().equals("com.welratro.edc.consumerandmerchant.TicketActivity")) {
			this.callback = (TicketCallback) context;
		}
		// The application object must be an AndroidApplication, or this cast throws
		// ClassCastException.
		app = (AndroidApplication) context.getApplicationContext();
		this.gson = new Gson();
		// The gateway URL is read once here, so later configuration changes are not seen by an
		// existing object.
		url = ConfigReader.getInstance(this.context).getConfigValue("WXPAY_URL");
	}

	/** A FAIL reply with the system-error text, for a pay or cancel that threw. */
	private CommonResponse systemError() {
		CommonResponse response = new CommonResponse();
		response.setResultCode("FAIL");
		response.setErrCodeDes(context.getString(R.string.msg_sys_err));
		return response;
	}

	/**
	 * Always builds a fresh object and never reuses the static instance.
	 */
	public static ApiRequest create(Context context, String macKey, String appVer) {
		instance = new ApiRequest(context, macKey, appVer);
		return instance;
	}

	public void setPayHandler(Handler handler) {
		this.handler = handler;
		requestType = 17;
	}
	
	/**
	 * The map is created lazily on the first call, even if that call's pair is then rejected. A
	 * null or empty key, or a null value, is ignored silently, so any earlier value for that key
	 * stays. run reads params without a null check, so at least one putParam call must come before
	 * run.
	 */
	public void putParam(String k,Object v){
		if(params == null){
			params = new HashMap();
		}
		if(k == null||k.equals("")||v == null){
			return;
		}
		params.put(k, v);
	}
	
	
	public void setCancelHandler(Handler handler){
		this.handler = handler;
		requestType = 18;
	}

	@Override
	public void run() {
		// Looper.prepare throws if this thread already has a Looper, so each run needs a new
		// thread.
		Looper.prepare();
		// With no handler set, nothing is sent and the loop is never entered.
		if (this.handler != null) {
			Message msg = handler.obtainMessage();
			if (requestType == 17) {
				SharedPreferences settings = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
				String mid = settings.getString("MID", null);
				String tid = settings.getString("TID", null);
				String key = app.getKey();
				// A four-digit sequence is kept in preferences and wraps modulo 10000: a stored
				// 9999 becomes 0 and is formatted as "0000".
				int tradeNo = settings.getInt("tradeNo", 0);
				tradeNo = (tradeNo + 1) % 10000;
				String tradeNumber = new DecimalFormat("0000").format(tradeNo);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("tradeNo", tradeNo);
				// commit writes synchronously, so the next run reads the incremented counter.
				editor.commit();
				final SimpleDateFormat sdfNumber = new SimpleDateFormat("yyMMddHHmmss");
				// Math.random() * 90 + 10 lies in 10.0 to just under 100.0, and the cast truncates
				// it, so each random part is two digits from 10 to 99. The invoice number is 12
				// time digits, 2 random, 4 sequence and 2 random, giving 20 characters.
				String tradeNumberHead = sdfNumber.format(new Date())+String.valueOf((int)(Math.random() * (100.0 - 10.0) + 10.0));
				String tradeNumberMiddle = String.valueOf((int)(Math.random() * (100.0 - 10.0) + 10.0));
				String invoiceNo = tradeNumberHead + tradeNumber + tradeNumberMiddle;
				// Stored back into params, where the cancel and query branches look up invoiceNo.
				params.put("invoiceNo", invoiceNo);
				// totalFee must have been put as an Integer and authCode as a String, or these
				// casts throw ClassCastException. The currency is fixed to HKD.
				ScanPayRequest payRequest = new ScanPayRequest(mid,this.context.getText(R.string.wxpay_label_product_name).toString(),invoiceNo, "HKD", (Integer)params.get("totalFee"), (String)params.get("authCode"), tid, "1001");
				payRequest.setUserAcctId(app.getUserName());
				payRequest.setSessionId(app.getSessionId());
				payRequest.setTimeStart(dateFormat.format(new Date()));
				SalesPayMessageCallback payCallback = new SalesPayMessageCallback(this,msg);
				SalesPay pay = new SalesPay(context,key);
				try {
					pay.pay(payRequest, payCallback);
				} catch (Exception e) {
					Log.e("wxpay", e.getMessage(), e);
					// A thrown exception is reported through the same callback as a FAIL response,
					// so the caller handles it like a gateway refusal.
					payCallback.onFailure(systemError());
				}
				
			} else if (requestType == 18) {
					SharedPreferences settings = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
					String mid = settings.getString("MID", null);
					String tid = settings.getString("TID", null);
					String key = app.getKey();
					// Cancel needs the invoiceNo of the payment to have been put in params.
					String invoiceNo = (String)params.get("invoiceNo");
					CancelPayRequest payRequest = new CancelPayRequest(mid,invoiceNo, tid, "1003");
					payRequest.setUserAcctId(app.getUserName());
					payRequest.setSessionId(app.getSessionId());
					VoidPayMessageCallback payCallback = new VoidPayMessageCallback(this,msg);
					VoidPay pay = new VoidPay(context,key);
					try {
						pay.cancel(payRequest, payCallback);
					} catch (Exception e) {
						Log.e("wxpay", e.getMessage(), e);
						payCallback.onFailure(systemError());
					}
			} else if (requestType == 20) {
				SharedPreferences settings = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
				String mid = settings.getString("MID", null);
				String tid = settings.getString("TID", null);
				// The query signs with the "KEY" preference rather than app.getKey().
				String key = settings.getString("KEY", null);
				String invoiceNo = (String)params.get("invoiceNo");
				QueryPayRequest payRequest = new QueryPayRequest(mid,invoiceNo, tid, "1002");
				// This callback gets no Message, and exceptions from the query are only logged.
				EmptyCallback payCallback = new EmptyCallback(this);
				QueryPay pay = new QueryPay(context,key);
				try {
					pay.query(payRequest, payCallback);
				} catch (Exception e) {
					Log.e("wxpay", e.getMessage(), e);
				}
			} 
			// Sent even when no branch matched, in which case the Message carries only the
			// defaults from obtainMessage.
			handler.sendMessage(msg);
			// Quit first, so loop only runs what is already queued and the thread then ends.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
