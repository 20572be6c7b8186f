/*
 * Holds a data block's length, offset, kind and bytes; marker starts at 0xFFF40000.
 */
package com.garrario.mobileviewer2.stream;

public final class DataBlock {
	public int marker, length, offset;
	public byte[] data;
	public byte kind;

	public DataBlock()
	{
		this.marker = 0xFFF40000;
	}
}
