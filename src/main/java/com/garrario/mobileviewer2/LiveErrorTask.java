package com.garrario.mobileviewer2;

/**
* Runnable that shows the connection error of the live monitor
*/
final class LiveErrorTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveErrorTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        // The task keeps no state; each run only calls showErrorState.
        monitor.showErrorState();
    }
}
