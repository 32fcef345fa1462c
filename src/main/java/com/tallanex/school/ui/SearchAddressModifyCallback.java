/*
 * On a successful address update, shows a success toast and posts IntEvent(1) on the shared bus so
 * listening screens can refresh. It then closes the search screen.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.R;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntEvent;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

import app.util.AppUtils;

class SearchAddressModifyCallback extends ErrorHandlingSubscriber<BaseModel> {
    final SearchAddressActivity activity;

    SearchAddressModifyCallback(SearchAddressActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseModel data) {
        AppUtils.showShortToastRes(activity, R.string.activity_address_modify_sucess);
        EventBusHelper.getInstance().post(new IntEvent(1));
        activity.finish();
    }
}
