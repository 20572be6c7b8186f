/*
 * Holds one channel's playback state: a queue of received frames, a queue of decoded frames, the
 * flags that decide which frames may decode, counters, and display data such as name and labels.
 * The decode loop reads and writes these public fields directly. reset returns the channel to its
 * just-opened state, and resetToFrame restarts decoding from a given timestamp.
 */
package com.garrario.mobileviewer2.datastructure;

/**
 * 채널별 데이타를 저장하는 클래스
 */
public final class ChannelState {
	public ChannelState() {
		recvQueue = new FrameQueue();
		decodeQueue = new FrameQueue();
		opened = false;
		// True means decoding must restart at a key frame; the decode loop drops non-key frames
		// while it is set.
		bReady = true;
		streamPaused = externallyPaused = skipping = waitingKeyFrame = false;
		lastTimestamp = decodedCount = droppedCount = skipCount = 0;
		recording = notPermitted = ptzSupported = false;
		hasCamera = true;
		frameIndex = nextFileCount = 0;
		labels = new String[5];
		for (int i = 0; i < 5; i++) {
			labels[i] = null;
		}
		labelsChanged = false;
		labelCount = 0;
	}

	/**
	 * Clears both queues but keeps hasCamera, name, labels and channelNo untouched.
	 */
	public final void reset() {
		bReady = true;
		opened = streamPaused = externallyPaused = skipping = waitingKeyFrame = false;
		lastTimestamp = decodedCount = droppedCount = skipCount = 0;
		frameIndex = nextFileCount = 0;
		if (recvQueue != null)
			recvQueue.clear();
		if (decodeQueue != null)
			decodeQueue.clear();
	}

	/**
	 * Unlike reset, this keeps opened, streamPaused, frameIndex and nextFileCount. With
	 * isWaitingKeyFrame set, VOD decoding discards frames until a key frame lies within 3000 of
	 * timestamp.
	 */
	public final void resetToFrame(boolean isWaitingKeyFrame, int timestamp) {
		bReady = true;
		waitingKeyFrame = isWaitingKeyFrame;
		lastTimestamp = timestamp;
		decodedCount = droppedCount = skipCount = 0;
		if (recvQueue != null)
			recvQueue.clear();
		if (decodeQueue != null)
			decodeQueue.clear();
	}

	public FrameQueue recvQueue = null;
	public FrameQueue decodeQueue = null;

	public boolean opened;
	public boolean streamPaused;
	/**
	 * Set after a key frame is needed (start, decode failure, backlog); cleared once a key frame
	 * is accepted for decoding.
	 */
	public boolean bReady;
	public boolean externallyPaused;
	public boolean skipping;
	/**
	 * VOD only: frames are dropped until a key frame near lastTimestamp arrives, then this and
	 * lastTimestamp are cleared.
	 */
	public boolean waitingKeyFrame;

	public int channelNo = 0;
	public int lastTimestamp;

	public int decodedCount;
	public int droppedCount;
	public int skipCount;

	public int frameIndex;
	public int nextFileCount;

	public String name = "";
	public boolean hasCamera;
	/**
	 * Five slots, all null after construction.
	 */
	public String[] labels;
	public boolean recording;
	public boolean notPermitted;
	public boolean ptzSupported;
	public boolean labelsChanged;
	public int labelCount;
}
