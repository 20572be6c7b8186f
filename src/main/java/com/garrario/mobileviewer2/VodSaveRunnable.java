/*
 * Runnable whose run calls showReceiving on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodSaveRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodSaveRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.showReceiving();
  }
}
