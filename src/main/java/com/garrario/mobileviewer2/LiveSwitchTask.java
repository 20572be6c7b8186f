/*
 * Runnable that only calls notifyGridChanged on the live monitor it was built with.
 */
package com.garrario.mobileviewer2;

/**
* Runnable for grid switching
*/
final class LiveSwitchTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveSwitchTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        monitor.notifyGridChanged();
    }
}
