/*
 * Hosts a chat conversation whose target id, optional title and type come from the intent's data
 * URI. onCreate binds the views and reads those values. It shows a notification bell only for
 * group chats and asks RongIM for the group's current notification status. It then points the
 * layout's ConversationFragment at a conversation URI through enterFragment. Tapping the bell asks
 * RongIM to switch the group between notify and do-not-disturb; on success a RingTipsDialog shows
 * the chosen message and the bell's selected state flips. TalkingData page events use titleText.
 */
package com.tallanex.school.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.ui.dialog.RingTipsDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Description: 聊天界面
 */
public class ChatActivity extends BaseActivity {
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.com_title_right_iv)
    ImageView rightIv;

    private Unbinder unbinder;

    private String titleText = AppUtils.getString(R.string.activity_chat);
    /**
     * 聊天的目标对象 Id
     */
    private String targetId;
    /**
     * 聊天的会话类型
     */
    private Conversation.ConversationType conversationType;
    /**
     * 聊天的会话名称
     */
    private String conversationName;

    @OnClick({R.id.com_title_back_iv, R.id.com_title_right_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.com_title_right_iv:
                boolean isNotify;
                String message;
                // A selected bell means the next tap turns notifications on; an unselected bell
                // means it turns them off.
                if (rightIv.isSelected()) {
                    message = getString(R.string.activity_chat_rong_open);
                    isNotify = true;
                } else {
                    message = getString(R.string.activity_chat_rong_close);
                    isNotify = false;
                }
                // Stored in the field so the result callback can show the message chosen for this
                // tap.
                notifyMessage = message;

                Conversation.ConversationNotificationStatus status = isNotify ? Conversation.ConversationNotificationStatus.NOTIFY : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;

                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        new RingTipsDialog(ChatActivity.this, notifyMessage).show();
                        // The selected state changes only after RongIM confirms the change; on
                        // error the bell keeps its state and no dialog appears.
                        rightIv.setSelected(!rightIv.isSelected());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        unbinder = ButterKnife.bind(this);

        titleTv.setText(titleText);

        Intent intent = getIntent();
        // Reads the target id and title from the data URI's query. A title that AppUtils finds
        // empty leaves titleText on screen.
        targetId = intent.getData().getQueryParameter("targetId");
        String title = intent.getData().getQueryParameter("title");
        if (AppUtils.isNotEmptyString(title)) {
            titleTv.setText(title);
        }

        // The last path segment names the type: a path ending in "group" becomes "GROUP", which
        // maps to ConversationType.GROUP. Locale.ENGLISH keeps the upper-casing the same in every
        // device locale. A name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
        conversationName = conversationType.getName();

        // Types other than group and private leave the bell as the layout defines it.
        if (conversationName.equalsIgnoreCase("group")) {
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(R.drawable.activity_inform_ring_img);

            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, new ChatNotifyStatusCallback(this));
        } else if (conversationName.equalsIgnoreCase("private")) {
            rightIv.setVisibility(View.GONE);
            rightIv.setImageResource(R.drawable.activity_inform_ring_img);
        }

        enterFragment(conversationType, targetId);
    }

    /**
     * 加载聊天页面
     *
     * @param mConversationType 会话类型
     * @param mTargetId         目标对象 Id
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        if (mTargetId != null) {
            ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mTargetId).build();
            fragment.setUri(uri);
        }
    }

    String notifyMessage = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, titleText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, titleText);
    }
}
