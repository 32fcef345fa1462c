package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.AppUtils;

/**
 * Sets the window alpha back to 1.0 when the line popup closes.
 */
class StationSignInPopupDismissListener implements PopupWindow.OnDismissListener {
    final StationSignInActivity activity;

    StationSignInPopupDismissListener(StationSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        AppUtils.setWindowAlpha(activity, 1.0f);
    }
}
