/*
 * Stores a teacher-list response on PrOnWayActivity. Only when its teacherInfoVoList is non-empty
 * does it append every entry to the activity's teachers list and show the teacher dialog.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.TeaListResponse;

class TeacherListCallback extends ErrorHandlingSubscriber<TeaListResponse>{

    final PrOnWayActivity activity;

    TeacherListCallback(PrOnWayActivity activity, Context context, boolean showProgress){
        super(context,showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(TeaListResponse response) {
        // This is set before the checks, so a null response clears teaList, and a response with an
        // empty list is stored but opens no dialog.
        activity.teaList = response;
        if(response != null){
            if(response.teacherInfoVoList != null && response.teacherInfoVoList.size() > 0){
                activity.teachers.addAll(response.teacherInfoVoList);
                PrOnWayActivity.showTeacherDialog(activity);
            }
        }
    }
}
