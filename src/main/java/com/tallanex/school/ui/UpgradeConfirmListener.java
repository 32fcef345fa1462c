/*
 * Reacts to the login screen's upgrade confirm dialog. Confirming downloads the answer's apkUrl;
 * on Android 6.0 and later, it first asks for storage write permission if that is not granted.
 * Cancelling opens the privacy dialog instead.
 */
package com.tallanex.school.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Build;

import com.tallanex.school.http.response.AppUpgradeResponse;
import com.tallanex.school.ui.dialog.ConfirmDialog;

class UpgradeConfirmListener implements ConfirmDialog.ConfirmListener{

    final LoginMainActivity activity;
    final AppUpgradeResponse response;
    UpgradeConfirmListener(LoginMainActivity activity, AppUpgradeResponse response){
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onConfirm() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(activity.checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // No download starts on this path; the user's answer reaches the activity's
                // onRequestPermissionsResult with request code 105.
                activity.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},105);
            }else{
                activity.downloadApk(response.apkUrl);
            }
        }else{
            activity.downloadApk(response.apkUrl);
        }
    }

    @Override
    public void cancel() {
        activity.showPrivacyDialog();
    }
}
