/*
 * Mutable holder that carries a single URL string between callers.
 */
package com.zalmevik.hitv.mix.utils;

public class UrlHolder {
	public String url;
}
