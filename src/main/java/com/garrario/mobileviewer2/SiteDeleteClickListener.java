/*
 * Handles the site delete button: it first dismisses the popup, then, if a site is selected, shows
 * a confirmation alert. Its positive button runs a DeleteConfirmListener bound to this listener,
 * and its negative button has no handler, so it only closes the alert.
 */
package com.garrario.mobileviewer2;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

/**
* Click listener for site delete button
*/
final class SiteDeleteClickListener implements View.OnClickListener {

    final ViewDVRList owner;

    SiteDeleteClickListener(ViewDVRList owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Log.i("ViewDVRList", "mBtn_SiteDel clicked");

        // hide the current popup dialog
        owner.popupDialog.dismiss();

        // The delete itself waits for confirmation in DeleteConfirmListener, which reaches the
        // owner through this listener's owner field.
        if (owner.selectedSite != null) {
            // show the confirmation dialog
            final AlertDialog.Builder alert = new AlertDialog.Builder(owner);
            alert
                .setMessage(owner.getResources().getString(R.string.alert_popup_delete))
                .setPositiveButton(
                    owner.getResources().getString(R.string.alert_positive_title),
                    new DeleteConfirmListener(this))
                .setNegativeButton(
                    owner.getResources().getString(R.string.alert_negative_title),
                    null).show();
        }
    }

}
