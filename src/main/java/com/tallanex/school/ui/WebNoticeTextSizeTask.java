package com.tallanex.school.ui;

import com.tallanex.school.util.AppUtils;

class WebNoticeTextSizeTask implements Runnable{

    final WebNoticeActivity activity;
    final float scale;

    WebNoticeTextSizeTask(WebNoticeActivity a, float s){
        activity = a;
        scale = s;
    }

    @Override
    public void run() {
        // Passes scale unchanged to AppUtils.setWindowAlpha for this activity's window.
        AppUtils.setWindowAlpha(activity,scale);
    }
}
