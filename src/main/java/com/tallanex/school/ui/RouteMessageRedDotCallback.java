/*
 * Sets the route screen's red dot from a message response. Only a parent can see it: the dot shows
 * when at least one message has readFlag "0". For teachers, a null response, or a list with no
 * unread message, the dot is hidden.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.view.View;

import com.tallanex.school.MyApplication;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;

class RouteMessageRedDotCallback extends ErrorHandlingSubscriber<MessageResponse> {
    final RouteActivity activity;

    RouteMessageRedDotCallback(RouteActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MessageResponse response) {
        boolean show = false;
        if (MyApplication.instance.isParent()) {
            if (response != null && response.messageBusResponseVoList != null && response.messageBusResponseVoList.size() > 0) {
                for (MessageResponse.Message message : response.messageBusResponseVoList) {
                    // Comparing against the constant keeps a null readFlag from throwing. For
                    // example, flags "1", "0", "1" set show to true, and later matches leave it
                    // true.
                    if ("0".equals(message.readFlag)) {
                        show = true;
                    }
                }
            }
        }
        if (show) {
            activity.redDotIv.setVisibility(View.VISIBLE);
        } else {
            activity.redDotIv.setVisibility(View.GONE);
        }
    }
}
