/*
 * Runs a scan-to-pay sale: it signs and posts the payment request, then, if the gateway accepts
 * it, polls the order status until a clear result or the tries run out, and reports through
 * SalesPayCallback. pay tries the primary configured URL first. On a connect timeout anywhere in
 * sendPay, polling included, it switches url to the secondary URL and runs the whole sale again
 * from the signing step. The calling thread sleeps between polls, so pay blocks for up to 89
 * seconds of sleep alone. startTime, endTime and url are instance fields that each call
 * overwrites.
 */
package com.welratro.edc.wxpay;

import android.content.Context;

import com.google.gson.Gson;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayRequest;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.entity.ScanPayRequest;
import com.welratro.edc.utils.SignUtil;
import com.net.tls.HttpPoster;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;

public class SalesPay {

	public SalesPay(Context context, String key) {
		this.url = ConfigReader.getInstance(context).getConfigValue("WXPAY_URL");
		this.context = context;
		this.key = key;
		logger = Logger.getLogger(this.getClass());
	}

	/**
	 * Wait before each poll after the first; the first poll waits 2 seconds instead.
	 */
	private long queryIntervalMillis = 3 * 1000;
	private String url = null;
	private Gson gson = new Gson();
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private Date startTime;
	private Date endTime;
	private Context context;
	private String key;
	private Logger logger;

	public void pay(ScanPayRequest req, SalesPayCallback cb)
			throws IllegalAccessException, InterruptedException {
		try {
			sendPay(req, cb);
		} catch (ConnectTimeoutException e1) {
			logger.error(e1.getMessage(), e1);
			try {
				url = ConfigReader.getInstance(context).getConfigValue("WXPAY_URL_SEC");
				sendPay(req, cb);
			} catch (ConnectTimeoutException e2) {
				logger.error(e2.getMessage(), e2);
				cb.onNoResponse();
			}
		}
	}

	private void sendPay(ScanPayRequest req, SalesPayCallback cb)
			throws IllegalAccessException, InterruptedException, ConnectTimeoutException {
		String sign = SignUtil.buildSignature(req, this.key);
		req.setSign(sign);

		String body = gson.toJson(req);

		startTime = new Date();

		logger.info("********************sales start********************");

		logger.info("sales request date time:" + dateFormat.format(startTime));

		// A null reply leads to onNoResponse; a connect timeout here or in queryPay leaves sendPay
		// and is caught by pay.
		String responseJson = HttpPoster.post(url, body);
		if (responseJson != null) {// 请求有响应
			CommonResponse result = gson.fromJson(responseJson,
					CommonResponse.class);
			if (result != null) {
				logger.info("sales response result code:"
						+ result.getResultCode());

				logger.info("sales response error code:" + result.getErrCode());

				logger.info("sales response error desc:"
						+ result.getErrCodeDes());
			}

			// A missing or non-SUCCESS result code means the gateway refused the request, and
			// onFailure gets the parsed response, which may be null.
			if (result != null && "SUCCESS".equals(result.getResultCode())) {// 通信成功

				QueryPayResponse queryResult = null;

				final int queryTime = 30;

				// Up to 30 polls, with 2 s before the first and 3 s before each later one, so 2 +
				// 29 × 3 = 89 seconds of sleep in all. A poll with no reply or no result code does
				// not end the loop; any code other than WAITING does.
				for (int ii = 0; ii < queryTime; ii++) {

					if (ii == 0) {

						Thread.sleep(2 * 1000);
					} else {
						Thread.sleep(queryIntervalMillis);
					}

					queryResult = queryPay(req, cb);

					if (queryResult != null
							&& queryResult.getResultCode() != null) {

						if (!queryResult.getResultCode().equals("WAITING")) {//交易结果明确

							break;

						}

					}

				}

				// Success needs both the result code and the trade state to be SUCCESS; a SUCCESS
				// code with another trade state, a FAIL code, or 30 WAITING replies all fall
				// through to onQueryFailure.
				if (queryResult != null && queryResult.getResultCode() != null
						&& queryResult.getResultCode().equals("SUCCESS")
						&& queryResult.getTradeState()!=null&&queryResult.getTradeState().equals("SUCCESS")) {
					
							endTime = new Date();
							
							long totalTime = endTime.getTime() - startTime.getTime();	
							
							logger.info("sales total time:" + totalTime + "milliseconds");

							logger.info("sales response " + "success");

							logger.info("********************sales end********************");

							cb.onSuccess(queryResult);

							return;
				}

							// Every other outcome, running out of tries included, goes to
							// onQueryFailure with resultCode FAIL; with no query reply at all, in
							// an empty response.
							if (queryResult == null) {
								queryResult = new QueryPayResponse();
							}
							queryResult.setResultCode("FAIL");
							
							endTime = new Date();

							long totalTime = endTime.getTime() - startTime.getTime();

							logger.info("sales total time:" + totalTime + "milliseconds");

							logger.info("sales " + "fail");

							logger.info("********************sales end********************");
							
						
							cb.onQueryFailure(queryResult);

											return;

			} else {// 通信失败				

				endTime = new Date();

				long totalTime = endTime.getTime() - startTime.getTime();

				logger.info("sales total time:" + totalTime + "milliseconds");

				logger.info("sales " + "fail");

				logger.info("********************sales end********************");

				cb.onFailure(result);

							

			}

		} else {
			

			endTime = new Date();

			long totalTime = endTime.getTime() - startTime.getTime();

			logger.info("sales total time:" + totalTime + "milliseconds");

			logger.info("sales " + "onNoResponse");

			logger.info("********************sales end********************");

			cb.onNoResponse();

		}

	}

	/**
	 * Builds a status query for the same order from the sale's sub-merchant id, out-trade number
	 * and terminal id, signs it with the same key, and returns the parsed reply, or null when the
	 * post returns null. A connect timeout is not caught here and propagates.
	 */
	private QueryPayResponse queryPay(ScanPayRequest req, SalesPayCallback cb)
			throws IllegalAccessException, ConnectTimeoutException {
	 
		QueryPayResponse result = null;

		QueryPayRequest orderReq = new QueryPayRequest(req.getSubMchId(),
				req.getOutTradeNo(), req.getTerminalId(),"1002");

		String sign = SignUtil.buildSignature(orderReq, this.key);
		orderReq.setSign(sign);

		String body = gson.toJson(orderReq);

		String responseJson = HttpPoster.post(url, body);

		if (responseJson != null) {
			result = gson.fromJson(responseJson, QueryPayResponse.class);

			if (result != null) {
				logger.info("sales----payQuery response error result code:"
						+ result.getResultCode());

				logger.info("sales----payQuery response error code:"
						+ result.getErrCode());

				logger.info("sales----payQuery response error desc:"
						+ result.getErrCodeDes());
			}

		} 

		return result;
	};

}
