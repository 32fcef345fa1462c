package com.tallanex.school.ui.dialog;

import android.view.View;

class BindBackupCancelListener implements View.OnClickListener{

    final BindBackupDialog dialog;

    BindBackupCancelListener(BindBackupDialog d){
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Closes the dialog before notifying the listener.
        dialog.dialog.cancel();
        dialog.listener.cancel();
    }
}
