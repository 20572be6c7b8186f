package com.garrario.mobileviewer2;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 
 * The launcher: a Live tab and a VOD tab, each holding the site list.
 */
public class MobileViewerMain extends TabActivity {
	
	/** The tag of the current tab (the Live or VOD title). */
	static String selectedTab = null;
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final TabHost tabHost = getTabHost();
		final String liveTitle = getResources().getString(R.string.list_live_title);
		final String vodTitle = getResources().getString(R.string.list_vod_title);
		
		// The Live tab is the first one shown.
		selectedTab = liveTitle;
		
		// Both tabs start the same ViewDVRList. Only the tag and indicator title tell them apart.
		tabHost.addTab(tabHost.newTabSpec(liveTitle)
				.setIndicator(new TabIndicator(this, liveTitle))
				.setContent(new Intent(this, ViewDVRList.class)));
		tabHost.addTab(tabHost.newTabSpec(vodTitle)
				.setIndicator(new TabIndicator(this, vodTitle))
				.setContent(new Intent(this, ViewDVRList.class)));
		// Set after the tabs are added, so the initial selection of the first tab does not reach
		// the listener. selectedTab is set by hand above.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}
}// end of class MobileViewerMain
