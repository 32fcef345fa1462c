package com.tallanex.school.ui;

import com.tallanex.school.ui.dialog.ConfirmDialog;

/**
 * Confirm dialog handler. Confirming deletes the named backup member; cancelling does nothing.
 */
class FamilyMemberDialogCallback implements ConfirmDialog.ConfirmListener {
    final FamilyMemberActivity activity;
    final String memberName;

    FamilyMemberDialogCallback(FamilyMemberActivity activity, String memberName) {
        this.activity = activity;
        this.memberName = memberName;
    }

    @Override
    public void onConfirm() {
        FamilyMemberActivity.deleteBackup(activity, memberName);
    }

    @Override
    public void cancel() {
    }
}
