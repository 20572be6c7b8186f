/*
 * Runnable whose run calls showVideoFrame on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodCloseRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodCloseRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.showVideoFrame();
  }
}
