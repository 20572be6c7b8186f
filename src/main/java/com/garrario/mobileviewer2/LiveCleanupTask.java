package com.garrario.mobileviewer2;

/**
* Runnable that updates the resolution of the live monitor
*/
final class LiveCleanupTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveCleanupTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    /**
     * Only updates the resolution.
     */
    @Override
    public void run() {
        monitor.updateResolution();
    }
}
