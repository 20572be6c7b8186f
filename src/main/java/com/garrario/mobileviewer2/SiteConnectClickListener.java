package com.garrario.mobileviewer2;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
* Click listener for site connect button
*/
final class SiteConnectClickListener implements View.OnClickListener {

    final ViewDVRList owner;

    SiteConnectClickListener(ViewDVRList owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Log.i("ViewDVRList", "mBtn_SiteConn clicked");

        // hide the current popup dialog
        owner.popupDialog.dismiss();

        // check current select
        if (owner.selectedSite != null) {
            Log.i("ViewDVRList",
                "=> conn Val : "
                    + owner.selectedSite.name + "," + owner.selectedSite.ip + ","
                    + owner.selectedSite.port + "," + owner.selectedSite.userId
                    + ",start_tag = " + MobileViewerMain.selectedTab);

            Intent intent = null;

            // The live-or-VOD choice is made by comparing the selected tab against the live list
            // title, so the title string and the tag must match exactly.
            if (MobileViewerMain.selectedTab.equals(owner.getResources().getString(
                R.string.list_live_title))) { // go to live monitor screen
                intent = new Intent(owner, ViewMonitorLIVE.class);
            }
            else { // go to vod screen
                intent = new Intent(owner, ViewSetVODTime.class);
            }

            intent.putExtra("site_name", owner.selectedSite.name);
            intent.putExtra("site_ip", owner.selectedSite.ip);
            intent.putExtra("site_port", owner.selectedSite.port);
            intent.putExtra("user_id", owner.selectedSite.userId);
            intent.putExtra("user_pwd", owner.selectedSite.userPwd);
            // Both target screens start on channel 0.
            intent.putExtra("selected_channel", 0);
            owner.startActivity(intent);
        }
    }
}
