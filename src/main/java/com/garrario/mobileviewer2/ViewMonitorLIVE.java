/*
 * Shows live DVR video, either one channel at full size or a four-channel grid page, and lets the
 * user switch channel, page and view mode and steer PTZ cameras by touch. onResume creates a
 * DVRManager and two Timers: a status task every 10 ms and a frame task every 33 ms. onPause and
 * exitMonitor tear these down through stopLogic. Switch requests do not switch directly: they
 * check the channel through DVRManager, store targetChannel or targetPage, raise channelChanging
 * or pageChanging and set currState to 7, which also raises stateChanged. endChannelChange clears
 * the switching flags, and the public update methods redraw labels, time, resolution, POS text and
 * frames from the shared fields.
 */
package com.garrario.mobileviewer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrario.mobileviewer2.datastructure.DVRManager;

import java.util.Timer;

/**
 * The timer tasks, listeners and Runnables are all constructed with this activity, so the fields
 * below are the state shared with them.
 */
public class ViewMonitorLIVE extends Activity {
	
	// 이전 창에서 넘어온 Intent 데이터들
	private Intent intent;
	private Display display = null;
	private String siteName = "";
	private String siteIp = "";
	private int sitePort = 0;
	private String userId = "";
	private String userPwd = "";
	/**
	 * Zero-based; titles and buttons show channelIndex + 1, and onCreate reads it from the intent
	 * with -1 as the default.
	 */
	int channelIndex = 0; // 현재 채널
	public String channelText = ""; // 채널 명 라벨
	public String stateText = ""; // 상태 라벨
	public String timeText = ""; // 시간 라벨
	public String resolutionText = ""; // 캡쳐 해상도 라벨
	public String infoText = "";
	/**
	 * updateTimestamp formats this only when it differs from lastElapsedSeconds.
	 */
	int elapsedSeconds = 0; // 경과 시간
	/**
	 * updateResolution reads this and may rewrite it (704 becomes 720).
	 */
	int videoWidth = 0; // 영상 너비
	int videoHeight = 0; // 영상 높이
	int lastElapsedSeconds = 0; // 마지막 경과 시간
	private int lastWidth = 0; // 마지막 영상 너비
	private int lastHeight = 0; // 마지막 영상 높이
	private int hours = 0; // 시
	private int minutes = 0; // 분
	private int seconds = 0; // 초
	public boolean isReady = false;
	public int pendingCount = 0;
	public boolean isLogicRunning = false; // 연결 로직 가동 태그
	public boolean isActive = false;
	private Timer statusTimer = null; // Timer Thread
	private Timer frameTimer = null; // Timer Thread
	/**
	 * True only while showVideoFrame or notifyGridChanged is running, false again when they
	 * return.
	 */
	boolean suppressUpdate = false; // 드로잉 억제 태그
	public DVRManager dvrManager = null; // DVR 통신 전담 클래스
	public int errorCode = 0; // DVR 통신 오류 코드
	public boolean hasPendingRefresh = false;
	int stateCounter = 0;
	/**
	 * Values set in this file are 1 in onResume, 7 when a channel, page or mode switch is
	 * requested, and 8 in resetStateCounter.
	 */
	public int currState = 0; // 현재 상태
	public boolean stateChanged = false; // 상태 갱신 감지용 태그
	
	public boolean ptzMode = false; // PTZ 제어 모드인가?
	public int presetNo = 0; // 프리셋 번호
	public int presetCount = 0; // 프리셋 개수
	private int touchMode = 0; // 터치 동작 타입 구분
	private int pointerCount = 0; // 터치 개수
	private boolean channelSwitching = false; // 채널 스위칭 태그
	
	float touchStartX = 0;
	float touchStartY = 0;
	float secondTouchX = 0;
	float secondTouchY = 0;
	float pinchDistance = 0;
	
	/**
	 * 0 means no PTZ command is active; a non-zero value is the code later handed to stopPtz.
	 */
	private byte ptzAction = 0; // PTZ 명령 버퍼용 변수
	// UI components
	private ImageView ptzModeButton = null; // PTZ 실행, 종료 버튼
	private LinearLayout parentFuncsLayout = null; // PTZ 관련 버튼 설정 레이아웃 (Parent)
	private LinearLayout childFuncsLayout = null; // PTZ 관련 버튼 설정 레이아웃 (Child)
	private ImageView viewModeButton = null; // 멀티 모드 / 싱글 모드 전환 버튼
	private LinearLayout ptzPanel = null; // PTZ 제어 패널 (Parent)
	private LinearLayout childPtzLayout = null; // PTZ 제어 패널 (Child)
	private ImageView ptzExitButton = null; // PTZ 종료 버튼
	private ImageView focusInButton = null; // Focus In 버튼
	private ImageView focusOutButton = null; // Focus Out 버튼
	private ImageView presetRunButton = null; // Preset Run 버튼
	EditText presetNoEdit = null; // 프리셋 번호 입력 EditText
	private ImageView ptzDirectionImage = null; // PTZ 방향 표시 이미지
	private LinearLayout channelNumWrapper = null; // 채널 번호 목록 레이아웃 (Wrapper)
	private LinearLayout channelNumList = null; // 채널 번호 목록 레이아웃 (List)
	private LinearLayout pageNumWrapper = null; // 멀티 페이지 숫자 레이아웃 (Wrapper)
	private LinearLayout pageNumList = null; // 멀티 페이지 숫자 레이아웃 (List)
	ChannelLogoAdapter channelGridAdapter = null; // 그리드 모드 채널 목록 어댑터
	private Context appContext = null; // 어플리케이션 컨텍스트 저장 변수
	public TextView channelLabel = null; // 채널 명 라벨
	public TextView stateLabel = null; // 상태 라벨
	public TextView timeLabel = null; // 시간 라벨
	public TextView resolutionLabel = null; // 캡쳐 해상도 라벨
	private LinearLayout posDataLayout = null; // 포스 데이터 표시 레이아웃
	public TextView posLabel1 = null; // 포스 데이터 라벨
	public TextView posLabel2 = null; // 포스 데이터 라벨
	public TextView posLabel3 = null; // 포스 데이터 라벨
	public TextView posLabel4 = null; // 포스 데이터 라벨
	public TextView posLabel5 = null; // 포스 데이터 라벨
	public ImageView videoImage = null; // 비디오 이미지 레이아웃
	public FrameLayout multiViewFrame = null; // 멀티 모드 그리드 레이아웃
	public GridView gridView = null; // 멀티 모드 그리드 레이아웃
	boolean multiViewMode = false; // 멀티 모드인가?, 싱글 모드인가?
	public Bitmap frameBitmap = null; // 싱글 모드 영상 프레임 비트맵
	public Bitmap[] screenBitmaps = null; // 멀티 모드 그리드용 채널 로고 비트맵 배열
	public Bitmap screenBitmap0 = null; // 멀티 모드 그리드용 채널 로고 비트맵0
	public Bitmap screenBitmap1 = null; // 멀티 모드 그리드용 채널 로고 비트맵1
	public Bitmap screenBitmap2 = null; // 멀티 모드 그리드용 채널 로고 비트맵2
	public Bitmap screenBitmap3 = null; // 멀티 모드 그리드용 채널 로고 비트맵3
	private int spareWidth = 0;
	private int spareHeight = 0;
	private int displayWidth = 0; // 디스플레이 해상도 (가로)
	private int displayHeight = 0; // 디스플레이 해상도 (세로)
	int layoutWidth = 0; // 레이아웃 너비
	int layoutHeight = 0; // 레이아웃 높이
	int screenGridWidth = 0; // 멀티 모드 그리드 셀 너비
	int screenGridHeight = 0; // 멀티 모드 그리드 셀 높이
	int pendingChannel = -1;
	boolean channelChanging = false; // 채널 전환 상태 태그
	boolean pageChanging = false; // 페이지 전환 상태 태그
	/**
	 * targetChannel and targetPage only record the requested switch; nothing in this file applies
	 * them.
	 */
	int targetChannel = 0; // 전환 예약 채널 번호
	int targetPage = 1; // 전환 예약 페이지 번호


	public int channelCount = 0; // 전체 채널 개수
	/**
	 * One-based; page p covers channels (p - 1) * 4 to p * 4 - 1, for example page 2 covers 4 to
	 * 7.
	 */
	int currentPage = 1; // 현재 페이지
	int pageCount = 1; // 전체 페이지 개수
	
	
	/**
	 * PTZ 버튼 클릭 시 PTZ 패널을 열거나 닫는 리스너
	 */
	private View.OnClickListener ptzModeClickListener = new PtzToggleClickListener(this);
	
	/**
	 * PTZ 종료 버튼 클릭 시 PTZ 설정 창을 종료시키는 리스너
	 */
	private View.OnClickListener exitClickListener = new PtzExitClickListener(this);
	
	/**
	 * Preset Run 버튼 클릭 시 설정된 번호의 프리셋을 실행하는 리스너
	 */
	private View.OnClickListener presetRunClickListener = new PresetRunClickListener(this);
	
	/**
	 * 그리드 뷰 터치 리스너
	 */
	private View.OnTouchListener gridTouchListener = new ChannelTouchListener(this);
	
	/**
	 * 멀티 모드 / 싱글 모드 전환 버튼 클릭 리스너
	 */
	private View.OnClickListener viewModeClickListener = new ViewModeClickListener(this);
	
	/**
	 * PTZ 방향키 터치 앤 드래그로 제어 가능 할 시, PTZ 명령 코드 실행 메소드
	 * @param ptzActionCode
	 */
	private void sendPtzAction(byte ptzActionCode) {		
		// Only one PTZ command runs at a time. A new code is taken only while ptzAction is 0, so
		// dragging left and then up keeps the left command until a stop. Calling with 0 while idle
		// does nothing.
		if (ptzAction == 0) {
			ptzAction = ptzActionCode;
			Log.i("Touch", "PTZ Action : " + ptzAction);
			
			// Codes 1 to 12 pick the matching icon, start the command on the current channel and
			// show its label. A code outside that range is still stored in ptzAction, but nothing
			// is sent or shown.
			if (ptzAction > 0 && ptzAction <= 12) {
				switch (ptzActionCode) {
				case 1:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_l));
					break;
					
				case 2:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_r));
					break;
				
				case 3:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_u));
					break;
				
				case 4:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_ul));
					break;
				
				case 5:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_ur));
					break;
				
				case 6:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_d));
					break;
				
				case 7:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_dl));
					break;
				
				case 8:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_dr));
					break;
				
				case 9:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_zoom_in));
					break;
				
				case 10:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_zoom_out));
					break;
					
				case 11:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_focus_in));
					break;
					
				case 12:
					ptzDirectionImage.setImageDrawable(getResources().getDrawable(R.drawable.ptz_logo_focus_out));
					break;
				}
				
				dvrManager.startPtz(channelIndex, ptzAction);
				showPtzLabel(ptzAction);
				
				ptzDirectionImage.setVisibility(View.VISIBLE);
				ptzDirectionImage.invalidate();				
			}
		} else if (ptzActionCode == 0) {
			// Stop path: the stored code, not 0, is passed to stopPtz. ptzAction then returns to 0
			// so the next command can start.
			Log.i("Touch", "ePosMove_STOP : ");
			dvrManager.stopPtz(channelIndex, ptzAction);
			ptzAction = 0;
			showPtzLabel(ptzAction);
			
			ptzDirectionImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 싱글 모드 / 멀티 모드 전환 수행 메소드
	 */
	final void changeMode(int intendedChannel) {
		Log.i("LIVE", "ModeChange ");
		// Refused while a switch is already pending (currState 7) or a page change is flagged.
		boolean proceed = (currState != 7) && (!pageChanging);
		
		if(proceed){
			if(dvrManager != null && isLogicRunning ) {
				// The scan ends at the last channel of currentPage. A negative intendedChannel, as
				// passed by a tap on the video, starts it at the current channel.
				int channelStart = intendedChannel;
				int channelEnd = currentPage * 4 - 1;
				boolean available = false;
				int nextScreen = 0;
				
				if(channelStart < 0)
				{
					channelStart = channelIndex;
				}
					
				Log.i("LIVE", "Mode Change : Start = " + channelStart + ", " + "End = " + channelEnd);
				// Example: on page 2 the scan covers channels 4 to 7 when starting from 4. The
				// first channel that has a camera, is recording and is permitted is picked.
				for(int i = channelStart; i <= channelEnd; i++)
				{
					boolean hasCam = dvrManager.hasCamera(i);
					boolean isRec = dvrManager.isRecording(i);
					boolean notPermitted = dvrManager.isNotPermitted(i);
					
					if (hasCam && isRec && !notPermitted)
					{
						available = true;
						nextScreen = i;
						break;
					}
				}
				
				// From the grid, the first usable channel becomes targetChannel for single view.
				// From single view, the page holding it becomes targetPage, for example channel 6
				// gives 6 / 4 + 1 = 2. The button icon and multiViewMode flip here, while the
				// switch itself is only requested through state 7.
				if(available){
					if (multiViewMode) {
						pageChanging = true;
						targetChannel = nextScreen;
						setCurrState(7);
						viewModeButton.setImageResource(R.drawable.ic_dialog_dialer);
						multiViewMode = false;
					} else {
						pageChanging = true;
						targetPage = (nextScreen / 4) + 1;
						setCurrState(7);
						viewModeButton.setImageResource(R.drawable.ic_dialog_1ch);
						multiViewMode = true; 
					}
					refreshViews();
				} else {
					// If no channel from the start to the page end qualifies, including when the
					// start lies past the page end, only a dialog appears and the mode stays.
					new AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.state_no_connectable_ch))
						.setPositiveButton(getResources().getString(R.string.alert_ok_title), null)
						.show();
				}
			}
		}
	}
	
	/**
	 * 멀티 모드 그리드 레이아웃 크기를 화면 해상도에 따라 변경하는 메소드
	 */
	private void updateGridSize() {
		Display tempDisplay;
		tempDisplay = getWindowManager().getDefaultDisplay();
		// Portrait: the frame takes the full width at 4:3, and each cell is half the width less 30
		// px at 4:3. For example, 480 wide gives a 480 x 360 layout and cells (480 - 30) / 2 = 225
		// wide by 225 * 3 / 4 = 168 high.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			displayWidth = tempDisplay.getWidth();
			displayHeight = tempDisplay.getHeight();
			
			layoutWidth = tempDisplay.getWidth();
			layoutHeight = layoutWidth * 3 / 4;
			
			screenGridWidth = (layoutWidth - 30) / 2;
			screenGridHeight = screenGridWidth * 3 / 4;
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			// Landscape works from the height: 480 high gives a 640 x 480 layout and cells 225
			// high by 300 wide. Any other orientation value keeps the previous sizes.
			displayWidth = tempDisplay.getWidth();
			displayHeight = tempDisplay.getHeight();
			
			layoutHeight = tempDisplay.getHeight();
			layoutWidth = layoutHeight * 4 / 3;
			
			screenGridHeight = (layoutHeight - 30) / 2;
			screenGridWidth = screenGridHeight * 4 / 3;
		}
		
		Log.i("LIVE", "GetScreenGridSize => Display : " + displayWidth +", "+ displayHeight);
		Log.i("LIVE", "GetScreenGridSize => Layout : " + layoutWidth + ", " + layoutHeight);
		Log.i("LIVE", "GetScreenGridSize => Screen : " + screenGridWidth + ", " + screenGridHeight);
	}
	
	/**
	 * 멀티 모드 그리드 레이아웃 크기를 연산된 값대로 적용하는 메소드
	 */
	private void applyGridLayout() {
		// Only the outer frame is resized here; the cell sizes from updateGridSize are not applied
		// in this method.
		ViewGroup.LayoutParams layoutParams = multiViewFrame.getLayoutParams();
	
		layoutParams.width = layoutWidth;
		layoutParams.height= layoutHeight;
		
		Log.i("LIVE", "Grid Layout Size : "+layoutWidth + ", " +layoutHeight);
		
		multiViewFrame.setLayoutParams(layoutParams);
	}
	
	/**
	 * PTZ 채널 목록 레이아웃을 화면 해상도에 따라 변경하는 메소드
	 */
	private void applyChannelListLayout() {
		// Portrait puts the channel buttons in a left-aligned row, landscape in a right-aligned
		// column; the page list below is split the same way.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			channelNumWrapper.setGravity(Gravity.LEFT);
			channelNumList.setOrientation(LinearLayout.HORIZONTAL);
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			channelNumWrapper.setGravity(Gravity.RIGHT);
			channelNumList.setOrientation(LinearLayout.VERTICAL);			
		}
	}
	
	/**
	 * 그리드 모드 페이지 레이아웃을 화면 해상도에 따라 변경하는 메소드
	 */
	private void applyPageListLayout() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			pageNumWrapper.setGravity(Gravity.LEFT);
			pageNumList.setOrientation(LinearLayout.HORIZONTAL);
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			pageNumWrapper.setGravity(Gravity.RIGHT);
			pageNumList.setOrientation(LinearLayout.VERTICAL);			
		}
	}
	
	/**
	 * PTZ 제어 패널 레이아웃을 화면 해상도에 따라 변경하는 메소드
	 */
	private void applyFuncsLayout() {
		// Portrait puts the function bar horizontally at top right, landscape vertically at bottom
		// left.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			parentFuncsLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentFuncsLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
			childFuncsLayout.setOrientation(LinearLayout.HORIZONTAL);

		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			parentFuncsLayout.setOrientation(LinearLayout.VERTICAL);
			parentFuncsLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			childFuncsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}
	
	/**
	 * UI를 그리는 메인 메소드
	 */
	private void refreshViews() {
		int i;
		
		// When both display sides are at most 320 px, for example 320 x 240, the mode toggle is
		// hidden. updateUiState, run at the end, may set this visibility again.
		final boolean  isSmallDual =(displayWidth <= 320 && displayHeight <= 320); 
		
		if(isSmallDual){
			viewModeButton.setVisibility(View.GONE);
		}
		else
		{
			viewModeButton.setVisibility(View.VISIBLE);			
		}	
	
		if(multiViewMode)
		{
			posDataLayout.setVisibility(View.INVISIBLE);
			multiViewFrame.setVisibility(View.VISIBLE);
			videoImage.setVisibility(View.INVISIBLE);
	
			// The adapter is created lazily and reused. stopLogic releases it and sets it to null,
			// so the first grid draw after a resume builds a new one.
			if(channelGridAdapter == null)
			{
				channelGridAdapter = new ChannelLogoAdapter(this, appContext);
		        gridView.setAdapter(channelGridAdapter);
			}
			
			// All four slots are emptied before the adapter is given currentPage and told to
			// redraw.
			for(i = 0; i < 4; i++)
			{
				channelGridAdapter.setChannelImage(i, null);
			}
			
			channelGridAdapter.setChannelGroup(currentPage);		

			channelGridAdapter.notifyDataSetChanged();
		}
		else
		{
			multiViewFrame.setVisibility(View.INVISIBLE);
			// Single view starts from the channel logo and empty POS lines until showVideoFrame
			// and updateTimestamp fill them.
			videoImage.setImageDrawable(getResources().getDrawable(R.drawable.chlogo));
	        videoImage.setVisibility(View.VISIBLE);
        	posLabel1.setText(""); 
        	posLabel2.setText("");
        	posLabel3.setText("");
        	posLabel4.setText("");
        	posLabel5.setText("");
        	posDataLayout.setVisibility(View.VISIBLE);
		}
		
		// Runs last, so the visibility set by the mode branches above is settled against the PTZ
		// state.
		updateUiState();
	}
	
	/**
	 * PTZ 설정 관련 버튼 가시화 수행 메소드
	 */
	final void updateUiState() {
		boolean hasCam, isRec, notPermitted, ptzSupported;
	
		if(dvrManager != null){
			// PTZ is offered only when isPtzSupported is true for the channel, and then only as far
			// as hasPtzRight returns true.
			ptzSupported = dvrManager.isPtzSupported(channelIndex) ? dvrManager.hasPtzRight() : false;
			hasCam = dvrManager.hasCamera(channelIndex);
			isRec = dvrManager.isRecording(channelIndex);
			notPermitted = dvrManager.isNotPermitted(channelIndex);
		} else {
			// With no DVRManager, as before onResume or after stopLogic, every check is false, so
			// the PTZ button is never offered.
			hasCam = false;
			isRec = false;
			notPermitted = false;
			ptzSupported = false;
		}
		
		// The grid view has no PTZ: the button is hidden and PTZ mode is dropped.
		if (multiViewMode)
		{
			ptzModeButton.setVisibility(View.GONE);
			ptzMode = false;
		}
		else
		{
			if(hasCam && isRec && !notPermitted && ptzSupported) 
			{
				ptzModeButton.setVisibility(View.VISIBLE);
			}
		}
		
		// Landscape also drops PTZ mode, so rotating with the PTZ panel open closes it on this
		// call.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ptzMode = false;
		}
		// With PTZ on, the panel replaces the mode toggle, the PTZ button and both number lists.
		// The state label is cleared for the direction text from showPtzLabel.
		if (ptzMode)
		{
			ptzPanel.setVisibility(View.VISIBLE);
			viewModeButton.setVisibility(View.GONE);
			ptzModeButton.setVisibility(View.GONE);
			channelNumWrapper.setVisibility(View.GONE);
			pageNumWrapper.setVisibility(View.GONE);
			stateText = "";
			
		}
		else
		{
			// Without PTZ the direction icon is hidden too. The PTZ button is hidden first and
			// shown again below only in portrait single view on a usable PTZ channel.
			ptzPanel.setVisibility(View.GONE);
			ptzDirectionImage.setVisibility(View.GONE);
			if(displayWidth >= 320 && displayHeight >= 320){
				viewModeButton.setVisibility(View.VISIBLE);
			}
			ptzModeButton.setVisibility(View.GONE);
			
			if(multiViewMode)
			{
				Log.i("LIVE", "Page Wapper Display");
				pageNumWrapper.setVisibility(View.VISIBLE);
				channelNumWrapper.setVisibility(View.GONE);
			}
			else
			{
				pageNumWrapper.setVisibility(View.GONE);
				channelNumWrapper.setVisibility(View.VISIBLE);				
				
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        		{
        			if (hasCam && isRec && !notPermitted && ptzSupported)
        			{
        				ptzModeButton.setVisibility(View.VISIBLE);
        			}        			
        		}
        		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        		{
           			ptzModeButton.setVisibility(View.GONE);            		
        		}
			}
			
			// The state reads "receiving" only while isLogicRunning is set; otherwise it is
			// emptied.
			if(isLogicRunning)
			{
				stateText = getResources().getString(R.string.state_receiving);
			}
			else
			{
				stateText = "";
			}
		}
		
		stateLabel.setText(stateText);
		stateLabel.invalidate();	
	}
	
	/**
	 * 연결 관련 로직 정지 메소드
	 */
	private void stopLogic() {
		Log.i("LIVE", "LogicStop");
		// Cleared first, so changeMode refuses mode toggles from here on.
		isLogicRunning = false;
		
		// Timers are cancelled before the manager is released. Timer.cancel lets a task that is
		// already running finish but schedules no further runs.
		if (frameTimer != null) {
			frameTimer.cancel();
			frameTimer = null;
		}
		
		if(statusTimer != null)
		{
			statusTimer.cancel();
			statusTimer = null;
		}
		
		Log.i("LIVE", "1, Status Check Timer Stop");
		
		// Disconnect is requested before release. The field is then set to null, so later null
		// checks see no manager.
		if(dvrManager != null)
		{
			Log.i("LIVE", "1.1, RequestDisconn");
			dvrManager.requestDisconnect();
			Log.i("LIVE", "1.2, DVRmanager release");			
			dvrManager.release();
		}

		dvrManager = null;
		
		// Releasing the adapter, dropping it and detaching it from the grid makes refreshViews
		// build a fresh one. A second call, as when exitMonitor is followed by onPause, finds
		// everything null and only logs.
		if(channelGridAdapter != null){
			channelGridAdapter.release();
			channelGridAdapter = null;
	
			gridView.setAdapter(null);
		}

		Log.i("LIVE", "ProgStop End");
	}
	
	/**
	 * 라벨 문자열 및 영상 이미지 초기화 메소드
	 */
	public final void clearLabels() {
		// Each view is null-checked, so this can run before the views are bound or after onDestroy
		// clears them; a text field is reset only when its view exists.
		if(channelLabel != null) {
			channelText = "";
			channelLabel.setText(channelText);
			channelLabel.invalidate();
		}
		
		if(stateLabel != null) {
			stateText = "";
			stateLabel.setText(stateText);
			stateLabel.invalidate();
		}
		
		if(timeLabel != null) {
			timeText = "";
			timeLabel.setText(timeText);
			timeLabel.invalidate();
		}
		
		if(resolutionLabel != null) {
			resolutionText = "";
			resolutionLabel.setText(resolutionText);
			resolutionLabel.invalidate();
		}
		
		if(videoImage != null){
			videoImage.setImageDrawable(getResources().getDrawable(R.drawable.chlogo));
			videoImage.invalidate();
		}
	}
	
	public final void showPtzLabel(byte ptzAction) {
		// The parameter hides the field of the same name, so only the value passed in is used.
		// Codes with no case leave stateText unchanged but still redraw it. Code 20 shows presetNo
		// + 1, so presetNo 0 reads "Preset 1".
		switch(ptzAction) {
		case 0:
			stateText = "";
			break;
		case 1:
			stateText = "Left";
			break;
		case 2:
			stateText = "Right";
			break;
		case 3:
			stateText = "Up";
			break;
		case 4:
			stateText = "Left Up";
			break;
		case 5:
			stateText = "Right Up";
			break;
		case 6:
			stateText = "Down";
			break;
		case 7:
			stateText = "Left Down";
			break;
		case 8:
			stateText = "Right Down";
			break;
		case 9:
			stateText = "Zoom In";
			break;
		case 10:
			stateText = "Zoom Out";
			break;
		case 11:
			stateText = "Focus In";
			break;
		case 12:
			stateText = "Focus Out";
			break;
		case 20:
			stateText = "Preset " + (presetNo + 1);
			break;
		}
		
		stateLabel.setText(stateText);
		stateLabel.invalidate();
	}
	/**
	 * Requests a switch to another channel, in single view only. Nothing happens for the current
	 * channel, while a switch is pending, or without a DVRManager. An unusable channel gets a
	 * dialog chosen by the first failing check.
	 */
	public final void changeChannel(int intendedChannel) {
		
		if (!multiViewMode)
		{
			boolean proceed = currState != 7 && !channelChanging;
			Log.d("LIVE", "ChangeChannel 2  Curr : " + channelIndex + ", WillChange : "+intendedChannel);
			Log.d("LIVE", "ChangeChannel 2  m_CurrState : " + currState + ", m_bChannelChanging : "+channelChanging);
			if (intendedChannel != channelIndex && proceed) {
				if(dvrManager != null){
					boolean hasCam = dvrManager.hasCamera(intendedChannel);
					boolean isRec = dvrManager.isRecording(intendedChannel);
					boolean notPermitted = dvrManager.isNotPermitted(intendedChannel);

					// A permitted channel that has a camera but is not recording gets no dialog.
					// The request is silently ignored.
					if (hasCam && isRec && !notPermitted) {
						// Only requested here: targetChannel is stored, and state 7 blocks further
						// channel, page and mode requests until currState changes. channelChanging
						// stays set until endChannelChange.
						channelChanging = true;
						targetChannel = intendedChannel;
						setCurrState(7);
					} else if (!hasCam) {
						new AlertDialog.Builder(this)
								.setMessage(getResources().getString(R.string.state_no_camera))
								.setPositiveButton(getResources().getString(R.string.alert_ok_title), null).show();
					} else if (notPermitted) {
						new AlertDialog.Builder(this)
								.setMessage(getResources().getString(R.string.state_no_ch_permit))
								.setPositiveButton(getResources().getString(R.string.alert_ok_title), null).show();
					}
				}
			}
		}
	}
	
	/**
	 * Maps press and release of the two focus buttons to PTZ codes. cmdId 0 starts focus in (11),
	 * cmdId 1 starts focus out (12), and any release sends the stop code. Other ids are ignored on
	 * press, and all of it only runs in PTZ mode.
	 */
	public final void handleFocusCommand(int cmdId, int action) {
		if (ptzMode)
		{
			if (action == MotionEvent.ACTION_DOWN)
			{
				Log.i("LIVE", "PTZFocusProc cmd down : " + cmdId);
				switch (cmdId)
				{
					case 0:
						sendPtzAction((byte) 11);
						break;
					case 1:
						sendPtzAction((byte) 12);
						break;
				}
			}
			else if (action == MotionEvent.ACTION_UP)
			{
				sendPtzAction((byte) 0);
			}
		}
	}
	
	/**
	 * Turns touches on the video image into gestures, in single view only. touchMode is 1 for one
	 * finger and 2 for two. It changes only on the pointer counts checked below, so other counts
	 * leave it as it was.
	 */
	public final void handleVideoTouch(int viewId, MotionEvent event) {

		if (viewId == R.id.ImageView_Video && !multiViewMode) {
			// ACTION_MASK strips the pointer index bits carried by POINTER_DOWN and POINTER_UP, so
			// those actions compare equal to their constants.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			pointerCount = event.getPointerCount();

			// A new touch zeroes the reference point, so the first MOVE only records a position
			// and judges no gesture.
			if (action == MotionEvent.ACTION_DOWN) {
				if (pointerCount == 1) {
					touchStartX = 0;
					touchStartY = 0;
					touchMode = 1;
				}
			} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				// A second finger restarts pinch tracking from zero in the same way.
				if (pointerCount == 2) {
					pinchDistance = 0;
					touchMode = 2;
				}
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				// Lifting one of two fingers returns to one-finger mode with a fresh reference
				// point. The pointer count still includes the finger being lifted.
				if (pointerCount == 2) {
					touchStartX = 0;
					touchStartY = 0;
					pinchDistance = 0;
					touchMode = 1;
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// A single-finger lift stops any PTZ command; outside PTZ it toggles the view mode
				// from the current channel. After a swipe that started a channel switch,
				// changeMode refuses while that switch is pending in state 7.
				if (pointerCount == 1) {
					touchStartX = 0;
					touchStartY = 0;
					pinchDistance = 0;

					if (ptzMode) {
						sendPtzAction((byte) 0);
					}
					else {
						changeMode(-1);
					}
					
					touchMode = 0;
					// Clearing channelSwitching lets the next gesture swipe again, so one swipe
					// switches at most one channel.
					channelSwitching = false;
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if(touchMode == 1 && pointerCount == 1) {
					// Distances are measured between consecutive MOVE events, not from the touch
					// start, and a step must exceed 20 px on one axis to count.
					if (touchStartX > 0 && touchStartY > 0) {
						// distX is the previous x minus the new x, so a finger moving left gives a
						// positive value. For example, moving from x 200 to 170 with y changing
						// less than 20 gives distX 30, and the left case fires.
						float distX = touchStartX - event.getX();
						float distY = touchStartY - event.getY();
						
						// Left pans left (1) in PTZ mode. Otherwise it moves to the next channel
						// and wraps past the last, for example channelIndex 7 of 8 channels gives
						// 0.
						if (distX > 20 && distY < 20 && distY > -20) {
							if (ptzMode) {
								sendPtzAction((byte) 1);
							}
							else {
								if (!channelSwitching) {
									channelSwitching = true;
									int nextCh = channelIndex + 1;
									
									if(nextCh >= channelCount)
									{
										nextCh = 0;
									}
									Log.d("Touch", "ChangeChannel Next " + nextCh);
									changeChannel(nextCh);
								}
							}
						} else if (distX < -20 && distY < 20 && distY > -20) {
							// Right pans right (2) in PTZ mode. Otherwise it moves to the previous
							// channel, wrapping from 0 to channelCount - 1.
							if (ptzMode) {
								sendPtzAction((byte) 2);
							}
							else {
								if (!channelSwitching) {
									channelSwitching = true;
									int prevCh = channelIndex - 1;
									
									if(prevCh < 0)
									{
										prevCh = channelCount - 1;
									}
									Log.d("Touch", "ChangeChannel Prev " + prevCh);
									changeChannel(prevCh);
								}								
							}
						} else if (distY < -20 && distX < 20 && distX > -20) {
							// Vertical and diagonal steps act only in PTZ mode: down 6, up 3,
							// up-left 4, up-right 5, down-left 7, down-right 8. They never change
							// channels.
							if (ptzMode) {
								sendPtzAction((byte) 6);
							}
						} else if (distY > 20 && distX < 20 && distX > -20) {
							if (ptzMode) {
								sendPtzAction((byte) 3);
							}
						} else if (distX > 20 && distY > 20) {
							if (ptzMode) {
								sendPtzAction((byte) 4);	
							}
						} else if (distX < -20 &&  distY > 20) {
							if (ptzMode) {
								sendPtzAction((byte) 5);	
							}
						} else if (distX > 20 && distY < -20) {
							if (ptzMode) {
								sendPtzAction((byte) 7);
							}
						} else if (distX < -20 && distY < -20) {
							if (ptzMode) {
								sendPtzAction((byte) 8);
							}
						}
					}
					
					// The new position always becomes the reference for the next MOVE, including
					// the first MOVE after a reset.
					touchStartX = event.getX();
					touchStartY = event.getY();					
				} else if (touchMode == 2 && pointerCount == 2) {
					if (ptzMode) {
						int touchIndex = event.getPointerId(0);
						touchStartX = event.getX(touchIndex);
						touchStartY = event.getY(touchIndex);
						touchIndex = event.getPointerId(1);
						secondTouchX = event.getX(touchIndex);
						secondTouchY = event.getY(touchIndex);	
						
						float width = secondTouchX - touchStartX;
						float height = secondTouchY - touchStartY;
						if (width < 0)
							width = -width;
						if (height < 0)
							height = -height;
						// The spread is the horizontal gap plus half the vertical gap, not a
						// straight-line distance. For example, 100 px apart horizontally and 40
						// vertically gives 120.
						float currDistance = width + (height / 2);
						
						if (pinchDistance > 0) {
							float deltaDistance = currDistance - pinchDistance;
							
							// A change of more than 40 between consecutive moves zooms: growing
							// from 120 to 170 zooms in (9), shrinking by as much zooms out (10).
							// Because pinchDistance is updated on every move, a slow pinch may
							// never cross 40.
							if (deltaDistance > 40 || deltaDistance < -40) {
								if(deltaDistance > 0) {
									sendPtzAction((byte) 9);	
								} else {
									sendPtzAction((byte) 10);
								}
							}
						}
						
						pinchDistance = currDistance;
					}
				}
			}
		}
	}
	
	
	
	
	/**
	 * Requests a page switch, in the grid view only, when the page differs, no switch is pending
	 * and a manager exists. The page is accepted if any of its four channels is usable.
	 */
	public final void changePage(int intendedPage) {
		if(multiViewMode){
			boolean proceed = (currState != 7) && (!channelChanging);
		
			if (intendedPage != currentPage && proceed && dvrManager != null) {
				// Example: page 3 checks channels 8 to 11; the loop's end bound is exclusive.
				int intCheckIndex = (intendedPage - 1) * 4;
				int intCheckEnd = intCheckIndex + 4;
				boolean hasCam = false;
				// These start as true so that an empty scan falls through to the no-permission
				// dialog.
				// After the loop they reflect only the last channel that was tested.
				boolean isRec = true;
				boolean notPermitted = true;
				boolean available = false;

				Log.d("LIVE", "m_ScreenCnt : " + 4 + ", CheckIndex : " + intCheckIndex + ", CheckEnd : " + intCheckEnd);

				for (int i = intCheckIndex; i < intCheckEnd; i++) {
					hasCam = dvrManager.hasCamera(i);
					isRec = dvrManager.isRecording(i);
					notPermitted = dvrManager.isNotPermitted(i);

					if (hasCam && isRec && !notPermitted) {
						available = true;
						break;
					}
				}

				// The dialog choice follows the last channel tested. If nothing is usable and that
				// last channel has a camera and permission but is not recording, no dialog
				// appears.
				if (available) {
					pageChanging = true;
					targetPage = intendedPage;
					setCurrState(7);
				} else if (!hasCam) {
					new AlertDialog.Builder(this)
							.setMessage(getResources().getString(R.string.state_no_camera))
							.setPositiveButton(getResources().getString(R.string.alert_ok_title), null).show();
				} else if (notPermitted) {
					new AlertDialog.Builder(this)
							.setMessage(getResources().getString(R.string.state_no_ch_permit))
							.setPositiveButton(getResources().getString(R.string.alert_ok_title), null).show();
				}
			}
		}
	}
	
	/**
	 * Read and clear: several setCurrState calls between two reads are reported as a single
	 * change.
	 */
	public final boolean consumeStateChanged() {
		boolean result = false;
		
		if (stateChanged) {
			stateChanged = false;
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Moves to state 8 through setCurrState, so the change is also flagged.
	 */
	public final void resetStateCounter() {
		stateCounter = 0;
		setCurrState(8);
	}
	
	/**
	 * Every state write goes through here so stateChanged is raised; a direct assignment to
	 * currState would not be reported by consumeStateChanged.
	 */
	public final void setCurrState(int state) {
		currState = state; stateChanged = true;
		Log.i("LIVE", "SetCurrState : " + currState);
	}
	
	/**
	 * Called from the timer thread on channel open and on connection errors. Only the flag is
	 * cleared; the panel follows on the next updateUiState.
	 */
	public final void hidePtzPad() {
		ptzMode = false;
	}
	
	/**
	 * Called from the timer thread on channel open: the pending channel or page switch is done.
	 */
	public final void endChannelChange() {
		channelChanging = false;
		pageChanging = false;
	}
	
	/**
	 * 액티비티 메모리 및 스레드 반납하고 액티비티 닫는 메소드
	 */
	public final void exitMonitor() {
    	// Teardown runs before finish, so the timers and connection are stopped before the
    	// activity starts closing.
    	stopLogic();
    	finish();
	}
	
	/**
	 * 연결 오류 발생 시, 오류 메시지 표시하는 메소드
	 */
   	public final void showErrorState() {
   		// Each listed errorCode selects a message, and -1, -2 and -3 share the connect-failure
   		// text. Any other code, including 0, leaves stateText as it was, and the label is redrawn
   		// with it.
   		switch(errorCode){
   		case -268369917:
   			stateText = getResources().getString(R.string.state_soc_error_wrong_password);
   			break;		
   		case -267780093:
   			stateText = getResources().getString(R.string.state_soc_error_protocol_err);
   			break;
   		case -267780095:
   			stateText = getResources().getString(R.string.state_soc_error_file_not_found);
   			break;
   		case -268238847:
   			stateText = getResources().getString(R.string.state_no_camera);
   			break;
   		case -268238846:
   			stateText = getResources().getString(R.string.state_no_record);
   			break;
   		case -268304383:
   			stateText = getResources().getString(R.string.state_no_ch_permit);
   			break;
   		case -267714557:
   			stateText = getResources().getString(R.string.state_no_connectable_ch);
   			break;
   		case -3:
   		case -2:
   		case -1:
   			stateText = getResources().getString(R.string.state_soc_error_connect_fail);
   			break;
   		}
   		
   		stateLabel.setText(stateText);
   		stateLabel.invalidate();		
   	}
   	
   	/**
   	 * 채널 명을 설정하는 메소드
   	 */
   	public final void showChannelTitle() {
		// Grid titles name the page's four channels: page 2 gives chStart 5 and " [CH.5~8]".
		// Single view shows channelIndex + 1, so channel 0 reads " [CH.1]".
		if (multiViewMode)
		{
			int chStart = (currentPage - 1) * 4 + 1;
			channelText = " [CH." + chStart + "~" + (chStart+3) + "]";
		}
		else
		{
			channelText = " [CH." + (channelIndex + 1) + "]";
		}
	
		channelLabel.setText(channelText); channelLabel.invalidate();
		// Also reveals the function bar and sets the state to "receiving" in either mode.
		parentFuncsLayout.setVisibility(View.VISIBLE);
		stateText = getResources().getString(R.string.state_receiving);
		stateLabel.setText(stateText); stateLabel.invalidate();
   	}
	
	/**
	 * PTZ 채널 목록을 설정하는 메소드
	 */
	public final void buildChannelButtons() {
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		
		// Each button is a quarter of the narrower display side less 10 px, for example 480 x 800
		// gives 110. One LayoutParams object is shared by all the buttons.
		if(displayWidth <= displayHeight)
			lParams.width = (displayWidth / 4) - 10;
		else
			lParams.width = (displayHeight / 4) - 10;

		// Buttons are appended to the list's existing children, one per channel, labelled from
		// CH.1. Each listener gets the zero-based index i.
		for (int i=0; i < channelCount; i++) {
			Button btn = new Button(this);
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_transparent));
			btn.setTextColor(Color.WHITE);
			btn.setText("CH." + (i + 1));
			btn.setTextSize(12);
			btn.setLayoutParams(lParams);
			btn.setOnClickListener(new ChannelButtonClickListener(this, i));
			channelNumList.addView(btn);
		}
	}
	
	/**
	 * 그리드 모드 페이지 목록을 설정하는 메소드
	 */
	public final void buildPageButtons() {
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		
		// Same sizing as the channel buttons but less 5 px, for example 480 wide gives 115.
		if(displayWidth <= displayHeight)
			lParams.width = (displayWidth / 4) - 5;
		else
			lParams.width = (displayHeight / 4) - 5;
		
		for (int i=0; i < pageCount; i++) {
			Button btn = new Button(this);
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_transparent));
			btn.setTextColor(Color.WHITE);
			// Page i covers channels 4i + 1 to 4i + 4, so i = 1 gives "Ch:5~8". Its listener gets
			// the one-based page number i + 1.
			int firstChannel = (i * 4) + 1;
			btn.setText("Ch:" + firstChannel + "~" + (firstChannel+3));
			btn.setTextSize(12);
			btn.setLayoutParams(lParams);
			btn.setOnClickListener(new LivePageButtonListener(this, i+1));
			pageNumList.addView(btn);
		}
	}

	
	/**
	 * Redraws the title, views and state after a channel or page change. dvrManager must be set:
	 * it is used here before the later null test.
	 */
	public final void updateChannel() {
		if (multiViewMode)
		{
			int chStart = (currentPage - 1) * 4 + 1;
			channelText = " [CH." + chStart + "~" + (chStart + 3) + "]";
		}
		else
		{
			channelText = " [CH." + (channelIndex + 1) + "]";
		}
		
		channelLabel.setText(channelText); channelLabel.invalidate();
			
		refreshViews();
	
		boolean hasCam = dvrManager.hasCamera(channelIndex);
		boolean isRec = dvrManager.isRecording(channelIndex);
		boolean notPermitted = dvrManager.isNotPermitted(channelIndex);
	
		// A recording channel without permission shows "no permission".
		if (hasCam && isRec)
		{
			if(notPermitted)
			{
				stateText = getResources().getString(R.string.state_no_ch_permit);
			}
			else
			{
				stateText = getResources().getString(R.string.state_try_login);
			}
	
		}
		else
		{
			// Both a missing camera and a channel that is not recording show the no-camera text.
			stateText = getResources().getString(R.string.state_no_camera);
		}
		
		stateLabel.setText(stateText);
		stateLabel.invalidate();
	
		// Zeroing the last-seen values makes updateResolution redraw on its next call.
		// updateTimestamp redraws only once elapsedSeconds is non-zero, since 0 equals the reset
		// value.
		lastElapsedSeconds = 0;
		lastWidth = 0; lastHeight = 0;
		hours = 0; minutes = 0; seconds = 0;
		
		// Old POS text for the channel is dropped only in single view.
		if (!multiViewMode && dvrManager != null) {
			dvrManager.clearPosTexts(channelIndex);
		}
	}
	
	public final void updateTimestamp() {
		// Redraws only when the second count has changed. For example, 3725 s gives hours 1,
		// remainder 125, minutes 2, seconds 5, shown as 01:02:05. Hours are not wrapped at 24.
		if(elapsedSeconds != lastElapsedSeconds) {
			hours = elapsedSeconds / 3600;
			int tmp = elapsedSeconds - (hours * 3600);
			minutes = tmp / 60;
			seconds = tmp % 60;
			
			timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			timeLabel.setText(timeText); timeLabel.invalidate();
			lastElapsedSeconds = elapsedSeconds;
			
			if (!multiViewMode && dvrManager != null && dvrManager.needsRefresh(channelIndex)) {
				// With no POS text, the refresh flag is cleared. Otherwise five lines are shown and
				// removePosText is called instead, so the flag is cleared only in the empty case.
				if (dvrManager.getPosTextCount(channelIndex) == 0) {
		 			posLabel1.setText(""); posLabel1.invalidate();
		 			posLabel2.setText(""); posLabel2.invalidate();
		 			posLabel3.setText(""); posLabel3.invalidate();
		 			posLabel4.setText(""); posLabel4.invalidate();
		 			posLabel5.setText(""); posLabel5.invalidate();

					dvrManager.clearRefresh(channelIndex);
				} else {
					posLabel1.setText(dvrManager.getPosText(channelIndex, 0));
		 			posLabel1.invalidate();
		 			posLabel2.setText(dvrManager.getPosText(channelIndex, 1));
					posLabel2.invalidate();
		 			posLabel3.setText(dvrManager.getPosText(channelIndex, 2));
					posLabel3.invalidate();
		 			posLabel4.setText(dvrManager.getPosText(channelIndex, 3));
					posLabel4.invalidate();
		 			posLabel5.setText(dvrManager.getPosText(channelIndex, 4));
					posLabel5.invalidate();
					
					dvrManager.removePosText(channelIndex);
				}
			}
		}
	}
	

	public final void updateResolution() {
		if(multiViewMode)
		{
			// In the grid the label is cleared once; the length check avoids redrawing a label
			// that is already empty.
			if(resolutionText.length() > 0)
			{
				resolutionText = "";
				resolutionLabel.setText(resolutionText); resolutionLabel.invalidate();
			}
		}
		else
		{
			if(videoWidth != lastWidth || videoHeight != lastHeight) {
				// A width of 704 is shown as 720, so 704 x 480 reads "720 X 480". videoWidth
				// itself is overwritten, so lastWidth records 720.
				if(videoWidth == 704)
				{
					videoWidth = 720;
				}
				resolutionText = String.format("%d X %d", videoWidth, videoHeight);
				resolutionLabel.setText(resolutionText); resolutionLabel.invalidate();
				lastWidth = videoWidth;
				lastHeight = videoHeight;
			}
		}
	}
	
	public final void showVideoFrame() {
		// With no frame yet, the view keeps its current image; only the bounds setting is applied.
		suppressUpdate = true;
		
		if(videoImage != null){
			videoImage.setAdjustViewBounds(true);
			if(frameBitmap != null){
				videoImage.setImageBitmap(frameBitmap);
				videoImage.setPadding(0, 0, 0, 0);
				videoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);	
			}
		}
		
		suppressUpdate = false;
	}
	
	public final void notifyGridChanged() {
		suppressUpdate = true;
		
		if (channelGridAdapter != null) {
			channelGridAdapter.notifyDataSetChanged();
		}
		
		suppressUpdate = false;
	}
	
	/**
	 * Handler 초기화
	 */
   	final Handler uiHandler = new Handler();
   	
	/**
	 * Handler() binds to the looper of the thread constructing the activity, which is the main
	 * thread, so Runnables posted to uiHandler or timerHandler run there. Each Runnable holds this
	 * activity and is created once, so it can be posted repeatedly.
	 */
	final Runnable clearTextTask = new LiveClearTask(this);
	
	final Runnable exitTask = new LiveExitTask(this);
	
	final Runnable resetCounterTask = new LiveCounterResetTask(this);
	
	final Runnable showErrorTask = new LiveErrorTask(this);

	final Runnable showTitleTask = new LiveStartTask(this);

	final Runnable buildButtonsTask = new LiveRestartTask(this);

	final Runnable updateChannelTask = new LiveRefreshTask(this);
	
	final Runnable timeStampTask = new LiveStopTask(this);
	
	final Runnable resolutionTask = new LiveCleanupTask(this);
	
	final Handler timerHandler = new Handler();
	
	final Runnable frameUpdateTask = new LiveResetTask(this);

	final Runnable gridUpdateTask = new LiveSwitchTask(this);
   	
	/**
	 * 최초 시작
	 */
   	@Override
   	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this.getApplicationContext();
		
		intent = getIntent();
		siteName = intent.getStringExtra("site_name");
		siteIp = intent.getStringExtra("site_ip");
		sitePort = intent.getIntExtra("site_port", 0);
		userId = intent.getStringExtra("user_id");
		userPwd = intent.getStringExtra("user_pwd");	
		// Defaults to -1 when the extra is missing. Integer division truncates toward zero, so -1
		// / 4 is 0 and currentPage is still 1; channel 5 gives page 2.
		channelIndex = intent.getIntExtra("selected_channel", -1);
		
		currentPage = (channelIndex / 4) + 1;
		
		// The password is written as asterisks in this log line.
		Log.i("LIVE", "onCreate : Intent ( "+siteName+","+siteIp+","+sitePort+","+userId+",****,"+channelIndex);

		setContentView(R.layout.single_live);
		
		display = getWindowManager().getDefaultDisplay();
		
		channelLabel = (TextView)findViewById(R.id.label_conn_channel);
		stateLabel = (TextView)findViewById(R.id.label_connstate);
		timeLabel = (TextView)findViewById(R.id.label_time_stamp);
		resolutionLabel = (TextView)findViewById(R.id.label_resolution);

		channelNumWrapper = (LinearLayout) findViewById(R.id.channel_num_list_wrapper);
		channelNumList = (LinearLayout) findViewById(R.id.channel_num_list);
		
		pageNumWrapper = (LinearLayout) findViewById(R.id.page_num_list_wrapper);
		pageNumList = (LinearLayout) findViewById(R.id.page_num_list);
		
		parentFuncsLayout = (LinearLayout) findViewById (R.id.LinearLayoutParentFuncs);
		childFuncsLayout = (LinearLayout) findViewById(R.id.LinearLayoutChildFuncs);
		
		viewModeButton = (ImageView)findViewById(R.id.ViewMode);
		viewModeButton.setOnClickListener(viewModeClickListener);
		viewModeButton.setVisibility(View.VISIBLE);
		
		ptzModeButton = (ImageView)findViewById(R.id.btn_ptz_mode);
		ptzModeButton.setOnClickListener(ptzModeClickListener);
		
		ptzPanel = (LinearLayout)findViewById(R.id.LLParentPTZFuncs);
		childPtzLayout = (LinearLayout)findViewById(R.id.LLChildPTZFuncs);
		ptzPanel.setVisibility(View.GONE);
		
		ptzExitButton = (ImageView)findViewById(R.id.ptzExit);
		focusInButton = (ImageView)findViewById(R.id.ptzFocusIn);
		focusOutButton = (ImageView)findViewById(R.id.ptzFocusOut);
		presetRunButton = (ImageView)findViewById(R.id.ptzPresetRun);
		presetNoEdit = (EditText)findViewById(R.id.edit_preset_no);
		// Preset entry goes through a RangeInputFilter with bounds 1 and 255 and starts at 1.
		presetNoEdit.setFilters(new InputFilter[]{ new RangeInputFilter("1", "255")});
		presetNoEdit.setText("1");
		
		ptzDirectionImage = (ImageView)findViewById(R.id.ptz_direction);
		ptzExitButton.setVisibility(View.VISIBLE);
		focusInButton.setVisibility(View.VISIBLE);
		focusOutButton.setVisibility(View.VISIBLE);
		presetRunButton.setVisibility(View.VISIBLE);
		presetNoEdit.setVisibility(View.VISIBLE);
		ptzDirectionImage.setVisibility(View.GONE);
		
		ptzExitButton.setOnClickListener(exitClickListener);
		presetRunButton.setOnClickListener(presetRunClickListener);
		
		focusInButton.setOnTouchListener(new TouchDownListener(this));
		focusOutButton.setOnTouchListener(new TouchUpListener(this));
		
		multiViewFrame = (FrameLayout) this.findViewById(R.id.FrameLayoutMultiView);
        gridView = (GridView) this.findViewById(R.id.GridView);
        gridView.setOnTouchListener(gridTouchListener);
        
        // The array copies the current field values, all null here; later assignments to
        // screenBitmap0 to 3 do not change the array slots.
        screenBitmaps = new Bitmap[4];

        screenBitmaps[0] = screenBitmap0;
        screenBitmaps[1] = screenBitmap1;
        screenBitmaps[2] = screenBitmap2;
        screenBitmaps[3] = screenBitmap3;	
        
        videoImage = (ImageView)findViewById(R.id.ImageView_Video);
        videoImage.setOnTouchListener(new PtzTouchListener(this));
		
        posDataLayout = (LinearLayout)findViewById(R.id.LinearLayoutPosData);
		
		posLabel1 = (TextView)findViewById(R.id.pos_label_01);
		posLabel2 = (TextView)findViewById(R.id.pos_label_02);
		posLabel3 = (TextView)findViewById(R.id.pos_label_03);
		posLabel4 = (TextView)findViewById(R.id.pos_label_04);
		posLabel5 = (TextView)findViewById(R.id.pos_label_05);	

		// Layout work runs after every view above is bound. Sizes come first, then the frame, then
		// the orientation-dependent bar and lists, and refreshViews last because it reads the
		// display sizes and the panels.
		clearLabels();
		updateGridSize();
		applyGridLayout();
		applyFuncsLayout();
		applyPageListLayout();
		applyChannelListLayout();
		refreshViews();
   	}
   	
   	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   		
   		Log.i("LIVE", "onDestroy Start");
   		// Only references are cleared. The screenBitmaps slots below are set to null without
   		// recycling the bitmaps.
   		parentFuncsLayout = null;
   		childFuncsLayout = null;
   		channelNumWrapper = null;
  		channelNumList = null;
   		pageNumWrapper = null;
   		pageNumList = null;
   		channelLabel = null;
   		stateLabel = null;
   		timeLabel = null;
   		resolutionLabel = null;
   		videoImage = null;
   		ptzModeButton = null;
   		viewModeButton = null;
   		
   		posDataLayout = null;
   		                 
   		posLabel1 = null;
 		posLabel2 = null;
 		posLabel3 = null;
 		posLabel4 = null;
 		posLabel5 = null;
 		
 		ptzPanel = null;
 		childPtzLayout = null;
 		ptzExitButton = null;
 		focusInButton = null;
 		focusOutButton = null;
 		presetRunButton = null;
 		presetNoEdit = null;
 		ptzDirectionImage = null;
 		
 		multiViewFrame = null;
 		gridView = null;
 		
		for (int i = 0; i < 4; i++)
		{
			if (screenBitmaps[i] != null)
			{
				screenBitmaps[i] = null;
			}
		}
		
		Log.i("LIVE", "onDestroy Finish");
   	}
     	
	@Override
	public void onPause() {
		super.onPause();
		// Everything onResume creates is torn down here, so each pause and resume cycle builds a
		// fresh connection and timers.
		stopLogic();
		Log.i("LIVE", "onPause");
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("LIVE", "onRestart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The connection flags start cleared on every resume.
		isReady = false;
		pendingCount = 0;
		isLogicRunning = false;
		
		// The status task first runs after 10 ms and then every 10 ms; the frame task runs every
		// 33 ms, about 30 times a second. Both run on Timer background threads, not the UI thread.
		statusTimer = new Timer();
	    statusTimer.schedule(new LiveStateTask(this), 10, 10);

		
		Log.i("LIVE", "LogicStart");
        // A new manager is built from the intent values captured in onCreate; state 1 is then set
        // and flagged.
        dvrManager = new DVRManager();
        dvrManager.initialize(siteName, siteIp, sitePort, userId, userPwd);
	        
        setCurrState(1);
        
        frameTimer = new Timer();
		frameTimer.schedule(new LiveFrameTask(this), 33, 33);
		
		refreshViews();

		Log.i("LIVE", "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("LIVE", "OnStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i("LIVE", "onStop");
	}
	
	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
		Log.i("LIVE","##############  onConfigurationChanged ");
		// Repeats onCreate's sizing for the new orientation. It ends with updateUiState rather
		// than refreshViews, so the current content stays and only sizes, list directions and
		// button visibility change.
		updateGridSize();
		applyGridLayout();
		applyPageListLayout();
		applyChannelListLayout();
		applyFuncsLayout();
		updateUiState();
		
	}
	
}
