/*
 * Static string helpers: a null-or-empty test, turning backslash-u escapes back into characters,
 * and matching one text against a list, either exactly or by substring.
 */
package com.zalmevik.hitv.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用字符串工具
 */
public class CommonTools {
	/**
	 * Matches a literal backslash, then u, then exactly four hex digits.
	 */
	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 将\\uXXXX转义还原为字符
	 */
	public static String decodeUnicode(String str) {
		Matcher matcher = UNICODE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			char c = (char) Integer.parseInt(matcher.group(1), 16);
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * msg是否包含（fuzzy）或等于list中的某一项；msg为null时返回false
	 */
	public static boolean isExist(String msg, String[] list, boolean fuzzy) {
		if (msg == null) {
			return false;
		}
		for (String item : list) {
			// Returns at the first hit, and an empty list gives false; with fuzzy set, a null item
			// throws from contains.
			if (fuzzy ? msg.contains(item) : msg.equals(item)) {
				return true;
			}
		}
		return false;
	}
}
