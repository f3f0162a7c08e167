package com.zalmevik.hitv.mix.bean;

/**
 * Envelope of every mix server reply: {"data":{...}}.
 */
public class Response<T> {
	/**
	 * T is the bean of the particular reply, such as TokenAll or Password.
	 */
	T data;

	public T getData() {
		return data;
	}
}
