package com.garrario.mobileviewer2;

/**
 * Posted runnable that restarts the state counter.
 */
final class VodUpdateRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodUpdateRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.resetStateCounter();
  }
}
