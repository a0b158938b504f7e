/*
 * Runs one SOAP request on its own thread. A setter picks init, login, order inquiry or order
 * fetch, and putParam supplies the fields. run builds the request text with the RequestBuilder,
 * sends it through SoapConfigClient and posts the raw response string to the handler as msg.obj.
 * For types 16 to 18, a failure is logged and the Message still goes out with what and obj left at
 * their defaults. For type 19, any exception goes to the TicketCallback instead, and only when the
 * context was the ticket activity.
 */
package com.welratro.edc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import com.welratro.edc.request.RequestBuilder;
import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

public class AppSession implements Runnable {

	/**
	 * Replaced on every create call.
	 */
	private static AppSession instance;

	private RequestBuilder requestBuilder;

	private Handler handler;

	// 16: init, 17: login, 18: inquire order, 19: get order
	private int requestType;

	private Context context;

	private TicketCallback callback;
	
	private HashMap params;

	private AppSession() {
		this.handler = null;
		this.requestType = 0;
	}

	/**
	 * Configures the RequestBuilder returned by getInstance, so the last create call decides its
	 * macKey and appVer.
	 */
	private AppSession(Context context, String macKey, String appVer) {
		this.requestBuilder = RequestBuilder.getInstance();
		this.requestBuilder.configure(context, macKey, appVer);
		this.handler = null;
		this.requestType = 0;
		this.context = context;
		Log.i("getClass", "class:" + context.getClass().toString());
		Log.i("getClass", "name:" + context.getClass().getName());
		// Set only when the context's class name matches exactly; otherwise order-fetch errors
		// reach no callback.
		if (context.getClass().getName().equals("com.welratro.edc.consumerandmerchant.TicketActivity")) {
			this.callback = (TicketCallback) context;
		}
	}

	public static AppSession create(Context context, String macKey, String appVer) {
		instance = new AppSession(context, macKey, appVer);
		return instance;
	}

	/**
	 * Each setter stores the handler and a request type: 16 init, 17 login, 18 inquiry, 19 order
	 * fetch. Only the last setter called before run takes effect.
	 */
	public void setInitHandler(Handler handler) {
		this.handler = handler;
		requestType = 16;
	}

	public void setLoginHandler(Handler handler) {
		this.handler = handler;
		requestType = 17;
	}
	
	/**
	 * A null or empty key, or a null value, is skipped. run reads params without a null check, so
	 * put the needed fields before running.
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
	
	public void setInquiryHandler(Handler handler){
		this.handler = handler;
		requestType = 18;
	}
	
	public void setTradeHandler(Handler handler){
		this.handler = handler;
		requestType = 19;
	}

	@Override
	public void run() {
		// Throws if the thread already has a Looper, so each run needs a new thread.
		Looper.prepare();
		if (this.handler != null) {
			Message msg = handler.obtainMessage();
			if (requestType == 16) {
				try {
					// Init needs "mid" and "tid" put as Strings.
					String initRequest = this.requestBuilder.buildInitRequest((String)params.get("mid"), (String)params.get("tid"));
					String initResponse = SoapConfigClient.getInstance(context).getParam(initRequest);
					// Init and login replies both arrive with what = 17.
					msg.what = 17;
					msg.obj = initResponse;
				} catch (HttpResponseException e) {
					Log.i("UserLogin", e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("UserLogin", e.toString());
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					Log.i("UserLogin", e.toString());
					e.printStackTrace();
				}
			}else if (requestType == 17) {
				try {
					// Login needs "userName", "userPWD", "mid" and "tid" as Strings.
					String loginRequest = this.requestBuilder.buildLoginRequest((String)params.get("userName"), (String)params.get("userPWD"),(String)params.get("mid"), (String)params.get("tid"));
					String loginResponse = SoapConfigClient.getInstance(context).getParam(loginRequest);
					msg.what = 17;
					msg.obj = loginResponse;

				} catch (HttpResponseException e) {
					Log.i("UserLogin", e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("UserLogin", e.toString());
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					Log.i("UserLogin", e.toString());
					e.printStackTrace();
				}
			} else if (requestType == 18) {
				try {
					// Inquiry and order fetch both need "merchId", "acctId", "sessionId" and
					// "qrCode" as Strings.
					String inqReqJson = this.requestBuilder.buildInquiryOrderRequest((String)params.get("merchId"),(String)params.get("acctId"),(String)params.get("sessionId"), (String)params.get("qrCode"));
					String response = SoapConfigClient.getInstance(context).getParam(inqReqJson);
					Log.i("inqReqJson","requset:"+inqReqJson+"\t\trespoonse:"+response);
					msg.what = 18;
					msg.obj = response;

				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			} else if (requestType == 19) {
					try {
						String getReqJson = this.requestBuilder.buildGetOrderRequest((String)params.get("merchId"),(String)params.get("acctId"),(String)params.get("sessionId"), (String)params.get("qrCode"));
						String response = SoapConfigClient.getInstance(context).getParam(getReqJson);
						Log.i("getReqJson","getReqJson:"+getReqJson+"\t\tgetReqJson:"+getReqJson);
						msg.what = 19;
						msg.obj = response;

					} catch (Exception e) {
						if (callback != null) {
							callback.onError();
						}
					}
			} 
			// After a logged failure, what is 0 and obj is null as set by obtainMessage.
			handler.sendMessage(msg);
			// Quit first, so loop only runs what is already queued and the thread then ends.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
