package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * Starts fast forward unless it is already at state 4; decoding is held first.
 */
final class VodFastForwardListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodFastForwardListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (vod.playbackState != 4)
    {
      Log.i("VOD", "VOD_FF");
      vod.seeking = true;
      vod.dvrManager.requestDecodeLock();
      vod.setCurrentState(10);
      vod.setPlaybackState((byte) 4);
    }
  }
}
