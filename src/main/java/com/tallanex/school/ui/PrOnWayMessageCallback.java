package com.tallanex.school.ui;

import android.content.Context;
import android.view.View;

import com.tallanex.school.MyApplication;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;

class PrOnWayMessageCallback extends ErrorHandlingSubscriber<MessageResponse> {
    final PrOnWayActivity activity;

    PrOnWayMessageCallback(PrOnWayActivity activity, Context context, boolean checkAuth) {
        super(context, checkAuth);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MessageResponse t) {
        boolean hasUnRead = false;
        if (MyApplication.instance.isParent() && t != null && t.messageBusResponseVoList != null && t.messageBusResponseVoList.size() > 0) {
            for (MessageResponse.Message message : t.messageBusResponseVoList) {
                if ("0".equals(message.readFlag)) {
                    hasUnRead = true;
                }
            }
        }
        if (hasUnRead) {
            activity.redDotIv.setVisibility(View.VISIBLE);
        } else {
            activity.redDotIv.setVisibility(View.GONE);
        }
    }
}
