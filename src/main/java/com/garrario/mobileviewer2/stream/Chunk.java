package com.garrario.mobileviewer2.stream;

/**
 * Date and time chunk of a media record; plain field holder.
 */
public final class Chunk {
	/**
	 * Plain holder with no checks; every field is signed.
	 */
	public short index, year, size;
	public byte month, day, hour, minute, second, extra;
}
