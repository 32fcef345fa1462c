/*
 * Subscriber for an upload request. A successful response sets the application's channelIdUploaded
 * flag, and errors are left to ErrorHandlingSubscriber.
 */
package com.tallanex.school;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

class ChannelIdUploadCallback extends ErrorHandlingSubscriber<BaseModel> {
    ChannelIdUploadCallback(MainActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
    }

    @Override
    protected void onSuccess(BaseModel data) {
        MyApplication.instance.channelIdUploaded = true;
    }
}
