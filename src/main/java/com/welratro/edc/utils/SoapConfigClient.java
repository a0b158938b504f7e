/*
 * Fetches a named configuration parameter from a SOAP service whose URL, namespace and function
 * name are read through ConfigReader. getParam sends the name as the paramsName property through
 * SoapHelper.call and returns the reply's first property as a string, or null.
 */
package com.welratro.edc.utils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import com.welratro.edc.common.ConfigReader;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class SoapConfigClient  {
	
	private Context context = null;
	private static SoapConfigClient instance =  null;
	
	public SoapConfigClient(Context c){
		context = c;
	}
	
	/**
	 * The Context of the first call is kept for the shared instance; Contexts passed on later
	 * calls are ignored.
	 */
	public static SoapConfigClient getInstance(Context c){
		if(instance == null){
			instance = new SoapConfigClient(c);
		}
		return instance;
	}
	
	private String getFirstProperty(SoapObject o){
		// No response at all also yields null.
		Object obj = o == null ? null : o.getProperty(0);
		return obj==null ? null : obj.toString();
	}
	
	public String getParam(String param) throws IOException, XmlPullParserException{
		String url = ConfigReader.getInstance(context).getConfigValue("URL");
		String nameSpace = ConfigReader.getInstance(context).getConfigValue("NAME_SPACE");
		String funcName = ConfigReader.getInstance(context).getConfigValue("FUNC_NAME");
		
		HashMap map = new HashMap();
		map.put("paramsName", param);
		// dotNet false keeps ksoap2's default, non-.NET serialization of the request.
		SoapObject ret = SoapHelper.call(url, nameSpace, funcName, map, false);
		return getFirstProperty(ret);
	}
	
	
	
}
