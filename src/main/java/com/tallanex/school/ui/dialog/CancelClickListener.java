/*
 * Click handler for the sign-in dialog's cancel image: it closes the dialog, then calls cancel on
 * the callback the dialog was built with.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TeaSignInDialog signInDialog;

    CancelClickListener(TeaSignInDialog signInDialog) {
        this.signInDialog = signInDialog;
    }

    @Override
    public void onClick(View view) {
        signInDialog.dialog.cancel();
        signInDialog.callback.cancel();
    }

}
