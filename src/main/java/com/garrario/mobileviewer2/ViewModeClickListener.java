/*
 * Forwards a view-mode click to the monitor as changeMode(-1), unlike ChannelTouchListener, which
 * passes only channels of 0 or more.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

final class ViewModeClickListener implements View.OnClickListener
{
  final ViewMonitorLIVE live;
  
  ViewModeClickListener(ViewMonitorLIVE live)
  {
    this.live = live;
  }
  
  @Override
  public final void onClick(View v)
  {
    Log.i("LIVE", "click_ViewMode ");
    live.changeMode(-1);
  }
}
