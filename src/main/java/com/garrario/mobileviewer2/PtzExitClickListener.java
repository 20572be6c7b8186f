/*
 * Leaves ptz mode on click: in ptz mode it clears the flag and has the monitor update its UI,
 * otherwise the click only logs.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
* Click listener for ptz mode exit button
*/
final class PtzExitClickListener implements View.OnClickListener {

    final ViewMonitorLIVE monitor;

    PtzExitClickListener(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onClick(View v) {
        Log.i("Touch", "click_PTZExit ");

        if (monitor.ptzMode) {
            monitor.ptzMode = false;
            monitor.updateUiState();
        }
    }

}
