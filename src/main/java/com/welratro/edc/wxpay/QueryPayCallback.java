/*
 * Outcomes of a QueryPay query: a parsed reply, no HTTP response (onFailure with null), or both
 * URLs timing out.
 */
package com.welratro.edc.wxpay;

import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;

public interface QueryPayCallback {

	void onSuccess(QueryPayResponse result);

	void onFailure(CommonResponse result);

	void onNoResponse();
}
