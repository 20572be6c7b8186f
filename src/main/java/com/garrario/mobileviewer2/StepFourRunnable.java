package com.garrario.mobileviewer2;

/**
* Runnable that shows the connection error of the live monitor
*/
final class StepFourRunnable implements Runnable {
    final ViewMonitorLIVE monitor;
    
    StepFourRunnable(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        monitor.showErrorState();
    }
}
