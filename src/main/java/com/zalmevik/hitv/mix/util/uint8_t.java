package com.zalmevik.hitv.mix.util;

/**
 * An unsigned 8-bit value; only the low 8 bits of the given value are kept.
 */
public class uint8_t {
	protected final int value;

	public uint8_t(long value) {
		// Keeps the low 8 bits: 300 gives 44, and -1 gives 255.
		this.value = (int) (value & 0xff);
	}
}
