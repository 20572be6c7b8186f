package com.garrario.mobileviewer2;

/**
 * Posted runnable that asks for the seek state.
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
    vod.requestSeekState();
  }
}
