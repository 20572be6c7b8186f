/*
 * Passes each touch event's action to the monitor's handleFocusCommand with command 0, returning
 * false so the event is not consumed here.
 */
package com.garrario.mobileviewer2;

import android.view.MotionEvent;
import android.view.View;

/**
* Touch listener that passes the touch action with command 0
*/
final class TouchDownListener implements View.OnTouchListener {
    final ViewMonitorLIVE monitor;
    
    TouchDownListener(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        monitor.handleFocusCommand(0, event.getAction());
        return false;
    }
}
