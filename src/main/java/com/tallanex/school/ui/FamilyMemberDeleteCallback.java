package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.R;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

import app.util.AppUtils;

/**
 * Handles the server reply to deleting a backup family member. On success it shows a short toast
 * and then calls FamilyMemberActivity.loadBackups, so the list is fetched again without the
 * removed member. Errors use the inherited handling.
 */
class FamilyMemberDeleteCallback extends ErrorHandlingSubscriber<BaseModel> {
    final FamilyMemberActivity activity;

    FamilyMemberDeleteCallback(FamilyMemberActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseModel data) {
        AppUtils.showShortToastRes(activity, R.string.delete_sucess);
        FamilyMemberActivity.loadBackups(activity);
    }
}
