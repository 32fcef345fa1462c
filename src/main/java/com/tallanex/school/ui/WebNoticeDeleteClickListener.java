package com.tallanex.school.ui;

import android.view.View;

/**
 * Starts the camera through the activity, then closes the photo popup.
 */
class WebNoticeDeleteClickListener implements View.OnClickListener {
    final WebNoticeActivity activity;

    WebNoticeDeleteClickListener(WebNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebNoticeActivity.openCamera(activity);
        activity.popupWindow.dismiss();
    }
}
