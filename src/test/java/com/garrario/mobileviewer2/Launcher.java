package com.garrario.mobileviewer2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start under Robolectric, the app's host here: builds the launcher activity and prints what
 * its screen shows. Left out of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		// Called before buildActivity, so it is in effect while the tabs are created.
		RealTabShadows.prepare();
		MobileViewerMain main = Robolectric.buildActivity(MobileViewerMain.class).setup().get();
		// Runs the pending main looper work, so the tab contents exist before printing.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder screen = new StringBuilder("===== " + main.getTitle() + " =====\n");
		print(main.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	private static void print(View view, StringBuilder screen) {
		// Views not visible are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Text views with empty text print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append("[").append(((TextView) view).getText()).append("]\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), screen);
	}
}
