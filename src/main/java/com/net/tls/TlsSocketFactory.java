/*
 * Apache SSL socket factory whose sockets come from its own TLS context, which trusts the given
 * trust store and enables only TLSv1.1 and TLSv1.2.
 */
package com.net.tls;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * A wrapper for creating SSL sockets.
 */
public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * This initializer can throw NoSuchAlgorithmException, which is why the constructor declares
	 * it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		tmf.init(truststore);

		// Null key managers mean no client certificate is offered; a null random source means the
		// default one is used.
		sslContext.init(null, tmf.getTrustManagers(), null);

	}

	@Override
	public Socket createSocket() throws IOException {
		Socket socket = sslContext.getSocketFactory().createSocket();

		SSLSocket sslSocket = (SSLSocket)socket;
		// setEnabledProtocols throws IllegalArgumentException if the platform supports neither
		// listed version.
		sslSocket.setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });//only TLS enabled

		return socket;

	}

	@Override
    public Socket createSocket(Socket socket, String host, int port, final boolean autoClose) throws IOException {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);

        SSLSocket sslSock = (SSLSocket)sslSocket;
        sslSock.setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });//only TLS enabled

        // The Apache verifier throws an SSLException when the certificate does not match host, so
        // a mismatched socket is never returned.
        getHostnameVerifier().verify(host, sslSock);

        return sslSocket;
    }
}
