/*
 * Click handler for the sign-in dialog's confirm image: it closes the dialog first, then calls
 * confirm on the dialog's callback.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener{
    final TeaSignInDialog signInDialog;

    OkClickListener(TeaSignInDialog signInDialog) {
        this.signInDialog = signInDialog;
    }

    @Override
    public void onClick(View view) {
        signInDialog.dialog.cancel();
        signInDialog.callback.confirm();
    }
}
