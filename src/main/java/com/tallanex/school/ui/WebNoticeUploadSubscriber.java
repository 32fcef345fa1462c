package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

class WebNoticeUploadSubscriber extends ErrorHandlingSubscriber<BaseModel>{

    final WebNoticeActivity activity;

    WebNoticeUploadSubscriber(WebNoticeActivity activity, Context context, boolean showProgress){
        super(context,showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseModel response) {
        // Both response and response.data must be non-null. The url is handed to the page's
        // script.
        activity.sendMessageToJs(response.data.url);
    }
}
