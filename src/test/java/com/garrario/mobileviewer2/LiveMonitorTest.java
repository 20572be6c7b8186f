/*
 * Robolectric tests that drive ViewMonitorLIVE against a DvrStandIn on localhost, checking both
 * what the screen shows and the ordered protocol lines the DvrStandIn records in its received
 * list. Each test opens the activity through open or openStandIn and then polls with
 * TestSupport.pumpUntil until the expected state appears or 8000 ms pass. Touch helpers build raw
 * MotionEvents for taps, drags and two-finger pinches. Teardown closes the activity before
 * stopping the DvrStandIn, then fails the test if any app thread threw.
 */
package com.garrario.mobileviewer2;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalTime;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.DvrStandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveMonitorTest {
	/**
	 * Stays null in tests that connect without a DvrStandIn, which is why tearDown checks it.
	 */
	private DvrStandIn dvr;
	private ActivityController<ViewMonitorLIVE> controller;
	/**
	 * Filled with anything thrown in the app's threads during this test; tearDown requires it to
	 * be empty.
	 */
	private final List<Throwable> uncaught = TestSupport.catchUncaught();

	@After
	public void tearDown() throws InterruptedException {
		// The activity is destroyed first so that its threads end before the DvrStandIn they talk
		// to goes away.
		close();
		if (dvr != null)
			dvr.stop();
		Thread.sleep(300); // the app's threads stop after the monitor is gone; its main looper is not run again
		assertEquals("uncaught in the app's threads", List.of(), uncaught);
	}

	private void close() {
		// Runs the full pause, stop and destroy sequence; clearing controller afterwards makes a
		// second call, as in tearDown after a test's own close, do nothing.
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	private ViewMonitorLIVE open(String host, int port, String user, String pwd, int channel) {
		// selected_channel is 0-based: passing 3 makes the monitor send "open ch=3 live".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewMonitorLIVE.class)
				.putExtra("site_name", "dvr").putExtra("site_ip", host).putExtra("site_port", port)
				.putExtra("user_id", user).putExtra("user_pwd", pwd).putExtra("selected_channel", channel);
		// setup() takes the activity through create, start and resume, so connecting begins here.
		controller = Robolectric.buildActivity(ViewMonitorLIVE.class, i).setup();
		return controller.get();
	}

	private ViewMonitorLIVE openStandIn(String user, String pwd, int channel) throws IOException {
		// Constructed with 0; the monitor is then pointed at whatever port dvr.port() reports.
		dvr = new DvrStandIn(0);
		dvr.start();
		return open("127.0.0.1", dvr.port(), user, pwd, channel);
	}

	private boolean got(String line) {
		return TestSupport.pumpUntil(() -> dvr.received.contains(line), 8000);
	}

	/** The stand-in received these lines in this order (others in between). */
	private boolean sent(String... lines) {
		return TestSupport.pumpUntil(() -> {
			synchronized (dvr.received) {
				// k advances only on a match, so lines must appear in order with anything between
				// them: received [a, x, b] satisfies sent(a, b) but [b, a] does not.
				int k = 0;
				for (String line : dvr.received)
					if (k < lines.length && line.equals(lines[k]))
						k++;
				return k == lines.length;
			}
		}, 8000);
	}

	/** The stand-in's colour for each channel (the frame's top left pixel). */
	private static final int[] COLOURS = { 0xFF2050B0, 0xFF209040, 0xFFB03030, 0xFFA08020, 0xFF7040B0, 0xFF209090,
			0xFFB06020, 0xFF505050 };

	/** Single channel ch (0-based) open and a decoded frame of it on screen. */
	private static boolean showing(ViewMonitorLIVE a, int ch) {
		// Requires the label to be 1-based (ch 2 gives " [CH.3]"), the image view to be drawing
		// frameBitmap itself, and that bitmap's pixel at (2,2) to be the channel's colour, proving
		// a real decoded frame of the right channel.
		return TestSupport.pumpUntil(() -> a.channelIndex == ch && a.isLogicRunning && !a.channelChanging
				&& a.channelLabel.getText().toString().equals(" [CH." + (ch + 1) + "]")
				&& a.resolutionLabel.getText().toString().equals("176 X 120")
				&& a.videoImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.videoImage.getDrawable()).getBitmap() == a.frameBitmap
				&& a.frameBitmap.getPixel(2, 2) == COLOURS[ch], 8000);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both timestamps are taken from uptimeMillis, and the event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A one-finger drag from (x0,y0) through the given points, then release. */
	private static void drag(View v, float... xy) {
		touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// The loop starts at the first point again, so drag(v, 150, 100, 100, 50) sends
		// DOWN(150,100), MOVE(150,100), MOVE(100,50), UP(100,50).
		for (int k = 0; k < xy.length; k += 2)
			touch(v, MotionEvent.ACTION_MOVE, xy[k], xy[k + 1]);
		touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/** Two fingers spreading horizontally from one distance to another, then lifted. */
	private static void pinch(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer index 1 is packed into the action's upper bits, so this is the second finger
		// going down.
		two(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
		two(v, MotionEvent.ACTION_MOVE, from);
		two(v, MotionEvent.ACTION_MOVE, to);
		two(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
		touch(v, MotionEvent.ACTION_UP, 100, 100);
	}

	private static void two(View v, int action, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int k = 0; k < 2; k++) {
			props[k] = new MotionEvent.PointerProperties();
			props[k].id = k;
			coords[k] = new MotionEvent.PointerCoords();
			// The first finger stays at x=100 and the second sits spread pixels to its right, so
			// pinch(v, 100, 200) widens the gap from 100 to 200.
			coords[k].x = 100 + k * spread;
			coords[k].y = 100;
		}
		long t = SystemClock.uptimeMillis();
		// Two pointers with no meta or button state, precision 1 and all device, edge, source and
		// flag values 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void liveChannelShowsFramesAndPtzPadDrivesTheCamera() throws Exception {
		ViewMonitorLIVE a = openStandIn("admin", "1234", 0);
		assertTrue(showing(a, 0));
		// The login and info lines must come before any channel is opened.
		assertTrue(sent("login id=admin", "info", "open ch=0 live"));
		assertEquals("Receiving video", a.stateLabel.getText().toString());
		int stamp = LocalTime.parse(a.timeLabel.getText()).toSecondOfDay();
		// floorMod keeps the gap correct across midnight: at 00:00:02 with a stamp of 23:59:59 it
		// gives floorMod(2 - 86399, 86400) = 3.
		int diff = Math.floorMod(LocalTime.now().toSecondOfDay() - stamp, 86400);
		assertTrue("time of day, not " + a.timeLabel.getText(), diff <= 5 || diff >= 86395);

		View ptzButton = a.findViewById(R.id.btn_ptz_mode), pad = a.findViewById(R.id.LLParentPTZFuncs);
		assertEquals(View.VISIBLE, ptzButton.getVisibility());
		ptzButton.performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
		// a drag left that turns up: the first direction holds until the finger lifts
		drag(a.videoImage, 150, 100, 100, 100, 100, 50);
		// Only the first direction (code 1) is sent; the later upward move must not start code 3.
		assertTrue(sent("ptz start ch=0 code=1", "ptz stop ch=0 code=1"));
		assertFalse(dvr.received.contains("ptz start ch=0 code=3"));
		pinch(a.videoImage, 100, 200);
		assertTrue(sent("ptz start ch=0 code=9", "ptz stop ch=0 code=9"));
		for (int id : new int[] { R.id.ptzFocusIn, R.id.ptzFocusOut }) {
			touch(a.findViewById(id), MotionEvent.ACTION_DOWN, 5, 5);
			touch(a.findViewById(id), MotionEvent.ACTION_UP, 5, 5);
		}
		assertTrue(sent("ptz start ch=0 code=11", "ptz stop ch=0 code=11", "ptz start ch=0 code=12", "ptz stop ch=0 code=12"));

		// five preset runs, the last typed digit by digit: 256 is out of range, its 6 is refused
		for (int n = 1; n <= 5; n++) {
			a.presetNoEdit.setText(n < 5 ? "" + n : "");
			if (n == 5)
				for (String digit : new String[] { "2", "5", "6" })
					a.presetNoEdit.append(digit);
			a.findViewById(R.id.ptzPresetRun).performClick();
			// Copied into an effectively final variable so the lambda below can read it.
			int queued = n;
			// Preset indexes go out 0-based: typed 1 sends index 0, and the typed 25 sends index
			// 24.
			assertTrue(got("preset ch=0 index=" + (n < 5 ? n - 1 : 24)));
			if (n < 5)
				assertTrue(TestSupport.pumpUntil(() -> a.dvrManager.getPosTextCount(0) == queued, 4000));
		}
		assertEquals("Preset 25", a.stateLabel.getText().toString());
		assertTrue(TestSupport.pumpUntil(() -> a.posLabel5.getText().length() > 0, 4000));
		assertEquals("PRESET 1|PRESET 2|PRESET 3|PRESET 4|PRESET 25", a.posLabel1.getText() + "|" + a.posLabel2.getText()
				+ "|" + a.posLabel3.getText() + "|" + a.posLabel4.getText() + "|" + a.posLabel5.getText());

		View run = a.findViewById(R.id.ptzPresetRun); // the end of the pad's row lies on a 320 dp screen
		int[] at = new int[2];
		run.getLocationInWindow(at);
		// The button must have been laid out and its right edge must lie within the window.
		assertTrue(run.getWidth() > 0 && at[0] + run.getWidth() <= a.getWindow().getDecorView().getWidth());
		a.findViewById(R.id.ptzExit).performClick();
		assertEquals(View.GONE, pad.getVisibility());
		assertEquals(View.VISIBLE, ptzButton.getVisibility());
	}

	@Test
	public void connectionErrorsShowTheirMessage() throws Exception {
		int closedPort;
		// The socket is closed at once, leaving a port on which nothing listens, so the connect is
		// refused.
		try (ServerSocket free = new ServerSocket(0)) {
			closedPort = free.getLocalPort();
		}
		ViewMonitorLIVE a = open("127.0.0.1", closedPort, "admin", "1234", 0);
		// A failed connection ends the activity, yet its state label still shows the reason.
		assertTrue(TestSupport.pumpUntil(a::isFinishing, 8000));
		assertEquals("Connection to the DVR failed", a.stateLabel.getText().toString());
		close();

		ViewMonitorLIVE b = openStandIn("admin", "4321", 0);
		assertTrue(TestSupport.pumpUntil(b::isFinishing, 8000));
		assertEquals("Wrong user ID or password", b.stateLabel.getText().toString());
		// After refused credentials no channel is ever opened.
		assertFalse(dvr.received.contains("open ch=0 live"));
	}

	@Test
	public void guestSeesPermissionAndCameraRefusalsAndNoPtz() throws Exception {
		ViewMonitorLIVE a = openStandIn("guest", "guest", 3);
		assertTrue(TestSupport.pumpUntil(() -> a.stateLabel.getText().toString().equals("No permission for this channel"), 8000));
		// Unlike a connection failure, a refused channel leaves the monitor open.
		assertFalse(a.isFinishing());
		LinearLayout buttons = (LinearLayout) a.findViewById(R.id.channel_num_list);
		assertEquals(8, buttons.getChildCount());
		buttons.getChildAt(7).performClick();
		// The eighth button shows its refusal in an alert dialog rather than in the state label.
		assertEquals("No camera on this channel", dialogMessage());
		// from the refused channel a button still switches: channel 1 streams, but without PTZ for a guest
		buttons.getChildAt(0).performClick();
		assertTrue(showing(a, 0));
		assertEquals(View.GONE, a.findViewById(R.id.btn_ptz_mode).getVisibility());
		assertFalse(dvr.received.contains("open ch=3 live") || dvr.received.contains("open ch=7 live"));
	}

	@Test
	public void channelButtonsAndSwipesSwitchTheChannel() throws Exception {
		ViewMonitorLIVE a = openStandIn("admin", "1234", 0);
		assertTrue(showing(a, 0));
		((LinearLayout) a.findViewById(R.id.channel_num_list)).getChildAt(2).performClick();
		assertTrue(showing(a, 2));
		drag(a.videoImage, 200, 100, 150, 100); // finger to the left: next channel
		assertTrue(showing(a, 3));
		drag(a.videoImage, 150, 100, 200, 100); // to the right, straight after: previous channel
		assertTrue(showing(a, 2));
		// Each switch closes the previous channel before opening the next one.
		assertTrue(sent("open ch=0 live", "close ch=0", "open ch=2 live", "close ch=2", "open ch=3 live", "close ch=3", "open ch=2 live"));
	}

	@Test
	public void gridShowsFourChannelsPagesAndRotates() throws Exception {
		ViewMonitorLIVE a = openStandIn("admin", "1234", 0);
		assertTrue(showing(a, 0));
		a.findViewById(R.id.ViewMode).performClick();
		assertTrue(gridShowing(a, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_num_list_wrapper).getVisibility());
		LinearLayout pages = (LinearLayout) a.findViewById(R.id.page_num_list);
		assertEquals("Ch:5~8", ((TextView) pages.getChildAt(1)).getText().toString());
		pages.getChildAt(1).performClick();
		assertTrue(gridShowing(a, 2));
		// Leaving page 1 closes channel 0 before channel 4 is opened; only this order is checked,
		// not the closes of channels 1 to 3.
		assertTrue(sent("open ch=0 live", "open ch=1 live", "open ch=2 live", "open ch=3 live", "close ch=0", "open ch=4 live"));

		// rotation lays the grid out for landscape and the cells keep receiving
		int portraitWidth = a.multiViewFrame.getLayoutParams().width, portraitCell = a.gridView.getChildAt(0).getWidth();
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers("+land");
		// The qualifier must be set before the configuration change so that the landscape
		// resources are picked up.
		controller.configurationChange(land);
		assertEquals(LinearLayout.VERTICAL, pages.getOrientation());
		assertNotEquals(portraitWidth, a.multiViewFrame.getLayoutParams().width);
		Object cell = a.channelGridAdapter.getItem(0);
		// A new bitmap object in the first cell shows that frames keep arriving after the
		// rotation.
		assertTrue(TestSupport.pumpUntil(() -> a.channelGridAdapter.getItem(0) != cell, 4000));
		assertTrue(gridShowing(a, 2));
		assertTrue(TestSupport.pumpUntil(() -> a.gridView.getChildAt(0).getWidth() == a.screenGridWidth, 2000));
		assertNotEquals(portraitCell, a.screenGridWidth);

		// a tap on the top right cell of page 2 opens channel 6 alone
		float x = a.screenGridWidth + 40, y = 10;
		touch(a.gridView, MotionEvent.ACTION_DOWN, x, y);
		touch(a.gridView, MotionEvent.ACTION_UP, x, y);
		assertTrue(showing(a, 5));

		// back in the grid, page 1 changes when the DVR reports a camera on its fourth channel only
		for (int ch = 0; ch < 3; ch++)
			a.dvrManager.config.channels[ch].hasCamera = false;
		a.findViewById(R.id.ViewMode).performClick();
		// The grid reopens on page 2, the page it showed before the tap.
		assertTrue(gridShowing(a, 2));
		pages.getChildAt(0).performClick();
		assertTrue(TestSupport.pumpUntil(() -> a.currentPage == 1 && !a.pageChanging
				&& a.channelLabel.getText().toString().equals(" [CH.1~4]"), 8000));
	}

	/** Grid mode on the given page, each cell showing a frame of its channel. */
	private static boolean gridShowing(ViewMonitorLIVE a, int page) {
		return TestSupport.pumpUntil(() -> {
			// Page 2 needs the label " [CH.5~8]", that is page*4-3 to page*4.
			if (!a.multiViewMode || a.currentPage != page || a.pageChanging || !a.isLogicRunning
					|| !a.channelLabel.getText().toString().equals(" [CH." + (page * 4 - 3) + "~" + page * 4 + "]"))
				return false;
			for (int slot = 0; slot < 3; slot++) { // channel 8 has no camera
				Object cell = a.channelGridAdapter.getItem(slot);
				// Each cell's pixel at (2,2) must match the colour of channel (page-1)*4 + slot,
				// e.g. page 2, slot 1 is COLOURS[5].
				if (!(cell instanceof Bitmap) || ((Bitmap) cell).getPixel(2, 2) != COLOURS[(page - 1) * 4 + slot])
					return false;
			}
			return true;
		}, 8000);
	}

	@Test
	public void ddnsSiteIsLookedUpThenConnected() throws Exception {
		dvr = new DvrStandIn(0, "abc");
		dvr.start();
		ViewMonitorLIVE a = open("abc.dvr-relay.example", dvr.port(), "admin", "1234", 0);
		assertTrue(showing(a, 0));
		// The DDNS lookup must finish before the login is sent.
		assertTrue(sent("ddns /req_ip.asp mac_addr=abc", "login id=admin", "open ch=0 live"));
	}

	@Test
	public void presetNumberFilterKeepsOneTo255() {
		// filter takes the InputFilter arguments (source, start, end, dest, dstart, dend).
		RangeInputFilter filter = new RangeInputFilter("1", "255");
		// null keeps the typed text, "" drops it; the typed text is checked appended to what is there
		assertNull(filter.filter("1", 0, 1, new SpannedString(""), 0, 0));
		assertNull(filter.filter("5", 0, 1, new SpannedString("25"), 2, 2));
		// Refused cases: 0 is below the range, 25 followed by 6 gives 256, 256 pasted at once is
		// too large, and x and -1 are not plain digits.
		for (String[] refused : new String[][] { { "", "0" }, { "25", "6" }, { "", "256" }, { "1", "x" }, { "", "-1" } })
			assertEquals(refused[0] + refused[1], "", filter.filter(refused[1], 0, refused[1].length(),
					new SpannedString(refused[0]), refused[0].length(), refused[0].length()).toString());
		// with a two-digit lower bound the first digit is kept, so that 10 to 99 can be typed
		assertNull(new RangeInputFilter("10", "99").filter("5", 0, 1, new SpannedString(""), 0, 0));
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown; otherwise reads the dialog's standard
		// message view.
		return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
