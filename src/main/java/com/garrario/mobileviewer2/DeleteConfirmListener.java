/*
 * Handles the positive button of the delete confirmation: it deletes the owner's selected site by
 * id, blanks every field of the selected site when no sites remain, and then asks the owner to
 * refresh its list.
 */
package com.garrario.mobileviewer2;

import android.content.DialogInterface;

/**
* Click listener for confirmation of site deletion
*/
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final SiteDeleteClickListener parentListener;

    DeleteConfirmListener(SiteDeleteClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // deleteSite rebuilds siteList on success, so the size check below sees the count after
        // the delete.
        parentListener.owner.siteDb.deleteSite(parentListener.owner.selectedSite.id);
        if (parentListener.owner.siteDb.siteList.size() == 0) {
            parentListener.owner.selectedSite.id = 0;
            parentListener.owner.selectedSite.name = "";
            parentListener.owner.selectedSite.ip = "";
            parentListener.owner.selectedSite.port = 0;
            parentListener.owner.selectedSite.userId = "";
            parentListener.owner.selectedSite.userPwd = "";
        }
        parentListener.owner.refreshSiteList();
    }

}
