/*
 * Frame header with size, type code, codec, channel and flags; marker starts at 0xFFF30000, and
 * reserved is a new 16-byte array.
 */
package com.garrario.mobileviewer2.stream;

public final class FrameHeader {
	public int marker, offset;
	public short width, height;
	public byte typeCode, codec, channel, flags;
	public byte[] reserved, payload;

	public FrameHeader() {
		this.marker = 0xFFF30000;
	    this.reserved = new byte[16];
	}
}
