/*
 * Closes the owner's popup dialog on click, so popupDialog must be set before any click arrives.
 */
package com.garrario.mobileviewer2;

import android.view.View;

/**
* Button listener for dismissing a popup dialog.
*/
final class DialogDismissListener implements View.OnClickListener {

    final ViewDVRList owner;

    DialogDismissListener(ViewDVRList owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.popupDialog.dismiss();
    }
}
