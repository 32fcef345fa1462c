/*
 * Stores a successful stop-detail response on PrOnWayActivity and then calls showStopDetail;
 * nothing here checks for null, so a null response is stored and the display call still runs.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StopDetailResponse;

class StopDetailCallback extends ErrorHandlingSubscriber<StopDetailResponse>{

    final PrOnWayActivity activity;

    StopDetailCallback(PrOnWayActivity activity, Context context, boolean showProgress){
        super(context,showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(StopDetailResponse response) {
        activity.stopDetail = response;
        PrOnWayActivity.showStopDetail(activity);
    }
}
