package com.garrario.mobileviewer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garrario.mobileviewer2.datastructure.DVRManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;

/**
 * Work is split between two java.util.Timer threads started in onResume and two Handlers bound to
 * the thread that builds the activity. The fields below are mostly package-visible or public so
 * the listener, runnable and task objects constructed with this activity can read and write them.
 */
public class ViewMonitorVOD extends Activity {

	private Intent intent = null;
	private Display display = null;

	/* Intent 전달 값 */
	private String siteName = "";
	private String siteIp = "";
	private int sitePort = 0;
	private String userId = "";
	private String userPassword = "";
	/**
	 * Zero-based channel index: labels and buttons show it plus one, and onCreate falls back to -1
	 * when the intent has no selected_channel extra.
	 */
	int currentChannel = 0;
	private int startDateRaw = 0;	/* yyyymmdd */
	private int startTimeRaw = 0;	/* hhmmss */	
    
    /* 연결 상태 조회를 위한 변수 */
    public String channelText = "";
    public String stateText = "";
    public String timeText = "";
    public String resolutionText = "";
    
    /**
     * Time of day of the start point in milliseconds, derived once in onCreate from the hour,
     * minute and second fields.
     */
    int startOffsetMillis = 0;	/* ms */
    int playbackOffset = 0;
    int startDateValue = 0;
    int startTimeValue = 0;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Last values drawn by updateTimeStamp and updateResolution; refreshChannelView resets them to
     * 0 so the next update call redraws even when the current values are unchanged.
     */
    private int lastStartTimeValue = 0;
    private int lastVideoWidth = 0;
    private int lastVideoHeight = 0;
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    int startHour = 0;
    int startMinute = 0;
    int startSecond = 0;

    /**
     * Reset in onResume before the timers start; this class only writes them.
     */
    public boolean running = false;
    public int tickCount = 0;
    public boolean logicRunning = false;
    public boolean connected = false;
    
    /* 상태 검사를 위한 타이머 */
	private Timer statusTimer = null;
	private Timer frameTimer = null;
	/**
	 * True only for the duration of showVideoFrame or refreshGridView, so other threads can tell a
	 * view update is in progress.
	 */
	boolean updatingView = false; /* Video or GridView Update */
	
	/* DVR Manager Shared Class */
	public DVRManager dvrManager = null;

	/* 접속 에러 코드 */
	public int errorCode = 0;
	
	/* 재생 여부 */
	public boolean playing = false;

    /**
     * Counter that resetStateCounter zeroes before entering state 11; this class does not read it.
     */
    int stateCounter = 0;
    public int currentState = 0;
    public boolean stateChanged = false;
    boolean seeking = false;
    /**
     * Holds the last code passed to setPlaybackState, 1 to 4, or 2 after markForwardPlay.
     */
    byte playbackState = 0;

	private LinearLayout topFuncBar = null;
    private LinearLayout topFuncRow = null;
    private ImageView timeResetButton = null;
    ImageView fourViewButton = null;

	private LinearLayout vodFuncBar = null;
    private LinearLayout vodFuncRow = null;
    private ImageView rewButton = null;
    private ImageView playButton = null;
    private ImageView pauseButton = null;
    private ImageView fastForwardButton = null;

	private LinearLayout channelNumWrapper = null;
	private LinearLayout channelNumList = null;
	private LinearLayout pageNumWrapper = null;
	private LinearLayout pageNumList = null;
	/**
	 * Created lazily by updateViewMode the first time grid mode is shown and released and nulled
	 * by stopLogic, so it must be checked for null before use.
	 */
	ViewChannelAdapter gridAdapter = null;
	private Context appContext = null;
    
    /* 연결 상태 조회를 위한 Label */
    public TextView channelLabelView = null;
    public TextView stateLabelView = null;
    public TextView timeLabelView = null;
    public TextView resolutionLabelView = null;
    private LinearLayout posDataLayout = null;
    public TextView posLabel1 = null;
    public TextView posLabel2 = null;
    public TextView posLabel3 = null;
    public TextView posLabel4 = null;
    public TextView posLabel5 = null;
    public ImageView videoView = null;
    public FrameLayout multiViewFrame = null;
    public GridView multiViewGrid = null;
    /**
     * True when the four-channel grid is shown; changeMode flips it, and onVideoTouch and the POS
     * label updates are skipped while it is set.
     */
    boolean multiViewMode = false;
    public Bitmap snapshot = null;
    /**
     * Four slots filled in onCreate from the frame0Bitmap to frame3Bitmap fields, which are still
     * null then; later assignments to those fields do not change the array entries.
     */
    public Bitmap[] frameBitmaps = null;
    public Bitmap frame0Bitmap = null;
    public Bitmap frame1Bitmap = null;
    public Bitmap frame2Bitmap = null;
    public Bitmap frame3Bitmap = null;

    private int reserved1 = 0;
    private int reserved2 = 0;

	/* 현재 디스플레이 크기 */
	private int displayWidth = 0;
	private int displayHeight = 0;

	/* 레이아웃 크기 */
	int layoutWidth = 0;
	int layoutHeight = 0;

	/* Grid View Size */
	int screenGridWidth = 0;
	int screenGridHeight = 0;
	
	/* 채널 변경 상태 */
    boolean channelChanging = false;
    boolean pageChanging = false;
    
    /* 변경될 채널 정보 */
    int pendingChannel = 0;
    /**
     * One-based page requested by changeMode or changePage; like pendingChannel it is only written
     * here, just before state 7 is entered.
     */
    int pendingPage = 1;
    
    /* 최대 채널 수 */
    public int channelCount = 0;
    
    /* 채널 Grid Page (기본 4채널씩 묶음) */
    int currentPage = 1;
    /**
     * Number of page buttons buildPageButtons creates.
     */
    int pageCount = 1;
    
	/* 날짜 선택 다이얼로그 */
	Dialog dateDialog = null;
    DatePicker datePicker = null;
    TimePicker timePicker = null;
    TextView dateText = null;
    TextView dialogTimeText = null;
    private Button dialogStartButton = null;
    private Button dialogCloseButton = null;
    /**
     * Cleared by enableRefreshDialog so the date/time dialog can be opened again.
     */
    boolean dateDialogOpen = false;

    private View.OnClickListener pauseClickListener = new VodPauseListener( this );
    private View.OnClickListener playClickListener = new VodPlayListener( this );
    private View.OnClickListener rewClickListener = new VodRewindListener( this );
    private View.OnClickListener fastForwardClickListener = new VodFastForwardListener( this );
    private View.OnClickListener fourViewClickListener = new VodViewModeListener( this );
    private View.OnTouchListener gridTouchListener = new VodMultiViewTouchListener( this );
    private View.OnClickListener timeResetListener = new VodTimeResetListener( this );
	private DatePicker.OnDateChangedListener dateChangedListener = new VodDateChangedListener( this );

	/**
	 * Handler() binds to the looper of the thread constructing the activity, the main thread, so
	 * runnables posted to uiHandler or frameHandler run there and may touch views.
	 */
	final Handler uiHandler = new Handler();
	final Runnable clearStateTask = new VodInitRunnable( this );
	final Runnable exitTask = new VodRefreshRunnable( this );
	final Runnable resetCounterTask = new VodUpdateRunnable( this );
	final Runnable showErrorTask = new VodResetRunnable( this );
	final Runnable showReceivingTask = new VodSaveRunnable( this );
	final Runnable buildButtonsTask = new VodStopRunnable( this );
	final Runnable refreshViewTask = new VodRedrawRunnable( this );
	final Runnable refreshChannelTask = new VodPreviewRunnable( this );
	final Runnable timeStampTask = new VodHideRunnable( this );
	final Runnable resolutionTask = new VodShowRunnable( this );
	final Handler frameHandler = new Handler();
	final Runnable frameTask = new VodCloseRunnable( this );
	final Runnable gridUpdateTask = new VodSeekRunnable( this );

	/* 단일 화면과 4분할 화면 전환 */
	void changeMode(int startChannel) {
		// Toggles between the single view and the four-channel grid, starting from startChannel
		// or, when it is negative, from currentChannel. Nothing happens in state 7, during a page
		// change, without a manager or while logicRunning is false.
		Log.i( "VOD", "ModeChange " );
		boolean canChange = ( currentState != 7 ) && ( pageChanging == false );
		if ( canChange && dvrManager != null && logicRunning ) {
			if ( startChannel < 0 ) {
				startChannel = currentChannel;
			}
			// Last channel of the current page; with currentPage 2 this is 7, so the scan covers
			// at most channels up to 7.
			int endChannel = currentPage * 4 - 1;
			Log.i( "VOD", "Mode Change : Start = " + startChannel + ", End = " + endChannel );
			boolean isValidChannel = false;
			// The loop scans forward to the first permitted channel on the page.
			// startChannel is left pointing at it.
			for ( ; startChannel <= endChannel; startChannel++ ) {
				if ( dvrManager.isNotPermitted( startChannel ) == false ) {
					isValidChannel = true;
					break;
				}
			}
			if ( isValidChannel ) {
				pageChanging = true;
				seeking = true;
				// Leaving the grid: the first permitted channel becomes the single-view target.
				// Entering the grid: its page is chosen, for example channel 6 gives 6 / 4 + 1 =
				// page 2. The button icon is set to the mode being entered before multiViewMode
				// flips.
				if ( multiViewMode ) {
					pendingChannel = startChannel;
					setCurrentState( 7 );
					fourViewButton.setImageResource( R.drawable.ic_dialog_dialer );
					multiViewMode = false;
				} else {
					pendingPage = startChannel / 4 + 1;
					setCurrentState( 7 );
					fourViewButton.setImageResource( R.drawable.ic_dialog_1ch );
					multiViewMode = true;
				}
				// The layout switches at once, while the connection change itself waits on state
				// 7.
				updateViewMode();
			} else {
				// No channel on the page from startChannel onwards is permitted, so the mode stays
				// as it was.
				new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.state_no_connectable_ch))
				.setPositiveButton(getResources().getString(R.string.alert_ok_title), null)
				.show();
			}
		}
	}
    
	/**
	 * Pads to two digits for the dialog's time text: 7 becomes "07" and 12 stays "12"; any value
	 * below 10 gets a leading zero.
	 */
	static String formatTwoDigits(int value) {
	    return (value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value));
	}
	
	private void updateScreenGridSize() {
		// Portrait fits the 4:3 area to the display width and landscape fits it to the height,
		// leaving 30 px between and around the two grid columns or rows. A 720 px wide portrait
		// display gives a 720x540 area and 345x258 cells, and a 720 px high landscape display
		// gives 960x720 and 460x345. Any other orientation value leaves every size unchanged.
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			displayWidth = mDisplay.getWidth();
			displayHeight = mDisplay.getHeight();
			layoutWidth = mDisplay.getWidth();
			layoutHeight = layoutWidth * 3 / 4;
			screenGridWidth = (layoutWidth - 30) / 2;
			screenGridHeight = screenGridWidth * 3 / 4;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = mDisplay.getWidth();
			displayHeight = mDisplay.getHeight();
			layoutHeight = mDisplay.getHeight();
			layoutWidth = layoutHeight * 4 / 3;
			screenGridHeight = (layoutHeight - 30) / 2;
			screenGridWidth = screenGridHeight * 4 / 3;
		}
		Log.i("VOD", "GetScreenGridSize => Display : " + displayWidth + ", " + displayHeight);
		Log.i("VOD", "GetScreenGridSize => Layout : " + layoutWidth + ", " + layoutHeight);
		Log.i("VOD", "GetScreenGridSize => Screen : " + screenGridWidth + ", " + screenGridHeight);
    }
	
	private void applyGridLayoutSize() {
		// Uses layoutWidth and layoutHeight, so updateScreenGridSize must run first, as both
		// onCreate and onConfigurationChanged do.
		ViewGroup.LayoutParams scParam = multiViewFrame.getLayoutParams();
		scParam.width = layoutWidth ;
		scParam.height = layoutHeight ;
		Log.i("VOD", "Grid Layout Size : " + layoutWidth + ", " + layoutHeight);
		multiViewFrame.setLayoutParams(scParam);		
	}
	
    private void updateChannelListOrientation() {
    	// Portrait lays the channel buttons out in a row aligned left, and landscape stacks them
    	// in a column aligned right; updatePageListOrientation applies the same rule to the page
    	// buttons.
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			channelNumList.setOrientation(LinearLayout.HORIZONTAL);
			channelNumWrapper.setGravity(Gravity.LEFT);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			channelNumList.setOrientation(LinearLayout.VERTICAL);
			channelNumWrapper.setGravity(Gravity.RIGHT);
		}
    }
    
    private void updatePageListOrientation() {
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageNumList.setOrientation(LinearLayout.HORIZONTAL);
			pageNumWrapper.setGravity(Gravity.LEFT);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageNumList.setOrientation(LinearLayout.VERTICAL);
			pageNumWrapper.setGravity(Gravity.RIGHT);
		}
    }
    
	private void updateParentFuncOrientation() {
    	// Landscape stacks the top function bar vertically in the lower left corner.
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		topFuncBar.setOrientation(LinearLayout.HORIZONTAL); 
			topFuncBar.setGravity(Gravity.RIGHT | Gravity.TOP);
			topFuncRow.setOrientation(LinearLayout.HORIZONTAL); 
			// The time reset button is shown only in portrait.
			timeResetButton.setVisibility(View.VISIBLE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		topFuncBar.setOrientation(LinearLayout.VERTICAL); 
			topFuncBar.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			topFuncRow.setOrientation(LinearLayout.VERTICAL); 
			timeResetButton.setVisibility(View.GONE);
		}
    }

	private void updateVodFuncOrientation() {
    	// Both orientations keep the gravity at left and top; only the direction of the playback
    	// buttons changes.
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		vodFuncBar.setOrientation(LinearLayout.HORIZONTAL); 
			vodFuncBar.setGravity(Gravity.LEFT | Gravity.TOP);
			vodFuncRow.setOrientation(LinearLayout.HORIZONTAL); 
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		vodFuncBar.setOrientation(LinearLayout.VERTICAL); 
			vodFuncBar.setGravity(Gravity.LEFT | Gravity.TOP);
			vodFuncRow.setOrientation(LinearLayout.VERTICAL); 
		}
    }
	private void updateDateDialogOrientation() {
    	// Works on the dialog built in onCreate, so it must not run before that dialog exists.
    	// Portrait stacks the date and time pickers, and landscape places them side by side.
    	LinearLayout pickerWrapper = (LinearLayout)this.dateDialog
    		.findViewById(R.id.date_picker_wrapper);
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		pickerWrapper.setOrientation(LinearLayout.VERTICAL); 
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		pickerWrapper.setOrientation(LinearLayout.HORIZONTAL); 
		}
    }

    final void updateViewMode() {
		// The four-view button is hidden when both display sides are 320 px or less, which depends
		// on displayWidth and displayHeight already set by updateScreenGridSize.
		if (displayWidth <= 320 && displayHeight <= 320) {
			fourViewButton.setVisibility(View.GONE);
		} else {
			fourViewButton.setVisibility(View.VISIBLE);
		}
		// Grid mode hides the POS lines and the single image, clears all four cell bitmaps and
		// shows the page buttons; single mode does the reverse and empties the five POS labels so
		// text from another channel does not linger.
		if (multiViewMode) {
			posDataLayout.setVisibility(View.INVISIBLE);
			multiViewFrame.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.INVISIBLE);
			videoView.setImageDrawable(getResources().getDrawable(R.drawable.chlogo));
			if (gridAdapter == null) {
				gridAdapter = new ViewChannelAdapter(this, appContext);
				multiViewGrid.setAdapter(gridAdapter);
			}
			for (int index = 0; index < 4; index++) {
				gridAdapter.setBitmap(index, null);
			}
			gridAdapter.setPage( currentPage );
			gridAdapter.notifyDataSetChanged();
			channelNumWrapper.setVisibility(View.GONE);
			pageNumWrapper.setVisibility(View.VISIBLE);
		} else {
			multiViewFrame.setVisibility(View.INVISIBLE);
			videoView.setImageDrawable(getResources().getDrawable(R.drawable.chlogo));
			videoView.setVisibility(View.VISIBLE);
			channelNumWrapper.setVisibility(View.VISIBLE);
			pageNumWrapper.setVisibility(View.GONE);
			posLabel1.setText("");
			posLabel2.setText("");
			posLabel3.setText("");
			posLabel4.setText("");
			posLabel5.setText("");
			posDataLayout.setVisibility(View.VISIBLE);
		}
    }
    
	private void stopLogic() {
		Log.i("VOD", "LogicStop" );
		// Timers are cancelled first so no further ticks are scheduled against the manager that is
		// disconnected and released next. The manager is nulled even when it was already null, and
		// the grid adapter is detached from its view after its release.
		if (frameTimer != null) {
		    	frameTimer.cancel();
		    	frameTimer = null;
		}
		if (statusTimer != null) {
		    statusTimer.cancel();
		    statusTimer = null;
		}
    	Log.i("VOD", "1, Status Check Timer Stop" );
		if (dvrManager != null) {
	    	Log.i("VOD", "1.1, RequestDisconn" );
	        	dvrManager.requestDisconnect();
	    	Log.i("VOD", "1.2, DVRmanager release" );
	    	dvrManager.release();
		}
		dvrManager = null;
    		if (gridAdapter != null) {
	    	gridAdapter.release();
	    	gridAdapter = null;
    			multiViewGrid.setAdapter(null);
    		}
		Log.i("VOD", "ProgStop End" );
    }

	public final void clearLabels() {
		// Each label is cleared together with its backing text field, and a label that is null is
		// skipped; the video image falls back to the chlogo drawable.
		if (channelLabelView != null) {
	    	channelText = "";
	    	channelLabelView.setText("");
	    	channelLabelView.invalidate();
		}
		if (stateLabelView != null) {
	    	stateText = "";
	    	stateLabelView.setText("");
	    	stateLabelView.invalidate();
		}
		if (timeLabelView != null) {
	    	timeText = "";
	    	timeLabelView.setText("");
	    	timeLabelView.invalidate();
		}
		if (resolutionLabelView != null) {
	    	resolutionText = "";
	    	resolutionLabelView.setText("");
	    	resolutionLabelView.invalidate();
		}
		if (videoView != null) {
	    	videoView.setImageDrawable(getResources().getDrawable(R.drawable.chlogo));
	    	videoView.invalidate();
		}
    }
    
	public final void setPlaybackState(byte playCmd) {
		// Codes 1 to 4 select the rew, play, pause and ff state strings. Any other code leaves
		// stateText as it was, but is still stored in playbackState and redrawn.
		switch (playCmd) {
		case 1:
			stateText = getResources().getString(R.string.vod_state_rew);
			break;
		case 2:
			stateText = getResources().getString(R.string.vod_state_play);
			break;
		case 3:
			stateText = getResources().getString(R.string.vod_state_pause);
			break;
		case 4:
			stateText = getResources().getString(R.string.vod_state_ff);
			break;
		default:
			break;
		}
		playbackState = playCmd;
		stateLabelView.setText(stateText);
		stateLabelView.invalidate();
    }

	public final void changeChannel(int newChannel) {
		Log.d( "VOD", "ChangeChannel 1" );
		// A switch is refused in state 7, while a channel change is pending, when the target is
		// already current or when no manager exists. A permitted target is stored in
		// pendingChannel and state 7 is entered; a refused one from the permission check shows an
		// alert.
		boolean canSwitch = ( currentState != 7 )
							&& ( channelChanging == false );
		Log.d( "VOD", "ChangeChannel 2  Curr : " + currentChannel + ", WillChange : " + newChannel );
		Log.d( "VOD", "ChangeChannel 2  m_CurrState : " + currentState + ", m_bChannelChanging : " + channelChanging );
		if (newChannel == currentChannel) {
			canSwitch = false;
		}
		if (canSwitch && dvrManager != null) {
			Log.d( "VOD", "ChangeChannel 3" );
			boolean validChannel = dvrManager.isNotPermitted(newChannel) == false;
			Log.d( "VOD", "ChangeChannel 4" );
			if ( validChannel ) {
				channelChanging = true;
				seeking = true;
				pendingChannel = newChannel;
				setCurrentState( 7 );
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("Cannot open CH")
				.setPositiveButton(getResources().getString(R.string.alert_ok_title), null)
				.show();
			}
		}
    }
    
	public final void gotoTime(int currentYear, int currentMonth, int currentDay, int currentHour, int currentMinute) {
		// Packs the date as yyyymmdd and the time as hhmm00, so 9:05 becomes 90500 and seconds are
		// always zero. seeking stays true only for the stopChannels call, and the start date
		// fields change only when that call returns true; the start time fields are not touched
		// here. dvrManager is used without a null check, so it must exist.
		int dateInt = currentYear * 10000 + currentMonth * 100 + currentDay;
		int timeInt = currentHour * 10000 + currentMinute * 100;
		seeking = true;
		if ( dvrManager.stopChannels( dateInt, timeInt ) ) {
			Log.d( "VOD", "Goto_Time : " + dateInt + ", " + timeInt );
			startDateValue = dateInt;
			startYear = currentYear;
			startMonth = currentMonth;
			startDay = currentDay;
		}
		seeking = false;
    }

    /* Touch Event를 위한 변수들 */
    private int touchState = 0;
    private int pointerCount = 0;
    private boolean swipeLocked = false;
    float lastTouchX = 0f, lastTouchY = 0f;
    float touchDownX = 0f, touchDownY = 0f;
    float touchDelta = 0f;

    public final void onVideoTouch(int viewId, MotionEvent eventData) {
		// Handles touches on the single video image only; grid mode returns at once, and touches
		// on other views are ignored.
		if (viewId == R.id.ImageView_VideoVOD) {
			if (multiViewMode) {
		    		return;
		    }
			int motionCode = eventData.getAction() & MotionEvent.ACTION_MASK;
			pointerCount = eventData.getPointerCount();
			switch( motionCode ) {
			case MotionEvent.ACTION_DOWN:
				// Zeroing the last position on the first finger down makes the first move event
				// only record a position, because a delta is computed only when both stored
				// coordinates are above zero.
				if( pointerCount == 1 ) {
					lastTouchX = 0; lastTouchY = 0;
					touchState = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
				if( pointerCount == 1 ) {
					lastTouchX = 0; lastTouchY = 0;
					touchDelta = 0f;
					touchState = 0;
					swipeLocked = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if( touchState == 1 && pointerCount == 1 ) {
					float currX, currY;
					// 좌우 스와이프로 이전/다음 채널 전환
					if( lastTouchX > 0 && lastTouchY > 0 ) {
						currX = lastTouchX - eventData.getX( 0 );
						currY = lastTouchY - eventData.getY( 0 );
						// A horizontal move over 20 px with less than 20 px of vertical drift is a
						// swipe. Moving the finger left gives a positive delta and the next
						// channel, wrapping to 0; with 8 channels, channel 7 goes to 0. Moving
						// right gives the previous channel, wrapping from 0 to channelCount - 1.
						// swipeLocked allows one change per gesture until the finger is lifted.
						if( currX > 20 && currY < 20 && currY > -20 ) {
							if( swipeLocked == false ) {
								swipeLocked = true;
								int ch;
								if( ( currentChannel + 1 ) < channelCount )
									ch = currentChannel + 1;
								else ch = 0;
								Log.d( "Touch", "ChangeChannel Next " + ch );
								changeChannel(ch);
							}
						} else if( currX < -20 && currY < 20 && currY > -20 ) {
							if( swipeLocked == false ) {
								swipeLocked = true;
								int ch = currentChannel - 1;
								if( ch < 0 ) ch = channelCount - 1;
								Log.d( "Touch", "ChangeChannel Prev " + ch );
								changeChannel(ch);
							}
						}
					}
					lastTouchX = eventData.getX( 0 );
					lastTouchY = eventData.getY( 0 );
				}
				break;
			}
		    }
    }
    
    public final void changePage(int pageNum) {
        // Only acts in grid mode, outside state 7, while no channel change is pending and when the
        // page differs from the current one. Page 3 covers channels 8 to 11, and the page is
        // accepted if any one of them is permitted.
        boolean isCanChange = (currentState != 7) && (channelChanging == false);
		if (pageNum == currentPage) isCanChange = false;
		if (isCanChange && multiViewMode) {
			if ((dvrManager != null)) {
				int startChannel = (pageNum - 1) * 4;
				int endChannel = (startChannel + 4);
				boolean isValidChannel = false;
				for (int index = startChannel; index < endChannel; index++) {
					if (dvrManager.isNotPermitted(index) == false) {
						isValidChannel = true;
						break;
					}
				}
			    if (isValidChannel) {
					pageChanging = true;
					seeking = true;
					pendingPage = pageNum;
					setCurrentState( 7 );
			    } else {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage("Cannot change Page")
					.setPositiveButton(getResources().getString(R.string.alert_ok_title), null)
					.show();
			    }
			}
		}
    }
    
	public final boolean consumeStateChange() {
		// Returns true once for each run of setCurrentState calls and clears the flag, so a poller
		// sees a change only once; several state changes between two polls show up as one, with
		// only the latest currentState visible.
		boolean wasChanged = false;
		if ( stateChanged ) {
		    stateChanged = false;
		    wasChanged = true;
		}
		return wasChanged;
    }
    
	public final void resetStateCounter() {
		// stateCounter is reset before entering state 11 so the handler starts from 0.
		stateCounter = 0;
		setCurrentState( 11 );
    }
    
	public final void setCurrentState(int newState) {
		// In this class this is the only place that raises stateChanged, so every state transition
		// made here is reported through consumeStateChange.
		currentState = newState;
		stateChanged = true;
		Log.i( "VOD", "SetCurrState : " + currentState );
    }

	/**
	 * stopLogic runs before finish so the timers and the DVR connection are released before the
	 * activity closes.
	 */
	public final void stopAndFinish() {
		stopLogic();
		finish();
	}

	/* 채널 Open 또는 에러 시 진행 중인 채널/페이지 변경을 끝냄 */
	public final void endChannelChange() {
		// Both flags are cleared together, so it ends a pending channel change and a pending page
		// change alike.
		channelChanging = false;
		pageChanging = false;
	}

	/* 새 채널은 정방향 Play로 시작 */
	public final void markForwardPlay() {
		// 2 is the same code setPlaybackState uses for play, but no label is redrawn here.
		playbackState = 2;
	}

	/* 시간 재설정 다이얼로그를 다시 열 수 있게 함 */
	public final void enableRefreshDialog() {
		// Clearing this flag is the only change made.
		dateDialogOpen = false;
	}
    
	public final void showErrorState() {
		// Each known error code selects its state string, and -1 to -3 share the connect-failure
		// message. An unknown code leaves the previous stateText on the label.
		switch (errorCode) {
		case -268369917:
	    	stateText = getResources().getString(R.string.state_soc_error_wrong_password);
		break;
		case -268304383:
	    	stateText = getResources().getString(R.string.state_no_ch_permit);
		break;
		case -268238847:
	    	stateText = getResources().getString(R.string.state_no_camera);
		break;
		case -268238846:
	    	stateText = getResources().getString(R.string.state_no_record);
		break;
		case -267780095:
	    	stateText = getResources().getString(R.string.state_soc_error_file_not_found);
		break;
		case -267780093:
	    	stateText = getResources().getString(R.string.state_soc_error_protocol_err);
		break;
		case -267780090:
	    	stateText = getResources().getString(R.string.state_end_of_file);
		break;
		case -267714557:
	    	stateText = getResources().getString(R.string.state_no_connectable_ch);
		break;
		case -3:
		case -2:
		case -1:
	    	stateText = getResources().getString(R.string.state_soc_error_connect_fail);
		break;
		default:
		break;
    }
    stateLabelView.setText( stateText );
    stateLabelView.invalidate();
    }
    
	public final void showReceiving() {
		// Shows the channel one-based, so channel 0 reads " [CH.1]", and reveals both function
		// bars, which stay as laid out until then.
		channelText = " [CH." + (currentChannel + 1) + "]";
		channelLabelView.setText( channelText );
		channelLabelView.invalidate();
		topFuncBar.setVisibility(View.VISIBLE);
		vodFuncBar.setVisibility(View.VISIBLE);
		stateText = getResources().getString(R.string.state_receiving);
		stateLabelView.setText( stateText );
		stateLabelView.invalidate();
    }
    
	public final void buildChannelButtons() {
		// One LayoutParams object is shared by every button. Its width is a quarter of the shorter
		// display side less 10 px, so a 720x1280 display gives 170 px buttons.
		LinearLayout.LayoutParams pBtnParam;
		pBtnParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, //width
				LinearLayout.LayoutParams.WRAP_CONTENT //height
	    );
	    pBtnParam.gravity = Gravity.CENTER;
	    if( displayWidth <= displayHeight ) {
		pBtnParam.width = displayWidth / 4 - 10;
	    } else {
		pBtnParam.width = displayHeight / 4 - 10;
	    }
            // One button per channel, each with a listener holding its zero-based index. Buttons
            // are appended without clearing the list, so a second call adds a second set.
            for( int n = 0; n < channelCount; n++ ) {
		Button pButton = new Button(this); 
		pButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_transparent));
		pButton.setTextColor(Color.WHITE);
	    pButton.setText( "CH." + ( n + 1 ) );
		pButton.setTextSize(12.0F);
		pButton.setLayoutParams(pBtnParam);
		pButton.setOnClickListener(new ChannelClickListener( this, n ));
		channelNumList.addView(pButton);
            }
    }
    
	public final void buildPageButtons() {
		LinearLayout.LayoutParams pBtnParam;
		pBtnParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, //width
				LinearLayout.LayoutParams.WRAP_CONTENT //height
	    );
	    pBtnParam.gravity = Gravity.CENTER;
	    if( displayWidth <= displayHeight ) {
		pBtnParam.width = displayWidth / 4 - 10;
	    } else {
		pBtnParam.width = displayHeight / 4 - 10;
	    }
	    // Page buttons are labelled by channel range, "Ch:1~4" for the first and "Ch:5~8" for the
	    // second, and pass the one-based page number to their listener.
	    for( int n = 0; n < pageCount; n++ ) {
		Button pButton = new Button(this); 
		pButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_transparent));
		pButton.setTextColor(Color.WHITE);
		int startChannel = n * 4 + 1;
		int endChannel = startChannel + 3;
		pButton.setText( "Ch:" + startChannel + "~" + endChannel );
		pButton.setTextSize(12.0F);
		pButton.setLayoutParams(pBtnParam);
		pButton.setOnClickListener(new PageClickListener( this, n + 1 ));
		pageNumList.addView(pButton);
	    }
    }
    
	public final void refreshChannelView() {
		// The label shows the page range in grid mode, for example " [CH.5~8]" on page 2, and the
		// current channel otherwise.
		if (multiViewMode) {
		    int startChannel = (currentPage - 1) * 4 + 1;
		    int endChannel = startChannel + 3;
		    channelText = " [CH." + startChannel + "~" + endChannel + "]";
		} else {
		    channelText = " [CH." + (currentChannel + 1) + "]";
		}
		channelLabelView.setText(channelText);
		channelLabelView.invalidate();
		updateViewMode();
		// The permission check uses currentChannel in both modes and calls dvrManager without a
		// null check, so the manager must exist here.
		if(dvrManager.isNotPermitted(currentChannel) ) {
			stateText = getResources().getString(R.string.state_no_vod_permit);
		} else {
			stateText = getResources().getString( R.string.state_try_login );
		}
		stateLabelView.setText( stateText );
		stateLabelView.invalidate();
		// Time Stamp 초기화
		lastStartTimeValue = 0; 
		lastVideoWidth = 0;
		lastVideoHeight = 0;
		startHour = startMinute = startSecond = 0;
		if (multiViewMode == false) {
		    if (dvrManager != null) {
				dvrManager.clearPosTexts( currentChannel );
			}
		}
    }
    
	public final void updateTimeStamp() {
		// Redraws only when startTimeValue differs from the last drawn value, and the POS lines
		// are refreshed only on such a redraw.
		if (startTimeValue != lastStartTimeValue) {
            // Narrow displays of 320 px or less show only the time. Wider ones prefix a
            // medium-style date.
            if (displayWidth <= 320) {
				timeText = String.format("%02d:%02d:%02d", startHour, startMinute, startSecond);
            } else {
				// GregorianCalendar takes a zero-based month, hence startMonth - 1.
				Calendar calendar = new GregorianCalendar(startYear, startMonth - 1, startDay, startHour, startMinute, startSecond);
				timeText = String.format( "%s %02d:%02d:%02d",
						DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()), startHour, startMinute, startSecond);
            }
			timeLabelView.setText(timeText);
			timeLabelView.invalidate();
			lastStartTimeValue = startTimeValue;
			// POS lines are shown only in single view and only when the manager flags the channel
			// for refresh. Up to five texts, indexes 0 to 4, fill the labels.
			if ((multiViewMode == false) && dvrManager != null) {
		    if (dvrManager.needsRefresh( currentChannel )) {
				// With no POS text, the labels are emptied and the refresh flag is cleared.
				// Otherwise up to five lines are shown and the oldest POS text is removed.
				if (dvrManager.getPosTextCount( currentChannel ) == 0) {
					posLabel1.setText("");
					posLabel1.invalidate();
					posLabel2.setText("");
					posLabel2.invalidate();
					posLabel3.setText("");
					posLabel3.invalidate();
					posLabel4.setText("");
					posLabel4.invalidate();
					posLabel5.setText("");
					posLabel5.invalidate();
					dvrManager.clearRefresh( currentChannel );
				} else {
					posLabel1.setText(dvrManager.getPosText( currentChannel, 0));
					posLabel1.invalidate();
					posLabel2.setText(dvrManager.getPosText( currentChannel, 1));
					posLabel2.invalidate();
					posLabel3.setText(dvrManager.getPosText( currentChannel, 2));
					posLabel3.invalidate();
					posLabel4.setText(dvrManager.getPosText( currentChannel, 3));
					posLabel4.invalidate();
					posLabel5.setText(dvrManager.getPosText( currentChannel, 4));
					posLabel5.invalidate();
					dvrManager.removePosText( currentChannel );
				}
			    }
			}
		}
    }
    
	public final void updateResolution() {
		// The label changes only when either dimension differs from the last one drawn. A reported
		// width of 704 is shown and stored as 720.
		if (videoWidth != lastVideoWidth || videoHeight != lastVideoHeight) {
			if (videoWidth == 704) {
				videoWidth = 720;
			}
			resolutionText = String.format("%d X %d", videoWidth, videoHeight);
			resolutionLabelView.setText(resolutionText);
			resolutionLabelView.invalidate();
			lastVideoWidth = videoWidth;
			lastVideoHeight = videoHeight;
		}
    }
    
	public final void showVideoFrame() {
		// The pending snapshot is shown once and then dropped, so the same bitmap is never set
		// twice; with no snapshot the image keeps its previous content.
		updatingView = true;
		if (videoView != null) {
                	videoView.setAdjustViewBounds(true);
                	if (snapshot != null) {
                		videoView.setImageBitmap(snapshot);
                		snapshot = null;
                        videoView.setPadding(0, 0, 0, 0);
                        videoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
		}
		updatingView = false;
    }
    
    public final void refreshGridView() {
		// Does nothing when no adapter exists, which is the case before grid mode is first shown
		// and after stopLogic.
		updatingView = true;
		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
		updatingView = false;
	}

	/**
	 * Sizes are recomputed before the grid frame is resized, and the lists, bars and dialog are
	 * then re-laid out for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("VOD", "##############  onConfigurationChanged " );
		updateScreenGridSize();
		applyGridLayoutSize();
		updateChannelListOrientation();
		updatePageListOrientation();
		updateParentFuncOrientation();
		updateVodFuncOrientation();
		updateDateDialogOrientation();
	}

	/**
	 * Reads the site, login, channel and start values from the intent, derives page and time
	 * fields, binds every view and listener and builds the date/time dialog. No connection is
	 * opened here; that happens in onResume.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		intent = getIntent();
		// Intent 값 읽기
		siteName = intent.getStringExtra( "site_name" );
    	siteIp = intent.getStringExtra( "site_ip" );
    	sitePort = intent.getIntExtra( "site_port", 0 );

    	userId = intent.getStringExtra( "user_id" );
    	userPassword = intent.getStringExtra( "user_pwd" );

    	currentChannel = intent.getIntExtra( "selected_channel", -1 );
    	startDateRaw = intent.getIntExtra( getResources().getString( R.string.start_date_vod ), -1 );
    	startTimeRaw = intent.getIntExtra( getResources().getString( R.string.start_time_vod ), -1 );

    	// Four channels per page, so channel 5 starts on page 2.
    	currentPage = (currentChannel / 4) + 1;
        
		startDateValue = startDateRaw;
		startYear = startDateValue / 10000;
		int month_date = startDateValue - (startYear * 10000);
		startMonth = month_date / 100;
		startDay = month_date % 100;
		
		startTimeValue = startTimeRaw;
		// Splits hhmmss: 134502 gives 13, 45 and 2, and a start offset of (13*3600 + 45*60 + 2) *
		// 1000 = 49502000 ms.
		startHour = startTimeValue / 10000;
		int min_sec = startTimeValue - (startHour * 10000);
		startMinute = min_sec / 100;
		startSecond = min_sec % 100;
		
		startOffsetMillis = (startHour * 3600 + startMinute * 60 + startSecond) * 1000;
		
		playbackOffset = 0;
    	Log.i( "VOD", "onCreate : Intent ( " 
    			+ siteName + "," 
    			+ siteIp + "," 
    			+ sitePort + "," 
    			+ userId + "," 
    			+ currentChannel);
    	
    	Log.i( "VOD", "DateTime : " 
    			+ startYear + "-"  
    			+ startMonth + "-"  
    			+ startDay + " " 
    			+ startHour + ":" 
    			+ startMinute + ":" 
    			+ startSecond);

		setContentView(R.layout.single_vod);
		
		display = getWindowManager().getDefaultDisplay();
		/* 연결 상태 조회를 위한 Label 가져오기 */
		channelLabelView = (TextView) findViewById( R.id.label_conn_channelVOD );
		stateLabelView = (TextView) findViewById( R.id.label_connstateVOD );
		timeLabelView = (TextView) findViewById( R.id.label_time_stampVOD );
		resolutionLabelView = (TextView) findViewById( R.id.label_resolutionVOD );
		channelNumWrapper = (LinearLayout) findViewById( R.id.channel_num_list_wrapperVOD );
		channelNumList = (LinearLayout) findViewById( R.id.channel_num_listVOD );
		pageNumWrapper = (LinearLayout) findViewById( R.id.page_num_list_wrapperVOD );
		pageNumList = (LinearLayout) findViewById( R.id.page_num_listVOD );
        topFuncBar = (LinearLayout)this.findViewById(R.id.LinearLayoutParentFuncsVOD);
    	topFuncRow = (LinearLayout)this.findViewById(R.id.LinearLayoutChildFuncsVOD);
    	timeResetButton = (ImageView)findViewById(R.id.timeresetVOD);
    	timeResetButton.setOnClickListener(timeResetListener);
    	timeResetButton.setVisibility(View.VISIBLE);
    	fourViewButton = (ImageView)findViewById(R.id.fourviewVOD);
    	fourViewButton.setOnClickListener(fourViewClickListener);
    	fourViewButton.setVisibility(View.VISIBLE);

        vodFuncBar = (LinearLayout)this.findViewById(R.id.VodParentFuncs);
        vodFuncRow = (LinearLayout)this.findViewById(R.id.VodChildFuncs);
        rewButton = (ImageView)this.findViewById(R.id.VodFuncRew);
        rewButton.setOnClickListener(rewClickListener);
        rewButton.setVisibility(View.VISIBLE);
        playButton = (ImageView)this.findViewById(R.id.VodFuncPlay);
        playButton.setOnClickListener(playClickListener);
        playButton.setVisibility(View.VISIBLE);
        pauseButton = (ImageView)this.findViewById(R.id.VodFuncPause);
        pauseButton.setOnClickListener(pauseClickListener);
        pauseButton.setVisibility(View.VISIBLE);
        fastForwardButton = (ImageView)this.findViewById(R.id.VodFuncFF);
        fastForwardButton.setOnClickListener(fastForwardClickListener);
        fastForwardButton.setVisibility(View.VISIBLE);

		multiViewFrame = (FrameLayout) findViewById(R.id.FrameLayoutMultiViewVOD);
		multiViewGrid = (GridView) findViewById(R.id.GridViewVOD);
		multiViewGrid.setOnTouchListener( gridTouchListener );
		frameBitmaps = new Bitmap[4];
		frameBitmaps[0] = frame0Bitmap;
		frameBitmaps[1] = frame1Bitmap;
		frameBitmaps[2] = frame2Bitmap;
		frameBitmaps[3] = frame3Bitmap;

		videoView = (ImageView) findViewById(R.id.ImageView_VideoVOD);
		videoView.setOnTouchListener(new VodTouchListener( this ));

		posDataLayout = (LinearLayout) findViewById( R.id.LinearLayoutPosData_VOD );
		posLabel1 = (TextView) findViewById( R.id.pos_label_01_VOD );
		posLabel2 = (TextView) findViewById( R.id.pos_label_02_VOD );
		posLabel3 = (TextView) findViewById( R.id.pos_label_03_VOD );
		posLabel4 = (TextView) findViewById( R.id.pos_label_04_VOD );
		posLabel5 = (TextView) findViewById( R.id.pos_label_05_VOD );
		
		// The date/time dialog is built once here and only shown later; its pickers start at the
		// start date and time, with the month made zero-based for DatePicker.
		dateDialog = new Dialog(this);
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.setContentView( R.layout.date_layout );

		datePicker = (DatePicker) dateDialog.findViewById( R.id.datePicker );
		timePicker = (TimePicker) dateDialog.findViewById( R.id.timePicker );
		dateText = (TextView) dateDialog.findViewById( R.id.date_text );
		dialogTimeText = (TextView) dateDialog.findViewById( R.id.time_text );
		
		datePicker.init( startYear, startMonth - 1, startDay, dateChangedListener );
		timePicker.setCurrentHour( startHour );
		timePicker.setCurrentMinute( startMinute );
		dateText.setText( startYear + "-" + startMonth + "-" + startDay );
		dialogTimeText.setText( formatTwoDigits(	startHour) + ":" + formatTwoDigits(startMinute) );
		Log.d( "VOD", "[month] " + startMonth );
		Log.d( "VOD", "[date] " + dateText.getText().toString() 
				+ ", [time] " + dialogTimeText.getText().toString() );
		timePicker.setOnTimeChangedListener( new VodTimeChangedListener( this ));
		timePicker.setIs24HourView( true );

		dialogStartButton = (Button) dateDialog.findViewById( R.id.date_dialog_start_vod );
		dialogStartButton.setOnClickListener( new VodTimeConfirmListener( this ));
		dialogCloseButton = (Button) dateDialog.findViewById( R.id.date_dialog_close );
		dialogCloseButton.setOnClickListener( new VodTimeCancelListener( this ));
		dateDialog.setOnCancelListener( new VodDialogCancelListener( this ) );

		// clearLabels needs the label views found above, updateScreenGridSize must run before
		// applyGridLayoutSize and updateViewMode because both use the sizes it sets, and
		// updateDateDialogOrientation needs the dialog built above.
		clearLabels();
		updateScreenGridSize();
		applyGridLayoutSize();
		updateParentFuncOrientation();
		updatePageListOrientation();
		updateChannelListOrientation();
		updateViewMode();
		updateVodFuncOrientation();
		updateDateDialogOrientation();
	}

	@Override
	protected void onDestroy() {
		// Drops references to every bound view and empties the four frame slots; the connection
		// has already been released by onPause.
		super.onDestroy();
		Log.i( "VOD", "onDestroy Start" );
		topFuncBar = null;
        topFuncRow = null;
        channelNumWrapper = null;
		channelNumList = null;
    	pageNumWrapper = null;
		pageNumList = null;
        channelLabelView = null;
        stateLabelView = null;
        timeLabelView = null;
        resolutionLabelView = null;
        videoView = null;
        timeResetButton = null;
        fourViewButton = null;
		posDataLayout = null;
		posLabel1 = null;
		posLabel2 = null;
		posLabel3 = null;
		posLabel4 = null;
		posLabel5 = null;
        vodFuncBar = null;
        vodFuncRow = null;
        rewButton = null;
        playButton = null;
        pauseButton = null;
        fastForwardButton = null;
        multiViewFrame = null;
		multiViewGrid = null;
		for( int n = 0; n < 4; n++ ) {
			if( frameBitmaps[n] != null ) {
				frameBitmaps[n] = null;
			}
		}
		Log.i( "VOD", "onDestroy Finish" );
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing here means the timers and DVR connection stop whenever the activity leaves the
		// foreground, and onResume builds new ones.
		stopLogic();
		Log.i( "VOD", "onPause" );
	}
	
	@Override
	public void onRestart() {
		// Only logs; the connection is rebuilt in onResume, which follows.
		super.onRestart();
		Log.i( "VOD", "onRestart" );
	}

	@Override
	public void onResume() {
		super.onResume();
		// 상태변수 및 SDK 초기화
        running = false;
    	tickCount = 0;
    	logicRunning = false;
    	// The status task first runs after 10 ms and then every 10 ms, and the frame task every 33
    	// ms, about 30 times a second. Both are fresh Timers because stopLogic cancels and nulls
    	// the old ones, and a cancelled Timer cannot be scheduled again.
    	statusTimer = new Timer();
    	statusTimer.schedule(new StateTask( this ), 10, 10);
		Log.i( "VOD", "LogicStart" );
    	// A new manager is created on each resume with the values read from the intent in
    	// onCreate, and state 1 is set right after initialize returns.
    	dvrManager = new DVRManager();
    	dvrManager.initialize(siteName, siteIp, sitePort, userId, userPassword);
        setCurrentState( 1 );
        frameTimer = new Timer();
        frameTimer.schedule( new FrameTask( this ), 33, 33 );
        updateViewMode();
		Log.i( "VOD", "onResume" );
	}
		
	@Override
	public void onStart() {
		// Only logs; the view setup happens in onCreate and the connection setup in onResume.
		super.onStart();
		Log.i( "VOD", "OnStart" );
	}

	@Override
	public void onStop() {
		// Only logs; teardown has already run in onPause.
		super.onStop();
		Log.i( "VOD", "onStop" );
	}
}
