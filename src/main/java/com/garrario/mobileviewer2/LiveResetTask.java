package com.garrario.mobileviewer2;

/**
* Runnable that shows the video frame of the live monitor
*/
final class LiveResetTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveResetTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }

    /**
     * Only shows the video frame.
     */
    @Override
    public void run() {
        monitor.showVideoFrame();
    }
}
