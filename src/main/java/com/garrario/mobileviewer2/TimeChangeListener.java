package com.garrario.mobileviewer2;

import android.widget.TimePicker;

/**
 * TimePicker 창에서 시간을 변경했을 때를 처리한다.
 */
final class TimeChangeListener implements TimePicker.OnTimeChangedListener {

	/** The view. */
	final ViewSetVODTime view;

	/**
	 * Instantiates a new time change listener.
	 * 
	 * @param view The view
	 */
	TimeChangeListener(ViewSetVODTime view) {
		this.view = view;
	}

	/**
	 * @see TimePicker.OnTimeChangedListener#onTimeChanged(TimePicker,
	 *      int, int)
	 *
	 * @param mV the m v
	 * @param mHour the m hour
	 * @param mMinute the m minute
	 */
	@Override
	public final void onTimeChanged(final TimePicker mV, final int mHour,
												final int mMinute) {
		// The text has the form HH:mm and is parsed back by ConfirmClickListener.
		view.timeText.setText(ViewSetVODTime.padTwoDigits(mHour)
					+ ":" + ViewSetVODTime.padTwoDigits(mMinute));
	}
}// end of class TimeChangeListener
