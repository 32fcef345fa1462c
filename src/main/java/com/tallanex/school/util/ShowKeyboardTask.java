/*
 * Runnable that CommonUtils.requestFocusAndShowKeyboard posts with a delay to focus a view and
 * open the keyboard.
 */
package com.tallanex.school.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Requests focus for the view and shows the soft keyboard.
 */
@SuppressWarnings("all")
final class ShowKeyboardTask implements Runnable {
    final View view;

    ShowKeyboardTask(View view) {
        this.view = view;
    }

    public void run() {
        // Focus comes first because showSoftInput targets the focused view. Flag 0 requests no
        // extra behavior.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
