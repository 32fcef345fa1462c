/*
 * Sets the family member screen's window alpha back to 1.0 through CommonUtils.setWindowAlpha
 * whenever the popup this listener is attached to is dismissed.
 */
package com.tallanex.school.ui;

import android.widget.PopupWindow;

import com.tallanex.school.util.CommonUtils;

class FamilyMemberBackupDismissListener implements PopupWindow.OnDismissListener {
    final FamilyMemberActivity activity;

    FamilyMemberBackupDismissListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        CommonUtils.setWindowAlpha(activity, 1.0f);
    }
}
