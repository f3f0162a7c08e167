package com.zalmevik.hitv.hicloud.request;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shared helpers of the static XML reply parsers.
 */
public class BaseXmlParser {

	/**
	 * Element text trimmed; null becomes "".
	 */
	protected static String convertText(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Texts of the reply's elements that hold no other element, by lower-case tag name; null for
	 * an empty reply.
	 *
	 * @throws IOException when the reply is not well-formed XML
	 */
	protected static Map<String, String> readElements(String xmlStr) throws IOException {
		// Null or "" gives null. A reply with no leaf elements gives an empty map instead, so
		// callers can tell the two apart.
		if (TextUtils.isEmpty(xmlStr)) {
			return null;
		}
		Map<String, String> elements = new HashMap<String, String>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xmlStr));
			String name = null;
			StringBuilder text = new StringBuilder();
			// name is cleared at every end tag, so only leaf elements are stored: a parent's end
			// tag finds name null. A repeated tag keeps its last value.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// Locale.US keeps lower-casing independent of the device locale, so errorCode
					// and ERRORCODE both match "errorcode".
					name = parser.getName().toLowerCase(Locale.US);
					text.setLength(0);
				} else if (event == XmlPullParser.TEXT && name != null) {
					text.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					if (name != null) {
						elements.put(name, convertText(text.toString()));
					}
					name = null;
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
		return elements;
	}
}
