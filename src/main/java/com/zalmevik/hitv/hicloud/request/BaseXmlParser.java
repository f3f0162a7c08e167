package com.zalmevik.hitv.hicloud.request;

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
}
