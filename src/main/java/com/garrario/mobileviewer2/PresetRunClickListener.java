/*
 * Runs a preset the user typed: only in ptz mode and with non-empty text, it turns the one-based
 * number into a zero-based one, sends it for the current channel and shows a PTZ label.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
* Click listener for preset run button
*/
final class PresetRunClickListener implements View.OnClickListener {

    final ViewMonitorLIVE monitor;

    PresetRunClickListener(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onClick(View v) {
        Log.i("Touch", "click_PresetRun ");

        if (monitor.ptzMode) {
            if (monitor.presetNoEdit.getText().toString().length() > 0) { // run the preset
                // Typing "3" stores presetNo 2.
                monitor.presetNo = Integer.valueOf(monitor.presetNoEdit.getText().toString()) - 1;
                monitor.dvrManager.runPreset(monitor.channelIndex, (byte) monitor.presetNo);
                monitor.showPtzLabel((byte) 20);
            }
        }
    }

}
