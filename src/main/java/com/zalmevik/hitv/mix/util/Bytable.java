/*
 * Contract for values that convert to and from byte arrays.
 */
package com.zalmevik.hitv.mix.util;


public interface Bytable {
	public byte[] toBytes();

	public int sizeOf();

	public void fromBytes(byte[] bb);
}
