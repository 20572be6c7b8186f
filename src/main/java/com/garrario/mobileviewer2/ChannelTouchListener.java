/*
 * Maps a finger lift on the live grid to one of the four channels of the current page and asks the
 * monitor to switch to that channel through changeMode.
 */
package com.garrario.mobileviewer2;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ChannelTouchListener implements View.OnTouchListener
{
  final ViewMonitorLIVE live;
  
  ChannelTouchListener(ViewMonitorLIVE live)
  {
    this.live = live;
  }
  
  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    Log.d("LIVE", "Touch_MultiView");
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      Log.d("LIVE", "Down!");
      break;
    case MotionEvent.ACTION_UP: 
    {
      float x = event.getX();
      float y = event.getY();
      float leftEnd = live.screenGridWidth;
      float topEnd = live.screenGridHeight;
      // The cells are separated by a 30-pixel band in each direction, so a lift inside that band
      // matches no quadrant, leaves channel at -1 and changes nothing.
      float rightStart = live.screenGridWidth + 30;
      float bottomStart = live.screenGridHeight + 30;
      // Lifts outside the layout, or exactly on its edge, are ignored.
      if ((x > 0.0F) && (x < live.layoutWidth) && (y > 0.0F) && (y < live.layoutHeight))
      {
        int channel = -1;
        if ((x < leftEnd) && (y < topEnd))
        {
          Log.d("LIVE", "Up : Detect CH 1 : " + x + "," + y);
          // Channels are 0-based: page 2, top left gives (2-1)*4 = 4, which the grid labels CH. 5.
          channel = (live.currentPage - 1) * 4;
        }
        else if ((x > rightStart) && (y < topEnd))
        {
          Log.d("LIVE", "Up : Detect CH 2 : " + x + "," + y);
          channel = (live.currentPage - 1) * 4 + 1;
        }
        else if ((x < leftEnd) && (y > bottomStart))
        {
          Log.d("LIVE", "Up : Detect CH 3 : " + x + "," + y);
          channel = (live.currentPage - 1) * 4 + 2;
        }
        else if ((x > rightStart) && (y > bottomStart))
        {
          Log.d("LIVE", "Up : Detect CH 4 : " + x + "," + y);
          channel = (live.currentPage - 1) * 4 + 3;
        }
        if (channel >= 0) {
          live.changeMode(channel);
        }
      }
      break;
    }
    default: 
      break;
    }
    // Returning false leaves the event to the view's own touch handling.
    return false;
  }
}
