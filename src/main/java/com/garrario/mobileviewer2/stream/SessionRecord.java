package com.garrario.mobileviewer2.stream;

/**
 * Session record with the video width and height; marker starts at 0xFFF20000 and iv is a fresh
 * 16-byte array.
 */
public final class SessionRecord {

	public int marker, height, offset, width;
	public byte flags, version, state, mode;
	public KeyBlock keyInfo;
	public byte[] iv, keyData;

    public SessionRecord() {
        this.marker = 0xFFF20000;
        this.iv = new byte[16];
    }
}
