/*
 * Timer task that moves decoded frames from dvrManager into ViewMonitorLIVE's shared fields and
 * posts UI work on timerHandler. Multi view reads the current page's four channels into grid slots
 * 0 to 3, and single view reads channelIndex and forwards any label to addPosText. Every frame
 * found is removed and released after use. Nothing runs while dvrManager is null or suppressUpdate
 * is set.
 */
package com.garrario.mobileviewer2;

import android.graphics.Bitmap;

import com.garrario.mobileviewer2.datastructure.Frame;

import java.util.TimerTask;

public final class LiveFrameTask
  extends TimerTask
{
  final ViewMonitorLIVE live;
  
  public LiveFrameTask(ViewMonitorLIVE live)
  {
    this.live = live;
  }
  
  @Override
  public final void run()
  {
    if ((this.live.dvrManager != null) && (!this.live.suppressUpdate))
    {
      if (this.live.multiViewMode)
      {
        // Page p covers channels (p - 1) * 4 through that number plus 3, e.g. page 2 reads
        // channels 4 to 7 into slots 0 to 3.
        int n = (this.live.currentPage - 1) * 4;
        int end = n + 4;
        int slot = 0;
        int updated = 0;
        for (; n < end; n++)
        {
          Frame frame = this.live.dvrManager.getFrame(n);
          if (frame != null)
          {
            if (frame.pixels != null)
            {
              // The bitmap is always 320x240 whatever frame.width and frame.height say, so pixels
              // must hold at least 76800 entries.
              this.live.frameBitmap = Bitmap.createBitmap(frame.pixels, 320, 240, Bitmap.Config.ARGB_8888);
              int seconds = frame.timestamp / 1000;
              // elapsedSeconds only moves here when the timestamp divided by 1000 (e.g. 12500
              // gives 12) exceeds lastElapsedSeconds.
              if (seconds > this.live.lastElapsedSeconds) {
                this.live.elapsedSeconds = seconds;
              }
              this.live.videoWidth = frame.width;
              this.live.videoHeight = frame.height;
              if (this.live.channelGridAdapter != null)
              {
                this.live.channelGridAdapter.setChannelImage(slot, this.live.frameBitmap);
                updated = 1;
              }
            }
            // A frame without pixels is still removed and released, so it is dropped, not retried.
            this.live.dvrManager.removeFrame(n);
            frame.release();
          }
          slot++;
        }
        if (updated != 0)
        {
          this.live.timerHandler.post(this.live.timeStampTask);
          this.live.timerHandler.post(this.live.gridUpdateTask);
        }
        return;
      }
      Frame frame = this.live.dvrManager.getFrame(this.live.channelIndex);
      if (frame != null)
      {
        if (frame.pixels != null)
        {
          this.live.frameBitmap = Bitmap.createBitmap(frame.pixels, 320, 240, Bitmap.Config.ARGB_8888);
          this.live.elapsedSeconds = (frame.timestamp / 1000);
          this.live.videoWidth = frame.width;
          this.live.videoHeight = frame.height;
          if ((frame.label != null) && (frame.label.length() > 0)) {
            this.live.dvrManager.addPosText(this.live.channelIndex, frame.label);
          }
        }
        this.live.dvrManager.removeFrame(this.live.channelIndex);
        frame.release();
        this.live.timerHandler.post(this.live.resolutionTask);
        this.live.timerHandler.post(this.live.timeStampTask);
        this.live.timerHandler.post(this.live.frameUpdateTask);
      }
    }
  }
}
