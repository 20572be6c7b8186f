/*
 * Starts ViewNotice when clicked, passing 0 under the "sel_notice" extra; unlike the site add and
 * edit launches, no result is requested.
 */
package com.garrario.mobileviewer2;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
* Button listener for notice view.
*/
final class NoticeClickListener implements View.OnClickListener {

    final ViewDVRList owner;

    NoticeClickListener(ViewDVRList owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Log.i("ViewDVRList", "click_notice");
        final Intent intent = new Intent(owner, ViewNotice.class);
        intent.putExtra("sel_notice", 0);
        owner.startActivity(intent);
    }
}
