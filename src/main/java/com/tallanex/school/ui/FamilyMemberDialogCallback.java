package com.tallanex.school.ui;

import com.tallanex.school.ui.dialog.ConfirmDialog;

/**
 * Confirm dialog handler. Confirming deletes the given backup member; cancelling does nothing.
 */
class FamilyMemberDialogCallback implements ConfirmDialog.ConfirmListener {
    final FamilyMemberActivity activity;
    final String parentId;

    FamilyMemberDialogCallback(FamilyMemberActivity activity, String parentId) {
        this.activity = activity;
        this.parentId = parentId;
    }

    @Override
    public void onConfirm() {
        FamilyMemberActivity.deleteBackup(activity, parentId);
    }

    @Override
    public void cancel() {
    }
}
