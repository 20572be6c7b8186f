/*
 * A timer task that drives the VOD monitor's connection and playback state machine. When
 * consumeStateChange reports a change, it acts on currentState: it connects, logs in, opens the
 * channels for the current channel or page, closes all channels, or reseeks into normal, reverse
 * or fast play once the decode lock is held. After that it checks for the problem state. If that
 * is not the state and nothing is playing, it polls the DVR manager's connect state for timeouts
 * and failures. With no failure it pops one event and maps it to the next state through
 * setCurrentState. Work on the view is posted to the monitor's uiHandler.
 */
package com.garrario.mobileviewer2;

import android.util.Log;

import java.util.TimerTask;

/**
 * 비디오 운영방식과 관련하여 App State를 조정한다.
 */
public final class StateTask extends TimerTask {

	/** The monitor. */
	final ViewMonitorVOD monitor;
	
	/**
	 * Instantiates a new state task.
	 * 
	 * @param monitor The monitor
	 */
	public StateTask(ViewMonitorVOD monitor)
	{
		super();
		this.monitor = monitor;
	}
	
	
	/** 
	 * 각각의 상태에 따라 해당 일을 처리한다.
	 */
	@Override
	public final void run() {

		// action holds the one event popped this tick; opening records whether this pass asked for
		// a channel to open.
		int action = 0;
		boolean opening = false;

		// The state switch runs only on runs where consumeStateChange returns true; the polling
		// below runs on every run.
		if (monitor.consumeStateChange()) {
			Log.i("VOD", "Change App State : " + monitor.currentState);
			switch (monitor.currentState) {
			case 1:			// STATE_TRY_CONN : 연결을 시도함
				Log.i("VOD", "STATE_TRY_CONN");
				monitor.dvrManager.connect();
				// running turns on the tick counting in the connect-state poll, and the reset
				// gives the new wait its own timeout.
				monitor.running = true;
				monitor.tickCount = 0;
				break;
			case 2:			// STATE_CONNECTED : 연결된 후 로그인을 요청함
				Log.i("VOD", "STATE_CONNECTED");
				monitor.dvrManager.requestLogin();
				monitor.running = true;
				monitor.tickCount = 0;
				break;
			case 3:			// STATE_LOGIN : 로그인 후 채널을 Open함
				Log.i("VOD", "STATE_LOGIN");
				monitor.playing = false;
				// Without the search right the view is only refreshed and no channel is opened.
				if (!monitor.dvrManager.hasSearchRight()) {
					monitor.uiHandler.post(monitor.refreshViewTask);
				} else {
					// The clock becomes an HHMMSS number for openChannel: 3723000 ms is 3723 s,
					// which is 01:02:03, or 10203.
					int tempResult = monitor.startOffsetMillis / 1000;
					monitor.startHour = tempResult / 3600;
					tempResult = tempResult - (monitor.startHour * 3600);
					monitor.startMinute = tempResult / 60;
					monitor.startSecond = tempResult % 60;
					monitor.startTimeValue = (monitor.startHour * 10000)
							+ (monitor.startMinute * 100) + (monitor.startSecond);

					// 채널 페이지 변경을 위한 로그인이 아닐 때...
					if (!monitor.channelChanging && !monitor.pageChanging) {
						// The page count rounds up: 10 channels give 2 pages plus a remainder of
						// 2, so 3 pages. The page is 1-based, so channel 5 is on page 2.
						monitor.channelCount = monitor.dvrManager.getChannelCount();
						monitor.pageCount = monitor.channelCount / 4;
						if ((monitor.channelCount % 4) > 0) {
							monitor.pageCount = monitor.pageCount + 1;
						}
						monitor.currentPage = monitor.currentChannel / 4 + 1;
						monitor.uiHandler.post(monitor.buildButtonsTask);

						// A closed channel is opened at the start date and time. A channel that is
						// already open means playback can go on, so playing is set instead.
						opening = !monitor.dvrManager
								.isChannelOpen((char) monitor.currentChannel);
						if (opening) {
							monitor.dvrManager.openChannel(monitor.currentChannel,
									monitor.startDateValue,
									monitor.startTimeValue, true);
							monitor.currentPage = monitor.currentChannel / 4
									+ 1;
						} else {
							monitor.playing = true;
						}
					} else {
						// After a page change in grid mode, each closed channel of the page is
						// opened and every grid slot is blanked. opening ends up true even when
						// all channels were already open.
						if (monitor.multiViewMode) {
							int startChannel = (monitor.currentPage - 1) * 4;
							int endChannel = startChannel + 4;
							for (int channel = startChannel, adapterIndex = 0; channel < endChannel; channel++, adapterIndex++) {
								if (!monitor.dvrManager.isChannelOpen((char) channel)) {
									monitor.dvrManager.openChannel(channel,
											monitor.startDateValue,
											monitor.startTimeValue, true);
								}
								if (monitor.gridAdapter != null) {
									// 이미지를 null로
									monitor.gridAdapter.setBitmap(adapterIndex, null);
								}
								opening = true;
							}
						} else {
							// In single mode only the current channel is opened, and only if it is
							// closed.
							if (!monitor.dvrManager
									.isChannelOpen((char) monitor.currentChannel)) {
								monitor.dvrManager.openChannel(monitor.currentChannel,
										monitor.startDateValue,
										monitor.startTimeValue, true);
								monitor.currentPage = monitor.currentChannel / 4
										+ 1;
								opening = true;
							}
						}
						
						// Seeking is cleared and the state cleanup posted only when this pass
						// opened something.
						if (opening) {
							monitor.uiHandler.post(monitor.clearStateTask);
							monitor.seeking = false;
						}
					}
					// The channel view is refreshed after every logged-in STATE_LOGIN pass,
					// whatever the open outcome.
					monitor.uiHandler.post(monitor.refreshChannelTask);
				}
				// running is cleared on every STATE_LOGIN pass, with or without the search right,
				// so the connect and login wait counters stop.
				monitor.running = false;
				monitor.tickCount = 0;
				break;
			case 4: 			// STATE_EXIT
				Log.i("VOD", "STATE_EXIT");
				monitor.uiHandler.post(monitor.exitTask);
				break;
			case 5: 			// STATE_CH_OPEN : 채널을 Open함
				Log.i("VOD", "STATE_CH_OPEN");
				// Channel opening ends the channel change and resets playback to type 0 and
				// direction 1, the normal-forward values that the frame task reads.
				monitor.endChannelChange();
				monitor.markForwardPlay();
				monitor.logicRunning = true;
				monitor.playing = false;
				monitor.enableRefreshDialog();
				monitor.dvrManager.setPlaybackType(0);
				monitor.dvrManager.setPlaybackDirection(1);
				monitor.uiHandler.post(monitor.showReceivingTask);
				break;
			case 6:	 		// STATE_CH_CLOSE
				Log.i("VOD", "STATE_CH_CLOSE");
				break;
			case 7:	// STATE_TRY_CH_CLOSE_ALL : 모든 채널을 Close함
				Log.i("VOD", "STATE_TRY_CH_CLOSE_ALL");
				// Nothing happens unless logicRunning or playing is set. When playing, no close is
				// sent, and the pending channel and page go straight to a new login pass.
				if (monitor.logicRunning || monitor.playing) {
					if (monitor.playing) {
						monitor.currentChannel = monitor.pendingChannel;
						monitor.currentPage = monitor.pendingPage;
						monitor.setCurrentState(3);
					} else {
						// The connect state is set before the close requests go out, so a fast close
						// answer (state 10) is not overwritten.
						monitor.dvrManager.setConnectState(1);
						monitor.dvrManager.closeAllChannels();
					}
				}
				break;
			case 8: 		// STATE_GOTO_REPLAY : 정방향 Play
				Log.i("VOD", "STATE_GOTO_REPLAY");
				monitor.seeking = false;
				// Reseeking works only while the decode lock is held. The HHMMSS time is rebuilt
				// from the clock, type and direction change only if the play call returns true,
				// and the lock is released either way.
				if (monitor.dvrManager.isDecodeLocked()) {
					// True when leaving fast play, which is playback type 1.
					boolean fromFastPlay = monitor.dvrManager.getPlaybackType() == 1;

					int tempResult = monitor.startOffsetMillis / 1000;
					monitor.startHour = tempResult / 3600;
					tempResult = tempResult - (monitor.startHour * 3600);
					monitor.startMinute = tempResult / 60;
					monitor.startSecond = tempResult % 60;
					monitor.startTimeValue = (monitor.startHour * 10000)
							+ (monitor.startMinute * 100) + (monitor.startSecond);

					if (monitor.dvrManager.playNormalAll(fromFastPlay,
							monitor.startDateValue, monitor.startTimeValue,
							monitor.startOffsetMillis, monitor.playbackOffset)) {
						monitor.dvrManager.setPlaybackType(0);
						monitor.dvrManager.setPlaybackDirection(1);
					}
					monitor.dvrManager.releaseDecodeLock();
				} else {
					// The state is requeued until the decode thread holds, so the seek is
					// retried on a later tick.
					monitor.setCurrentState(8);
				}
				break;
			case 9:			// STATE_GOTO_REW : 뒤로 이동하면서 Play
				Log.i("VOD", "STATE_GOTO_REW");
				if (monitor.dvrManager.isDecodeLocked()) {
					int tempResult = monitor.startOffsetMillis / 1000;
					monitor.startHour = tempResult / 3600;
					tempResult = tempResult - (monitor.startHour * 3600);
					monitor.startMinute = tempResult / 60;
					monitor.startSecond = tempResult % 60;
					monitor.startTimeValue = (monitor.startHour * 10000)
							+ (monitor.startMinute * 100) + (monitor.startSecond);

					// On success reverse play becomes type 1 and direction 0, so the frame task
					// steps the clock back 120 ms at a time.
					if (monitor.dvrManager.playReverseAll(monitor.startDateValue,
							monitor.startTimeValue, monitor.startOffsetMillis, 
							monitor.playbackOffset)) {
						monitor.dvrManager.setPlaybackType(1);
						monitor.dvrManager.setPlaybackDirection(0);
					}
					monitor.seeking = false;
					monitor.dvrManager.releaseDecodeLock();
				} else {
					// The same retry as for normal play: the state is set again until the decode
					// lock is held.
					monitor.setCurrentState(9);
				}
				break;
			case 10:			// STATE_GOTO_FF : 앞으로 이동하면서 Play
				Log.i("VOD", "STATE_GOTO_FF");
				if (monitor.dvrManager.isDecodeLocked()) {
					int tempResult = monitor.startOffsetMillis / 1000;
					monitor.startHour = tempResult / 3600;
					tempResult = tempResult - (monitor.startHour * 3600);
					monitor.startMinute = tempResult / 60;
					monitor.startSecond = tempResult % 60;
					monitor.startTimeValue = (monitor.startHour * 10000)
							+ (monitor.startMinute * 100)
							+ (monitor.startSecond);
					
					if (monitor.dvrManager.playFastAll(monitor.startDateValue,
							monitor.startTimeValue, monitor.startOffsetMillis,
							monitor.playbackOffset)) {
						// On success fast forward becomes type 1 and direction 1, so the frame
						// task steps 120 ms forward.
						monitor.dvrManager.setPlaybackType(1);
						monitor.dvrManager.setPlaybackDirection(1);
					}
					monitor.seeking = false;
					monitor.dvrManager.releaseDecodeLock();
				} else {
					monitor.setCurrentState(10);
				}
				break;
			default:
				break;
			}
		}

		// This check runs on every tick, state change or not, and it comes before the connection
		// poll.
		if (monitor.currentState == 11) { // STATE_PROBLEM
			// In the problem state the counter rises once per tick and the counter-reset task
			// is posted once, at exactly 200 ticks.
			monitor.stateCounter++;

			Log.i("VOD", "STATE_PROBLEM : " + monitor.stateCounter);

			if (monitor.stateCounter == 200) {
				monitor.uiHandler.post(monitor.resetCounterTask);
			}
		} else if (monitor.playing) { // check if open fail occurred while
										// playing !!!

			Log.i("VOD", "Open Fail!!!!");
		} else {
			if (monitor.dvrManager != null) {

				boolean dropConnect = false;

				// State 3 waits for the connection and state 5 waits for login; the ticks count
				// only while running is set.
				switch (monitor.dvrManager.getConnectState()) {
				case 3:
					dropConnect = false;
					// 연결 대기 중인 상태임
					if (monitor.dvrManager.isConnected()) {
						// 연결 성공
						monitor.dvrManager.onConfirmConnect(true);
						monitor.setCurrentState(2);
					} else {
						if (monitor.running) {
							monitor.tickCount = monitor.tickCount + 1;
							Log.i("VOD", "Wait for connecting : "
									+ monitor.tickCount);

							// Connecting fails after more than 1000 runs of this task, and login
							// after more than 600.
							if (monitor.tickCount > 1000) {
								// 연결 실패
								Log.i("VOD", "Connect Fail Decision!");

								monitor.dvrManager.onConfirmConnect(false);
								dropConnect = true;
							} // end if
						}
					}
					break;
				case 5:
					dropConnect = false;
					// 인증 대기 중인 상태임
					if (monitor.running) {
						monitor.tickCount = monitor.tickCount + 1;
						Log.i("VOD", "Wait for login : " + monitor.tickCount);
						if (monitor.tickCount > 600) {
							Log.i("VOD", "Login Fail Decision!");
							dropConnect = true;
						} // end if
					}
					break;
				// States 11 and 13 drop the connection and end any channel change. playing is set,
				// so later ticks only log until the state changes.
				case 11:
				case 13:
					Log.i("VOD", "eCS_SOCK_ERR or eCS_FAIL : " + monitor.dvrManager.getConnectState());

					monitor.playing = true;
					dropConnect = true;
					monitor.endChannelChange();
					break;
				case 14:
					dropConnect = false;

					// State 14 drops the connection in single mode. In grid mode it only moves a
					// page change to state 5, and otherwise does nothing.
					if (!monitor.multiViewMode) {
						Log.i("VOD", "eCS_CANNOT_OPEN : " + monitor.dvrManager.getConnectState());

						monitor.playing = true;
						dropConnect = true;
						monitor.endChannelChange();
					} else if (monitor.pageChanging) {
						// A grid channel that cannot open ends the page change as far as it went.
						monitor.setCurrentState(5);
					}
					break;
				case 15:
					// State 15 only shows the error; it does not drop the connection.
					monitor.errorCode = monitor.dvrManager.getStatus();
					monitor.uiHandler.post(monitor.showErrorTask);
					break;
				} // end switch

				// A drop clears logicRunning, resets the connect state to 0 and shows the error.
				// For two error codes it returns without moving to the exit state.
				if (dropConnect) {

					monitor.errorCode = monitor.dvrManager.getStatus();
					Log.i("VOD", "Drop Connect! : " + monitor.errorCode);

					monitor.logicRunning = false;
					monitor.dvrManager.setConnectState(0);
					monitor.uiHandler.post(monitor.showErrorTask);

					if (monitor.errorCode == -268238846
							|| monitor.errorCode == -267780095) {
						return;
					}

					monitor.setCurrentState(4);
				} else {
					// At most one event is handled per tick; the rest wait for later ticks.
					if (monitor.dvrManager.hasEvent()) {

						action = monitor.dvrManager.popEvent();

						switch (action) {
						case 4: // -> STATE_LOGIN
							
							monitor.setCurrentState(3);
							
							break;
						case 8: // -> STATE_CH_OPEN
							
							monitor.setCurrentState(5);
							
							break;
						case 9: // -> STATE_CH_CLOSE
							
							monitor.setCurrentState(6);
							break;
							
						case 10:
							
							monitor.errorCode = monitor.dvrManager.getStatus();

							// Status -2 or -3 shows a network error before the state decision.
							if (monitor.errorCode == -2
									|| monitor.errorCode == -3) { 
								
								Log.i("VOD", "Wifi or 3G Network has a problem : " + monitor.errorCode);
								
								monitor.uiHandler.post(monitor.showErrorTask);
							}
							
							// Event 10 leads to exit unless all channels are being closed or a
							// channel or page change is in progress. In that case the pending
							// channel and page become current and a new login pass reopens them.
							if(monitor.currentState != 7 && !monitor.channelChanging && !monitor.pageChanging)
							{
								monitor.setCurrentState(4);
							}else
							{
								
								monitor.currentChannel = monitor.pendingChannel;
								monitor.currentPage = monitor.pendingPage;
								
								monitor.setCurrentState(3);
							}
							
							break;
						}
					}
				}
			}
		} // end if
	}
}
