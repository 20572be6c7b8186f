/*
 * Cancel button that cancels dateDialog; Dialog.cancel also runs any registered cancel listener,
 * which is where an open flag can be cleared.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

final class VodTimeCancelListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodTimeCancelListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    Log.d("VOD", "======> Time Reset Cancel");
    vod.dateDialog.cancel();
  }
}
