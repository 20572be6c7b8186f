/*
 * Handles the site modify button: it dismisses the popup and, when a site is selected, opens
 * ViewSiteInfo for a result with that site's name, address, port and credentials as extras.
 */
package com.garrario.mobileviewer2;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
* Click listener for site modify button
*/
final class SiteModifyClickListener implements View.OnClickListener {

    final ViewDVRList owner;

    SiteModifyClickListener(ViewDVRList owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // hide the current popup dialog
        owner.popupDialog.dismiss();

        // check current select
        if (owner.selectedSite != null) {
            Log.i("ViewDVRList", "mBtn_SiteMod clicked : " + owner.selectedSite.name);

            // Logs the values being edited without the password.
            Log.i(
                "ViewDVRList",
                "=> mod Val : " + owner.selectedSite.name + "," + owner.selectedSite.ip + ","
                    + owner.selectedSite.port + "," + owner.selectedSite.userId);

            final Intent intent = new Intent(owner, ViewSiteInfo.class);
            intent.putExtra("site_name", owner.selectedSite.name);
            intent.putExtra("site_ip", owner.selectedSite.ip);
            intent.putExtra("site_port", owner.selectedSite.port);
            intent.putExtra("user_id", owner.selectedSite.userId);
            intent.putExtra("user_pwd", owner.selectedSite.userPwd);
            // Request code 2 marks an edit, while adding from the empty view uses code 1; the site
            // id is not among the extras.
            owner.startActivityForResult(intent, 2); // edit the selected site
        }
    }
}
