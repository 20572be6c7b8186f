/*
 * Runnable that rebuilds the VOD view's page buttons first, then its channel buttons.
 */
package com.garrario.mobileviewer2;

final class VodStopRunnable implements Runnable
{
  final ViewMonitorVOD vod;
  
  VodStopRunnable(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void run()
  {
    vod.buildPageButtons();
    vod.buildChannelButtons();
  }
}
