/*
 * Cancel button of ConfirmDialog: it cancels the dialog, then calls the listener's cancel().
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener{

    final ConfirmDialog owner;
    ConfirmCancelListener(ConfirmDialog dialog){
        owner = dialog;
    }
    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
        owner.listener.cancel();
    }
}
