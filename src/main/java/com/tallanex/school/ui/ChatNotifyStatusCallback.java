/*
 * Receives a conversation's notification status from the RongIM client and shows it as the
 * selected state of ChatActivity's right-hand icon: unselected for NOTIFY, selected for every
 * other status.
 */
package com.tallanex.school.ui;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class ChatNotifyStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
    final ChatActivity chatActivity;

    ChatNotifyStatusCallback(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        // This compares the enum constant's name, so only the NOTIFY constant clears the
        // selection.
        if (conversationNotificationStatus.name().equals("NOTIFY")) {
            chatActivity.rightIv.setSelected(false);
        } else {
            chatActivity.rightIv.setSelected(true);
        }
    }

    /**
     * Errors are ignored, so the icon keeps whatever selected state it already had.
     */
    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
