package com.garrario.mobileviewer2;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * 
 * 사이트 등록 창에서 취소 버튼을 누를 경우를 처리한다.
 */
final class SiteCancelClickListener implements android.view.View.OnClickListener {
	
	/** The view. */
	final ViewSiteInfo view;

	/**
	 * Instantiates a new site cancel click listener.
	 * 
	 * @param view The view
	 */
	SiteCancelClickListener(ViewSiteInfo view) {
		this.view = view;
	}
	
	/**
	 *
	 * 사이트 등록 취소 버튼 눌렀을 경우를 처리한다.
	 * 
	 * @param v the v
	 */
	@Override
	public final void onClick(View v) {
		Log.i("ViewSiteInfo", "[View_SiteInfo] mBtn_ActionCancel clicked");
		
		// The intent is returned unchanged, with no site extras set by this listener.
		view.setResult(Activity.RESULT_CANCELED, view.intent);
		view.finish();
	}
}// end of class SiteCancelClickListener
