package com.garrario.mobileviewer2;

import android.view.View;

/**
* Click listener that enters ptz mode when the channel allows it
*/
final class PtzToggleClickListener implements View.OnClickListener {

    final ViewMonitorLIVE monitor;

    PtzToggleClickListener(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onClick(View v) {
        // PTZ mode is entered only once and only for channels that support it; repeat clicks do
        // nothing.
        if (monitor.dvrManager.isPtzSupported(monitor.channelIndex) && !monitor.ptzMode) {
            monitor.ptzMode = true;
            monitor.updateUiState();
        }
    }
}
