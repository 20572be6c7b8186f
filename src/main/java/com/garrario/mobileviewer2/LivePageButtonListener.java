/*
 * Click listener fixed to one page number at construction; each click logs that number and passes
 * it to the live view's changePage.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.View;

final class LivePageButtonListener implements View.OnClickListener
{
  final ViewMonitorLIVE live;
  int page;
  
  public LivePageButtonListener(ViewMonitorLIVE live, int page)
  {
    this.live = live;
    this.page = page;
  }
  
  @Override
  public final void onClick(View v)
  {
    Log.d("LIVE", "ChangePageBtnClick ==> " + this.page);
    this.live.changePage(this.page);
  }
}
