/*
 * Subclass of uint8_t whose no-argument constructor starts at zero.
 */
package com.zalmevik.hitv.mix.util;

public class U8 extends uint8_t {

	public U8(long value) {
		super(value);
	}
	
	public U8(){
		super(0L);
	}
}
