/*
 * Forwards each touch on its view to handleVideoTouch with the video image's id, not the touched
 * view's; returning false leaves the event unconsumed.
 */
package com.garrario.mobileviewer2;

import android.view.MotionEvent;
import android.view.View;

/**
* Touch listener for the video image
*/
final class PtzTouchListener implements View.OnTouchListener {
    final ViewMonitorLIVE monitor;
    
    PtzTouchListener(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        monitor.handleVideoTouch(monitor.videoImage.getId(), event);
        return false;
    }
}
