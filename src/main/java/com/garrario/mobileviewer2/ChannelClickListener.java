package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * 단일 모드에서 다른 채널로의 Change를 처리한다.
 */
final class ChannelClickListener implements View.OnClickListener {
	
	/** The monitor. */
	final ViewMonitorVOD monitor;

	/** The channel. */
	int channel = -1;
	
	/**
	 * Instantiates a new channel click listener.
	 * 
	 * @param monitor The monitor
	 * @param channel The channel
	 */
	@SuppressWarnings("hiding")
	public ChannelClickListener(ViewMonitorVOD monitor, int channel) {
		this.monitor = monitor;
		this.channel = channel;
	}
		
	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public final void onClick(View view) {
		Log.d("VOD", "ChangeBtnClick ==> " + channel);
		// The channel is fixed when the listener is built, so each button switches to one channel
		// only.
		monitor.changeChannel(channel);
	}
}// end of class ChannelClickListener
