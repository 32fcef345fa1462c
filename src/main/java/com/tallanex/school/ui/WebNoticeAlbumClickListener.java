/*
 * Handles the album choice in the web notice screen's photo popup. Without storage write
 * permission on Android 6.0 and later it requests that permission; otherwise it opens the system
 * image picker for a result. It dismisses the popup either way.
 */
package com.tallanex.school.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

class WebNoticeAlbumClickListener implements View.OnClickListener {
    final WebNoticeActivity activity;

    WebNoticeAlbumClickListener(WebNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // ask for storage access first, otherwise open the gallery picker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // No picker opens on this path; the answer reaches onRequestPermissionsResult with
            // request code 105.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The chosen image comes back through the activity's onActivityResult with request
            // code 3021.
            activity.startActivityForResult(intent, 3021);
        }
        activity.popupWindow.dismiss();
    }
}
