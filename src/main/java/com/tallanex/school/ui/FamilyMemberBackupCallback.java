/*
 * Replaces the activity's backups list with the members in a successful backup response. It then
 * notifies spareAdapter so the list view redraws from the shared list.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.BackUpResponse;

class FamilyMemberBackupCallback extends ErrorHandlingSubscriber<BackUpResponse> {
    final FamilyMemberActivity activity;

    FamilyMemberBackupCallback(FamilyMemberActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BackUpResponse response) {
        // Clearing first means a null or empty response leaves an empty list instead of stale
        // members, and the adapter is notified in either case.
        activity.backups.clear();
        if (response != null && response.backupUserVoList.size() > 0) {
            activity.backups.addAll(response.backupUserVoList);
        }
        activity.spareAdapter.notifyDataSetChanged();
    }
}
