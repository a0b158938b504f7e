/*
 * Hostname verifier that returns true for every host name and session, so no host check ever
 * rejects a connection.
 */
package com.net.tls;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The Class AllowAllHostnameVerifier.
 */
class AllowAllHostnameVerifier implements HostnameVerifier {

	/* (non-Javadoc)
	 * @see javax.net.ssl.HostnameVerifier#verify(java.lang.String, javax.net.ssl.SSLSession)
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}

}
