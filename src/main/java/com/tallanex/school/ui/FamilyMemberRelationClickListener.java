/*
 * Turns a tap on a row of the family member relation popup into a BindBackupDialog for that row's
 * relation index, then dismisses the popup that holds the list.
 */
package com.tallanex.school.ui;

import android.view.View;

import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.ui.dialog.BindBackupDialog;
import com.tallanex.school.util.LanguageUtils;

class FamilyMemberRelationClickListener implements LoadMoreAdapter.OnItemClickListener {
    final FamilyMemberActivity activity;

    FamilyMemberRelationClickListener(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // outside the default language the list skips two entries from index 4 on
        if (!LanguageUtils.isDefaultLanguage() && position >= 4)
            position += 2;
        // With that shift, a tap on row 4 outside the default language opens the dialog for index
        // 6, while rows 0 to 3 keep their index; the dialog and its FamilyMemberPhoneInputCallback
        // receive the same shifted index.
        new BindBackupDialog(activity, position, new FamilyMemberPhoneInputCallback(activity, position)).show();
        activity.backupPopup.dismiss();
    }
}
