/*
 * Dismisses the web notice screen's photo popup without choosing any image source.
 */
package com.tallanex.school.ui;

import android.view.View;

class WebNoticeCancelClickListener implements View.OnClickListener {
    final WebNoticeActivity activity;

    WebNoticeCancelClickListener(WebNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }
}
