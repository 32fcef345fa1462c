package com.tallanex.school.ui.dialog;

import android.view.View;

/**
 * Cancel button of GrantPrivacyDialog: it dismisses, rather than cancels, the dialog, then calls
 * the listener's cancel().
 */
class GrantPrivacyCancelListener implements View.OnClickListener{

    final GrantPrivacyDialog owner;
    GrantPrivacyCancelListener(GrantPrivacyDialog dialog){
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.listener.cancel();
    }
}
