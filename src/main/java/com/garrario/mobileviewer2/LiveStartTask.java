package com.garrario.mobileviewer2;

/**
* Runnable that shows the channel title of the live monitor
*/
final class LiveStartTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveStartTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    /**
     * Only shows the channel title.
     */
    @Override
    public void run() {
        monitor.showChannelTitle();
    }
}
