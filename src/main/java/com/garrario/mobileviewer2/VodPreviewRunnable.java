/*
 * Runnable whose run calls refreshChannelView on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodPreviewRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodPreviewRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.refreshChannelView();
  }
}
