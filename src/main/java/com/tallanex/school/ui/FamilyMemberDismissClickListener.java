/*
 * Closes the activity's upload popup on click, without opening the camera or the gallery.
 */
package com.tallanex.school.ui;

import android.view.View;

class FamilyMemberDismissClickListener implements View.OnClickListener {
    final FamilyMemberActivity activity;

    FamilyMemberDismissClickListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.uploadPopup.dismiss();
    }
}
