/*
 * Four end states of a cancel: revoked, refused by the gateway, unclear after polling, or no
 * reply.
 */
package com.welratro.edc.wxpay;

import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayResponse;

public interface VoidPayCallback {

	void onSuccess(QueryPayResponse result);

	void onFailure(CommonResponse result);
	
	void onQueryFailure(QueryPayResponse result);

	void onNoResponse();

}
