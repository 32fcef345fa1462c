/*
 * Closes InfoActivity's popupWindow on click, without opening the camera or the gallery.
 */
package com.tallanex.school.ui;

import android.view.View;

class InfoDismissClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoDismissClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }
}
