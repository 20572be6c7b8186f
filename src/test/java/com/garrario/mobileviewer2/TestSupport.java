package com.garrario.mobileviewer2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's own threads (connection, receive, decode, timers) while pumping the main
 * looper that their Handlers post to.
 */
final class TestSupport {
	private TestSupport() {
	}

	/** Pumps the main looper until the condition holds; false when the time runs out first. */
	static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
		// The deadline uses wall-clock time, because the app's own threads run in real time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// The looper's clock moves with real time, so postDelayed work runs as it would.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			try {
				// Sleeping gives the app's threads time to work and post to the looper between
				// pumps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, so the caller can still see the interrupt.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Collects from now on what ends any of the app's threads (on a phone it ends the app). */
	static List<Throwable> catchUncaught() {
		List<Throwable> caught = new CopyOnWriteArrayList<>();
		// This replaces the process-wide default handler; a later call stops the earlier list from
		// filling. The handler runs on the dying thread while the test reads on main, so the list
		// is copy-on-write.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> caught.add(e));
		return caught;
	}

	/** Pumps the main looper for the given time. */
	static void pump(long ms) {
		// A condition that never holds makes the pump run for the full time.
		pumpUntil(() -> false, ms);
	}
}
