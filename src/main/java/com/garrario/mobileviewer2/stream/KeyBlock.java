/*
 * Plain holder for a key block's kind, flags, tag, size, extra and data; the constructor sets
 * nothing.
 */
package com.garrario.mobileviewer2.stream;

public final class KeyBlock {
	public byte kind, flags, tag;
	public short size;
	public byte[] extra, data;

	public KeyBlock() {
	}
}
