package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * 
 * VOD 스타트 시간 설정 창에서 이전 단계로 돌아가기를 선택했을 경우를 처리한다.
 */
final class GotoPrevClickListener implements View.OnClickListener {
	
	/** The view. */
	final ViewSetVODTime view;

	/**
	 * Instantiates a new goto prev click listener.
	 * 
	 * @param view The view
	 */
	GotoPrevClickListener(ViewSetVODTime view) {
		this.view = view;
	}
	
	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public final void onClick(View v) {
		Log.d(ViewSetVODTime.LOG_TAG, "======> Goto Prev Clicked");
		
		// Going back closes the whole time-setting activity, not only the dialog.
		view.finish();
	}
}// end of class GotoPrevClickListener
