/*
 * Sends a signed order-status query as JSON over a TLS client and hands the parsed reply to a
 * QueryPayCallback. query first posts to the primary configured URL. If the connection times out,
 * it logs the error, switches the url field to the secondary URL and tries once more. It reports
 * onNoResponse only when both attempts time out. The switch to the secondary URL stays on the
 * instance for later calls, and other I/O and signing exceptions propagate to the caller.
 */
package com.welratro.edc.wxpay;

import android.content.Context;

import com.google.gson.Gson;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.QueryPayRequest;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.utils.SignUtil;
import com.net.tls.SecureHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class QueryPay {
	

	public QueryPay(Context context, String key) {
		// 读取配置参数
		this.url = ConfigReader.getInstance(context).getConfigValue("WXPAY_URL");
		this.context = context;
		this.key = key;
		logger = Logger.getLogger(this.getClass());
	}

	private String url = null;
	private Gson gson = new Gson();
	private Context context;
	private String key;
	private Logger logger;

	public void query(QueryPayRequest req, QueryPayCallback cb)
			throws IllegalAccessException, IOException {
		try {
			sendQuery(req, cb);
		} catch (ConnectTimeoutException e) {
			logger.error(e.getMessage(), e);
			try {
				url = ConfigReader.getInstance(context).getConfigValue("WXPAY_URL_SEC");

				sendQuery(req, cb);
			} catch (ConnectTimeoutException e2) {
				logger.error(e2.getMessage(), e2);
				cb.onNoResponse();
			}
		}
	}

	private QueryPayResponse sendQuery(QueryPayRequest req, QueryPayCallback cb)
			throws IllegalAccessException, IOException {

		QueryPayResponse result = null;

		// The signature is computed before sign is set on the request, and the body is serialized
		// afterwards, so the JSON carries it.
		String sign = SignUtil.buildSignature(req, this.key);

		req.setSign(sign);

		String body = gson.toJson(req);

		HttpResponse httpResponse = SecureHttpClient.getInstance("tas.cer",
				"tas1.cer", null, null, null).post(context, body, url);

		if (httpResponse != null) {
			String json = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");

			result = gson.fromJson(json, QueryPayResponse.class);

			cb.onSuccess(result);
		} else {
			cb.onFailure(null);
		}

		return result;
	};
}
