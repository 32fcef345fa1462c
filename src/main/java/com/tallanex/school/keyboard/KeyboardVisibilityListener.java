/*
 * Watches layout passes of the activity's content view and infers soft keyboard show and hide from
 * height changes. The first non-zero height is kept as the keyboard-closed baseline. Each later
 * change reports whether the height differs from that baseline and by how much. It registers
 * itself on the view tree in the constructor.
 */
package com.tallanex.school.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private int lastHeight;
    /**
     * Set once, at the first measured layout, and then used as the height with no keyboard.
     */
    private int maxHeight;
    private View contentView;
    private OnKeyboardChangeListener listener;

    public KeyboardVisibilityListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }


    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int height = contentView.getHeight();
        // A zero height means the view is not laid out yet. Skipping it keeps the baseline from
        // being zero.
        if (height == 0) {
            return;
        }

        boolean heightChanged = false;

        if (lastHeight == 0) {
            heightChanged = false;
            lastHeight = height;
            maxHeight = height;
        } else if (lastHeight != height) {
            heightChanged = true;
            lastHeight = height;
        }

        //高度变化可能由软键盘弹出或收起引起，先判断高度变化，再通知界面更改布局
        if (heightChanged) {
            // Example: with maxHeight 1800 and height 1100, show is true and keyboardHeight is
            // 700. Returning to 1800 reports false and 0.
            boolean hide = (maxHeight == height);
            int keyboardHeight = maxHeight - height;
            if (listener != null) {
                listener.onKeyboardChanged(!hide, keyboardHeight);
            }
        }
    }

    public interface OnKeyboardChangeListener {

        void onKeyboardChanged(boolean show, int keyboardHeight);

    }

}
