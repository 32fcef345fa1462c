/*
 * Fills the activity's students list from a student-list response and refreshes childAdapter so
 * the child list redraws.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StudentListResponse;

import java.util.List;

class FamilyMemberStudentListCallback extends ErrorHandlingSubscriber<StudentListResponse> {
    final FamilyMemberActivity activity;

    FamilyMemberStudentListCallback(FamilyMemberActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(StudentListResponse response) {
        if (response != null) {
            List<StudentListResponse.Student> userChildVoList = response.userChildVoList;
            // Only a non-empty list replaces the current students. A null response, a null list or
            // an empty list leaves the earlier entries and the adapter as they were.
            if (userChildVoList != null && userChildVoList.size() > 0) {
                activity.students.clear();
                activity.students.addAll(response.userChildVoList);
                activity.childAdapter.notifyDataSetChanged();
            }
        }
    }
}
