/*
 * Shows a chat screen. For parents it shows a fixed three-row notice list (online support, help,
 * system messages) above an IM conversation list; for teachers it shows only the conversation
 * list. For parents, onCreate builds the three placeholder rows, and each onResume asks the server
 * for the newest notices. The callback for that request passes them to updateMessages, which
 * writes time, text and read flag into the rows by position. While the screen is alive it is
 * registered as the IM kit's user info provider and answers lookups asynchronously. All network
 * subscriptions share one CompositeDisposable, which onDestroy disposes.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.adapter.ChatListAdapter;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.http.response.UserInfoResponse;
import com.tallanex.school.model.MessageModel;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.util.TimeUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天(消息)
 */
public class ChatListActivity extends BaseActivity implements RongIM.UserInfoProvider {


    /**
     * title
     */
    private String title = AppUtils.getString(R.string.activity_chat);


    /**
     * Visible and filled only for parents; onCreate hides it for teachers.
     */
    @BindView(R.id.chat_list_recyclerview)
    RecyclerView chatListRecyclerView;

    //消息管理适配器
    private ChatListAdapter adapter;
    //数据集合
    private List<MessageModel> messages = new ArrayList<>();


    @BindView(R.id.com_title_tv)
    TextView titleTv;
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Fallback avatar address, used whenever a fetched profile has an empty image URL.
     */
    private String logoUrl = "http://image.example/logo.png";
    /**
     * Holds the notice and user-info requests so that onDestroy can cancel any still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Starts the screen with no extras; it reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 用消息列表更新线上客服、帮助和系统消息三项
     */
    static void updateMessages(ChatListActivity activity, List<MessageResponse.Message> messageList) {
        // Precondition: activity.messages must already hold the three rows built in onCreate at
        // indices 0, 1 and 2, and adapter must be set, which happens only for parents. Rows are
        // addressed by position, not by their type field. If two messages share a noticeType, the
        // later one in the list overwrites the earlier.
        for (MessageResponse.Message message : messageList) {
            int noticeType = message.noticeType;
            // noticeType 6 fills row 0, 2 fills row 1 and 4 fills row 2; any other type is
            // ignored.
            if (noticeType == 6) {//线上客服
                activity.messages.get(0).time = TimeUtils.formatTime(message.createTime);
                MessageResponse.ConMessage conMessage = message.getConMessage();
                if (conMessage != null) {
                    // The row text follows the device language: the Chinese title when
                    // LanguageUtils.isChinese is true, otherwise the English title.
                    if (LanguageUtils.isChinese()) {
                        activity.messages.get(0).message = conMessage.messageTitle;
                    } else {
                        activity.messages.get(0).message = conMessage.messageTitleEn;
                    }
                }
                // Time and read flag are updated even when conMessage is null, so the row can show
                // a new time beside the previous text.
                activity.messages.get(0).readFlag = message.readFlag;
            } else if (noticeType == 2) {//帮助
                activity.messages.get(1).time = TimeUtils.formatTime(message.createTime);
                MessageResponse.ConMessage conMessage = message.getConMessage();
                if (conMessage != null) {
                    activity.messages.get(1).message = conMessage.keyWord;
                }
                activity.messages.get(1).readFlag = message.readFlag;
            } else if (noticeType == 4) {//系统消息
                activity.messages.get(2).time = TimeUtils.formatTime(message.createTime);
                MessageResponse.ConMessage conMessage = message.getConMessage();
                if (conMessage != null) {
                    activity.messages.get(2).message = conMessage.title;
                }
                activity.messages.get(2).readFlag = message.readFlag;
            }
        }
        // Notified once after the whole loop rather than for each message.
        activity.adapter.notifyDataSetChanged();
    }


    @OnClick({R.id.com_title_back_iv})
    public void onClick(View view) {

        // Only the back icon is bound to this handler.
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        unbinder = ButterKnife.bind(this);
        titleTv.setText(title);
        // Registered here and cleared in onDestroy, so the IM kit calls getUserInfo only while
        // this screen exists.
        RongIM.setUserInfoProvider(this, true);
        // A user who is neither parent nor teacher gets no adapter and no visibility change for
        // the notice list.
        if (MyApplication.instance.isParent()) {
            chatListRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            chatListRecyclerView.setLayoutManager(linearLayoutManager);
            adapter = new ChatListAdapter(this, messages);
            chatListRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Row type 0 opens a web notice page with argument 2. Types 1 and 2 open
                    // InformActivity with type minus one, so help sends 0 and system messages send
                    // 1.
                    if (messages.get(position).type == 0) {//线上客服
                        WebNoticeActivity.start(ChatListActivity.this, 2);
                    } else {//消息通知
                        Intent intent = new Intent(ChatListActivity.this, InformActivity.class);
                        intent.putExtra("type", messages.get(position).type - 1);
                        startActivity(intent);
                    }
                }
            });
            // The list is cleared first so that it holds exactly the three rows updateMessages
            // writes into by index.
            messages.clear();
            for (int i = 0; i < 3; i++) {
                MessageModel messageModel = new MessageModel();
                switch (i) {
                    case 0://线上客服
                        messageModel.type = i;
                        messageModel.title = getString(R.string.activity_chat_list_line_message);
                        // Text and time start empty and are filled in when the first notice
                        // response arrives.
                        messageModel.message = "";
                        messageModel.time = "";
                        messageModel.img = R.mipmap.activity_chat_list_line_message_img;
                        break;
                    case 1://帮助
                        messageModel.type = i;
                        messageModel.title = getString(R.string.activity_chat_list_xb_help);
                        messageModel.message = "";
                        messageModel.time = "";
                        messageModel.img = R.mipmap.activity_chat_list_xb_help_img;
                        break;
                    case 2://系统消息
                        messageModel.type = i;
                        messageModel.title = getString(R.string.activity_chat_list_sys_message);
                        messageModel.message = "";
                        messageModel.time = "";
                        messageModel.img = R.mipmap.activity_chat_list_sys_message_img;
                        break;
                }
                messages.add(messageModel);
            }
            // Redraws the list once, after all three rows are added.
            adapter.notifyDataSetChanged();
        } else if (MyApplication.instance.isTeacher()) {
            chatListRecyclerView.setVisibility(View.GONE);
        }
        // The fragment comes from the layout, so the layout must contain R.id.conversationlist, or
        // the setUri call below fails on null.
        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        //设置会话列表的 Uri
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .build();
        // The URI's query parameters tell the fragment how to present private and group
        // conversations.
        fragment.setUri(uri);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed before the view bindings are released, so no pending response reaches unbound
        // views.
        disposables.dispose();
        // Else the IM kit keeps asking this screen for users after it is gone.
        RongIM.setUserInfoProvider(null, true);
        // Guards against onCreate having failed before ButterKnife.bind ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageBegin in onResume under the same title, so each visible span is
        // recorded as one page view.
        TalkingDataSDK.onPageEnd(this, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, title);
        // The notices are requested again on every resume, so returning from a notice page
        // refreshes read flags. Only parents make this request, matching the rows built only for
        // them.
        if (MyApplication.instance.isParent()) {
            //消息列表
            ErrorHandlingSubscriber<MessageResponse> messageSubscriber = new ChatListMessageCallback(ChatListActivity.this, this, false);
            // Registered so that onDestroy can cancel the request.
            messageSubscriber.setSubscribeListener(disposables);
            BusApiClient.getInstance().getNewestNotices(messageSubscriber);
        }
    }

    /**
     * 获取用户信息
     * 请求服务器获取用户信息并刷新缓存
     *
     * @param userId 需要更新的用户 id
     * @return 总是 null, 用户信息异步刷新
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // An empty or null id issues no request.
        if (AppUtils.isNotEmptyString(userId)) {
            ErrorHandlingSubscriber<UserInfoResponse> subscriber = new ErrorHandlingSubscriber<UserInfoResponse>(this, false) {
                @Override
                protected void onSuccess(UserInfoResponse data) {
                    // The id prefix is checked again here because one subscriber serves both
                    // endpoints. A parent reply fills the cache from the top-level fields, and a
                    // teacher reply from teacherVo.
                    if (userId.startsWith("1")) {//家长
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.userId, data.userName, Uri.parse(AppUtils.isNotEmptyString(data.userImgUrl) ? data.userImgUrl : logoUrl)));
                    } else if (userId.startsWith("3")) {//老师
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.teacherVo.teacherId, data.teacherVo.realName, Uri.parse(AppUtils.isNotEmptyString(data.teacherVo.imgUrl) ? data.teacherVo.imgUrl : logoUrl)));
                    }
                }
            };
            // Registered before the request starts, so disposing the composite cancels it.
            subscriber.setSubscribeListener(disposables);
            // Ids starting with neither "1" nor "3" build a subscriber but start no request.
            if (userId.startsWith("1")) {//家长
                BusApiClient.getInstance().getUserInfo(subscriber, userId);
            } else if (userId.startsWith("3")) {//老师
                BusApiClient.getInstance().getTeacherUserInfo(subscriber, userId);
            }

        }
        // The kit gets null at once and shows its cached data until refreshUserInfoCache pushes
        // the fetched profile.
        return null;
    }

}
