/*
 * Handles a successful bus-detail request for PrOnWayActivity. It stores the response on the
 * activity. When the response is present, it copies the image URL, name, car number and phone
 * number into a new Teacher with flag 1, appends that Teacher to the activity's teachers list and
 * shows the teacher dialog.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.BusDetailResponse;
import com.tallanex.school.http.response.TeaListResponse;

class BusDetailCallback extends ErrorHandlingSubscriber<BusDetailResponse>{

    final PrOnWayActivity activity;

    BusDetailCallback(PrOnWayActivity activity, Context context, boolean showProgress){
        super(context,showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BusDetailResponse response) {
        // This is assigned before the null check, so a null response clears any earlier busDetail.
        activity.busDetail = response;
        if(response != null){
            TeaListResponse.Teacher teacher = new TeaListResponse.Teacher();
            teacher.flag = 1;
            teacher.imgUrl = response.imgUrl;
            teacher.realName = response.realName;
            teacher.carNum = response.carNum;
            teacher.phoneNum = response.phoneNum;
            activity.teachers.add(teacher);
            PrOnWayActivity.showTeacherDialog(activity);
        }
    }
}
