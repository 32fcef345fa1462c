/*
 * Sets the station sign-in screen's window alpha back to 1.0 through CommonUtils.setWindowAlpha
 * whenever the line popup this listener is attached to is dismissed.
 */
package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.CommonUtils;

class LinePopupDismissListener implements PopupWindow.OnDismissListener {
    final StationSignInActivity activity;

    LinePopupDismissListener(StationSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        CommonUtils.setWindowAlpha(activity, 1.0f);
    }
}
