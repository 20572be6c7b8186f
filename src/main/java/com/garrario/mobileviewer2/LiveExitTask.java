package com.garrario.mobileviewer2;

/**
* Runnable that closes the live monitor, posted on STATE_EXIT
*/
final class LiveExitTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveExitTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        // The task keeps no state; each run only calls exitMonitor.
        monitor.exitMonitor();
    }
}
