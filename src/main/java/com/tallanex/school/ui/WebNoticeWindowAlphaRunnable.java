package com.tallanex.school.ui;

import com.tallanex.school.util.CommonUtils;

class WebNoticeWindowAlphaRunnable implements Runnable{

    final WebNoticeActivity activity;
    final float scale;

    WebNoticeWindowAlphaRunnable(WebNoticeActivity a, float s){
        activity = a;
        scale = s;
    }

    @Override
    public void run() {
        // Passes scale unchanged to CommonUtils.setWindowAlpha for this activity's window.
        CommonUtils.setWindowAlpha(activity,scale);
    }
}
