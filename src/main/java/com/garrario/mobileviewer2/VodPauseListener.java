/*
 * Pause button: unless playbackState is already 3, pauses all through dvrManager and sets
 * playbackState to 3, so repeated clicks do nothing.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

final class VodPauseListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodPauseListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (vod.playbackState != 3)
    {
      Log.i("VOD", "VOD_Pause");
      vod.dvrManager.pauseAll();
      vod.setPlaybackState((byte) 3);
    }
  }
}
