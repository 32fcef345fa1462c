/*
 * Scans a message-list response for unread messages and shows or hides PrOnWayActivity's red dot.
 * Only parent users can get a visible dot. For other users, or when the response or its list is
 * null or empty, the dot is set to GONE.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.view.View;

import com.tallanex.school.MyApplication;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;

class PrOnWayMessageCallback extends ErrorHandlingSubscriber<MessageResponse> {
    final PrOnWayActivity activity;

    PrOnWayMessageCallback(PrOnWayActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MessageResponse response) {
        // Starts as false, so any case that skips the loop hides the dot.
        boolean hasUnRead = false;
        if (MyApplication.instance.isParent() && response != null && response.messageBusResponseVoList != null && response.messageBusResponseVoList.size() > 0) {
            for (MessageResponse.Message message : response.messageBusResponseVoList) {
                // A readFlag of "0" counts as unread. The loop does not stop at the first match,
                // so the result only says whether any message matched. For example, flags "1",
                // "0", "1" give true and a visible dot.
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
