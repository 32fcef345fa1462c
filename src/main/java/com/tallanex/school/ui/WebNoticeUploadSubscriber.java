package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

class WebNoticeUploadSubscriber extends ErrorHandlingSubscriber{

    final WebNoticeActivity activity;

    WebNoticeUploadSubscriber(WebNoticeActivity a, Context c, boolean b){
        super(c,b);
        activity = a;
    }

    @Override
    protected void onSuccess(Object obj) {
        BaseModel m = (BaseModel) obj;
        // Both m and m.data must be non-null. The url is handed to the page's script.
        activity.sendMessageToJs(m.data.url);
        m.toString();
    }
}
