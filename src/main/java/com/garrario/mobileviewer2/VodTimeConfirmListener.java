/*
 * Confirm button that acts only while dateDialogOpen is set. It reads the picked date and time,
 * turns the picker's zero-based month into 1 to 12, calls gotoTime, then cancels dateDialog.
 */
package com.garrario.mobileviewer2;

import android.view.View;

final class VodTimeConfirmListener implements View.OnClickListener
{
  final ViewMonitorVOD vod;
  
  VodTimeConfirmListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (vod.dateDialogOpen)
    {
      int year = vod.datePicker.getYear();
      int month = 1 + vod.datePicker.getMonth();
      int day = vod.datePicker.getDayOfMonth();
      int hour = vod.timePicker.getCurrentHour();
      int minute = vod.timePicker.getCurrentMinute();
      vod.gotoTime(year, month, day, hour, minute);
      vod.dateDialog.cancel();
    }
  }
}
