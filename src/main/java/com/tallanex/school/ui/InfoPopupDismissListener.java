/*
 * Calls CommonUtils.setWindowAlpha with 1.0 when the info popup closes, so the window is fully
 * opaque again.
 */
package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.CommonUtils;

class InfoPopupDismissListener implements PopupWindow.OnDismissListener {
    final InfoActivity activity;

    InfoPopupDismissListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        CommonUtils.setWindowAlpha(activity, 1.0f);
    }
}
