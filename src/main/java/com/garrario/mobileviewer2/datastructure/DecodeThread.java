/*
 * Moves frames from each channel's recvQueue through a backend decoder into its decodeQueue, and
 * asks the manager to pause or resume VOD streams. run loops until manager.decodeStopFlag is set.
 * While a disconnect is requested, it closes channels and sleeps one second per pass. Otherwise it
 * sweeps channels 0 to maxChannels-1 and decodes at most one frame per open channel per sweep. The
 * ChannelState flags bReady and waitingKeyFrame decide which queued frames are dropped, so
 * decoding always restarts at a key frame. Decoded output is always 320x240 pixels.
 */
package com.garrario.mobileviewer2.datastructure;

/**
 * 데이타를 디코딩하는 쓰레드
 */
final class DecodeThread implements Runnable {
	/**
	 * Shared owner of the stop, disconnect and lock flags, the DVR config, and the decoder.
	 */
	final DVRManager manager;

	/**
	 * constructor
	 */
	DecodeThread(DVRManager creator) {
		this.manager = creator;
	}

	@Override
	public final void run() {
		System.out.println("Decode Thread Start");
		// Loops until decodeStopFlag; each pass either handles a requested disconnect or sweeps
		// every channel once.
		while (!manager.decodeStopFlag) {
			if (manager.disconnectRequested) { // 연결 해제 중일때
				// Closes open channels and disconnects, then waits a second per pass.
				if (manager.closePending) {
					// When closePending is set, every open channel is closed before the connection
					// is dropped.
					for (int i = 0; i < manager.config.maxChannels; i++) {
						if (manager.config.channels[i].opened)
							manager.closeChannel(i);
					}

					manager.disconnect();
				}

				try {
					Thread.sleep(1000L);
				} catch (NullPointerException e) {
					System.out.println(
							"====== NullPointerException : " + e.getMessage());
					e.printStackTrace();
				} catch (InterruptedException e) {
					System.out.println("====== InterruptedException : "
							+ e.getMessage());
				}

				// While commands remain enabled, the thread only waits and the give-up counter
				// does not advance.
				if (manager.commandsEnabled) {
					System.out.println("VOD Close Lock...");
					continue;
				}

				System.out.println("############ Decode Skip1");
				manager.disconnectWaits++;
				// After more than 10 one-second waits with commands disabled, open channels are
				// reset and the connect state is forced to 10 (closed).
				if (manager.disconnectWaits > 10) {
					System.out.println("############ Decode Skip2");
					for (int i = 0; i < manager.config.maxChannels; i++) {
						if (manager.config.channels[i].opened) {
							manager.config.channels[i].opened = false;
							manager.config.channels[i].reset();
						}
					}

					manager.config.openCount = 0;
					manager.config.postState(10, 0);
					manager.disconnectWaits = 0;
				}
			} else {
				// The sweep ends early when a stop or a disconnect is requested mid-pass.
				for (int i = 0; (i < manager.config.maxChannels)
						&& !manager.decodeStopFlag; i++) {
					if (manager.disconnectRequested) {
						System.out.println("## Decode Skip 1");
						break;
					}

					if (manager.decodeLockRequested) {
						// Runs for every channel in the sweep while a decode lock is requested.
						manager.lockDecode();
						System.out.println("## m_bDecodeLock = true");
					}

					// Channels that are not open, or any channel while the decode is locked, are
					// skipped this pass.
					if (manager.config.channels[i].opened && !manager.decodeLocked) {
						Frame pFrameItem = null;
						boolean bProperFrame = false;
						// These sizes choose the branch below: an empty recvQueue means nothing to
						// decode, and a decodeQueue of 17 or more frames means this channel waits.
						int nRecvQueueSize = manager.config.channels[i].recvQueue.items
								.size();
						int nDecodeQueueSize = manager.config.channels[i].decodeQueue.items
								.size();
						
						// Nothing received; in VOD with the stream paused and 1 to 4 decoded
						// frames left, ask for the stream to resume.
						if (nRecvQueueSize <= 0) {    // Decode Flow회복.
							if ((manager.config.playMode == 1)
									&& (nDecodeQueueSize > 0)
									&& (nDecodeQueueSize < 5)
									&& manager.config.channels[i].streamPaused) {
								manager.requestStreamPause(i, (byte) 1);
								System.out.println("### Recv Queue Empty :Continue CH : "
										+ i
										+ " DecodeQueueCnt : "
										+ nDecodeQueueSize);
							}
							continue;
						} else if (nDecodeQueueSize < 17) {
							// Searches the head of recvQueue for one frame allowed to decode,
							// dropping the rejected ones. The search exits with null when the
							// queue runs dry or a stop is requested.
							while (!bProperFrame) {
								if (manager.decodeStopFlag) { 
									break;
								}

								if (manager.config.channels[i].recvQueue.items.size() <= 0) {
									pFrameItem = null;
									break;
								}

								// peek returns item 0, so each removeFirst below drops exactly the
								// frame just inspected.
								pFrameItem = manager.config.channels[i].recvQueue
										.peek();
								if (pFrameItem == null) {
									continue;
								}

								if (manager.config.playMode == 1) { // vod일때
									if (manager.config.channels[i].waitingKeyFrame) {
										// The window is exclusive on both sides. With
										// lastTimestamp 10000, a key frame at 12999 is accepted
										// and one at 13000 is dropped.
										if (pFrameItem.keyFrame
												&& (pFrameItem.timestamp > (manager.config.channels[i].lastTimestamp - 3000))
												&& (pFrameItem.timestamp < (manager.config.channels[i].lastTimestamp + 3000))) {
											manager.config.channels[i].waitingKeyFrame = false;
											manager.config.channels[i].lastTimestamp = 0;
											bProperFrame = true;
										} else {
											manager.config.channels[i].recvQueue
													.removeFirst();
											pFrameItem.release();
											pFrameItem = null;
											continue;
										}
									} else {
										// After the key-frame wait, bReady still rejects non-key
										// frames until a key frame starts decoding.
										if (manager.config.channels[i].bReady) {
											if (pFrameItem.keyFrame) {
												bProperFrame = true;
											} else {
												manager.config.channels[i].recvQueue
														.removeFirst();
												pFrameItem.release();
												pFrameItem = null;
												continue;
											}
										} else {
										   bProperFrame = true;
										}
									}
								} else {
									if (manager.config.channels[i].bReady) {
										if (pFrameItem.keyFrame) {
											bProperFrame = true;
										} else {
											manager.config.channels[i].recvQueue
													.removeFirst();
											pFrameItem.release();
											pFrameItem = null;
											continue;
										}
									} else {
										bProperFrame = true;
									}
									
								}
							}

							// Sizes are re-read because frames may have been dropped during the
							// search.
							nRecvQueueSize = manager.config.channels[i].recvQueue.items
									.size();

							nDecodeQueueSize = manager.config.channels[i].decodeQueue.items
									.size();
							
							if (pFrameItem != null && bProperFrame) {
								// The header fields are copied because pFrameItem is released once
								// decoding ends.
								int channelNo = pFrameItem.channelNo;
								boolean keyFrame = pFrameItem.keyFrame;
								int sequence = pFrameItem.sequence;
								int timestamp = pFrameItem.timestamp;
								int typeCode = pFrameItem.typeCode;
								int length = pFrameItem.length;

								int codec = pFrameItem.codec;

								int flags = pFrameItem.flags;
								
								boolean bDecodeEnable = false;
								// Taking a key frame clears bReady, so the delta frames after it
								// can decode on later sweeps.
								if (manager.config.channels[i].bReady) {
									if (keyFrame) {
										bDecodeEnable = true;
										manager.config.channels[i].bReady = false;
									} else {
										bDecodeEnable = false;
									}
								} else {
									bDecodeEnable = true;
								}

								// Live mode: a backlog over 10 sets bReady, so the next frames are
								// dropped until the next key frame, which lets decoding catch up.
								if (manager.config.playMode == 0){
									if (nRecvQueueSize > 10){
										manager.config.channels[i].bReady = true;										
									}
								} else if (manager.config.playMode == 1) { // VOD
									// VOD flow control: resume below 5 decoded when stream-paused
									// and backlog at most 50; pause at 10 or more decoded when
									// not.
									if (nDecodeQueueSize < 5 && manager.config.channels[i].streamPaused) {
										if (nRecvQueueSize <= 50) {
											manager.requestStreamPause(i, (byte) 1);
											System.out.println("### Continue : CH[ : "
													+ i + " DecodeQueueCnt : "
													+ nDecodeQueueSize
													+ " RecvQueueCnt : "
													+ nRecvQueueSize);
										}
									} else {
										if (nDecodeQueueSize >= 10 && !manager.config.channels[i].streamPaused) {
											manager.requestStreamPause(i, (byte) 0);

											System.out.println("### Pause : CH[ : "
													+ i + " DecodeQueueCnt : "
													+ nDecodeQueueSize
													+ " RecvQueueCnt : "
													+ nRecvQueueSize);
										}
									}
									
									// A received backlog over 50 also pauses a running stream.
									if (nRecvQueueSize > 50) {
										if (!manager.config.channels[i].streamPaused) {
											manager.requestStreamPause(i, (byte) 0);
											System.out.println("### Pause Extra: CH[ : "
													+ i + " DecodeQueueCnt : "
													+ nDecodeQueueSize
													+ " RecvQueueCnt : "
													+ nRecvQueueSize);
										}
									}

									// In fast play, bReady is set after every frame, so only key
									// frames decode.
									if (nRecvQueueSize > 10||manager.config.playbackType==1) {
										manager.config.channels[i].bReady = true;
									}
								}

								//디코딩 구간
								if (length > 0 && bDecodeEnable) {
									Frame pFrame = new Frame();
									pFrame.channelNo = channelNo;
									pFrame.width = pFrameItem.width;
									pFrame.height = pFrameItem.height;
									pFrame.time = pFrameItem.time;
									pFrame.codec = codec;
									pFrame.flags = flags;
									pFrame.keyFrame = keyFrame;
									pFrame.sequence = sequence;
									pFrame.timestamp = timestamp;
									pFrame.typeCode = typeCode;

									if ((manager.posTexts[channelNo] != null)
											&& (manager.posTexts[channelNo]
													.length() > 0)) {
										pFrame.label = manager.posTexts[channelNo];
										// The POS text is used once and cleared, so it appears
										// only on this frame.
										manager.posTexts[channelNo] = null;
									}

									// Decode
									pFrame.pixelCount = (320 * 240);
									pFrame.pixels = new int[pFrame.pixelCount];

									//백엔드에서 디코딩.
									int[] decodedData = manager
											.GetDecodedFrame(pFrameItem.data,
													pFrameItem.length,
													320, 240, i%4);
									// On failure the frame is dropped from recvQueue and bReady is
									// set, so the following frames wait for the next key frame.
									if (decodedData == null) {
										manager.config.channels[i].bReady = true;
										manager.config.channels[i].recvQueue.removeFirst();
										pFrameItem.release();
										pFrame.release();
										System.out.println("Decode Fail");
									} else {
										//디코딩된 데이타를 Frame 구조체에 할당.
										System.arraycopy(decodedData, 0,
												pFrame.pixels, 0,
												pFrame.pixelCount);
										// Recv 큐에서 임시 데이타를 제거하고
										manager.config.channels[i].recvQueue
												.removeFirst();
										pFrameItem.release();

										// pFrame 퍼온 것 하고, decodeQueue에 enQueue하자!
										if (pFrame.pixels == null) {
											System.out.println("Decode Fail : Frame : "
											 + keyFrame);
										} else {
											manager.config.channels[i].decodeQueue
													.enqueue(pFrame);
											System.out.println("ch : " + i + " ch_no : " + pFrame.channelNo);
										}
									}
								}

								// With no channels open, every channel's decodeQueue is emptied.
								if (manager.config.openCount <= 0){
									System.out.println("m_DVR.m_OpenCnt : " +manager.config.openCount);
									
									for (int nCnt = 0; nCnt<manager.config.maxChannels; nCnt++) { 
										manager.config.channels[nCnt].decodeQueue.clear();
									}
								}
							}
							else {
								// No frame qualified: any frame still held is dropped from the
								// head before moving to the next channel.
								System.out.println("####  pRecvItem : " + pFrameItem + " bProperFrame : " + bProperFrame);
								if (pFrameItem != null){
									manager.config.channels[i].recvQueue.removeFirst();
									pFrameItem.release();
									pFrameItem = null;
								}
								continue;
							}
						}
					}
				}
			}
		}

		System.out.println("Decode Thread Finish");
	}
}
