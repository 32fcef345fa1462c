/*
 * After a successful server call, posts an IntEvent carrying 2 on the shared EventBusHelper
 * instance so subscribed screens can react. The activity argument is accepted but not kept.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntEvent;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

class InfoSyncCallback extends ErrorHandlingSubscriber<BaseModel> {
    InfoSyncCallback(InfoActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
    }

    @Override
    protected void onSuccess(BaseModel data) {
        EventBusHelper.getInstance().post(new IntEvent(2));
    }
}
