package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

/**
 * Starts playback; the buffer is reset first so old frames are dropped before the state changes.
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
    vod.dvrManager.beginSession();
    vod.setCurrentState(8);
    vod.setPlaybackState((byte) 2);
  }
}
