/*
 * Hands a non-empty message list from a message request to ChatListActivity.updateMessages.
 * Progress display and error handling come from the ErrorHandlingSubscriber base, set up with the
 * constructor's context and showProgress flag.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;

class ChatListMessageCallback extends ErrorHandlingSubscriber<MessageResponse> {
    final ChatListActivity activity;

    ChatListMessageCallback(ChatListActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MessageResponse response) {
        // A null response, a null list or an empty list skips the update call entirely, so
        // updateMessages is only ever called with at least one message.
        if (response != null && response.messageBusResponseVoList != null && response.messageBusResponseVoList.size() > 0) {
            ChatListActivity.updateMessages(activity, response.messageBusResponseVoList);
        }
    }
}
