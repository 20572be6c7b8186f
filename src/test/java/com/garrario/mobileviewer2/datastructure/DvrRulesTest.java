/*
 * Tests a DVRManager against Dvr, a scripted server on a loopback socket. The server records each
 * request as a hex line and writes back answers built by the static helpers login, info, header,
 * frame, text and ppm. Each socket test first calls open(), which starts a fresh Dvr and connects
 * a manager to its port. It then polls with until(), because the manager handles answers on its
 * own threads. stop() runs after each test and sets the stop flags and closes the sockets. Answers
 * have a big-endian id, error and length head, while stream record bodies are little-endian.
 */
package com.garrario.mobileviewer2.datastructure;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrario.mobileviewer2.protocol.ChannelEntry;
import com.garrario.mobileviewer2.protocol.PresetListResponse;
import com.garrario.mobileviewer2.protocol.ViewChannelInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the DVR jobs rest on: the answer parsers, RecvThread's stream records and error
 * packets, DecodeThread, the POS text queue and the pause rules. A DVRManager connects (its own
 * connect()) to a scripted socket here that writes crafted answers and records each request as
 * "id body" in hex.
 */
@RunWith(RobolectricTestRunner.class)
public class DvrRulesTest {
	/**
	 * Answer ids and error codes the server writes. Recorded requests start with the same ids with
	 * the top byte 0a in place of aa, so the NEXT request is counted as "0a060008".
	 */
	static final int LOGIN = 0xAA000001, OPEN = 0xAA000002, INFO = 0xAA070002, DATA = 0xAA020101,
			NEXT = 0xAA060008, EOF = 0xF00A0006, NOT_FOUND = 0xF00A0001, NOT_CAMERA = 0xF0030001,
			WRONG_PSWD = 0xF0010003;

	/**
	 * Both are replaced by each open() call, and stop() shuts down whichever pair is current.
	 */
	private Dvr dvr;
	private DVRManager m;

	@Test
	public void parsersOnGoodAndShortBodies() {
		// One name, "Door", plus an empty name. The name-count byte sits at offset 339 (19 + 320).
		byte[] login = login(4, 0xD0000000, 0x80000000, 0x40000000, 1 << 30, "Door", "");
		PresetListResponse p = new PresetListResponse();
		assertTrue(p.parse(login));
		assertEquals(4, p.channelCount);
		assertEquals(0x40000000, p.permitMask);
		assertEquals(1 << 30, p.funcMask);
		assertEquals(4, p.presets.size());
		assertEquals(1, p.presetNames.size()); // channels with no names add no entry
		assertEquals(0x5A, p.trailer); // read right after the name section
		p = new PresetListResponse();
		assertFalse(p.parse(Arrays.copyOf(login, login.length - 1))); // no trailer
		assertEquals(1 << 30, p.funcMask); // what came before the cut is kept
		// 344 bytes end after the count byte, the two length bytes and "Do", which is partway
		// through "Door".
		assertFalse(new PresetListResponse().parse(Arrays.copyOf(login, 19 + 320 + 1 + 2 + 2))); // inside a name
		p = new PresetListResponse();
		// 18 bytes is one short of the 19-byte fixed head (short, byte, four ints), so nothing is
		// kept.
		assertFalse(p.parse(Arrays.copyOf(login, 18)));
		assertEquals(0, p.channelCount);

		// Three entries with last bytes 1, 0, 1.
		byte[] info = info(1, 0, 1);
		ViewChannelInfo v = new ViewChannelInfo();
		assertTrue(v.parse(info));
		assertEquals(3, v.header.entries.size());
		assertEquals("CH1", ((ChannelEntry) v.header.entries.get(1)).name);
		// Entries 0 and 2 give bits 31 and 29: 0x80000000 | 0x20000000 = 0xA0000000.
		assertEquals(0xA0000000, v.enabledMask); // bit 31 - i for an entry whose last byte is 1
		v = new ViewChannelInfo();
		// Without its last byte, the third entry fails and only two entries stay parsed.
		assertFalse(v.parse(Arrays.copyOf(info, info.length - 1)));
		assertEquals(2, v.header.entries.size());
		v = new ViewChannelInfo();
		assertFalse(v.parse(Arrays.copyOf(info, info.length + 1))); // must be consumed exactly
		assertEquals(3, v.header.entries.size());
	}

	@Test
	public void posTextQueue() {
		// The POS queue needs no connection, only initialize(). Each channel has five label slots.
		DVRManager q = new DVRManager();
		q.initialize("site", "127.0.0.1", 1, "admin", "1234");
		for (String s : "A B C D".split(" "))
			q.addPosText(0, s);
		// Four texts leave the refresh flag unset; the test expects it to be set once the five
		// slots are full.
		assertFalse(q.needsRefresh(0));
		q.addPosText(0, "E");
		q.addPosText(0, "F"); // no free slot: dropped
		assertTrue(q.needsRefresh(0));
		assertEquals(5, q.getPosTextCount(0));
		assertEquals("[A, B, C, D, E]", Arrays.toString(q.config.channels[0].labels));
		q.clearRefresh(0);
		// Removing takes the oldest text, shifts the rest down and sets the refresh flag again.
		q.removePosText(0);
		assertEquals("[B, C, D, E, null]", Arrays.toString(q.config.channels[0].labels));
		assertEquals(4, q.getPosTextCount(0));
		assertTrue(q.needsRefresh(0));
		for (int i = 0; i < 4; i++)
			q.removePosText(0);
		assertEquals("[null, null, null, null, null]", Arrays.toString(q.config.channels[0].labels));
		assertEquals(0, q.getPosTextCount(0));
		q.addPosText(0, "G");
		q.clearPosTexts(0);
		assertNull(q.getPosText(0, 0));
		assertEquals(0, q.getPosTextCount(0));
		assertFalse(q.needsRefresh(0));
	}

	@Test
	public void streamRecordsBecomeFramesThatDecode() throws Exception {
		open("admin");
		dvr.send(OPEN, 1, new byte[] { 1 });
		// Header for 176 x 120 with record time 1:02:03. The channel becomes active only after it
		// arrives.
		dvr.send(DATA, 1, header(1, 176, 120, 20240229, 1, 2, 3));
		until(() -> m.channelActive[1]);
		byte[] ppm = ppm();
		// A key frame carrying a real PPM, then a non-key and a key frame whose payloads are not
		// pictures, then a POS text.
		dvr.send(DATA, 1, frame(1, 0x80, 456, ppm));
		dvr.send(DATA, 1, frame(1, 0x00, 500, "not a picture".getBytes(US_ASCII)));
		dvr.send(DATA, 1, frame(1, 0x80, 600, "not a picture".getBytes(US_ASCII)));
		dvr.send(DATA, 1, text(1, "PRESET 7"));
		// The text record is written last, so the test relies on the three frames being queued by
		// the time posTexts is set.
		until(() -> m.posTexts[1] != null);
		FrameQueue received = m.config.channels[1].recvQueue;
		assertEquals(3, received.items.size());
		Frame key = received.peek();
		assertTrue(key.keyFrame);
		assertFalse(((Frame) received.items.get(1)).keyFrame);
		assertEquals(20240229, key.date);
		assertEquals(176, key.width);
		assertEquals(120, key.height);
		// 3723 s of 1:02:03 gives 3723000, plus 456 ticks gives 3723456.
		assertEquals((3600 + 2 * 60 + 3) * 1000 + 456, key.time); // h:m:s of the record plus ticks
		assertEquals(456, key.timestamp);
		assertEquals(ppm.length, key.length);
		assertEquals("PRESET 7", m.posTexts[1]);

		m.onConfirmConnect(true); // starts DecodeThread
		until(() -> received.items.isEmpty()); // the non-PPM frames fail and are dropped, the key frame too
		FrameQueue decoded = m.config.channels[1].decodeQueue;
		assertEquals(1, decoded.items.size());
		Frame f = decoded.peek();
		// The 2 x 1 picture lands in a 320 x 240 buffer. Pixel 0 is its red, and pixel 319, the
		// end of the first row, its blue, both opaque ARGB.
		assertEquals(320 * 240, f.pixels.length);
		assertEquals(0xFFFF0000, f.pixels[0]);
		assertEquals(0xFF0000FF, f.pixels[319]);
		assertEquals(176, f.width);
		assertEquals(120, f.height);
		assertEquals(key.time, f.time);
		assertEquals("PRESET 7", f.label);
		assertNull(m.posTexts[1]); // shown once
	}

	@Test
	public void errorPackets() throws Exception {
		open("admin");
		dvr.send(OPEN, 1, new byte[] { 2 });
		until(() -> m.config.channels[2].opened);
		// An end of file on channel 2 must make the manager report state 15 and ask once for the
		// next file.
		dvr.send(DATA, EOF, new byte[] { 2 });
		until(() -> m.getConnectState() == 15 && dvr.count("0a060008 02") == 1);
		assertEquals(EOF, m.config.stateParam);
		m.setConnectState(0);
		// Two not-found answers lead to two more next-file requests, three in all, with the state
		// left at 0.
		dvr.send(NEXT, NOT_FOUND, new byte[] { 2 });
		dvr.send(NEXT, NOT_FOUND, new byte[] { 2 });
		until(() -> dvr.count("0a060008 02") == 3); // the end of file's request is the first try
		assertEquals(0, m.getConnectState());
		// A third not-found gives up: state 15 and no fourth request.
		dvr.send(NEXT, NOT_FOUND, new byte[] { 2 });
		until(() -> m.getConnectState() == 15);
		assertEquals(3, dvr.count("0a060008"));
		// A not-camera answer to open yields state 14 with the channel as parameter, and marks the
		// channel closed.
		dvr.send(OPEN, NOT_CAMERA, new byte[] { 2 });
		until(() -> m.getConnectState() == 14);
		assertEquals(2, m.config.stateParam);
		assertFalse(m.config.channels[2].opened);
		assertEquals(NOT_CAMERA, m.getStatus());
		dvr.send(LOGIN, WRONG_PSWD, new byte[0]);
		until(() -> m.getConnectState() == 11);
		assertEquals(WRONG_PSWD, m.config.stateParam);
		m.inputStream.close(); // the connection drops: the receive thread tells it once and ends
		until(() -> m.getConnectState() == 10);
		// After the reset, 200 ms pass with state 0 to show the drop is not reported again.
		m.setConnectState(0);
		Thread.sleep(200);
		assertEquals(0, m.getConnectState());
	}

	@Test
	public void loginAnswerAsksInfoAndMasksGiveRights() throws Exception {
		// Runs once per account, each pass on a fresh connection that stop() closes at the end.
		for (String user : new String[] { "guest", "admin" }) {
			boolean admin = user.equals("admin");
			open(user);
			m.requestLogin();
			until(() -> dvr.count("0a000001") == 1);
			// function: PTZ (30) and the neighbours of search (26, 24), not search (25)
			dvr.send(LOGIN, 1, login(4, 0xD0000000, 0x80000000, 0x40000000, 1 << 30 | 1 << 26 | 1 << 24));
			until(() -> dvr.count("0a070002") == 1);
			// Entry last bytes 1, 0, 0, 0: only channel 0 is a PTZ channel.
			dvr.send(INFO, 1, info(1, 0, 0, 0));
			until(() -> m.getConnectState() == 4);
			// The parameter 4 matches the four channels of the login answer, and 15 has one set
			// bit for each of them.
			assertEquals(4, m.config.stateParam);
			assertEquals(15, m.config.selected);
			// Camera mask 0xD0000000 sets bits 31, 30 and 28, so channels 0, 1 and 3 have cameras
			// and channel 2 does not.
			assertTrue(m.hasCamera(1));
			assertFalse(m.hasCamera(2));
			// Record mask 0x80000000 covers channel 0 only. Permit mask 0x40000000 is channel 1's
			// bit.
			assertTrue(m.isRecording(0));
			assertFalse(m.isRecording(1));
			assertFalse(m.isNotPermitted(0));
			assertEquals(!admin, m.isNotPermitted(1)); // permit bit: no permission, unless admin
			assertTrue(m.isPtzSupported(0)); // info entry's last byte 1: PTZ channel
			assertFalse(m.isPtzSupported(1));
			assertTrue(m.hasPtzRight());
			assertEquals(admin, m.hasSearchRight()); // admin gets all
			stop();
		}
	}

	@Test
	public void pauseRules() throws Exception {
		open("admin");
		dvr.send(OPEN, 1, new byte[] { 1 });
		dvr.send(OPEN, 1, new byte[] { 3 });
		until(() -> m.config.openCount == 2);
		// Sends a pause (mode 00) for each open channel, in channel order: 1, then 3.
		assertTrue(m.pauseAll());
		assertTrue(m.isExternallyPaused(3));
		m.requestStreamPause(1, (byte) 1); // skipped while externally paused
		// For each channel the expected lines show a resume, a play request carrying 7, and a seek
		// carrying 5000 (0x1388) and 2.
		assertTrue(m.playNormalAll(false, 5000, 2, 0, 7));
		assertFalse(m.isExternallyPaused(3));
		m.requestStreamPause(1, (byte) 0);
		m.requestStreamPause(1, (byte) 0); // no change: nothing sent
		m.requestStreamPause(1, (byte) 1);
		// Ten lines: two pauses, three per channel for play, then the pause and resume of channel
		// 1.
		until(() -> dvr.got.size() >= 10);
		assertEquals(Arrays.asList("0a020008 0100", "0a020008 0300",
				"0a020008 0101", "0a060007 010000000701", "0a060009 0100001388000000020000",
				"0a020008 0301", "0a060007 030000000701", "0a060009 0300001388000000020000",
				"0a020008 0100", "0a020008 0101"), new ArrayList<>(dvr.got));
	}

	/**
	 * The peer must be set before any send(), so the wait covers both sides of the connection.
	 */
	private void open(String user) throws Exception {
		dvr = new Dvr();
		m = new DVRManager();
		m.initialize("site", "127.0.0.1", dvr.server.getLocalPort(), user, "pw");
		assertTrue(m.connect());
		until(() -> m.isConnected() && dvr.peer != null);
	}

	/**
	 * Also called at the end of each login pass. Flags end the manager's threads, and closing the
	 * sockets ends the server thread.
	 */
	@After
	public void stop() {
		if (m != null) {
			m.recvStopFlag = true;
			m.decodeStopFlag = true;
		}
		if (dvr != null)
			dvr.close();
	}

	/**
	 * Polls every 10 ms and fails with "timed out" after 8 s.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Login answer: count, version, camera/record/permit/function masks, slots, channel 0's names. */
	static byte[] login(int channels, int camera, int record, int permit, int function, String... names) {
		// Layout: a 19-byte head, a 10-byte slot per channel in a 320-byte area, the name count,
		// the names, 31 padding bytes and a 0x5A trailer.
		ByteBuffer b = ByteBuffer.allocate(512);
		b.putShort((short) channels).put((byte) 1).putInt(camera).putInt(record).putInt(permit).putInt(function);
		for (int i = 0; i < channels; i++)
			b.putInt(i + 1).putInt(1 << (31 - i)).put((byte) 1).put((byte) 0);
		b.position(19 + 320).put((byte) names.length);
		for (String n : names)
			b.putShort((short) n.length()).put(n.getBytes(US_ASCII));
		// The padding is channels - 1 + 32 - channels, which is always 31 bytes.
		b.put(new byte[channels - 1 + 32 - channels]).put((byte) 0x5A);
		return Arrays.copyOf(b.array(), b.position());
	}

	/** DVR info answer with one entry per value given as the entry's last byte. */
	static byte[] info(int... last) {
		ByteBuffer b = ByteBuffer.allocate(512).put((byte) 1);
		// Version byte 1, name "DVR", entry count, then the int 9000, version text, host text and
		// fixed fields.
		put(b, "DVR").putInt(last.length).putInt(9000);
		put(put(b, "1.0"), "127.0.0.1").put((byte) 0).put((byte) last.length).put(new byte[7]).putInt(0)
				.put(new byte[28]);
		for (int i = 0; i < last.length; i++)
			put(b, "CH" + i).put((byte) 1).put((byte) 0).put((byte) 0).put((byte) last[i]);
		return Arrays.copyOf(b.array(), b.position());
	}

	static ByteBuffer put(ByteBuffer b, String s) {
		// The length counts characters, which equals the byte count for ASCII.
		return b.putShort((short) s.length()).put(s.getBytes(US_ASCII));
	}

	/** Type 0: SessionRecord (size), MediaRecord (date, h:m:s), channel active. */
	static byte[] header(int ch, int w, int h, int date, int hh, int mm, int ss) {
		// 95 bytes: channel and type 0 (2), a session record (37), a media record (48) and a
		// channel-active record (8). Each record size counts its own 8-byte tag and size.
		ByteBuffer b = ByteBuffer.allocate(2 + 37 + 48 + 8).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) ch).put((byte) 0);
		// Width and height follow 18 zero bytes: 18 + 2 + 2 + 7 = 29 body bytes, plus 8 makes 37.
		b.putInt(0xFFF20000).putInt(37).put(new byte[18]).putShort((short) w).putShort((short) h).put(new byte[7]);
		// yyyymmdd is split into year (date / 10000), month (date / 100 % 100) and day (date %
		// 100).
		b.putInt(0xFFF10000).putInt(48).put(new byte[11]).putShort((short) (date / 10000))
				.put((byte) (date / 100 % 100)).put((byte) (date % 100)).put((byte) hh).put((byte) mm).put((byte) ss)
				.put(new byte[22]);
		b.putInt(0xFFFF0000).putInt(ch);
		return b.array();
	}

	/** Type 1: sequence, flags (0x80 key, kind in the low bits), ticks, no header, no extra. */
	static byte[] frame(int ch, int flags, int ticks, byte[] payload) {
		// 13 bytes before the payload: channel, type 1, sequence 1, flags, ticks and two zero
		// bytes.
		ByteBuffer b = ByteBuffer.allocate(13 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		return b.put((byte) ch).put((byte) 1).putInt(1).put((byte) flags).putInt(ticks).put((byte) 0)
				.put((byte) 0).put(payload).array();
	}

	/** Kind-2 text record as RecvThread reads it: three ints, tag 0, skip, prefix length 3, 6 prefix bytes, size, text. */
	static byte[] text(int ch, String s) {
		// 34 fixed bytes: six ints (24), six prefix bytes and the size int, then the text. It is
		// sent as a frame with flags 0x02.
		ByteBuffer b = ByteBuffer.allocate(34 + s.length()).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(ch).putInt(0).putInt(s.length()).putInt(0).putInt(0).putInt(3).put("POS\0\0\0".getBytes(US_ASCII))
				.putInt(3 + s.length()).put(s.getBytes(US_ASCII));
		return frame(ch, 0x02, 0, b.array());
	}

	/** A 2 x 1 binary PPM: red, blue. */
	static byte[] ppm() {
		byte[] head = "P6\n2 1\n255\n".getBytes(US_ASCII);
		// Red is ff 00 00 and blue is 00 00 ff.
		return ByteBuffer.allocate(head.length + 6).put(head).put(new byte[] { -1, 0, 0, 0, 0, -1 }).array();
	}

	/** The scripted DVR: one connection; records each request, writes what the test gives it. */
	static final class Dvr {
		final ServerSocket server;
		/**
		 * Set by the server thread and read by the test thread, so it is volatile.
		 */
		volatile Socket peer;
		final List<String> got = Collections.synchronizedList(new ArrayList<>());

		Dvr() throws IOException {
			// Port 0 picks a free port. The backlog is 1 and the socket is on loopback only.
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			Thread t = new Thread(this::serve, "scripted-dvr");
			// Daemon, so a blocked accept or read does not keep the test JVM alive.
			t.setDaemon(true);
			t.start();
		}

		void serve() {
			try (Socket s = server.accept()) {
				peer = s;
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					int id = in.readInt();
					// The second head int (the error field) is read and ignored.
					in.readInt();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					StringBuilder line = new StringBuilder(String.format("%08x ", id));
					for (byte x : body)
						line.append(String.format("%02x", x));
					// trim drops the trailing space when the body is empty, so a bare request
					// reads as "0a000001".
					got.add(line.toString().trim());
				}
			} catch (IOException e) {
				// closed
			}
		}

		/**
		 * ByteBuffer's default big-endian order gives the 12-byte head that the serve loop also
		 * reads.
		 */
		void send(int id, int error, byte[] body) throws IOException {
			peer.getOutputStream().write(ByteBuffer.allocate(12 + body.length).putInt(id).putInt(error)
					.putInt(body.length).put(body).array());
		}

		long count(String prefix) {
			// Streaming a synchronized list needs its lock held, because the server thread adds
			// lines meanwhile.
			synchronized (got) {
				return got.stream().filter(l -> l.startsWith(prefix)).count();
			}
		}

		void close() {
			try {
				// Closing the server first also ends an accept that never got a connection.
				server.close();
				if (peer != null)
					peer.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
