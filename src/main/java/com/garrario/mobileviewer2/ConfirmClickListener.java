package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * VOD 스타트 시간 설정 창에서 확인 버튼을 누를 경우를 처리한다.
 */
final class ConfirmClickListener implements View.OnClickListener {
	
	/** The view. */
	final ViewSetVODTime view;

	/**
	 * Instantiates a new confirm click listener.
	 * 
	 * @param view The view
	 */
	ConfirmClickListener(ViewSetVODTime view) {
		this.view = view;
	}
		
	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public final void onClick(View view) {
		String timeStr = this.view.timeText.getText().toString();
		String[] temp;
		
		Log.d(ViewSetVODTime.LOG_TAG, "[date] " 
							+ this.view.datePicker.getYear() 
							+ this.view.datePicker.getMonth() 
							+ this.view.datePicker.getDayOfMonth());

		// The date is packed as yyyyMMdd: 2013, month index 4, day 9 gives 20130509.
		this.view.startDate = (this.view.datePicker.getYear() * 10000)
				+ ((this.view.datePicker.getMonth() + 1) * 100)
				+ this.view.datePicker.getDayOfMonth()
				;
		
		Log.d(ViewSetVODTime.LOG_TAG, "======> mStartDateVOD = " + this.view.startDate
									+ " vod_time : " + timeStr);        

		// This relies on timeText holding "HH:mm"; seconds are always 0 in the packed HHMMSS time.
		temp = timeStr.split(":");
		Log.d(ViewSetVODTime.LOG_TAG, "======> temp[0] = " + temp[0] + ", " + temp[1]);
		
		this.view.startTime = (Integer.parseInt(temp[0]) * 10000)
				+ (Integer.parseInt(temp[1]) * 100)
				;
		
		Log.d(ViewSetVODTime.LOG_TAG, "======> start vod click : date = " + this.view.startDate
									+ " time = " + this.view.startTime);
		this.view.dateDialog.cancel();
		
		// The dialog is cancelled before playback starts; its dismiss listener finishes this
		// activity.
		this.view.startVODPlay();
	}

}// end of class ConfirmClickListener
