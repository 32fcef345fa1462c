package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.TeaListResponse;

class TeacherListCallback extends ErrorHandlingSubscriber{

    final PrOnWayActivity activity;

    TeacherListCallback(PrOnWayActivity a, Context c, boolean b){
        super(c,b);
        activity = a;
    }

    @Override
    protected void onSuccess(Object obj) {
        TeaListResponse r = (TeaListResponse) obj;
        activity.teaList = r;
        // A null response or an empty list leaves teachers unchanged and shows no dialog. New
        // entries go after existing ones.
        if(r != null){
            if(r.teacherInfoVoList != null && r.teacherInfoVoList.size() > 0){
                activity.teachers.addAll(r.teacherInfoVoList);
                PrOnWayActivity.showTeacherDialog(activity);
            }
        }
    }
}
