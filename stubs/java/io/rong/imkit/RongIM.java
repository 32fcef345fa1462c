// Stand-in for the RongCloud IM kit: opens the app's chat screen; notification status and user info kept in memory.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;

    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * This does nothing here, while the RongCloud kit initialises its IM client.
     */
    public static void init(Context context) {
    }

    /**
     * The cache flag is ignored here, so provider answers are never cached.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    // Not in the SDK: the cached user, else what the provider answers (as the kit asks it).
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        return info == null && userInfoProvider != null ? userInfoProvider.getUserInfo(userId) : info;
    }

    /**
     * The status is kept only in memory and always reports success, while the RongCloud kit saves
     * it on its server and may call onError.
     */
    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notificationStatus.put(type + "/" + targetId, status);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(status));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status = notificationStatus.get(type + "/" + targetId);
        Conversation.ConversationNotificationStatus result = status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
