/*
 * Cancels an order: it signs and posts the cancel request, then, when the gateway accepts it,
 * polls the order status until it reads REVOKED, a FAIL code ends polling, or the tries run out,
 * and reports through VoidPayCallback. cancel posts to the primary configured URL first. On a
 * connect timeout anywhere in sendCancel, polling included, it switches url to the secondary URL
 * and repeats the whole cancel. Polling sleeps on the calling thread, so cancel blocks for up to
 * 60 seconds of sleep. startTime, endTime and url are instance fields overwritten by each call.
 */
package com.welratro.edc.wxpay;

import android.content.Context;

import com.google.gson.Gson;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.CancelPayRequest;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayRequest;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.utils.SignUtil;
import com.net.tls.HttpPoster;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;

public class VoidPay {
	
	public VoidPay(Context context, String key) {
		// 读取配置参数
		this.url = ConfigReader.getInstance(context).getConfigValue("WXPAY_URL");
		this.context = context;
		this.key = key;
		logger = Logger.getLogger(this.getClass());
	}

	/**
	 * Sleep before every poll, the first included; with 20 polls that is 20 × 3 = 60 seconds at
	 * most.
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
	
	public void cancel(CancelPayRequest req, VoidPayCallback cb)
			throws IllegalAccessException, InterruptedException {

		try {
			sendCancel(req, cb);

		} catch (ConnectTimeoutException e) {
			logger.error(e.getMessage(), e);
			try {
				url = ConfigReader.getInstance(context).getConfigValue("WXPAY_URL_SEC");

				sendCancel(req, cb);
			} catch (ConnectTimeoutException e2) {
				logger.error(e2.getMessage(), e2);
				cb.onNoResponse();
			}
		}

	}

	// 撤销接口

	private void sendCancel(CancelPayRequest req, VoidPayCallback cb)
			throws IllegalAccessException, InterruptedException, ConnectTimeoutException {

		String sign = SignUtil.buildSignature(req, this.key);
		req.setSign(sign);

		String body = gson.toJson(req);

		startTime = new Date();

		logger.info("********************void start********************");

		logger.info("void request tradeNo:"+req.getOutTradeNo());

		logger.info("void request date time:" + dateFormat.format(startTime));

		// A null reply goes to onNoResponse; a connect timeout here or while polling propagates to
		// cancel for the retry on the secondary URL.
		String responseJson = HttpPoster.post(url, body);

		if (responseJson != null) {// 请求有响应
			CommonResponse commonResponse = gson.fromJson(responseJson,
					CommonResponse.class);

			if (commonResponse != null) {
				logger.info("void response result code:" + commonResponse.getResultCode());
				logger.info("void response error code:" + commonResponse.getErrCode());
				logger.info("void response error desc:" + commonResponse.getErrCodeDes());

			}

			// Any result code but SUCCESS, or a response that parses to null, counts as refusal,
			// and onFailure receives the parsed response, possibly null.
			if (commonResponse != null
					&& "SUCCESS".equals(commonResponse.getResultCode())) {// 通信成功

				QueryPayResponse result = null;

				final int queryTime = 20;

				// Polling ends early in only two cases: a SUCCESS code with trade state REVOKED
				// returns through onSuccess, and a FAIL code breaks out. A SUCCESS code with
				// another trade state, any other code, or no reply keeps polling.
				for (int ii = 0; ii < queryTime; ii++) {

					Thread.sleep(queryIntervalMillis);

					result = queryPay(req , cb);

									if (result != null && result.getResultCode() != null) {

										if (result.getResultCode().equals("SUCCESS")) {// 通信成功

											if(result.getTradeState()!=null&&result.getTradeState().equals("REVOKED")){
												
												endTime = new Date();

												long totalTime = endTime.getTime() - startTime.getTime();

												logger.info("void total time:" + totalTime + "milliseconds");

												logger.info("void response " + "success");

												logger.info("********************void end********************");

												cb.onSuccess(result);

												return;
											}

										} else if (result.getResultCode().equals("FAIL")) {// 通信失败

											break;
										}
				
									}

								}

							
								// Reached when the tries run out or FAIL was seen. The last query
								// result, or an empty one when no query was answered, goes to
								// onQueryFailure with its code set to FAIL.
								endTime = new Date();

								long totalTime = endTime.getTime() - startTime.getTime();

								logger.info("void total time:" + totalTime + "milliseconds");

								logger.info("void " + "fail");

								logger.info("********************void end********************");
								
								if (result == null) {
									result = new QueryPayResponse();
								}
								result.setResultCode("FAIL");
								cb.onQueryFailure(result);

							

			} else {// 通信失败

				endTime = new Date();

				long totalTime = endTime.getTime() - startTime.getTime();

				logger.info("void total time:" + totalTime + "milliseconds");

				logger.info("void " + "fail");

				logger.info("********************void end********************");

				cb.onFailure(commonResponse);
			}

		} else {

			endTime = new Date();

			long totalTime = endTime.getTime() - startTime.getTime();

			logger.info("void total time:" + totalTime + "milliseconds");

			logger.info("void onNoResponse");

			logger.info("********************void end********************");

			cb.onNoResponse();
		}
	}

	// 查询

	private QueryPayResponse queryPay(CancelPayRequest req , VoidPayCallback cb)
			throws IllegalAccessException, ConnectTimeoutException {

		// Builds the status query for the same order from the cancel request's sub-merchant id,
		// out-trade number and terminal id, and signs it with the same key before serializing.
		QueryPayRequest orderReq = new QueryPayRequest(req.getSubMchId(),
				req.getOutTradeNo(), req.getTerminalId(), "1002");

		String sign = SignUtil.buildSignature(orderReq, this.key);
		orderReq.setSign(sign);

		String body = gson.toJson(orderReq);

		String responseJson = HttpPoster.post(url, body);

		if (responseJson != null) {
			QueryPayResponse result = null;

			// Any exception while parsing or logging is logged and turns into a null return, which
			// the polling loop treats as no reply. One example is a null parse result from an
			// empty body, which makes getResultCode throw.
			try {
				result = gson.fromJson(responseJson, QueryPayResponse.class);
				this.logger.info("void----payQuery response result code:"
						+ result.getResultCode());

				this.logger.info("void----payQuery response error code:"
						+ result.getErrCode());

				this.logger.info("void----payQuery response error desc:"
						+ result.getErrCodeDes());

				return result;

			} catch (Exception e) {
				logger.info("void----payQuery fail");
			}

		}

		// Also reached when the post returns null.
		return null;
	};

}
