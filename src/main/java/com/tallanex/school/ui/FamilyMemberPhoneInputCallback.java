/*
 * Bind-backup dialog listener that passes the submitted phone number to
 * FamilyMemberActivity.addBackup, together with a one-based slot number built from the zero-based
 * list position.
 */
package com.tallanex.school.ui;

import com.tallanex.school.ui.dialog.BindBackupDialog;

class FamilyMemberPhoneInputCallback implements BindBackupDialog.BindBackupListener {
    final FamilyMemberActivity activity;
    final int position;

    FamilyMemberPhoneInputCallback(FamilyMemberActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onPhoneSubmit(String phoneNo) {
        // The slot is sent as text, so position 0 becomes "1" and position 2 becomes "3".
        FamilyMemberActivity.addBackup(activity, phoneNo, "" + (position + 1));
        return false;
    }

    @Override
    public void cancel() {
    }
}
