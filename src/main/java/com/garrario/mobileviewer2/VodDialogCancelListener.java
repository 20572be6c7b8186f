/*
 * On dialog cancel, logs and clears dateDialogOpen, the flag the time reset and confirm listeners
 * check before acting.
 */
package com.garrario.mobileviewer2;

import android.content.DialogInterface;
import android.util.Log;

final class VodDialogCancelListener implements DialogInterface.OnCancelListener
{
  final ViewMonitorVOD vod;
  
  VodDialogCancelListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    Log.d("VOD", "======> Dialog OnCancelListener");
    vod.dateDialogOpen = false;
  }
}
