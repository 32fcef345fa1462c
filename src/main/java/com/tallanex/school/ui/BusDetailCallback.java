package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.BusDetailResponse;
import com.tallanex.school.http.response.TeaListResponse;

class BusDetailCallback extends ErrorHandlingSubscriber{

    final PrOnWayActivity activity;

    BusDetailCallback(PrOnWayActivity a, Context c, boolean b){
        super(c,b);
        activity = a;
    }

    @Override
    protected void onSuccess(Object obj) {
        BusDetailResponse r = (BusDetailResponse) obj;
        // Stored even when null. In that case no entry is added and no dialog is shown.
        activity.busDetail = r;
        if(r != null){
            // Each success appends one more entry with flag 1. Nothing here clears teachers, so
            // repeated calls accumulate.
            TeaListResponse.Teacher t = new TeaListResponse.Teacher();
            t.flag = 1;
            t.imgUrl = r.imgUrl;
            t.realName = r.realName;
            t.carNum = r.carNum;
            t.phoneNum = r.phoneNum;
            activity.teachers.add(t);
            PrOnWayActivity.showTeacherDialog(activity);
        }
    }
}
