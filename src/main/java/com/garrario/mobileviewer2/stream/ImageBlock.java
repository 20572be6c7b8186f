/*
 * Holds an image block's length, offset, kind and bytes; marker starts at 0xFFF50000.
 */
package com.garrario.mobileviewer2.stream;

public final class ImageBlock {
	public int marker, length, offset;
	public byte kind;
    public byte[] data;

	public ImageBlock() {
		this.marker = 0xFFF50000;
	}
}
