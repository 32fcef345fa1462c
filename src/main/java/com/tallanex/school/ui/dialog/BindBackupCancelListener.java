/*
 * Cancel button of BindBackupDialog: it cancels the dialog first, then calls cancel() on the
 * owner's BindBackupListener.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class BindBackupCancelListener implements View.OnClickListener{

    final BindBackupDialog owner;

    BindBackupCancelListener(BindBackupDialog dialog){
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
        owner.listener.cancel();
    }
}
