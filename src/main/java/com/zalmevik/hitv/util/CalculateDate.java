/*
 * Gives the current moment as a new java.util.Date on each call.
 */
package com.zalmevik.hitv.util;

import java.util.Date;

/**
 * 日期工具类
 */
public class CalculateDate {
	/** 当前时间 */
	public static Date today() {
		return new Date();
	}
}
