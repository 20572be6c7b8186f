/*
 * Media record with a range (start, end), count, chunk, mode and quality settings, and a label;
 * marker starts at 0xFFF10000.
 */
package com.garrario.mobileviewer2.stream;

public final class MediaRecord {

	public int marker, offset, start, end, count;
	public Chunk chunk;
	public short code;
	public byte kind, mode, flag, level, ratio, quality;
	public String label;

	public MediaRecord() {
		this.marker = 0xFFF10000;
	}

}
