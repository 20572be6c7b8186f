package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * Starts playback; decoding is held first, until the state task has sent the play request.
 */
final class VodPlayListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodPlayListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    Log.i("VOD", "VOD_Play");
    vod.seeking = true;
    vod.dvrManager.requestDecodeLock();
    vod.setCurrentState(8);
    vod.setPlaybackState((byte) 2);
  }
}
