package com.tallanex.school.ui.dialog;

import android.view.View;

/**
 * OK button of GrantPrivacyDialog: it dismisses the dialog first, then calls the listener's
 * onConfirm().
 */
class GrantPrivacyOkListener implements View.OnClickListener{
    final GrantPrivacyDialog owner;
    GrantPrivacyOkListener(GrantPrivacyDialog dialog){
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.listener.onConfirm();
    }
}
