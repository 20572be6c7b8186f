/*
 * Stand-in for the DVR (the recorder the app connects to) and for the DDNS server that
 * DVRManager.resolveDdns asks. It speaks the protocol as the client classes write and read it
 * (protocol/*, datastructure/RecvThread): accounts admin/1234 (every right) and guest/guest (no PTZ,
 * no search, channel 4 not permitted); 8 channels, channel 8 without camera, channel 7 not
 * recording, channels 1-2 with PTZ. Each open channel streams generated 176 x 120 binary-PPM frames
 * (a colour per channel, a bar that follows the seconds, a mark that PTZ moves and zooms) at 5 fps,
 * a key frame every 5th; live at the time of day, VOD from the asked moment up to now, one file per
 * hour. Every command received is printed as one line and kept in `received`.
 *
 *   java stubs/DvrStandIn.java [port] [--ddns NAME]...   (default port 9000, on 127.0.0.1)
 *
 * With --ddns names it also listens on 127.0.0.1:8245 and answers the two DDNS requests for those
 * names with "[[DDNS_REQIP127.0.0.1]]" (other names: closed unanswered).
 * In-process: new DvrStandIn(port, ddnsNames...) (port 0 = a free port), start(), port(), stop().
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DvrStandIn {
	static final int CHANNELS = 8, WIDTH = 176, HEIGHT = 120, FRAME_MS = 200, FAST_STEP_MS = 800;
	// errors as the client's ErrorPrinter names them
	static final int NOTREG_USER = 0xF0010001, WRONG_PSWD = 0xF0010003, NOT_PERMIT = 0xF0020001,
			NOTAUT_FUNC = 0xF0020002, NOT_CAMERA = 0xF0030001, NOT_RECORD = 0xF0030002,
			NOT_FOUND = 0xF00A0001, END_OF_FILE = 0xF00A0006, BEYOND_CHANNEL = 0xF00B0003;
	static final int[] COLOURS = { 0x2050B0, 0x209040, 0xB03030, 0xA08020, 0x7040B0, 0x209090, 0xB06020, 0x505050 };

	/** One line per command received, as printed. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final int askedPort;
	private final List<String> ddnsNames;
	private final Mark[] marks = new Mark[CHANNELS];
	private final List<Connection> connections = Collections.synchronizedList(new ArrayList<Connection>());
	private ServerSocket server, ddnsServer;

	public DvrStandIn(int port, String... ddnsNames) {
		this.askedPort = port;
		this.ddnsNames = Arrays.asList(ddnsNames);
		for (int i = 0; i < CHANNELS; i++)
			marks[i] = new Mark();
	}

	public static void main(String[] args) throws Exception {
		int port = 9000;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--ddns") && i + 1 < args.length)
				names.add(args[++i]);
			else
				port = Integer.parseInt(args[i]);
		}
		DvrStandIn dvr = new DvrStandIn(port, names.toArray(new String[0]));
		dvr.start();
		System.out.println("# DVR stand-in on 127.0.0.1:" + dvr.port() + (names.isEmpty() ? "" : ", DDNS on 127.0.0.1:8245 for " + names));
		Thread.currentThread().join(); // until killed
	}

	public synchronized void start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(askedPort, 50, local);
		thread("dvr-accept", () -> {
			while (!server.isClosed()) {
				try {
					Connection c = new Connection(server.accept());
					connections.add(c);
					c.begin();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		if (!ddnsNames.isEmpty()) {
			ddnsServer = new ServerSocket();
			ddnsServer.setReuseAddress(true);
			ddnsServer.bind(new java.net.InetSocketAddress(local, 8245));
			thread("ddns-accept", () -> {
				while (!ddnsServer.isClosed()) {
					try (Socket s = ddnsServer.accept()) {
						answerDdns(s);
					} catch (IOException e) {
						// closed by stop(), or the client went away
					}
				}
			});
		}
	}

	public synchronized void stop() {
		close(server);
		close(ddnsServer);
		synchronized (connections) {
			for (Connection c : connections)
				close(c.socket);
			connections.clear();
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	void log(String line) {
		received.add(line);
		System.out.println(line);
	}

	static Thread thread(String name, Runnable body) {
		Thread t = new Thread(body, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/** GET /req_ip.asp?mac_addr=NAME or /req_ip_from_mobile.php?mac_addr=NAME, one read, one answer. */
	private void answerDdns(Socket s) throws IOException {
		s.setSoTimeout(5000);
		InputStream in = s.getInputStream();
		StringBuilder request = new StringBuilder();
		int b;
		while (request.indexOf("\r\n\r\n") < 0 && request.length() < 2048 && (b = in.read()) >= 0)
			request.append((char) b);
		String[] words = request.toString().split("[ \r\n]+");
		if (words.length < 2 || !words[0].equals("GET"))
			return;
		String target = words[1];
		int q = target.indexOf("?mac_addr=");
		String path = q < 0 ? target : target.substring(0, q);
		String name = q < 0 ? "" : target.substring(q + "?mac_addr=".length());
		log("ddns " + path + " mac_addr=" + name);
		if ((path.equals("/req_ip.asp") || path.equals("/req_ip_from_mobile.php")) && ddnsNames.contains(name)) {
			String ip = s.getLocalAddress().getHostAddress();
			s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n[[DDNS_REQIP" + ip + "]]").getBytes(StandardCharsets.US_ASCII));
		}
	}

	/* ------------------------------------------------------------------ the device's channels */

	static boolean hasCamera(int ch) { return ch < 7; }
	static boolean isRecording(int ch) { return hasCamera(ch) && ch != 6; }
	static boolean hasPtz(int ch) { return ch == 0 || ch == 1; }

	/** The mark PTZ moves: 40 px/s per direction, zoom 16 px/s on its size; moves while started. */
	static final class Mark {
		double x = WIDTH / 2, y = HEIGHT / 2, size = 12;
		int code;
		long since;

		// codes 1 L, 2 R, 3 U, 4 UL, 5 UR, 6 D, 7 DL, 8 DR, 9 zoom in, 10 zoom out (11/12 focus: no change)
		static final int[] DX = { 0, -1, 1, 0, -1, 1, 0, -1, 1 }, DY = { 0, 0, 0, -1, -1, -1, 1, 1, 1 };

		synchronized double[] at(long now) {
			double dt = code == 0 ? 0 : (now - since) / 1000.0;
			double dx = code <= 8 ? DX[code] * 40 * dt : 0, dy = code <= 8 ? DY[code] * 40 * dt : 0;
			double s = Math.max(4, Math.min(50, size + (code == 9 ? 16 * dt : code == 10 ? -16 * dt : 0)));
			return new double[] { Math.max(s, Math.min(WIDTH - s, x + dx)), Math.max(s, Math.min(HEIGHT - s, y + dy)), s };
		}

		synchronized void change(int newCode) {
			long now = System.currentTimeMillis();
			double[] p = at(now);
			x = p[0]; y = p[1]; size = p[2];
			code = newCode;
			since = now;
		}

		synchronized void gotoPreset(int n) {
			change(0);
			x = 20 + (n * 37) % (WIDTH - 40);
			y = 20 + (n * 23) % (HEIGHT - 40);
		}
	}

	/** A binary PPM: the channel's colour, a seconds bar along the bottom, the PTZ mark. */
	byte[] picture(int ch, LocalTime time) {
		byte[] head = ("P6\n" + WIDTH + " " + HEIGHT + "\n255\n").getBytes(StandardCharsets.US_ASCII);
		byte[] ppm = Arrays.copyOf(head, head.length + WIDTH * HEIGHT * 3);
		double[] m = marks[ch].at(System.currentTimeMillis());
		int bar = (time.getSecond() + 1) * WIDTH / 60;
		for (int y = 0, p = head.length; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++, p += 3) {
				int rgb = COLOURS[ch];
				double ax = Math.abs(x - m[0]), ay = Math.abs(y - m[1]);
				if (ax <= m[2] && ay <= m[2])
					rgb = (ax > m[2] - 2 || ay > m[2] - 2) ? 0x000000 : 0xFFFFFF;
				else if (y >= HEIGHT - 12 && y < HEIGHT - 4 && x < bar)
					rgb = 0xF0F0F0;
				ppm[p] = (byte) (rgb >> 16);
				ppm[p + 1] = (byte) (rgb >> 8);
				ppm[p + 2] = (byte) rgb;
			}
		}
		return ppm;
	}

	/* ------------------------------------------------------------------ one client connection */

	/** What one open channel streams. */
	static final class Stream {
		final int ch;
		final boolean vod;
		LocalDateTime pos, fileStart;
		boolean paused, fast, forward = true, waitingNextFile, header = true;
		int count, headerDate;

		Stream(int ch, boolean vod, LocalDateTime pos) {
			this.ch = ch;
			this.vod = vod;
			this.pos = pos;
		}
	}

	final class Connection {
		final Socket socket;
		final OutputStream out;
		final Stream[] streams = new Stream[CHANNELS];
		String user;
		int sequence;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void begin() {
			thread("dvr-commands", this::readCommands);
			thread("dvr-stream", this::stream);
		}

		boolean admin() { return "admin".equals(user); }
		boolean permitted(int ch) { return admin() || ch != 3; }

		synchronized void send(int id, int error, byte[] body) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(12 + body.length);
			b.putInt(id).putInt(error).putInt(body.length).put(body);
			out.write(b.array());
			out.flush();
		}

		void readCommands() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[12];
				while (true) {
					in.readFully(head);
					ByteBuffer h = ByteBuffer.wrap(head);
					int id = h.getInt(), length = h.getInt(8);
					if (length < 0 || length > 65536)
						break;
					byte[] body = new byte[length];
					in.readFully(body);
					command(id, ByteBuffer.wrap(body));
				}
			} catch (IOException | RuntimeException e) {
				// the client went away, or sent something unreadable
			}
			close(socket);
			connections.remove(this);
		}

		synchronized void command(int id, ByteBuffer b) throws IOException {
			switch (id) {
			case 0x0A000001: { // login: short len, id, short len, password, byte mode
				String name = text(b), password = text(b);
				log("login id=" + name);
				String expected = name.equals("admin") ? "1234" : name.equals("guest") ? "guest" : null;
				if (expected == null)
					send(0xAA000001, NOTREG_USER, new byte[0]);
				else if (!expected.equals(password))
					send(0xAA000001, WRONG_PSWD, new byte[0]);
				else {
					user = name;
					send(0xAA000001, 1, loginAnswer());
				}
				break;
			}
			case 0x0A070002: // DVR info, no body
				log("info");
				if (user == null)
					send(0xAA070002, NOTREG_USER, new byte[0]);
				else
					send(0xAA070002, 1, infoAnswer());
				break;
			case 0x0A000002: { // open: short len, host, byte openAll, byte channel, int date, int time, byte, byte
				text(b);
				boolean vod = b.get() == 1;
				int ch = b.get(), date = b.getInt(), time = b.getInt();
				log("open ch=" + ch + (vod ? String.format(" vod date=%08d time=%06d", date, time) : " live"));
				LocalDateTime start = vod ? moment(date, time) : null;
				int error = ch < 0 || ch >= CHANNELS ? BEYOND_CHANNEL : user == null ? NOTREG_USER
						: !hasCamera(ch) ? NOT_CAMERA : !permitted(ch) ? NOT_PERMIT
						: vod && !admin() ? NOTAUT_FUNC // only admin has the search right
						: vod && !isRecording(ch) ? NOT_RECORD
						: vod && start == null ? NOT_FOUND : 1;
				send(0xAA000002, error, new byte[] { (byte) ch });
				if (error == 1)
					streams[ch] = new Stream(ch, vod, start);
				break;
			}
			case 0x0A090000: { // close: channel
				int ch = b.get();
				log("close ch=" + ch);
				if (ch >= 0 && ch < CHANNELS)
					streams[ch] = null;
				send(0xAA090000, 1, new byte[] { (byte) ch });
				break;
			}
			case 0x0A020008: { // pause: channel, 0 pause / 1 resume
				int ch = b.get(), mode = b.get();
				log((mode == 0 ? "pause" : "resume") + " ch=" + ch);
				Stream s = stream(ch);
				if (s != null)
					s.paused = mode == 0;
				send(0xAA020008, 1, new byte[] { (byte) ch });
				break;
			}
			case 0x0A030201: { // PTZ: channel, code+100 start / code+200 stop
				int ch = b.get(), value = b.get() & 0xFF;
				boolean stop = value > 200;
				int code = value - (stop ? 200 : 100);
				log("ptz " + (stop ? "stop" : "start") + " ch=" + ch + " code=" + code);
				if (ch < 0 || ch >= CHANNELS || !hasPtz(ch) || !admin() || code < 1 || code > 12)
					send(0xAA030201, NOTAUT_FUNC, new byte[] { (byte) ch });
				else {
					marks[ch].change(stop ? 0 : code);
					send(0xAA030201, 1, new byte[] { (byte) ch });
				}
				break;
			}
			case 0x0A030207: { // preset: channel, preset (0-based), 1 = run
				int ch = b.get(), preset = b.get() & 0xFF;
				log("preset ch=" + ch + " index=" + preset);
				if (ch < 0 || ch >= CHANNELS || !hasPtz(ch) || !admin())
					send(0xAA030207, NOTAUT_FUNC, new byte[] { (byte) ch });
				else {
					marks[ch].gotoPreset(preset + 1);
					if (streams[ch] != null)
						sendText(ch, "PRESET " + (preset + 1));
					send(0xAA030207, 1, new byte[] { (byte) ch });
				}
				break;
			}
			case 0x0A060007: { // play normal: channel, int play time, 1
				int ch = b.get(), playTime = b.getInt();
				log("play ch=" + ch + " playtime=" + playTime);
				Stream s = stream(ch);
				if (s != null) {
					s.fast = false;
					s.forward = true;
				}
				send(0xAA060007, 1, new byte[] { (byte) ch });
				break;
			}
			case 0x0A060005: { // play fast: channel, int play time, 1 forward / 0 reverse
				int ch = b.get(), playTime = b.getInt(), direction = b.get();
				log("fast ch=" + ch + (direction != 0 ? " forward" : " reverse") + " playtime=" + playTime);
				Stream s = stream(ch);
				if (s != null) {
					s.fast = true;
					s.forward = direction != 0;
				}
				send(0xAA060005, 1, new byte[] { (byte) ch });
				break;
			}
			case 0x0A060009: { // seek: channel, int date yyyymmdd, int time hhmmss, 0, 0
				int ch = b.get(), date = b.getInt(), time = b.getInt();
				log(String.format("seek ch=%d date=%08d time=%06d", ch, date, time));
				Stream s = stream(ch);
				LocalDateTime to = moment(date, time);
				if (s != null && s.vod && to != null) {
					s.pos = to;
					s.header = true;
					s.waitingNextFile = false;
				}
				send(0xAA060009, s != null && to != null ? 1 : NOT_FOUND, new byte[] { (byte) ch });
				break;
			}
			case 0x0A060008: { // next file: channel
				int ch = b.get();
				log("nextfile ch=" + ch);
				Stream s = stream(ch);
				// the position already stands in the next file (an hour on, or back); past now there is none
				if (s == null || !s.vod || s.pos.isAfter(LocalDateTime.now()))
					send(0xAA060008, NOT_FOUND, new byte[] { (byte) ch });
				else {
					s.waitingNextFile = false;
					s.header = true;
					send(0xAA060008, 1, new byte[] { (byte) ch });
				}
				break;
			}
			default:
				log(String.format("unknown id=0x%08X length=%d", id, b.limit()));
			}
		}

		Stream stream(int ch) {
			return ch >= 0 && ch < CHANNELS ? streams[ch] : null;
		}

		/** Every 200 ms one frame for each open, unpaused channel. */
		void stream() {
			long next = System.currentTimeMillis();
			while (!socket.isClosed()) {
				try {
					next += FRAME_MS;
					Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
					for (int ch = 0; ch < CHANNELS; ch++)
						tick(ch);
				} catch (InterruptedException | IOException e) {
					break;
				}
			}
		}

		synchronized void tick(int ch) throws IOException {
			Stream s = streams[ch];
			if (s == null || s.paused || s.waitingNextFile)
				return;
			LocalDateTime now = LocalDateTime.now();
			if (!s.vod)
				s.pos = now;
			int date = s.pos.getYear() * 10000 + s.pos.getMonthValue() * 100 + s.pos.getDayOfMonth();
			if (s.header || (!s.vod && date != s.headerDate)) {
				s.fileStart = s.pos.truncatedTo(ChronoUnit.HOURS);
				s.headerDate = date;
				s.header = false;
				s.count = 0;
				sendHeader(s, date);
			}
			if (s.vod && (s.forward ? !s.pos.isBefore(s.fileStart.plusHours(1)) || s.pos.isAfter(now) : s.pos.isBefore(s.fileStart))) {
				s.waitingNextFile = true;
				send(0xAA020101, END_OF_FILE, new byte[] { (byte) ch });
				return;
			}
			byte[] ppm = picture(ch, s.pos.toLocalTime());
			ByteBuffer b = frame(ch, (s.fast || s.count % 5 == 0) ? 0x80 : 0x00, ticks(s.pos), ppm.length);
			b.put(ppm);
			send(0xAA020101, 1, b.array());
			s.count++;
			if (s.vod)
				s.pos = s.pos.plus(s.fast ? (s.forward ? FAST_STEP_MS : -FAST_STEP_MS) : FRAME_MS, ChronoUnit.MILLIS);
		}

		/** Stream data type 0: SessionRecord (size), MediaRecord (date at 00:00:00), channel active. */
		void sendHeader(Stream s, int date) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(2 + 37 + 48 + 8).order(ByteOrder.LITTLE_ENDIAN);
			b.put((byte) s.ch).put((byte) 0);
			b.putInt(0xFFF20000).putInt(37).put(new byte[16]).put((byte) 0).put((byte) 0)
					.putShort((short) WIDTH).putShort((short) HEIGHT).put((byte) s.ch)
					.put((byte) 0).put((byte) 0).putShort((short) 0).put((byte) 0).put((byte) 0);
			int fileStart = ticks(s.fileStart);
			b.putInt(0xFFF10000).putInt(48).put((byte) (s.vod ? 1 : 0)).put(new byte[8])
					.putShort((short) s.fileStart.getHour()).putShort((short) (date / 10000))
					.put((byte) (date / 100 % 100)).put((byte) (date % 100)).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0)
					.putShort((short) 0).put((byte) 0)
					.putInt(s.vod ? fileStart : 0).putInt(s.vod ? fileStart + 3600000 : 0).putInt(ticks(s.pos))
					.put((byte) 0).put((byte) (s.fast ? 1 : 0)).putShort((short) 0).put((byte) (s.fast ? 4 : 1)).put((byte) 0);
			b.putInt(0xFFFF0000).putInt(s.ch);
			send(0xAA020101, 1, b.array());
		}

		/** Stream data type 1 up to its payload: int sequence, flags, int ticks, no header, no extra. */
		ByteBuffer frame(int ch, int flags, int ticks, int payload) {
			ByteBuffer b = ByteBuffer.allocate(2 + 4 + 1 + 4 + 1 + 1 + payload).order(ByteOrder.LITTLE_ENDIAN);
			b.put((byte) ch).put((byte) 1).putInt(++sequence).put((byte) flags).putInt(ticks).put((byte) 0).put((byte) 0);
			return b;
		}

		/** A kind-2 text record, as RecvThread reads it into posTexts: "POS" prefix, then the text. */
		void sendText(int ch, String text) throws IOException {
			byte[] t = text.getBytes(StandardCharsets.US_ASCII);
			byte[] prefix = "POS".getBytes(StandardCharsets.US_ASCII);
			int ticks = ticks(LocalDateTime.now());
			ByteBuffer b = frame(ch, 0x02, ticks, 4 * 3 + 4 + 4 + 4 + 6 + 4 + t.length);
			b.putInt(ch).putInt(ticks).putInt(t.length).putInt(0).putInt(0).putInt(prefix.length)
					.put(Arrays.copyOf(prefix, 6)).putInt(prefix.length + t.length).put(t);
			send(0xAA020101, 1, b.array());
		}

		/** Login answer (PresetListResponse): channel count, version, four masks, slots, name counts, trailer. */
		byte[] loginAnswer() {
			int camera = 0, record = 0, permit = 0, function = 0xFFE00000;
			for (int i = 0; i < CHANNELS; i++) {
				int bit = 1 << (31 - i);
				camera |= hasCamera(i) ? bit : 0;
				record |= isRecording(i) ? bit : 0;
				permit |= permitted(i) ? 0 : bit; // a set bit means no permission
			}
			if (!admin())
				function &= ~(1 << 30 | 1 << 25); // no PTZ, no search
			ByteBuffer b = ByteBuffer.allocate(19 + 32 * 10 + 32 + 1);
			b.putShort((short) CHANNELS).put((byte) 1).putInt(camera).putInt(record).putInt(permit).putInt(function);
			for (int i = 0; i < CHANNELS; i++)
				b.putInt(i + 1).putInt(1 << (31 - i)).put((byte) (hasCamera(i) ? 1 : 0)).put((byte) (hasPtz(i) ? 1 : 0));
			b.position(19 + 32 * 10);
			for (int i = 0; i < CHANNELS; i++)
				b.put((byte) 0); // no preset names
			b.position(b.position() + 32 - CHANNELS);
			b.put((byte) 0);
			return b.array();
		}

		/** DVR info answer (ViewChannelInfo), consumed exactly: header, flags, detail, one entry per channel. */
		byte[] infoAnswer() {
			ByteBuffer b = ByteBuffer.allocate(4096);
			b.put((byte) 1);
			putText(b, "DvrStandIn");
			b.putInt(CHANNELS).putInt(port());
			putText(b, "1.0");
			putText(b, socket.getLocalAddress().getHostAddress());
			b.put((byte) 0).put((byte) CHANNELS).put(new byte[7]).putInt(0);
			b.put(new byte[3 + 3 + 2 + 5 * 4]);
			for (int i = 0; i < CHANNELS; i++) {
				putText(b, String.format("CH %02d", i + 1));
				byte ptz = (byte) (hasPtz(i) ? 1 : 0);
				b.put((byte) (hasCamera(i) ? 1 : 0)).put(ptz).put((byte) 0).put(ptz); // last byte 1: PTZ channel
			}
			return Arrays.copyOf(b.array(), b.position());
		}
	}

	static String text(ByteBuffer b) {
		byte[] t = new byte[b.getShort()];
		b.get(t);
		return new String(t, StandardCharsets.ISO_8859_1);
	}

	static void putText(ByteBuffer b, String s) {
		byte[] t = s.getBytes(StandardCharsets.US_ASCII);
		b.putShort((short) t.length).put(t);
	}

	/** yyyymmdd and hhmmss as a moment, or null when they are no date and time. */
	static LocalDateTime moment(int date, int time) {
		try {
			return LocalDateTime.of(LocalDate.of(date / 10000, date / 100 % 100, date % 100),
					LocalTime.of(time / 10000, time / 100 % 100, time % 100));
		} catch (java.time.DateTimeException e) {
			return null;
		}
	}

	/** Milliseconds since that day's midnight: the frame's ticks, with the record's date at 00:00:00. */
	static int ticks(LocalDateTime t) {
		return (int) (t.toLocalTime().toNanoOfDay() / 1000000);
	}
}
