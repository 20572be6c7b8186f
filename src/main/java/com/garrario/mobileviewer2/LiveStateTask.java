/*
 * Timer task that drives the live view's connection and channel state machine through fields
 * shared with ViewMonitorLIVE. When consumeStateChanged reports a change, the action for currState
 * runs: connect, request login, open the needed channels after login, post the exit task, finish a
 * channel change, or close all channels. Afterwards, unless in state 8 or with a failed open
 * pending, it polls dvrManager's connect state and counts ticks while waiting for connect or
 * login. A timeout or socket error records errorCode, resets the connect state and posts
 * showErrorTask. Otherwise one queued event per tick is mapped to a new state.
 */
package com.garrario.mobileviewer2;

import android.util.Log;

import java.util.TimerTask;

public final class LiveStateTask
  extends TimerTask
{
  final ViewMonitorLIVE live;
  
  public LiveStateTask(ViewMonitorLIVE live)
  {
    this.live = live;
  }
  
  @Override
  public final void run()
  {
    int dropConnection = 1;
    if (this.live.consumeStateChanged())
    {
      Log.i("LIVE", "Change App State : " + this.live.currState);
      switch (this.live.currState)
      {
      case 1: 
        Log.i("LIVE", "STATE_TRY_CONN");
        this.live.dvrManager.connect();
        this.live.isReady = true;
        // Resetting pendingCount with isReady set restarts the connect and login wait counters
        // checked below.
        this.live.pendingCount = 0;
        break;
      case 2: 
        Log.i("LIVE", "STATE_CONNECTED");
        this.live.dvrManager.requestLogin();
        this.live.isReady = true;
        this.live.pendingCount = 0;
        break;
      case 3: 
      {
        Log.i("LIVE", "STATE_LOGIN");
        this.live.hasPendingRefresh = false;
        if ((!this.live.channelChanging) && (!this.live.pageChanging))
        {
          this.live.channelCount = this.live.dvrManager.getChannelCount();
          // Pages hold four channels each and round up, e.g. 10 channels give 2, plus 1 for the
          // remainder, so 3 pages.
          this.live.pageCount = (this.live.channelCount / 4);
          if (this.live.channelCount % 4 > 0) {
            this.live.pageCount = (1 + this.live.pageCount);
          }
          // Page numbers start at 1, e.g. channel 5 sits on page 5 / 4 + 1 = 2.
          this.live.currentPage = (this.live.channelIndex / 4 + 1);
          this.live.uiHandler.post(this.live.buildButtonsTask);
          boolean valid = this.live.dvrManager.hasCamera(this.live.channelIndex);
          boolean allowed = !this.live.dvrManager.isNotPermitted(this.live.channelIndex);
          boolean opened = this.live.dvrManager.isChannelOpen((char) this.live.channelIndex);
          if ((valid) && (allowed) && (!opened))
          {
            this.live.dvrManager.openChannel(this.live.channelIndex, 0, 0, false);
            this.live.currentPage = (this.live.channelIndex / 4 + 1);
          }
          else
          {
            // A channel that is missing, not permitted or already open sets hasPendingRefresh,
            // which makes the polling below log an open failure instead of checking the
            // connection.
            this.live.hasPendingRefresh = true;
          }
        }
        else
        {
          int opening;
          if (this.live.multiViewMode)
          {
            // Walks the four channels of the current page, e.g. page 3 is channels 8 to 11, and
            // clears each grid slot's image; opening is set on every pass, so clearTextTask is
            // always posted in multi view.
            int m = (this.live.currentPage - 1) * 4;
            int n = m + 4;
            int slot = 0;
            opening = 0;
            while (m < n)
            {
              boolean valid = this.live.dvrManager.hasCamera(m);
              boolean allowed = !this.live.dvrManager.isNotPermitted(m);
              boolean opened = this.live.dvrManager.isChannelOpen((char) m);
              if ((valid) && (allowed) && (!opened)) {
                this.live.dvrManager.openChannel(m, 0, 0, false);
              }
              if (this.live.channelGridAdapter != null) {
                this.live.channelGridAdapter.setChannelImage(slot, null);
              }
              m++;
              slot++;
              opening = 1;
            }
          }
          else
          {
            boolean valid = this.live.dvrManager.hasCamera(this.live.channelIndex);
            boolean allowed = !this.live.dvrManager.isNotPermitted(this.live.channelIndex);
            boolean opened = this.live.dvrManager.isChannelOpen((char) this.live.channelIndex);
            if ((valid) && (allowed) && (!opened))
            {
              this.live.dvrManager.openChannel(this.live.channelIndex, 0, 0, false);
              this.live.currentPage = (this.live.channelIndex / 4 + 1);
              opening = 1;
            }
            else
            {
              opening = 0;
            }
          }
          if (opening != 0) {
            this.live.uiHandler.post(this.live.clearTextTask);
          }
        }
        this.live.ptzMode = false;
        this.live.uiHandler.post(this.live.updateChannelTask);
        // Clearing isReady stops the wait counters, which only count while it is set.
        this.live.isReady = false;
        this.live.pendingCount = 0;
        break;
      }
      case 4: 
        Log.i("LIVE", "STATE_EXIT");
        this.live.uiHandler.post(this.live.exitTask);
        break;
      case 5: 
        Log.i("LIVE", "STATE_CH_OPEN");
        this.live.hidePtzPad();
        this.live.endChannelChange();
        this.live.isLogicRunning = true;
        this.live.hasPendingRefresh = false;
        this.live.uiHandler.post(this.live.showTitleTask);
        break;
      case 6: 
        Log.i("LIVE", "STATE_CH_CLOSE");
        break;
      case 7: 
        Log.i("LIVE", "STATE_TRY_CH_CLOSE_ALL");
        // With a refresh pending, jumps to the target channel and page and re-enters state 3 to
        // open them; otherwise closes all channels, but only while logic is running.
        if ((this.live.isLogicRunning) || (this.live.hasPendingRefresh))
        {
          if (this.live.hasPendingRefresh)
          {
            this.live.channelIndex = this.live.targetChannel;
            this.live.currentPage = this.live.targetPage;
            this.live.setCurrState(3);
          }
          else
          {
            this.live.dvrManager.closeAllChannels();
          }
        }
        break;
      default: 
        break;
      }
    }
    // State 8 counts ticks, and only the 200th tick posts resetCounterTask once.
    if (this.live.currState == 8)
    {
      this.live.stateCounter = (1 + this.live.stateCounter);
      Log.i("LIVE", "STATE_PROBLEM : " + this.live.stateCounter);
      if (this.live.stateCounter == 200) {
        this.live.uiHandler.post(this.live.resetCounterTask);
      }
    }
    else if (this.live.hasPendingRefresh)
    {
      Log.i("LIVE", "Open Fail!!!!");
    }
    else if (this.live.dvrManager != null)
    {
      // Cases that leave dropConnection set mean the connection is given up
      switch (this.live.dvrManager.getConnectState())
      {
      // Waiting to connect: success confirms and moves to state 2; after more than 1000 ticks with
      // isReady set, onConfirmConnect(false) is called and dropConnection stays 1.
      case 3: 
        if (this.live.dvrManager.isConnected())
        {
          this.live.dvrManager.onConfirmConnect(true);
          this.live.setCurrState(2);
          dropConnection = 0;
          break;
        }
        if (this.live.isReady)
        {
          this.live.pendingCount = (1 + this.live.pendingCount);
          Log.i("LIVE", "Wait for connecting : " + this.live.pendingCount);
          if (this.live.pendingCount > 1000)
          {
            Log.i("LIVE", "Connect Fail Decision!");
            this.live.dvrManager.onConfirmConnect(false);
            break;
          }
        }
        dropConnection = 0;
        break;
      // Waiting for login: more than 600 ticks with isReady set leaves dropConnection at 1.
      case 5: 
        if (this.live.isReady)
        {
          this.live.pendingCount = (1 + this.live.pendingCount);
          Log.i("LIVE", "Wait for login : " + this.live.pendingCount);
          if (this.live.pendingCount > 600)
          {
            Log.i("LIVE", "Login Fail Decision!");
            break;
          }
        }
        dropConnection = 0;
        break;
      // These connect states drop at once and mark a pending refresh.
      case 11: 
      case 13: 
      case 14: 
        Log.i("LIVE", "eCS_SOCK_ERR or eCS_CANNOT_OPEN");
        this.live.hasPendingRefresh = true;
        this.live.hidePtzPad();
        break;
      default: 
        dropConnection = 0;
        break;
      }
      if (dropConnection != 0)
      {
        this.live.errorCode = this.live.dvrManager.getStatus();
        Log.i("LIVE", "Drop Connect! : " + this.live.errorCode);
        this.live.isLogicRunning = false;
        this.live.dvrManager.setConnectState(0);
        this.live.uiHandler.post(this.live.showErrorTask);
        // Only this status returns before the exit state; every other drop status reaches
        // setCurrState(4) below.
        if (this.live.errorCode == -268238846) {
          return;
        }
      }
      else
      {
        // Only one event is popped per tick, and any unlisted event is discarded without a state
        // change.
        if (!this.live.dvrManager.hasEvent()) {
          return;
        }
        switch (this.live.dvrManager.popEvent())
        {
        case 4: 
          this.live.setCurrState(3);
          return;
        case 8: 
          this.live.setCurrState(5);
          return;
        case 9: 
          this.live.setCurrState(6);
          return;
        // Event 10: statuses -2 and -3 also post showErrorTask. If state 7 or a channel or page
        // change is under way, the target channel and page become current and state 3 retries;
        // otherwise it breaks to state 4.
        case 10: 
          this.live.isLogicRunning = false;
          this.live.errorCode = this.live.dvrManager.getStatus();
          if ((this.live.errorCode == -2) || (this.live.errorCode == -3))
          {
            Log.i("LIVE", "Wifi or 3G Network has a problem : " + this.live.errorCode);
            this.live.uiHandler.post(this.live.showErrorTask);
          }
          if ((this.live.currState != 7) && (!this.live.channelChanging) && (!this.live.pageChanging)) {
            break;
          }
          this.live.channelIndex = this.live.targetChannel;
          this.live.currentPage = this.live.targetPage;
          this.live.setCurrState(3);
          return;
        default: 
          return;
        }
      }
      // Reached from a drop whose status isn't the one returned on above, or from event 10 with no
      // change pending.
      this.live.setCurrState(4);
    }
  }
}
