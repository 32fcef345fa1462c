/*
 * Restores the notice screen's window alpha when its popup closes. The change is passed to
 * runOnUiThread, which runs it at once if the call is already on the UI thread and otherwise
 * queues it there.
 */
package com.tallanex.school.ui;

import android.widget.PopupWindow;

/**
 * Hands 1.0f to WebNoticeWindowAlphaRunnable when the popup closes.
 */
class WebNoticePopupDismissListener implements PopupWindow.OnDismissListener {
    final WebNoticeActivity activity;

    WebNoticePopupDismissListener(WebNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.runOnUiThread(new WebNoticeWindowAlphaRunnable(activity, 1.0f));
    }
}
