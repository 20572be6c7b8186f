/*
 * Mirrors each date picker change into dateText as year-month-day; the picker's month starts at 0,
 * so 1 is added before formatTwoDigits.
 */
package com.garrario.mobileviewer2;

import android.widget.DatePicker;

final class VodDateChangedListener implements DatePicker.OnDateChangedListener
{
  final ViewMonitorVOD vod;
  
  VodDateChangedListener(ViewMonitorVOD vod)
  {
    this.vod = vod;
  }
  
  @Override
  public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    vod.dateText.setText(year + "-" + ViewMonitorVOD.formatTwoDigits(monthOfYear + 1) + "-" + ViewMonitorVOD.formatTwoDigits(dayOfMonth));
  }
}
