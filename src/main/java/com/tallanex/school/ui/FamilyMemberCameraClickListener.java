/*
 * Click handler for the camera entry of the upload popup. It starts the camera through
 * FamilyMemberActivity.openCamera and then closes uploadPopup.
 */
package com.tallanex.school.ui;

import android.view.View;

class FamilyMemberCameraClickListener implements View.OnClickListener {
    final FamilyMemberActivity activity;

    FamilyMemberCameraClickListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FamilyMemberActivity.openCamera(activity);
        activity.uploadPopup.dismiss();
    }
}
