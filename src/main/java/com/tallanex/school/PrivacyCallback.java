package com.tallanex.school;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

class PrivacyCallback extends ErrorHandlingSubscriber<BaseModel> {
    PrivacyCallback(MainActivity activity, Context context, boolean z) {
        super(context, z);
    }

    @Override
    protected void onSuccess(BaseModel data) {
        MyApplication.instance.channelIdUploaded = true;
    }
}
