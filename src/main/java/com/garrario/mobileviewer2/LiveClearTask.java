package com.garrario.mobileviewer2;

/**
* Runnable that clears the labels of the live monitor
*/
final class LiveClearTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveClearTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        // The task keeps no state; each run only calls clearLabels.
        monitor.clearLabels();
    }
}
