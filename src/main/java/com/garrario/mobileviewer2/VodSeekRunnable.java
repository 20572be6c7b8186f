/*
 * Runnable whose run calls refreshGridView on the ViewMonitorVOD it holds.
 */
package com.garrario.mobileviewer2;

final class VodSeekRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodSeekRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.refreshGridView();
  }
}
