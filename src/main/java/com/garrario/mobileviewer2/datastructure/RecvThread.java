/*
 * Runs the receive side of a DVR connection. It waits until the shared DVRManager reports a usable
 * socket, then loops: it reads a fixed-size header, parses it into a Packet, reads the body, and
 * dispatches on the message id and the error code. Decoded results go straight into DVRManager's
 * per-channel arrays and its config. Progress and failures are reported through config.postState
 * with a numeric state code. Video frames are built only after a stream header has marked a
 * channel active, and are handed to each channel's recvQueue. The loop ends when recvStopFlag is
 * set, a body read fails, or a body length is negative.
 */
package com.garrario.mobileviewer2.datastructure;

import com.garrario.mobileviewer2.stream.Chunk;
import com.garrario.mobileviewer2.stream.KeyBlock;
import com.garrario.mobileviewer2.stream.PacketHeader;
import com.garrario.mobileviewer2.protocol.ByteUtils;
import com.garrario.mobileviewer2.protocol.ChannelEntry;
import com.garrario.mobileviewer2.protocol.ErrorPrinter;
import com.garrario.mobileviewer2.protocol.Packet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Runnable meant to run on its own thread. Its only state is the manager reference, so every
 * result it decodes is published by writing into that shared manager.
 */
final class RecvThread implements Runnable {
	/**
	 * Shared connection state: input stream, stop flag, status, per-channel decode arrays and
	 * config. This thread reads and writes all of it without any locking shown here.
	 */
	final DVRManager dvrManager;

	RecvThread(DVRManager manager) {
		this.dvrManager = manager;
	}

	/**
	 * Fills buf[0..length) from the manager's input stream. It polls available() and never asks
	 * for more than is still missing, so bytes of the next packet are not consumed. Returns -1 on
	 * an IOException or a negative read; otherwise it returns 0. It also returns 0 when
	 * recvStopFlag ends the wait before length bytes arrive, which is why callers recheck the stop
	 * flag themselves.
	 */
	private int recvFully(byte[] buf, int length) {
		// Stays 0 unless an error path sets it to -1.
		int ret = 0;
		int read = 0;
		int index = 0;
		int remaining = length;
		// No timeout applies: the loop keeps polling until the buffer is full, an error breaks
		// out, or the stop flag is raised by another thread.
		while (!this.dvrManager.recvStopFlag) {
			try {
				// The socket may not exist yet when the first header read starts, so the method
				// waits in one-second steps rather than failing.
				if (this.dvrManager.inputStream == null) {
					System.out.println("not yet create socket, so sleep 1 sec");
					Thread.sleep(1000L);
				} 
				else {
					// Reading only what available() reports keeps read() from blocking, so the
					// stop flag is rechecked between reads. When nothing is available the loop
					// spins straight back to this check.
					int avail = this.dvrManager.inputStream.available();
					if (avail > 0) {
						// Clamps the request to the bytes still missing. For example, with length
						// 12, 5 bytes already read and 20 available, only 7 are read.
						if (avail >= remaining) {
							avail = remaining;
						}

						read = this.dvrManager.inputStream.read(buf, index, avail);
						if (read > 0) {
							index += read;
							remaining -= read;
							// Exits once the running index reaches the requested length; index and
							// remaining always sum to length.
							if (index >= length) {
								break;
							}
						}
					}
				}
			} catch (IOException e) {
				// Status -2 marks a stream I/O failure. It is posted as state 10 so the rest of
				// the program sees the connection drop.
				this.dvrManager.status = -2;
				System.out.println("han Recv IOException " + e.getMessage());
				this.dvrManager.config.postState(10, this.dvrManager.status);
				ret = -1;
				break;
			} catch (InterruptedException e) {
				// Status -3 marks an interrupted sleep, reported through the same state 10 as an
				// I/O failure.
				this.dvrManager.status = -3;
				System.out.println("in recvData : Interrupt Error Detect " + e.getMessage());
				this.dvrManager.config.postState(10, this.dvrManager.status);
				ret = -1;
			}
			// read keeps its last value across iterations, so this only fires right after a read()
			// call that returned a negative count.
			if (read < 0) {
				ret = -1;
				break;
			}
		}
		return ret;
	}

	/**
	 * True when channel indexes config.channels. Byte arguments widen with sign, so byte values of
	 * 128 and above arrive as negatives and are rejected.
	 */
	private boolean isValidChannel(int channel) {
		return channel >= 0 && channel < this.dvrManager.config.channels.length;
	}

	/**
	 * Stricter than isValidChannel: the port must index every per-channel decode array the stream
	 * parser writes to. This lets the parser index any of them by the same port without a range
	 * error.
	 */
	private boolean isValidStreamPort(int port) {
		DVRManager m = this.dvrManager;
		return isValidChannel(port)
				&& port < m.channelVideos.length && port < m.channelAudios.length
				&& port < m.channelSettings.length && port < m.channelAlarms.length
				&& port < m.channelStates.length && port < m.channelRecords.length
				&& port < m.channelActive.length && port < m.channelOptions.length
				&& port < m.posTexts.length;
	}

	@Override
	public final void run() {
		System.out.println("Recv Thread Start : SockState => " + dvrManager.socketState);

		// socketState 1 means the socket is still being set up. The thread waits here, and an
		// interrupt only logs and keeps waiting.
		while (dvrManager.socketState == 1) {
			try {
				Thread.sleep(1000L);
				System.out.println("not yet create socket, so sleep 1 sec ");
			} catch (InterruptedException e) {
				System.out.println("Error Detect in Waiting... " + e.getMessage());
			}
		}

		// Packets are read only when the state is 2. Any other state ends the thread without
		// entering the loop.
		if (dvrManager.socketState == 2) {
			// The Packet object and header buffer are reused for every packet, so parse overwrites
			// the fields left by the previous packet.
			byte[] packetHeader = new byte[12];
			Packet packet = new Packet();
			// Holds the latest body. In the data branch it is reassigned only when a body is read,
			// and it stays null for error packets without a body.
			byte[] buffer = null;

			// 패킷 헤더 읽기
			while (!this.dvrManager.recvStopFlag && recvFully(packetHeader, packet.getHeaderSize()) != -1) {
					// 패킷 헤더파싱
					packet.parse(packetHeader);
					// An errorCode of 1 means success. Every other value is handled as an error
					// packet whose body, if any, is read and then used or dropped, so the stream
					// stays aligned on the next header.
					if (packet.errorCode != 1) {
						// 에러 패킷
						buffer = null;
						System.out.println("Error Recv : PID 0x" + Integer.toHexString(packet.messageId));
						System.out.println(" Result 0x" + Integer.toHexString(packet.errorCode));
						System.out.println(" Len  " + packet.bodyLength);

						// An error on the stream-data message carrying this specific code. The
						// first body byte names the channel; its retry counter is bumped and the
						// next file is requested.
						if (packet.messageId == -1442709247 && packet.errorCode == -267780090) {
							if (packet.bodyLength > 0) {
								buffer = new byte[packet.bodyLength];
								recvFully(buffer, packet.bodyLength);
							}
							// Without a body, or with a channel byte outside config.channels,
							// nothing can be retried, so the packet is skipped.
							if (buffer == null || buffer.length == 0 || !isValidChannel(buffer[0])) {
								continue;
							}
							byte channelNo = buffer[0];

							// Incremented before requestNextFile; the next-file error branch below
							// compares this same counter against its retry limit.
							++this.dvrManager.config.channels[channelNo].nextFileCount;

							this.dvrManager.requestNextFile(channelNo);

							this.dvrManager.status = packet.errorCode;
							this.dvrManager.config.postState(15, packet.errorCode);

						} 
						else if (packet.messageId == -1442840574) {
							if (packet.bodyLength > 0) {
								buffer = new byte[packet.bodyLength];
								recvFully(buffer, packet.bodyLength);
							}
							
							this.dvrManager.status = packet.errorCode;
							// -1 stands in for a missing body and always fails isValidChannel.
							byte streamPort = (buffer != null && buffer.length > 0) ? buffer[0] : -1;
							
							if (isValidChannel(streamPort)) {
								this.dvrManager.config.channels[streamPort].reset();
								this.dvrManager.config.postState(14, streamPort);
							}

							System.out.println(" CH Open Fail : " + streamPort);
						}
						else if (packet.messageId == -1442447352) {
								if (packet.bodyLength > 0) {
									buffer = new byte[packet.bodyLength];
									recvFully(buffer, packet.bodyLength);
								}
								byte channelNo = (buffer != null && buffer.length > 0) ? buffer[0] : -1;
								if (packet.errorCode == -267780095 && isValidChannel(channelNo)) {
									++this.dvrManager.config.channels[channelNo].nextFileCount;
									// Allows three retries per channel. Counts 1, 2 and 3 request
									// another file, and the fourth failure posts state 15 instead.
									// A successful channel open resets the counter to 0.
									if (this.dvrManager.config.channels[channelNo].nextFileCount > 3) {
										this.dvrManager.status = packet.errorCode;
										this.dvrManager.config.postState(15, packet.errorCode);
										ErrorPrinter.printError(packet.errorCode);
									} 
									else {
										this.dvrManager.requestNextFile(channelNo);
									}
								 }
							}
							else {
										// Any other error is recorded as the manager status and
										// posted as state 11, with the code printed through
										// ErrorPrinter.
										this.dvrManager.status = packet.errorCode;
										if (packet.bodyLength > 0) {
										buffer = new byte[packet.bodyLength];
										recvFully(buffer, packet.bodyLength);
										} 
										this.dvrManager.config.postState(11, packet.errorCode);
										ErrorPrinter.printError(packet.errorCode);
							 }
					} 
					else {
							// The stop flag can be raised while the header was being read;
							// recvFully then returns 0 with a partial header, so it is checked
							// again here.
							if (this.dvrManager.recvStopFlag) {
								break;
							}
							// A negative body length cannot be read, and since the stream position
							// is then unknown the whole receive loop ends.
							if (packet.bodyLength < 0) {
								System.out.println("** skip data!!!!!!");
								break;
							}
							if (packet.bodyLength != 0) {
								buffer = new byte[packet.bodyLength];
								// A failed body read leaves the stream misaligned, so the loop
								// stops instead of parsing the next bytes as a header.
								if (recvFully(buffer, packet.bodyLength) == -1) {
									System.out.println("** skip data!!!!!!");
									break;
								}
							} else {
									System.out.println("** Recv Data Len 0");
							}

							if (this.dvrManager.recvStopFlag) {
								break;
							}
							switch (packet.messageId) {
							case -1442643449: // skip
								break;
							case -1442709496:
								System.out.println("############# ID_ANS_STREAM_PAUSE");
								break;
							case -1442709247:
								// Needs at least the port byte and the data-type byte, and a port
								// that every per-channel array can index.
								if (packet.bodyLength > 1 && isValidStreamPort(buffer[0])) {
									try {
									byte streamPort = buffer[0];
									byte dataType = buffer[1];

									int indexBuffer = 0;

									int recvLen = packet.bodyLength - 2;
									// Three bytes after the port and type are compared with "STL";
									// when they match, a 32-byte block is skipped along with them.
									// A body too short for this throws IndexOutOfBoundsException,
									// which the handler below catches.
									String cmpStr = new String(buffer, 2, 3);
									if (cmpStr.compareToIgnoreCase("STL") == 0) {
										// 34 = 2 bytes of port and type + 32 skipped bytes.
										// recvLen is adjusted to match but is only printed.
										indexBuffer = 34;
										recvLen -= 32;
									} 
									else {
										indexBuffer = 2;
									}

									// Type 0 is a header made of tagged entries. Each entry starts
									// with a little-endian 4-byte id, and most ids follow it with
									// an offset, measured from the entry's start, to the next
									// entry.
									if (dataType == 0) {
										System.out.println("Detect Video Header : " + recvLen);
										while (indexBuffer < packet.bodyLength) {
											// Remembered so the loop can tell whether this entry
											// moved the index forward.
											int entryStart = indexBuffer;
											int dataID = ByteUtils.readIntLittle(buffer, indexBuffer);
											indexBuffer += 4;
											System.out.println("type ID : " + Integer.toHexString(dataID));
											switch (dataID) {
											// Each offset-carrying entry sets the index to entry
											// start plus its stored offset after reading its
											// fields. For example, an entry at 34 with offset 60
											// sends the next read to 94, no matter how many bytes
											// its fields used.
											case -851968:
												int offset = indexBuffer - 4;
												this.dvrManager.channelVideos[streamPort].marker = dataID;
												this.dvrManager.channelVideos[streamPort].offset = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												System.arraycopy(buffer, indexBuffer, this.dvrManager.channelVideos[streamPort].reserved, 0, 16);
												indexBuffer += 16;
												this.dvrManager.channelVideos[streamPort].typeCode = buffer[indexBuffer++];
												this.dvrManager.channelVideos[streamPort].width = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelVideos[streamPort].flags = buffer[indexBuffer++];
												this.dvrManager.channelVideos[streamPort].channel = buffer[indexBuffer++];
												this.dvrManager.channelVideos[streamPort].height = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelVideos[streamPort].codec = buffer[indexBuffer++];
												// This byte is used as the length of the payload
												// that follows, so values of 128 and above are
												// negative and skip the copy.
												if (this.dvrManager.channelVideos[streamPort].codec > 0) {
													this.dvrManager.channelVideos[streamPort].payload = null;
													this.dvrManager.channelVideos[streamPort].payload = new byte[this.dvrManager.channelVideos[streamPort].codec];
													System.arraycopy(buffer, indexBuffer, this.dvrManager.channelVideos[streamPort].payload, 0, this.dvrManager.channelVideos[streamPort].codec);
													indexBuffer += this.dvrManager.channelVideos[streamPort].codec;
												}
												System.out.println("ID_ASPO");
												// Jumps by the entry's own offset. An offset of 0 or
												// less leaves the index at or before entryStart and
												// ends the scan through the check below.
												indexBuffer = offset + this.dvrManager.channelVideos[streamPort].offset;
												break;
											case -786432:
												offset = indexBuffer - 4;
												this.dvrManager.channelAudios[streamPort].marker = dataID;
												this.dvrManager.channelAudios[streamPort].offset = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelAudios[streamPort].length = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelAudios[streamPort].kind = buffer[indexBuffer++];
												// Same pattern as the video entry: a signed length
												// byte, then that many bytes copied into a fresh
												// array.
												if (this.dvrManager.channelAudios[streamPort].kind > 0) {
													this.dvrManager.channelAudios[streamPort].data = null;
													this.dvrManager.channelAudios[streamPort].data = new byte[this.dvrManager.channelAudios[streamPort].kind];
													System.arraycopy(buffer, indexBuffer, this.dvrManager.channelAudios[streamPort].data, 0, this.dvrManager.channelAudios[streamPort].kind);
													indexBuffer += this.dvrManager.channelAudios[streamPort].kind;
												}
												System.out.println("ID_IFIPO");
												indexBuffer = offset + this.dvrManager.channelAudios[streamPort].offset;
												break;
											case -720896:
												offset = indexBuffer - 4;
												this.dvrManager.channelSettings[streamPort].marker = dataID;
												this.dvrManager.channelSettings[streamPort].offset = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelSettings[streamPort].length = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelSettings[streamPort].kind = buffer[indexBuffer++];
												if (this.dvrManager.channelSettings[streamPort].kind > 0) {
													this.dvrManager.channelSettings[streamPort].data = null;
													this.dvrManager.channelSettings[streamPort].data = new byte[this.dvrManager.channelSettings[streamPort].kind];
													System.arraycopy(buffer, indexBuffer, this.dvrManager.channelSettings[streamPort].data, 0, this.dvrManager.channelSettings[streamPort].kind);
													indexBuffer += this.dvrManager.channelSettings[streamPort].kind;
												}
												System.out.println("ID_EIPO");
												indexBuffer = offset + this.dvrManager.channelSettings[streamPort].offset;
												break;
											// A fixed 8-byte entry: id plus one 4-byte value, with
											// no offset field, so the index simply advances past
											// it.
											case -655360:
												this.dvrManager.channelAlarms[streamPort].marker = dataID;
												this.dvrManager.channelAlarms[streamPort].value = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												break;
											// The entry whose width and height later size each
											// frame built for this port. Its key block is rebuilt
											// from scratch on every occurrence.
											case -917504:
												offset = indexBuffer - 4;
												this.dvrManager.channelStates[streamPort].marker = dataID;
												this.dvrManager.channelStates[streamPort].offset = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												System.arraycopy(buffer, indexBuffer, this.dvrManager.channelStates[streamPort].iv, 0, 16);
												indexBuffer += 16;
												this.dvrManager.channelStates[streamPort].flags = buffer[indexBuffer++];
												this.dvrManager.channelStates[streamPort].mode = buffer[indexBuffer++];
												this.dvrManager.channelStates[streamPort].width = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelStates[streamPort].height = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelStates[streamPort].version = buffer[indexBuffer++];
												this.dvrManager.channelStates[streamPort].keyInfo = null;
												this.dvrManager.channelStates[streamPort].keyInfo = new KeyBlock();

												this.dvrManager.channelStates[streamPort].keyInfo.kind = buffer[indexBuffer++];
												this.dvrManager.channelStates[streamPort].keyInfo.flags = buffer[indexBuffer++];
												this.dvrManager.channelStates[streamPort].keyInfo.size = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												if (this.dvrManager.channelStates[streamPort].keyInfo.size > 0) {
													// The key array is sized by 16x16 cells rather than
													// by the size field. For example, 352x240 gives 22 *
													// 15 = 330 bytes. Integer division drops partial
													// cells.
													short bits = (short) (this.dvrManager.channelStates[streamPort].width / 16 * (this.dvrManager.channelStates[streamPort].height / 16));
													this.dvrManager.channelStates[streamPort].keyInfo.data = null;
													this.dvrManager.channelStates[streamPort].keyInfo.data = new byte[bits];

													// Copies size bytes into the cell-sized array, so a
													// size larger than the cell count throws and ends
													// this packet's parsing.
													System.arraycopy(buffer, indexBuffer, this.dvrManager.channelStates[streamPort].keyInfo.data, 0, this.dvrManager.channelStates[streamPort].keyInfo.size);
													// Advances by a bit count rather than by size: with
													// 330 cells the index moves 330 / 8 = 41 bytes.
													indexBuffer += this.dvrManager.channelStates[streamPort].keyInfo.data.length / 8;
												}
												this.dvrManager.channelStates[streamPort].keyInfo.tag = buffer[indexBuffer++];
												if (this.dvrManager.channelStates[streamPort].keyInfo.tag > 0) {
													this.dvrManager.channelStates[streamPort].keyInfo.extra = null;
													this.dvrManager.channelStates[streamPort].keyInfo.extra = new byte[this.dvrManager.channelStates[streamPort].keyInfo.tag];

													System.arraycopy(buffer, indexBuffer, this.dvrManager.channelStates[streamPort].keyInfo.extra, 0, this.dvrManager.channelStates[streamPort].keyInfo.tag);
													indexBuffer += this.dvrManager.channelStates[streamPort].keyInfo.tag;
												}
												this.dvrManager.channelStates[streamPort].state = buffer[indexBuffer++];
												if (this.dvrManager.channelStates[streamPort].state > 0) {
													this.dvrManager.channelStates[streamPort].keyData = null;
													this.dvrManager.channelStates[streamPort].keyData = new byte[this.dvrManager.channelStates[streamPort].state];
													System.arraycopy(buffer, indexBuffer, this.dvrManager.channelStates[streamPort].keyData, 0, this.dvrManager.channelStates[streamPort].state);
													indexBuffer += this.dvrManager.channelStates[streamPort].state;
												}
												System.out.println("ID_VSPO : " + this.dvrManager.channelStates[streamPort].width + ", " + this.dvrManager.channelStates[streamPort].height);
												indexBuffer = offset + this.dvrManager.channelStates[streamPort].offset;
												break;
											// The entry that carries the recording time. Its chunk
											// supplies the date and second-of-day used for frames
											// built later on this port.
											case -983040:
												offset = indexBuffer - 4;
												this.dvrManager.channelRecords[streamPort].marker = dataID;
												this.dvrManager.channelRecords[streamPort].offset = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelRecords[streamPort].kind = buffer[indexBuffer++];
												// Eight bytes between the kind byte and the chunk
												// index are skipped unread.
												indexBuffer += 8;
												this.dvrManager.channelRecords[streamPort].chunk = null;
												this.dvrManager.channelRecords[streamPort].chunk = new Chunk();
												this.dvrManager.channelRecords[streamPort].chunk.index = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelRecords[streamPort].chunk.year = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelRecords[streamPort].chunk.month = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].chunk.day = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].chunk.hour = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].chunk.minute = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].chunk.second = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].chunk.extra = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].chunk.size = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelRecords[streamPort].flag = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].start = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelRecords[streamPort].end = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelRecords[streamPort].count = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												this.dvrManager.channelRecords[streamPort].level = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].mode = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].code = ByteUtils.readShortLittle(buffer, indexBuffer);
												indexBuffer += 2;
												this.dvrManager.channelRecords[streamPort].ratio = buffer[indexBuffer++];
												this.dvrManager.channelRecords[streamPort].quality = buffer[indexBuffer++];
												if (this.dvrManager.channelRecords[streamPort].quality > 0) {
													try {
														// The label is decoded as EUC-KR, a charset not
														// guaranteed on every JVM, hence the checked
														// exception. If it is thrown, the index is not
														// advanced, but the offset jump below still
														// positions the next entry.
														this.dvrManager.channelRecords[streamPort].label = new String(buffer, indexBuffer, this.dvrManager.channelRecords[streamPort].quality, "EUC-KR");
														indexBuffer += this.dvrManager.channelRecords[streamPort].quality;
													} catch (UnsupportedEncodingException e1) {
														e1.printStackTrace();
													}
												}
												System.out.println("ID_FPO");

												indexBuffer = offset + this.dvrManager.channelRecords[streamPort].offset;
												break;
											// This entry switches the port's channelActive flag
											// on, so data packets start producing frames. It
											// writes to the single shared decoderState rather than
											// to a per-port slot.
											case -65536:
												this.dvrManager.channelActive[streamPort] = true;

												this.dvrManager.decoderState.marker = dataID;
												this.dvrManager.decoderState.value = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;

												System.out.println("ID_GHO");
											}
											// Unknown ids advance the index by 4 and keep
											// scanning. An entry that leaves the index at or
											// behind its start would loop forever, so scanning
											// stops there.
											if (indexBuffer <= entryStart) {
												break;
											}
										}
									} 
									else if (dataType == 1) {
										this.dvrManager.channelOptions[streamPort].timestamp = ByteUtils.readIntLittle(buffer, indexBuffer);
										indexBuffer += 4;

										// Flag byte layout: bit 7 key frame, bit 6 extension
										// present, bit 5 stored as-is, low nibble the payload
										// kind. For example, 0xC0 gives keyFlag 1, hasExt 1, kind
										// 0.
										this.dvrManager.channelOptions[streamPort].keyFlag = ((buffer[indexBuffer] & 0x80) == 128 ? (byte) 1 : 0);
										this.dvrManager.channelOptions[streamPort].hasExt = ((buffer[indexBuffer] & 0x40) == 64 ? (byte) 1 : 0);
										this.dvrManager.channelOptions[streamPort].flagBit5 = ((buffer[indexBuffer] & 0x20) == 32 ? (byte) 1 : 0);
										this.dvrManager.channelOptions[streamPort].kind = ((byte) (buffer[indexBuffer] & 0xF));
										indexBuffer++;

										this.dvrManager.channelOptions[streamPort].ticks = ByteUtils.readIntLittle(buffer, indexBuffer);
										indexBuffer += 4;
										if (this.dvrManager.channelOptions[streamPort].hasExt != 0) {
											// One byte splits into two 4-bit values. For example,
											// 0x43 gives ratioX 4 and ratioY 3. The mask keeps the
											// shift free of sign bits.
											this.dvrManager.channelOptions[streamPort].ratioX = ((byte) ((buffer[indexBuffer] & 0xF0) >> 4));
											this.dvrManager.channelOptions[streamPort].ratioY = ((byte) (buffer[indexBuffer] & 0xF));
											indexBuffer++;

											this.dvrManager.channelOptions[streamPort].extValue = ByteUtils.readIntLittle(buffer, indexBuffer);
											indexBuffer += 4;
										} 
										else {
											// Cleared explicitly so values from an earlier packet
											// on the same port do not survive into one without the
											// extension.
											this.dvrManager.channelOptions[streamPort].ratioX = 0;
											this.dvrManager.channelOptions[streamPort].ratioY = 0;
											this.dvrManager.channelOptions[streamPort].extValue = 0;
										}

										this.dvrManager.channelOptions[streamPort].hasHeader = buffer[indexBuffer];
										indexBuffer++;

										if (this.dvrManager.channelOptions[streamPort].hasHeader != 0) {
											this.dvrManager.channelOptions[streamPort].header = null;
											this.dvrManager.channelOptions[streamPort].header = new PacketHeader();
											this.dvrManager.channelOptions[streamPort].header.kind = buffer[indexBuffer];
											indexBuffer++;
											this.dvrManager.channelOptions[streamPort].header.flags = buffer[indexBuffer];
											indexBuffer++;
											this.dvrManager.channelOptions[streamPort].header.size = ByteUtils.readShortLittle(buffer, indexBuffer);
											indexBuffer += 2;
											if (this.dvrManager.channelOptions[streamPort].header.size > 0) {
												// Copies into the data array already held by the new
												// PacketHeader, so a size beyond that array's length
												// throws and ends this packet's parsing.
												System.arraycopy(buffer, indexBuffer, this.dvrManager.channelOptions[streamPort].header.data, 0, this.dvrManager.channelOptions[streamPort].header.size);
												indexBuffer = indexBuffer + this.dvrManager.channelOptions[streamPort].header.size;
											}
											this.dvrManager.channelOptions[streamPort].header.tag = buffer[indexBuffer];
											indexBuffer++;
											if (this.dvrManager.channelOptions[streamPort].header.tag > 0) {
												System.arraycopy(buffer, indexBuffer, this.dvrManager.channelOptions[streamPort].header.extra, 0, this.dvrManager.channelOptions[streamPort].header.tag);
												indexBuffer = indexBuffer + this.dvrManager.channelOptions[streamPort].header.tag;
											}
										}
										// Masked to 0-255 so a length byte of 128 or more is not
										// read as negative.
										this.dvrManager.channelOptions[streamPort].extraLength = buffer[indexBuffer++] & 0xFF;
										if (this.dvrManager.channelOptions[streamPort].extraLength > 0) {
											System.arraycopy(buffer, indexBuffer, this.dvrManager.channelOptions[streamPort].extra, 0, this.dvrManager.channelOptions[streamPort].extraLength);
											indexBuffer = this.dvrManager.channelOptions[streamPort].extraLength + indexBuffer;
										}
										// Kind 0 carries video. Frames are built only once the
										// port is active, and the payload runs from the current
										// index to the end of the body.
										if (this.dvrManager.channelOptions[streamPort].kind == 0) {
											if (this.dvrManager.channelActive[streamPort]) {
												this.dvrManager.channelOptions[streamPort].payloadLength = packet.bodyLength - indexBuffer;
												if (this.dvrManager.channelOptions[streamPort].payloadLength > 0) {
													Frame frame = new Frame();
													frame.channelNo = streamPort;

													frame.width = this.dvrManager.channelStates[streamPort].width;
													frame.height = this.dvrManager.channelStates[streamPort].height;

													// Encodes the chunk date as one integer, year *
													// 10000 + month * 100 + day, in YYYYMMDD form.
													frame.date = (this.dvrManager.channelRecords[streamPort].chunk.year * 10000 + this.dvrManager.channelRecords[streamPort].chunk.month * 100 + this.dvrManager.channelRecords[streamPort].chunk.day);

													// Milliseconds since midnight plus ticks. For
													// example, 01:02:03 with ticks 500 gives (3600 + 120
													// + 3) * 1000 + 500 = 3723500.
													frame.time = ((this.dvrManager.channelRecords[streamPort].chunk.hour * 3600 + this.dvrManager.channelRecords[streamPort].chunk.minute * 60 + this.dvrManager.channelRecords[streamPort].chunk.second) * 1000 + this.dvrManager.channelOptions[streamPort].ticks);

													frame.timestamp = this.dvrManager.channelOptions[streamPort].ticks;

													frame.keyFrame = (this.dvrManager.channelOptions[streamPort].keyFlag == 1);
													frame.length = this.dvrManager.channelOptions[streamPort].payloadLength;
													frame.data = new byte[frame.length];
													System.arraycopy(buffer, indexBuffer, frame.data, 0, this.dvrManager.channelOptions[streamPort].payloadLength);

													// The frame gets its own copy of the payload, so the
													// shared body buffer can be replaced by the next
													// packet without affecting queued frames.
													this.dvrManager.config.channels[streamPort].recvQueue.enqueue(frame);
													indexBuffer += this.dvrManager.channelOptions[streamPort].payloadLength;
												} 
												else {
													System.out.println(">>>>> In Video Data Size == 0  ");
													this.dvrManager.channelOptions[streamPort].buffer = null;
												}
											} 
											else if (this.dvrManager.channelOptions[streamPort].keyFlag == 1) {
												this.dvrManager.channelActive[streamPort] = true;
											}
										} 
										else if (this.dvrManager.channelOptions[streamPort].kind == 2) {
											indexBuffer += 4;
											indexBuffer += 4;
											indexBuffer += 4;
											int tag = ByteUtils.readIntLittle(buffer, indexBuffer);
											indexBuffer += 4;
											if ((tag == 0) || (tag == 1) || (tag == 2)) {
												indexBuffer += 4;
												tag = ByteUtils.readIntLittle(buffer, indexBuffer);
												indexBuffer += 4;
												if ((tag > 0) && (tag <= 6)) {
													// The string built here is discarded; the line only
													// walks over the field, and the index then moves a
													// fixed 6 bytes whatever the tag length.
													new String(buffer, indexBuffer, tag);
													indexBuffer += 6;
													int size = ByteUtils.readIntLittle(buffer, indexBuffer);
													indexBuffer += 4;
													// Only the first qualifying text per port is kept,
													// since the slot must be null. Its length is size
													// minus tag and must stay under 256 bytes.
													if ((this.dvrManager.posTexts[streamPort] == null) && (size > tag) && (size < 256)) {
														this.dvrManager.posTexts[streamPort] = new String(buffer, indexBuffer, size - tag);
													}
												}
											}
										}
									}
									} catch (IndexOutOfBoundsException e) {
										System.out.println("Invalid stream data : " + e.getMessage());
									} catch (NegativeArraySizeException e) {
										System.out.println("Invalid stream data : " + e.getMessage());
									}
								}
								break;
							case -1442639872:
								break;
							case -1442639871:
								break;
							case -1442578428:
								System.out.println("## ID_ANS_REC_TIME : " + packet.bodyLength);
								// The parsed answer is published by state 7; its listeners read it
								// from the manager.
								this.dvrManager.recTimeAnswer.parse(buffer);
								this.dvrManager.config.postState(7, 0);
								break;
							case -1442578426:
								System.out.println("## ID_ANS_REC_DATE : " + packet.bodyLength);
								this.dvrManager.recDateAnswer.parse(buffer);
								this.dvrManager.config.postState(6, 0);
								break;
							case -1442447355:
								System.out.println("############# ID_ANS_PLAY_FAST");
								break;
							case -1442447353:
								System.out.println("############# ID_ANS_PLAY_NORMAL");
								break;
							case -1442447352:
								System.out.println("############# ID_ANS_NEXT_FILE");
								break;
							case -1442447351:
								System.out.println("############# ID_ANS_RANDOM_SEEK");
								break;
							case -1442381822:
								// The device answer: channelInfo is parsed from this body, while
								// channel count and masks come from deviceInfo, which the login
								// answer filled earlier.
								System.out.println("## ID_ANS_DVR_INFO : " + packet.bodyLength);
								this.dvrManager.channelInfo.parse(buffer);
								this.dvrManager.config.maxChannels = this.dvrManager.deviceInfo.channelCount;

								// Selects every channel: the low maxChannels bits are set, for
								// example 8 channels gives 255 (0xFF). Counts other than 4, 8, 12,
								// 16 and 20 leave the previous selection untouched.
								if (this.dvrManager.config.maxChannels == 4) {
									this.dvrManager.config.selected = 15;
								} else if (this.dvrManager.config.maxChannels == 8) {
									this.dvrManager.config.selected = 255;
								} else if (this.dvrManager.config.maxChannels == 12) {
									this.dvrManager.config.selected = 4095;
								} else if (this.dvrManager.config.maxChannels == 16) {
									this.dvrManager.config.selected = 65535;
								} else if (this.dvrManager.config.maxChannels == 20) {
									this.dvrManager.config.selected = 1048575;
								}

								System.out.println("Mask_Cam : " + Integer.toHexString(this.dvrManager.deviceInfo.cameraMask));
								System.out.println("Mask_Rec : " + Integer.toHexString(this.dvrManager.deviceInfo.recordMask));
								System.out.println("Mask_Permit : "+ Integer.toHexString(this.dvrManager.deviceInfo.permitMask));
								System.out.println("Mask_Func : " + Integer.toHexString(this.dvrManager.deviceInfo.funcMask));
								for (int i = 0; i < this.dvrManager.config.maxChannels && i < this.dvrManager.config.channels.length; i++) {
									// Masks are read from the top bit down: channel i uses bit 31
									// - i, so channel 0 is bit 31 and channel 3 is bit 28. The
									// shift binds before the mask.
									int bit = this.dvrManager.deviceInfo.cameraMask >> 31 - i & 0x1;
									this.dvrManager.config.channels[i].hasCamera = (bit > 0);
									bit = this.dvrManager.deviceInfo.recordMask >> 31 - i & 0x1;
									this.dvrManager.config.channels[i].recording = (bit > 0);
									bit = this.dvrManager.deviceInfo.permitMask >> 31 - i & 0x1;
									this.dvrManager.config.channels[i].notPermitted = (bit > 0);
								}
								// Bounded by three counts, so a short entry list or a smaller
								// channels array cannot be overrun.
								for (int i = 0; i < this.dvrManager.channelInfo.header.channelCount && i < this.dvrManager.channelInfo.header.entries.size() && i < this.dvrManager.config.channels.length; i++) {
									if (((ChannelEntry) this.dvrManager.channelInfo.header.entries.get(i)).enabled == 1) {
										this.dvrManager.config.channels[i].ptzSupported = true;
									}

								}

								// Feature flags also run from the top bit: bit 31 audio down to
								// bit 21 network. Lower bits are ignored.
								int k = this.dvrManager.deviceInfo.funcMask >> 31 & 0x1;
								this.dvrManager.config.supportAudio = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 30 & 0x1;
								this.dvrManager.config.supportPtz = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 29 & 0x1;
								this.dvrManager.config.supportRelay = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 28 & 0x1;
								this.dvrManager.config.supportSensor = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 27 & 0x1;
								this.dvrManager.config.supportMotion = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 26 & 0x1;
								this.dvrManager.config.supportRecord = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 25 & 0x1;
								this.dvrManager.config.supportSearch = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 24 & 0x1;
								this.dvrManager.config.supportBackup = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 23 & 0x1;
								this.dvrManager.config.supportSetup = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 22 & 0x1;
								this.dvrManager.config.supportLog = (k > 0);
								k = this.dvrManager.deviceInfo.funcMask >> 21 & 0x1;
								this.dvrManager.config.supportNetwork = (k > 0);
								
								// An admin session lifts every channel restriction and enables
								// every feature, whatever the masks said.
								if (this.dvrManager.isAdmin) {
									for (int i = 0; i < this.dvrManager.config.maxChannels && i < this.dvrManager.config.channels.length; i++) {
										this.dvrManager.config.channels[i].notPermitted = false;
									}

									this.dvrManager.config.supportAudio = true;
									this.dvrManager.config.supportPtz = true;
									this.dvrManager.config.supportRelay = true;
									this.dvrManager.config.supportSensor = true;
									this.dvrManager.config.supportMotion = true;
									this.dvrManager.config.supportRecord = true;
									this.dvrManager.config.supportSearch = true;
									this.dvrManager.config.supportBackup = true;
									this.dvrManager.config.supportSetup = true;
									this.dvrManager.config.supportLog = true;
									this.dvrManager.config.supportNetwork = true;
								}
								// State 4 is posted only after all channel and feature flags are
								// set, so listeners see a complete configuration.
								this.dvrManager.config.postState(4, this.dvrManager.config.maxChannels);
								break;
							case -1442250752:
									
									System.out.println("## ID_ANS_CLOSECHANNEL : "+ packet.bodyLength);
									// The close answer names the channel; an out-of-range number
									// is ignored after parsing.
									this.dvrManager.closeAnswer.parse(buffer);
									
									if (!isValidChannel(this.dvrManager.closeAnswer.channelNo)) {
										break;
									}
									this.dvrManager.config.channels[this.dvrManager.closeAnswer.channelNo].opened = false;
									this.dvrManager.config.channels[this.dvrManager.closeAnswer.channelNo].reset();
									// Recounted from scratch over the first maxChannels channels
									// rather than decremented, so a repeated close answer cannot
									// push the count below the true number.
									int i = 0;
									for (int j = 0; j < this.dvrManager.config.maxChannels && j < this.dvrManager.config.channels.length; j++) {
										if (this.dvrManager.config.channels[j].opened) {
											i++;
										}
									}
									this.dvrManager.config.openCount = i;
									System.out.println("## CloseCH OpenCnt : "+ this.dvrManager.config.openCount);

									// State 10 when no channel remains open, otherwise state 9
									// with the closed channel number.
									if (this.dvrManager.config.openCount == 0) {
										this.dvrManager.config.postState(10, 0);
									} 
									else {
										this.dvrManager.config.postState(9, this.dvrManager.closeAnswer.channelNo);
									}
									break;
							case -1442840575:
									System.out.println("## ID_ANS_LOGIN : "+ packet.bodyLength);
									// deviceInfo must be filled before requestInfo is sent,
									// because the device answer that follows reads its channel
									// count and masks.
									this.dvrManager.deviceInfo.parse(buffer);
									this.dvrManager.requestInfo();
									
									break;
							case -1442840574:
									System.out.println("## ID_ANS_OPENCHANNEL : "+ packet.bodyLength);
									this.dvrManager.openAnswer.parse(buffer);
									// Commands are re-enabled even when the channel number in the
									// answer is invalid.
									this.dvrManager.enableCommands();
									if (!isValidChannel(this.dvrManager.openAnswer.channelNo)) {
										break;
									}
									this.dvrManager.config.channels[this.dvrManager.openAnswer.channelNo].opened = true;
									// A successful open clears the retry counter used by the
									// next-file error handling.
									this.dvrManager.config.channels[this.dvrManager.openAnswer.channelNo].nextFileCount=0;
									// Reuses the counter declared in the close case; it is
									// recomputed in full here before use.
									i = 0;
									for (int j = 0; j < this.dvrManager.config.maxChannels && j < this.dvrManager.config.channels.length; j++) {
										if (this.dvrManager.config.channels[j].opened) {
											i++;
										}
									}
									this.dvrManager.config.openCount = i;
									
									this.dvrManager.config.postState(8, this.dvrManager.openAnswer.channelNo);
									System.out.println(" CH Open Success : " + this.dvrManager.openAnswer.channelNo);
								break;
							case 167969281:
								break; 
							}
						}
			} // while
			
			
			// Printed only when the loop exits after a connected start; a thread that never saw
			// state 2 ends silently.
			System.out.println("############# Recv Thread end...");
		}
	}
}
