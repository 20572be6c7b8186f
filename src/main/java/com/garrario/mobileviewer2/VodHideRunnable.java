/*
 * Runnable whose run calls updateTimeStamp on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodHideRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodHideRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.updateTimeStamp();
  }
}
