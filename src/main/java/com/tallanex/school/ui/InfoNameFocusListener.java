/*
 * Uses soft keyboard visibility to drive editing of the name field nameTv. When the keyboard
 * shows, the field gets its editing background and the cursor moves to the end of the text. When
 * it hides, editing ends and the name is either saved or the user info is reloaded.
 */
package com.tallanex.school.ui;

import com.tallanex.school.R;
import com.tallanex.school.keyboard.KeyboardVisibilityListener;

import app.util.AppUtils;

class InfoNameFocusListener implements KeyboardVisibilityListener.OnKeyboardChangeListener {
    final InfoActivity activity;

    InfoNameFocusListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardChanged(boolean isVisibility, int height) {
        if (isVisibility) {
            activity.nameTv.setBackgroundResource(R.mipmap.activity_info_name_line_bg);
            String nameStr = activity.nameTv.getText().toString();
            if (AppUtils.isNotEmptyString(nameStr)) {
                // Setting the selection to the text length puts the cursor after the last
                // character. For example, "abc" gets selection 3.
                activity.nameTv.setSelection(nameStr.length());
            }
        } else {
            // Focus is cleared when the keyboard hides, so the field leaves editing before its
            // normal background returns.
            activity.nameTv.clearFocus();
            activity.nameTv.setBackgroundResource(R.mipmap.activity_info_name_bg);
            String nameStr = activity.nameTv.getText().toString();
            // A non-empty name is sent through InfoActivity.updateName. An empty name is not
            // saved, and loadUserInfo is called instead.
            if (AppUtils.isNotEmptyString(nameStr)) {
                InfoActivity.updateName(activity, nameStr);
            } else {
                activity.loadUserInfo();
            }
        }
    }
}
