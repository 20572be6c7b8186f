package com.garrario.mobileviewer2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 탭(TAB) 각각에 대해 제목을 이름지었다.
 */
public final class TabIndicator extends LinearLayout{

	/**
	 * Instantiates a new tab indicator.
	 * 
	 * @param context the context
	 * @param label the tab's title
	 */
	public TabIndicator(Context context, String label) {
		super(context);
	
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the indicator is the inflated content itself.
		final View tabIndicator = inflate.inflate(R.layout.tab_indicator, this, true);
		final TextView title = (TextView) tabIndicator.findViewById(R.id.tab_label);
		title.setText(label);
	}

}
