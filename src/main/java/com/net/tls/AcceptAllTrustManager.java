/*
 * Implements an X.509 trust manager whose client and server checks return without throwing, so any
 * certificate chain with any auth type passes, and which reports no accepted issuers.
 */
package com.net.tls;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 *
 * The Class AcceptAllTrustManager.
 */
class AcceptAllTrustManager implements X509TrustManager {

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
			String authType) {
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
			String authType) {
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// A zero-length array rather than null, so callers that iterate the issuers simply see
		// none.
		return new X509Certificate[0];
	}

}
