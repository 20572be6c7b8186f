package com.garrario.mobileviewer2;

/**
* Runnable that restarts the state counter of the live monitor
*/
final class LiveCounterResetTask implements Runnable {
    final ViewMonitorLIVE monitor;
    
    LiveCounterResetTask(ViewMonitorLIVE monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        // The task keeps no state; each run only calls resetStateCounter.
        monitor.resetStateCounter();
    }
}
