/*
 * Dialog callback that dials a stored phone number when the user confirms. On Android 6.0 and
 * later it first checks the CALL_PHONE permission.
 */
package com.tallanex.school;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.AppUtils;

import com.tallanex.school.ui.dialog.RouteStartDialog;

class CallPermissionListener implements RouteStartDialog.DialogCallback {
    final MainActivity activity;
    final String phone;

    CallPermissionListener(MainActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void confirm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, this request with code 106 is the only action,
                // and no call is placed on this confirm.
                activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 106);
                return;
            }
        }
        AppUtils.dialPhone(phone);
    }

    @Override
    public void cancel() {
    }
}
