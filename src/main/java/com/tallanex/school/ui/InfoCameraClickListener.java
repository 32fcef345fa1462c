/*
 * Starts the camera through InfoActivity.startCamera and then closes the activity's popupWindow.
 */
package com.tallanex.school.ui;

import android.view.View;

class InfoCameraClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoCameraClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InfoActivity.startCamera(activity);
        activity.popupWindow.dismiss();
    }
}
