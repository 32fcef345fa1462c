/*
 * Validates the phone text when send is tapped. An empty value, or one that AppUtils does not
 * accept as a phone number, shows a short toast and leaves the dialog open. A valid value goes to
 * onPhoneSubmit, and then the dialog is cancelled.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;

import com.tallanex.school.R;

class BindBackupSendListener implements View.OnClickListener{

    final BindBackupDialog owner;
    final EditText phoneInput;

    BindBackupSendListener(BindBackupDialog dialog, EditText phoneInput){
        owner = dialog;
        this.phoneInput = phoneInput;
    }
    @Override
    public void onClick(View view) {
        String phone = phoneInput.getText().toString();
        if (AppUtils.isEmptyString(phone)) {
            AppUtils.showShortToast(owner.context, owner.context.getString(R.string.login_phone_null));
            return;
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            AppUtils.showShortToast(owner.context, owner.context.getString(R.string.login_phone_error));
            return;
        }
        // The boolean returned by onPhoneSubmit is ignored, so the dialog closes whatever it
        // returns.
        owner.listener.onPhoneSubmit(phone);
        owner.dialog.cancel();
    }
}
