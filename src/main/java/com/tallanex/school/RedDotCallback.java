/*
 * Subscriber for the message list. It shows the main screen's red dot when at least one message
 * has readFlag "0" and hides it otherwise.
 */
package com.tallanex.school;

import android.content.Context;
import android.view.View;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;

class RedDotCallback extends ErrorHandlingSubscriber<MessageResponse> {
    final MainActivity activity;

    RedDotCallback(MainActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MessageResponse response) {
        // A null response or a null list leaves show false, so the dot is hidden. The loop keeps
        // scanning after the first unread message.
        boolean show = false;
        if (response != null && response.messageBusResponseVoList != null) {
            for (MessageResponse.Message message : response.messageBusResponseVoList) {
                if ("0".equals(message.readFlag)) {
                    show = true;
                }
            }
        }
        if (show) {
            activity.reddotIv.setVisibility(View.VISIBLE);
        } else {
            activity.reddotIv.setVisibility(View.GONE);
        }
    }
}
