package com.garrario.mobileviewer2.stream;

/**
 * Frame option record of a stream packet; header and buffer start null, extra holds the largest
 * extraLength (a positive byte, at most 127).
 */
public final class ChannelOption {
	public int timestamp, ticks, extValue, payloadLength;
	public byte keyFlag, hasExt, flagBit5, kind, ratioX, ratioY, hasHeader, extraLength;
	public PacketHeader header;
	public byte[] extra, buffer;

	public ChannelOption() {
		this.extra = new byte[127];
	}
}
