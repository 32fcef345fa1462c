/*
 * Calls CommonUtils.setWindowAlpha with 1.0 when the popup it listens to closes, so the activity
 * window is fully opaque again.
 */
package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.CommonUtils;

class FamilyMemberPopupDismissListener implements PopupWindow.OnDismissListener {
    final FamilyMemberActivity activity;

    FamilyMemberPopupDismissListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        CommonUtils.setWindowAlpha(activity, 1.0f);
    }
}
