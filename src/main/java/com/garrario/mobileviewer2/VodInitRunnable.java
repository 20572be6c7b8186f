/*
 * Runnable whose run calls clearLabels on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodInitRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodInitRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.clearLabels();
  }
}
