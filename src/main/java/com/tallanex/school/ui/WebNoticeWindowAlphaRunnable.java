/*
 * Runnable that fixes an activity and an alpha value when it is constructed, so the window alpha
 * change happens when the runnable is executed, not when it is created.
 */
package com.tallanex.school.ui;

import com.tallanex.school.util.CommonUtils;

class WebNoticeWindowAlphaRunnable implements Runnable{

    final WebNoticeActivity activity;
    final float alpha;

    WebNoticeWindowAlphaRunnable(WebNoticeActivity activity, float alpha){
        this.activity = activity;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        // Passes alpha unchanged to CommonUtils.setWindowAlpha for this activity's window.
        CommonUtils.setWindowAlpha(activity,alpha);
    }
}
