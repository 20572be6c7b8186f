/*
 * Runs ViewMonitorVOD against a DvrStandIn server started for each test, and checks both the
 * screen's labels and the command lines the server records in dvr.received. Each monitor comes
 * from build(), which packs site, credentials, channel and start moment into the intent and
 * records its controller for stopAll. TestSupport's pumping then drives the main looper while the
 * app's threads work. Progress is read from the time-stamp label through shown() and
 * showsAround(), and from command prefixes found after a mark into the received lines. The last
 * test runs FrameTask by hand on a monitor that was only created, so the frame clock is checked
 * without a connection.
 */
package com.garrario.mobileviewer2;

import static com.garrario.mobileviewer2.TestSupport.pump;
import static com.garrario.mobileviewer2.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garrario.mobileviewer2.datastructure.ChannelState;
import com.garrario.mobileviewer2.datastructure.DVRManager;
import com.garrario.mobileviewer2.datastructure.Frame;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.DvrStandIn;

/** The VOD monitor (jobs 12 and 14) against the in-process DVR stand-in, and the clock it rests on. */
@RunWith(RobolectricTestRunner.class)
public class VodMonitorTest {
	/**
	 * Locale.US fixes the month abbreviation, so the date prefix that showsAround compares does
	 * not depend on the machine's locale.
	 */
	static final DateTimeFormatter LABEL_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);
	/**
	 * YMD and HMS produce both the int extras and the fields in the DVR's command lines; for
	 * example 10:15:00 on 2024-05-09 gives 20240509 and 101500.
	 */
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HHmmss");

	DvrStandIn dvr;
	/**
	 * Every controller that is built is kept here, so stopAll can pause, stop and destroy it even
	 * when the test fails partway.
	 */
	final List<ActivityController<ViewMonitorVOD>> built = new ArrayList<>();
	final List<Throwable> uncaught = TestSupport.catchUncaught();

	@Before
	public void startDvr() throws IOException {
		// Wider than 320 px: the time label carries the date.
		RuntimeEnvironment.setQualifiers("w480dp-h640dp");
		// A new DVR is started for each test; open() reads its port back through dvr.port().
		dvr = new DvrStandIn(0);
		dvr.start();
	}

	@After
	public void stopAll() throws InterruptedException {
		// Monitors are torn down before the DVR stops.
		for (ActivityController<ViewMonitorVOD> c : built)
			c.pause().stop().destroy();
		dvr.stop();
		Thread.sleep(300); // the app's threads stop after the monitors are gone; their main looper is not run again
		// Any exception that ended one of the app's threads fails the test here, even when every
		// assertion passed.
		assertEquals("uncaught in the app's threads", List.of(), uncaught);
	}

	ActivityController<ViewMonitorVOD> build(int port, String user, String pwd, int channel, LocalDateTime start) {
		Application app = RuntimeEnvironment.getApplication();
		// parseInt drops leading zeros, so 09:05:00 is sent as 90500.
		Intent intent = new Intent(app, ViewMonitorVOD.class).putExtra("site_name", "dvr")
				.putExtra("site_ip", "127.0.0.1").putExtra("site_port", port).putExtra("user_id", user)
				.putExtra("user_pwd", pwd).putExtra("selected_channel", channel)
				.putExtra(app.getString(R.string.start_date_vod), Integer.parseInt(start.format(YMD)))
				.putExtra(app.getString(R.string.start_time_vod), Integer.parseInt(start.format(HMS)));
		// Returned before any lifecycle step, so a caller can choose setup() or create() only.
		ActivityController<ViewMonitorVOD> c = Robolectric.buildActivity(ViewMonitorVOD.class, intent);
		built.add(c);
		return c;
	}

	ViewMonitorVOD open(String user, String pwd, int channel, LocalDateTime start) {
		return build(dvr.port(), user, pwd, channel, start).setup().get();
	}

	/** About two hours ago, in the middle of a recorded hour. */
	static LocalDateTime pastHalfHour() {
		// For example, at 14:47 this gives 12:30 the same day: two hours back, cut to the hour,
		// plus 30 minutes.
		return LocalDateTime.now().minusHours(2).truncatedTo(ChronoUnit.HOURS).plusMinutes(30);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(ViewMonitorVOD m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	static String state(ViewMonitorVOD m) {
		return text(m, R.id.label_connstateVOD);
	}

	/** The time of day the label shows ("Dec 11, 2026 10:55:03"), or null while it is empty. */
	static LocalTime shown(ViewMonitorVOD m) {
		String t = text(m, R.id.label_time_stampVOD);
		// The last eight characters are read as HH:mm:ss; any shorter text, the empty label
		// included, gives null.
		return t.length() < 8 ? null : LocalTime.parse(t.substring(t.length() - 8));
	}

	/** Waits for video of the channel with a label of that day, at or up to two minutes after `from`. */
	static void waitPlaying(ViewMonitorVOD m, String channel, LocalDateTime from) {
		// On timeout, the message shows state, channel and time label together; all three must
		// match within 15 seconds.
		assertTrue(state(m) + " | " + text(m, R.id.label_conn_channelVOD) + " | " + text(m, R.id.label_time_stampVOD),
				pumpUntil(() -> state(m).equals("Receiving video") && text(m, R.id.label_conn_channelVOD).equals(channel)
						&& showsAround(m, from, 120), 15000));
	}

	static boolean showsAround(ViewMonitorVOD m, LocalDateTime from, int seconds) {
		LocalTime t = shown(m);
		// The date prefix must be the day of `from`, and the time must fall in the half-open range
		// from `from` up to `seconds` later. Only times of day are compared, so a range that
		// crosses midnight never matches.
		return t != null && text(m, R.id.label_time_stampVOD).startsWith(LABEL_DATE.format(from) + " ")
				&& !t.isBefore(from.toLocalTime()) && t.isBefore(from.toLocalTime().plusSeconds(seconds));
	}

	/** Whether the DVR got a line starting with prefix since line from. */
	boolean got(int from, String prefix) {
		// The DVR's thread appends to this list, so reading it is synchronized on it; the sublist
		// from the mark skips lines that came before the action being checked.
		synchronized (dvr.received) {
			return dvr.received.subList(from, dvr.received.size()).stream().anyMatch(l -> l.startsWith(prefix));
		}
	}

	boolean waitGot(int from, String prefix) {
		return pumpUntil(() -> got(from, prefix), 5000);
	}

	static void click(ViewMonitorVOD m, int id) {
		assertTrue(m.findViewById(id).performClick());
	}

	/**
	 * The down event is at (x, y), each move keeps y and goes to the next x, and the up event
	 * returns to x; the moves alone make the swipe.
	 */
	static void touch(View v, float x, float y, float... moveXs) {
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float mx : moveXs)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, mx, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void playbackPausePlayRewindFastForwardAndTimeReset() {
		LocalDateTime start = pastHalfHour();
		ViewMonitorVOD m = open("admin", "1234", 0, start);
		// Channel 0 is labelled " [CH.1]", so channel labels count from one.
		waitPlaying(m, " [CH.1]", start);
		assertTrue(showsAround(m, start, 20));
		assertEquals("176 X 120", text(m, R.id.label_resolutionVOD));
		// The open command carries the start moment in the YMD and HMS formats.
		assertTrue(got(0, "open ch=0 vod date=" + start.format(YMD) + " time=" + start.format(HMS)));

		// Each mark is the number of lines received so far, so later checks only see commands sent
		// after that click.
		int mark = dvr.received.size();
		click(m, R.id.VodFuncPause);
		assertEquals("Pause", state(m));
		assertTrue(waitGot(mark, "pause ch=0"));
		pump(1000);
		// The label read after one second must not change over the next 1.5 seconds while paused.
		LocalTime paused = shown(m);
		pump(1500);
		assertEquals(paused, shown(m));

		int mark2 = dvr.received.size();
		click(m, R.id.VodFuncPlay);
		assertEquals("Play", state(m));
		assertTrue(pumpUntil(() -> shown(m).isAfter(paused.plusSeconds(1)), 5000));
		// Play after a pause sends resume, play and a seek on the start's day.
		assertTrue(got(mark2, "resume ch=0") && got(mark2, "play ch=0") && got(mark2, "seek ch=0 date=" + start.format(YMD)));

		int mark3 = dvr.received.size();
		click(m, R.id.VodFuncRew);
		assertEquals("Rewind", state(m));
		assertTrue(waitGot(mark3, "fast ch=0 reverse"));
		pump(1000);
		LocalTime back = shown(m);
		// Under rewind, the label has to move more than two seconds back within three seconds.
		assertTrue(back.toString(), pumpUntil(() -> shown(m).isBefore(back.minusSeconds(2)), 3000));

		int mark4 = dvr.received.size();
		click(m, R.id.VodFuncFF);
		assertEquals("Fast forward", state(m));
		assertTrue(waitGot(mark4, "fast ch=0 forward"));
		pump(1000);
		LocalTime ahead = shown(m);
		assertTrue(ahead.toString(), pumpUntil(() -> shown(m).isAfter(ahead.plusSeconds(4)), 2500)); // > real time

		// The time-reset dialog: another day at 10:15, then Play goes on from there.
		LocalDateTime jump = start.minusDays(1).withHour(10).withMinute(15).withSecond(0);
		// The reset dialog opens filled with the current start date, written without zero padding
		// (for example 2024-5-9), while after a pick the label uses LocalDate form (2024-05-09).
		click(m, R.id.timeresetVOD);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View d = dialog.getWindow().getDecorView();
		assertEquals(start.getYear() + "-" + start.getMonthValue() + "-" + start.getDayOfMonth(), text(d, R.id.date_text));
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(jump.getYear(), jump.getMonthValue() - 1, jump.getDayOfMonth());
		TimePicker tp = (TimePicker) d.findViewById(R.id.timePicker);
		tp.setHour(10);
		tp.setMinute(15);
		assertEquals(jump.toLocalDate().toString(), text(d, R.id.date_text));
		assertEquals("10:15", text(d, R.id.time_text));
		int mark5 = dvr.received.size();
		d.findViewById(R.id.date_dialog_start_vod).performClick();
		assertFalse(dialog.isShowing());
		// Confirming seeks to the picked day at 10:15:00 and closes the dialog.
		assertTrue(waitGot(mark5, "seek ch=0 date=" + jump.format(YMD) + " time=101500"));
		assertTrue(text(m, R.id.label_time_stampVOD), pumpUntil(() -> showsAround(m, jump, 60), 5000));
		int mark6 = dvr.received.size();
		click(m, R.id.VodFuncPlay);
		// Play seeks again from where the label has reached; the "101" prefix accepts any time
		// from 10:10 to 10:19.
		assertTrue(waitGot(mark6, "seek ch=0 date=" + jump.format(YMD) + " time=101"));
	}

	@Test
	public void endOfFileMovesToTheNextFile() {
		LocalDateTime hour = LocalDateTime.now().minusHours(1).truncatedTo(ChronoUnit.HOURS);
		// The date check in showsAround needs both moments on one day; when the last hour is
		// midnight, the four seconds before it would fall on the day before.
		if (hour.getHour() == 0)
			hour = hour.minusHours(1); // both sides of the boundary on one day
		// start is four seconds before the hour and next is two seconds after, so the label can
		// only reach next once playback moves into the following file.
		LocalDateTime start = hour.minusSeconds(4), next = hour.plusSeconds(2);
		ViewMonitorVOD m = open("admin", "1234", 0, start);
		waitPlaying(m, " [CH.1]", start);
		assertTrue(text(m, R.id.label_time_stampVOD), pumpUntil(() -> showsAround(m, next, 60), 15000));
		assertTrue(got(0, "nextfile ch=0"));
	}

	@Test
	public void channelButtonsSwipeFourGridPagesAndCellTap() {
		LocalDateTime start = pastHalfHour();
		ViewMonitorVOD m = open("admin", "1234", 0, start);
		waitPlaying(m, " [CH.1]", start);
		LinearLayout channels = (LinearLayout) m.findViewById(R.id.channel_num_listVOD);
		// Eight channel buttons, labelled from CH.1.
		assertEquals(8, channels.getChildCount());
		assertEquals("CH.2", ((TextView) channels.getChildAt(1)).getText().toString());
		int mark = dvr.received.size();
		channels.getChildAt(1).performClick();
		waitPlaying(m, " [CH.2]", start);
		// A channel button closes the open channel before it opens the new one at the same start
		// day.
		assertTrue(got(mark, "close ch=0") && got(mark, "open ch=1 vod date=" + start.format(YMD)));

		touch(m.videoView, 200, 150, 190, 140); // a swipe to the left: the next channel
		waitPlaying(m, " [CH.3]", start);

		int mark2 = dvr.received.size();
		// Four-view hides the single video and shows the grid; each of channels 0 to 3 gets its
		// own open.
		click(m, R.id.fourviewVOD);
		GridView grid = (GridView) m.findViewById(R.id.GridViewVOD);
		assertEquals(View.VISIBLE, m.findViewById(R.id.FrameLayoutMultiViewVOD).getVisibility());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.ImageView_VideoVOD).getVisibility());
		assertTrue(pumpUntil(() -> cellsWithVideo(grid) == 4, 15000));
		for (int ch = 0; ch < 4; ch++)
			assertTrue(got(mark2, "open ch=" + ch + " vod date=" + start.format(YMD)));

		LinearLayout pages = (LinearLayout) m.findViewById(R.id.page_num_listVOD);
		assertEquals(View.VISIBLE, m.findViewById(R.id.page_num_list_wrapperVOD).getVisibility());
		// The second page button covers channels 5 to 8.
		assertEquals("Ch:5~8", ((TextView) pages.getChildAt(1)).getText().toString());
		pages.getChildAt(1).performClick();
		// Page 2: channels 5 and 6 play; 7 records nothing and 8 has no camera.
		assertTrue(pumpUntil(() -> got(mark2, "open ch=7") && cellsWithVideo(grid) == 2
				&& grid.getAdapter().getItem(0) != null && grid.getAdapter().getItem(1) != null, 15000));

		// page 1 changes when the DVR permits its fourth channel only
		for (int ch = 0; ch < 3; ch++)
			m.dvrManager.config.channels[ch].notPermitted = true;
		// With channels 0 to 2 marked not permitted, page 1 is opened again; the wait ends once
		// currentPage is 1 and no page change is still running.
		pages.getChildAt(0).performClick();
		assertTrue(pumpUntil(() -> m.currentPage == 1 && !m.pageChanging, 15000));

		touch(grid, m.screenGridWidth / 2, m.screenGridHeight / 2); // the top-left cell: from channel 1 on, 4 is permitted
		waitPlaying(m, " [CH.4]", start);
		// Tapping a cell plays that channel alone and shows the single video view again.
		assertEquals(View.VISIBLE, m.findViewById(R.id.ImageView_VideoVOD).getVisibility());
	}

	/**
	 * Counts the non-null adapter items; a grid with no adapter yet counts as zero.
	 */
	static int cellsWithVideo(GridView grid) {
		int n = 0;
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			n += grid.getAdapter().getItem(i) != null ? 1 : 0;
		return n;
	}

	/** StateTask's error branches: an open refused with a code that keeps the monitor, a login error, no DVR. */
	@Test
	public void errorsShowTheirMessage() throws IOException {
		// Channel 6 is refused with a code that leaves the monitor open, so it must still not be
		// finishing after the extra pump.
		LocalDateTime start = pastHalfHour();
		ViewMonitorVOD notRecording = open("admin", "1234", 6, start);
		assertTrue(pumpUntil(() -> state(notRecording).equals("No recording on this channel"), 10000));
		pump(300);
		assertFalse(notRecording.isFinishing());

		// A wrong password finishes the monitor and leaves its message in the state label.
		ViewMonitorVOD wrong = open("admin", "0000", 0, start);
		assertTrue(state(wrong), pumpUntil(() -> wrong.isFinishing(), 10000));
		assertEquals("Wrong user ID or password", state(wrong));

		int closed;
		// The port is taken and then closed as the try block ends, so nothing listens on it when
		// the monitor connects.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		ViewMonitorVOD none = build(closed, "admin", "1234", 0, start).setup().get();
		assertTrue(state(none), pumpUntil(() -> none.isFinishing(), 10000));
		assertEquals("Connection to the DVR failed", state(none));
	}

	@Test
	public void guestOnChannelWithoutPermissionIsToldSo() {
		ViewMonitorVOD m = open("guest", "guest", 3, pastHalfHour());
		assertTrue(state(m), pumpUntil(() -> state(m).equals("No permission to play recordings"), 8000));
		// The refusal comes before any open command reaches the DVR.
		assertFalse(got(0, "open"));
	}

	@Test
	public void rotationRelaysOutMonitorAndOpenDialog() {
		// The reset dialog is opened before rotating, to check that it stays open and switches its
		// picker layout.
		ViewMonitorVOD m = open("admin", "1234", 0, pastHalfHour());
		click(m, R.id.timeresetVOD);
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout pickers = (LinearLayout) dialog.findViewById(R.id.date_picker_wrapper);
		View grid = m.findViewById(R.id.FrameLayoutMultiViewVOD);

		RuntimeEnvironment.setQualifiers("+land");
		built.get(0).configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertTrue(dialog.isShowing());
		assertEquals(LinearLayout.HORIZONTAL, pickers.getOrientation());
		// In landscape the reset button is hidden and the channel buttons stack vertically.
		assertEquals(View.GONE, m.findViewById(R.id.timeresetVOD).getVisibility());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) m.findViewById(R.id.channel_num_listVOD)).getOrientation());
		assertEquals(640, grid.getLayoutParams().width); // 4:3 over the full height of 480
		assertEquals(480, grid.getLayoutParams().height);

		RuntimeEnvironment.setQualifiers("+port");
		built.get(0).configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(LinearLayout.VERTICAL, pickers.getOrientation());
		assertEquals(View.VISIBLE, m.findViewById(R.id.timeresetVOD).getVisibility());
		// In portrait the grid takes the 480 width at 4:3, so its height is 360.
		assertEquals(480, grid.getLayoutParams().width);
		assertEquals(360, grid.getLayoutParams().height);
	}

	/** FrameTask's clock: a frame shows when the clock reaches it in the play direction, a far one pulls the clock, pause holds it. */
	@Test
	public void frameClockShowsFramesWhenDue() {
		// Created only: no connection, no timers; the test runs the frame task itself.
		ViewMonitorVOD m = build(dvr.port(), "admin", "1234", 0, pastHalfHour()).create().get();
		// A new DVRManager replaces the monitor's own and is never connected; only the first
		// channel's state is set up by hand.
		m.dvrManager = new DVRManager();
		m.dvrManager.initialize("dvr", "127.0.0.1", 1, "admin", "1234");
		ChannelState ch = m.dvrManager.config.channels[0];
		ch.opened = true; // open
		m.dvrManager.setPlaybackType(0); // normal play forward, as a channel opens
		m.dvrManager.setPlaybackDirection(1);
		FrameTask clock = new FrameTask(m);
		m.startOffsetMillis = 36000000; // 10:00:00.000

		// A frame 300 ms past the clock is not shown after five ticks but is after ten, and its
		// label shows whole seconds, 10:00:00.
		queue(ch, 36000300);
		tick(clock, 5);
		assertEquals("", text(m, R.id.label_time_stampVOD));
		assertEquals(1, ch.decodeQueue.items.size());
		tick(clock, 5);
		assertEquals(LocalTime.of(10, 0, 0), shown(m));
		assertEquals(0, ch.decodeQueue.items.size());

		// A frame seven seconds ahead shows after one tick, so the clock jumps to it and does not
		// wait for it.
		queue(ch, 36007000);
		tick(clock, 1);
		assertEquals(LocalTime.of(10, 0, 7), shown(m));

		// While the channel is paused, thirty ticks leave the frame queued; after resuming,
		// thirteen ticks let the frame 400 ms ahead through.
		ch.externallyPaused = true; // paused by the user
		queue(ch, 36007400);
		tick(clock, 30);
		assertEquals(1, ch.decodeQueue.items.size());
		ch.externallyPaused = false;
		tick(clock, 13);
		assertEquals(0, ch.decodeQueue.items.size());

		// In fast reverse, a frame 200 ms before the start comes due after two ticks, because the
		// clock now runs backwards.
		m.dvrManager.setPlaybackType(1); // fast reverse
		m.dvrManager.setPlaybackDirection(0);
		queue(ch, m.startOffsetMillis - 200);
		tick(clock, 1);
		assertEquals(1, ch.decodeQueue.items.size());
		tick(clock, 1);
		assertEquals(0, ch.decodeQueue.items.size());
		m.dvrManager = null; // nothing to release
	}

	/**
	 * Every test frame is 176 by 120, with a pixel buffer sized for 320 by 240.
	 */
	static void queue(ChannelState ch, int time) {
		Frame f = new Frame();
		f.time = time;
		f.width = 176;
		f.height = 120;
		f.pixels = new int[320 * 240];
		ch.decodeQueue.enqueue(f);
	}

	/**
	 * Runs the task on the test thread n times, then pumps so the label updates it posted are
	 * applied.
	 */
	static void tick(FrameTask clock, int n) {
		for (int i = 0; i < n; i++)
			clock.run();
		pump(20);
	}
}
