package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * 다중 모드의 Screen Pager에서 Change 버튼을 눌렀을 때를 처리한다.
 */
final class PageClickListener implements View.OnClickListener{

	/** The monitor. */
	final ViewMonitorVOD monitor;

	/** The page. */
	int page = -1;
	
	/**
	 * Instantiates a new page click listener.
	 * 
	 * @param monitor The monitor
	 * @param page The page
	 */
	@SuppressWarnings("hiding")
	public PageClickListener(ViewMonitorVOD monitor, int page) {
		this.monitor = monitor;
		this.page = page;
	}
	
	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public final void onClick(View view) {

		Log.d("VOD", "ChangePageBtnClick ==> " + page);
		// The page is fixed at construction; the monitor decides whether the page change is valid.
		monitor.changePage(page);
	}
} // end of class PageClickListener
