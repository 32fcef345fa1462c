package com.tallanex.school.ui.dialog;

import android.view.View;

/**
 * OK button of SingleButtonDialog: it cancels the dialog, then calls the listener's onConfirm().
 */
class SingleOkListener implements View.OnClickListener {

    final SingleButtonDialog owner;

    SingleOkListener(SingleButtonDialog dialog){
        owner = dialog;
    }
    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
        owner.listener.onConfirm();
    }
}
