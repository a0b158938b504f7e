/*
 * Sends UTF-8 string bodies as HTTP POST requests through one process-wide Apache HttpClient whose
 * https sockets trust the two X.509 certificates loaded from app assets. getInstance fixes the
 * asset names, timeouts and port in static fields on its first call. post then checks connectivity
 * and, through getClient, builds the client on first use and reuses it afterwards. Any failure
 * while building or sending is logged and becomes a null response rather than an exception.
 */
package com.net.tls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * The Class SecureHttpClient.
 */
public class SecureHttpClient {

	/**
	 * Singleton and its lazily built client; getClient creates the client once and every post call
	 * shares it.
	 */
	private static SecureHttpClient sharedInstance = null;
	private static HttpClient httpClient = null;

	/**
	 * Settings kept as strings and set only by the constructor; getClient parses the numeric ones,
	 * and null means a default is used.
	 */
	private static String certAssetOne = null;
	private static String certAssetTwo = null;
	private static String connectTimeout = null;
	private static String socketTimeout = null;
	private static String port = null;


	/**
	 * Instantiates a new secure http client.
	 */
	private SecureHttpClient(String assetOne, String assetTwo, String connectTimeoutValue, String socketTimeoutValue,
							 String portValue) {
		certAssetOne = assetOne;
		certAssetTwo = assetTwo;
		connectTimeout = connectTimeoutValue;
		socketTimeout = socketTimeoutValue;
		port = portValue;
	}

	/**
	 * Gets the single instance of SecureHttpClient.
	 * The arguments are only used when the instance is first created.
	 *
	 * @return single instance of SecureHttpClient
	 */
	public static SecureHttpClient getInstance(String assetOne, String assetTwo, String connectTimeoutValue,
											   String socketTimeoutValue, String portValue) {
		if (sharedInstance == null)
			sharedInstance = new SecureHttpClient(assetOne, assetTwo, connectTimeoutValue, socketTimeoutValue, portValue);

		return sharedInstance;
	}

	/**
	 * Builds the shared client on first use, trusting the two certificates read from the assets.
	 * @param context the context used to open the certificate assets
	 * @return the shared client
	 */
	private static synchronized HttpClient getClient(final Context context)
			throws IOException, KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, NoSuchProviderException,
			UnrecoverableKeyException, CertificateException {

		// Only a successful pass builds the client; if any step below throws, httpClient stays
		// null and the next call starts over.
		if (httpClient == null) {

			// set timeouts
			int connectionTimeoutMillis = connectTimeout !=null ? Integer.parseInt(connectTimeout) : 5000;
			// Unset values default to 5000 ms; a non-numeric string makes parseInt throw
			// NumberFormatException, which post catches and logs.
			int socketTimeoutMillis = socketTimeout !=null ? Integer.parseInt(socketTimeout) : 5000;
			// Defaults to 443, and this one number is registered below for both the http and https
			// schemes.
			int portNumber = port !=null ? Integer.parseInt(port) : 443;

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca1, ca2;
			// try-with-resources closes both streams even if parsing fails; an asset that cannot
			// be found makes open throw IOException.
			try (InputStream caInputOne = context.getAssets().open(certAssetOne);
				 InputStream caInputTwo = context.getAssets().open(certAssetTwo)) {
				ca1 = cf.generateCertificate(caInputOne);
				ca2 = cf.generateCertificate(caInputTwo);
			}

            // Needs the BC security provider to be registered, otherwise NoSuchProviderException;
            // load(null, null) starts an empty store, so it holds only the two entries added next.
            KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("trust1", ca1);
            trustStore.setCertificateEntry("trust2", ca2);

			TlsSocketFactory socketFactory = new TlsSocketFactory(trustStore);
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), portNumber));
			schemeRegistry.register(new Scheme("https", socketFactory, portNumber));


			// A thread-safe manager lets the single shared client serve post calls from several
			// threads at once.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(ccm, params);
			// CONNECTION_TIMEOUT limits how long connecting may take, and SO_TIMEOUT limits each
			// wait for incoming data.
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeoutMillis);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeoutMillis);
		}


		return httpClient;
	}

	/**
	 * Checks if is network available.
	 *
	 * @param context
	 *            the context
	 * @return true, if is network available
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// Returns true only when an active network exists and is both connected and in the
		// CONNECTED state; no active network gives false.
		if (networkInfo != null && networkInfo.isConnected()
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED)
			return true;
		else {
			return false;
		}
	}


	/**
	 * Post.
	 *
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 * @param url
	 *            the url
	 * @return the http response
	 */
	public HttpResponse post(Context context, String data, String url) {
		HttpResponse response = null;

		// With no network, no request is attempted and null is returned.
		if (isNetworkAvailable(context)) {
			try {
				HttpClient httpClient = getClient(context);
				HttpPost httppost = new HttpPost(url);
				StringEntity se = new StringEntity(data,  HTTP.UTF_8);
				httppost.setEntity(se);
				// Blocks until the response arrives or a timeout fires; the caller should consume
				// the entity so the pooled connection can be reused.
				response = httpClient.execute(httppost);
			} catch (InterruptedIOException e) {
				// Timeouts land here and, like every other exception, are only logged, so response
				// stays null.
				Log.i("InterruptedIOException", e.toString());
			} catch (Exception e) {
				Log.i("Exception", e.toString());
			}
		}
		return response;
	}
}
