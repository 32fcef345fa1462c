package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.AppUtils;

/**
 * Sets the window alpha back to 1.0, fully opaque, when this popup closes.
 */
class FamilyMemberWindowDismissListener implements PopupWindow.OnDismissListener {
    final FamilyMemberActivity activity;

    FamilyMemberWindowDismissListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        AppUtils.setWindowAlpha(activity, 1.0f);
    }
}
