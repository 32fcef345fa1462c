// Stand-in for the GeTui push SDK's manager: gives the registered GTIntentService a new client id; feedback kept in memory.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final List<String> feedback = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            try {
                serviceClass.getDeclaredConstructor().newInstance().onReceiveClientId(appContext, clientId);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    };
    private Class<? extends GTIntentService> serviceClass;
    private Context appContext;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        deliverClientId(context);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    // Once both calls were made (in either order); calls in the same main-thread turn deliver once.
    private void deliverClientId(Context context) {
        if (clientId == null || serviceClass == null) {
            return;
        }
        appContext = context.getApplicationContext();
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    // Not in the SDK: the feedback sent so far as "taskId/messageId/actionId", for tests.
    public List<String> getFeedbackMessages() {
        return feedback;
    }
}
