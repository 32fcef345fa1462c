/*
 * Starts the web notice screen's photo capture through WebNoticeActivity.takePhoto and then
 * dismisses the photo popup.
 */
package com.tallanex.school.ui;

import android.view.View;

class WebNoticeCameraClickListener implements View.OnClickListener {
    final WebNoticeActivity activity;

    WebNoticeCameraClickListener(WebNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebNoticeActivity.takePhoto(activity);
        activity.popupWindow.dismiss();
    }
}
