/*
 * Performs one blocking SOAP 1.1 call over HTTP with ksoap2. call builds a request object from the
 * namespace, function name and parameter map and sends it with the namespace plus function name as
 * the action. It returns the whole response body, or null when the envelope has no response.
 */
package com.welratro.edc.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapHelper {

	private static final ExecutorService executor = Executors
			.newFixedThreadPool(3);
	

	
	public static SoapObject call(final String URL,
			final String NAME_SPACE, final String FUNC_NAME, HashMap param,
			boolean dotNet) throws IOException, XmlPullParserException {
		
	    
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);

		SoapObject soapObject = new SoapObject(NAME_SPACE, FUNC_NAME);

		// A null map sends the request with no properties. Properties are added in HashMap
		// iteration order, not insertion order.
		if (param != null) {
			Set paramSet = param.entrySet();
			Iterator ite = paramSet.iterator();
			while (ite.hasNext()) {
				Map.Entry e = (Map.Entry) ite.next();
				soapObject.addProperty((String) e.getKey(), e.getValue());
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		
	
		
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet = dotNet;

		// debug makes the transport keep text dumps of the request and response.
		httpTransportSE.debug = true;
		// SOAP action is the namespace followed by the function name
		httpTransportSE.call(NAME_SPACE + FUNC_NAME, envelope);

		// getResponse only serves as a non-null test. The whole bodyIn object is returned, so
		// callers read values from the body, as getFirstProperty does at index 0.
		if (envelope.getResponse() != null) {
			return (SoapObject) envelope.bodyIn;
		}

		return null;

	}

}
