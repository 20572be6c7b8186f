package com.garrario.mobileviewer2;

/**
* Runnable that updates the channel of the live monitor
*/
final class LiveRefreshTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveRefreshTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }

    /**
     * Only updates the channel.
     */
    @Override
    public void run() {
        monitor.updateChannel();
    }
}
