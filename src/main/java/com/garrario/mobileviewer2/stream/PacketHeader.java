/*
 * Plain holder for a packet's kind, tag, flags, size and byte arrays.
 */
package com.garrario.mobileviewer2.stream;

public final class PacketHeader {
	public byte kind, tag, flags;
	public short size;
	public byte[] extra, data;
}
