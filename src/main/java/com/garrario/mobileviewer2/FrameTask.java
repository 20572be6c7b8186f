/*
 * A timer task that, on each run, moves the monitor's playback clock forward or back, takes a
 * frame from the DVR manager for each open channel in view, and turns frames whose time the clock
 * has reached into 320x240 bitmaps. In multi-view mode it scans the four channels of the current
 * page and gives each bitmap to the grid adapter. In single mode it scans only the current
 * channel, keeps the bitmap as the monitor's snapshot and records the frame label. If any bitmap
 * was built, it posts the display tasks to the monitor's frame handler. All state it reads and
 * writes lives in monitor fields that the state task also changes.
 */
package com.garrario.mobileviewer2;

import android.graphics.Bitmap;

import com.garrario.mobileviewer2.datastructure.Frame;

import java.util.TimerTask;

/**
 * 
 * 프레임을 그리는 작업만을 수행한다.
 * 
 * 
 */
public final class FrameTask extends TimerTask
{
    /** The monitor. */
    final ViewMonitorVOD monitor;

    
    /**
     * Instantiates a new frame task.
     * 
     * @param monitor The monitor
     */
    public FrameTask(ViewMonitorVOD monitor)
    {
        super();
        this.monitor = monitor;
    }

    
    /**
     * 
     * 열린 채널의 프레임을 가져와 재생 시간을 갱신하고 화면 갱신을 요청한다.
     * 
     */
    @Override
    public final void run()
    {
        // Set once any bitmap is built this tick; it alone decides whether the display tasks are
        // posted at the end.
        boolean updated = false;
        int i;
        int max;
        // Counts loop passes from zero, so in multi mode it is the grid slot 0 to 3, whatever the
        // channel number.
        int videoIndex = 0;

        if (monitor.dvrManager != null)
        {
            // While the monitor is rebuilding its view the whole tick is skipped, and queued
            // frames wait for a later tick.
            if (!monitor.updatingView) {
                // single or multi checking...
                if (monitor.multiViewMode) {
                    // Pages are 1-based and hold four channels each, so page 2 scans channels 4 to
                    // 7.
                    i = (monitor.currentPage - 1) * 4;
                    max = i + 4;
                } else {
                    i = monitor.currentChannel;
                    max = monitor.currentChannel + 1;
                }

                for (; i < max; i++) {
                    if (monitor.dvrManager.isChannelOpen((char) i)) {
                        
                        // Check playback direction
                        int playBackType = monitor.dvrManager.getPlaybackType();
                        int playBackDirection = monitor.dvrManager.getPlaybackDirection();
                        
                        // The clock steps once for each open channel, so with four open channels
                        // it moves four steps in one tick.
                        if (!monitor.dvrManager.isExternallyPaused(i)) {
                            // Normal play adds 33 ms a step; 86400000 ms is 24 hours, and the
                            // clock wraps to 1000.
                            if (playBackType == 0) { // normal play
                                monitor.startOffsetMillis += 33;
                                if (monitor.startOffsetMillis >= 86400000) {
                                    monitor.startOffsetMillis = 1000;
                                }
                            } else if (playBackType == 1) { // fast play
                                if (playBackDirection == 1) { // forward
                                    // Fast forward adds 120 ms a step and wraps to 0 at 24 hours.
                                    monitor.startOffsetMillis += 120;
                                    if (monitor.startOffsetMillis >= 86400000) {
                                        monitor.startOffsetMillis = 0;
                                    }
                                } else if (playBackDirection == 0) { // reverse
                                    // Reverse takes 120 ms a step, and at or below zero it jumps
                                    // to 86399000, one second before 24 hours.
                                    monitor.startOffsetMillis -= 120;
                                    
                                    if (monitor.startOffsetMillis <= 0) {
                                        monitor.startOffsetMillis = 86399000;
                                    }
                                }
                            }
                        }

                        // Frames are left queued while a seek is running or while the decode lock
                        // is reported held; the state task reseeks only while it is held and then
                        // releases it.
                        if (!monitor.seeking
                                && !monitor.dvrManager.isDecodeLocked()) {
                            final Frame curFrame = this.monitor.dvrManager
                                    .getFrame(i);
                            if (curFrame != null) {
                                // Offset 적용
                                int diffOffset = curFrame.time
                                        - monitor.startOffsetMillis;
                                
                                // A frame more than a second away from the clock resyncs it: clock
                                // 10000 and frame time 12500 give a gap of 2500, so the clock
                                // becomes 12500 and the gap 0.
                                if (diffOffset < -1000 || diffOffset > 1000) {
                                    monitor.startOffsetMillis = curFrame.time;
                                    diffOffset = 0;
                                }
                                
                                boolean checkTime = false;
                                // Going forward, a frame is due when its time is at or before the
                                // clock; in reverse, when at or after it. With any other direction
                                // checkTime stays false and the frame stays queued.
                                if (playBackDirection == 1) {
                                    checkTime = diffOffset <= 0;
                                } else if (playBackDirection == 0) 
                                {
                                    checkTime = diffOffset >= 0;
                                }
                                
                                if (checkTime)
                                {
                                    if (curFrame.pixels != null) {
                                        
                                    	//Bitmap 변경.
                                        updated = true;
                                        // The bitmap is always built as 320x240, whatever width
                                        // and height the frame reports below.
                                        monitor.snapshot = Bitmap.createBitmap(curFrame.pixels, 320, 240, Bitmap.Config.ARGB_8888);
                                        
                                        monitor.playbackOffset = curFrame.timestamp;

                                        // The clock becomes an HHMMSS number: 45296000 ms is 45296
                                        // s, so hour 12, remainder 2096 gives minute 34 and second
                                        // 56, and the value is 123456.
                                        int tempResult = monitor.startOffsetMillis / 1000;
                                        monitor.startHour = tempResult / 3600;
                                        tempResult = tempResult
                                                - (monitor.startHour * 3600);
                                        monitor.startMinute = tempResult / 60;
                                        monitor.startSecond = tempResult % 60;
                                        monitor.startTimeValue = (monitor.startHour * 10000)
                                                + (monitor.startMinute * 100)
                                                + monitor.startSecond;

                                        //비디오 폭과 높이 저장. 
                                        monitor.videoWidth = curFrame.width; 
                                        monitor.videoHeight = curFrame.height;
                                        // In multi mode the bitmap goes to grid slot videoIndex,
                                        // and snapshot is cleared so it holds only a single-view
                                        // image.
                                        if (monitor.multiViewMode) {
                                            if (monitor.gridAdapter != null) {
                                                monitor.gridAdapter.setBitmap(
                                                        videoIndex,
                                                        monitor.snapshot);
                                            }
                                            monitor.snapshot = null;
                                        } else {
                                            
                                        	// 프레임 부가 정보 저장
                                            if (curFrame.label != null
                                                    && curFrame.label.length() > 0) {
                                                // Only in single mode, and only for a non-empty
                                                // label, is the label passed on.
                                                this.monitor.dvrManager
                                                        .addPosText(i, curFrame.label);
                                            }
                                        }
                                    }
                                    // A due frame is removed and released even when it has no
                                    // pixels; a frame not yet due stays for a later tick.
                                    this.monitor.dvrManager
                                            .removeFrame(i);
                                    curFrame.release();
                                }
                            }
                        }
                    }
                    // The slot index also advances for closed channels, so slots keep their page
                    // positions.
                    videoIndex++;
                } // end for
                
                
                ///화면만 갱신
                if (updated) {
                    // Display work is posted to the frame handler and runs on that handler's
                    // thread, not this timer's.
                    monitor.frameHandler.post(monitor.resolutionTask);
                    monitor.frameHandler.post(monitor.timeStampTask);
                    
                    if (monitor.multiViewMode) {
                        
                        monitor.frameHandler.post(monitor.gridUpdateTask);
                    } else {
                        
                        monitor.frameHandler.post(monitor.frameTask);
                    }
                }
            }
        }
    } // end of Frame Update function

}// end of class FrameTask
