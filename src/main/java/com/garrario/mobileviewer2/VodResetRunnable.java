/*
 * Runnable whose run calls showErrorState on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodResetRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodResetRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.showErrorState();
  }
}
