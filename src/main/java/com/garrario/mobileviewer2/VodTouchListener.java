/*
 * Forwards every touch to onVideoTouch with videoView's id, whichever view fired, and returns
 * false so the event isn't consumed.
 */
package com.garrario.mobileviewer2;

import android.view.MotionEvent;
import android.view.View;

final class VodTouchListener implements View.OnTouchListener
{
  final ViewMonitorVOD vod;
  
  VodTouchListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    vod.onVideoTouch(vod.videoView.getId(), event);
    return false;
  }
}
