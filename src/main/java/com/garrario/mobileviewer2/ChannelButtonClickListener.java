package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * 단일 모드에서 다른 채널로의 Change를 처리한다. (LIVE)
 */
final class ChannelButtonClickListener implements View.OnClickListener {
	
	/** The monitor. */
	final ViewMonitorLIVE monitor;

	/** The channel. */
	int channel = -1;
	
	/**
	 * Instantiates a new channel button click listener.
	 * 
	 * @param monitor The monitor
	 * @param channel The channel
	 */
	@SuppressWarnings("hiding")
	public ChannelButtonClickListener(ViewMonitorLIVE monitor, int channel) {
		// The listener is bound to one monitor for its whole life.
		this.monitor = monitor;
		this.channel = channel;
	}
		
	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public final void onClick(View view) {
		Log.d("LIVE", "ChangeBtnClick ==> " + channel);
		// Passes the channel fixed at construction on every click. Button child index 2 opens
		// channel 2, so the channel is 0-based.
		monitor.changeChannel(channel);
	}
}// end of class ChannelButtonClickListener
