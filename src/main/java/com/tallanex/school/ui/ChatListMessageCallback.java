package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;

class ChatListMessageCallback extends ErrorHandlingSubscriber<MessageResponse> {
    final ChatListActivity activity;

    ChatListMessageCallback(ChatListActivity activity, Context context, boolean checkAuth) {
        super(context, checkAuth);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(MessageResponse t) {
        if (t != null && t.messageBusResponseVoList != null && t.messageBusResponseVoList.size() > 0) {
            ChatListActivity.updateMessages(activity, t.messageBusResponseVoList);
        }
    }
}
