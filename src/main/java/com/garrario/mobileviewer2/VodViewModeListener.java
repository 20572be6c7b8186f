/*
 * View mode button that logs and calls changeMode with -1 rather than the channel index the grid
 * touch listener passes.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

final class VodViewModeListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodViewModeListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    Log.i("VOD", "click_ViewMode ");
    vod.changeMode(-1);
  }
}
