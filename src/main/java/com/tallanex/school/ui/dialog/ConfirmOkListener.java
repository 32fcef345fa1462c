package com.tallanex.school.ui.dialog;

import android.view.View;

/**
 * OK button of ConfirmDialog: it cancels the dialog before calling onConfirm on the listener.
 */
class ConfirmOkListener implements View.OnClickListener{

    final ConfirmDialog owner;
    ConfirmOkListener(ConfirmDialog dialog){
        owner = dialog;
    }
    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
        owner.listener.onConfirm();
    }
}
