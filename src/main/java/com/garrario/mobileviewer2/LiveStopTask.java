package com.garrario.mobileviewer2;

/**
* Runnable that updates the timestamp of the live monitor
*/
final class LiveStopTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveStopTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }

    /**
     * Only updates the timestamp.
     */
    @Override
    public void run() {
        monitor.updateTimestamp();
    }
}
