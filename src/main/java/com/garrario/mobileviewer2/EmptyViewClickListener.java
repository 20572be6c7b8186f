/*
 * Opens ViewSiteInfo for a result with request code 1 when the empty view is clicked; site editing
 * uses code 2, so the two launches can be told apart.
 */
package com.garrario.mobileviewer2;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
* Click listener for empty view
*/
final class EmptyViewClickListener implements View.OnClickListener {

    final ViewDVRList owner;

    EmptyViewClickListener(ViewDVRList owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Log.i("ViewDVRList", "EmptyView Clicked");
        final Intent intent = new Intent(owner, ViewSiteInfo.class);
        owner.startActivityForResult(intent, 1);
    }
}
