package com.garrario.mobileviewer2.stream;

/**
 * Frame option record of a stream packet; header and buffer start null, extra holds the largest
 * extraLength (an unsigned byte, at most 255).
 */
public final class ChannelOption {
	public int timestamp, ticks, extValue, payloadLength, extraLength;
	public byte keyFlag, hasExt, flagBit5, kind, ratioX, ratioY, hasHeader;
	public PacketHeader header;
	public byte[] extra, buffer;

	public ChannelOption() {
		// Allocated once at full size, so any extraLength from 0 to 255 fits.
		this.extra = new byte[255];
	}
}
