/*
 * Runnable whose run calls updateResolution on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodShowRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodShowRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.updateResolution();
  }
}
