package com.garrario.mobileviewer2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 
 * Shows the notice numbered by the extra "sel_notice".
 */
public class ViewNotice extends Activity {
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_notice);
		
		// 0 when the extra is absent. An index past the end of R.array.notices throws
		// ArrayIndexOutOfBoundsException.
		final int selNotice = getIntent().getIntExtra("sel_notice", 0);
		((TextView) findViewById(R.id.notice_text))
				.setText(getResources().getStringArray(R.array.notices)[selNotice]);
	}
}// end of class ViewNotice
