package com.garrario.mobileviewer2;

import android.widget.TabHost;

/**
 * 
 * 멀티 사이트 설정이 되어 있는 상태에서 탭을 변경하였을 경우를 처리한다.
 */
final class TabChangeListener implements TabHost.OnTabChangeListener {
	
	/** The main. */
	final MobileViewerMain main;
	
	/**
	 * Instantiates a new tab change listener.
	 * 
	 * @param main the main
	 */
	TabChangeListener(MobileViewerMain main) {
		this.main = main;
	}
	
	/** 
	 * @param tabId the tab id
	 */
	@Override
	public final void onTabChanged(String tabId) {
		// The tab id is the Live or VOD title that the tab was tagged with.
		MobileViewerMain.selectedTab = tabId;
	}
}// end of class TabChangeListener
