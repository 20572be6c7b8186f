package com.garrario.mobileviewer2;

import android.content.DialogInterface;
import android.util.Log;

/**
 * 
 * VOD 스타트 시간 설정 창이 닫혔을 경우를 처리한다.
 */
final class DismissListener implements DialogInterface.OnDismissListener {

	/** The view. */
	final ViewSetVODTime view;

	/**
	 * Instantiates a new dismiss listener.
	 * 
	 * @param view The view
	 */
	DismissListener(ViewSetVODTime view) {
		this.view = view;
	}

	/**
	 * @see DialogInterface.OnDismissListener#onDismiss(DialogInterface)
	 */
	@Override
	public final void onDismiss(DialogInterface v) {
		Log.d(ViewSetVODTime.LOG_TAG, "======> Dialog OnDismissListener");
		// Any dismissal of the dialog, including after confirm, finishes the activity.
		view.finish();
	}
}// end of class DismissListener
