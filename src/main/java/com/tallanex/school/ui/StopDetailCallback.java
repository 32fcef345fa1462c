package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StopDetailResponse;

class StopDetailCallback extends ErrorHandlingSubscriber{

    final PrOnWayActivity activity;

    StopDetailCallback(PrOnWayActivity a, Context c, boolean b){
        super(c,b);
        activity = a;
    }

    @Override
    protected void onSuccess(Object obj) {
        StopDetailResponse r = (StopDetailResponse) obj;
        // The response is stored before the refresh is called, so the refresh can read it. A null
        // result is stored too.
        activity.stopDetail = r;
        PrOnWayActivity.showStopDetail(activity);
    }
}
