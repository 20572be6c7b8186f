package com.garrario.mobileviewer2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 
 * Picks the date and time where VOD playback starts, then starts ViewMonitorVOD.
 */
public class ViewSetVODTime extends Activity {
	
	/** The log tag. */
	static final String LOG_TAG = "ViewSetVODTime";
	
	/** The date and time dialog. */
	Dialog dateDialog = null;
	DatePicker datePicker = null;
	
	/** The picked date (yyyy-MM-dd) and time (HH:mm) as shown. */
	TextView dateText = null;
	TextView timeText = null;
	
	/** The picked start, packed as yyyymmdd and hhmmss. */
	int startDate = 0;
	/**
	 * For 14:05 the packed time is 140500.
	 */
	int startTime = 0;
	
	/**
	 * Pads a number below 10 with a leading zero.
	 * 
	 * @param value the value
	 * @return the text, at least two digits
	 */
	static String padTwoDigits(int value) {
		// 7 gives "07" and 12 gives "12".
		return (value < 10) ? "0" + value : Integer.toString(value);
	}
	
	/**
	 * Shows the dialog with the pickers at the current date and time.
	 * 
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Calendar now = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based as well, so it goes to the picker unchanged.
		final int month = now.get(Calendar.MONTH);
		final int day = now.get(Calendar.DAY_OF_MONTH);
		final int hour = now.get(Calendar.HOUR_OF_DAY);
		final int minute = now.get(Calendar.MINUTE);
		
		dateDialog = new Dialog(this);
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.setContentView(R.layout.date_layout);
		
		datePicker = (DatePicker) dateDialog.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) dateDialog.findViewById(R.id.timePicker);
		dateText = (TextView) dateDialog.findViewById(R.id.date_text);
		timeText = (TextView) dateDialog.findViewById(R.id.time_text);
		
		// DatePicker months are 0-based.
		datePicker.init(year, month, day, new DateChangeListener(this));
		// 24-hour mode, so HOUR_OF_DAY is set directly with no AM/PM split.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimeChangeListener(this));
		// Shown 1-based: MONTH 2 is written as 03.
		dateText.setText(year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day));
		timeText.setText(padTwoDigits(hour) + ":" + padTwoDigits(minute));
		
		dateDialog.findViewById(R.id.date_dialog_start_vod)
				.setOnClickListener(new ConfirmClickListener(this));
		dateDialog.findViewById(R.id.date_dialog_close)
				.setOnClickListener(new GotoPrevClickListener(this));
		// Back cancels the dialog, and its dismissal closes this screen.
		dateDialog.setOnDismissListener(new DismissListener(this));
		// This screen sets no layout of its own; everything it shows is this dialog.
		dateDialog.show();
	}
	
	/**
	 * Starts ViewMonitorVOD with the site extras and selected_channel this screen was given, and
	 * the picked start.
	 */
	final void startVODPlay() {
		// Copies the received intent, so its extras pass through. The start keys come from string
		// resources, and the VOD screen must read the same keys.
		final Intent vodIntent = new Intent(getIntent());
		vodIntent.setClass(this, ViewMonitorVOD.class);
		vodIntent.putExtra(getResources().getString(R.string.start_date_vod), startDate);
		vodIntent.putExtra(getResources().getString(R.string.start_time_vod), startTime);
		startActivity(vodIntent);
	}
}// end of class ViewSetVODTime
