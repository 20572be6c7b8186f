package com.garrario.mobileviewer2;

/**
* Runnable that rebuilds the page and channel buttons of the live monitor
*/
final class LiveRestartTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveRestartTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    /**
     * Page buttons are built before channel buttons.
     */
    @Override
    public void run() {
        // build the page buttons
        monitor.buildPageButtons();
        
        // build the channel buttons
        monitor.buildChannelButtons();
    }
}
