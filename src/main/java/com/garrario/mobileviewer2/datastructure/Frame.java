package com.garrario.mobileviewer2.datastructure;

/**
 * 프레임 데이타를 저장하는 클래스: one received frame (data) or decoded frame (pixels), kept in a
 * FrameQueue.
 */
public final class Frame {
	public int channelNo;
	public int width, height;
	public int date, time, timestamp;
	public boolean keyFrame;
	public int length;
	public byte[] data;
	public int codec, flags, sequence, typeCode;
	public String label;
	public int pixelCount;
	public int[] pixels;

	/**
	 * Drops the received data and the decoded pixels.
	 */
	public final void release() {
		// Only the buffers are dropped. The header fields keep their values.
		data = null;
		pixels = null;
	}
}
