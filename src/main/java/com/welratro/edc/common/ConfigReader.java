/*
 * Looks up named string settings in the app's bundled XML config resource through one lazily
 * created reader that keeps the first Context it was given. Each lookup opens a fresh parser,
 * walks the document from the start and closes the parser when done.
 */
package com.welratro.edc.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.welratro.edc.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigReader {
	private Context context = null;
	private static ConfigReader instance = null;

	private ConfigReader(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context argument, because the reader built on the first call is
	 * returned.
	 */
	public static ConfigReader getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigReader(context);
		}
		return instance;
	}

	// Returns the text of the <param name="key"> element in res/xml/config,
	// or null if there is none
	public String getConfigValue(String key) {
		String value = null;
		XmlResourceParser xmlConfig = context.getResources().getXml(
				R.xml.config);
		try {
			while (xmlConfig.getEventType() != XmlPullParser.END_DOCUMENT) {
				if ((xmlConfig.getEventType() == XmlPullParser.START_TAG)
						&& ("param".equals(xmlConfig.getName()))) {
					String nameAttrValue = xmlConfig.getAttributeValue(null,
							"name");
					// nextText moves the parser to the param's end tag, so the next() call below
					// continues past the whole element whether or not the name matched.
					value = xmlConfig.nextText();
					if (nameAttrValue != null && nameAttrValue.equals(key)) {
						return value;
					}
				}
				xmlConfig.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// A parse failure gives the same null as a missing key.
			return null;
		} finally {
			xmlConfig.close();
		}

		return null;
	}
}
