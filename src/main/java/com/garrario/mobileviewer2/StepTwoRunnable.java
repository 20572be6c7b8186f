package com.garrario.mobileviewer2;

/**
* Runnable that closes the live monitor, posted on STATE_EXIT
*/
final class StepTwoRunnable implements Runnable {
    final ViewMonitorLIVE monitor;
    
    StepTwoRunnable(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        monitor.exitMonitor();
    }
}
