/*
 * Runnable whose run calls stopAndFinish on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodRefreshRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodRefreshRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.stopAndFinish();
  }
}
