/*
 * Holds one DVR connection's settings, state and channel table: host, credentials, connect state,
 * play mode (0 live, 1 VOD), playback options, capability flags, and a fixed array of 20
 * ChannelState objects named "CH 01" to "CH 20". The decode loop reads maxChannels and channels
 * and calls postState. release tears the table down.
 */
package com.garrario.mobileviewer2.datastructure;

/**
 * 스트림 연결에 대한 DVR 데이타를 저장하는 클래스
 */
public final class DvrInfo {
	public DvrInfo() {
		System.out.println("DVR Creator");
		dvrIndex = 0;

		name = "";
		host = "";
		port = 0;
		userId = "";
		password = "";
		clientMode = 0;
		connectState = 0;
		playMode = 0;
		openCount = 0;
		playbackType = 0;
		playbackDirection = 0;
		selected = 0;
		// maxChannels matches the 20-slot array; loops over channels are bounded by it.
		maxChannels = 20;

		channels = new ChannelState[20];

		for (int i = 0; i < 20; i++) {
			channels[i] = new ChannelState();
			channels[i].channelNo = i;
			channels[i].name = String.format("CH %02d", i + 1);
		}

		supportAudio = false;
		supportPtz = false;
		supportRelay = false;
		supportSensor = false;
		supportMotion = false;
		supportRecord = false;
		supportSearch = false;
		supportBackup = false;
		supportSetup = false;
		supportLog = false;
		supportNetwork = false;
	}

	/**
	 * Frees each channel's labels and queues, then nulls the table and sets maxChannels to 0, so
	 * loops bounded by maxChannels visit no channel afterwards.
	 */
	public final void release() {
		System.out.println("DVR_Release");
		for (int i = 0; i < 20; i++) {
			if (channels[i] != null) {
				ChannelState pChannel = channels[i];
				if (pChannel.labels != null) {
					for (int j = 0; j < 5; j++) {
						pChannel.labels[j] = null;
					}
					pChannel.labels = null;
				}
				if (pChannel.recvQueue != null) {
					pChannel.recvQueue.release();
				}
				pChannel.recvQueue = null;
				if (pChannel.decodeQueue != null) {
					pChannel.decodeQueue.release();
				}
				pChannel.decodeQueue = null;
				channels[i] = null;
			}
		}

		channels = null;
		maxChannels = 0;
	}

	/**
	 * Stores the new connect state and its parameter together; the decode loop posts state 10 with
	 * parameter 0.
	 */
	public final void postState(int state, int param) {
		this.connectState = state;
		this.stateParam = param;
		// Posting any state also marks an event as pending.
		eventPending = true;
	}

	public int dvrIndex;
	public String name;
	public String host;
	public int port;

	public String userId;
	public String password;
	public int clientMode;

	public int connectState;
	public int stateParam;
	public boolean eventPending;

	// 0: 라이브, 1: VOD
	public int playMode;

	public int openCount;
	public int playbackType;
	public int playbackDirection;

	public int maxChannels;
	public int selected;

	public ChannelState[] channels;

	public boolean supportAudio;
	public boolean supportPtz;
	public boolean supportRelay;
	public boolean supportSensor;
	public boolean supportMotion;
	public boolean supportRecord;
	public boolean supportSearch;
	public boolean supportBackup;
	public boolean supportSetup;
	public boolean supportLog;
	public boolean supportNetwork;
}
