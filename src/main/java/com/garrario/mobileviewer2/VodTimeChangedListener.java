/*
 * Mirrors each time picker change into dialogTimeText as hour:minute, both passed through
 * formatTwoDigits, with the hour in 0 to 23 form.
 */
package com.garrario.mobileviewer2;

import android.widget.TimePicker;

final class VodTimeChangedListener implements TimePicker.OnTimeChangedListener
{
  final ViewMonitorVOD vod;
  
  VodTimeChangedListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
  {
    vod.dialogTimeText.setText(ViewMonitorVOD.formatTwoDigits(hourOfDay) + ":" + ViewMonitorVOD.formatTwoDigits(minute));
  }
}
