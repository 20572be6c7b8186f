package com.garrario.mobileviewer2;

/**
* Runnable that clears the labels of the live monitor
*/
final class StepOneRunnable implements Runnable {
    final ViewMonitorLIVE monitor;
    
    StepOneRunnable(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        monitor.clearLabels();
    }
}
