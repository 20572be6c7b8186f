/*
 * Opens dateDialog once: if the dialog is not already open, it sets dateDialogOpen, pauses all
 * playback through dvrManager and shows the dialog; later clicks wait until the flag clears.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

final class VodTimeResetListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodTimeResetListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (!vod.dateDialogOpen)
    {
      Log.i("VOD", "click_timereset");
      vod.dateDialogOpen = true;
      vod.dvrManager.pauseAll();
      vod.dateDialog.show();
    }
  }
}
