package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * Starts rewind unless it is already rewinding (state 1); decoding is held first.
 */
final class VodRewindListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodRewindListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (vod.playbackState != 1)
    {
      Log.i("VOD", "VOD_Rew");
      vod.seeking = true;
      vod.dvrManager.requestDecodeLock();
      vod.setCurrentState(9);
      vod.setPlaybackState((byte) 1);
    }
  }
}
