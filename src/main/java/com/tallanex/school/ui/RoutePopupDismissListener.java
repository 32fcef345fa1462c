/*
 * Calls CommonUtils.setWindowAlpha with 1 when the route popup closes, so the window is fully
 * opaque again.
 */
package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.CommonUtils;

class RoutePopupDismissListener implements PopupWindow.OnDismissListener {
    final RouteActivity activity;

    RoutePopupDismissListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        CommonUtils.setWindowAlpha(activity, 1f);
    }
}
