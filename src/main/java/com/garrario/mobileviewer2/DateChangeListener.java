package com.garrario.mobileviewer2;

import android.widget.DatePicker;

/**
 * DatePicker 창에서 날짜를 변경했을 때를 처리한다.
 */
final class DateChangeListener implements DatePicker.OnDateChangedListener {
	
	/** The view. */
	final ViewSetVODTime view;
	
	/**
	 * Instantiates a new date change listener.
	 * 
	 * @param view The view
	 */
	DateChangeListener(ViewSetVODTime view) {
		this.view = view;
	}
		
	/**
	 * @see DatePicker.OnDateChangedListener#onDateChanged(DatePicker,
	 *      int, int, int)
	 *
	 * @param mV the m v
	 * @param mYear the m year
	 * @param mMonth the m month
	 * @param mDay the m day
	 */
	@Override
	public final void onDateChanged(final DatePicker mV, final int mYear,
										final int mMonth, final int mDay) {
		// DatePicker months are 0-based, hence +1; the text has the form yyyy-MM-dd.
		view.dateText.setText(mYear + "-"
									+ ViewSetVODTime.padTwoDigits(mMonth + 1)
									+ "-" + ViewSetVODTime.padTwoDigits(mDay));
	}
}// end of class DateChangeListener
